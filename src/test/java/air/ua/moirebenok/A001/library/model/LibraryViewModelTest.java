/*
 * Tests LibraryViewModel's list of displayable folios: how it refreshes after library-update and
 * sign-out operations run on its executor, how its comparator orders folios, and how it filters by
 * what the display mode shows and by a text constraint. The view model comes from the application
 * graph, and the tests use its package-visible fields directly.
 */
package air.ua.moirebenok.A001.library.model;

import static air.ua.moirebenok.A001.library.operation.Sample.FACTORY;
import static org.junit.Assert.*;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.TestSupport;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.library.operation.Sample;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;
import air.ua.moirebenok.A001.utils.ModificationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewModelTest
{
    private final LibraryViewModel _viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
    private final ModificationKey _key = new ModificationKey();

    @Test
    public void refreshesAfterLibraryUpdateAndSignOut() throws Exception
    {
        Sample.install();
        // The update runs on the view model's own executor, and waitFor polls until both sample
        // folios are listed.
        FACTORY.createLibraryUpdate().start(_viewModel._executor);
        TestSupport.waitFor(() -> Objects.equals(ids(), Arrays.asList("sample1", "sample2")));

        // With the constraint "monthly" set, signing out leaves only sample2, so the list is
        // rebuilt after sign-out with the constraint applied.
        _viewModel.setFilterConstraint("monthly");
        FACTORY.createSignOut().start(_viewModel._executor);
        TestSupport.waitFor(() -> Objects.equals(ids(), Collections.singletonList("sample2")));
    }

    private List<String> ids()
    {
        List<Folio> folios = _viewModel.getDisplayableFolios();
        // Returns null while the displayable list has not been built, so waitFor keeps polling.
        return folios == null ? null : folios.stream().map(Folio::getId).collect(Collectors.toList());
    }

    @Test
    public void comparatorPutsNoDateThenNewestThenTitleNumberAndStageFirst()
    {
        // The expected order, traced: a has no date and comes first. b (date 2000) comes before
        // the date-1000 folios. Among those, c, with no title, comes first. Titles compare
        // ignoring case, so d and e tie on "alpha" and number "2", and stage folio d comes first.
        // e's number "2" comes before f's "3", and "beta" comes last.
        List<Folio> expected = Arrays.asList(folio("a", null, "Zed", null, false, false, null),
            folio("b", new Date(2000), "beta", null, false, false, null),
            folio("c", new Date(1000), null, null, false, false, null),
            folio("d", new Date(1000), "Alpha", "2", true, false, null),
            folio("e", new Date(1000), "alpha", "2", false, false, null),
            folio("f", new Date(1000), "alpha", "3", false, false, null),
            folio("g", new Date(1000), "beta", null, false, false, null));
        // The sort starts from the reverse of the expected order, so it has to move every folio.
        List<Folio> sorted = new ArrayList<Folio>(expected);
        Collections.reverse(sorted);
        Collections.sort(sorted, _viewModel._folioComparator);
        assertEquals(expected, sorted);
    }

    @Test
    public void filterKeepsWhatEachModeShowsAndWhatMatchesTheConstraint()
    {
        // Five folios are set up: viewable, entitled through a purchase entitlement, free, priced
        // at 1.99 with number "No. 7", and one with none of these.
        Folio viewable = folio("viewable", null, "Viewable", null, false, false, null);
        viewable.setViewable(_key, true);
        Folio entitled = folio("entitled", null, "Entitled", null, false, false, null);
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = "purchase";
        entitled.updateWith(_key, descriptor);
        for (Folio folio : Arrays.asList(viewable, entitled, folio("free", null, "Free", null, false, true, null),
            folio("priced", null, "Priced", "No. 7", false, false, "1.99"), folio("none", null, "None", null, false, false, null)))
        {
            _viewModel._libraryModel.getFolios().put(folio.getId(), folio);
        }

        _viewModel.updateDisplayableFolios();
        // In the default mode, only the folio with nothing to show is dropped; the rest, all
        // without a date, sort by title.
        assertEquals(Arrays.asList("entitled", "free", "priced", "viewable"), ids());
        // The constraint matches the number "No. 7" regardless of case.
        _viewModel.setFilterConstraint("no. 7");
        _viewModel.updateDisplayableFolios();
        assertEquals(Collections.singletonList("priced"), ids());

        // When isAdobeContentViewer returns true, only the free and viewable folios remain, even
        // with the constraint cleared.
        _viewModel._settingsService = new SettingsService()
        {
            @Override
            public boolean isAdobeContentViewer()
            {
                return true;
            }
        };
        _viewModel.setFilterConstraint(null);
        _viewModel.updateDisplayableFolios();
        assertEquals(Arrays.asList("free", "viewable"), ids());
    }

    private Folio folio(String id, Date date, String title, String number, boolean stage, boolean free, String price)
    {
        // Every test folio supports both orientations; the flags and price map to the Folio
        // constructor's free, price and stage arguments.
        return new Folio(_key, null, null, id, title, number, null, date, SupportedOrientations.BOTH, false, null, free, price,
            stage, new ArrayList<Article>());
    }
}
