/*
 * Base for a named service exposed to page JavaScript. activate registers a mediator and returns
 * init JSON for it, running the onActivate hook only once. sendUpdate fans JSON out to every
 * registered mediator under a dotted path that begins with the service name.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;

import com.google.common.base.Strings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

abstract public class JsApiService
{
    abstract protected JSONObject getInitJson();
    abstract public String getName();

    protected boolean _active = false;

    /**
     * Copy-on-write set, so each mediator is held once and iteration in sendUpdate tolerates
     * activations happening meanwhile.
     */
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    public JSONObject onActivate()
    {
        return getInitJson();
    }

    public JSONObject activate(JsApiMediator mediator)
    {
        _mediators.add(mediator);
        // Only the first activation runs onActivate, where subclasses attach listeners; later
        // mediators just receive the current init JSON.
        if (!_active) {
            _active = true;
            return onActivate();
        }
        else {
            return getInitJson();
        }
    }

    public void processAction(JsApiAction action)
    {
        if (action.action.equals("add")) {
            add(action);
        }
        else if (action.action.equals("call")) {
            call(action);
        }
        else {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    protected void add(JsApiAction apiAction)
    {
    }

    protected void call(JsApiAction apiAction)
    {
    }

    protected void sendUpdate(JSONObject json)
    {
        sendUpdate(json, null);
    }

    protected void sendUpdate(JSONObject json, String subPath)
    {
        // Updates sent before the first activation are dropped.
        if (_active) {
            String updatePath = getName();
            if (!Strings.isNullOrEmpty(subPath)) {
                // E.g. name "libraryService" and subPath "folioMap" give
                // "libraryService.folioMap".
                updatePath += "." + subPath;
            }
            for (JsApiMediator mediator : _mediators) {
                mediator.sendJsonUpdate(json, updatePath);
            }
        }
    }
}
