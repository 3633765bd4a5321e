/*
 * Decides for each event whether to log it, from a boolean kept in a private preferences file, and
 * formats each event as one line of space-separated name=value pairs. The flag is read on every
 * track call, so a change made through setTrackerEnabled applies to the next event. Listeners
 * learn of changes through the enabled signal.
 */
package air.ua.moirebenok.A001.analytics;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.parser.OverlayType;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks reading and purchase events. There is no analytics server: while tracking is enabled (the
 * user's choice, kept in SharedPreferences, on by default) each event is written as one ANALYTICS
 * log line with its values; while disabled nothing is written.
 */
@Singleton
public class TrackerService
{
    private static final String PREFERENCES_NAME = "tracker";
    /**
     * Renaming the file or the key loses every stored choice, which then reads as the default,
     * enabled.
     */
    private static final String KEY_ENABLED = "trackerEnabled";

    private final SharedPreferences _preferences;
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

    @Inject
    TrackerService(SignalFactory signalFactory)
    {
        // Needs MainApplication's onCreate to have run, since the context comes from the static
        // application.
        _preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        _trackerEnabledSignal = signalFactory.createSignal();
    }

    public boolean getTrackerEnabled()
    {
        return _preferences.getBoolean(KEY_ENABLED, true);
    }

    /** Keeps the choice and dispatches the enabled signal when it changes. */
    public void setTrackerEnabled(boolean enabled)
    {
        // Setting the current value again writes nothing and dispatches nothing.
        if (enabled != getTrackerEnabled()) {
            // apply() updates the in-memory value at once and writes to disk later, so
            // getTrackerEnabled already returns the new value when the handlers run.
            _preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
            _trackerEnabledSignal.dispatch(enabled);
        }
    }

    public Signal<Boolean> getTrackerEnabledSignal()
    {
        return _trackerEnabledSignal;
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId, String folioTitle,
            String folioManifestId, String purchasePrice, String articleId, String articleTitle, String screenId, String stackId,
            String stackTitle, String... customVariables)
    {
        // The arguments fill the %s slots in order; customVariables appear as Arrays.toString
        // gives them, e.g. "a" and "b" as [a, b] and none as []. That text is built even when
        // tracking is off.
        track("%s purchaseType=%s productId=%s folioTitle=%s folioManifestId=%s purchasePrice=%s articleId=%s articleTitle=%s"
                + " screenId=%s stackId=%s stackTitle=%s customVariables=%s", eventType, purchaseType, productId, folioTitle,
                folioManifestId, purchasePrice, articleId, articleTitle, screenId, stackId, stackTitle, Arrays.toString(customVariables));
    }

    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice, String screenId,
            String stackId, String stackTitle, String... customVariables)
    {
        track("%s productId=%s folioManifestId=%s purchasePrice=%s screenId=%s stackId=%s stackTitle=%s customVariables=%s", eventType,
                productId, folioManifestId, purchasePrice, screenId, stackId, stackTitle, Arrays.toString(customVariables));
    }

    public void trackFolioOverlayStartedAtCurrentPosition(String overlayId, OverlayType overlayType)
    {
        // The event name is fixed in the text here, unlike the purchase and custom events, which
        // take it from eventType.
        track("OVERLAY_STARTED overlayId=%s overlayType=%s", overlayId, overlayType);
    }

    public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType)
    {
        track("URL_CLICK url=%s destination=%s overlayId=%s overlayType=%s", url, destination, overlayId, overlayType);
    }

    private void track(String format, Object... args)
    {
        // Checked on each call rather than cached, so a disabled tracker drops events at once.
        if (getTrackerEnabled()) {
            DpsLog.d(DpsLogCategory.ANALYTICS, format, args);
        }
    }
}
