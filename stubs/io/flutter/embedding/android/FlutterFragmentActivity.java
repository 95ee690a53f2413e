// Stand-in for the Flutter embedding's FlutterFragmentActivity (the Flutter engine is a host, not
// served): creates one engine, attaches it to this activity, and lets the app configure it; the
// default configuration registers the app's plug-ins through GeneratedPluginRegistrant, found by
// reflection as Flutter does.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
  private static final String TAG = "FlutterFragmentActivity";
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    flutterEngine.attachToActivity(this);
    configureFlutterEngine(flutterEngine);
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    try {
      Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
          .getMethod("registerWith", FlutterEngine.class)
          .invoke(null, flutterEngine);
    } catch (Exception e) {
      Log.w(TAG, "GeneratedPluginRegistrant not registered", e);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (flutterEngine != null) {
      flutterEngine.onNewIntent(intent);
    }
  }

  @Override
  protected void onDestroy() {
    if (flutterEngine != null) {
      flutterEngine.destroy();
      flutterEngine = null;
    }
    super.onDestroy();
  }
}
