/*
 * Captures a Context, ConnectivityManager and WifiManager at creation and forwards all three to
 * DeviceInfoProvider.getNetworkInfo each time invoke() runs, returning whatever it yields. Nothing
 * is cached here, so every call goes to the provider again. A null manager given to create()
 * reaches the provider as is.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

final class NetworkHandler implements Invocation.Handler {

  private Context             context;

  private ConnectivityManager connectivityManager;

  private WifiManager         wifiManager;

  private NetworkHandler(Context context, ConnectivityManager connectivityManager,
      WifiManager wifiManager) {
    this.context = context;
    this.connectivityManager = connectivityManager;
    this.wifiManager = wifiManager;
  }

  static NetworkHandler create(Context context, ConnectivityManager connectivityManager,
      WifiManager wifiManager) {
    return new NetworkHandler(context, connectivityManager, wifiManager);
  }

  @Override
  public final Object invoke() {
    return DeviceInfoProvider.getNetworkInfo(context, connectivityManager, wifiManager);
  }
}
