/*
 * Keeps a device token in two places: a persisted record read back through InfoLoader and written
 * through LogStore, and an in-memory copy guarded by LOCK. The persisted record holds a hex
 * timestamp, a separator and a wrapped value, and isTokenFresh judges it against wall-clock time.
 * The in-memory copy is judged against SystemClock.elapsedRealtime(). The class also builds
 * encrypted, Base64-encoded JSON payloads for requests. It draws values from a native helper,
 * rejecting repeats within a bounded set of recently seen results. Its string literals are decoded
 * at run time by decrypt.
 */
package cn.zenbedex.android.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.core.token.Token;
import cn.zenbedex.android.core.util.KeyHelper;
import cn.zenbedex.android.executor.AppHelper;
import cn.zenbedex.android.executor.config.SdkConfig;
import cn.zenbedex.android.executor.log.LogStore;
import cn.zenbedex.android.executor.log.Logger;
import cn.zenbedex.android.shell.common.DeviceInfo;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.common.TimeUtil;
import cn.zenbedex.android.shell.data.Encryptor;
import cn.zenbedex.android.shell.loader.InfoLoader;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

public final class TokenCache {

    /**
     * Guards every read and write of cachedToken.
     */
    private static final Object LOCK = new Object();

    /**
     * Holds recent results of obtainUniqueToken; it is cleared once it reaches 1000 entries.
     */
    private static final HashSet seenTokens = new HashSet();

    /**
     * Counts repeats across calls to obtainUniqueToken; it is reset with seenTokens or after a
     * repeat is accepted.
     */
    private static int collisionCount = 0;

    private static Token cachedToken;

    /**
     * The tag depends only on whether AppHelper reports an app id, and the same tag keys both
     * loadToken and reportToken.
     */
    private static String deviceTag() {
        String appId = AppHelper.getAppId();
        if (appId != null) {
            return KeyHelper.tag(decrypt("7a1c45551101", 105));
        }
        return KeyHelper.wrapTag(decrypt("7a643d2d6979", 17));
    }

    private static String encodeBase64(String inputStr) throws UnsupportedEncodingException {
        // Encodes with NO_PADDING, NO_WRAP and URL_SAFE, so the output is one line without '='
        // padding and has a decoded prefix in front.
        return decrypt("7a263420", 83) + Base64.encodeToString(inputStr.getBytes(decrypt("7b495a035d", 45)), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }


    public static boolean isTokenFresh(Context context) {
        Token token = loadToken(context);
        if (token == null) {
            return false;
        }

        long validityMs = 259200000L;// 3 days
        // A timestamp in the future gives a negative elapsed time and still counts as fresh, and
        // an age of exactly 259200000 ms is also fresh.
        long elapsedMs = System.currentTimeMillis() - token.getTime();
        return elapsedMs <= validityMs;
    }

    public static Token loadToken(Context context) {
        KeyHelper.init(context);
        String tag = deviceTag();

        String cachedString = InfoLoader.load(context, tag);
        // Needs a non-empty record containing the separator; otherwise the method returns null.
        if (!TextUtils.isEmpty(cachedString) && cachedString.contains(decrypt("2a01", 100))) {
            int slotIndex = cachedString.indexOf(decrypt("2a74", 17));
            // Skips the two separator characters; everything after them is the wrapped value.
            String value = Codec.unwrap(cachedString.substring(slotIndex + 2));
            long time = Long.parseLong(cachedString.substring(0, slotIndex), 16);// Timestamp stored as hex
            return new Token(value, time);
        }
        return null;
    }

    private static String decrypt(String hex, int key) {
        try {
            // An odd trailing hex digit is ignored, since length is floored.
            int length = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
            }
            // Every byte after the first is chained: it becomes the previous output byte xor the
            // input byte xor this mask. For example, key 0x65 gives mask 0.
            byte mask = (byte) ((byte) key ^ 0x65);
            byte first = bytes[0];
            // For example, an input byte of 0x0f becomes 0x01 here.
            bytes[0] = (byte) (first ^ 14);
            byte current = bytes[0];
            for (int j = 1; j < length; ++j) {
                current ^= bytes[j];
                current ^= mask;
                bytes[j] = current;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty hex string, yields an empty string rather than an
            // exception.
            return "";
        }
    }

    public static void storeToken(String token) {
        synchronized (LOCK) {
            // elapsedRealtime() unaffected by user changing system time
            cachedToken = new Token(token, SystemClock.elapsedRealtime() - 10000);
        }
    }

    public static boolean hasValidToken() {
        long validityMs = 259200000L;// 3 days
        synchronized (LOCK) {
            if (cachedToken == null || TextUtils.isEmpty(cachedToken.getValue())) {
                return false;
            }
            // This compares against elapsedRealtime, which matches the clock used in storeToken.
            return (SystemClock.elapsedRealtime() - cachedToken.getTime()) <= validityMs;
        }
    }

    public static String getToken() {
        synchronized (LOCK) {
            return cachedToken != null ? cachedToken.getValue() : null;
        }
    }


    public static String buildPayload(Context ctx) {
        String out;
        try {
            JSONObject o = new JSONObject();

            String deviceId = DeviceInfo.getId();
            String uid = DeviceInfo.getDeviceKey();

            o.put(decrypt("6b", 93), deviceId);
            o.put(decrypt("634d47", 54), uid);

            long epoch = System.currentTimeMillis();

            o.put(decrypt("6d7f", 13), epoch);

            o.put(decrypt("7e", 120), SdkConfig.deviceId == null ? "" : SdkConfig.deviceId);

            o.put(decrypt("6a", 60), TimeUtil.encodeTime(ctx, epoch));

            o.put(decrypt("612c", 85), 1);

            o.put(decrypt("78", 100), decrypt("3a3d3a3a38383a", 66));

            String encryptedFp = Encryptor.encrypt(o, SdkConfig.ENCRYPT_KEY);
            out = encodeBase64(encryptedFp);
        } catch (Throwable t) {
            JSONObject tmp = DeviceInfo.errorJson(t);
            Logger.log(decrypt("617b51496971603460", 31) + tmp);
            out = tmp.toString();
        }
        return out;
    }

    public static String buildRequestPayload(String random) {
        String out;
        try {
            JSONObject json = new JSONObject();
            json.put(decrypt("6173", 10), 1);
            json.put(decrypt("78", 125), decrypt("3a676060626260", 24));

            json.put(decrypt("7e", 97), SdkConfig.deviceId == null ? "" : SdkConfig.deviceId);

            String deviceId = DeviceInfo.getId();
            String key = DeviceInfo.getDeviceKey();
            // The device id is omitted when it is empty or equals a specific decoded value.
            if (!TextUtils.isEmpty(deviceId) && !decrypt("551e", 125).equals(deviceId)) {
                json.put(decrypt("6b", 21), deviceId);
            }

            if (!TextUtils.isEmpty(key)) {
                json.put(decrypt("635c56", 39), key);
            }

            json.put(decrypt("6a", 0), random);
            json.put(decrypt("7d64", 6), System.currentTimeMillis());
            String tmp = Encryptor.encrypt(json, SdkConfig.ENCRYPT_KEY);
            out = encodeBase64(tmp);

        } catch (Throwable t) {
            JSONObject tmp = DeviceInfo.errorJson(t);
            Logger.log(decrypt("6158726a4a52431743", 60) + tmp);
            out = tmp.toString();
        }
        return out;
    }

    public static String obtainUniqueToken(String payload, int length) {
        // payload never changes inside the loop, so the loop ends only by returning. A null result
        // from the native call simply retries.
        while (!TextUtils.isEmpty(payload)) {
            if (seenTokens.size() >= 1000) {
                seenTokens.clear();
                collisionCount = 0; // reset count
            }

            Object result = HelperJNI.₱₣₱₱₱₣₣PPPP₱PP₱P(47, new Object[]{payload, length});
            if (result != null) {
                String tmp = (String) result;

                // Check for collision
                if (seenTokens.add(tmp)) {
                    return tmp; // unique
                }

                // After 20 counted repeats, the 21st repeat is returned as-is and the counter
                // restarts at 0.
                if (collisionCount < 20) {
                    collisionCount++; // increment counter
                } else {
                    collisionCount = 0; // reset counter
                    return tmp; // too many collisions, accept the duplicate
                }
            }
        }

        // Reached only when payload is null or empty, and then it is returned unchanged.
        return payload;
    }

    public static void reportToken(Context ctx, String token, long epoch) {
        String tmp = Codec.unwrap(token);
        // The epoch is shifted back 10000 ms and written as hex.
        String msg = String.format(Locale.US, decrypt("2b7170272671", 66), Long.toHexString(epoch - 10000), tmp);
        LogStore.saveLog(ctx, deviceTag(), msg);
    }
}
