// Stand-in for the view of the maker's custom Flutter engine build (io.flutter.view.FlutterTextureView,
// which no registry serves): the view a Flutter page draws into. This build carries no engine, so
// nothing is rendered; like the engine's view, it tells its FirstFrameListeners once its first
// frame has been drawn (after its first draw pass).
package io.flutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FlutterTextureView extends View {

    /** Told once the view has drawn its first frame. */
    public interface FirstFrameListener {
        void onFirstFrame();
    }

    private final List<FirstFrameListener> firstFrameListeners = new ArrayList<>();
    private boolean firstFrameDrawn;

    public FlutterTextureView(Context context) {
        super(context);
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    public void removeFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.remove(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (firstFrameDrawn) {
            return;
        }
        firstFrameDrawn = true;
        // After the draw pass, as the engine reports a frame once it is on screen.
        post(() -> {
            for (FirstFrameListener listener : new ArrayList<>(firstFrameListeners)) {
                listener.onFirstFrame();
            }
        });
    }
}
