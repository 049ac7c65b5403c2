// Stand-in for the maker's custom Flutter engine build (io.flutter.embedding.engine.FlutterEngine),
// which no registry serves: the engine that runs the app's Dart code. This build carries no engine;
// an instance only stands for one being started (it runs no Dart code).
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngine {
    public FlutterEngine(Context context) {
    }
}
