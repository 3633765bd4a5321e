/*
 * Builds and lays out one article's tiles. The constructor listens to the article's change signal
 * and tries to build at once. Building runs once, on the UI thread, after the article is parsed,
 * and then stops listening. Each tile becomes a TileFrame holding its content plus one OverlayView
 * per overlay, each registered with the binding service. A ContentReadyHandler over all contents
 * then shows or hides this view through onShowContent and onHideContent. destroy undoes the
 * registrations and the listening.
 */
package air.ua.moirebenok.A001.folioview.view;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.content.AssetView;
import air.ua.moirebenok.A001.content.ContentFactory;
import air.ua.moirebenok.A001.content.ContentReadyHandler;
import air.ua.moirebenok.A001.content.HtmlAssetView;
import air.ua.moirebenok.A001.content.IContent;
import air.ua.moirebenok.A001.content.LoadPriority;
import air.ua.moirebenok.A001.content.RendererFactory;
import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;
import air.ua.moirebenok.A001.content.overlays.OverlayView;
import air.ua.moirebenok.A001.content.overlays.binding.OverlayBindingActionService;
import air.ua.moirebenok.A001.foliomodel.Overlay;
import air.ua.moirebenok.A001.foliomodel.Tile;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.PropertyChange;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One article: its tiles, built through ContentFactory once the article is parsed, in a vertical
 * scrolling column, each with its overlays over it. Invisible until every tile is ready.
 */
public class ArticleView extends FrameLayout implements ContentReadyHandler.ContentReadyListener
{
    @Inject ContentFactory _contentFactory;
    @Inject RendererFactory _rendererFactory;
    @Inject SignalFactory _signalFactory;
    @Inject ThreadUtils _threadUtils;
    @Inject OverlayBindingActionService _bindingService;

    private final Article _article;
    private final LinearLayout _column;
    /**
     * Holds only the contents actually created; tiles for which the factory returns null are left
     * out.
     */
    private final List<IContent> _contents = new ArrayList<IContent>();
    private final List<OverlayView> _overlayViews = new ArrayList<OverlayView>();
    /**
     * Non-null once built; buildTiles uses it as its built-once marker.
     */
    private ContentReadyHandler _readyHandler = null;
    /**
     * Height from the last measure pass, used by tiles that have no page size.
     */
    private int _pageHeight;
    private boolean _destroyed = false;

    /** Parsing dispatches from its own thread. */
    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    buildTiles();
                }
            });
        }
    };

    public ArticleView(Context context, Article article)
    {
        super(context);
        // Injection must come before buildTiles below, which uses the injected factories.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _column = new LinearLayout(context);
        _column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(_column);
        addView(scrollView);
        setVisibility(INVISIBLE);

        // Listening starts before the first build attempt, so a parse that ends in between still
        // triggers a build. An article that is already parsed is built right away, and the
        // repeated call from the signal returns early.
        article.getChangedSignal().add(_articleChangedHandler);
        buildTiles();
    }

    /** Lets go of the article: its signal, the tiles' readiness, the overlays, the HTML tiles' web views. */
    public void destroy()
    {
        _destroyed = true;
        _article.getChangedSignal().remove(_articleChangedHandler);
        // Null when the article was never built.
        if (_readyHandler != null)
            _readyHandler.setEnabled(false);
        for (OverlayView overlayView : _overlayViews)
        {
            // Each overlay is unregistered from the binding service before its view is destroyed.
            _bindingService.removeOverlay(_article, overlayView);
            overlayView.destroy();
        }
        _overlayViews.clear();
        for (IContent content : _contents)
        {
            // Only HTML tiles get a destroy call here; other contents get none.
            if (content instanceof HtmlAssetView)
                ((HtmlAssetView) content).destroy();
        }
    }

    @Override
    public void onShowContent(Object key)
    {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHideContent(Object key)
    {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Stored before super.onMeasure, because measuring the children inside it reaches
        // TileFrame.onMeasure, which reads this height.
        _pageHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildTiles()
    {
        // Returns early after destroy, after a first build, or while the article is still
        // unparsed. This makes repeated signals and the constructor's call harmless.
        if (_destroyed || _readyHandler != null || !_article.isParsed())
            return;
        // Once parsed, the article is built, so later changes no longer rebuild the tiles.
        _article.getChangedSignal().remove(_articleChangedHandler);

        for (Tile tile : _article.getTiles())
        {
            IContent content = _contentFactory.contentForTile(_article, tile, getContext());
            if (content == null)
                continue;
            TileFrame frame = new TileFrame(tile);
            // The content goes in first, so the overlays added after it draw over it.
            frame.addView((View) content);
            for (Overlay overlay : tile.overlays)
            {
                // An overlay without an image gets a null image view.
                AssetView imageView = overlay.image == null ? null : new AssetView(getContext(), overlay.image,
                        _rendererFactory.rendererForAsset(_article, overlay.image), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
                OverlayView overlayView = new OverlayView(getContext(), _article, overlay, imageView, _bindingService, _threadUtils);
                frame.addView(overlayView);
                _bindingService.addOverlay(overlayView);
                _overlayViews.add(overlayView);
            }
            _column.addView(frame);
            _contents.add(content);
        }
        // Created only after every content is in the list, with this view as its listener.
        _readyHandler = new ContentReadyHandler(_article, _contents, this, IContentLifecycle.ReadyState.READY, _threadUtils);
    }

    /**
     * A tile as wide as the column, as high as its page size gives (a tile without one is as high
     * as the article view), with its overlays placed in page px scaled to that width.
     */
    private class TileFrame extends FrameLayout
    {
        private final Tile _tile;

        TileFrame(Tile tile)
        {
            super(ArticleView.this.getContext());
            _tile = tile;
        }

        private float scale()
        {
            // Frame width over the tile's page width, e.g. 1080 / 768 = 1.40625; 1 when the tile
            // has no width. It reads the measured width, so it is only valid after
            // setMeasuredDimension.
            return _tile.width > 0 ? (float) getMeasuredWidth() / _tile.width : 1f;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Keeps the page's aspect ratio in integer math: width 1080 for a 768 x 1024 tile
            // gives 1080 * 1024 / 768 = 1440.
            int height = _tile.width > 0 && _tile.height > 0 ? width * _tile.height / _tile.width : _pageHeight;
            // Set before scale() is called, because scale() reads the measured width.
            setMeasuredDimension(width, height);
            float scale = scale();
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                if (child instanceof OverlayView)
                {
                    Overlay overlay = ((OverlayView) child).getData();
                    // Overlays get exactly their page size times the scale; any other child, such
                    // as the content, fills the frame.
                    child.measure(MeasureSpec.makeMeasureSpec(Math.round(overlay.width * scale), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(Math.round(overlay.height * scale), MeasureSpec.EXACTLY));
                }
                else
                {
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            float scale = scale();
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                int x = 0;
                int y = 0;
                if (child instanceof OverlayView)
                {
                    // Page position times the scale, e.g. x 100 at scale 1.40625 gives 141; other
                    // children sit at the frame's top left.
                    x = Math.round(((OverlayView) child).getData().x * scale);
                    y = Math.round(((OverlayView) child).getData().y * scale);
                }
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }
}
