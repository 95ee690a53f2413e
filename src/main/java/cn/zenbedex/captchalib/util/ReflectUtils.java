/*
 * Writes private fields and calls private methods through reflection, with classes named by string
 * and failures printed rather than thrown. Fields can be chosen by name, or by an integer code in
 * the InjectTarget annotation. The two decoders follow the same hex and Base64 XOR scheme as the
 * other utilities, with their own constants.
 */
package cn.zenbedex.captchalib.util;

import android.util.Base64;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Utility class for reflection-based field injection and method invocation. */
public class ReflectUtils {

    /**
     * Runtime retention lets isAnnotationPresent in injectAnnotatedFields see this marker; code is
     * the number a caller matches against.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface InjectTarget {
        int code();
    }

    public static void setFieldValue(Class clazz, String fieldName, Object value) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);

            // The Class object is passed as the receiver, so this read and the write below work
            // for static fields, where the receiver is ignored. The value is logged before and
            // after the write.
            Object old = field.get(clazz);
            android.util.Log.i(decodeBase64Xor(""), fieldName + decodeBase64Xor("") + old);
            field.set(clazz, value);
            old = field.get(clazz);
            android.util.Log.i(decodeHexXor("", 76), fieldName + decodeBase64Xor("") + old);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every declared field whose InjectTarget code equals code gets the same value, so a duplicate
     * code sets several fields. The String className is passed as the receiver, which only static
     * fields ignore. An unknown class prints a trace and injects nothing.
     */
    public static void injectAnnotatedFields(String className, int code, String value) {
        try {
            Class clazz = Class.forName(className);
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(InjectTarget.class) &&
                        field.getAnnotation(InjectTarget.class).code() == code) {
                    field.setAccessible(true);
                    try {
                        field.set(className, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by name only. Among overloads, the first entry returned by getDeclaredMethods is
     * called. Inherited methods are not searched. Null is returned when no name matches, when the
     * method returns null or void, or when anything thrown, including an exception from inside the
     * invoked method, is caught and printed.
     */
    public static Object invokeMethod(String className, Object object,
                                      String methodName, Object... objs) {
        try {
            Class clazz = Class.forName(className);
            final Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method.invoke(object, objs);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decodeHexXor(String content, int nKey) {
        try {
            int bytelen = content.length() / 2;
            char chars[] = content.toCharArray();
            byte[] bytes = new byte[bytelen];
            for (int i = 0; i < bytelen; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (("".indexOf(chars[pos]) << 4) | "".indexOf(chars[pos + 1]));
            }

            // Same chained XOR as the other decoders, with constants 0x6e and 0x48; the output
            // charset name is itself a decoded string.
            byte key = (byte) (nKey ^ 0x6e);
            byte firstByte = (byte) (bytes[0] ^ 0x48);
            bytes[0] = firstByte;
            for (int i = 1; i < bytelen; i++) {
                byte a = bytes[i];
                bytes[i] = (byte) (firstByte ^ a ^ key);
                firstByte = a;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes, XORs each byte with the repeating key array, and returns null on any
     * failure.
     */
    public static String decodeBase64Xor(String content) {
        try {
            byte[] bytecode = Base64.decode(content, Base64.DEFAULT);
            int len = bytecode.length;
            byte[] keyarray = "".getBytes();
            int keylen = keyarray.length;
            for (int i = 0; i < len; i++) {
                bytecode[i] = (byte) (bytecode[i] ^ keyarray[i % keylen]);
            }

            return new String(bytecode, "");
        } catch (Exception e) {
            return null;
        }
    }
}
