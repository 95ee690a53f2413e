/*
 * Holds a name and a timestamp, set once in the constructor and read through getters. toString()
 * joins the timestamp, a string decoded on every call, and the name, in that order.
 */
package cn.zenbedex.android.core.model;

public final class CacheStore {

  private String name;
  private long   timestamp;

  public CacheStore(String name, long timestamp) {
    this.name = name;
    this.timestamp = timestamp;
  }

  // Turns an obfuscated hex string back into text
  private static String decode(String encoded, int key) {
    try {
      // Each pair of hex digits becomes one byte, high digit first. An odd trailing character is
      // dropped, and an uppercase digit makes indexOf return -1, which corrupts the byte.
      int length = encoded.length() / 2;
      char[] chars = encoded.toCharArray();
      byte[] bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int pos = index << 1;
        int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
        bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
      }
      byte current = (byte) (bytes[0] ^ 0x4e);
      bytes[0] = current;
      // Each byte is XORed with the previous already-decoded byte, so bytes must be processed
      // strictly in order.
      for (int index = 1; index < length; index++) {
        current = (byte) (current ^ bytes[index] ^ 0x63);
        bytes[index] = current;
      }
      return new String(bytes, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final String getName() {
    return name;
  }

  @Override public final String toString() {
    return timestamp + decode("6a63", 116) + name;
  }
}
