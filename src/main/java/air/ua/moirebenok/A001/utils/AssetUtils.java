package air.ua.moirebenok.A001.utils;

import air.ua.moirebenok.A001.MainApplication;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/** What the app ships in its assets. */
@Singleton
public class AssetUtils
{
    /** The entitlement banner page, a path in assets. */
    public static final String BANNER_PAGE = "banner/index.html";

    @Inject
    public AssetUtils()
    {
    }

    /** Whether the entitlement banner page is shipped. */
    public boolean evaluateBannerAvailability()
    {
        try
        {
            MainApplication.getAppContext().getAssets().open(BANNER_PAGE).close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
