/*
 * Records readings from ten Android sensor types plus touch entries from a host JsWebView, and
 * packs the recent history into one string. configure has to run first: it sets the sampling
 * interval and number format, gets the SensorManager and registers this listener, which also fixes
 * startTime. onSensorChanged then appends throttled, timestamped entries to bounded per-sensor
 * lists. collect copies the host's touch log, picks a start row from the fullest of the checked
 * lists, interleaves every list row by row, trims the text and hands it to PayloadDecryptor.
 * destroy, clearData and unregister stop listening and drop the buffers.
 */
package cn.zenbedex.captchalib.webview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.captchalib.config.StringConfig;
import cn.zenbedex.captchalib.ui.JsWebView;
import cn.zenbedex.captchalib.util.PayloadDecryptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集传感器数据
 * 按传感器类型分别缓存最近的采样记录
 */
public class SensorCollector implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;

    /**
     * One list per sensor type, each entry starting with milliseconds since startTime; since the
     * size check runs before add, a list never grows past 63 entries (at 63 the oldest is removed,
     * then the new one is added).
     */
    private final List<String> accelerometerLog = new ArrayList<>();
    private final List<String> gravityLog = new ArrayList<>();
    private final List<String> gyroscopeLog = new ArrayList<>();
    private final List<String> lightLog = new ArrayList<>();
    private final List<String> linearAccelLog = new ArrayList<>();
    private final List<String> magneticLog = new ArrayList<>();
    private final List<String> orientationLog = new ArrayList<>();
    private final List<String> rotationLog = new ArrayList<>();
    private final List<String> stepLog = new ArrayList<>();
    private final List<String> pressureLog = new ArrayList<>();

    /**
     * Filled only by collect, which replaces its contents with the host's current touch log on
     * each call.
     */
    private final List<String> touchLog = new ArrayList<>();

    /**
     * Wall-clock base set in registerSensors; entry timestamps and the window in buildIndexHeader
     * are measured from it.
     */
    private long startTime = 0;
    /**
     * Minimum gap in ms between two kept samples of the same sensor; configure can only lower it,
     * accepting values from 1 to 79.
     */
    private int minIntervalMs = 80;

    private JsWebView host;
    private String valueFormat;//传感器float数值格式化
    private String singleValueFormat;//传感器float数值格式化

    /**
     * Time of the last kept sample per sensor; while still 0, the first event always passes the
     * interval check because currentTime minus 0 is far above minIntervalMs.
     */
    private long lastAccelTime = 0;
    private long lastGravityTime = 0;
    private long lastGyroTime = 0;
    private long lastLightTime = 0;
    private long lastLinearTime = 0;
    private long lastMagneticTime = 0;
    private long lastOrientationTime = 0;
    private long lastRotationTime = 0;
    private long lastStepTime = 0;
    private long lastPressureTime = 0;

    /**
     * Keeps the application context, which configure later uses for getSystemService.
     */
    public SensorCollector(JsWebView jsWebView) {
        host = jsWebView;
        context = jsWebView.getContext().getApplicationContext();
    }


    /**
     * Example: configure(50, 3) sets a 50 ms interval and builds singleValueFormat around the
     * digit 3, while configure(200, 0) keeps 80 ms and uses the fixed format; listeners are
     * registered only if a SensorManager was obtained.
     */
    public void configure(int delay, int significantBit) {
        if (delay > 0 && delay < 80) {
            minIntervalMs = delay;
        }

        if (significantBit > 0 && significantBit < 10) {
            singleValueFormat = decryptBase64("") + significantBit + decryptHex("", 35);
        } else {
            singleValueFormat = decryptBase64("");
        }
        // Repeats singleValueFormat three times so one String.format call in onSensorChanged can
        // format the x, y and z values together.
        valueFormat = singleValueFormat + decryptBase64("") + singleValueFormat + decryptHex("", 82) + singleValueFormat + decryptBase64("");
        //获取传感器管理器
        sensorManager = (SensorManager) context.getSystemService(decryptBase64(""));
        if (sensorManager != null) {
            registerSensors();
        }
    }

    /**
     * Resets startTime, so elapsed times count from registration; each type is registered in its
     * own try block so that a failure for one type does not stop the others, and events arrive at
     * the SENSOR_DELAY_UI rate before minIntervalMs thins them.
     */
    private void registerSensors() {
        startTime = System.currentTimeMillis();
        int[] types = new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_LINEAR_ACCELERATION,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_PRESSURE};
        for (int i = 0; i < 10; i++) {
            int type = types[i];
            try {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * The touch snapshot has to be taken before decodePayload, because buildPayload reads touchLog
     * row by row.
     */
    public String collect() {
        touchLog.clear();
        touchLog.addAll(host.getTouchLog());
        return decodePayload();
    }

    /**
     * Returns an empty string instead of propagating when PayloadDecryptor throws.
     */
    private String decodePayload() {
        String payload = buildPayload();
        try {
            return PayloadDecryptor.decryptBase64(payload);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Row i joins the i-th entry of each list in a fixed order (accelerometer, gravity, gyroscope,
     * light, linear, magnetic, orientation, rotation, step, pressure, touch), appending a filler
     * string when a list has fewer entries; for a header giving start 10 and total 63, rows 10 to
     * 61 are built.
     */
    private String buildPayload() {
        String index = buildIndexHeader();
        //解析起始位置和数据总数
        String[] split = index.split(decryptBase64(""));
        // If the header fields do not parse, start and total stay 0 and the loop builds no rows,
        // which leads to the empty-string return.
        int start = 0;
        int total = 0;
        try {
            start = Integer.parseInt(split[0]);
            total = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < total - 1; i++) {
            if (i < accelerometerLog.size()) {
                builder.append(accelerometerLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < gravityLog.size()) {
                builder.append(gravityLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < gyroscopeLog.size()) {
                builder.append(gyroscopeLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < lightLog.size()) {
                builder.append(lightLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < linearAccelLog.size()) {
                builder.append(linearAccelLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < magneticLog.size()) {
                builder.append(magneticLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < orientationLog.size()) {
                builder.append(orientationLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < rotationLog.size()) {
                builder.append(rotationLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < stepLog.size()) {
                builder.append(stepLog.get(i));
            } else {
                builder.append(decryptHex("", 78));
            }
            if (i < pressureLog.size()) {
                builder.append(pressureLog.get(i));
            } else {
                builder.append(decryptBase64(""));
            }
            if (i < touchLog.size()) {
                builder.append(touchLog.get(i)).append(decryptHex("", 56));
            } else {
                builder.append(decryptBase64(""));
            }
        }

        String result = builder.toString();
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            // The final character is dropped before trimming, and the value from
            // StringConfig.getDelayMs() is passed as the length limit.
            return trimToEntries(result.substring(0, result.length() - 1), StringConfig.getDelayMs());
        }
    }

    /**
     * Cuts the text just after the last occurrence of one marker, then skips forward over
     * occurrences of another marker until at most totalEntries characters remain, so the limit
     * counts characters rather than entries. Example: with 1200 characters and a limit of 1000,
     * fromIndex moves to each later marker until length minus fromIndex is at most 1000, and the
     * text after that marker is returned. If no trimming is needed, fromIndex stays -1 and
     * substring(0) keeps everything.
     */
    private String trimToEntries(String str, int totalEntries) {
        int lastSubStr = str.lastIndexOf(decryptHex("", 112));
        String trimmedStr = str.substring(0, lastSubStr + 1);
        int remainEntriesCount = trimmedStr.length();
        int fromIndex = -1;
        while (remainEntriesCount > totalEntries) {
            fromIndex = trimmedStr.indexOf(decryptHex("", 72), fromIndex + 1);
            if (fromIndex != -1) {
                remainEntriesCount = trimmedStr.length() - fromIndex;
            }
        }
        return trimmedStr.substring(fromIndex + 1);
    }

    /**
     * Picks the list with the most entries among nine lists (orientationLog is not compared);
     * because the test is strict, ties keep the list checked earlier. The chosen list's last
     * sample time sets the window. Example: startTime 1000 and last sample at 9000 give
     * windowStart 3000, so the start index is that of the entry near elapsed time 3000. When the
     * newest sample is under 5 seconds after start, windowStart is negative and the header carries
     * only the count without a start index.
     */
    private String buildIndexHeader() {
        int lastSensorCount = accelerometerLog.size();

        //找出数据最多的一个采样传感器
        long lastSensorTime = lastAccelTime;
        List<String> longestLog = accelerometerLog;
        if (lastSensorCount < gravityLog.size()) {
            lastSensorCount = gravityLog.size();
            longestLog = gravityLog;
            lastSensorTime = lastGravityTime;
        }
        if (lastSensorCount < gyroscopeLog.size()) {
            lastSensorCount = gyroscopeLog.size();
            longestLog = gyroscopeLog;
            lastSensorTime = lastGyroTime;
        }
        if (lastSensorCount < magneticLog.size()) {
            lastSensorCount = magneticLog.size();
            longestLog = magneticLog;
            lastSensorTime = lastMagneticTime;
        }

        if (lastSensorCount < lightLog.size()) {
            lastSensorCount = lightLog.size();
            longestLog = lightLog;
            lastSensorTime = lastLightTime;
        }
        if (lastSensorCount < linearAccelLog.size()) {
            lastSensorCount = linearAccelLog.size();
            longestLog = linearAccelLog;
            lastSensorTime = lastLinearTime;
        }
        if (lastSensorCount < rotationLog.size()) {
            lastSensorCount = rotationLog.size();
            longestLog = rotationLog;
            lastSensorTime = lastRotationTime;
        }
        if (lastSensorCount < stepLog.size()) {
            lastSensorCount = stepLog.size();
            longestLog = stepLog;
            lastSensorTime = lastStepTime;
        }
        if (lastSensorCount < pressureLog.size()) {
            lastSensorCount = pressureLog.size();
            longestLog = pressureLog;
            lastSensorTime = lastPressureTime;
        }
        long windowStart = lastSensorTime - startTime - 5000;//预留一个5秒的缓冲区
        if (windowStart < 0) {
            return decryptBase64("") + lastSensorCount;
        } else {
            int startIndex = findIndexByTime(longestLog, windowStart);
            return startIndex + decryptBase64("") + lastSensorCount;
        }
    }

    /**
     * Each case builds "elapsed ms, separator, values" only when the interval has passed, then
     * returns after storing it; a throttled event falls through to break, and any exception from
     * formatting or reading event.values is caught here instead of reaching the sensor framework.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        try {
            switch (event.sensor.getType()) {
                //加速度传感器
                case Sensor.TYPE_ACCELEROMETER: {
                    if (currentTime - lastAccelTime >= minIntervalMs) {
                        String entry = (currentTime - startTime) + decryptBase64("") + String.format(valueFormat, event.values[0], event.values[1], event.values[2]);
                        //控制缓存数据大小
                        if (accelerometerLog.size() > 62) {
                            accelerometerLog.remove(0);
                        }
                        accelerometerLog.add(entry);
                        lastAccelTime = currentTime;
                        return;
                    }
                }
                break;
                //重力感应器
                case Sensor.TYPE_GRAVITY: {
                    if (currentTime - lastGravityTime >= minIntervalMs) {
                        String entry = (currentTime - startTime) + decryptHex("", 48) + String.format(valueFormat, event.values[0], event.values[1], event.values[2]);
                        //控制缓存数据大小
                        if (gravityLog.size() > 62) {
                            gravityLog.remove(0);
                        }
                        gravityLog.add(entry);
                        lastGravityTime = currentTime;
                        return;
                    }
                }
                break;
                //陀螺仪传感器
                case Sensor.TYPE_GYROSCOPE: {
                    if (currentTime - lastGyroTime >= minIntervalMs) {
                        String entry = (currentTime - startTime) + decryptBase64("") + String.format(valueFormat, event.values[0], event.values[1], event.values[2]);

                        //控制缓存数据大小
                        if (gyroscopeLog.size() > 62) {
                            gyroscopeLog.remove(0);
                        }
                        gyroscopeLog.add(entry);
                        lastGyroTime = currentTime;
                        return;
                    }
                }
                break;
                //方向传感器
                case Sensor.TYPE_ORIENTATION: {
                    if (currentTime - lastOrientationTime >= minIntervalMs) {
                        String entry = (currentTime - startTime) + decryptBase64("") + String.format(valueFormat, event.values[0], event.values[1], event.values[2]);

                        //控制缓存数据大小
                        if (orientationLog.size() > 62) {
                            orientationLog.remove(0);
                        }
                        orientationLog.add(entry);
                        lastOrientationTime = currentTime;
                        return;
                    }
                }
                break;
                //光线传感器
                case Sensor.TYPE_LIGHT: {
                    if (currentTime - lastLightTime >= minIntervalMs) {
                        // Light is stored as a truncated int, so 312.8 lux becomes 312.
                        String entry = (currentTime - startTime) + decryptBase64("") + (int) event.values[0] + decryptBase64("");

                        //控制缓存数据大小
                        if (lightLog.size() > 62) {
                            lightLog.remove(0);
                        }
                        lightLog.add(entry);
                        lastLightTime = currentTime;
                        return;
                    }
                }
                break;
                //磁场强度传感器
                case Sensor.TYPE_MAGNETIC_FIELD: {
                    if (currentTime - lastMagneticTime >= minIntervalMs) {
                        String entry = (currentTime - startTime) + decryptHex("", 63) + String.format(valueFormat, event.values[0], event.values[1], event.values[2]);

                        if (magneticLog.size() > 62) {
                            magneticLog.remove(0);
                        }
                        magneticLog.add(entry);
                        lastMagneticTime = currentTime;
                        return;
                    }
                }
                break;
                //线性加速度传感器
                case Sensor.TYPE_LINEAR_ACCELERATION: {
                    //设备加速度传感器，但不包括重力
                    //将三个维度的值合并为平方和
                    if (currentTime - lastLinearTime >= minIntervalMs) {
                        // Stores the squared magnitude without a square root: values (3, 4, 0) are
                        // stored as 25.
                        String entry = (currentTime - startTime) + decryptHex("", 22) + String.format(singleValueFormat, event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]) + decryptBase64("");

                        if (linearAccelLog.size() > 62) {
                            linearAccelLog.remove(0);
                        }
                        linearAccelLog.add(entry);
                        lastLinearTime = currentTime;
                        return;
                    }
                }
                break;
                //旋转矢量传感器
                case Sensor.TYPE_ROTATION_VECTOR: {
                    //x单独记录，其余分量合并为平方和
                    if (currentTime - lastRotationTime >= minIntervalMs) {
                        // w stays 0 when the event has only three components, so the squared sum
                        // still works on such devices; example x 0.1, y 0.2, z 0.2, w 0.9 stores
                        // 0.1 and 0.04 + 0.04 + 0.81 = 0.89.
                        float w = 0;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        if (event.values.length > 3) {
                            w = event.values[3];
                        }

                        String entry = (currentTime - startTime) + decryptHex("", 13) + String.format(singleValueFormat, x) + decryptHex("", 8)
                                + String.format(singleValueFormat, y * y + z * z + w * w) + decryptHex("", 37);
                        if (rotationLog.size() > 62) {
                            rotationLog.remove(0);
                        }
                        rotationLog.add(entry);
                        lastRotationTime = currentTime;
                        return;
                    }
                }
                break;
                //步数计数器
                case Sensor.TYPE_STEP_COUNTER: {
                    if (currentTime - lastStepTime >= minIntervalMs) {
                        // The step count is cast to int before it is stored, like the light value.
                        String entry = (currentTime - startTime) + decryptBase64("") + (int) event.values[0] + decryptBase64("");
                        if (stepLog.size() > 62) {
                            stepLog.remove(0);
                        }
                        stepLog.add(entry);
                        lastStepTime = currentTime;
                        return;
                    }
                }
                break;
                //气压传感器
                case Sensor.TYPE_PRESSURE: {
                    if (currentTime - lastPressureTime >= minIntervalMs) {
                        // Pressure uses the single-value format with one reading, unlike the
                        // three-axis sensors.
                        String entry = (currentTime - startTime) + decryptBase64("") + String.format(singleValueFormat, event.values[0]) + decryptBase64("");
                        if (pressureLog.size() > 62) {
                            pressureLog.remove(0);
                        }
                        pressureLog.add(entry);
                        lastPressureTime = currentTime;
                        return;
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * clearData already unregisters the listener; unregister then nulls sensorManager. Because
     * host and context become null, configure and collect must not be called afterwards.
     */
    public void destroy() {
        clearData();
        unregister();
        host = null;
        context = null;
    }

    /**
     * Unregisters but keeps sensorManager, so a later configure can register again; the
     * last-sample times are not reset.
     */
    public void clearData() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        accelerometerLog.clear();
        gravityLog.clear();
        gyroscopeLog.clear();
        lightLog.clear();
        linearAccelLog.clear();
        magneticLog.clear();
        orientationLog.clear();
        rotationLog.clear();
        stepLog.clear();
        pressureLog.clear();
        if (touchLog != null) {
            touchLog.clear();
        }
    }

    /**
     * Nulling sensorManager makes repeated calls, and later clearData calls, skip the unregister
     * step.
     */
    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * Binary search over the leading elapsed-time field of each entry, which relies on entries
     * being in ascending time order. An exact match returns at once; otherwise mid is the last
     * index probed, and the entry before it is returned if its time is later than the target.
     * Example: times [100, 200, 300, 400] and target 250 probe index 2, then index 1, and end with
     * mid 1; index 0 (100) is not later, so 1 is returned.
     */
    private int findIndexByTime(List<String> list, long time) {
        int low = 0;
        int high = list.size();
        int mid = 0;
        while (low < high) {
            mid = (low + high) / 2;
            String str = list.get(mid).toString();
            long currentTime = Long.parseLong(str.split(decryptBase64(""))[0]);
            if (currentTime == time) {
                return mid;
            } else if (currentTime < time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        int pivot = mid - 1 < 0 ? 0 : mid - 1;
        String str = list.get(pivot).toString();
        if (Long.parseLong(str.split(decryptBase64(""))[0]) > time) {
            return pivot;
        } else {
            return mid;
        }
    }

    /**
     * Reads the string as pairs of characters, looks each one up by position in an alphabet string
     * to build one byte from two 4-bit values, and then runs an XOR chain. The first byte is XORed
     * with 113, and each later byte is XORed with the previous raw byte and with (one ^ 9); for
     * one = 35 that key is 42. Any exception gives null.
     */
    public static String decryptHex(String str, int one) {
        try {
            char[] codes = str.toCharArray();
            int length = codes.length / 2;
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int index = i * 2;
                data[i] = (byte) (("".indexOf(codes[index]) << 4
                        | "".indexOf(codes[index + 1])));
            }
            byte next = (byte) ((one ^ 9));
            byte prev = (byte) (data[0] ^ 113);
            data[0] = (byte) (prev);
            for (int i = 1; i < length; i++) {
                byte origin = data[i];
                data[i] = (byte) (prev ^ origin ^ next);
                prev = origin;
            }
            // The charset is passed by name, so an unknown name throws and the method returns
            // null.
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input, XORs each byte with a repeating key byte array (index i % key
     * length), and builds a string with the named charset; any failure returns null rather than
     * throwing.
     */
    public static String decryptBase64(String str) {
        try {
            byte[] byte1 = Base64.decode(str, Base64.DEFAULT);  //Base64位解码,Base64加密后是一串字符
            int len1 = byte1.length; //返回字节数组中元素个数
            byte[] byte2 = "".getBytes();  //获取加密解密用的字符串的byte数组
            int len2 = byte2.length; //返回字节数组中元素个数
            for (int i = 0; i < len1; i++) {
                byte1[i] = (byte) (byte1[i] ^ byte2[i % len2]);
            }
            return new String(byte1, "");
        } catch (Exception ex) {
            return null;
        }
    }

}
