// Stand-in for the Flutter tool's generated plugin registrant (io.flutter.plugins.GeneratedPluginRegistrant),
// which the Flutter build writes for each app from its Dart packages; the app's Flutter module is
// not built here, so it lists no plugins and registers none.
package io.flutter.plugins;

import android.app.Activity;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    /** Registers the app's Flutter plugins with the page: there are none in this build. */
    public static void registerWith(Activity registry) {
    }
}
