/*
 * Stand-in for the registrant the Flutter tool generates from the Dart packages' plugins. Those
 * plugins are not part of this build, so there is nothing to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
