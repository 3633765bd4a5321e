package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.content.delegates.ContentLifecycle;
import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;
import air.ua.moirebenok.A001.foliomodel.HtmlAsset;
import air.ua.moirebenok.A001.jsapi.JsBridge;
import air.ua.moirebenok.A001.jsapi.ReadingApiMediator;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ActivityLifecycleService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An HTML tile: its file at the anchor, if one is given. Only trusted content runs JavaScript and
 * gets the reading bridge. Ready when the page has finished loading.
 */
public class HtmlAssetView extends WebView implements IContent
{
    private final ContentLifecycle _lifecycle;

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String anchor, boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _lifecycle = new ContentLifecycle(this, signalFactory);
        // The tile's file lies in the article folder; file access is off by default since API 30.
        getSettings().setAllowFileAccess(true);
        if (trusted)
        {
            getSettings().setJavaScriptEnabled(true);
            addJavascriptInterface(new ReadingApiMediator(this), JsBridge.INTERFACE_NAME);
        }
        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY);
            }
        });
        loadUrl(anchor != null ? asset.uri + "#" + anchor : asset.uri.toString());
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }
}
