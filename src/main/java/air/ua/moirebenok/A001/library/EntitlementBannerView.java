package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.jsapi.JsBridge;
import air.ua.moirebenok.A001.jsapi.LibraryApiMediator;
import air.ua.moirebenok.A001.utils.AssetUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The banner over the covers: the banner page of the assets, speaking the library bridge. */
public class EntitlementBannerView extends WebView {
    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new LibraryApiMediator(this), JsBridge.INTERFACE_NAME);
        loadUrl("file:///android_asset/" + AssetUtils.BANNER_PAGE);
    }
}
