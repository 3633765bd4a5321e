package air.ua.moirebenok.A001.folioview.view;

import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The folio's content with a drawer over its left side. Only the left drawer exists, so the
 * gravity arguments are not looked at.
 */
public class FolioDrawerLayout extends FrameLayout {
    private static final int DRAWER_WIDTH_DP = 280;

    private final View _drawer;
    private final FolioViewGestureDetector _gestureDetector;

    public FolioDrawerLayout(Context context, View content, View drawer, FolioViewGestureDetector gestureDetector) {
        super(context);
        _drawer = drawer;
        _gestureDetector = gestureDetector;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int width = (int) (DRAWER_WIDTH_DP * getResources().getDisplayMetrics().density);
        drawer.setVisibility(View.GONE);
        addView(drawer, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public boolean isDrawerOpen(int gravity) {
        return _drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity) {
        _drawer.setVisibility(View.VISIBLE);
    }

    public void closeDrawer(int gravity) {
        _drawer.setVisibility(View.GONE);
    }

    /**
     * Touches a child takes never reach the activity's onTouchEvent, so they are given to the folio
     * gestures here; the others get there through the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (handled) {
            _gestureDetector.onTouchEvent(event);
        }
        return handled;
    }
}
