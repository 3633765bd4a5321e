/*
 * Wraps a LinkedHashMap guarded by its own monitor, and turns each mutating call into at most one
 * remove dispatch and one add dispatch. Changes are made and old values collected under the lock.
 * Signals fire after the lock is released, removals before additions, so a handler sees the map
 * already changed and may read or change it. Reads also take the lock, and iteration goes through
 * a snapshot copy.
 */
package air.ua.moirebenok.A001.signal.collection;

import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that dispatches the values it gains on its add signal and the values it loses on its
 * remove signal, each time as one non-empty list. A value put under a key that already holds it
 * is no change. Its entry set is a copy: change the map through its own methods.
 */
public class SignalingMap<K, V> extends AbstractMap<K, V>
{
    private final Map<K, V> _map = new LinkedHashMap<K, V>();
    private final SignalFactory.SignalImpl<List<V>> _addSignal = new SignalFactory.SignalImpl<List<V>>();
    private final SignalFactory.SignalImpl<List<V>> _removeSignal = new SignalFactory.SignalImpl<List<V>>();

    public Signal<List<V>> getAddSignal()
    {
        return _addSignal;
    }

    public Signal<List<V>> getRemoveSignal()
    {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value)
    {
        Map<K, V> single = new LinkedHashMap<K, V>();
        single.put(key, value);
        // Routes a single put through putEntries, so it dispatches the same way putAll does. The
        // result is the value the key held before, or null.
        return putEntries(single).get(key);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map)
    {
        // putEntries only reads the given map, so viewing it as Map<K, V> lets keys and values of
        // subtypes through.
        putEntries((Map<K, V>) map);
    }

    private Map<K, V> putEntries(Map<K, V> entries)
    {
        Map<K, V> previous = new LinkedHashMap<K, V>();
        List<V> added = new ArrayList<V>();
        List<V> removed = new ArrayList<V>();
        synchronized (_map)
        {
            for (Map.Entry<K, V> entry : entries.entrySet())
            {
                V old = _map.put(entry.getKey(), entry.getValue());
                previous.put(entry.getKey(), old);
                // Values are compared by identity. Putting an equal but distinct instance counts
                // as a change and dispatches both the old and the new value. Putting the same
                // instance again dispatches nothing.
                if (old != entry.getValue())
                {
                    added.add(entry.getValue());
                    // A new key has no old value, so only an addition is recorded. A key that held
                    // null before also records no removal.
                    if (old != null)
                    {
                        removed.add(old);
                    }
                }
            }
        }
        // Removals go first, so for a replaced value, handlers see the old value leave before the
        // new one arrives.
        dispatch(_removeSignal, removed);
        dispatch(_addSignal, added);
        return previous;
    }

    @Override
    public V remove(Object key)
    {
        V old;
        synchronized (_map)
        {
            old = _map.remove(key);
        }
        // A missing key, or a key that held null, dispatches nothing.
        if (old != null)
        {
            dispatch(_removeSignal, Collections.singletonList(old));
        }
        return old;
    }

    /** Removes the given keys and dispatches their values as one list. */
    public void removeAll(Iterable<K> keys)
    {
        List<V> removed = new ArrayList<V>();
        synchronized (_map)
        {
            for (K key : keys)
            {
                V old = _map.remove(key);
                if (old != null)
                {
                    removed.add(old);
                }
            }
        }
        dispatch(_removeSignal, removed);
    }

    @Override
    public void clear()
    {
        List<V> removed;
        synchronized (_map)
        {
            // Copies the values in insertion order before clearing, so the remove handlers get
            // exactly what was lost.
            removed = new ArrayList<V>(_map.values());
            _map.clear();
        }
        dispatch(_removeSignal, removed);
    }

    @Override
    public V get(Object key)
    {
        synchronized (_map)
        {
            return _map.get(key);
        }
    }

    @Override
    public boolean containsKey(Object key)
    {
        synchronized (_map)
        {
            return _map.containsKey(key);
        }
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        // AbstractMap's size, containsValue, keySet and values all build on this method, so each
        // of those calls copies the whole map. Removing through such an iterator changes only the
        // copy and fires no signal.
        return clone().entrySet();
    }

    /** A plain copy that no longer follows this map. */
    @Override
    public Map<K, V> clone()
    {
        synchronized (_map)
        {
            return new LinkedHashMap<K, V>(_map);
        }
    }

    private void dispatch(SignalFactory.SignalImpl<List<V>> signal, List<V> values)
    {
        // Empty lists are never dispatched, so a handler always gets at least one value.
        if (!values.isEmpty())
        {
            signal.dispatch(values);
        }
    }
}
