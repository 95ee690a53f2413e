/*
 * Wraps a Context so that each invoke() call returns DeviceInfoProvider.getProcessInfo for it;
 * create() is the only way to build one.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

final class ProcessHandler implements Invocation.Handler {

  private final Context context;

  private ProcessHandler(Context context) {
    this.context = context;
  }

  static ProcessHandler create(Context context) {
    return new ProcessHandler(context);
  }

  @Override
  public final Object invoke() {
    return DeviceInfoProvider.getProcessInfo(context);
  }
}
