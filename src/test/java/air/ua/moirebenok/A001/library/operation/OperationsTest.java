/*
 * Runs the library operations (article parse, folio parse, library update and sign-out) against
 * the sample folios copied into app storage, under Robolectric. setUp builds a SignOut only to
 * reach the app's singletons: the library model, its modification key and the entitlement service.
 * It then installs the samples and runs a library update, so each test starts with both sample
 * folios loaded. Every operation goes through Sample.run, which blocks until the operation has
 * left the manager, so a failure is read back from getThrowable instead of being thrown. Tests
 * edit the files on disk and the state of the entitlement service, and restart() reloads the
 * library from what was persisted.
 */
package air.ua.moirebenok.A001.library.operation;

import static air.ua.moirebenok.A001.library.operation.Sample.FACTORY;
import static air.ua.moirebenok.A001.library.operation.Sample.run;
import static org.junit.Assert.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.entitlement.Entitlement;
import air.ua.moirebenok.A001.entitlement.exceptions.EntitlementException;
import air.ua.moirebenok.A001.foliomodel.parser.FolioReaderException;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.ScrollPosition;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;

import android.net.ConnectivityManager;

import com.google.common.io.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest
{
    /** Its fields are the app's singletons. */
    private SignOut _app;
    /**
     * The library model's own map, not a copy, so later updates and restart() show up in it.
     */
    private Map<String, Folio> _folios;
    /**
     * The folio folder under the app's files dir; tests delete or overwrite manifests inside it.
     */
    private File _storage;

    @Before
    public void setUp() throws Exception
    {
        // Never run here; its injected fields give the tests the key, the library model and the
        // entitlement service.
        _app = FACTORY.createSignOut();
        _folios = _app._libraryModel.getFolios();
        _storage = Sample.install();
        // Scans the storage so that _folios holds sample1 and sample2; a setup failure surfaces
        // here rather than in a later assertion.
        assertNull(run(FACTORY.createLibraryUpdate()).getThrowable());
    }

    @Test
    public void articleParseReadsTheManifestAndFailsWithALoggedEvent() throws Exception
    {
        Article cover = _folios.get("sample1").getArticles().get(0);
        assertNull(run(FACTORY.createArticleParse(cover, false)).getThrowable());
        assertEquals(1, cover.getTiles().size());

        Article story = _folios.get("sample1").getArticles().get(1);
        File manifest = new File(story.getRoot(), "Folio.xml");
        // Truncated XML over the story's manifest makes the parse end with a FolioReaderException
        // and log an ARTICLE_ERROR XML_PARSE event.
        Files.asCharSink(manifest, UTF_8).write("<article><tile");
        assertTrue(run(FACTORY.createArticleParse(story, false)).getThrowable() instanceof FolioReaderException);
        assertTrue(logged("XML_PARSE"));
        // With the manifest gone, the failure becomes a FileNotFoundException with a MISSING_DATA
        // event, and neither failed parse marks the article parsed.
        manifest.delete();
        assertTrue(run(FACTORY.createArticleParse(story, false)).getThrowable() instanceof FileNotFoundException);
        assertTrue(logged("MISSING_DATA"));
        assertFalse(story.isParsed());
    }

    private static boolean logged(String text)
    {
        // Matches on a substring, so for text "XML_PARSE" any FOLIO_PROCESSING message containing
        // "ARTICLE_ERROR XML_PARSE" counts.
        return ShadowLog.getLogsForTag("FOLIO_PROCESSING").stream().anyMatch(item -> item.msg.contains("ARTICLE_ERROR " + text));
    }

    @Test
    public void folioParseStartsAtItsIndexAndStopsOnCancelOrFailure() throws Exception
    {
        Folio folio = _folios.get("sample1");
        // Synchronized because the change signals fire while the parse runs on a
        // BackgroundExecutor.
        final List<String> parsed = Collections.synchronizedList(new ArrayList<String>());
        for (final Article article : folio.getArticles())
        {
            // Only a change whose first property is "tiles" counts, which is the change a parse
            // makes, so the list records the order in which the articles were parsed.
            article.getChangedSignal().add(changes -> {
                if (changes.get(0).getPropertyName().equals("tiles"))
                {
                    parsed.add(article.getId());
                }
            });
        }
        // Start index 1 is the story, so the expected order story then cover shows the parse
        // begins there and then goes back to the earlier article.
        FolioParse parse = FACTORY.createFolioParse(folio, 1);
        final List<Object> done = new ArrayList<Object>();
        parse.getWorkDoneSignal().add(done::add);
        assertNull(run(parse).getThrowable());
        assertEquals(Arrays.asList("story", "cover"), parsed);
        assertEquals(1, done.size());
        // A finished operation refuses a second start, even with a null executor.
        assertThrows(Operation.DoubleStartException.class, () -> parse.start(null));

        Folio other = _folios.get("sample2");
        FolioParse cancelled = FACTORY.createFolioParse(other, 0);
        // Cancelled before start, the run still ends and is removed, but the first article of
        // sample2 stays unparsed.
        cancelled.cancel();
        run(cancelled);
        assertFalse(other.getArticles().get(0).isParsed());
        // A missing article manifest stops the folio parse with that article's
        // FileNotFoundException.
        new File(other.getArticles().get(0).getRoot(), "Folio.xml").delete();
        assertTrue(run(FACTORY.createFolioParse(other, 0)).getThrowable() instanceof FileNotFoundException);
    }

    @Test
    public void libraryUpdateAddsFolioFoldersAndDropsGoneOnes() throws Exception
    {
        assertEquals(2, _folios.size());
        Folio kept = _folios.get("sample1");
        // Each sample folder becomes an installed, viewable folio on the "internal" volume.
        assertTrue(kept.isInstalled() && kept.isViewable() && kept.getVolumeId().equals("internal"));

        // Without its Folio.xml, sample2 is dropped by the next update, while sample1 stays as the
        // same instance rather than being rebuilt.
        new File(_storage, "sample2/Folio.xml").delete();
        assertNull(run(FACTORY.createLibraryUpdate()).getThrowable());
        assertEquals(Collections.singleton("sample1"), _folios.keySet());
        assertSame(kept, _folios.get("sample1"));
    }

    @Test
    public void folioStateComesBackAfterARestartUntilUnpersisted() throws Exception
    {
        Folio folio = _folios.get("sample1");
        // Both changes use the app's key; persist stores them so that a restart can restore them.
        folio.setScrollPosition(_app._key, new ScrollPosition(1));
        folio.updateWith(_app._key, entitlement("purchase"));
        folio.persist();

        Folio restored = restart().get("sample1");
        assertNotSame(folio, restored);
        assertEquals("1 purchase", restored.getScrollPosition().getFocusIndex() + " " + restored.getEntitlementType());
        // sample2 was never persisted, so it comes back with the shared BEGINNING constant.
        assertSame(ScrollPosition.BEGINNING, _folios.get("sample2").getScrollPosition());

        // After unpersist, the next restart gives the defaults again: BEGINNING and a null
        // entitlement type.
        restored.unpersist();
        restored = restart().get("sample1");
        assertSame(ScrollPosition.BEGINNING, restored.getScrollPosition());
        assertNull(restored.getEntitlementType());
    }

    /** Empties the library as a new start of the app would, then updates it. */
    private Map<String, Folio> restart() throws Exception
    {
        // Removes a copy of the values because removeFolios changes the same map; the update then
        // rebuilds the folios from disk and from persisted state.
        _app._libraryModel.removeFolios(_app._key, new ArrayList<Folio>(_folios.values()));
        run(FACTORY.createLibraryUpdate());
        return _folios;
    }

    private static FolioDescriptor entitlement(String type)
    {
        // Only entitlementType is set, so updateWith changes only that field.
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = type;
        return descriptor;
    }

    @Test
    public void signOutBringsEntitlementsInLineOrDropsUninstalledFolios() throws Exception
    {
        Folio integrator = _folios.get("sample1");
        Folio other = _folios.get("sample2");
        integrator.updateWith(_app._key, entitlement("integrator"));
        other.updateWith(_app._key, entitlement("purchase"));
        // With the service failing, sign-out still succeeds: "integrator" is cleared to "", while
        // "purchase" is kept.
        _app._entitlementService.setFailure(new EntitlementException("service down"));
        assertNull(run(FACTORY.createSignOut()).getThrowable());
        assertEquals("", integrator.getEntitlementType());
        assertEquals("purchase", other.getEntitlementType());

        Entitlement entitlement = new Entitlement();
        entitlement.productId = other.getProductId();
        entitlement.type = "subscription";
        _app._entitlementService.setFailure(null);
        // The service now entitles sample2's product as a subscription, so sign-out replaces
        // "purchase", and the restart shows that the change was persisted.
        _app._entitlementService.setEntitlements(Collections.singletonList(entitlement));
        integrator.updateWith(_app._key, entitlement("integrator"));
        assertNull(run(FACTORY.createSignOut()).getThrowable());
        assertEquals("", integrator.getEntitlementType());
        assertEquals("subscription", restart().get("sample2").getEntitlementType());
        // The restart replaced the folio instances, so the test fetches sample2 again.
        other = _folios.get("sample2");

        // With no active network, sign-out still clears "integrator" on sample2 and persists the
        // empty type.
        shadowOf(MainApplication.getAppContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        other.updateWith(_app._key, entitlement("integrator"));
        assertNull(run(FACTORY.createSignOut()).getThrowable());
        assertEquals("", restart().get("sample2").getEntitlementType());

        other = _folios.get("sample2");
        other.updateWith(_app._key, entitlement("purchase"));
        // sample2 is marked uninstalled and persisted, and the settings service is replaced by one
        // whose content-viewer check answers true.
        other.setInstalled(_app._key, false);
        other.persist();
        SignOut signOut = FACTORY.createSignOut();
        signOut._settingsService = new SettingsService()
        {
            @Override
            public boolean isAdobeContentViewer()
            {
                return true;
            }
        };
        assertNull(run(signOut).getThrowable());
        // Sign-out removes the uninstalled folio from the library; its folder still exists, so the
        // restart brings it back, but with no entitlement type.
        assertEquals(Collections.singleton("sample1"), _folios.keySet());
        assertNull(restart().get("sample2").getEntitlementType());
    }
}
