/*
 * CoverAdapter groups a flat folio list into rows of a set column count, and each row is a
 * CoverGroup of CoverViews. The test checks the row count, which slice of folios each row holds,
 * and that a reused row is refilled, with its unused cells cleared.
 */
package air.ua.moirebenok.A001.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.library.model.LibraryViewModel;
import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.utils.ModificationKey;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoverAdapterTest
{
    /** Each cell's title, "" for a cleared one. */
    private static String titles(CoverGroup row)
    {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < row.getNumColumns(); i++)
        {
            CoverView cover = row.getCoverView(i);
            titles.append(cover.isShown() ? ((TextView) cover.findViewById(R.id.cover_title)).getText() : "").append('|');
        }
        return titles.toString();
    }

    @Test
    public void rowsHoldColumnsWithShortLastRow()
    {
        List<Folio> folios = new ArrayList<Folio>();
        for (int i = 0; i < 7; i++)
        {
            // Folio i has title "T" and number i, which a cell shows as "T i".
            folios.add(new Folio(new ModificationKey(), null, null, "f" + i, "T", "" + i, null, null, null, false, null, false,
                    null, false, Collections.<Article>emptyList()));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverAdapter adapter = new CoverAdapter(activity, MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class),
                new FolioPreviewProvider(new BackgroundExecutor(), new ThreadUtils()), folios);
        // Seven folios in three columns make ceil(7 / 3) = 3 rows, and the last row holds only
        // folio 6.
        adapter.setNumColumns(3);
        assertEquals(3, adapter.getCount());
        assertEquals(folios.subList(6, 7), adapter.getItem(2));

        CoverGroup row = (CoverGroup) adapter.getView(2, null, null);
        // The row is attached to a window first, because isShown is false for any view that is not
        // attached.
        activity.setContentView(row);
        assertEquals("T 6|||", titles(row));
        // Passing the row back as the convert view reuses it; row 0 fills all three cells, and
        // going back to row 2 hides cells two and three again.
        assertSame(row, adapter.getView(0, row, null));
        assertEquals("T 0|T 1|T 2|", titles(row));
        adapter.getView(2, row, null);
        assertEquals("T 6|||", titles(row));
    }
}
