package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class NetworkOperatorReader implements TelephonyCollector.ValueReader {
  private TelephonyManager telephonyManager;

  NetworkOperatorReader(TelephonyManager manager) {
    this.telephonyManager = manager;
  }

  @Override
  public final Object get() {
    // Reads fresh from the stored TelephonyManager on every call; nothing is cached between calls.
    return ShadowPrivacy.getNetworkOperator(this.telephonyManager);
  }
}
