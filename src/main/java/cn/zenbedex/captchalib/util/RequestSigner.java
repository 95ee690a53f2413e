/*
 * Builds request parameter maps from CaptchaParams. The signed map combines nonces, AES output,
 * digests and random hex. The smaller device map carries identifiers. Cipher algorithm,
 * transformation, charset, key, IV and prefix are decoded into static constants when the class
 * loads, and encryptAes reads them. buildSignedParams writes a fresh nonce into the params object,
 * which buildDeviceParams later reads back. Without that step, buildDeviceParams sees whatever
 * nonce the params already held. Also reports whether any network is connected.
 */
package cn.zenbedex.captchalib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.captchalib.TdProbe;
import cn.zenbedex.captchalib.codec.CaptchaParams;
import cn.zenbedex.captchalib.codec.MessageTable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private static final String keyAlgorithm = decodeBase64Xor("");
    private static final String charset = decodeHexXor("", 37);
    private static final String transformation = decodeHexXor("", 107);
    private static final String key = decodeBase64Xor("");
    private static final String iv = decodeHexXor("", 27);
    private static final String prefix = decodeHexXor("", 94);

    /**
     * Returns true at the first network whose NetworkInfo reports connected. It returns false when
     * the manager is null or no network qualifies.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService("");

        if (connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network net : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(net);
                if (networkInfo != null && networkInfo.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }
        return isConnected;
    }

    public static Map buildSignedParams(CaptchaParams params) {
        Map<String, String> malData = new HashMap<>(8);

        // Must run first: every later getNonce call reads this value, which is built from the
        // session id.
        params.setNonce(buildNonce(params.getSessionId()));

        String deviceOne = null;
        String deviceTwo = null;
        String deviceThree = null;
        String deviceFive = null;
        String deviceFour = null;
        String deviceSix = null;
        String signature = null;

        // If the encryption below fails, deviceOne stays null and appears as the text "null" when
        // it is joined into deviceTen.
        String orig = prefix + MessageTable.LABEL_SIX;

        try {
            deviceOne = encryptAes(orig.getBytes(), key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Random random = new Random();
        // Seven random bytes become the 14 hex characters of deviceFour; eight more add 16 hex
        // characters to deviceSix.
        byte[] b = new byte[7];
        byte[] bb = new byte[8];
        random.nextBytes(b);
        random.nextBytes(bb);
        String deviceTen = deviceOne + decodeBase64Xor("")
                + params.getNonce() + decodeBase64Xor("")
                + params.getSessionId() + decodeHexXor("", 17)
                + params.getAppKey();
        // The extra value and its separator are appended only when extra is non-empty.
        if (!TextUtils.isEmpty(params.getExtra())) {
            deviceTen = deviceTen
                    + decodeHexXor("", 114)
                    + params.getExtra();
        }
        // buildNonce returns an empty string for an empty version, so this tail then carries only
        // the separators.
        String deviceEleven = params.getToken() + decodeHexXor("", 9)
                + decodeHexXor("", 71)
                + decodeHexXor("", 23) + buildNonce(params.getVersion());
        try {
            // The digest covers deviceTen and deviceEleven joined by a separator. On failure,
            // signature stays null and reaches deviceTwo as "null".
            signature = md5Hex((deviceTen + decodeHexXor("", 42) + deviceEleven)
                    .getBytes(decodeBase64Xor("")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nonce = params.getNonce();
        // Drops everything up to and including the first separator. If none is found, indexOf
        // gives -1 and the whole nonce is kept.
        nonce = nonce.substring(nonce.indexOf(decodeBase64Xor("")) + 1);
        // substring(10, 18) takes 8 characters, so the trimmed nonce needs at least 18. Otherwise
        // it throws outside any try.
        String ka = decodeBase64Xor("")
                + nonce.substring(10, 18);
        // This local iv shadows the static one, so the three encryptions below use ka and this
        // value, not the class-wide key and IV.
        String iv = decodeBase64Xor("");
        // a failure leaves this and all later values null
        try {
            deviceTwo = encryptAes((signature + decodeHexXor("", 39) + decodeHexXor("", 117) +
                    decodeBase64Xor("") + decodeHexXor("", 29) +
                    decodeBase64Xor("") + decodeBase64Xor("")).getBytes(), ka, iv);
            deviceThree = encryptAes(decodeHexXor("", 95).getBytes(), ka, iv);
            deviceFour = bytesToHex(b);
            deviceFive = encryptAes(("" + deviceFour).getBytes(), ka, iv);
            // A 32-character digest of deviceFive followed by the 16 hex characters of bb, 48 in
            // all.
            deviceSix = md5Hex(deviceFive.getBytes()) + bytesToHex(bb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the try failed before deviceFour was set, this begins with "null".
        String deviceSeven = deviceFour + decodeHexXor("", 107)
                + TdProbe.getEid();
        // Status as a decimal string.
        String deviceNine = String.valueOf(params.getStatus());
        malData.put(decodeHexXor("", 39), deviceTen);
        malData.put(decodeHexXor("", 104), deviceEleven);
        malData.put(decodeHexXor("", 46), deviceTwo);
        malData.put(decodeBase64Xor(""), deviceThree);
        malData.put(decodeHexXor("", 65), MessageTable.LABEL_EIGHT);
        malData.put(decodeHexXor("", 11), deviceFive);
        malData.put(decodeBase64Xor(""), deviceSix);
        malData.put(decodeBase64Xor(""), deviceSeven);
        malData.put(decodeBase64Xor(""), deviceNine);

        return malData;
    }

    /**
     * Returns "" for a null or empty prefix. Otherwise it returns the prefix with one substring
     * removed, then a separator, the current epoch milliseconds, another separator and 14
     * uppercase hex characters from 7 random bytes.
     */
    public static String buildNonce(String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            Random random = new Random();
            byte[] field = new byte[7];
            random.nextBytes(field);
            return prefix.replace(decodeHexXor("", 77), "")+decodeHexXor("", 83)+
                    System.currentTimeMillis()+decodeBase64Xor("")+
                    bytesToHex(field);
        } else {
            return "";
        }
    }

    /**
     * A null input or key yields "" without encrypting. The ciphertext passes through
     * PayloadDecryptor.decrypt, and the result is read in the static charset with one substring
     * stripped.
     */
    private static String encryptAes(byte[] input, String key, String iv) throws Exception {
        if (input == null || key == null) {
            return "";
        }
        byte[] raw = key.getBytes(charset);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, keyAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

        byte[] replace = PayloadDecryptor.decrypt(cipher.doFinal(input));

        return new String(replace, charset).replace(decodeBase64Xor(""), "");
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            // The algorithm name is decoded at call time. If it is unavailable, the method returns
            // "".
            MessageDigest messageDigest = MessageDigest.getInstance(decodeBase64Xor(""));
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] md5 = messageDigest.digest();
            // Signum 1 keeps the digest positive, but toString(16) drops leading zeros. For
            // example, a first byte of 0x0F gives 31 characters, and the loop pads back to 32.
            String md5Str = new BigInteger(1, md5).toString(16).toLowerCase();
            if (md5Str == null) {
                return "";
            } else {
                while (md5Str.length() < 32) {
                    md5Str = decodeBase64Xor("") + md5Str;
                }
                return md5Str;
            }
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuilder md5StrBuff = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff",
                // then "FF" after upper-casing.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                if (s.length() == 1) {
                    s = "" + s;
                }
                md5StrBuff.append(s.toUpperCase());
            }
            return md5StrBuff.toString();
        }

        return "";
    }

    /**
     * Five entries: the nonce stored on params, the app key, two fixed decoded values and the
     * session id.
     */
    public static Map buildDeviceParams(CaptchaParams params) {
        Map<String, String> malData = new HashMap<>(5);
        malData.put(decodeBase64Xor(""), params.getNonce());
        malData.put(decodeHexXor("", 35), params.getAppKey());
        malData.put(decodeHexXor("", 25), decodeBase64Xor(""));
        malData.put(decodeHexXor("", 52), decodeHexXor("", 73));
        malData.put(decodeHexXor("", 27), params.getSessionId());
        return malData;
    }

    /**
     * Remaps 2 to 4, 3 to 2, 4 to 3 and 5 to 5; every other value, including 1, zero and
     * negatives, maps to 1.
     */
    private static int mapCode(int text) {
        switch (text) {
            case 2:
                return 4;

            case 3:
                return 2;

            case 4:
                return 3;

            case 5:
                return 5;

            default:
                return 1;
        }
    }

    /**
     * Same chained XOR decoding as elsewhere, with constants 0x3e and 0xa; any exception prints a
     * trace and returns null.
     */
    public static String decodeHexXor(String content, int nKey) {
        try {
            int bytelen = content.length() / 2;
            char chars[] = content.toCharArray();
            byte[] bytes = new byte[bytelen];
            for (int i = 0; i < bytelen; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (("".indexOf(chars[pos]) << 4) | "".indexOf(chars[pos + 1]));
            }

            byte key = (byte) (nKey ^ 0x3e);
            byte firstByte = (byte) (bytes[0] ^ 0xa);
            bytes[0] = firstByte;
            for (int i = 1; i < bytelen; i++) {
                byte a = bytes[i];
                bytes[i] = (byte) (firstByte ^ a ^ key);
                firstByte = a;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes, XORs with the repeating key array, and returns null on any failure.
     */
    public static String decodeBase64Xor(String content) {
        try {
            byte[] bytecode = Base64.decode(content, Base64.DEFAULT);
            int len = bytecode.length;
            byte[] keyarray = "".getBytes();
            int keylen = keyarray.length;
            for (int i = 0; i < len; i++) {
                bytecode[i] = (byte) (bytecode[i] ^ keyarray[i % keylen]);
            }

            return new String(bytecode, "");
        } catch (Exception e) {
            return null;
        }
    }


}
