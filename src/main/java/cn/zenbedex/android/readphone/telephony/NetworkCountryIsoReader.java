package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class NetworkCountryIsoReader implements TelephonyCollector.ValueReader {
  private TelephonyManager telephonyManager;

  NetworkCountryIsoReader(TelephonyManager manager) {
    this.telephonyManager = manager;
  }

  @Override
  public final Object get() {
    // Reads fresh from the stored TelephonyManager on every call; nothing is cached between calls.
    return ShadowPrivacy.getNetworkCountryIso(this.telephonyManager);
  }
}
