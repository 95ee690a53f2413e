/*
 * Uploads a report as a form-encoded request. uploadReport gathers app identity, device, network
 * and time fields, plus a Base64 block of device summary and report content, in buildDeviceParams.
 * postParams URL-encodes and joins them, and sendRequest writes the body and checks the response
 * code. The result is true only when the server answers with expectedResponseCode. The keys,
 * separators and charset names are decoded at run time by decryptText or decodeXorBase64, while
 * the HTTP method is decoded once when the class loads.
 */
package cn.zenbedex.captchalib.core.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.StringBuilderPrinter;

import cn.zenbedex.captchalib.appinfo.AppInfo;
import cn.zenbedex.captchalib.util2.Base64Codec;
import cn.zenbedex.captchalib.util2.DigestUtil;
import cn.zenbedex.captchalib.util2.NetworkTypeUtil;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportUploader {
    private static String httpMethod = decodeXorBase64("");
    /**
     * Any other status, including other 2xx codes, counts as a failed upload.
     */
    private static int expectedResponseCode = 200;
    /**
     * Sent as the error type field of every report that uploadReport builds.
     */
    private static int reportType = 2;
    
    private static HashMap<String, String> buildDeviceParams(String content, int errorType) throws UnsupportedEncodingException {
        // The initial capacity of 15 matches the fifteen entries put below.
        HashMap<String, String> params = new HashMap<String, String>(15);
        params.put(decodeXorBase64(""), AppInfo.getExpectedPackage());
        params.put(decryptText("", 96), AppInfo.getSecret());
        params.put(decodeXorBase64(""), AppInfo.getPackageName());
        params.put(decodeXorBase64(""), AppInfo.getVersionName());
        params.put(decryptText("", 32), decodeXorBase64(""));
        params.put(decodeXorBase64(""), Build.BRAND);
        params.put(decodeXorBase64(""), Build.MODEL);
        final String sdkVer = String.valueOf(Build.VERSION.SDK_INT);
        params.put(decodeXorBase64(""), sdkVer);
        String abisTxt = AppInfo.getAbis();
        params.put(decryptText("", 26), abisTxt);
        // The build fingerprint goes through DigestUtil.md5Short, and that short value is used
        // both as a field and in the first summary line.
        String fp = DigestUtil.md5Short(Build.FINGERPRINT);
        params.put(decryptText("", 127), fp);
        params.put(decodeXorBase64(""), String.valueOf(AppInfo.getStatus()));
        params.put(decodeXorBase64(""), String.valueOf(errorType));
        final long ts = System.currentTimeMillis();
        params.put(decodeXorBase64(""), String.valueOf(ts));
        String netType = NetworkTypeUtil.getNetworkType2();
        params.put(decryptText("", 37), netType);
        
        // device summary followed by the report content, Base64 encoded
        StringBuilder builder = new StringBuilder();
        // The details block has three lines: fingerprint and network type; then brand, model,
        // release and ABIs; then the caller's content. println ends each with a newline before
        // encoding.
        StringBuilderPrinter printer = new StringBuilderPrinter(builder);
        printer.println(fp + decodeXorBase64("") + netType);
        printer.println(Build.BRAND + decryptText("", 24) + Build.MODEL + decodeXorBase64("") + Build.VERSION.RELEASE + decodeXorBase64("") + abisTxt);
        printer.println(content);
        // getBytes uses the platform default charset, while the encoded bytes are turned back into
        // text with a decoded charset name.
        String encodedDetails = new String(Base64Codec.encode(builder.toString().getBytes()), decodeXorBase64(""));
        params.put(decryptText("", 82), encodedDetails);
        return params;
    }
    
    private static boolean postParams(String api, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // HashMap gives no fixed order, so the order of pairs in the body may differ between runs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // Null or empty values are left out together with their key, and if URL encoding
            // throws, the raw value is sent.
            if (!TextUtils.isEmpty(value)) {
                try {
                    value = URLEncoder.encode(value, decodeXorBase64(""));
                } catch (Throwable t) {}
                builder.append(entry.getKey()).append(decodeXorBase64("")).append(value).append(decryptText("", 101));
            }
        }
        // Every pair is followed by a separator, and only the last character is removed, ending
        // the body at the final value. With no non-empty values the body stays empty and nothing
        // is trimmed.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        
        try {
            URL url = new URL(api);
            // A malformed api URL or an unknown charset name returns false before any connection
            // is opened.
            return sendRequest(url, httpMethod, builder.toString().getBytes(decryptText("", 15)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    // an unexpected response code or a failed request counts as a failure
    private static boolean sendRequest(URL url, String method, byte[] bytes) {
        
        OutputStream paramOut = null;
        boolean accepted = true;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are each 10 * 1000 = 10000 milliseconds.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // setDoOutput allows getOutputStream to send the body, and getResponseCode then
            // completes the request.
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            paramOut = connection.getOutputStream();
            paramOut.write(bytes);
            paramOut.flush();
            // The connection is disconnected only when the expected code arrives.
            if (connection.getResponseCode() != expectedResponseCode) {
                accepted = false;
            } else {
                connection.disconnect();
            }
        } catch (Throwable t) {
            // Any error, including timeouts and I/O failures, marks the upload as not accepted.
            accepted = false;
        }
        // The body stream is closed on every path, whether the try finished or failed.
        NetworkTypeUtil.closeQuietly(paramOut);
        return accepted;
    }
    
    public static boolean uploadReport(String api, String content) {
        boolean success = false;
        try {
            // Only UnsupportedEncodingException is caught here, and it leaves success false.
            Map<String, String> params = buildDeviceParams(content, reportType);
            success = postParams(api, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return success;
    }
    
    // hex pairs, each byte xored with the previous encoded byte and the key
    public static String decryptText(String srcText, int key) {
        try {
            int length = srcText.length() / 2;
            char[] chars = srcText.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                int high = "".indexOf(chars[pos]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // This uses the same scheme as CrashFiles.decryptText but with its own constants: key
            // 96 gives mask 96 ^ 6 = 102, and byte 0 is xored with 53.
            byte mask = (byte) (key ^ 6);
            byte preKey = (byte) (bytes[0] ^ 53);
            bytes[0] = preKey;
            for (int i = 1; i < length; i++) {
                byte byte1 = bytes[i];
                bytes[i] = (byte) (preKey ^ byte1 ^ mask);
                preKey = byte1;
            }
            return new String(bytes, "");
        } catch (Exception pe) {
            pe.printStackTrace();
            return null;
        }
    }
    
    public static String decodeXorBase64(String srcText) {
        try {
            byte[] bytes = Base64.decode(srcText, Base64.DEFAULT);
            int length = bytes.length;
            byte[] keyBytes = "".getBytes();
            int keyLength = keyBytes.length;
            for (int i = 0; i < length; i++) {
                // The key repeats over longer input: with a 3-byte key, byte 7 uses key byte 7 % 3
                // = 1.
                bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyLength]);
            }
            return new String(bytes, "");
        } catch (Exception pe) {
            return null;
        }
    }
    
}
