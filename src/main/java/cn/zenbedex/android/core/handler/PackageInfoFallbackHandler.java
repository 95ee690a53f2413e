/*
 * Returns from invoke() the PackageInfo of the context's own package, looked up through
 * ShadowPrivacy with the package manager of the given context itself.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.zenbedex.android.shell.inter.InvokeHandler;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class PackageInfoFallbackHandler implements InvokeHandler {

  private Context context;

  PackageInfoFallbackHandler(Context context) {
    this.context = context;
  }

  private PackageInfo getPackageInfo() {
    // Any exception from the lookup is swallowed and turned into null, so callers of invoke() must
    // accept null.
    try {
      return ShadowPrivacy.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0);
    } catch (Exception ignore) {
      return null;
    }
  }

  @Override
  public final Object invoke() {
    return getPackageInfo();
  }
}
