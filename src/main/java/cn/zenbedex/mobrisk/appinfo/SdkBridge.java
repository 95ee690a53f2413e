/*
 * Wraps a risk SDK that is reached only through reflection, so none of its classes are linked at
 * compile time. Class, method and map-key names are stored as hex strings and turned back into
 * text by decode just before each lookup. initSdk turns a TDRiskOption into a key/value map and
 * hands it, with the shared application Context and an environment string, to the SDK's static
 * start method. The two register methods wrap app callbacks in dynamic proxies that implement the
 * SDK's listener interfaces. Every reflective failure becomes a JSON description from
 * buildErrorInfo, which is logged and, in some paths, returned or delivered to a callback.
 */
package cn.zenbedex.mobrisk.appinfo;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.mobrisk.TDErrorCodeCallback;
import cn.zenbedex.mobrisk.TDRiskCallback;
import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.callback.ErrorListener;
import cn.zenbedex.mobrisk.callback.RiskListener;
import cn.zenbedex.mobrisk.core.ContextHolder;
import cn.zenbedex.mobrisk.core.Logger;
import cn.zenbedex.mobrisk.core.ReflectHelper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkBridge {

    /**
     * 通过反射调用并返回字符串结果，失败时返回错误信息
     */
    public static String getVersion() {
        try {
            // The result is cast to String, so a different return type throws ClassCastException
            // here and ends up in the catch block below.
            return (String) ReflectHelper.invokeStaticByName(decode("7b5d100a4b515953414b101f5f5a464d565d1a0d4b5d595012385b5c76525b4a",119),
                    null, decode
                            ("774f657d5d4554",105),
                    ContextHolder.getContext());
        } catch (Throwable t) {
            String error = String.valueOf(buildErrorInfo(t));
            Logger.error(decode
                    ("7f4a597e66454a4061655f0a52",111)+ error);
            // Callers get either the version text or a JSON error string on the same return path,
            // and can only tell them apart by content.
            return error;
        }
    }

    /**
     * 将国家代码映射为对应的值，未知时返回空串
     */
    private static String mapKey(String key) {
        // Null or empty input returns null, while a non-empty but unrecognised key returns the
        // empty string, so callers see two different "no mapping" values.
        if (TextUtils.isEmpty(key)) return null;
        String toKey = "";
        // Exactly six keys are recognised, and each maps to its own base value.
        if  (key.equals(decode("4d14",53))  ) {
            toKey = decode
                    ("70796561662c70653f633b2e733b2a747c78752f256e74",66);
        }else if (key.equals(decode("5e5255",97))) {
            toKey = decode
                    ("7015090d0a401c09420841421f57461810141943490218",46);
        }else if (key.equals(decode("4c1e1908",40))) {
            toKey = decode
                    ("70405c5816495c425d4247504b4040405b59565e54545c",123);
        }else if (key.equals(decode("4b20",19))) {
            toKey = decode
                    ("7065797d7a306c79256d33326f27366860646933397268",94);
        }else if (key.equals(decode("5b59",115))) {
            toKey = decode
                    ("70160a0e09431f0a460749411c54451b13171a404a011b",45);
        }else if (key.equals(decode("51464144",108))) {
            toKey = decode
                    ("70677b7f78326e7b3d7632306d25346a62666b313b706a",92);
        }  else {
            toKey = "";
        }
        // The shared suffix is added only to a recognised mapping, so unknown keys stay empty
        // rather than becoming the bare suffix.
        if (!TextUtils.isEmpty(toKey)) {
            toKey = toKey + decode
                    ("373776736f647f7432203e",94);
        }
        return toKey;
    }

    /**
     * 解码十六进制编码并逐字节异或的字符串
     */
    private static String decode(String hex,int key) {
        try {
            // Two hex digits form one byte, so an odd trailing character is ignored.
            int length = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[length];
            int i;
            for(i = 0; i < length; ++i) {
                int pos = i * 2;
                // Only lowercase digits are looked up, because indexOf is searched in a
                // lowercase-only alphabet.
                byte value = (byte)("0123456789abcdef".indexOf(chars[pos]) << 4
                        |"0123456789abcdef".indexOf(chars[pos + 1]));
                bytes[i] = value;
            }

            // A key of 39 yields a mask of 0, and then each byte is XORed only with the previously
            // decoded byte.
            byte mask = (byte)(key ^ 39);
            // The first byte uses a fixed XOR, and every later byte is chained to the already
            // decoded byte before it. The order is therefore strict, and one corrupted byte
            // changes every byte after it.
            byte current = (byte)(bytes[0] ^ 24);
            bytes[0]  = current;
            for(i = 1; i < length; ++i) {
                current = (byte)(current ^ bytes[i] ^ mask);
                bytes[i]  = current;
            }

            // The decoded bytes are read as UTF-8, and this name is supported on every Java
            // platform.
            return new String(bytes, "UTF-8");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Empty hex input fails on bytes[0] with an index exception and ends here, so decode never
        // returns null.
        return "";
    }


    private static JSONObject buildErrorInfo(Throwable throwable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decode
                    ("6a5645535d40",102), throwable.getLocalizedMessage());
            jsonObject.put(decode
                    ("6c1c1804", 54), throwable.getClass().getName());
            // Only the first stack frame whose class name contains the decoded fragment is
            // recorded, because of the break below.
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement element : elements) {
                if (element.getClassName().contains(decode
                        ("7b0449531208000a1812494a0b0419121311",46))) {
                    jsonObject.put(decode("6b56445359",118), element.toString());
                    break;
                }
            }
            return jsonObject;
        } catch (Throwable t) {
        }
        // If building the JSON fails, an empty object is returned so that String.valueOf in the
        // callers never receives null.
        return new JSONObject();
    }

    /**
     * 注册错误回调
     */
    public static void registerErrorCallback(TDErrorCodeCallback callback) {

        Class responseManager;
        try {
            // Both the manager class and the listener interface must resolve. If either is
            // missing, the method ends in the catch block and registers nothing.
            responseManager = Class.forName(decode
                    ("7b004d57160c040e1c164d4202071b100b0047501600040d4f6506012b0f0617",42));
            Class listener = Class.forName(decode
                    ("7b105d47061c141e0c065d5212170b001b1057400610141d5f5a1a070c0a417516173f0c2b33101f1534300a2631161c3b3f101d131e1f15",58));
            Object delegate = null;
            // A null callback is not rejected: null is passed through as the delegate argument.
            if (callback != null) {
                delegate = Proxy.newProxyInstance(responseManager.getClassLoader(),
                        new Class[]{listener}, new ErrorListener(callback));
            }
            // The parameter types are given explicitly so that the lookup matches a method taking
            // the listener interface, not the proxy's runtime class.
            ReflectHelper.invokeStatic(responseManager, null, decode
                            ("6b4b4c667c766a5d40406c71565c7478475a4c56564a",122),
                    new Class[]{listener}, new Object[]{delegate});
        } catch (Throwable t) {
            // Errors from this path are only logged, because there is no reporting method on
            // TDErrorCodeCallback to deliver them to.
            String error = String.valueOf(buildErrorInfo(t));
            Logger.error(decode
                    ("6b3f381208021e29343418052228000c332e3822223e6133",14) + error);
        }

    }

    /**
     * 注册风险回调
     */
    public static void registerRiskCallback(TDRiskCallback callback) {
        Class responseManager;
        try {
            responseManager = Class.forName(decode
                    ("7b7f322869737b716369323d7d78646f747f382f697f7b72301a797e54707968",85));
            Class listener = Class.forName(decode("7b5d100a4b515953414b101f5f5a464d565d1a0d4b5d59501217574a41470c385b5e725d505e535258",119));
            Object delegate = null;
            // RiskListener adapts the SDK's interface calls to the TDRiskCallback handed in here,
            // and the proxy is created with the manager's class loader.
            if (callback != null) {
                delegate = Proxy.newProxyInstance(responseManager.getClassLoader(),
                        new Class[]{listener}, new RiskListener(callback));
            }
            // Unlike error registration, this call also passes the shared Context ahead of the
            // listener.
            ReflectHelper.invokeStatic(responseManager, null, decode
                            ("773f150d2d3524",25),
                    new Class[]{Context.class, listener},
                    new Object[]{ContextHolder.getContext(), delegate});
        } catch (Throwable t) {
            // Failures reach the app through onEvent as JSON text, and only when a callback
            // exists. With a null callback they are silently dropped, not even logged.
            if (null != callback) {
                String error = String.valueOf(buildErrorInfo(t));
                Logger.error(decode("7f0e1d3a22010e0425211b4e16",43) + error);
                callback.onEvent(error);
            }
        }
    }


    /**
     * 初始化SDK
     */
    public static void initSdk(TDRiskOption option) {
        // A null option throws inside this try and is caught and logged like any other failure.
        try {
            Class blackBox = Class.forName(decode("7b511c06475d555f4d471c1353564a415a5116014751555c1e3457507a5e5746",123));
            Map<String, Object> data = new HashMap<>();
            // Partner code, country and app key are always put, even when null. The country goes
            // through mapKey first, so it may be null, empty or a mapped value.
            data.put(decode("6864667364625849797e74",82), option.getPartnerCode());
            data.put(decode("7b04141509102038150c",53), mapKey(option.getCountry()));
            data.put(decode("7966775843796b",80), option.getAppKey());
            // This entry always holds a fixed decoded value and does not depend on the option.
            data.put(decode("7559564b4041436f72484c5a415d5a",124), decode
                    ("2c4c4b4b49494b",113));
            // Optional strings are added only when non-empty, and numeric limits only when
            // non-zero. Leaving a key absent lets the receiving side use its own default.
            if (!TextUtils.isEmpty(option.getAppName()))  data.put(decode("5939282739272420",15), option.getAppName());
            if (!TextUtils.isEmpty(option.getClientKey()))  data.put(decode("7933223e272820373f242313142f",5), option.getClientKey());
            if (!TextUtils.isEmpty(option.getCustomProcessName()))  data.put(decode("7b1b0b0a26220f10010b1b0d",42), option.getCustomProcessName());
            if (!TextUtils.isEmpty(option.getChannel()))
                data.put(decode("7b7072747b7072",92), option.getChannel());
            if (!TextUtils.isEmpty(option.getCollectLevel()))  data.put(decode("7b020d0e070819253d071d1d07",41), option.getCollectLevel());
            if (option.getHttpTimeOut() != 0) {  data.put(decode("704f53577c784e575b69634952",116), option.getHttpTimeOut());
            }
            if (option.getBlackBoxMaxSize() != 0) {
                data.put(decode
                        ("7a21222d27262238081d233624353c30",8), option.getBlackBoxMaxSize());
            }
            if (option.getWaitTime() != 0) {
                data.put(decode
                        ("6f5b45506666504945",106), option.getWaitTime());
            }
            // Several flags put a constant rather than the option's value: when the option is
            // true, the map gets false here and in the runtime tasks, package list, phone and
            // sensor entries, and true for debugger and GPS.
            if (option.getForceTLSVersion()) {
                data.put(decode ("7e2135392e1203303704013b3f29322e29191223272b2621",15), false);
            }
            if (option.getDebugger()) {
                data.put(decode
                        ("73525550636b514042505247",119), true);
            }
            if (option.getRunningTasks()) {
                data.put(decode
                        ("6a021e0502020c3d2e10171d313f0e0a060b0c",34), false);
            }

            if (option.getInstallPackageList()) {
                data.put(decode ("71302a30223a370b06353f3d313521011c3834393e",16), false);
            }

            if (option.getGPS()) {
                data.put(decode
                        ("6b607a6157406f7b",95), true);
            }

            if (option.getReadPhone()) {
                data.put(decode
                        ("6a392a2b150136292f25141425212d2027",9), false);
            }
            if (option.getSensor()) {
                data.put(decode("4b45786e6f6e44587c707d7a",84), false);
            }
            if (option.getAlwaysDemotion()) {
                data.put(decode
                        ("796f79747a684e59636a60797f6463",69), option.getAlwaysDemotion());
            }
            if (option.getUseDemotionData()) {
                data.put(decode("6d32220e0f353c362f293235",19), option.getUseDemotionData());
            }
            // The Wi-Fi MAC and advertising-ID entries are always present, using different keys
            // with false when disabled and true otherwise.
            if (option.isWifiMacDisable()) {
                data.put(decode
                        ("6f3e2f2f040c22060b2f232e29",7), false);
            } else {
                data.put(decode
                        ("6f6071715a527c5855717d7077",89), true);
            }
            if (option.isGoogleAidDisable()) {
                data.put(decode
                        ("7f3a323a393b080c3a3f0908393d313c3b",21), false);
            } else {
                data.put(decode("7f464e46454774704643757445414d4047",105), true);
            }
            // The custom message is put unconditionally, so a null message still creates the
            // entry.
            data.put(decode("7b6e7e7f637a4a4a706e786a7e7a",95), option.getCustomMessage());
            String env = "";
            if (!TextUtils.isEmpty(option.getEnv())) {
                env = option.getEnv();
            }
            // The whole map is logged before the call, including partner code, app key and any
            // client key.
            Logger.log(decode("771f041d06011d491a",39) + data.toString());
            // Context, environment and map types are given explicitly so that reflection resolves
            // the three-argument overload. Env is never null here and defaults to the empty
            // string.
            ReflectHelper.invokeStatic(blackBox, null, decode("7177776d534e6d6c574f746d76716d",87),
                    new Class[]{Context.class, String.class, Map.class},
                    new Object[]{ContextHolder.getContext(), env, data});

        } catch (Throwable t) {
            // Only IllegalArgumentException escapes, rethrown with its message but without the
            // original stack trace. Every other failure is only logged.
            if (t instanceof IllegalArgumentException) {
                throw new IllegalArgumentException(t.getMessage());
            }
            // Failures other than IllegalArgumentException leave the SDK uninitialised without
            // telling the caller, apart from this log line.
            Logger.error(String.valueOf(buildErrorInfo(t)));
        }
    }

}
