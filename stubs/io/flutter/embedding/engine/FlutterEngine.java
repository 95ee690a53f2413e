// Stand-in for the Flutter embedding's FlutterEngine (the Flutter engine is a host, not served):
// no Dart VM runs; the engine holds the in-memory messenger (DartExecutor) and the plug-ins added
// to it, which it attaches to itself and to the activity that hosts it.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements PluginRegistry {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private ActivityBinding activityBinding;

  public FlutterEngine(Context context) {
    pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return this;
  }

  @Override
  public void add(FlutterPlugin plugin) {
    if (plugins.containsKey(plugin.getClass())) {
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(pluginBinding);
    if (plugin instanceof ActivityAware && activityBinding != null) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  @Override
  public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.get(pluginClass);
  }

  /**
   * This stub attaches through its own public method, whereas Flutter's engine attaches through
   * getActivityControlSurface().attachToActivity, which is given an app component and a Lifecycle.
   */
  public void attachToActivity(Activity activity) {
    detachFromActivity();
    activityBinding = new ActivityBinding(activity);
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public void detachFromActivity() {
    if (activityBinding == null) {
      return;
    }
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
  }

  /** Hands the activity's new intent to the listeners that plug-ins added, until one takes it. */
  public void onNewIntent(Intent intent) {
    if (activityBinding == null) {
      return;
    }
    for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener :
        new ArrayList<>(activityBinding.newIntentListeners)) {
      if (listener.onNewIntent(intent)) {
        return;
      }
    }
  }

  public void destroy() {
    detachFromActivity();
    for (FlutterPlugin plugin : plugins.values()) {
      plugin.onDetachedFromEngine(pluginBinding);
    }
    plugins.clear();
  }

  /**
   * This binding offers only the activity and new-intent listeners; Flutter's binding also has the
   * lifecycle and listeners for activity results, permission results and saved state.
   */
  private static final class ActivityBinding implements ActivityPluginBinding {
    private final Activity activity;
    private final List<io.flutter.plugin.common.PluginRegistry.NewIntentListener>
        newIntentListeners = new ArrayList<>();

    ActivityBinding(Activity activity) {
      this.activity = activity;
    }

    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public void addOnNewIntentListener(
        io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
      newIntentListeners.add(listener);
    }

    @Override
    public void removeOnNewIntentListener(
        io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
      newIntentListeners.remove(listener);
    }
  }
}
