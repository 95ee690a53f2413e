package cn.zenbedex.mobrisk.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

/**
 * Cached reader for the app's versionName.
 */
public class AppVersionReader {

    /**
     * Read-once volatile backing store. Written under the double-checked lock
     * in {@link #getVersionName(Context)}.
     */
    private static volatile String cachedVersionName;

    /**
     * Returns the {@code versionName} of the package named by the given
     * context, serving subsequent calls from an in-process cache.
     * <p>
     * Returns an empty string on any failure (package not found, missing
     * versionName, or PackageManager throwing).
     *
     * @param context any Context; {@code context.getPackageName()} drives the
     *                lookup
     * @return the app's versionName, never {@code null}
     */
    public static String getVersionName(Context context) {
        if (cachedVersionName == null) {
            synchronized (AppVersionReader.class) {
                try {
                    PackageManager pm = ContextHolder.getContext().getPackageManager();
                    PackageInfo packageInfo = ShadowPrivacy.getPackageInfo(pm,context.getPackageName(), 0);
                    if (packageInfo != null && cachedVersionName == null) {
                        cachedVersionName = packageInfo.versionName;
                    }
                } catch (Throwable ignored) {
                    // leave cachedVersionName null so a later call retries.
                }
            }
        }
        return TextUtils.isEmpty(cachedVersionName) ? "" : cachedVersionName;
    }
}
