package cn.zenbedex.android.readphone.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
  static {
    decode("4d1b1e020912195e4a01030b100e140e1215547b16141202141808181a0715020e0717181601091215", 116);
    decode("4d5b5e424952591e0a41434b504e544e5255143b5654524254584d5b535f4e4757585641495255", 52);
  }

  public static boolean checkPermission(Context context) {
    // Checked for this process's own pid and uid.
    return context.checkPermission(decode("4d494c505b404b0c18535159425c465c4047063a5142435d495e41474d5c4a41535357", 38), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
  }

  // Hex-decodes the input, then undoes a chained XOR keyed by the given value.
  private static String decode(String encoded, int key) {
    try {
      // An odd trailing hex digit is dropped, and an empty input makes bytes[0] throw, which
      // returns "".
      int length = encoded.length() / 2;
      char[] chars = encoded.toCharArray();
      byte[] bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int offset = index << 1;
        // Only lowercase hex is accepted; any other character gives indexOf -1 and a wrong byte,
        // not an exception.
        int high = "0123456789abcdef".indexOf(chars[offset]) << 4;
        bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[offset + 1]) | high);
      }
      // The key is used only through this mask, for example 116 ^ 96 = 20.
      byte mask = (byte) (key ^ 96);
      byte current = (byte) (bytes[0] ^ 44);
      bytes[0] = current;
      for (int index = 1; index < length; index++) {
        // Each byte chains off the previous decoded byte, so decoding must run forward from index
        // 0.
        current = (byte) (current ^ bytes[index] ^ mask);
        bytes[index] = current;
      }
      return new String(bytes, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * The level is ignored and the result is always true.
   */
  public static boolean isEnabled(int level) {
    return true;
  }
}
