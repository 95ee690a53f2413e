/*
 * Gives one Handler on the main looper and one on a single background HandlerThread, both created
 * when the class loads. Work posted to the worker runs one task at a time, in posting order, on
 * that one thread, which is never quit and so lasts as long as the process. The decoders repeat
 * the hex and Base64 XOR scheme with this class's own constants.
 */
package cn.zenbedex.captchalib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

/** Centralized thread utility for main and background looper operations. */
public final class ThreadUtils {

    /**
     * Static fields initialise in textual order, so this name is decoded before workerThread below
     * is constructed with it.
     */
    private static final String threadName = decodeHexXor("", 67);

    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    private static final HandlerThread workerThread =
            new HandlerThread(threadName);

    private static final Handler workerHandler;

    static {
        // The thread must start before getLooper, which waits for the looper to be ready and gives
        // null on an unstarted thread.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Only static methods; no instances.
     */
    private ThreadUtils() {
    }

    /**
     * Always queued for later, even when called from the main thread, so the command never runs
     * inside this call.
     */
    public static void postToMain(Runnable command) {
        mainHandler.post(command);
    }

    /**
     * delay is in milliseconds, measured from when the message is posted.
     */
    public static void postToMainDelayed(Runnable command, long delay) {
        mainHandler.postDelayed(command, delay);
    }

    /**
     * Removes only pending copies of this Runnable queued on the main handler; tasks posted to the
     * worker are untouched.
     */
    public static void removeFromMain(Runnable command) {
        mainHandler.removeCallbacks(command);
    }

    public static void postToWorker(Runnable command) {
        workerHandler.post(command);
    }

    public static void postToWorkerDelayed(Runnable command, long delay) {
        workerHandler.postDelayed(command, delay);
    }

    /**
     * Chained XOR decoding with constants 0x7c and 0xb; any exception prints a trace and returns
     * null.
     */
    public static String decodeHexXor(String content, int nKey) {
        try {
            int bytelen = content.length() / 2;
            char chars[] = content.toCharArray();
            byte[] bytes = new byte[bytelen];
            for (int i = 0; i < bytelen; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (("".indexOf(chars[pos]) << 4) | "".indexOf(chars[pos + 1]));
            }

            byte key = (byte) (nKey ^ 0x7c);
            byte firstByte = (byte) (bytes[0] ^ 0xb);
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
     * Base64-decodes, XORs with the repeating key array, and returns null on any failure.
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
