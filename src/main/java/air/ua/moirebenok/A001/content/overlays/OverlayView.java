package air.ua.moirebenok.A001.content.overlays;

import air.ua.moirebenok.A001.content.AssetView;
import air.ua.moirebenok.A001.content.overlays.binding.IOverlayActionTarget;
import air.ua.moirebenok.A001.content.overlays.binding.OverlayBindingActionService;
import air.ua.moirebenok.A001.foliomodel.OnEventOverlayBinding;
import air.ua.moirebenok.A001.foliomodel.Overlay;
import air.ua.moirebenok.A001.foliomodel.OverlayAction;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One overlay over its tile: its image, if it has one, and a tap area running its TAP bindings.
 * Hidden at start when its XML says so; SHOW and HIDE actions show and hide it.
 */
public class OverlayView extends FrameLayout implements IOverlayView, IOverlayActionTarget
{
    private final Overlay _overlay;
    private final ThreadUtils _threadUtils;
    private volatile Article _article;

    public OverlayView(Context context, Article article, Overlay overlay, AssetView imageView, OverlayBindingActionService bindingService, ThreadUtils threadUtils)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _threadUtils = threadUtils;

        if (imageView != null)
            addView(imageView);
        setVisibility(overlay.hidden ? INVISIBLE : VISIBLE);
        if (!overlay.bindings.isEmpty())
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    bindingService.executeBindings(OverlayView.this, OnEventOverlayBinding.Type.TAP);
                }
            });
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }

    /** Leaves the article: actions sent to it from now on are canceled, which ends their sequences. */
    public void destroy()
    {
        _article = null;
    }

    @Override
    public void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event)
    {
        _threadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (_article == null)
                {
                    delegate.cancel();
                    return;
                }
                setVisibility(action.type == OverlayAction.Type.SHOW ? VISIBLE : INVISIBLE);
                delegate.done();
            }
        });
    }
}
