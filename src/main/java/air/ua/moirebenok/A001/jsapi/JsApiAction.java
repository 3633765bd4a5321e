package air.ua.moirebenok.A001.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of an ...APIActions event, as the page sends it:
 * {@code {"destination":"analyticsService","action":"call","data":{"method":"trackCustomEvent",...}}}.
 * "destination" names the service, "action" is "add" or "call", "data" holds its arguments; all
 * three are required.
 */
public class JsApiAction
{
    public final String action;
    public final JSONObject data;

    private final String _destination;

    public JsApiAction(JSONObject json)
        throws JSONException
    {
        _destination = json.getString("destination");
        action = json.getString("action");
        data = json.getJSONObject("data");
    }

    public String getDestination()
    {
        return _destination;
    }
}
