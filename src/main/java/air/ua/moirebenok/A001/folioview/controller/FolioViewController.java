/*
 * Builds the reader's main view: a drawer layout whose content frame shows one ArticleView and
 * whose drawer lists the article titles. Choosing a title goes through the navigation controller
 * as a navto link, which changes the folio's scroll position. The folio's changed signal then
 * makes this controller rebuild the article view on the UI thread. onDestroy must be called to
 * stop listening and to destroy the current article view.
 */
package air.ua.moirebenok.A001.folioview.controller;

import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector;
import air.ua.moirebenok.A001.folioview.view.ArticleView;
import air.ua.moirebenok.A001.folioview.view.FolioDrawerLayout;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.PropertyChange;
import air.ua.moirebenok.A001.model.ScrollPosition;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The folio's view: the article at the folio's scroll position, and the table of contents in the
 * drawer. It follows the folio's scroll position.
 */
public class FolioViewController {
    private final Folio _folio;
    private final Activity _activity;
    private final ThreadUtils _threadUtils;
    private final FrameLayout _articleFrame;
    private final FolioDrawerLayout _view;
    /**
     * Null before the first article is shown and after onDestroy.
     */
    private ArticleView _articleView = null;

    private final Runnable _showFocusedArticle = new Runnable() {
        @Override
        public void run() {
            showArticle(getFocusedIndex());
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            for (PropertyChange<Folio> change : changes) {
                if ("scrollPosition".equals(change.getPropertyName())) {
                    // The signal can be dispatched on any thread, so the rebuild is posted to the
                    // UI thread.
                    _threadUtils.runOnUiThread(_showFocusedArticle);
                    // break gives one rebuild per dispatch, even when several changes name the
                    // scroll position.
                    break;
                }
            }
        }
    };

    FolioViewController(Folio folio, Activity activity, final NavigationController navigationController, FolioViewGestureDetector gestureDetector, ThreadUtils threadUtils) {
        _folio = folio;
        _activity = activity;
        _threadUtils = threadUtils;

        // Titles are taken once, here. A clicked position is used as an index into the folio's
        // article list, which has the same order.
        final List<String> titles = new ArrayList<String>();
        for (Article article : folio.getArticles()) {
            titles.add(article.getTitle());
        }
        ListView toc = new ListView(activity);
        toc.setBackgroundColor(Color.WHITE);
        toc.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // _view is set before any click can arrive, so it is not null here.
                _view.closeDrawer(Gravity.LEFT);
                // Encoding the id keeps characters such as # or / from being read as a fragment or
                // path, so the whole id arrives as the URI's authority.
                navigationController.handleNavToUri(Uri.parse("navto://" + Uri.encode(_folio.getArticles().get(position).getId())));
            }
        });

        _articleFrame = new FrameLayout(activity);
        _view = new FolioDrawerLayout(activity, _articleFrame, toc, gestureDetector);
        // The handler is added before the first showArticle, so every later position change is
        // followed.
        folio.getChangedSignal().add(_folioChangedHandler);
        showArticle(getFocusedIndex());
    }

    public View getView() {
        return _view;
    }

    public void onDestroy() {
        // Removing the handler means later folio changes no longer rebuild the view.
        _folio.getChangedSignal().remove(_folioChangedHandler);
        if (_articleView != null) {
            _articleView.destroy();
            _articleView = null;
        }
    }

    /** At the beginning of a right-bound folio this is its last article. */
    private int getFocusedIndex() {
        ScrollPosition position = _folio.getScrollPosition();
        if (position.equals(ScrollPosition.BEGINNING)) {
            // E.g. a right-bound folio of five articles starts at index 4.
            return _folio.isRightBinding() ? _folio.getArticles().size() - 1 : 0;
        }
        return position.getFocusIndex();
    }

    /** Rebuilds the article even when it is the one shown, so that a new named anchor applies. */
    private void showArticle(int index) {
        if (_articleView != null) {
            // The old view is detached and destroyed before its replacement is added, so the frame
            // holds one article view at a time.
            _articleFrame.removeView(_articleView);
            _articleView.destroy();
        }
        _articleView = new ArticleView(_activity, _folio.getArticles().get(index));
        _articleFrame.addView(_articleView);
    }
}
