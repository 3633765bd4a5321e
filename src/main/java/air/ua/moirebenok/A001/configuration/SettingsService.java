package air.ua.moirebenok.A001.configuration;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.library.model.Marketplace;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The settings the app ships with, as resources (res/values/settings.xml). */
@Singleton
public class SettingsService
{
    @Inject
    public SettingsService()
    {
    }

    public boolean isAdobeContentViewer()
    {
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }

    /** The bool resource of that name, or null when there is none. */
    public Boolean getBoolean(String key)
    {
        int id = resourceId(key, "bool");
        return id == 0 ? null : MainApplication.getAppContext().getResources().getBoolean(id);
    }

    /** The "Marketplace" string resource; NONE when there is none. */
    public Marketplace getMarketplace()
    {
        int id = resourceId("Marketplace", "string");
        return id == 0 ? Marketplace.NONE : Marketplace.valueOf(MainApplication.getAppContext().getString(id));
    }

    private int resourceId(String name, String type)
    {
        Context context = MainApplication.getAppContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
