// Stand-in for link_kit's callback activity (the Flutter plug-in is not served): a deep link
// reaches the launcher with the original intent in an extra, which extraCallback reads back.
package io.github.v7lin.link_kit;

import android.app.Activity;
import android.content.Intent;

public class LinkCallbackActivity extends Activity {
  public static final String KEY_CALLBACK = "link_kit.callback";

  public static Intent extraCallback(Intent intent) {
    return intent.getParcelableExtra(KEY_CALLBACK);
  }
}
