/*
 * Builds the reader's two view controllers, with a new controller on each call. The folio
 * controller gets the injected navigation controller, gesture detector and thread utils; the HUD
 * controller gets only the thread utils.
 */
package air.ua.moirebenok.A001.folioview.controller;

import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {
    @Inject
    NavigationController _navigationController;
    @Inject
    FolioViewGestureDetector _gestureDetector;
    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory() {
    }

    /**
     * Arguments come activity first here, but folio first in createFolioController.
     */
    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity, _navigationController, _gestureDetector, _threadUtils);
    }
}
