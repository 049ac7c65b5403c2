// Stand-in for the maker's Flutter route SDK (com.bytedance.routeapp), which no registry serves:
// the base of the pages that show a Flutter route. It makes sure the engine runs (FlutterEngineHolder)
// and shows the page's FlutterTextureView as its content.
package com.bytedance.routeapp;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.view.FlutterTextureView;

public class FlutterRouteActivity extends Activity {
    private FlutterTextureView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngineHolder.obtainEngine(this);
        flutterView = new FlutterTextureView(this);
        setContentView(flutterView);
    }

    public FlutterTextureView getFlutterView() {
        return flutterView;
    }
}
