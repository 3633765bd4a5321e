package air.ua.moirebenok.A001.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils
{
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils()
    {
    }

    public boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the main thread; from any other thread it is posted there. */
    public void runOnUiThread(Runnable runnable)
    {
        if (isMainThread())
        {
            runnable.run();
        }
        else
        {
            _handler.post(runnable);
        }
    }

    /** Posts to the main thread after the delay; with replacePending, earlier posts of the same runnable are dropped. */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending)
    {
        if (replacePending)
        {
            _handler.removeCallbacks(runnable);
        }
        _handler.postDelayed(runnable, delayMs);
    }
}
