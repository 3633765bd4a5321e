/*
 * Exposes the analytics tracking state to the JavaScript bridge as the service named
 * settingsService, and opens the native settings screen on request. getInitJson reports the
 * current tracker state. onActivate subscribes to the tracker's enabled signal so that each later
 * change is pushed as an analytics update. call dispatches incoming actions by their method field.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.analytics.TrackerService;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.library.settings.SettingsActivity;
import air.ua.moirebenok.A001.signal.Signal;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings service, which exposes the analytics tracking state and opens the settings dialog.
 *
 */
public class SettingsApi extends JsApiService {

    private TrackerService _trackerService = null;

    private Signal.Handler<Boolean> _changeHandler = null;

    @Override
    public String getName() {
        return "settingsService";
    }

    @Inject
    public SettingsApi(TrackerService trackerService){
        _trackerService = trackerService;
    }

    /**
     * Sets the Tracker enablement states.
     * @return JSONObject
     */
    @Override
    protected JSONObject getInitJson() {
        // Builds {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":<tracker
        // state>,"isSupported":true}}}}; if any put throws, the error is logged and null is
        // returned instead of a partial object.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject data = new JSONObject();

            jsonObject.put("path", getName());

            JSONObject analyticsUpdate = new JSONObject();
            analyticsUpdate.put("isEnabled", _trackerService.getTrackerEnabled());
            analyticsUpdate.put("isSupported", true);

            JSONObject analytics = new JSONObject();
            analytics.put("update", analyticsUpdate);

            data.put("analytics", analytics);

            jsonObject.put("update", data);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public JSONObject onActivate() {
        // Listen for tracking to be turned on/off
        _changeHandler = new Signal.Handler<Boolean>() {
            // Each dispatch sends only the new value, nested as
            // {"path":"settingsService","update":{"isEnabled":...}}, with "analytics" as the
            // second argument to sendUpdate.
            public void onDispatch(Boolean isEnabled) {

                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();
                try {
                    json.put("path", getName());

                    update.put("isEnabled", isEnabled);

                    json.put("update", update);

                    sendUpdate(json, "analytics");
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        // The handler is kept in _changeHandler; each onActivate call creates and registers a new
        // one.
        _trackerService.getTrackerEnabledSignal().add(_changeHandler);
        return super.onActivate();
    }

    @Override
    protected void call(final JsApiAction action){

        try {
            // getString throws JSONException when the action data has no method key; that case
            // lands in the warning below instead of propagating.
            String methodName = action.data.getString("method");
            if (methodName.equals("displaySettingsDialog")){
                Activity currentActivity = MainApplication.getCurrentActivity();
                // Launch a sub activity
                Intent i = new Intent(currentActivity, SettingsActivity.class);
                // REORDER_TO_FRONT brings an existing settings activity forward instead of
                // stacking a second copy; request code 0 identifies the result the current
                // activity gets back.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivityForResult(i, 0);
            } else { // log warning incase we have missing a method
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }

    }

}
