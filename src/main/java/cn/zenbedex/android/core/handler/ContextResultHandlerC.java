package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

/**
 * Wraps collectNetworkInfo so it runs only when execute() is called, for example as a
 * TimedTaskRunner delegate.
 */
class ContextResultHandlerC implements ServiceTask {
    private final Context context;

    private ContextResultHandlerC(Context context) {
        this.context = context;
    }

    static ContextResultHandlerC create(Context context) {
        return new ContextResultHandlerC(context);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() {
        return DeviceInfoProvider.collectNetworkInfo(this.context);
    }
}
