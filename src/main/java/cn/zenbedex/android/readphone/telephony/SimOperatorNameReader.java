package cn.zenbedex.android.readphone.telephony;

import android.telephony.TelephonyManager;

import tech.evmeto.archaman.privacy.ShadowPrivacy;

final class SimOperatorNameReader implements TelephonyCollector.ValueReader {
  private TelephonyManager telephonyManager;

  SimOperatorNameReader(TelephonyManager manager) {
    this.telephonyManager = manager;
  }

  @Override
  public final Object get() {
    // Reads fresh from the stored TelephonyManager on every call; nothing is cached between calls.
    return ShadowPrivacy.getSimOperatorName(this.telephonyManager);
  }
}
