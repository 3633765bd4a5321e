/*
 * Keeps at most one change handler per watched folio in a concurrent map. On any change of its
 * folio, each handler rebuilds the folio's JSON and hands it to the subclass through
 * sendFolioUpdate. init must run before folios are added or removed, since it creates the map.
 * removeFolioSignals detaches the same handler that addFolioSignals registered.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.PropertyChange;
import air.ua.moirebenok.A001.signal.Signal;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the services that show folios to the page. A watched folio's every change is sent as its
 * whole public state (getFolioJson) through sendFolioUpdate.
 */
abstract public class FolioApiService extends JsApiService
{
    /**
     * Maps each folio to the handler registered on its change signal.
     */
    private ConcurrentMap<Folio, Signal.Handler<List<PropertyChange<Folio>>>> _folioHandlers = null;

    abstract protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException;

    protected void init()
    {
        _folioHandlers = new ConcurrentHashMap<Folio, Signal.Handler<List<PropertyChange<Folio>>>>();
    }

    protected void addFolioSignals(final Folio folio)
    {
        if (folio == null) {
            return;
        }
        // The changes list is not read: every change sends the full state.
        Signal.Handler<List<PropertyChange<Folio>>> handler = new Signal.Handler<List<PropertyChange<Folio>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes)
            {
                try {
                    sendFolioUpdate(getFolioJson(folio), folio);
                }
                catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        // putIfAbsent makes a repeated add for the same folio a no-op: the new handler is dropped,
        // and the signal keeps only the first one.
        if (_folioHandlers.putIfAbsent(folio, handler) == null) {
            folio.getChangedSignal().add(handler);
        }
    }

    protected void removeFolioSignals(Folio folio)
    {
        if (folio != null) {
            // Removing the entry from the map hands back the registered handler, which is the one
            // taken off the signal.
            folio.getChangedSignal().remove(_folioHandlers.remove(folio));
        }
    }

    /**
     * The folio's public state, e.g. {"id":"f1","productId":"com.x.f1","title":"Magazine",
     * "folioNumber":"May","publicationDate":1367366400000,"isViewable":true,"isInstalled":true,
     * "entitlementType":""}; null for a null folio. An unset value is left out.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException
    {
        if (folio == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("productId", folio.getProductId());
        json.put("title", folio.getMagazineTitle());
        json.put("folioNumber", folio.getFolioNumber());
        // The date goes out as epoch milliseconds.
        json.put("publicationDate", folio.getDate() != null ? folio.getDate().getTime() : null);
        json.put("isViewable", folio.isViewable());
        json.put("isInstalled", folio.isInstalled());
        json.put("entitlementType", folio.getEntitlementType());
        return json;
    }
}
