package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.content.delegates.ContentLifecycle;
import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacks a tile's layers (background, foreground, viewport; null ones left out). The foreground and
 * the viewport fade in over what is below them once ready; the view is ready with its foreground.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
    private static final int DEFAULT_FADE_MS = 300;

    private final ContentLifecycle _lifecycle;
    private final IContent _foreground;
    private final int _fadeMs;

    private final Signal.Handler<IContent> _layerReadyHandler = new Signal.Handler<IContent>()
    {
        @Override
        public void onDispatch(IContent layer)
        {
            // Layers change their state on the UI thread.
            boolean ready = layer.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY;
            ((View) layer).animate().alpha(ready ? 1f : 0f).setDuration(_fadeMs);
            if (layer == _foreground)
                _lifecycle.setReadyState(layer.getLifecycleDelegate().getReadyState());
        }
    };

    /** A negative fadeMs takes the default fade time. */
    public CrossfadeView(Context context, LoadPriority.ContentType contentType, IContent background, IContent foreground, IContent viewport, SignalFactory signalFactory, int fadeMs)
    {
        super(context);
        _lifecycle = new ContentLifecycle(this, signalFactory);
        _foreground = foreground;
        _fadeMs = fadeMs < 0 ? DEFAULT_FADE_MS : fadeMs;

        if (background != null)
            addView((View) background);
        addLayer(foreground);
        addLayer(viewport);
    }

    private void addLayer(IContent layer)
    {
        if (layer != null)
        {
            ((View) layer).setAlpha(0f);
            addView((View) layer);
            layer.getLifecycleDelegate().addReadyToDisplayHandler(_layerReadyHandler);
            if (layer.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY)
                _layerReadyHandler.onDispatch(layer);
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }
}
