/*
 * Returns from invoke() the PackageInfo of the context's own package, looked up through
 * ShadowPrivacy with the package manager of the application context rather than of the given
 * context.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.zenbedex.android.shell.inter.InvokeHandler;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class PackageInfoHandler implements InvokeHandler {

  private Context context;

  PackageInfoHandler(Context context) {
    this.context = context;
  }

  private PackageInfo getPackageInfo() {
    try {
      // Any exception, including a null application context, is swallowed and null is returned.
      return ShadowPrivacy.getPackageInfo(context.getApplicationContext().getPackageManager(), context.getPackageName(), 0);
    } catch (Exception ignore) {
      return null;
    }
  }

  @Override
  public final Object invoke() {
    return getPackageInfo();
  }
}
