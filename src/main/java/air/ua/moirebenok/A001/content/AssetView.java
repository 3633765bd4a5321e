/*
 * Shows one tile asset as an image. The constructor injects the executor and thread helper, then
 * draws the bitmap through the renderer on the background executor and hands it to the UI thread.
 * There the bitmap is set and the lifecycle turns READY, telling its handlers, such as a
 * crossfading parent.
 */
package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.content.delegates.ContentLifecycle;
import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.BaseAsset;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import javax.inject.Inject;

/**
 * Shows the bitmap its renderer gives, drawn on the background executor. Ready once the bitmap is
 * shown; a bitmap that cannot be drawn is logged and the view is ready empty, so the article is
 * not held back.
 */
public class AssetView extends ImageView implements IContent
{
    @Inject BackgroundExecutor _backgroundExecutor;
    @Inject ThreadUtils _threadUtils;

    private final ContentLifecycle _lifecycle;

    public AssetView(Context context, BaseAsset asset, IRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
    {
        super(context);
        // Must come before the executor is used below; the injected fields are null until then.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _lifecycle = new ContentLifecycle(this, signalFactory);
        setScaleType(ScaleType.FIT_XY);

        _backgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                try
                {
                    // Any exception, including the renderer's IOException, is caught so the UI
                    // step still runs.
                    bitmap = renderer.getBitmap();
                }
                catch (Exception e)
                {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Cannot draw %s %s", contentType, asset.uri);
                }
                // A failed draw leaves bitmap null, so this line is logged after the exception
                // line.
                if (bitmap == null)
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, "No bitmap for %s %s", contentType, asset.uri);

                // A final copy, since the UI Runnable cannot capture the reassigned bitmap.
                final Bitmap shown = bitmap;
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Null clears the image; READY is set either way, on the UI thread.
                        setImageBitmap(shown);
                        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY);
                    }
                });
            }
        });
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }
}
