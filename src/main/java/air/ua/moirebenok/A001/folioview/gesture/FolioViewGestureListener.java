/*
 * Decides whether a tap or double tap fell outside every visible clickable view under the root,
 * and if so forwards it to the registered unhandled listener. The root and the listener are set
 * from outside. Until a listener is set, nothing is forwarded; with no root, every tap counts as
 * unhandled. Single taps use the verdict stored at the down, while double-tap callbacks test each
 * event's own position.
 */
package air.ua.moirebenok.A001.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Passes on the taps that no clickable view under the root takes to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private View _root = null;
    private GestureDetector.OnDoubleTapListener _unhandledListener = null;
    private boolean _downUnhandled = false;

    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    /** Decided at the down: by the time a tap is confirmed, the tap's own action may have changed the views. */
    @Override
    public boolean onDown(MotionEvent event) {
        _downUnhandled = isUnhandled(event);
        // Returning false leaves the down unclaimed, so the detector's onTouchEvent reports it as
        // not handled.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return _downUnhandled && _unhandledListener.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return isUnhandled(event) && _unhandledListener.onDoubleTap(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return isUnhandled(event) && _unhandledListener.onDoubleTapEvent(event);
    }

    private boolean isUnhandled(MotionEvent event) {
        return _unhandledListener != null && !isOnClickableView(_root, event.getRawX(), event.getRawY());
    }

    /**
     * Hit-tests depth first in screen coordinates. A hidden view hides its whole subtree. The
     * right and bottom edges are outside the view (a view at x 0 with width 200 does not hold x
     * 200). A clickable view wins before its children are looked at.
     */
    private static boolean isOnClickableView(View view, float rawX, float rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (rawX < location[0] || rawY < location[1] || rawX >= location[0] + view.getWidth() || rawY >= location[1] + view.getHeight()) {
            return false;
        }
        if (view.isClickable()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isOnClickableView(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
