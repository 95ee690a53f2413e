/*
 * Wraps a Context and an int selector as a ServiceTask whose execute chooses one of two
 * DeviceInfoProvider lookups by that selector.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

final class ConditionalValueHandler implements ServiceTask {
    private int code;
    private final Context context;

    static ConditionalValueHandler create(Context context, int code) {
        return new ConditionalValueHandler(context, code);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() throws Throwable {
        // Code 121 passes the context to fetchPrimary, 308 calls fetchDefault without it, and any
        // other code yields an empty string, never null.
        return this.code == 121 ? DeviceInfoProvider.fetchPrimary(this.context) : this.code == 308 ? DeviceInfoProvider.fetchDefault() : "";
    }

    private ConditionalValueHandler(Context context, int code) {
        this.context = context;
        this.code = code;
    }
}
