/*
 * Holds a Context and a LocationManager taken at creation. Each invoke() passes both to
 * DeviceInfoProvider.getLocationInfo and returns its result unchanged. The private constructor
 * leaves create() as the only entry point.
 */
package cn.zenbedex.android.core.handler;

import android.content.Context;
import android.location.LocationManager;

final class LocationHandler implements Invocation.Handler {

  private final Context         context;

  private final LocationManager locationManager;

  private LocationHandler(Context context, LocationManager locationManager) {
    this.context = context;
    this.locationManager = locationManager;
  }

  static LocationHandler create(Context context, LocationManager locationManager) {
    return new LocationHandler(context, locationManager);
  }

  @Override
  public final Object invoke() {
    return DeviceInfoProvider.getLocationInfo(context, locationManager);
  }
}
