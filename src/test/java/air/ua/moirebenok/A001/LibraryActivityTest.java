/*
 * Runs the library screen under Robolectric against the two sample folios. It checks cover order,
 * search, opening a folio, the entitlement banner, and signing in and out. Before each test, start
 * installs the samples, takes the view model from the app's graph and the entitlement service from
 * the activity, and waits until both covers are shown. Results the app produces asynchronously are
 * awaited through TestSupport.waitFor on a condition instead of being asserted at once.
 */
package air.ua.moirebenok.A001;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.folioview.FolioActivity;
import air.ua.moirebenok.A001.jsapi.JsApiMediator;
import air.ua.moirebenok.A001.jsapi.JsBridge;
import air.ua.moirebenok.A001.library.CoverGroup;
import air.ua.moirebenok.A001.library.model.LibraryViewModel;
import air.ua.moirebenok.A001.library.operation.Sample;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
    private LibraryViewModel _viewModel;
    private EntitlementService _service;
    private LibraryActivity _activity;

    /** Puts the sample folios in the app's folio storage and starts the library as the app does. */
    @Before
    public void start() throws Exception
    {
        Sample.install();
        // Taken from the application's graph, so the grid's order can be compared with the view
        // model's.
        _viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
        // setup drives the activity through its lifecycle up to resumed and visible before the
        // test reads its views.
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Uses the activity's own injected service, so a sign-in made by the test reaches this
        // screen.
        _service = _activity._entitlementService;
        // Both sample covers must be laid out before any test runs.
        TestSupport.waitFor(() -> shownCovers().size() == 2);
    }

    /** The shown covers, row by row. */
    private List<View> shownCovers()
    {
        List<View> covers = new ArrayList<View>();
        ViewGroup grid = _activity.findViewById(R.id.cover_grid);
        // Rows are the grid's CoverGroup children; any other child is skipped.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            if (grid.getChildAt(i) instanceof CoverGroup)
            {
                CoverGroup row = (CoverGroup) grid.getChildAt(i);
                for (int c = 0; c < row.getNumColumns(); c++)
                {
                    // Only visible cover views count as shown.
                    if (row.getCoverView(c).getVisibility() == View.VISIBLE)
                    {
                        covers.add(row.getCoverView(c));
                    }
                }
            }
        }
        return covers;
    }

    private List<String> shownTitles()
    {
        List<String> titles = new ArrayList<String>();
        for (View cover : shownCovers())
        {
            titles.add(((TextView) cover.findViewById(R.id.cover_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsCoversInViewModelOrder()
    {
        // The grid reads left to right, then top to bottom, and must match the view model's
        // displayable order, whose first folio is sample1.
        assertEquals(Arrays.asList("Sample Weekly Issue 1", "Sample Monthly May"), shownTitles());
        assertEquals("sample1", _viewModel.getDisplayableFolios().get(0).getId());
    }

    @Test
    public void searchFiltersCovers() throws Exception
    {
        EditText search = _activity.findViewById(R.id.library_search);
        // The lowercase query still matches Sample Monthly May, so the search ignores letter case.
        search.setText("monthly");
        TestSupport.waitFor(() -> shownTitles().equals(Arrays.asList("Sample Monthly May")));
        // Clearing the field brings both covers back.
        search.setText("");
        TestSupport.waitFor(() -> shownCovers().size() == 2);

        // A new library screen shows what its own (empty) field says, not the last search.
        search.setText("monthly");
        TestSupport.waitFor(() -> shownCovers().size() == 1);
        _activity.finish();
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertEquals("", ((EditText) _activity.findViewById(R.id.library_search)).getText().toString());
        TestSupport.waitFor(() -> shownCovers().size() == 2);
    }

    @Test
    public void tapOpensFolio()
    {
        // The second cover in view order is sample2, so tapping it must start FolioActivity with
        // that id.
        shownCovers().get(1).performClick();
        // Robolectric records started intents instead of launching them; this reads the next
        // recorded one.
        Intent started = shadowOf(_activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sample2", started.getStringExtra("folioId"));
    }

    @Test
    public void bannerPageSignsIn() throws Exception
    {
        WebView banner = _activity.findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner loads the asset page whose presence AssetUtils checks.
        assertEquals("file:///android_asset/banner/index.html", shadowOf(banner).getLastLoadedUrl());
        // Takes the object the app registered as the page's JavaScript interface, so the test can
        // speak for the page through out.
        JsApiMediator bridge = (JsApiMediator) shadowOf(banner).getJavascriptInterface(JsBridge.INTERFACE_NAME);
        // What the page sends when it loads, then on its Sign in button.
        bridge.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"banner\"}},"
                + "{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"banner\"}}]");
        // The app answers LibraryAPIReady by loading a javascript: URL that calls banner.input,
        // and its first answer reports a signed-out user.
        TestSupport.waitFor(() -> shadowOf(banner).getLastLoadedUrl().startsWith("javascript:banner.input("));
        assertTrue(shadowOf(banner).getLastLoadedUrl().contains("\"isUserAuthenticated\":false"));
        bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":\"authenticationService\","
                + "\"action\":\"call\",\"data\":{\"method\":\"displaySignIn\"}}]}}");
        // The displaySignIn action must open a dialog. Its fields are not used here; sign-in goes
        // through the service directly.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        _service.signIn("reader", "secret");
        // After sign-in, the banner hides and is told that the user is authenticated.
        TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
        assertTrue(shadowOf(banner).getLastLoadedUrl().contains("\"isUserAuthenticated\":true"));
    }

    @Test
    public void signInDialogRefusesEmptyFields()
    {
        List<Object> dispatched = new ArrayList<Object>();
        // Records every dispatch of both signals in order, to show that nothing fires until a
        // sign-in succeeds.
        _service.getAuthenticationChangedSignal().add(dispatched::add);
        _service.getTokenChangedChangedSignal().add(dispatched::add);
        _activity.showAuthentication();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText user = dialog.findViewById(R.id.sign_in_user);
        EditText password = dialog.findViewById(R.id.sign_in_password);
        View signIn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // An empty user name sets an error on its field and keeps the dialog open.
        signIn.performClick();
        assertNotNull(user.getError());
        user.setText("reader");
        // With a user name but no password, the error is on the password field.
        signIn.performClick();
        assertNotNull(password.getError());
        assertTrue(dialog.isShowing() && dispatched.isEmpty());

        password.setText("secret");
        signIn.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("reader", _service.getUserName());
        // A successful sign-in dispatches the new token first, then true on the authentication
        // signal.
        assertEquals(Arrays.asList(_service.getToken(), true), dispatched);
    }

    @Test
    public void signOutFromMenu() throws Exception
    {
        // The sign-out item is hidden while signed out.
        assertFalse(shadowOf(_activity).getOptionsMenu().findItem(R.id.menu_sign_out).isVisible());
        _service.signIn("reader", "secret");
        TestSupport.waitFor(() -> shadowOf(_activity).getOptionsMenu().findItem(R.id.menu_sign_out).isVisible());
        // clickMenuItem runs the activity's menu handler, which must log out and hide the item
        // again.
        shadowOf(_activity).clickMenuItem(R.id.menu_sign_out);
        TestSupport.waitFor(() -> !_service.isAuthenticated()
                && !shadowOf(_activity).getOptionsMenu().findItem(R.id.menu_sign_out).isVisible());
    }

    /** CoverGridView's banner rule (auto-hide on, as shipped): hidden while signed in, shown signed out. */
    @Test
    public void bannerFollowsSignInState() throws Exception
    {
        _service.signIn("reader", "secret");
        LibraryActivity second = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The banner is looked up only once it exists in the new screen.
        TestSupport.waitFor(() -> second.findViewById(R.id.entitlement_banner) != null);
        View banner = second.findViewById(R.id.entitlement_banner);
        // A screen built after sign-in starts with the banner hidden.
        assertEquals(View.GONE, banner.getVisibility());
        // logout must show the banner again on a screen that is already open.
        _service.logout();
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
    }
}
