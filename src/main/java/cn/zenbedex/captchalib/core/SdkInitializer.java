package cn.zenbedex.captchalib.core;

import android.content.Context;

import cn.zenbedex.captchalib.appinfo.AppInfo;
import cn.zenbedex.captchalib.core.crash.CrashFiles;

import tech.evmeto.archaman.hook.Hooker;

public class SdkInitializer {
    private static volatile boolean initialized;

    public static void init(Context context, String expectedPackage, String label) {
        if (!initialized) {
            Context appContext = context.getApplicationContext();
            AppContext.setContext(appContext);
            AppInfo.init(appContext, expectedPackage, label);
            CrashFiles.ensureCacheDir(appContext);
            installCrashHandler();
            FileCleaner.scheduleCleanup(appContext, expectedPackage);
            initialized = true;
        }
    }

    private static void installCrashHandler() {
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Hooker.setDefaultUncaughtExceptionHandler(new CrashHandler(prev));
    }

    public static void setUploadUrlPrefix(String prefix) {
        FileCleaner.uploadUrlPrefix = prefix;
    }
}
