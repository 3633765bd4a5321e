package air.ua.moirebenok.A001.foliomodel;

import android.net.Uri;

/** Follows a link (navto://, goto://, http:// and others). */
public class OpenLinkAction extends BaseOverlayAction
{
    public Uri uri;
    public boolean openInApp;
    public boolean requestConfirmation;
}
