/*
 * Maps volume ids to storage locations and reports media changes. getLocation resolves the id on
 * each call, so an external location is gone once its media is no longer mounted. The storage
 * changed signal carries no data, so handlers must call getLocation again to learn what changed.
 */
package air.ua.moirebenok.A001.utils;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage locations: "internal" is the app's files folder, "external" its external files
 * folder while mounted. Media mount and unmount broadcasts dispatch the storage changed signal.
 */
@Singleton
public class StorageUtils
{
    private final Context _context = MainApplication.getAppContext();
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(SignalFactory signalFactory)
    {
        _storageChangedSignal = signalFactory.createSignal();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI of the mount point. Without a data scheme, the filter
        // would match none of them.
        filter.addDataScheme("file");
        _context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Dispatches null for every listed action, so handlers cannot tell a mount from a
                // removal.
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /** The location of a volume id, or null when there is none. */
    public StorageLocation getLocation(String volumeId)
    {
        File root = null;
        // Any id other than internal or external, including null, yields null.
        if ("internal".equals(volumeId))
        {
            root = _context.getFilesDir();
        }
        else if ("external".equals(volumeId) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // getExternalFilesDir can still return null, and the next line turns that into no
            // location.
            root = _context.getExternalFilesDir(null);
        }
        return root == null ? null : new StorageLocation(root);
    }

    public Signal<Void> getStorageChangedSignal()
    {
        return _storageChangedSignal;
    }
}
