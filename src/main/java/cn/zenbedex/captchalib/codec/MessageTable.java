/*
 * Holds string labels and numeric levels, with each label decoded once from a literal when the
 * class first loads. The labels are static finals filled by method calls, not compile-time
 * constants. As a result, the first read of any one, such as CaptchaParams.serialize reading
 * LABEL_SIX and LABEL_EIGHT, runs the decoding of all of them. A failed decode leaves that label
 * null instead of throwing.
 */
package cn.zenbedex.captchalib.codec;

import android.util.Base64;

public class MessageTable {

    public static final String LABEL_ONE = decryptHex("", 35);

    public static final String LABEL_TWO = decryptHex("", 36);

    public static final String LABEL_THREE = decryptBase64("");

    public static final String LABEL_FOUR = decryptBase64("");

    public static final String LABEL_FIVE = decryptHex("", 122);

    public static final String LABEL_SIX = decryptBase64("");

    public static final String LABEL_SEVEN = decryptHex("", 80);

    public static final String LABEL_EIGHT = decryptBase64("");

    public static final String LABEL_NINE = decryptHex("", 15);

    public static final String LABEL_TEN = decryptBase64("");

    public static final String LABEL_ELEVEN = decryptBase64("");

    public static final String LABEL_TWELVE = decryptBase64("");
    public static final String LABEL_THIRTEEN = decryptBase64("");
    public static final String LABEL_FOURTEEN = decryptHex("", 96);
    public static final String  LABEL_FIFTEEN= decryptHex("", 34);
    public static final String LABEL_SIXTEEN  = decryptBase64("");
    /**
     * Copies LABEL_FOURTEEN, which is already set because it is declared earlier; if placed above
     * it, the qualified reference would read null.
     */
    public static final String LABEL_ALIAS   = MessageTable.LABEL_FOURTEEN;
    public static final String LABEL_EIGHTEEN  = decryptBase64("");
    public static final String LABEL_NINETEEN = decryptHex("", 126);
    public static final String LABEL_TWENTY     = decryptBase64("");
    public static final String LABEL_TWENTY_ONE = decryptHex("", 10);
    public static final String LABEL_TWENTY_TWO = decryptBase64("");
    public static final String LABEL_TWENTY_THREE = decryptBase64("");
    public static final String LABEL_TWENTY_FOUR  = decryptHex("", 112);
    public static final String LABEL_TWENTY_FIVE  = decryptHex("", 86);
    public static final String LABEL_TWENTY_SIX  = decryptBase64("");
    public static final String LABEL_TWENTY_SEVEN  = decryptHex("", 96);

    /**
     * LEVEL_SIX_A and LEVEL_SIX_B both hold 6000, so code comparing against either treats them
     * alike.
     */
    public static final int LEVEL_THREE  = 3000;
    public static final int LEVEL_FOUR   = 4000;
    public static final int LEVEL_FIVE   = 5000;
    public static final int LEVEL_SIX_A  = 6000;
    public static final int LEVEL_SIX_B  = 6000;


    // Hex-decodes the data, then XORs each byte with the previous raw byte and a salt-derived key.
    public static String decryptHex(String data, int salt) {
        try {
            int len = data.length() / 2;
            char[] hex = data.toCharArray();
            byte[] bytes = new byte[len];

            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (("".indexOf(hex[i * 2]) << 4) | "".indexOf(hex[i * 2 + 1]));
            }

            // The salt is folded into a one-byte key, e.g. salt 35 gives 35 ^ 1 = 34.
            byte key = (byte) (salt ^ 0x01);
            // The chain is seeded with 100 here, unlike the copies in the other two classes.
            byte prev = (byte) (100 ^ bytes[0]);
            bytes[0] = prev;

            for (int i = 1; i < len; i++) {
                byte cur = bytes[i];
                bytes[i] = (byte) (prev ^ cur ^ key);
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Failure prints the stack trace and returns null, leaving that label null.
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
            // Failures return null without any output.
            return null;
        }
    }

}
