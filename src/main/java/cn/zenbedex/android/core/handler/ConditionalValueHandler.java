package cn.zenbedex.android.core.handler;

import android.content.Context;

import cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask;

final class ConditionalValueHandler implements ServiceTask {
    private int code;
    private final Context context;

    static ConditionalValueHandler create(Context context, int i) {
        return new ConditionalValueHandler(context, i);
    }

    @Override // cn.zenbedex.android.core.handler.ServiceLocator.ServiceTask
    public final Object execute() throws Throwable {
        // Code 121 calls fetchPrimary and code 308 calls fetchDefault. Any other code returns an
        // empty string rather than null.
        int i = this.code;
        return i == 121 ? DeviceInfoProvider.fetchPrimary(this.context) : i == 308 ? DeviceInfoProvider.fetchDefault() : "";
    }

    private ConditionalValueHandler(Context context, int i) {
        this.context = context;
        this.code = i;
    }
}
