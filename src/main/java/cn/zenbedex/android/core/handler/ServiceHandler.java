/*
 * Wraps a Context so that each invoke() call returns DeviceInfoProvider.getServices for it;
 * create() is the only way to build one.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

final class ServiceHandler implements Invocation.Handler {

  private final Context context;

  private ServiceHandler(Context context) {
    this.context = context;
  }

  static ServiceHandler create(Context context) {
    return new ServiceHandler(context);
  }

  @Override
  public final Object invoke() {
    return DeviceInfoProvider.getServices(context);
  }
}
