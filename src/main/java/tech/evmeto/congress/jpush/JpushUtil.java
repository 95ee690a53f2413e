/*
 * Extracts push-notification payload text from an Intent through one lazily created shared
 * instance. It returns the text only when it contains all four expected keys, and otherwise
 * returns an empty string.
 */
package tech.evmeto.congress.jpush;

import android.content.Intent;
import android.text.TextUtils;

public class JpushUtil {
  private static JpushUtil instance;

  private JpushUtil() {}

  public static synchronized JpushUtil getInstance() {
    if (instance == null) {
      instance = new JpushUtil();
    }
    return instance;
  }

  public String getNotificationExtras(Intent intent) {
    if (intent == null) {
      return "";
    }

    String jmsgExtrasString = "";
    if (intent.getExtras() != null) {
      jmsgExtrasString = intent.getExtras().getString("JMessageExtra", "");
    }
    // The data URI is read only when the extra is missing or empty, so the extra wins when both
    // are present.
    if (intent.getData() != null && TextUtils.isEmpty(jmsgExtrasString)) {
      jmsgExtrasString = intent.getData().toString();
    }
    if (jmsgExtrasString.contains("n_extras")
        && jmsgExtrasString.contains("n_title")
        && jmsgExtrasString.contains("n_content")
        && jmsgExtrasString.contains("msg_id")) {
      return jmsgExtrasString;
    }
    return "";
  }
}
