// Stand-in for the Flutter embedding's PluginRegistry listeners (the Flutter engine is a host).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
  interface NewIntentListener {
    boolean onNewIntent(Intent intent);
  }
}
