package air.ua.moirebenok.A001.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType
{
    WIFI,
    MOBILE,
    UNKNOWN;

    /** The kind of the given network; UNKNOWN for null or any other kind. */
    public static NetworkType getNetworkType(NetworkInfo info)
    {
        if (info == null) {
            return UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return UNKNOWN;
        }
    }
}
