package air.ua.moirebenok.A001.jsapi;

import java.util.Collections;

import javax.inject.Inject;

import org.json.JSONObject;

/** The bridge's "dialogService": the page learns only its path. Each mediator gets its own instance. */
public class DialogApi extends JsApiService
{
    @Inject
    DialogApi()
    {
    }

    @Override
    public String getName()
    {
        return "dialogService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        return new JSONObject(Collections.singletonMap("path", getName()));
    }
}
