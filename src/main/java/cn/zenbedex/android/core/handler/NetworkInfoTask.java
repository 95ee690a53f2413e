/*
 * Holds the Context given to create and defers DeviceInfoProvider.collectNetworkInfo until
 * execute, so the lookup can be run later through the ServiceTask interface.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

class NetworkInfoTask implements ServiceTask {
    private final Context context;

    private NetworkInfoTask(Context context) {
        this.context = context;
    }

    static NetworkInfoTask create(Context context) {
        return new NetworkInfoTask(context);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() {
        return DeviceInfoProvider.collectNetworkInfo(this.context);
    }
}
