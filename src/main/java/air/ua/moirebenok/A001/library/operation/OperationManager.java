package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.signal.collection.SignalingMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The operations started and not yet done; each is added (and removed) on its own. */
@Singleton
public class OperationManager
{
    private final SignalingMap<Operation<?>, Operation<?>> _currentOperations = new SignalingMap<Operation<?>, Operation<?>>();

    @Inject
    public OperationManager()
    {
    }

    public SignalingMap<Operation<?>, Operation<?>> getCurrentOperations()
    {
        return _currentOperations;
    }
}
