// Stand-in for the Flutter embedding's engine plug-in registry (the Flutter engine is a host).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
  void add(FlutterPlugin plugin);

  FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
