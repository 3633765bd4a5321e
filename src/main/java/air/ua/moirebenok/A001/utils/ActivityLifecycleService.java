/*
 * Tracks the activity that is in the resumed state, using the lifecycle callbacks, and ignores
 * every other callback. The field is volatile, so any thread reads the latest value written by the
 * main thread.
 */
package air.ua.moirebenok.A001.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Keeps the activity that is resumed now; registered by MainApplication. */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks
{
    private volatile Activity _currentActivity = null;

    @Inject
    public ActivityLifecycleService()
    {
    }

    public Activity getCurrentActivity()
    {
        return _currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        _currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Clears the field only if the paused activity is the current one. Otherwise a late pause
        // of an older activity would wipe out a newer activity that had already resumed.
        if (_currentActivity == activity)
        {
            _currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
