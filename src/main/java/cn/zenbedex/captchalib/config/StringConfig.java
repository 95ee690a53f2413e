package cn.zenbedex.captchalib.config;

import android.util.Base64;

import cn.zenbedex.captchalib.BaseCaptchaVerifier;
import cn.zenbedex.captchalib.Constants;
import cn.zenbedex.captchalib.util.ReflectUtils;

public class StringConfig {
    private static int timeout = 4000;
    @ReflectUtils.InjectTarget(code = 0)
    private static String baseUrl = Constants.LABEL_TWENTY_NINE + Constants.LABEL_ELEVEN;
    @ReflectUtils.InjectTarget(code = 1)
    private static String fallbackUrl = Constants.LABEL_TWENTY_SEVEN;
    private static String fullUrl = baseUrl + Constants.LABEL_ALIAS;
    private static String sessionKey = fallbackUrl + Constants.LABEL_NINETEEN;
    private static String signature = fallbackUrl;
    private static String reportUrl = fallbackUrl + Constants.LABEL_FOURTEEN;
    private static String statsUrl = fallbackUrl + Constants.LABEL_EIGHTEEN;

    private static int mode = 1;
    private static int level = 0;
    private static int delayMs = 6000;

    public static void selectEndpoint(int i) {
        if (i == 0) {
            baseUrl = Constants.LABEL_FIVE + Constants.LABEL_ELEVEN;
            fallbackUrl = Constants.LABEL_TWO;
        } else if (i == 3 && "".equals(decodeBase64Xor(""))) {
            baseUrl = Constants.LABEL_FOUR + Constants.LABEL_TWELVE;
            fallbackUrl = Constants.LABEL_TWENTY_SIX;
        }
        String p = Constants.LABEL_NINE;
        if (!baseUrl.contains(decodeBase64Xor(""))) {
            p = Constants.LABEL_TEN;
        }

        fullUrl = p + baseUrl + Constants.LABEL_ALIAS;
        signature = fallbackUrl;
        sessionKey = p + fallbackUrl + Constants.LABEL_NINETEEN;
        reportUrl = p + fallbackUrl + Constants.LABEL_FOURTEEN;
        statsUrl = p + fallbackUrl + Constants.LABEL_EIGHTEEN;
    }

    public static String getFullUrl() {
        return fullUrl;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getStatsUrl() {
        return statsUrl;
    }

    public static String getReportUrl() {
        return reportUrl;
    }

    public static String getSignature() {
        return signature;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setTimeout(int timeout) {
        StringConfig.timeout = timeout;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        StringConfig.mode = mode;
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        StringConfig.level = level;
    }

    public static int getDelayMs() {
        return delayMs;
    }

    public static void resetDelay() {
        delayMs = 2000;
    }

    public static void reportEvent(BaseCaptchaVerifier captchaVerifier, String showType) {
        String str1;
        String str2;
        if (showType.equals(decodeBase64Xor(""))) {
            str1 = Constants.LABEL_TWENTY_SIX;
            str2 = Constants.LABEL_EIGHT;
        } else if (showType.equals(decodeBase64Xor(""))) {
            str1 = Constants.LABEL_TWENTY_FOUR;
            str2 = Constants.LABEL_TWENTY;
        } else if (showType.equals(decodeHexString("", 104))) {
            str1 = Constants.LABEL_TWENTY_FIVE;
            str2 = Constants.LABEL_TWENTY_ONE;
        } else {
            str1 = Constants.LABEL_TWENTY_SEVEN;
            str2 = Constants.LABEL_TWENTY_THREE;
        }
        ReflectUtils.invokeMethod(decodeBase64Xor(""), captchaVerifier, decodeBase64Xor(""), str2, str1, 1);
    }

    public static String decodeHexString(String input, int key) {
        try {
            int byteLen = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[byteLen];

            for (int i = 0; i < byteLen; i++) {
                int high = "".indexOf(chars[i << 1]) << 4;
                int low = "".indexOf(chars[(i << 1) + 1]);
                bytes[i] = (byte) (high | low);
            }

            byte keyByte = (byte) (key ^ 0x18);
            byte seed = (byte) (127 ^ bytes[0]);
            bytes[0] = seed;

            for (int i = 1; i < byteLen; i++) {
                byte cur = bytes[i];
                bytes[i] = (byte) (seed ^ cur ^ keyByte);
                seed = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeBase64Xor(String input) {
        try {
            byte[] data = Base64.decode(input, Base64.DEFAULT);
            byte[] xorKey = "".getBytes();
            for (int i = 0; i < data.length; i++) {
                data[i] ^= xorKey[i % xorKey.length];
            }
            return new String(data, "");
        } catch (Exception e) {
            return null;
        }
    }
}
