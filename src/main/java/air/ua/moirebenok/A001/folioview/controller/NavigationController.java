package air.ua.moirebenok.A001.folioview.controller;

import air.ua.moirebenok.A001.LibraryActivity;
import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.folioview.FolioActivity;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.ScrollPosition;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ExternalIntentHandler;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Follows the reader's links, and keeps the positions left by navto links so the reader can go
 * back to them. The saved positions belong to the current folio.
 */
@Singleton
public class NavigationController {
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;
    private final ModificationKey _key;
    private final ExternalIntentHandler _externalIntentHandler;
    private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();
    private Folio _folio = null;

    @Inject
    public NavigationController(SignalFactory signalFactory, ModificationKey key, ExternalIntentHandler externalIntentHandler) {
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
        _key = key;
        _externalIntentHandler = externalIntentHandler;
    }

    /** Another folio starts with no saved positions. */
    public void setCurrentFolio(Folio folio) {
        if (folio != _folio) {
            _savedPositions.clear();
            _folio = folio;
        }
    }

    /** navto://articleId[#anchor]: saves the current position, then moves to that article. */
    public void handleNavToUri(Uri uri) {
        Article article = (Article) _folio.getPartsMap().get(uri.getAuthority());
        if (article == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s in folio %s", uri, _folio.getId());
            return;
        }
        _savedPositions.push(_folio.getScrollPosition());
        _newPositionSavedSignal.dispatch(null);
        if (uri.getFragment() != null) {
            article.setNamedAnchor(_key, uri.getFragment());
        }
        _folio.setScrollPosition(_key, new ScrollPosition(_folio.getArticles().indexOf(article)));
    }

    /** goto://folioId: that library folio in the reader. */
    public void handleGoToUri(Uri uri) {
        Activity activity = getCurrentActivity(uri);
        if (activity != null) {
            Intent intent = new Intent(activity, FolioActivity.class);
            intent.putExtra("folioId", uri.getAuthority());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * In the app: a dialog holding a web view of the URI; else whatever outside the app opens it.
     * File URIs (links into the folio's HTMLResources) cannot be handed outside, so open in the app.
     */
    public void handleUri(Uri uri, boolean openInApp) {
        if (!openInApp && !"file".equals(uri.getScheme())) {
            _externalIntentHandler.openUri(uri);
            return;
        }
        Activity activity = getCurrentActivity(uri);
        if (activity != null) {
            final WebView webView = new WebView(activity);
            webView.setWebViewClient(new WebViewClient());
            // For the file URIs of the folio's HTMLResources.
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl(uri.toString());
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(webView);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    webView.destroy();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    /** Moves back to the last saved position and drops it. */
    public void goToLastSavedPosition() {
        if (!_savedPositions.isEmpty()) {
            _folio.setScrollPosition(_key, _savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    /** Back to the library, ending the reader. */
    public void gotoLibrary() {
        Activity activity = getCurrentActivity(null);
        if (activity != null) {
            Intent intent = new Intent(activity, LibraryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private Activity getCurrentActivity(Uri uri) {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Cannot navigate to %s because the currentActivity is null", uri == null ? "the library" : uri);
        }
        return activity;
    }
}
