/*
 * Wraps a Context so that each invoke() call returns DeviceInfoProvider.getContextInfo for it;
 * create() is the only way to build one.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;

final class ContextHandler implements Invocation.Handler {

  private final Context context;

  private ContextHandler(Context context) {
    this.context = context;
  }

  static ContextHandler create(Context context) {
    return new ContextHandler(context);
  }

  @Override
  public final Object invoke() {
    return DeviceInfoProvider.getContextInfo(context);
  }
}
