/*
 * Holds the process-wide state: the application instance, the object graph built from
 * ApplicationModule and the activity lifecycle service that tracks the resumed activity. The
 * static getters give other classes access to these once onCreate has run.
 */
package air.ua.moirebenok.A001;

import air.ua.moirebenok.A001.utils.ActivityLifecycleService;
import air.ua.moirebenok.A001.utils.Version;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

/**
 * Builds the object graph before any activity exists, since activities inject themselves in their
 * constructors.
 */
public class MainApplication extends Application
{
    public static final Version VIEWER_VERSION = new Version(1, 0);

    private static MainApplication _application = null;

    private ObjectGraph _applicationGraph = null;
    private ActivityLifecycleService _activityLifecycleService = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before the graph is built, since injected classes call getAppContext while being
        // constructed.
        _application = this;
        _applicationGraph = ObjectGraph.create(new ApplicationModule());
        _activityLifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        // The service gets every activity lifecycle callback from now on, and getCurrentActivity
        // reads from it.
        registerActivityLifecycleCallbacks(_activityLifecycleService);
    }

    public ObjectGraph getApplicationGraph()
    {
        return _applicationGraph;
    }

    public static MainApplication getApplication()
    {
        return _application;
    }

    public static Context getAppContext()
    {
        return _application.getApplicationContext();
    }

    /** The resumed activity, or null while none is. */
    public static Activity getCurrentActivity()
    {
        return _application._activityLifecycleService.getCurrentActivity();
    }
}
