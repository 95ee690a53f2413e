package cn.zenbedex.captchalib.core;

import cn.zenbedex.captchalib.core.crash.CrashReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler prevHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler handler) {
        this.prevHandler = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        new CrashReporter().handleThrowable(e);
        if (this.prevHandler != null) {
            this.prevHandler.uncaughtException(t, e);
        }
    }
}
