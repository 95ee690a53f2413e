package cn.zenbedex.android.core.cache;

import cn.zenbedex.android.config.common.Constants;
import cn.zenbedex.android.core.annotation.Mark;
import cn.zenbedex.android.core.model.CacheStore;
import cn.zenbedex.android.shell.common.DeviceInfo;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FieldReporter {

    /**
     * 上报必采和标配字段
     */
    public static void reportFields(CacheStore store, String token, List reusedFields)
            throws IllegalAccessException {
        HashSet<Integer> coreFields = new HashSet<>();
        // In debug builds the FLAG_IDS are also treated as core ids, so a matching token
        // suppresses more fields.
        if (Constants.DEBUG == 1) {
            coreFields.addAll(ALWAYS_IDS);
            coreFields.addAll(FLAG_IDS);
        } else {
            coreFields.addAll(ALWAYS_IDS);
        }
        HelperJNI.alterItems(35, new Object[]{token});
        // Computed once before the loop. It decides both the per-field filter and whether the IMEI
        // block at the end runs.
        boolean tokenMatches = decode("257c757f66607b7c", 68).equals(token);
        Field[] allFields = store.getClass().getDeclaredFields();
        Object field51 = null;
        long value42 = 0;
        long value51 = 0;
        for (Field field : allFields) {
            if (!field.isAnnotationPresent(Mark.class)) {
                continue;
            }
            field.setAccessible(true);
            Integer id;
            Mark annotation = field.getAnnotation(Mark.class);
            if (annotation != null) {
                id = annotation.id();
            } else {
                id = 0;
            }
            if (id < 0) {
                continue;
            }
            CacheStore.Item item = (CacheStore.Item) field.get(store);
            if (item == null) {
                continue;
            }
            item = CacheStore.Item.copy(item);
            // 51 与 42 两项的数值在循环后合并上报
            if (id == 51 && item.field instanceof Long) {
                value51 = (long) item.field;
                field51 = item.field;
            } else {
                // Id 42 is still reported as itself below. Its value is only captured here for the
                // combined id 51 entry.
                if (id == 42 && item.field instanceof Long) {
                    value42 = (long) item.field;
                }
                // Null, empty and the two decoded placeholder values are skipped before the enable
                // flag is checked.
                if (item.field == null || "".equals(item.field)
                        || decode("1a59", 102).equals(item.field)
                        || decode("3a45", 122).equals(item.field)) {
                    continue;
                }
                if (!item.enable) {
                    continue;
                }
                // token 匹配时只上报不在集合中的字段
                if (tokenMatches && coreFields.contains(id)) {
                    continue;
                }
                HelperJNI.alterItems(36, new Object[]{id, item.field});
            }
        }
        if (value42 != 0 && field51 != null) {
            HelperJNI.alterItems(36, new Object[]{51, value51 ^ value42});
        }
        // The IMEI goes out as a JSON string under id 199, only when the token does not match.
        if (!tokenMatches) {
            String imei = DeviceInfo.getIMEI();
            if (!StringUtil.canUse(imei) && !decode("1a2b", 20).equals(imei)) {
                JSONObject formJson = new JSONObject();
                try {
                    formJson.put(decode("2e7d7a6b71", 95), imei);
                } catch (JSONException e) {
                    // ignore
                }
                CacheStore.Item item = new CacheStore.Item();
                item.enable = true;
                item.type = 2;
                item.field = formJson.toString();
                HelperJNI.alterItems(36, new Object[]{199, item.field});
            }
        }
    }

    // 解码十六进制串：首字节异或 0x41，其余字节与前一结果及 key 链式异或
    private static String decode(String s, int xorLen) {
        try {
            // An odd-length input drops its last character. Only lowercase hex digits map
            // correctly.
            int l = s.length() / 2;
            char[] charArray = s.toCharArray();
            byte[] buf = new byte[l];
            for (int i = 0; i < l; i++) {
                int index = i << 1;
                int top = "0123456789abcdef".indexOf(charArray[index]) << 4;
                buf[i] = (byte) ("0123456789abcdef".indexOf(charArray[index + 1]) | top);
            }
            // For example, xorLen 68 (0x44) gives key 0x44 ^ 0x39 = 0x7D.
            byte key = (byte) (xorLen ^ 0x39);
            byte first = (byte) (buf[0] ^ 0x41);
            buf[0] = first;
            for (int i = 1; i < l; i++) {
                // Each byte depends on the previous decoded byte, so decoding must run strictly in
                // order.
                first = (byte) (first ^ buf[i] ^ key);
                buf[i] = first;
            }
            return new String(buf, "UTF-8");
        } catch (Exception tmp2) {
            tmp2.printStackTrace();
            return "";
        }
    }

    static {
        decode("22242a3534213939", 17);
        decode("256c656f76706b6c", 84);
    }

    private static final List<Integer> ALWAYS_IDS = Arrays.asList(
            214,
            10,
            11,
            12,
            13,
            67,
            27,
            69,
            79,
            90,
            86,
            91,
            101,
            102,
            103,
            206,
            49,
            36,
            80,
            50,
            39,
            199,
            26,
            92
    );

    private static final List<Integer> FLAG_IDS = Arrays.asList(
            126,
            213,
            121,
            88,
            72,
            73,
            70,
            66,
            145,
            33,
            207,
            58,
            123,
            57,
            25,
            98,
            87,
            107,
            128,
            106,
            132,
            108,
            64,
            212,
            47,
            74,
            127,
            93,
            22,
            24,
            220,
            221
    );
}
