package air.ua.moirebenok.A001.foliomodel;

import android.net.Uri;

/** A file of a tile: its uri is absolute (a file:// uri inside the article folder). */
public abstract class BaseAsset
{
    public Uri uri;
}
