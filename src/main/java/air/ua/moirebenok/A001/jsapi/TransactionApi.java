package air.ua.moirebenok.A001.jsapi;

import java.util.Collections;

import javax.inject.Inject;

import org.json.JSONObject;

/** The bridge's "transactionService": the page learns only its path. Each mediator gets its own instance. */
public class TransactionApi extends JsApiService
{
    @Inject
    TransactionApi()
    {
    }

    @Override
    public String getName()
    {
        return "transactionService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        return new JSONObject(Collections.singletonMap("path", getName()));
    }
}
