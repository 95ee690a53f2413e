/*
 * Keeps one shared receiver, held in Holder, that tracks the current network type. It notifies
 * each added Listener when the network is available again on a different type after the previous
 * type was mobile. register() subscribes that instance for one broadcast action under a broadcast
 * permission and replays any sticky intent at once to set the starting type. unregister() removes
 * the subscription. addListener() appends to the same instance's list that onReceive() walks.
 */
package cn.zenbedex.android.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.zenbedex.android.cache.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化监听器
 */
public final class NetworkReceiver extends BroadcastReceiver {
  private List    listeners;
  /**
   * Type recorded at the last handled broadcast. It starts at -1, so the first broadcast only
   * records a type and never notifies, because -1 is not TYPE_MOBILE.
   */
  private int     lastType;
  /**
   * This is static, set by register() and cleared by unregister(), so unregister() is a no-op
   * unless register() has run since the last unregister().
   */
  private static boolean registered;

  public interface Listener {
    void onChanged();
  }

  public NetworkReceiver() {
    lastType = -1;
    listeners = new ArrayList();
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      if (intent == null ||
          !decode("15707569627972353f746e2532737e7f3f12737e7f74796862606062727963747670767d", 83).equals(intent.getAction())) {
        return;
      }

      // Example: lastType is TYPE_MOBILE, type is TYPE_WIFI and the network is available, so
      // listeners fire and lastType becomes TYPE_WIFI. A change away from any other type only
      // updates lastType.
      int type = NetworkMonitor.getNetworkType(context);
      if (lastType != type) {
        if (NetworkMonitor.isNetworkAvailable(context)) {
          if (lastType == ConnectivityManager.TYPE_MOBILE) {
            for (Object listener : listeners) {
              Listener listener1 = (Listener) listener;
              if (listener1 != null) {
                listener1.onChanged();
              }
            }
          }
        }
        // Updated whether or not listeners ran, so a change seen while offline still moves
        // lastType.
        lastType = type;
      }
    } catch (Throwable ignore) {
    }
  }

  /**
   * Acts only when the static flag shows register() ran. The listener list and lastType are kept
   * for a later register().
   */
  public static void unregister(Context context) {
    if (registered) {
      context.unregisterReceiver(Holder.INSTANCE);
      registered = false;
    }
  }

  // Turns an obfuscated hex string back into text
  private static String decode(String encoded, int key) {
    try {
      int length = encoded.length() / 2;
      char[] chars = encoded.toCharArray();
      byte[] bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int pos = index << 1;
        int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
        bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
      }
      // The hex step matches CacheStore's. Here, though, later bytes are XORed with a mask derived
      // from key, and the first byte uses its own constant.
      byte mask = (byte) (key ^ 0x2c);
      byte current = (byte) (bytes[0] ^ 0x74);
      bytes[0] = current;
      for (int index = 1; index < length; index++) {
        current = (byte) (current ^ bytes[index] ^ mask);
        bytes[index] = current;
      }
      return new String(bytes, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static void register(Context context) {
    IntentFilter intentFilter = new IntentFilter(
        decode("1532372b203b30777d362c6770313c3d7d50313c3d363b2a20222220303b21363432343f", 17));

    // The third argument is a permission the broadcaster must hold. The return value is the
    // current sticky broadcast for the filter, if any. Feeding it to onReceive sets lastType from
    // the present network before any real change arrives.
    Intent intent = context.registerReceiver(Holder.INSTANCE, intentFilter,
        decode("177977362b60626a716f756f7374353965687b70727767722f2f65", 89), null);
    if (intent != null) {
      Holder.INSTANCE.onReceive(context, intent);
    }
    registered = true;
  }

  public static void addListener(Listener listener) {
    if (listener != null) {
      // contains() compares with equals(), so a listener equal to one already present is not added
      // twice.
      boolean contains = Holder.INSTANCE.listeners.contains(listener);
      if (!contains) {
        Holder.INSTANCE.listeners.add(listener);
      }
    }
  }

  /**
   * Class-holder idiom: INSTANCE is created on first use of Holder, and class initialisation
   * guarantees this happens once.
   */
  final static class Holder {
    private static final NetworkReceiver INSTANCE = new NetworkReceiver();
  }
}
