package cn.zenbedex.android.shell.loader;

import android.content.Context;

import cn.zenbedex.android.archive.zip.EnvHelper;
import cn.zenbedex.android.executor.shellutil.InfoLoaderHelper;

public final class ShellInfo {
  public static String getAltInfo(Context context) {
    // A null context returns null before EnvHelper is touched.
    if (context == null) {
      return null;
    }
    EnvHelper.getAltInfo(context, decrypt("761d1611010d090f010100", 7));
    return getValue(context, EnvHelper.getAltValue(decrypt("564d141352585156470419501443", 87)));
  }

  /**
   * Same lookup as the others, so an empty stored value also comes back as null.
   */
  public static String getAltValue(Context context, String key) {
    return getValue(context, key);
  }

  public static String getInfo(Context context) {
    // A null context returns null before EnvHelper is touched.
    if (context == null) {
      return null;
    }
    EnvHelper.getAltInfo(context, decrypt("7638333424282c2a242425", 34));
    return getValue(context, EnvHelper.getAltValue(decrypt("760e0502121e1a1c121213", 20)));
  }

  // Hex-decodes the input, then undoes a chained XOR keyed by the given value.
  private static String decrypt(String encoded, int key) {
    try {
      int length = encoded.length() / 2;
      char[] chars = encoded.toCharArray();
      byte[] bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int offset = index << 1;
        int high = "0123456789abcdef".indexOf(chars[offset]) << 4;
        bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[offset + 1]) | high);
      }
      // This mask differs from the one in PermissionChecker, for example 7 ^ 10 = 13. Strings
      // encoded for one class do not decode in the other.
      byte mask = (byte) (key ^ 10);
      // An empty input makes bytes[0] throw, and the catch returns "".
      byte current = (byte) (bytes[0] ^ 34);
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

  private static String getValue(Context context, String key) {
    String value = InfoLoaderHelper.getValue(context, key, "");
    // An empty stored value becomes null, so callers cannot tell an empty value from a missing
    // one.
    return "".equals(value) ? null : value;
  }
}
