/*
 * Tells whether a URI uses the http or https scheme, in any letter case. A URI with no scheme is
 * neither.
 */
package air.ua.moirebenok.A001.utils;

import android.net.Uri;

public final class UriUtils
{
    private UriUtils()
    {
    }

    public static boolean isHttpUri(Uri uri)
    {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
