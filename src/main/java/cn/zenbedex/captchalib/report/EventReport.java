/*
 * Records a captcha session's events in order and reports them once to the report URL, unless the
 * session ended in a finished result. Callers chain addEvent, set the session token, then call
 * send. send builds a parameter map whose payload is toString's JSON of the token and every event,
 * each event serialised by Event.toString. The volatile sent flag is set only when a report
 * actually goes out, so a skipped send can still report later if more events are added. The two
 * static decoders produce the parameter and JSON key names.
 */
package cn.zenbedex.captchalib.report;

import android.util.Base64;

import cn.zenbedex.captchalib.codec.MessageTable;
import cn.zenbedex.captchalib.config.StringConfig;
import cn.zenbedex.captchalib.http.ReportSender;
import cn.zenbedex.captchalib.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件数据上报服务
 */
public class EventReport {

    /**
     * Kind codes that callers pass to addEvent; within this class only KIND_RESULT is read, by
     * endedWithSuccess.
     */
    public static int KIND_LOAD = 3;
    public static int KIND_CLICK = 6;
    public static int KIND_SLIDE = 7;
    public static int KIND_INIT = 1;
    public static int KIND_FINISH = 4;
    public static int KIND_START = 2;
    public static int KIND_RESULT = 8;
    public static int KIND_LAST = 11;
    public static int KIND_ERROR = 5;

    private String appId;
    private String captchaType;
    private String appKey;
    /**
     * Used as an ordered list: add appends, peek reads the newest event, and the iterator walks
     * from oldest to newest.
     */
    private Stack<Event> events;
    private String sessionToken;
    private volatile boolean sent;

    public static EventReport create(String appId, String captchaType, String appKey) {
        return new EventReport(appId, captchaType, appKey);
    }

    private EventReport(String appId, String captchaType, String appKey) {
        this.appId = appId;
        this.captchaType = captchaType;
        this.appKey = appKey;
        events = new Stack<>();
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * finished is unboxed for Event.create, so passing null throws NullPointerException.
     */
    public EventReport addEvent(int kind, String data, Boolean finished) {
        Event e = Event.create(kind, data, finished);
        events.add(e);
        return this;
    }

    public void send() {
        if (!sent) {
            if (!endedWithSuccess()) {
                // Set before the request is built, so a second call returns at the first check
                // instead of reporting twice.
                sent = true;
                Logger.info(decryptBase64(""));
                Map<String, String> params = new HashMap<>();
                params.put(decryptBase64(""), appId);
                params.put(decryptBase64(""), captchaType);
                params.put(decryptBase64(""), appKey);
                params.put(decryptBase64(""), decryptBase64(""));
                params.put(decryptHex("", 0x3e), MessageTable.LABEL_EIGHT);
                params.put(decryptHex("", 0x26), toString());
                ReportSender.send(StringConfig.getReportUrl(), params, null);
            }
        }
    }

    private boolean endedWithSuccess() {
        // An empty stack gives null and so false, which means a session with no events is still
        // reported.
        Event last = events.isEmpty() ? null : events.peek();
        // Example: INIT, LOAD, then RESULT with finished true gives kind 8 and finished 1, so send
        // is skipped; the same RESULT with finished false stores 0 and the report goes out.
        return last != null && last.kind == KIND_RESULT && last.finished == Event.FINISHED;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            json.put(decryptBase64(""), sessionToken);
            // With no events the JSON holds only the token, and the array key is left out.
            if (!events.isEmpty()) {
                Iterator<Event> it = events.iterator();
                while (it.hasNext()) {
                    Event e = it.next();
                    // Each event's JSON text is parsed back, so the array holds nested objects
                    // rather than quoted strings.
                    JSONObject se = new JSONObject(e.toString());
                    array.put(se);
                }
                json.put(decryptHex("", 0x04), array);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }
    // 解码十六进制形式的混淆字符串
    public static String decryptHex(String source, int salt) {
        // Each pair of characters becomes one byte, high nibble then low, from each character's
        // position in the lookup string; an odd trailing character is dropped by len/2. The first
        // byte is XORed with 0x11. Each later byte is XORed with v and the byte before it.
        // Example: salt 0x3e gives v = 0x5d ^ 0x3e = 0x63. Any exception is printed and null is
        // returned.
        try {
            int len = source.length();
            char[] chs = source.toCharArray();
            byte[] buf = new byte[len/2];
            for (int i=0;i<buf.length;i++) {
                buf[i] = (byte)("".indexOf(chs[i*2]) << 4
                        | "".indexOf(chs[i*2+1]));
            }
            int v = 0x5d ^ salt;
            byte c1 = (byte) (0x11 ^ buf[0]);
            byte c2;
            buf[0] = c1;
            for (int i = 1; i < buf.length; i++) {
                c2 = buf[i];
                c1 = (byte) (v ^ buf[i] ^ c1);
                buf[i] = c1;
                // c1 becomes the raw input byte, so byte 1 chains on the decoded byte 0, but from
                // byte 2 on each byte chains on the raw byte before it.
                c1 = c2;
            }
            return new String(buf, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    // 解码Base64形式的异或混淆字符串
    public static String decryptBase64(String source) {
        // Flags 0 is Base64.DEFAULT. Each decoded byte is XORed with the key byte at i % keyLen,
        // so the key repeats over the data. A null source, or any exception, returns null without
        // printing.
        try {
            if (source == null) {
                return null;
            }
            byte[] keyBytes = "".getBytes();
            byte[] xorBuf = Base64.decode(source, 0);
            int xorLen = xorBuf.length;
            int keyLen = keyBytes.length;
            for (int i=0; i<xorLen; i++) {
                xorBuf[i] ^= keyBytes[i%keyLen];
            }
            return new String(xorBuf, "");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * finished is stored as 1 or 0 so it can be compared with FINISHED, and timestamp is the
     * creation time in epoch milliseconds.
     */
    private static class Event {
        static int FINISHED = 1;
        int kind;
        String data;
        int finished;
        long timestamp;

        private Event(int kind, String data, boolean finished) {
            this.kind = kind;
            this.data = data;
            this.finished = finished ? 1 : 0;
            this.timestamp = System.currentTimeMillis();
        }

        static Event create(int kind, String data, boolean finished) {
            return new Event(kind, data, finished);
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                // Four fields per event: kind, finished flag, data and timestamp.
                json.put(decryptBase64(""), kind);
                json.put(decryptHex("", 0x6f), finished);
                json.put(decryptHex("", 0x48), data);
                json.put(decryptBase64(""), timestamp);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return json.toString();
        }
    }
}
