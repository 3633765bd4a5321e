/*
 * Reads device and package facts through the application context taken at construction, and asks
 * an activity for an orientation lock. Each getter queries the platform on every call and caches
 * nothing.
 */
package air.ua.moirebenok.A001.utils;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.model.Orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Facts about the device and the installed app. */
@Singleton
public class DeviceUtils
{
    private final Context _context;

    @Inject
    public DeviceUtils()
    {
        _context = MainApplication.getAppContext();
    }

    public Orientation getCurrentOrientation()
    {
        // Any configuration other than landscape, including an undefined one, counts as portrait.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to the orientations given. With useSensor the sensor picks among them
     * (either way up); without it, the one fixed orientation, or the system's choice.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor)
    {
        int requested;
        // Maps the supported set and the sensor flag to one ActivityInfo constant. For example,
        // LANDSCAPE_ONLY with useSensor gives SENSOR_LANDSCAPE, which allows either landscape
        // direction.
        if (orientations == SupportedOrientations.PORTRAIT_ONLY)
        {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
        {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else
        {
            // Any other supported set, including null, frees the rotation: the sensor picks any
            // orientation, or the system decides.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        activity.setRequestedOrientation(requested);
    }

    public String getApplicationId()
    {
        return _context.getPackageName();
    }

    /** The versionName of the manifest. */
    public String getMarketingVersion()
    {
        try
        {
            // Flag 0 requests only the basic package info, which includes versionName.
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The lookup is for this app's own package name, so the failure is logged and null is
            // returned instead of thrown.
            DpsLog.e(DpsLogCategory.ACTIVITY, e);
            return null;
        }
    }

    public String getDeviceId()
    {
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName()
    {
        // The model name from the build properties.
        return Build.MODEL;
    }
}
