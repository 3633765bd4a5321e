package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.model.ContentImpl;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ModificationKey;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A piece of work run once on an executor. While it runs it is in the OperationManager and, if
 * state-changing, its owner's current state-changing operation. When done, the owner's is cleared,
 * the work-done signal dispatches (with the throwable, if any, kept), and it leaves the
 * OperationManager (the removed signal). A cancel stops it without a throwable.
 */
public abstract class Operation<T>
{
    /** Thrown by a second {@link #start(Executor)}. */
    public static class DoubleStartException extends RuntimeException
    {
    }

    @Inject
    protected ModificationKey _key;

    @Inject
    OperationManager _operationManager;

    private final boolean _isStateChanging;
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private Object _owner;
    private boolean _started;
    private volatile boolean _cancelled;
    private volatile Throwable _throwable;

    public Operation(boolean isStateChanging)
    {
        _isStateChanging = isStateChanging;
    }

    public void setOwner(Object owner)
    {
        _owner = owner;
    }

    /** Called once the injected fields are set. */
    public void postConstruct()
    {
    }

    protected abstract void doWork() throws Throwable;

    public void start(Executor executor)
    {
        synchronized (this)
        {
            if (_started)
            {
                throw new DoubleStartException();
            }
            _started = true;
        }
        _operationManager.getCurrentOperations().put(this, this);
        setOwnerOperation(this);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!_cancelled)
                    {
                        doWork();
                    }
                }
                catch (Throwable t)
                {
                    _throwable = t;
                }
                setOwnerOperation(null);
                _workDoneSignal.dispatch(Operation.this);
                _operationManager.getCurrentOperations().remove(Operation.this);
                _removedSignal.dispatch(Operation.this);
            }
        });
    }

    private void setOwnerOperation(Operation<?> operation)
    {
        if (_isStateChanging && _owner instanceof ContentImpl)
        {
            ContentImpl<?> owner = (ContentImpl<?>) _owner;
            // Cleared only while it is still this one; the lock keeps another operation that starts
            // meanwhile from being cleared.
            synchronized (owner)
            {
                if (operation != null || owner.getCurrentStateChangingOperation() == this)
                {
                    owner.setCurrentStateChangingOperation(_key, operation);
                }
            }
        }
    }

    public void cancel()
    {
        _cancelled = true;
    }

    protected boolean isCancelled()
    {
        return _cancelled;
    }

    public Throwable getThrowable()
    {
        return _throwable;
    }

    public Signal<Operation<T>> getWorkDoneSignal()
    {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal()
    {
        return _removedSignal;
    }
}
