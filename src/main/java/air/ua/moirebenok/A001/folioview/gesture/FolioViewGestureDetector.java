/*
 * Wraps one app-wide platform GestureDetector, which turns the touch events fed to onTouchEvent
 * into callbacks on the injected listener.
 */
package air.ua.moirebenok.A001.folioview.gesture;

import air.ua.moirebenok.A001.MainApplication;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The reader's gestures, reported to the FolioViewGestureListener. */
@Singleton
public class FolioViewGestureDetector {
    private final GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(FolioViewGestureListener listener) {
        // The main-looper handler makes the detector's delayed callbacks, such as tap
        // confirmation, run on the UI thread.
        _detector = new GestureDetector(MainApplication.getAppContext(), listener, new Handler(Looper.getMainLooper()));
    }

    public boolean onTouchEvent(MotionEvent event) {
        return _detector.onTouchEvent(event);
    }
}
