/*
 * Keeps one content's ready state and tells registered handlers each time it changes. Handlers get
 * the content rather than the new state, so they read getReadyState themselves.
 */
package air.ua.moirebenok.A001.content.delegates;

import air.ua.moirebenok.A001.content.IContent;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

public class ContentLifecycle implements IContentLifecycle
{
    private final IContent _content;
    private final SignalFactory.SignalImpl<IContent> _readySignal;
    /**
     * Volatile, so a read on any thread sees the latest set.
     */
    private volatile ReadyState _readyState = ReadyState.NOT_READY;

    public ContentLifecycle(IContent content, SignalFactory signalFactory)
    {
        _content = content;
        _readySignal = signalFactory.createSignal();
    }

    @Override
    public ReadyState getReadyState()
    {
        return _readyState;
    }

    /** Dispatches the content to the handlers when the state changes. */
    public void setReadyState(ReadyState readyState)
    {
        // Setting the same state twice dispatches nothing.
        if (_readyState != readyState)
        {
            _readyState = readyState;
            _readySignal.dispatch(_content);
        }
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readySignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readySignal.remove(handler);
    }
}
