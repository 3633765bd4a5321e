/*
 * Reads the active network from the connectivity service, and turns each connectivity broadcast
 * into a dispatch of the network that is active at that moment. The receiver is registered on the
 * application context in the constructor, so the signal works as soon as this singleton is
 * created.
 */
package air.ua.moirebenok.A001.utils;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The active network, and a signal with the new active network on each connectivity broadcast. */
@Singleton
public class NetworkUtils
{
    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    NetworkUtils(SignalFactory signalFactory)
    {
        Context context = MainApplication.getAppContext();
        _connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        _networkChangedSignal = signalFactory.createSignal();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Sends the network read now, not the one carried in the broadcast, so handlers
                // get null when no network is active.
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isOnline()
    {
        NetworkInfo info = getNetworkInfo();
        // A network that is present but still connecting counts as offline.
        return info != null && info.isConnected();
    }

    /** The active network, or null when there is none. */
    public NetworkInfo getNetworkInfo()
    {
        return _connectivityManager.getActiveNetworkInfo();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal()
    {
        return _networkChangedSignal;
    }
}
