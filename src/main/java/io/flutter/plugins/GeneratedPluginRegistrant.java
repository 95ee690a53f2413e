/*
 * Adds the app's one plug-in to a FlutterEngine's plug-in registry.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/** Registers the Flutter plug-ins that this app carries with the engine. */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    // Any exception from constructing or adding the plug-in is logged, not rethrown, so
    // registerWith returns normally.
    try {
      flutterEngine.getPlugins().add(new tech.evmeto.echo_post_template.EchoPostTemplatePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin echo_post_template, tech.evmeto.echo_post_template.EchoPostTemplatePlugin", e);
    }
  }
}
