// Plain stand-in for JCore's collection switch (the push SDK is not served): keeps whether the
// SDK may collect device data.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
  private static volatile boolean auth = true;

  private JCollectionAuth() {}

  public static void setAuth(Context context, boolean isAuth) {
    auth = isAuth;
  }

  public static boolean getAuth(Context context) {
    return auth;
  }
}
