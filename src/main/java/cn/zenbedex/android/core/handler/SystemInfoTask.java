/*
 * Holds the Context given to create and defers DeviceInfoProvider.collectSystemInfo until execute,
 * so the lookup can be run later through the ServiceTask interface.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

final class SystemInfoTask implements ServiceTask {
    private final Context context;

    private SystemInfoTask(Context context) {
        this.context = context;
    }

    static SystemInfoTask create(Context context) {
        return new SystemInfoTask(context);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() {
        return DeviceInfoProvider.collectSystemInfo(this.context);
    }
}
