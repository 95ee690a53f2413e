/*
 * Holds the identifiers, flags and view state for one captcha request and flattens them into a
 * single string. Callers fill fields through setters, then call serialize. serialize joins the
 * values in a fixed order, using separator strings from the class's own decoding helpers and two
 * labels from MessageTable. reset clears only size, payload and the ready, loaded and success
 * flags. Identifiers and settings survive, so the object can be reused, but serialize yields
 * nothing until a new payload is set.
 */
package cn.zenbedex.captchalib.codec;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

public class CaptchaParams {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private int width;
    private String sessionId;
    private String appKey;
    private String token;
    /**
     * Kept only for callers through the getter and setter; serialize does not include it.
     */
    private int status;
    private boolean ready;
    private JSONObject payload;
    /**
     * Written into the serialized string as a plain number; there is no getter.
     */
    private int code = 0;
    private boolean enabled;
    /**
     * Starts at 1, so an object whose version was never set serializes version 1.
     */
    private int version = 1;
    private String deviceId;
    /**
     * Stays within 0..20 because setLevel ignores other values; defaults to 0.
     */
    private int level;
    private String nonce;
    private String baseUrl;
    private String extra;
    private boolean finished;
    private boolean success;
    private int height;

    private boolean loaded;

    /**
     * Leaves sessionId, appKey, token, nonce, code, version and the other settings untouched.
     * Because payload becomes null, serialize returns an empty result until setPayload is called
     * again.
     */
    public void reset() {
        width = 0;
        ready = false;
        payload = null;
        success = false;
        loaded = false;
        height = 0;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The payload gates serialize: passing null here makes serialize return an empty result.
     */
    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Out-of-range values are dropped silently and the previous level is kept, e.g. setLevel(5)
     * then setLevel(25) leaves 5.
     */
    public void setLevel(int level) {
        if (level < 0 || level > 20) {
            return;
        }
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * There is no getter; the value is only read back by serialize.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The order of the appends fixes the output layout, so reordering or inserting a field changes
     * the format. Booleans are written as 1 or 0. A null String field, or a helper that returned
     * null, appends the text "null", because StringBuilder does so.
     */
    public String serialize() {
        if (payload == null) {
            return "";
        }

        StringBuilder meta = new StringBuilder();
        meta.append(nonce).append(decryptBase64("")).append(sessionId).append(decryptHex("", 54))
                .append(appKey).append(decryptBase64("")).append(token).append(decryptBase64(""))
                .append(payload.toString()).append(decryptBase64("")).append(MessageTable.LABEL_SIX)
                .append(decryptHex("", 25)).append(code).append(decryptBase64(""))
                .append(enabled ? 1 : 0).append(decryptBase64("")).append(version).append(decryptHex("", 101))
                .append(finished ? 1 : 0).append(decryptBase64("")).append(baseUrl)
                .append(decryptBase64("")).append(deviceId).append(decryptHex("", 125))
                .append(level).append(decryptBase64("")).append(MessageTable.LABEL_EIGHT);

        // TextUtils.isEmpty treats null and zero length alike, so extra and its own separator are
        // added only when it has content.
        if (!TextUtils.isEmpty(extra)) {
            meta.append(decryptHex("", 44)).append(extra);
        }

        return meta.toString();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    // Hex-decodes the data, then XORs each byte with the previous raw byte and a salt-derived key.
    public static String decryptHex(String data, int salt) {
        try {
            // Two hex characters make one byte; with an odd length the last character is dropped
            // by the integer division.
            int len = data.length() / 2;
            char[] hex = data.toCharArray();
            byte[] bytes = new byte[len];

            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (("".indexOf(hex[i * 2]) << 4) | "".indexOf(hex[i * 2 + 1]));
            }

            // The salt is folded into a one-byte key, e.g. salt 54 gives 54 ^ 15 = 57.
            byte key = (byte) (salt ^ 0x0F);
            // The first byte is unmasked with a fixed value only, and its decoded value seeds the
            // chain.
            byte prev = (byte) (0x48 ^ bytes[0]);
            bytes[0] = prev;

            // Byte 1 is mixed with the decoded byte 0, and every later byte with the previous raw
            // byte, so bytes must be processed strictly in order.
            for (int i = 1; i < len; i++) {
                byte cur = bytes[i];
                bytes[i] = (byte) (prev ^ cur ^ key);
                // cur was saved before bytes[i] was overwritten, so prev carries the undecoded
                // value into the next step.
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            // Every failure, including an unsupported charset name, prints a stack trace and
            // returns null instead of throwing.
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the data and XORs it with a repeating key.
    public static String decryptBase64(String data) {
        try {
            // Base64.DEFAULT accepts the standard alphabet with padding and line breaks; malformed
            // input throws IllegalArgumentException, which the catch turns into null.
            byte[] src = Base64.decode(data, Base64.DEFAULT);
            int srcLen = src.length;
            byte[] keyBytes = "".getBytes();
            int keyLen = keyBytes.length;

            // The key repeats through i % keyLen, so a key shorter than the data wraps around.
            for (int i = 0; i < srcLen; i++) {
                src[i] = (byte) (src[i] ^ keyBytes[i % keyLen]);
            }

            return new String(src, "");
        } catch (Exception e) {
            // Unlike decryptHex, failures here return null without printing anything.
            return null;
        }
    }
}
