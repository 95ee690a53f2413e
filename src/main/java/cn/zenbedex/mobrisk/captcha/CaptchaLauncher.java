/*
 * Starts a captcha screen through classes looked up by name at run time. launch copies each
 * TDRiskOption setting onto an option object created by reflection. It then creates the view from
 * the activity, that object and a proxy callback. configure passes a country-dependent pair of
 * strings to the view, and launch ends with a no-argument call on it. The static fields
 * lastLaunchTime and launched are shared across calls and throttle repeated launches.
 */
package cn.zenbedex.mobrisk.captcha;

import android.app.Activity;
import android.os.SystemClock;

import cn.zenbedex.mobrisk.TDRiskCaptchaCallback;
import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.appinfo.SdkBridge;
import cn.zenbedex.mobrisk.handler.CallbackHandler;

import java.lang.reflect.Proxy;

public class CaptchaLauncher {
    /**
     * Milliseconds from SystemClock.elapsedRealtime, stored whenever a call passes the throttle,
     * even if that launch later fails.
     */
    private static long lastLaunchTime;
    /**
     * Set only after the whole reflective sequence in launch completes; while false, the
     * one-second throttle is skipped entirely.
     */
    public static boolean launched;

    // Turns the hex string into bytes and undoes the chained XOR keyed by c.
    private static String decode(String str, int c) {
        try {
            int l = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bs = new byte[l];
            // p is mixed into every byte after the first; with c = 0x63 it is 0, so each output
            // byte is just the previous output byte XOR the current input byte.
            char p = (char) (0x63 ^ c);
            String cs = "0123456789abcdef";
            for (int i = 0; i < l; i++) {
                // Two hex digits make one byte; an odd trailing digit is ignored, and a character
                // outside lowercase hex makes indexOf return -1, which corrupts that byte.
                bs[i] = (byte) ((cs.indexOf(chars[i * 2]) << 4) | (cs.indexOf(chars[(i * 2) + 1])));
            }
            char l1 = (char) (0x40 ^ bs[0]);
            bs[0] = (byte) l1;
            // Each step XORs with the already decoded previous byte, so bytes must be processed in
            // order from index 1 upward.
            for (int i = 1; i < l; i++) {
                l1 = (char) (l1 ^ bs[i] ^ p);
                bs[i] = (byte) l1;
            }
            return new String(bs, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when decoding throws, for example on an empty string, where bs[0] is out of
        // range.
        return "";
    }

    public static void launch(Activity activity, TDRiskOption riskOption, TDRiskCaptchaCallback callback) {
        // Example: a last launch at 5000 ms and a current time of 5800 ms give 800, which is not
        // above 1000, so the call returns; a gap of exactly 1000 also returns.
        if (launched) {
            // 判断两次请求之间小于1秒 则直接返回
            long current = SystemClock.elapsedRealtime();
            if ((current - lastLaunchTime) > 1000) {
                lastLaunchTime = current;
            } else {
                return;
            }
        } else {
            lastLaunchTime = SystemClock.elapsedRealtime();
        }
        try {
            Class<?> optionClass = Class.forName(decode("2308455f1e040c06141e4548071401120e0c08000e4968271401120e0c2729040d0a0b46633219000d0412", 102));
            Object optionObj = optionClass.newInstance();
            SdkBridge.callMethod(optionClass, optionObj, decode("304a485d41504c6a77505a", 56), riskOption.getPartnerCode());
            SdkBridge.callMethod(optionClass, optionObj, decode("212c3d03123135", 94), riskOption.getAppName());
            // The language setter runs only for positive values, so zero or a negative value
            // leaves the option object's own default.
            if (riskOption.getLanguage() > 0) {
                SdkBridge.callMethod(optionClass, optionObj, decode("330700293c1e1803051713", 114), riskOption.getLanguage());
            }
            SdkBridge.callMethod(optionClass, optionObj, decode("2f505a446d6c47", 44), riskOption.getOpenLog());
            SdkBridge.callMethod(optionClass, optionObj, decode("2e765e7c7e5664687d71", 20), riskOption.getNoFMDevice());
            SdkBridge.callMethod(optionClass, optionObj, decode("2e676c6d5b5a785441", 15), riskOption.getNeedSeqid());
            SdkBridge.callMethod(optionClass, optionObj, decode("340f0b3e21363519060c", 121), riskOption.getTapToClose());
            SdkBridge.callMethod(optionClass, optionObj, decode("286b676b4349646f46577b", 9), riskOption.getHideLoadHud());
            SdkBridge.callMethod(optionClass, optionObj, decode("283e323e0d0d381e103c232918083e3f243e", 92), riskOption.getHideWebCloseButton());
            SdkBridge.callMethod(optionClass, optionObj, decode("33716b705a426064696062606b", 10), riskOption.getSkipCaptcha());
            SdkBridge.callMethod(optionClass, optionObj, decode("2d15193633", 125), riskOption.getMfaId());
            Class<?> activityClass = Class.forName(decode("231c514b0a101812000a515c130015061a181c141a5d6b01173a161b36330015061a18", 114));
            // The second argument is the result of a no-argument call on the option object. The
            // third is a dynamic proxy for an interface loaded by name, and every call on it goes
            // through CallbackHandler to the caller's callback.
            Object captchaView = SdkBridge.callMethod(activityClass, null, decode("29787862", 28), activity, SdkBridge.callMethod(optionClass, optionObj, decode("22767d6469", 2)),
                    Proxy.newProxyInstance(activityClass.getClassLoader(), new Class[]{Class.forName(decode("23703d27667c747e6c663d307f6c796a7674707876311576735f6c796a76745f5f707d535e7f75", 30))}, new CallbackHandler(callback)));
            configure(captchaView, riskOption.getCountry());
            SdkBridge.callMethod(activityClass, captchaView, decode("365a5e524656", 42));
            // Not reached if any earlier step throws; the exception is printed and launched keeps
            // its old value.
            launched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of four string sets by country; a null country throws NullPointerException, which
     * ends up in launch's catch block.
     */
    private static void configure(Object captchaView, String country) {
        String extra;
        int mask;
        String encoded;

        if (country.equals(decode("1362", 21))) {
            extra = decode("3309091e051c1a0b4b47061c141e0c065d5d160c", 126);
            encoded = "33322020283f786f2e343c36242e75753e246e69217d79372431223e3c";
            mask = 0x56;
        } else if (country.equals(decode("1505", 96))) {
            extra = decode("363035243f262031717d3c262e24363c67672c36", 68);
            encoded = "336e7c7c746324337268606a78722929627832336f35256b786d7e6260";
            mask = 0x0a;
        } else if (country.equals(decode("065c5b", 43))) {
            extra = decode("265a5d4e5c4d564f49581814554f474d5f550e0e455f", 45);
            encoded = "330f1d1d150245521309010b19134848031953411c1b46440a190c1f0301";
            mask = 0x6b;
        } else {
            extra = decode("33273c252332727e3f252d27353f64642f35", 71);
            encoded = "335b494941561106475d555f4d471c1c574d07105e4d584b5755";
            mask = 0x3f;
        }
        // Only the chosen branch's encoded string is decoded, using that branch's mask.
        String decoded = decode(encoded, mask);

        // The decoded string, extra and the literal 1 go to a method invoked through
        // SdkBridge.invokeMethod with captchaView as the target.
        SdkBridge.invokeMethod(decode("230f425819030b011319424f00130615090b0f07094e7812042905082520130615090b", 97), captchaView, decode("330007273d0e", 117), decoded, extra, 1);
    }
}
