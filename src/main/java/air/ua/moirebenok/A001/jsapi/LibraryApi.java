/*
 * Mirrors the library's folio collection into page JavaScript as the libraryService folioMap. On
 * first activation it subscribes to the model's add and remove signals and to the signals of each
 * existing folio, then returns the full folio list as init JSON. After that, added folios are sent
 * as an "add" array of folio JSON and removed folios as a "remove" array of ids. Changes to a
 * single folio are sent as updates addressed to that folio's entry.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton, so one instance is shared by every mediator that injects it; this is why updates go
 * to all registered mediators.
 */
@Singleton
public class LibraryApi extends FolioApiService
{
    private LibraryModel _libraryModel = null;

    private Signal.Handler<List<Folio>> _folioAddedHandler = null;
    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;

    @Inject
    LibraryApi(LibraryModel libraryModel)
    {
        _libraryModel = libraryModel;
    }

    public String getName()
    {
        return "libraryService";
    }

    public JSONObject onActivate()
    {
        // Creates the handlers before they are added to the signals below; with the order
        // reversed, the fields would still be null when registered.
        init();
        SignalingMap<String, Folio> folios = _libraryModel.getFolios();
        // If the model has no folio map yet, no listeners are attached, and later activations do
        // not retry.
        if (folios != null) {
            folios.getAddSignal().add(_folioAddedHandler);
            folios.getRemoveSignal().add(_folioRemovedHandler);
            for (Folio folio : folios.values()) {
                addFolioSignals(folio);
            }
        }

        return super.onActivate();
    }

    protected JSONObject getInitJson()
    {
        JSONObject fullJson = null;
        try {
            fullJson = new JSONObject();
            fullJson.put("path", getName());

            JSONObject folioMapUpdate = new JSONObject();
            JSONArray folioMapArray = new JSONArray();

            SignalingMap<String, Folio> folios = _libraryModel.getFolios();
            // Iterates the clone() result rather than the live map. The resulting shape is
            // {"path":"libraryService","update":{"folioMap":[...]}}.
            Map<String, Folio> folioMap = folios != null ? folios.clone() : null;
            if (folioMap != null) {
                for (Folio folio : folioMap.values()) {
                    folioMapArray.put(getFolioJson(folio));
                }
            }

            folioMapUpdate.put("folioMap", folioMapArray);
            fullJson.put("update", folioMapUpdate);
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // The mediator leaves null init JSON out of its '_initialize' array.
            fullJson = null;
        }
        return fullJson;
    }

    protected void init()
    {
        super.init();
        _folioAddedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> addedFolios)
            {
                onFolioAdded(addedFolios);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> removedFolios)
            {
                onFolioRemoved(removedFolios);
            }
        };
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException
    {
        JSONObject updateJson = new JSONObject();
        updateJson.put("update", folioUpdate);
        // E.g. folio id "abc" yields the path "libraryService.folioMap['abc']" with the payload
        // {"update": folioUpdate}.
        sendUpdate(updateJson, "folioMap['" + folio.getId() + "']");
    }

    private void sendFolioMapUpdate(JSONObject update) throws JSONException
    {
        sendUpdate(update, "folioMap");
    }

    private void onFolioAdded(List<Folio> addedFolios)
    {
        try {
            JSONObject update = new JSONObject();
            JSONArray array = new JSONArray();
            for (Folio folio : addedFolios) {
                // A new folio's change signals are wired before its JSON is sent, so its later
                // changes also reach the page.
                addFolioSignals(folio);
                array.put(getFolioJson(folio));
            }
            update.put("add", array);
            sendFolioMapUpdate(update);
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void onFolioRemoved(List<Folio> removedFolios)
    {
        try {
            JSONObject update = new JSONObject();
            JSONArray array = new JSONArray();
            for (Folio folio : removedFolios) {
                removeFolioSignals(folio);
                // Removals send only ids; an empty list still sends an empty "remove" array.
                array.put(folio.getId());
            }
            update.put("remove", array);
            sendFolioMapUpdate(update);
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

}
