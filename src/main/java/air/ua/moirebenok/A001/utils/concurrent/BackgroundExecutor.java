/*
 * Sends every task to a fixed pool of four threads, created as tasks arrive and then kept. Further
 * tasks wait in the pool's unbounded queue.
 */
package air.ua.moirebenok.A001.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Runs work off the UI thread on a small pool of daemon threads. */
@Singleton
public class BackgroundExecutor implements Executor
{
    private static final int POOL_SIZE = 4;

    private final ExecutorService _executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "background");
            // Daemon threads do not hold the JVM open at exit, so pending background work may be
            // dropped.
            thread.setDaemon(true);
            return thread;
        }
    });

    @Inject
    public BackgroundExecutor()
    {
    }

    @Override
    public void execute(Runnable command)
    {
        _executor.execute(command);
    }
}
