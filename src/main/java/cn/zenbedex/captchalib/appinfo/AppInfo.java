/*
 * Holds app details in static fields that init fills from a Context: the caller's expected package
 * and secret, the running package name and its version name. getStatus and isPackageMatch compare
 * the expected package with the real one. Until init runs, the expected package stays empty, so
 * both report a mismatch. Getters return the stored values as they stand, while getAbis reads the
 * device ABI list again on each call.
 */
package cn.zenbedex.captchalib.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

/**
 * 获取应用信息
 */
public class AppInfo {
    /**
     * 状态码 "1"：包名一致，"2"：包名不一致
     */
    private final static int STATUS_OK = 1;
    private final static int STATUS_MISMATCH = 2;

    /**
     * 调用方传入的包名，用于与当前应用包名比对
     */
    private static String expectedPackage = "";
    private static String packageName = "";
    private static String secret = "";
    private static String versionName = "";

    public static void init(Context context, String expectedPackage, String secret) {
        AppInfo.secret = secret;
        AppInfo.expectedPackage = expectedPackage;
        packageName = context.getPackageName();
        try {
            // If the lookup throws NameNotFoundException, versionName keeps its previous value
            // (empty on the first call) and init still completes.
            versionName = ShadowPrivacy.getPackageInfo(context.getPackageManager(), packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getStatus() {
        if (isPackageMatch()) {
            return STATUS_OK;
        } else {
            return STATUS_MISMATCH;
        }
    }

    public static boolean isPackageMatch() {
        // An empty or null expected package never matches, even when the real package name is
        // empty too.
        return !TextUtils.isEmpty(expectedPackage) && expectedPackage.equals(packageName);
    }

    public static String getExpectedPackage() {
        return expectedPackage;
    }

    public static String getSecret() {
        return secret;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAbis() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }
}
