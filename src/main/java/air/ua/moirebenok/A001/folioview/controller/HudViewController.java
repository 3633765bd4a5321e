package air.ua.moirebenok.A001.folioview.controller;

import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.ActionBar;
import android.app.Activity;

/**
 * The HUD is the activity's action bar: the folio's title, home as up (to the library) and the
 * reader's menu.
 */
public class HudViewController {
    private static final long HUD_HIDE_DELAY_MS = 3000;

    private final ActionBar _actionBar;
    private final ThreadUtils _threadUtils;
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils) {
        _threadUtils = threadUtils;
        _actionBar = activity.getActionBar();
        _actionBar.setTitle(folio.getMagazineTitle());
        _actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideHud() {
        _actionBar.hide();
    }

    public void showHud() {
        _actionBar.show();
    }

    public boolean hudIsVisible() {
        return _actionBar.isShowing();
    }

    /** Hides the HUD after a few seconds; a new start replaces a pending one. */
    public void startHudTimer() {
        _threadUtils.postOnUiThread(_hideRunnable, HUD_HIDE_DELAY_MS, true);
    }
}
