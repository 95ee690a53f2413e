/*
 * Maps numeric result codes of the captcha flow to display messages. The codes are public int
 * constants, and the messages are decoded once when the class loads. messageFor picks a message
 * with a switch: several codes share one message, and every unlisted code falls back to a default.
 * decryptHex here uses different constants from the copies in CaptchaParams and MessageTable, so
 * its inputs decode correctly only with this class's version.
 */
package cn.zenbedex.captchalib.codec;

import android.util.Base64;

public class ErrorCodes {

    public static final int CANCELLED = 1001;

    public static final int CODE_2001 = 2001;

    public static final int CODE_2100 = 2100;
    public static final int CODE_2101 = 2101;
    public static final int CODE_2102 = 2102;
    public static final int CODE_2111 = 2111;
    public static final int CODE_2112 = 2112;
    public static final int CODE_2113 = 2113;
    public static final int CODE_2114 = 2114;
    public static final int CODE_2115 = 2115;
    public static final int CODE_2116 = 2116;

    /**
     * No case in messageFor handles 2202, so it gets the default message.
     */
    public static final int CODE_2202 = 2202;

    public static final int CODE_2600 = 2600;
    public static final int CODE_2601 = 2601;
    public static final int CODE_2602 = 2602;
    public static final int CODE_2603 = 2603;
    public static final int CODE_2604 = 2604;
    public static final int CODE_2605 = 2605;


    public static final int CODE_2702 = 2702;

    public static final int CODE_4000 = 4000;

    public static final int PAGE_SSL_ERROR = 3001;
    public static final int PAGE_LOAD_ERROR = 3002;
    public static final int PAGE_LOAD_TIMEOUT = 3003;

    public static final int NETWORK_UNAVAILABLE = 9001;
    public static final int SERVER_SECOND = 9002;
    public static final int REQUEST_FAILED = 9003;
    public static final int SERVER_FOURTH = 9004;

    /**
     * messageFor has no case for 503 either, so it also maps to the default message.
     */
    public static final int CODE_503 = 503;

    /**
     * Static fields are initialized in declaration order when the class loads. A failed decode
     * leaves its message null, and messageFor then returns null for the codes that use it.
     */
    private static final String MSG_CODE_4000 = decryptHex("", 111);
    private static final String MSG_CODE_9001 = decryptHex("", 39);
    private static final String MSG_CODE_9002 = decryptHex("", 99);
    private static final String MSG_CODE_9003 = decryptBase64("");
    private static final String MSG_DEFAULT = decryptBase64("");
    private static final String MSG_CODE_2100 = decryptHex("", 2);
    private static final String MSG_CODE_2702 = decryptBase64("");
    private static final String MSG_CODE_2600 = decryptBase64("");
    private static final String MSG_CODE_1001 = decryptHex("", 59);
    private static final String MSG_CODE_3001 = decryptBase64("");
    private static final String MSG_CODE_3002 = decryptHex("", 30);
    private static final String MSG_CODE_3003 = decryptBase64("");
    private static final String MSG_CODE_2111 = decryptHex("", 108);
    private static final String MSG_CODE_2112 = decryptBase64("");
    /**
     * These two copy earlier fields by simple name, so they must stay below MSG_DEFAULT and
     * MSG_CODE_1001.
     */
    private static final String MSG_CODE_2113 = MSG_DEFAULT;
    private static final String MSG_CODE_2114 = MSG_CODE_1001;

    /**
     * The switch groups codes onto shared texts, e.g. 2603 falls into the 2601–2605 group and
     * returns the same text as 2702.
     */
    public static String messageFor(int state) {
        switch (state) {
            case CANCELLED:
                return MSG_CODE_1001;

            case NETWORK_UNAVAILABLE:
                return MSG_CODE_9001;

            // 2001 shares the message used for 2100, 2101 and 2102.
            case CODE_2001:
                return MSG_CODE_2100;

            case CODE_2100:
            case CODE_2102:
            case CODE_2101:
                return MSG_CODE_2100;

            // Both 9002 and 9004 show the same message.
            case SERVER_SECOND:
            case SERVER_FOURTH:
                return MSG_CODE_9002;

            case CODE_2702:
                return MSG_CODE_2702;

            case CODE_2600:
                return MSG_CODE_2600;

            case CODE_4000:
                return MSG_CODE_4000;

            case PAGE_SSL_ERROR:
                return MSG_CODE_3001;

            case PAGE_LOAD_ERROR:
                return MSG_CODE_3002;

            case PAGE_LOAD_TIMEOUT:
                return MSG_CODE_3003;

            case REQUEST_FAILED:
                return MSG_CODE_9003;

            // 2115 and 2116 reuse the 2111 message.
            case CODE_2111:
            case CODE_2115:
            case CODE_2116:
                return MSG_CODE_2111;

            case CODE_2112:
                return MSG_CODE_2112;

            // 2113 reuses the default text, so it reads the same as an unknown code such as 503.
            case CODE_2113:
                return MSG_CODE_2113;

            // 2114 reuses the text shown for a cancelled request (1001).
            case CODE_2114:
                return MSG_CODE_2114;

            case CODE_2605:
            case CODE_2604:
            case CODE_2603:
            case CODE_2602:
            case CODE_2601:
                return MSG_CODE_2702;

            // Covers 2202, 503 and any code not listed above.
            default:
                return MSG_DEFAULT;
        }
    }

    // Hex-decodes the data, then XORs each byte with the previous raw byte and a salt-derived key.
    public static String decryptHex(String data, int salt) {
        try {
            int len = data.length() / 2;
            char[] hex = data.toCharArray();
            byte[] bytes = new byte[len];

            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (("".indexOf(hex[i * 2]) << 4) | "".indexOf(hex[i * 2 + 1]));
            }

            // The salt is folded into a one-byte key, e.g. salt 111 gives 111 ^ 29 = 114.
            byte key = (byte) (salt ^ 0x1D);
            // The seed value here differs from the other two decryptHex copies, so encoded data is
            // not interchangeable between classes.
            byte prev = (byte) (117 ^ bytes[0]);
            bytes[0] = prev;

            for (int i = 1; i < len; i++) {
                byte cur = bytes[i];
                bytes[i] = (byte) (prev ^ cur ^ key);
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Failure prints the stack trace and returns null, which becomes the stored message.
            return null;
        }
    }

    // Base64-decodes the data and XORs it with a repeating key.
    public static String decryptBase64(String data) {
        try {
            byte[] src = Base64.decode(data, Base64.DEFAULT);
            int srcLen = src.length;
            byte[] keyBytes = "".getBytes();
            int keyLen = keyBytes.length;

            for (int i = 0; i < srcLen; i++) {
                src[i] = (byte) (src[i] ^ keyBytes[i % keyLen]);
            }

            return new String(src, "");
        } catch (Exception e) {
            // Base64 or charset failures return null silently.
            return null;
        }
    }

}
