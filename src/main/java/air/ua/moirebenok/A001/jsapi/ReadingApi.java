/*
 * Exposes the folio currently shown by the folio view model to page JavaScript as
 * readingService.currentFolio. On first activation it subscribes to that folio's signals and to
 * the model's current-folio-changed signal. Each change moves the folio subscriptions to the new
 * folio and resends its full JSON. Changes within a folio are sent as updates under currentFolio.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.signal.ChangeSignalMessage;
import air.ua.moirebenok.A001.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
	private FolioViewModel _folioViewModel;
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    @Inject
	public ReadingApi(FolioViewModel folioViewModel)
	{
        super();
        _folioViewModel = folioViewModel;
	}

	public String getName()
	{
		return "readingService";
	}

    protected JSONObject getInitJson()
    {
        JSONObject fullJson = null;
        try {
            // The shape is {"path":"readingService","update":{"currentFolio":folioJson}}; on a
            // JSON error the error is logged and null is returned.
            fullJson = getFolioUpdateJson(getCurrentFolio());
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return fullJson;
    }

    public JSONObject onActivate()
    {
        // init has to run first so that the change handler exists before it is added to the
        // signal.
        init();
        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException
    {
        JSONObject updateJson = new JSONObject();
        updateJson.put("update", folioUpdate);
        // The path is always "readingService.currentFolio" and never contains an id, because only
        // one folio is current at a time.
        sendUpdate(updateJson, "currentFolio");
    }

    protected void init()
    {
        super.init();
        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message)
            {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio()
    {
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
    {
        // The old folio's signals are detached before the new one's are attached; when the new
        // folio is null, nothing is sent.
        removeFolioSignals(oldFolio);
        if (newFolio != null) {
            addFolioSignals(newFolio);
            try {
                // sendUpdate without a sub-path addresses "readingService", which matches the
                // "path" that getFolioUpdateJson has already set.
                sendUpdate(getFolioUpdateJson(newFolio));
            }
            catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
    {
        JSONObject updateRoot = new JSONObject();
        updateRoot.put("path", getName());

        JSONObject updateJson = new JSONObject();
        updateJson.put("currentFolio", getFolioJson(folio));
        updateRoot.put("update", updateJson);

        return updateRoot;
    }
}
