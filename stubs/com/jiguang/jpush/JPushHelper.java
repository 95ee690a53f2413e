// Plain stand-in for the JPush Flutter plug-in's helper (the push SDK is not served): keeps the
// context it is handed once the push SDK may start.
package com.jiguang.jpush;

import android.content.Context;

public class JPushHelper {
  private static final JPushHelper INSTANCE = new JPushHelper();
  private Context context;

  public static JPushHelper getInstance() {
    return INSTANCE;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
