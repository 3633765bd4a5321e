package air.ua.moirebenok.A001.jsapi;

import java.util.Collections;

import javax.inject.Inject;

import org.json.JSONObject;

/** The bridge's "folioDataService": the page learns only its path. Each mediator gets its own instance. */
public class FolioDataApi extends JsApiService
{
    @Inject
    FolioDataApi()
    {
    }

    @Override
    public String getName()
    {
        return "folioDataService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        return new JSONObject(Collections.singletonMap("path", getName()));
    }
}
