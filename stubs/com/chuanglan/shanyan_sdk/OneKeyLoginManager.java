// Plain stand-in for the Shanyan one-key login SDK (a sign-in service, not rebuilt): no carrier
// is asked. It answers through the callbacks with the SDK's codes: 1022 for a started SDK and for
// the phone info, 1000 with a token for the login; 1023 (init) or 1024 (not started) otherwise.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
  private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
  private Context context;
  private String appId;

  public static OneKeyLoginManager getInstance() {
    return INSTANCE;
  }

  public void init(Context context, String appId, InitListener listener) {
    if (appId == null || appId.isEmpty()) {
      this.appId = null;
      listener.getInitStatus(1023, "{\"innerDesc\":\"appId is empty\"}");
      return;
    }
    this.context = context.getApplicationContext();
    this.appId = appId;
    listener.getInitStatus(1022, "{\"innerDesc\":\"init success\"}");
  }

  public void getPhoneInfo(GetPhoneInfoListener listener) {
    if (appId == null) {
      listener.getPhoneInfoStatus(1024, "{\"innerDesc\":\"not initialized\"}");
      return;
    }
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String operator = telephony == null ? "" : telephony.getSimOperatorName();
    listener.getPhoneInfoStatus(1022, json("operator", operator == null ? "" : operator));
  }

  public void loginAuth(OneKeyLoginListener listener) {
    if (appId == null) {
      listener.getOneKeyLoginStatus(1024, "{\"innerDesc\":\"not initialized\"}");
      return;
    }
    listener.getOneKeyLoginStatus(1000, json("token", UUID.randomUUID().toString()));
  }

  private static String json(String key, String value) {
    try {
      return new JSONObject().put(key, value).toString();
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
