// Plain stand-in for the MSA device-id SDK (a device service, not served): answers through the
// listener at once with this device's ids, an OAID made once per install and kept in the app's
// SharedPreferences.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import java.util.UUID;

public final class MdidSdkHelper {
  private MdidSdkHelper() {}

  public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
    SharedPreferences preferences =
        context.getSharedPreferences("msa_device_id", Context.MODE_PRIVATE);
    String oaid = preferences.getString("oaid", null);
    if (oaid == null) {
      oaid = UUID.randomUUID().toString();
      preferences.edit().putString("oaid", oaid).apply();
    }
    final String id = oaid;
    listener.OnSupport(
        true,
        new IdSupplier() {
          public String getOAID() {
            return id;
          }

          public String getVAID() {
            return "";
          }

          public String getAAID() {
            return "";
          }
        });
    return 0;
  }
}
