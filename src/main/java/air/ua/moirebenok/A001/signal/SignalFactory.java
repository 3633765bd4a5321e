/*
 * Builds signals whose handlers are kept in insertion order and called on the dispatching thread.
 * Registration and the snapshot a dispatch takes hold the signal's monitor. Handlers run only
 * after the monitor is released, so a handler can add or remove handlers. Such changes affect the
 * next dispatch, not the one that is running.
 */
package air.ua.moirebenok.A001.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory
{
    @Inject
    public SignalFactory()
    {
    }

    public <T> SignalImpl<T> createSignal()
    {
        return new SignalImpl<T>();
    }

    /**
     * Handlers run in the order they were added. A dispatch works on a copy, so handlers may be
     * added or removed while it runs.
     */
    public static class SignalImpl<T> implements Signal<T>
    {
        // handler -> whether it is removed at its first dispatch
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

        @Override
        public synchronized void add(Handler<T> handler)
        {
            if (handler != null)
            {
                // Adding a handler that is already present keeps its place in the order and makes
                // it permanent, even if it was added once.
                _handlers.put(handler, Boolean.FALSE);
            }
        }

        @Override
        public synchronized void addOnce(Handler<T> handler)
        {
            if (handler != null)
            {
                // Likewise, addOnce on a handler that is already present keeps its place but makes
                // it one-shot.
                _handlers.put(handler, Boolean.TRUE);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler)
        {
            if (handler != null)
            {
                _handlers.remove(handler);
            }
        }

        public void dispatch(T message)
        {
            List<Handler<T>> handlers = new ArrayList<Handler<T>>();
            synchronized (this)
            {
                // Iterates over a copy of the entries, so one-shot handlers can be removed from
                // the map inside the loop.
                for (Map.Entry<Handler<T>, Boolean> entry : new ArrayList<Map.Entry<Handler<T>, Boolean>>(_handlers.entrySet()))
                {
                    handlers.add(entry.getKey());
                    if (entry.getValue())
                    {
                        // A one-shot handler leaves the map before any handler runs, so a dispatch
                        // triggered from inside a handler does not reach it again.
                        _handlers.remove(entry.getKey());
                    }
                }
            }
            for (Handler<T> handler : handlers)
            {
                handler.onDispatch(message);
            }
        }
    }
}
