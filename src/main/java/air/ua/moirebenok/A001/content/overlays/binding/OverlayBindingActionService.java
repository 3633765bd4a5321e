/*
 * Keeps, for each article, its shown overlay views keyed by overlay id, and runs an overlay's
 * bindings for an event. Views register and unregister through the synchronized add and remove
 * methods, and other code finds them with getOverlayById. executeBindings turns each binding that
 * matches the event into a task and hands it to the background executor.
 */
package air.ua.moirebenok.A001.content.overlays.binding;

import air.ua.moirebenok.A001.content.overlays.IOverlayView;
import air.ua.moirebenok.A001.foliomodel.OnEventOverlayBinding;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Knows the shown overlay views of each article by id, and runs an overlay's bindings for an event. */
@Singleton
public class OverlayBindingActionService
{
    @Inject BackgroundExecutor _backgroundExecutor;

    private final Map<Article, Map<String, View>> _overlays = new HashMap<Article, Map<String, View>>();

    @Inject
    public OverlayBindingActionService()
    {
    }

    /** The overlay must be a View. */
    public synchronized void addOverlay(IOverlayView overlay)
    {
        Map<String, View> views = _overlays.get(overlay.getArticle());
        if (views == null)
        {
            views = new HashMap<String, View>();
            _overlays.put(overlay.getArticle(), views);
        }
        // A second overlay with the same id in the same article replaces the first.
        views.put(overlay.getData().id, (View) overlay);
    }

    public synchronized void removeOverlay(Article article, IOverlayView overlay)
    {
        Map<String, View> views = _overlays.get(article);
        if (views != null)
        {
            // Only the registered instance is removed. Removing a view that was already replaced
            // under its id leaves the newer view in place.
            if (views.get(overlay.getData().id) == overlay)
                views.remove(overlay.getData().id);
            // Dropping an article's empty map keeps the outer map from holding articles with no
            // overlays.
            if (views.isEmpty())
                _overlays.remove(article);
        }
    }

    public synchronized View getOverlayById(Article article, String id)
    {
        Map<String, View> views = _overlays.get(article);
        return views != null ? views.get(id) : null;
    }

    /** Runs the actions the overlay binds to the event on the background executor. */
    public void executeBindings(IOverlayView overlay, OnEventOverlayBinding.Type event)
    {
        for (OnEventOverlayBinding binding : overlay.getData().bindings)
        {
            // Bindings for other events are skipped.
            if (binding.event == event)
            {
                Runnable task = OverlayActionTasks.createTaskForAction(binding.action, overlay, overlay.getData().id, event, this);
                // A binding for which no task is made (null) runs nothing.
                if (task != null)
                    _backgroundExecutor.execute(task);
            }
        }
    }
}
