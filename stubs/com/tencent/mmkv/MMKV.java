// Stand-in for MMKV (its AAR carries only Android-ABI native libraries, which a JVM can't load):
// a small working key-value store with the members the app calls, its values kept for real in
// the SharedPreferences of the context last handed to initialize, one file per MMKV id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
  public static final int SINGLE_PROCESS_MODE = 1;
  public static final int MULTI_PROCESS_MODE = 2;

  private static Context appContext;
  private final String name;

  private MMKV(String mmapID) {
    this.name = "mmkv_" + mmapID;
  }

  private SharedPreferences preferences() {
    return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /** Returns the root folder of the store, as MMKV does. */
  public static String initialize(Context context) {
    appContext = context.getApplicationContext();
    return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
  }

  public static MMKV mmkvWithID(String mmapID, int mode) {
    if (appContext == null) {
      throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }
    return new MMKV(mmapID);
  }

  public boolean encode(String key, boolean value) {
    return preferences().edit().putBoolean(key, value).commit();
  }

  public boolean encode(String key, long value) {
    return preferences().edit().putLong(key, value).commit();
  }

  public boolean decodeBool(String key, boolean defaultValue) {
    return preferences().getBoolean(key, defaultValue);
  }

  public long decodeLong(String key, long defaultValue) {
    return preferences().getLong(key, defaultValue);
  }
}
