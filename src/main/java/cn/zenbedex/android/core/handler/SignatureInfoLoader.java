/*
 * Fetches the PackageInfo of the package named at construction, including its signatures, through
 * ShadowPrivacy when invoked as an InvokeHandler; invoke just forwards to the private loader.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenbedex.android.shell.inter.InvokeHandler;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class SignatureInfoLoader implements InvokeHandler {
    private Context context;
    private String packageName;

    SignatureInfoLoader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override // cn.zenbedex.android.shell.inter.InvokeHandler
    public final Object invoke() {
        // The declared type is Object to match InvokeHandler, but the value is either a
        // PackageInfo or null.
        return loadPackageInfo();
    }

    private PackageInfo loadPackageInfo() {
        try {
            // GET_SIGNATURES makes the result carry signatures. Any exception is returned as null.
            return ShadowPrivacy.getPackageInfo(this.context.getPackageManager(), this.packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception unused) {
            return null;
        }
    }
}
