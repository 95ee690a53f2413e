/*
 * Holds the Context given to create and defers DeviceInfoProvider.collectDeviceInfo until execute,
 * so the lookup can be run later through the ServiceTask interface.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

final class DeviceInfoTask implements ServiceTask {
    private final Context context;

    private DeviceInfoTask(Context context) {
        this.context = context;
    }

    static DeviceInfoTask create(Context context) {
        return new DeviceInfoTask(context);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() {
        return DeviceInfoProvider.collectDeviceInfo(this.context);
    }
}
