/*
 * Sends messages to android.util.Log at info, debug and error levels, each gated by its own static
 * flag, which the setters or enableAll switch on. The one-argument methods use a class-wide tag
 * decoded at class load, and the two-argument ones take the caller's tag. Two helpers decode hex
 * or Base64 text through XOR steps.
 */
package cn.zenbedex.captchalib.util;

import android.util.Base64;

/** Lightweight logging utility with opt-in debug output. */
public class Logger {

    /**
     * Decoded once when the class loads; every one-argument logging call uses it as the tag.
     */
    private static final String tag = decodeHexXor("", 30);
    /**
     * All three levels start off, so nothing is logged until a setter or enableAll turns a level
     * on.
     */
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;
    private static boolean errorEnabled = false;

    public static void setInfoEnabled(boolean enabled) {
        infoEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
    }

    public static void enableAll() {
        debugEnabled = true;
        infoEnabled = true;
        errorEnabled = true;
    }

    public static void info(String message) {
        info(tag, message);
    }

    public static void info(String subTag, String message) {
        if (infoEnabled) {
            android.util.Log.i(subTag, message);
        }
    }

    public static void debug(String message) {
        debug(tag, message);
    }

    public static void debug(String subTag, String message) {
        if (debugEnabled) {
            android.util.Log.d(subTag, message);
        }
    }

    public static void error(String message) {
        error(tag, message);
    }

    public static void error(String subTag, String message) {
        if (errorEnabled) {
            android.util.Log.e(subTag, message);
        }
    }

    /**
     * Reads two characters per byte, each mapped to a nibble by its index in a lookup string, so
     * an odd trailing character is dropped. Any exception prints a stack trace and returns null.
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

            // Example: nKey 30 gives key 0x1E ^ 0x77 = 0x69. Byte 0 is unmasked with 0x53 alone,
            // byte 1 with decoded byte 0 and key, and each later byte with the raw byte before it
            // and key.
            byte key = (byte) (nKey ^ 0x77);
            byte firstByte = (byte) (bytes[0] ^ 0x53);
            bytes[0] = firstByte;
            for (int i = 1; i < bytelen; i++) {
                byte a = bytes[i];
                bytes[i] = (byte) (firstByte ^ a ^ key);
                firstByte = a;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * XORs decoded byte i with byte i % 6 of the six-byte key, then reads UTF-8; any failure
     * returns null without a trace.
     */
    public static String decodeBase64Xor(String content) {
        try {
            byte[] bytecode = Base64.decode(content, Base64.DEFAULT);
            int len = bytecode.length;
            byte[] keyarray = "REATGI".getBytes();
            int keylen = keyarray.length;
            for (int i = 0; i < len; i++) {
                bytecode[i] = (byte) (bytecode[i] ^ keyarray[i % keylen]);
            }

            return new String(bytecode, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
