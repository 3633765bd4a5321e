package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.TestSupport;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** The sample folios in the app's folio storage, and operations run to their end. */
public final class Sample
{
    public static final OperationFactory FACTORY = new OperationFactory();

    public static File install() throws IOException
    {
        File storage = new File(MainApplication.getAppContext().getFilesDir(), "folios");
        TestSupport.copy(new File("src/test/resources/folios"), storage);
        return storage;
    }

    /** Starts it on a BackgroundExecutor; waits until it has left the OperationManager. */
    public static <O extends Operation<?>> O run(O operation) throws Exception
    {
        final AtomicBoolean removed = new AtomicBoolean();
        operation.getRemovedSignal().add(m -> removed.set(true));
        operation.start(new BackgroundExecutor());
        TestSupport.waitFor(removed::get);
        return operation;
    }
}
