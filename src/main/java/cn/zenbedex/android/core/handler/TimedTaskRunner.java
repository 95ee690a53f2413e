/*
 * Runs another ServiceTask on a pool thread and waits for its result with a 500 ms limit. execute
 * wraps this object in a FutureTask, so the pool thread calls call, which forwards to the delegate
 * and rewraps any Throwable as an Exception. The delegate must be set through setDelegate first,
 * or execute returns null. Each instance owns its pool, released by shutdown.
 */
package cn.zenbedex.android.core.handler;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TimedTaskRunner implements ServiceTask, Callable {
    private ServiceTask delegate;
    private final ThreadPoolExecutor executorService;
    String url = decode("69263c343e2c26", 102);
    private long timeoutMillis = 500;
    private boolean useTimeout = true;

    static {
        decode("5b1a28282e3e05143821070b2429242a27201f0e2f3a3c382b37", 114);
    }

    public TimedTaskRunner() {
        this(null);
    }

    private TimedTaskRunner(ServiceTask serviceTask) {
        this(null, null);
    }

    private TimedTaskRunner(ServiceTask serviceTask, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = serviceTask;
        // Core size 1 with a one-slot queue: the first task runs on the core thread, the next
        // waits in the queue, and further tasks start extra threads, which exit after 10 idle
        // seconds; rejected tasks go to TaskRejectionHandler.
        this.executorService = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new ArrayBlockingQueue(1), new TaskRejectionHandler(this));
    }

    // Decodes a hex string whose bytes are chained with XOR against a key derived from i.
    private static String decode(String str, int i) {
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bArr = new byte[length];
            int i2 = 0;
            for (int i3 = 0; i3 < length; i3++) {
                int i4 = i3 << 1;
                int i5 = (("0123456789abcdef".indexOf(charArray[i4]) << 4) | "0123456789abcdef".indexOf(charArray[i4 + 1])) & 255;
                bArr[i3] = (byte) i5;
            }
            // Each byte after the first is XORed with this key and with the already decoded
            // previous byte, so decoding must run left to right.
            byte b = (byte) (i ^ 91);
            int i6 = (bArr[0] ^ 29) & 255;
            bArr[0] = (byte) i6;
            int i7 = ((byte) i6) & 255;
            while (i2 < length - 1) {
                int i8 = ((byte) i7) ^ (b ^ bArr[i2 + 1]);
                bArr[i2 + 1] = (byte) i8;
                i7 = i8 & 255;
                i2++;
            }
            return new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        try {
            return this.delegate.execute();
        } catch (Throwable th) {
            throw new Exception(th);
        }
    }

    public final void shutdown() {
        if (this.executorService != null) {
            this.executorService.shutdown();
        }
    }

    public final ServiceTask setDelegate(ServiceTask serviceTask) {
        this.delegate = serviceTask;
        return this;
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() throws Throwable {
        if (this.delegate == null || this.executorService == null) {
            return null;
        }
        FutureTask futureTask = new FutureTask(this);
        this.executorService.execute(futureTask);
        // On timeout get throws TimeoutException while the task keeps running; a delegate failure
        // arrives as ExecutionException wrapping the Exception built in call.
        return this.useTimeout ? futureTask.get(this.timeoutMillis, TimeUnit.MILLISECONDS) : futureTask.get();
    }

    public final void setUrl(String str) {
        this.url = str;
    }
}
