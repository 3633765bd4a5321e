/*
 * Lays out one row of covers. Each CoverView gets width 0 and weight 1, so the row's width left
 * after padding and margins is split evenly. Example: width 1000, three columns and spacing 10
 * leave 1000 - 10 - 3 * 10 = 960, or 320 per cover.
 */
package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.library.preview.PreviewLoadPriority;

import android.app.Activity;
import android.widget.LinearLayout;

/** One row of the cover grid: numColumns covers of equal width, spaced apart. */
public class CoverGroup extends LinearLayout {
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        setOrientation(HORIZONTAL);
        // The left padding plus each cover's right margin puts equal gaps at both edges and
        // between covers; the bottom padding spaces the rows apart.
        setPadding(horizontalSpacing, 0, 0, verticalSpacing);
        _coverViews = new CoverView[numColumns];
        for (int i = 0; i < numColumns; i++) {
            _coverViews[i] = new CoverView(activity, loadPriorityGenerator, previewProvider);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.rightMargin = horizontalSpacing;
            addView(_coverViews[i], params);
        }
    }

    public int getNumColumns() {
        return _coverViews.length;
    }

    public CoverView getCoverView(int index) {
        return _coverViews[index];
    }
}
