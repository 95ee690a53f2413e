package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

/**
 * Wraps collectSystemInfo so it runs only when execute() is called, for example as a
 * TimedTaskRunner delegate.
 */
final class ContextResultHandlerB implements ServiceTask {
    private final Context context;

    private ContextResultHandlerB(Context context) {
        this.context = context;
    }

    static ContextResultHandlerB create(Context context) {
        return new ContextResultHandlerB(context);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() {
        return DeviceInfoProvider.collectSystemInfo(this.context);
    }
}
