// Plain stand-in for the Ocean Engine (Douyin ads) attribution SDK (an ad service, not served):
// it reports nothing to any server; started once, it logs the user id and each event it is
// handed under the tag "AppLog", and drops events before it is started.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;
import org.json.JSONObject;

public final class AppLog {
  private static final String TAG = "AppLog";
  private static InitConfig config;

  private AppLog() {}

  public static void init(Context context, InitConfig initConfig) {
    config = initConfig;
    Log.i(TAG, "init appId=" + initConfig.getAppId() + " channel=" + initConfig.getChannel());
  }

  public static void setUserUniqueID(String id) {
    if (config != null) {
      Log.i(TAG, "user " + id);
    }
  }

  public static void onEventV3(String event, JSONObject params) {
    if (config != null) {
      Log.i(TAG, "event " + event + " " + params);
    }
  }
}
