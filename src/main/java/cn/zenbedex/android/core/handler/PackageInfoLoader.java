/*
 * Looks up the PackageInfo of the package named at construction through
 * ShadowPrivacy.getPackageInfo when invoked as an InvokeHandler, passing flags 0 so no optional
 * sections are requested.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.zenbedex.android.shell.inter.InvokeHandler;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class PackageInfoLoader implements InvokeHandler {
    private Context context;
    private String packageName;

    PackageInfoLoader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override // cn.zenbedex.android.shell.inter.InvokeHandler
    public final Object invoke() {
        return loadPackageInfo();
    }

    private PackageInfo loadPackageInfo() {
        try {
            return ShadowPrivacy.getPackageInfo(this.context.getPackageManager(), this.packageName, 0);
        } catch (Exception unused) {
            return null;
        }
    }
}
