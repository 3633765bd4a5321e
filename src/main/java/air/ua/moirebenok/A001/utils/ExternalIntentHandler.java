package air.ua.moirebenok.A001.utils;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Hands URIs to other apps through ACTION_VIEW. */
@Singleton
public class ExternalIntentHandler
{
    @Inject
    ExternalIntentHandler()
    {
    }

    /** Whether an installed activity opens the URI. */
    public boolean canHandleUri(Uri uri)
    {
        Context context = MainApplication.getAppContext();
        return new Intent(Intent.ACTION_VIEW, uri).resolveActivity(context.getPackageManager()) != null;
    }

    /** Starts the activity that opens the URI; with none, only logs. */
    public void openUri(Uri uri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainApplication.getAppContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            DpsLog.w(DpsLogCategory.ACTIVITY, "No activity opens %s", uri);
        }
    }
}
