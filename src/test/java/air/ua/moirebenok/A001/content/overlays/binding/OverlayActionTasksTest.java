/*
 * Runs the tasks that OverlayActionTasks builds for overlay actions against overlay views
 * registered with one OverlayBindingActionService, each task built for a tap on the "sender"
 * overlay. Group tasks run on a thread of their own while the test idles the main looper, because
 * the views' visibility changes take effect only once the main looper runs them. JUnit makes a new
 * instance for each test, so each test gets its own service, article and sender.
 */
package air.ua.moirebenok.A001.content.overlays.binding;

import static air.ua.moirebenok.A001.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.content.overlays.OverlayView;
import air.ua.moirebenok.A001.foliomodel.*;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.ModificationKey;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OverlayActionTasksTest
{
    private final OverlayBindingActionService _service = new OverlayBindingActionService();
    private final Article _article = new Article(new ModificationKey(), "a", "A", false);
    private final OverlayView _sender = overlay("sender", false);

    /**
     * Registers the view with the shared service, where actions find their target by the overlay
     * id; hidden true makes the view start out INVISIBLE, as the parallel test checks.
     */
    private OverlayView overlay(String id, boolean hidden)
    {
        Overlay overlay = new Overlay();
        overlay.id = id;
        overlay.hidden = hidden;
        OverlayView view = new OverlayView(RuntimeEnvironment.getApplication(), _article, overlay, null, _service, new ThreadUtils());
        _service.addOverlay(view);
        return view;
    }

    private static OverlayAction action(OverlayAction.Type type, String target)
    {
        OverlayAction action = new OverlayAction();
        action.type = type;
        action.target = target;
        return action;
    }

    private static OverlayActionGroup group(OverlayActionGroup.Type type, BaseOverlayAction... actions)
    {
        OverlayActionGroup group = new OverlayActionGroup();
        group.type = type;
        group.actions = Arrays.asList(actions);
        return group;
    }

    /** Runs the task of the action on a thread of its own. */
    private Thread start(BaseOverlayAction action)
    {
        // The task is a Runnable, so a Thread can take it; the link test runs one inline instead.
        Thread thread = new Thread(OverlayActionTasks.createTaskForAction(action, _sender, "sender", OnEventOverlayBinding.Type.TAP, _service));
        thread.start();
        return thread;
    }

    @Test
    public void aSequenceWaitsForEachTargetAndACancelEndsIt() throws Exception
    {
        OverlayView shown = overlay("shown", false);
        // "gone" is destroyed before the task starts, so the SHOW aimed at it is the cancel that
        // the test expects to end the sequence.
        overlay("gone", false).destroy();
        OverlayActionGroup sequence = group(OverlayActionGroup.Type.SEQUENCE, action(OverlayAction.Type.HIDE, "shown"),
                action(OverlayAction.Type.SHOW, "gone"), action(OverlayAction.Type.SHOW, "shown"));
        // With two loops, a sequence that went on past "gone" would reach the last SHOW and leave
        // "shown" VISIBLE.
        sequence.loopCount = 2;
        Thread thread = start(sequence);
        // waitFor idles the main looper between checks, so the HIDE posted there can run and the
        // sequence, which waits for each target, can move on.
        waitFor(() -> !thread.isAlive());
        // INVISIBLE shows the sequence stopped at "gone" and the final SHOW never took effect.
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void aParallelGroupOfOneRunsItsActionWithoutWaiting() throws Exception
    {
        OverlayView hidden = overlay("hidden", true);
        Thread thread = start(group(OverlayActionGroup.Type.PARALLEL, action(OverlayAction.Type.SHOW, "hidden")));
        // The test joins without idling the main looper, so the thread ending here shows the task
        // did not wait for its SHOW to take effect.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // Before the main looper runs, the posted SHOW has not yet been applied.
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hidden.getVisibility());
    }

    @Test
    public void aParallelGroupWithoutEndWaitsForItsChildrenAndACancelEndsIt() throws Exception
    {
        OverlayView shown = overlay("shown", false);
        overlay("gone", false).destroy();
        OverlayActionGroup parallel = group(OverlayActionGroup.Type.PARALLEL, action(OverlayAction.Type.HIDE, "shown"),
                action(OverlayAction.Type.SHOW, "gone"));
        // A loopCount of -1 makes a group with no end; the test expects the cancelled child to end
        // it all the same.
        parallel.loopCount = -1;
        Thread thread = start(parallel);
        waitFor(() -> !thread.isAlive());
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void aLinkWithoutSchemeOpensTheFileInTheFoliosHtmlResourcesInTheApp() throws Exception
    {
        File root = new File("src/test/resources/folios/sample1");
        // Folio.xml is read into a Folio whose root is the sample1 folder.
        Folio folio = new FolioXmlReader(new ModificationKey(), null).readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
        OpenLinkAction link = new OpenLinkAction();
        link.uri = Uri.parse("http://example.com");
        ((OverlayActionTasks.OpenLinkActionTask) OverlayActionTasks.createTaskForAction(link, _sender, "link", OnEventOverlayBinding.Type.TAP, _service))
                ._folioViewModel.setCurrentFolio(folio);

        // Brings up an activity before the link opens, since the link is shown in a dialog.
        Robolectric.buildActivity(Activity.class).setup();
        link.uri = Uri.parse("HTMLResources/info.html");
        OverlayActionTasks.createTaskForAction(link, _sender, "link", OnEventOverlayBinding.Type.TAP, _service).run();
        // The dialog's content view holds the WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + new File(folio.getRoot(), "HTMLResources").getAbsolutePath() + "/info.html",
                shadowOf(webView).getLastLoadedUrl());
    }
}
