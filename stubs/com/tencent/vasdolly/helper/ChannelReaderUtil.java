// Stand-in for VasDolly's channel reader (not served): reads the channel that packaging wrote
// into the installed APK's zip comment; null when the APK holds none.
package com.tencent.vasdolly.helper;

import android.content.Context;
import java.io.File;
import java.util.zip.ZipFile;

public final class ChannelReaderUtil {
  private ChannelReaderUtil() {}

  public static String getChannel(Context context) {
    File apk = new File(context.getApplicationInfo().sourceDir == null ? "" : context.getApplicationInfo().sourceDir);
    if (!apk.isFile()) {
      return null;
    }
    try (ZipFile zip = new ZipFile(apk)) {
      String comment = zip.getComment();
      return comment == null || comment.trim().isEmpty() ? null : comment.trim();
    } catch (Exception e) {
      return null;
    }
  }
}
