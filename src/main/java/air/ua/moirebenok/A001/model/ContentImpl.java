/*
 * Subclasses guard each setter with checkKey and report changes through dispatchChange, which
 * wraps one property name in a single-element list. Running operations record themselves through
 * setCurrentStateChangingOperation, and Folio reads that value to tell whether it is downloading.
 */
package air.ua.moirebenok.A001.model;

import air.ua.moirebenok.A001.library.operation.Operation;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ModificationKey;

import java.util.Collections;
import java.util.List;

/**
 * Base of content. Only the holder of the ModificationKey given at construction may change it;
 * every change dispatches a PropertyChange on the changed signal.
 */
public abstract class ContentImpl<T>
{
    /**
     * Compared by reference in checkKey, so an equal but distinct key object is rejected.
     */
    private final ModificationKey modificationKey;
    private final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<T>>>();
    /**
     * Set and cleared by Operation, which clears it from its executor thread; volatile makes the
     * latest value visible to readers on other threads.
     */
    private volatile Operation<?> _currentStateChangingOperation;

    protected ContentImpl(ModificationKey key)
    {
        modificationKey = key;
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal()
    {
        return _changedSignal;
    }

    public Operation<?> getCurrentStateChangingOperation()
    {
        return _currentStateChangingOperation;
    }

    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation)
    {
        checkKey(key);
        // Identity comparison: setting the same operation again, or clearing a value that is
        // already null, dispatches nothing.
        if (_currentStateChangingOperation != operation)
        {
            _currentStateChangingOperation = operation;
            dispatchChange("currentStateChangingOperation");
        }
    }

    /** @throws IllegalArgumentException for any key but this content's */
    protected void checkKey(ModificationKey key)
    {
        if (key != modificationKey)
        {
            throw new IllegalArgumentException("Wrong modification key");
        }
    }

    protected void dispatchChange(String propertyName)
    {
        // One change per call, so a method that changes several properties, like Folio.updateWith,
        // dispatches several times.
        _changedSignal.dispatch(Collections.singletonList(new PropertyChange<T>(propertyName)));
    }
}
