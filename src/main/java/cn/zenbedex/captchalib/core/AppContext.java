package cn.zenbedex.captchalib.core;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context appContext) {
        if (context == null) {
            context = appContext;
        }
    }

    public static Context getContext() {
        return context;
    }
}
