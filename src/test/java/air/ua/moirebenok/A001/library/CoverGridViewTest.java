/*
 * CoverGridView picks a column count from its measured width in dip and from the orientation, and
 * hands that count to its adapter. With 60 covers, the adapter's row count is 60 / columns, which
 * is how the test reads back the column count. In portrait the count steps up at 300, 512 and 1024
 * dip; in landscape it starts at 2 and steps up at 400, 500, 700 and 1024 dip.
 */
package air.ua.moirebenok.A001.library;

import static org.junit.Assert.assertEquals;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.library.model.LibraryViewModel;
import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.model.Folio;

import android.app.Activity;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoverGridViewTest
{
    /** Pairs of width in dip and the columns expected, as many rows as 60 covers then take. */
    private static void assertColumns(CoverGridView grid, CoverAdapter adapter, int... widthsAndColumns)
    {
        // Pixels per dip taken from xdpi over the 160 dpi baseline. The width is rounded up so
        // that the pixel width never lands below the dip threshold under test.
        float dip = grid.getResources().getDisplayMetrics().xdpi / 160f;
        for (int i = 0; i < widthsAndColumns.length; i += 2)
        {
            int width = (int) Math.ceil(widthsAndColumns[i] * dip);
            grid.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
            // 60 divides evenly by every expected count from 1 to 6, so the row count gives the
            // column count exactly.
            assertEquals("width " + widthsAndColumns[i], 60 / widthsAndColumns[i + 1], adapter.getCount());
        }
    }

    @Test
    public void columnsFollowWidthAndOrientation()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverGridView grid = new CoverGridView(activity, null);
        CoverAdapter adapter = new CoverAdapter(activity, MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class),
                new FolioPreviewProvider(null, null), Collections.<Folio>nCopies(60, null));
        grid.setAdapter(adapter);
        assertColumns(grid, adapter, 299, 1, 300, 2, 511, 2, 512, 3, 1023, 3, 1024, 4);
        // Switches the configuration to landscape; the same grid, measured again, uses the
        // landscape thresholds.
        RuntimeEnvironment.setQualifiers("+land");
        assertColumns(grid, adapter, 399, 2, 400, 3, 499, 3, 500, 4, 699, 4, 700, 5, 1023, 5, 1024, 6);
    }
}
