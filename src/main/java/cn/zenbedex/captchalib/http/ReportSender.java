/*
 * Posts an encoded parameter map to a URL and reports the outcome to a ReportCallback. send builds
 * the body, then runs postSync directly, or through PostTask on a worker when called from the main
 * thread. postSync swaps the process-wide default SSL socket factory for the request, writes the
 * body, reads a 200 reply as text and restores the saved factory in finally. Its outcome reaches
 * the callback through SuccessNotifier or ErrorNotifier, posted with ThreadUtils.postToMain.
 */
package cn.zenbedex.captchalib.http;

import android.os.Looper;
import android.util.Base64;

import cn.zenbedex.captchalib.config.StringConfig;
import cn.zenbedex.captchalib.util.IoUtils;
import cn.zenbedex.captchalib.util.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ReportSender {

    /**
     * Only this exact status counts as success; any other code, including other 2xx values, goes
     * to onFailure.
     */
    private static final int HTTP_OK = 200;
    private static final String HTTPS_SCHEME = decodeBase64Xor("");
    private static final HostnameVerifier HOSTNAME_VERIFIER = new SystemHostnameVerifier();
    /**
     * Holds the default factory captured before each replacement so postSync's finally can put it
     * back; it is shared by all calls.
     */
    private static SSLSocketFactory savedSocketFactory = null;

    /**
     * 提交请求到 url
     *
     * @param taskPath 目标服务器 URL
     * @param params   请求参数
     * @param callback 结果回调
     */
    public static void send(String taskPath, Map<String, String> params, ReportCallback callback) {
        try {
            URL url = new URL(taskPath);
            StringBuilder stringBuilder = new StringBuilder();
            // Entries with null values are skipped, key included; each kept entry adds key,
            // separator, encoded value and a trailing delimiter.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                String encodedValue = URLEncoder.encode(entry.getValue(), decodeHexString("", 46));
                stringBuilder.append(entry.getKey()).append(decodeHexString("", 85)).append(encodedValue).append(decodeBase64Xor(""));
            }
            // Drops the one trailing delimiter after the last pair; an empty or all-null map gives
            // a zero-length body.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            byte[] data = stringBuilder.toString().getBytes(decodeBase64Xor(""));
            // Matches the main thread by name so the blocking request moves to a worker; any other
            // thread blocks in postSync.
            if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
                ThreadUtils.postToWorker(new PostTask(url, data, callback));
            } else {
                postSync(url, data, callback);
            }
        } catch (MalformedURLException e) {
            // These setup failures call the callback directly on the caller's thread rather than
            // posting to the main thread.
            if (callback != null) {
                callback.onFailure(-7, e.getMessage());
            }
        } catch (UnsupportedEncodingException e) {
            if (callback != null) {
                callback.onFailure(-8, e.getMessage());
            }
        }
    }

    /**
     * Returns the joined reply text, or an empty string when the status is not 200 or an exception
     * is caught.
     */
    static String postSync(URL url, byte[] data, ReportCallback callback) {
        StringBuilder responseBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        OutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        try {
            installDefaultSocketFactory();
            HttpURLConnection connection = openConnection(url);
            configure(connection);
            connection.setRequestMethod(decodeBase64Xor(""));
            outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();

            int code = connection.getResponseCode();
            if (code == HTTP_OK) {
                inputStream = connection.getInputStream();
                streamReader = new InputStreamReader(inputStream, decodeBase64Xor(""));
                bufferedReader = new BufferedReader(streamReader);
                String strLine;
                // readLine strips line terminators, so lines "a" and "b" are joined as "ab".
                while ((strLine = bufferedReader.readLine()) != null) {
                    responseBuilder.append(strLine);
                }
                notifySuccess(callback, responseBuilder.toString());
            } else {
                // A non-200 reply passes the HTTP status itself as the code, which is positive,
                // unlike the exception codes.
                notifyError(callback, code, decodeBase64Xor(""));
            }
        } catch (ConnectException e) {
            notifyError(callback, -1, e.getMessage());
        } catch (SocketTimeoutException e) {
            notifyError(callback, -2, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            notifyError(callback, -3, e.getMessage());
        } catch (ProtocolException e) {
            notifyError(callback, -4, e.getMessage());
        } catch (IOException e) {
            notifyError(callback, -5, e.getMessage());
        } catch (Exception e) {
            notifyError(callback, -6, e.getMessage());
        } finally {
            // Puts back the default saved before this request, so the replacement lasts only for
            // this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(savedSocketFactory);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(streamReader);
        }
        return responseBuilder.toString();
    }

    private static void installDefaultSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException {
        // Install a socket factory that uses the system's default trust managers
        final SSLContext sslContext;
        sslContext = SSLContext.getInstance(decodeBase64Xor(""));
        sslContext.init(null, null, new SecureRandom());
        // Saved before the replacement so postSync can restore the previous default afterwards.
        savedSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection;
        // Both branches open with Proxy.NO_PROXY, bypassing system proxy settings; the matched
        // branch casts to HttpsURLConnection to attach HOSTNAME_VERIFIER.
        if (HTTPS_SCHEME.equals(url.getProtocol().toLowerCase())) {
            // 只有HTTPS才把自定义的HostnameVerifier设上去
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            conn.setHostnameVerifier(HOSTNAME_VERIFIER);
            connection = conn;
        } else {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        return connection;
    }

    private static void configure(HttpURLConnection connection) {
        // The connect timeout comes from StringConfig; the read timeout is fixed at 10 * 1000 ms,
        // i.e. 10 s.
        connection.setConnectTimeout(StringConfig.getTimeout());
        connection.setReadTimeout(10 * 1000);
        // Required before postSync calls getOutputStream to write the body.
        connection.setDoOutput(true);
    }

    /**
     * A null callback drops the error; otherwise ErrorNotifier carries it to
     * ThreadUtils.postToMain.
     */
    private static void notifyError(ReportCallback callback, int code, String message) {
        if (callback != null) {
            ThreadUtils.postToMain(new ErrorNotifier(callback, code, message));
        }
    }

    private static void notifySuccess(ReportCallback callback, String result) {
        if (callback != null) {
            ThreadUtils.postToMain(new SuccessNotifier(callback, result));
        }
    }

    /**
     * Failure codes used here: -1 connect failure, -2 timeout, -3 unsupported encoding, -4
     * protocol error, -5 other I/O, -6 any other exception, -7 malformed URL, -8 encoding failure
     * in send.
     */
    public interface ReportCallback {
        /**
         * 成功，在主线程中回调
         */
        void onSuccess(String result);

        /**
         * 失败回调。这里的错误包括 HTTP 错误。
         *
         * @param code    负数为请求过程中的异常，其它为 HTTP 错误
         * @param message errorMessage
         */
        void onFailure(int code, String message);
    }

    // 十六进制字符串解码后逐字节异或还原
    public static String decodeHexString(String hex, int handle) {
        // Each pair of hex characters becomes one byte, the first as high nibble; byte 0 is XORed
        // with 0x27, each later byte with the previous input byte and handle ^ 0x15, e.g. handle
        // 46 gives 0x2E ^ 0x15 = 0x3B.
        try {
            int len = hex.length() / 2;
            char[] hexChars = hex.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                data[i] = (byte) (("".indexOf(hexChars[pos]) << 4) | "".indexOf(hexChars[pos + 1]));
            }

            byte v = (byte) (handle ^ 0x15);
            byte before = data[0];
            before ^= 0x27;
            data[0] = before;

            for (int i = 1; i < len; i++) {
                byte t = data[i];
                data[i] ^= before ^ v;
                // before keeps the undecoded byte, so each step chains on the input rather than on
                // decoded output.
                before = t;
            }

            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Base64 解码后与密钥循环异或还原
    public static String decodeBase64Xor(String origin) {

        try {
            // Decodes the Base64 text, then XORs byte i with key byte i % kl, cycling the key; any
            // exception returns null silently.
            byte[] data = Base64.decode(origin, Base64.DEFAULT);
            int dl = data.length;

            byte[] k = "".getBytes();
            int kl = k.length;

            for (int i = 0; i < dl; i++) {
                data[i] ^= k[i % kl];
            }

            return new String(data, "");
        } catch (Exception e) {

        }
        return null;
    }
}
