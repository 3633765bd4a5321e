/*
 * Bridges a WebView page and a set of named JsApiService objects through JSON messages. The page
 * calls out() with events. The bridge location is recorded first. A ready event stores the API
 * version and id and activates every registered service. Action events are routed to services by
 * destination name. Outgoing data becomes a javascript: URL that calls input on the recorded
 * bridge object, posted to the UI thread. Subclasses fill _services and supply the names of the
 * ready and actions events.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.utils.Version;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator
{
    /**
     * Filled by the application graph in the constructor; sendToBridge uses it to move the loadUrl
     * call onto the UI thread.
     */
    @Inject ThreadUtils _threadUtils;

    /**
     * Insertion-ordered, so services are activated, and their init JSON sent, in the order
     * subclasses register them; keyed by service name to match action destinations.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();

    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId = null;

    /**
     * Computed lazily from _apiVersion on first use and reused afterwards.
     */
    private Boolean _canSendPartialInput = null;

    private WebView _webView = null;

    public JsApiMediator(WebView webView)
    {
        _webView = webView;
        // Injection runs here, so subclass @Inject fields are already set when a subclass
        // constructor body continues after super().
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @JavascriptInterface
    public void out(String data)
    {
        try {
            Object json = new JSONTokener(data).nextValue();
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray)json;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    processJson(jsonArray.getJSONObject(i));
                }
            }
            else if (json instanceof JSONObject) {
                processJson((JSONObject)json);
            }
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
        }
    }

    public void sendJsonUpdate(JSONObject json, String subPath)
    {
        try {
            // Mutates the caller's object; the page reads the target path from it, e.g.
            // "libraryService.folioMap".
            json.put("path", subPath);
            JSONArray array = new JSONArray();
            array.put(json);
            sendToBridge(array, "_update");
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    //Below methods intended to override in subclasses

    protected String getJsApiReadyEventType()
    {
        return "";
    }

    protected String getJsApiActionsEventType()
    {
        return "";
    }

    //Implementation

    private void initializeServices()
    {
        // Services that return null init JSON are left out, and the whole array goes to the page
        // in a single '_initialize' call.
        JSONArray data = new JSONArray();
        for (JsApiService service : _services.values()) {
            JSONObject json = service.activate(this);
            if (json != null) {
                data.put(json);
            }
        }
        sendToBridge(data, "_initialize");
    }

    private void processJson(JSONObject json)
        throws JSONException
    {
        JSONObject eventJson = json.getJSONObject("event");

        String eventType = eventJson.getString("type");
        if (eventType.equals("BridgeInitialized")) {
            // Needed before anything can be delivered, because every outgoing call is addressed to
            // this JavaScript expression.
            _bridgeLocation = eventJson.getString("bridgeLocation");
        }
        else if (eventType.equals(getJsApiReadyEventType())) {
            _apiVersion = Version.fromString(eventJson.getString("version"));
            _apiId = eventJson.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
            initializeServices();
        }
        else if (eventType.equals(getJsApiActionsEventType())) {
            JSONArray actions = eventJson.getJSONArray("actions");
            int length = actions.length();
            for (int i = 0; i < length; i++) {
                JsApiAction action = new JsApiAction(actions.getJSONObject(i));
                // Actions whose destination names no registered service are dropped without
                // logging.
                if (_services.containsKey(action.getDestination())) {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput()
    {
        if (_canSendPartialInput == null) {
            // Cached after the first call, so a later ready event with another version does not
            // change it.
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }
        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray sendData, final String sendMethod)
    {
        final String messageString = sendData.toString();
        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
            // oversized messages are still sent whole
        }
        // WebView.loadUrl has to run on the UI thread, so the call is posted there.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // E.g. bridge "window.bridge", data [{...}] and method '_update' give
                // javascript:window.bridge.input([{...}],'_update'); Locale.US keeps the
                // formatting independent of the device locale.
                _webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, sendMethod));
            }
        });

    }

    public String getId()
    {
        // Null until the ready event has been processed.
        return _apiId;
    }

    /**
     * 1048576 = 1024 × 1024; it is compared against the message string's length in characters.
     */
    public static int MESSAGE_CHUNK_SIZE = 1048576; //1Mb
}
