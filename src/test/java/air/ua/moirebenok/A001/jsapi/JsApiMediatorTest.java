/*
 * Drives the JavaScript bridge mediators as a page would. out() takes the page's messages:
 * BridgeInitialized, then <api>APIReady, then <api>APIActions. The mediator answers by loading
 * javascript:page.input([...],'method') URLs into its WebView, and input() parses them back from
 * the shadow's last loaded URL. The tests cover which services the Library and Reading mediators
 * initialize, how actions are routed by destination, how changes in sign-in, connectivity, the
 * folio map, settings and the current folio are pushed to the page, and what happens to stray
 * events. start sets _mediator, _view and _api, which act and input read, so it must run first.
 */
package air.ua.moirebenok.A001.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import air.ua.moirebenok.A001.LibraryActivity;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.TestSupport;
import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.library.operation.Sample;
import air.ua.moirebenok.A001.library.settings.SettingsActivity;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JsApiMediatorTest
{
    private final Application _app = RuntimeEnvironment.getApplication();
    private final ModificationKey _key = new ModificationKey();
    private WebView _view;
    private JsApiMediator _mediator;
    private String _api;

    /** BridgeInitialized, then ...APIReady, as the page sends them. */
    private <M extends JsApiMediator> M start(M mediator, WebView view, String api)
    {
        _mediator = mediator;
        _view = view;
        _api = api;
        // The page's messages are relaxed JSON, with unquoted keys and single quotes. The ready
        // event is sent inside an array, while the other messages are sent as a single object.
        mediator.out("{event:{type:'BridgeInitialized',bridgeLocation:'page'}}");
        mediator.out("[{event:{type:'" + api + "APIReady',version:'1.1',id:'t'}}]");
        return mediator;
    }

    private LibraryApiMediator library()
    {
        WebView view = new WebView(_app);
        return start(new LibraryApiMediator(view), view, "Library");
    }

    /** The banner's mediator, once the library is read. */
    private LibraryApiMediator banner(LibraryActivity activity) throws Exception
    {
        // Reads private fields by reflection: the cover grid's library model and its entitlement
        // banner WebView. The test waits until no state-changing operation is running, so the
        // library has been read before the bridge starts.
        Object grid = activity.findViewById(R.id.cover_grid);
        LibraryModel library = getField(grid, "_libraryModel");
        TestSupport.waitFor(() -> library.getCurrentStateChangingOperation() == null);
        WebView banner = getField(grid, "_entitlementBanner");
        // The banner's mediator is the object registered as the bridge's JavaScript interface on
        // that WebView.
        return start((LibraryApiMediator) shadowOf(banner).getJavascriptInterface(JsBridge.INTERFACE_NAME), banner, "Library");
    }

    private void act(String destination, String data)
    {
        // Wraps a single call action for one destination service in an APIActions event of the
        // current api; data carries the method and its arguments.
        _mediator.out("{event:{type:'" + _api + "APIActions',actions:[{destination:'" + destination + "',action:'call',data:" + data + "}]}}");
    }

    /** The messages of the last javascript:page.input([...],'method'). */
    private JSONArray input() throws Exception
    {
        // Runs pending main-looper work so the mediator's loadUrl has happened before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(_view).getLastLoadedUrl();
        // Keeps the text between the first '(' and the last ",'"; for
        // javascript:page.input([{...}],'_initialize') this is [{...}], the array without the
        // method name.
        return new JSONArray(url.substring(url.indexOf('(') + 1, url.lastIndexOf(",'")));
    }

    private String update() throws Exception
    {
        // The first message of the last input, as text; the exact strings asserted below follow
        // the key order that the mediator's JSONObject prints.
        return input().getJSONObject(0).toString();
    }

    private String paths(JSONArray messages) throws Exception
    {
        // Joins each message's path with a trailing space, so expected strings end in a space.
        String paths = "";
        for (int i = 0; i < messages.length(); i++) {
            paths += messages.getJSONObject(i).getString("path") + " ";
        }
        return paths;
    }

    private String logs(String tag)
    {
        // Puts a newline after every message logged under tag, so splitting on newlines gives one
        // entry per message.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }

    private Folio read(String folder) throws Exception
    {
        // Parses a top-level Folio.xml, using the folder's absolute file URI as its root.
        File root = new File("src/test/resources/folios", folder).getAbsoluteFile();
        return new FolioXmlReader(_key, null).readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
    }

    @Test
    public void libraryBridgeInitializesAllEightServices() throws Exception
    {
        // Installs the sample library; the folio map sent at start holds its two folios.
        Sample.install();
        banner(Robolectric.buildActivity(LibraryActivity.class).setup().get());
        // Initialization is a single input call with method '_initialize' carrying eight messages
        // in a fixed order, and message 1 is the libraryService one holding folioMap.
        assertTrue(shadowOf(_view).getLastLoadedUrl().endsWith("],'_initialize')"));
        JSONArray init = input();
        assertEquals("authenticationService libraryService transactionService dialogService deviceService configurationService analyticsService settingsService ", paths(init));
        JSONArray folios = init.getJSONObject(1).getJSONObject("update").getJSONArray("folioMap");
        assertTrue(folios.length() == 2 && folios.toString().contains("{\"id\":\"sample1\",\"productId\":\"sample.weekly.1\",\"title\":\"Sample Weekly\","));
    }

    @Test
    public void libraryActionsReachTheirServices() throws Exception
    {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        banner(activity);
        act("authenticationService", "{method:'displaySignIn'}");
        // displaySignIn is expected to open a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(_app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://x.org")),
            ShadowResolveInfo.newResolveInfo("browser", "browser", "browser.Main"));
        act("configurationService", "{method:'canOpenURL',url:'http://x.org',callbackId:'7'}");
        assertEquals("{\"update\":{\"callbackId\":\"7\",\"urlCanBeOpened\":true},\"path\":\"configurationService\"}", update());

        // Each tracked event is logged as its name in upper case followed by key=value pairs.
        // entitlementCategory 'single' gives purchaseType=SINGLE, and a missing category gives
        // UNKNOWN. customEvent3 becomes CUSTOM_EVENT3 with an empty productId and its extra
        // variables appended.
        act("analyticsService", "{method:'trackPurchaseStart',event:{variables:{productId:'p1',entitlementCategory:'single'}}}");
        act("analyticsService", "{method:'trackPurchaseComplete',event:{variables:{productId:'p1',purchasePrice:'0.99'}}}");
        act("analyticsService", "{method:'trackCustomEvent',event:{analyticsEvent:'customEvent3',variables:{stackId:'s1'}}}");
        String tracked = logs("ANALYTICS");
        assertTrue(tracked.startsWith("FOLIO_PURCHASE_START purchaseType=SINGLE productId=p1 "));
        assertTrue(tracked.contains("\nFOLIO_PURCHASE_COMPLETE purchaseType=UNKNOWN productId=p1 ") && tracked.contains(" purchasePrice=0.99 "));
        assertTrue(tracked.contains("\nCUSTOM_EVENT3 productId= ") && tracked.contains(" stackId=s1 "));

        // displaySettingsDialog starts SettingsActivity for a result; an unknown method is logged
        // as not supported under JS_BRIDGE.
        act("settingsService", "{method:'displaySettingsDialog'}");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        act("settingsService", "{method:'unknownMethod'}");
        assertTrue(logs("JS_BRIDGE").contains("not supported"));
    }

    @Test
    public void updatesReachThePage() throws Exception
    {
        LibraryApiMediator mediator = library();
        // The sign-in service is a private field of the authentication API; signing in pushes its
        // token to authenticationService.
        EntitlementService service = getField(mediator._authenticationApi, "_authenticationProvider");
        service.signIn("ann", "secret");
        String signedIn = update();
        assertTrue(signedIn.contains("\"token\":\"" + service.getToken() + "\"") && signedIn.endsWith("\"path\":\"authenticationService\"}"));

        ConnectivityManager connectivity = _app.getSystemService(ConnectivityManager.class);
        // The same connectivity broadcast is sent twice. A connected Wi-Fi network gives
        // networkType WIFI and isOnline true, and a null active network gives UNKNOWN and false.
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        _app.sendBroadcast(changed);
        assertEquals("{\"update\":{\"networkType\":\"WIFI\",\"isOnline\":true},\"path\":\"deviceService\"}", update());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        _app.sendBroadcast(changed);
        assertEquals("{\"update\":{\"networkType\":\"UNKNOWN\",\"isOnline\":false},\"path\":\"deviceService\"}", update());

        LibraryModel library = getField(mediator._libraryApi, "_libraryModel");
        // Adding a folio to the map pushes an add of the whole folio to libraryService.folioMap.
        // Changing a property of that folio pushes an update at
        // libraryService.folioMap['sample1'], and removing it pushes a remove listing its id.
        Folio folio = read("sample1");
        library.getFolios().put("sample1", folio);
        assertTrue(update().matches("\\{\"add\":\\[\\{\"id\":\"sample1\",.*\\}\\],\"path\":\"libraryService.folioMap\"\\}"));
        folio.setViewable(_key, true);
        assertTrue(update().matches(".*\"isViewable\":true.*\"path\":\"libraryService.folioMap\\['sample1'\\]\"\\}"));
        library.getFolios().remove("sample1");
        assertEquals("{\"remove\":[\"sample1\"],\"path\":\"libraryService.folioMap\"}", update());

        // Clicking the settings screen's checkbox pushes isEnabled false to
        // settingsService.analytics.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(android.R.id.checkbox).performClick();
        assertEquals("{\"path\":\"settingsService.analytics\",\"update\":{\"isEnabled\":false}}", update());
    }

    @Test
    public void readingBridgeFollowsTheCurrentFolio() throws Exception
    {
        WebView view = new WebView(_app);
        ReadingApiMediator mediator = new ReadingApiMediator(view);
        // The current folio is set before start, so the readingService message at initialization
        // already carries sample1. The Reading bridge starts seven services, with folioDataService
        // in place of the Library bridge's authentication, library and settings services.
        FolioViewModel model = getField(mediator._readingApi, "_folioViewModel");
        Folio first = read("sample1");
        Folio second = read("sample2");
        model.setCurrentFolio(first);
        start(mediator, view, "Reading");
        JSONArray init = input();
        assertEquals("readingService transactionService dialogService deviceService configurationService analyticsService folioDataService ", paths(init));
        assertTrue(init.getJSONObject(0).toString().contains("{\"currentFolio\":{\"id\":\"sample1\","));

        // Switching the current folio pushes the whole new folio. A change to the new folio pushes
        // an update at readingService.currentFolio, while a change to the previous folio pushes
        // nothing, so the last input stays the same.
        model.setCurrentFolio(second);
        assertTrue(update().startsWith("{\"path\":\"readingService\",\"update\":{\"currentFolio\":{\"id\":\"sample2\","));
        second.setViewable(_key, true);
        String update = update();
        assertTrue(update.matches("\\{\"update\":\\{\"id\":\"sample2\",.*\"isViewable\":true.*\"path\":\"readingService.currentFolio\"\\}"));
        first.setViewable(_key, true);
        assertEquals(update, update());

        // The Reading bridge also routes analytics actions.
        act("analyticsService", "{method:'trackCustomEvent',event:{analyticsEvent:'customEvent2',variables:{}}}");
        assertTrue(logs("ANALYTICS").startsWith("CUSTOM_EVENT2 "));
    }

    @Test
    public void actionsGoOnlyToTheirDestinationAndOtherEventsAreIgnored() throws Exception
    {
        library();
        String init = shadowOf(_view).getLastLoadedUrl();
        String canOpen = "{method:'canOpenURL',url:'nowhere:x',callbackId:'1'}";
        // Four actions all leave the last loaded URL at the initialization call: a Reading-type
        // action sent to this Library mediator, an unknown event type, an unknown destination, and
        // a method settingsService does not support. The last of these is logged as not supported.
        _mediator.out("{event:{type:'ReadingAPIActions',actions:[{destination:'configurationService',action:'call',data:" + canOpen + "}]}}");
        _mediator.out("{event:{type:'UnknownEvent'}}");
        act("nowhere", canOpen);
        act("settingsService", canOpen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(init, shadowOf(_view).getLastLoadedUrl());
        assertTrue(logs("JS_BRIDGE").contains("not supported"));
        act("configurationService", canOpen);
        assertEquals("{\"update\":{\"callbackId\":\"1\",\"urlCanBeOpened\":false},\"path\":\"configurationService\"}", update());

        // Of these names, only customEvent1 and customEvent10 are tracked; customEvent11 and the
        // capitalised CustomEvent1 produce no log line.
        for (String name : new String[] { "customEvent1", "customEvent10", "customEvent11", "CustomEvent1" }) {
            act("analyticsService", "{method:'trackCustomEvent',event:{analyticsEvent:'" + name + "',variables:{}}}");
        }
        String[] tracked = logs("ANALYTICS").split("\n");
        assertEquals(2, tracked.length);
        assertTrue(tracked[0].startsWith("CUSTOM_EVENT1 ") && tracked[1].startsWith("CUSTOM_EVENT10 "));
    }
}
