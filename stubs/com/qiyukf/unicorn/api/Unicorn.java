// Plain stand-in for the Qiyu customer-service SDK (a chat service, not rebuilt): no chat page
// opens; it keeps the user and logs each call under the tag "Unicorn".
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public final class Unicorn {
  private static final String TAG = "Unicorn";
  private static YSFUserInfo userInfo;

  private Unicorn() {}

  public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
    Log.i(TAG, "init " + appKey);
    return true;
  }

  public static void setUserInfo(YSFUserInfo info) {
    userInfo = info;
    Log.i(TAG, "setUserInfo " + info.userId + " " + info.data);
  }

  public static void openServiceActivity(Context context, String title, ConsultSource source) {
    Log.i(TAG, "openServiceActivity " + title + " group=" + source.groupId
        + " user=" + (userInfo == null ? "" : userInfo.userId));
  }

  public static void logout() {
    userInfo = null;
    Log.i(TAG, "logout");
  }
}
