/*
 * Tells a listener, under a caller-supplied key, when every content in a list has reached a
 * required ready state, and again when any of them falls below it. It registers itself as the
 * ready-to-display handler on each content's lifecycle delegate. It keeps each content in either a
 * pending set or a ready set by comparing enum ordinals. updateContentShown calls onShowContent
 * when the pending set empties and onHideContent when it refills, each only on a change.
 * Dispatches that arrive off the main thread are reposted to the UI thread. setEnabled(false)
 * unregisters the handler and clears both sets, and enabling again rebuilds them.
 */
package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;
import air.ua.moirebenok.A001.content.overlays.IOverlayView;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentReadyHandler implements Signal.Handler<IContent>
{
    public interface ContentReadyListener
    {
        void onShowContent(Object key);
        void onHideContent(Object key);
    }

    /**
     * Sorts the content and registers the handler, then calls updateContentShown, so the listener
     * can be called before the constructor returns. An empty list leaves nothing pending, so
     * onShowContent(key) fires at once.
     */
    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils)
    {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        // Readiness is compared by enum declaration order. A content counts as ready when its
        // state is declared at or after readyState.
        _readyStateOrdinal = readyState.ordinal();

        for (IContent content : contentList)
        {
            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                _readyContent.add(content);
            else _pendingContent.add(content);

            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }
        updateContentShown();
    }

    /**
     * Does nothing when the flag is unchanged. Disabling calls neither listener method and leaves
     * _contentShown as it was. So after re-enabling, a fully ready list fires no new show if it
     * was shown before, and a list with pending content fires hide.
     */
    public void setEnabled(boolean enabled)
    {
        if (_enabled != enabled)
        {
            _enabled = enabled;

            for (IContent content : _contentList)
            {
                if (_enabled)
                {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                    {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    }
                    else
                    {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                }
                else
                {
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    // Clearing both sets here, rather than per content, means every content is
                    // dropped after one disable.
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }

            if (_enabled)
                updateContentShown();
        }
    }

    @Override
    public void onDispatch(IContent data)
    {
        // Reposts the same call to the UI thread, where isMainThread is true and the call goes on.
        // This keeps the set updates and listener calls from dispatches on the main thread.
        if (!_threadUtils.isMainThread())
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    onDispatch(data);
                }
            });
            return;
        }

        // Dispatches received while disabled are ignored. Enabling recomputes every state, so none
        // are lost.
        if (_enabled)
        {
            final IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
            // A content whose state drops below the threshold moves back to pending, which can
            // trigger onHideContent.
            if (readyState.ordinal() >= _readyStateOrdinal)
            {
                _readyContent.add(data);
                _pendingContent.remove(data);
            }
            else
            {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
                    _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(),
                    data.getClass().getSimpleName(), data instanceof IOverlayView ? ((IOverlayView)data).getData().id : null);
            updateContentShown();
        }
    }

    /**
     * Fires only on changes. For example, with A ready and B pending nothing fires. When B becomes
     * ready the pending set empties and onShowContent fires once. If A then drops, onHideContent
     * fires once.
     */
    private void updateContentShown()
    {
        if (_pendingContent.isEmpty())
        {
            if (!_contentShown)
            {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        }
        else
        {
            if (_contentShown)
            {
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }

    private final ThreadUtils _threadUtils;
    private final Object _key;
    private final ContentReadyListener _listener;
    private final List<IContent> _contentList;
    /**
     * A content is in at most one of these two sets, because every add to one set is paired with a
     * remove from the other.
     */
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private final IContentLifecycle.ReadyState _readyState;
    private final int _readyStateOrdinal;
    private boolean _enabled = true;
    /**
     * Holds the last state reported to the listener, so repeated updates do not repeat a show or a
     * hide.
     */
    private boolean _contentShown = false;
}
