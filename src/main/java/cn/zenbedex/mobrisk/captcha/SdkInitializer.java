/*
 * Initializes an underlying SDK by reflection in two ways. init with no argument makes one static
 * call, while init(TDRiskOption) makes two static calls on a class loaded by name, passing
 * ConfigKeys.key(), the partner code and the country. Both catch any Throwable and log it through
 * SdkLog instead of rethrowing it.
 */
package cn.zenbedex.mobrisk.captcha;

import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.appinfo.ConfigKeys;
import cn.zenbedex.mobrisk.appinfo.SdkBridge;
import cn.zenbedex.mobrisk.appinfo.SdkLog;

public class SdkInitializer {
    // Turns the hex string into bytes and undoes the chained XOR keyed by c.
    private static String decode(String str, int c) {
        try {
            int l = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bs = new byte[l];
            // Same scheme as CaptchaLauncher's decode but with different constants, so the same
            // input decodes to different output in the two classes.
            char p = (char) (0x35 ^ c);
            String cs = "0123456789abcdef";
            for (int i = 0; i < l; i++) {
                bs[i] = (byte) ((cs.indexOf(chars[i * 2]) << 4) | (cs.indexOf(chars[(i * 2) + 1])));
            }
            char l1 = (char) (0x19 ^ bs[0]);
            bs[0] = (byte) l1;
            for (int i = 1; i < l; i++) {
                l1 = (char) (l1 ^ bs[i] ^ p);
                bs[i] = (byte) l1;
            }
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void init() {
        try {
            // A null target makes this a static invocation; catching Throwable also covers errors
            // such as a missing class, not just exceptions.
            SdkBridge.invokeMethod(decode("7a1459430218101a080259521f1818546329383f1818", 44), null, decode("6c59405f5259", 105));
        } catch (Throwable e) {
            SdkLog.log(decode("494a75656f2d3d6d746b666d36722d2d7575", 93) + e.toString());
        }
    }

    public static void init(TDRiskOption riskOption) {
        try {
            Class<?> classApi = Class.forName(decode("7a5d100a4b515953414b101b5651511d2a6071765151", 101));
            // If this call throws, the three-argument call below is skipped and only the log line
            // is written.
            SdkBridge.callMethod(classApi, null, decode("7033130e2e341b3f", 28), false);
            SdkBridge.callMethod(classApi, null, decode("707b7b61", 73), ConfigKeys.key(), riskOption.getPartnerCode(), riskOption.getCountry());
        } catch (Throwable e) {
            SdkLog.log(decode("49112e3e34767a34342e7d2976762e2e", 6) + e.toString());
        }
    }
}
