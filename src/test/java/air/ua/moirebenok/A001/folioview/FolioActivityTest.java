/*
 * Drives FolioActivity under Robolectric over the sample folios that Sample.install puts in the
 * app's folio storage, each test editing one Folio.xml text first. The activity is opened either
 * from a folder (the "folio_dir" extra) or by library id (the "folioId" extra); the id works only
 * after Sample.run has applied a library update. The helpers reach views by fixed child positions
 * in the activity's layout and idle the main looper so that posted and delayed work runs. The
 * tests check finishing, navigation, saved positions, the HUD, the contents drawer and the
 * orientation rules.
 */
package air.ua.moirebenok.A001.folioview;

import static air.ua.moirebenok.A001.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.LibraryActivity;
import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.content.HtmlAssetView;
import air.ua.moirebenok.A001.library.operation.Sample;
import air.ua.moirebenok.A001.model.ContentImpl;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.common.io.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
    /** The sample folios in the app's folio storage, one Folio.xml text replaced; returns that folio's folder. */
    private static File folio(String id, String file, String text, String replacement) throws Exception
    {
        File folio = new File(Sample.install(), id);
        File xml = new File(folio, file);
        // String.replace changes every occurrence; with "" for both text and replacement the file
        // is written back unchanged, which is how the tests install a plain folio.
        Files.asCharSink(xml, StandardCharsets.UTF_8).write(Files.asCharSource(xml, StandardCharsets.UTF_8).read().replace(text, replacement));
        return folio;
    }

    private static Intent dir(File dir)
    {
        return new Intent().putExtra("folio_dir", dir.getPath());
    }

    private static Intent id(String folioId)
    {
        return new Intent().putExtra("folioId", folioId);
    }

    private static ActivityController<FolioActivity> start(Intent intent)
    {
        // setup() runs create, start, postCreate, resume and visible in turn.
        return Robolectric.buildActivity(FolioActivity.class, intent).setup();
    }

    private static void idle(int ms)
    {
        // Advances the main looper's clock by ms and runs every task due by then, so work posted
        // with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewGroup drawerLayout(FolioActivity a)
    {
        // The drawer layout is the first child of the content view; its child 0 holds the article
        // and its child 1 holds the contents list.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The first tile of the article shown, once built. */
    private static View tile(FolioActivity a) throws Exception
    {
        // Four levels of first children lead to the column of tiles; tiles are added only after
        // setup, so the test waits until one appears.
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) drawerLayout(a).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        waitFor(() -> column.getChildCount() > 0);
        return ((ViewGroup) column.getChildAt(0)).getChildAt(0);
    }

    /** Whether the article shown is sample1's "story" (an HTML tile) rather than its "cover". */
    private static boolean showsStory(FolioActivity a) throws Exception
    {
        // In sample1 only the story's tile is an HtmlAssetView.
        return tile(a) instanceof HtmlAssetView;
    }

    /** menu_back of the menu the activity makes. */
    private static MenuItem back(FolioActivity a)
    {
        // A PopupMenu provides a menu to fill outside the action bar; the test at 719 relies on
        // the activity updating the item it put in this menu.
        Menu menu = new PopupMenu(a, null).getMenu();
        a.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.menu_back);
    }

    private static void tap(FolioActivity a)
    {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap; idle(500) lets the tap's
        // handling run before the test checks.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        idle(500);
    }

    /** Android goes on with no more of the lifecycle when onCreate finishes the activity. */
    private static FolioActivity assertCannotShow(Intent intent, boolean toast)
    {
        // Reset first, so a null toast means this create posted none.
        ShadowToast.reset();
        // Only create() runs, since the activity is expected to finish there.
        FolioActivity a = Robolectric.buildActivity(FolioActivity.class, intent).create().get();
        assertTrue(a.isFinishing());
        // idle(0) runs the tasks already posted without advancing the clock, which is enough for
        // the toast to appear.
        idle(0);
        assertEquals(toast ? "This folio cannot be shown." : null, ShadowToast.getTextOfLatestToast());
        return a;
    }

    private static ModificationKey key(Folio folio) throws Exception
    {
        // Reads ContentImpl's private modificationKey, which setViewable and setVolumeId take as
        // their first argument.
        Field field = ContentImpl.class.getDeclaredField("modificationKey");
        field.setAccessible(true);
        return (ModificationKey) field.get(folio);
    }

    @Test
    public void opensAFolioFromAFolderAndFromTheLibraryAtItsSavedArticle() throws Exception
    {
        FolioActivity a = start(dir(folio("sample1", "Folio.xml", "", ""))).get();
        assertEquals("Sample Weekly", a.getActionBar().getTitle());
        assertFalse(showsStory(a));
        waitFor(() -> a._viewModel.getCurrentFolio().getArticles().get(1).isParsed());

        // The library update lets id("sample1") resolve; at 660 the same id fails before any
        // update.
        Sample.run(Sample.FACTORY.createLibraryUpdate());
        ActivityController<FolioActivity> first = start(id("sample1"));
        first.get()._navigationController.handleNavToUri(Uri.parse("navto://story"));
        // Pausing, stopping and destroying the first activity saves the story as the folio's
        // article, so the next activity opened on sample1 starts there.
        first.pause().stop().destroy();
        assertTrue(showsStory(start(id("sample1")).get()));
    }

    @Test
    public void aRightBoundFolioStartsAtItsLastArticle() throws Exception
    {
        // Adding binding="right" to the folio element keeps its other attributes; the folio then
        // opens at its last article, the story.
        assertTrue(showsStory(start(dir(folio("sample1", "Folio.xml", "<folio ", "<folio binding=\"right\" "))).get()));
    }

    @Test
    public void aFolioThatCannotBeShownFinishesTheActivity() throws Exception
    {
        // No extras, and an id unknown to the library, both finish the activity with no toast.
        assertCannotShow(new Intent(), false);
        FolioActivity a = assertCannotShow(id("sample1"), false);
        // Dropping orientation="both" from Folio.xml makes the folio unshowable, and this case
        // shows the toast.
        assertCannotShow(dir(folio("sample1", "Folio.xml", "orientation=\"both\"", "")), true);

        Sample.run(Sample.FACTORY.createLibraryUpdate());
        Folio sample2 = a._libraryModel.getFolios().get("sample2");
        // A folio marked not viewable also finishes the activity, without a toast.
        sample2.setViewable(key(sample2), false);
        assertCannotShow(id("sample2"), false);

        ShadowToast.reset();
        // "<tile<" breaks the XML of the story's own Folio.xml; setup still succeeds, and the
        // activity finishes later, so waitFor idles until it does.
        FolioActivity broken = start(dir(folio("sample1", "story/Folio.xml", "<tile", "<tile<"))).get();
        waitFor(broken::isFinishing);
        assertEquals("This folio cannot be shown.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapNothingTakesTogglesTheHudAndHomeGoesToTheLibrary() throws Exception
    {
        FolioActivity a = start(dir(folio("sample1", "Folio.xml", "", ""))).get();
        // The action bar acts as the HUD: it starts hidden, and each tap on content that takes no
        // tap toggles it.
        assertFalse(a.getActionBar().isShowing());
        tap(a);
        assertTrue(a.getActionBar().isShowing());
        tap(a);
        assertFalse(a.getActionBar().isShowing());

        shadowOf(a).clickMenuItem(android.R.id.home);
        Intent library = shadowOf(a).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        // CLEAR_TOP on the library intent, together with this activity finishing, returns the user
        // to the library.
        assertTrue((library.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theContentsDrawerOpensClosesAndGoesToAnArticle() throws Exception
    {
        FolioActivity a = start(dir(folio("sample1", "Folio.xml", "", ""))).get();
        ListView toc = (ListView) drawerLayout(a).getChildAt(1);
        shadowOf(a).clickMenuItem(R.id.menu_toc);
        assertEquals(View.VISIBLE, toc.getVisibility());
        // The menu key closes an open contents list.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, toc.getVisibility());

        shadowOf(a).clickMenuItem(R.id.menu_toc);
        idle(100);
        tap(a);
        // A tap while the contents list is open leaves the action bar hidden.
        assertFalse(a.getActionBar().isShowing());
        // Item 1 of the contents list is the story, the folio's second article.
        assertEquals("Story", toc.getAdapter().getItem(1));
        shadowOf(toc).performItemClick(1);
        assertEquals(View.GONE, toc.getVisibility());
        assertTrue(showsStory(a));
    }

    @Test
    public void linksMoveSaveAndGoBackOpenOtherFoliosAndWebPages() throws Exception
    {
        ActivityController<FolioActivity> c = start(dir(folio("sample1", "Folio.xml", "", "")));
        FolioActivity a = c.get();
        MenuItem back = back(a);
        assertFalse(back.isVisible());
        // Navigating saves the current position, which shows the back item, and the fragment is
        // passed on to the story's WebView URL.
        a._navigationController.handleNavToUri(Uri.parse("navto://story#part2"));
        assertTrue(back.isVisible());
        assertTrue(shadowOf((WebView) tile(a)).getLastLoadedUrl().endsWith("page.html#part2"));

        tap(a);
        // Back returns to the cover, shows the HUD, and hides the back item since no saved
        // position remains.
        shadowOf(a).clickMenuItem(R.id.menu_back);
        assertTrue(a.getActionBar().isShowing());
        assertFalse(back.isVisible());
        assertFalse(showsStory(a));
        // After 5000 ms the HUD has hidden itself again.
        idle(5000);
        assertFalse(a.getActionBar().isShowing());

        // With true the web page opens in a dialog inside the app; with false it is handed to
        // another activity as the intent's data.
        a._navigationController.handleUri(Uri.parse("http://example.com/"), true);
        assertEquals("http://example.com/", shadowOf((WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        a._navigationController.handleUri(Uri.parse("http://example.com/x"), false);
        assertEquals("http://example.com/x", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Sample.run(Sample.FACTORY.createLibraryUpdate());
        a._navigationController.handleGoToUri(Uri.parse("goto://sample2"));
        // Delivering the goto intent to the running activity leaves this instance destroyed while
        // its intent holds folioId sample2.
        c.newIntent(shadowOf(a).getNextStartedActivity());
        idle(0);
        assertTrue(a.isDestroyed());
        assertEquals("sample2", a.getIntent().getStringExtra("folioId"));
    }

    @Test
    public void savedPositionsAreAStackOfTheCurrentFolio() throws Exception
    {
        FolioActivity a = start(dir(folio("sample1", "Folio.xml", "", ""))).get();
        a._navigationController.handleNavToUri(Uri.parse("navto://story"));
        a._navigationController.handleNavToUri(Uri.parse("navto://cover"));
        // Saved positions come back last in, first out: story, then the cover the folio opened at,
        // then none.
        a._navigationController.goToLastSavedPosition();
        assertTrue(showsStory(a));
        a._navigationController.goToLastSavedPosition();
        assertFalse(showsStory(a));
        assertFalse(a._navigationController.canGoToPreviousReadingPosition());

        a._navigationController.handleNavToUri(Uri.parse("navto://story"));
        // Opening sample2 in a new activity drops sample1's saved positions, as the check through
        // the first activity's controller shows.
        start(dir(folio("sample2", "Folio.xml", "", "")));
        assertFalse(a._navigationController.canGoToPreviousReadingPosition());
    }

    @Test
    public void theFolioOrientationIsRequestedPauseSavesAndALostStorageFinishes() throws Exception
    {
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<FolioActivity> c = Robolectric.buildActivity(FolioActivity.class, dir(folio("sample2", "Folio.xml", "", ""))).create().start().resume();
        // sample2 asks for sensor portrait while the device is in landscape, so the content stays
        // empty until the device turns.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, c.get().getRequestedOrientation());
        assertEquals(0, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount());
        RuntimeEnvironment.setQualifiers("+port"); // the device turns as asked
        // The configuration change lets the activity go on, and after a short idle its layout is
        // in place.
        c.configurationChange();
        idle(10);
        assertEquals(1, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount());

        Sample.run(Sample.FACTORY.createLibraryUpdate());
        c = start(id("sample1"));
        FolioActivity a = c.get();
        a._navigationController.handleNavToUri(Uri.parse("navto://story"));
        c.pause();
        // The position is written on pause, but not at once, so the test polls the database until
        // the focus index reads 1, the story.
        waitFor(() -> DatabaseUtils.longForQuery(a._persistenceManager.getReadableDatabase(), "SELECT focus_index FROM folio WHERE id = 'sample1'", null) == 1);

        c.resume();
        Folio folio = a._viewModel.getCurrentFolio();
        // Only a folio on the external volume is affected when external storage is unmounted, so
        // the test moves it there first.
        folio.setVolumeId(key(folio), "external");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        idle(0);
        // The unmount broadcast finishes the activity once the main looper has run it.
        assertTrue(a.isFinishing());
    }
}
