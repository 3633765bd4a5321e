/*
 * Binds a cell to a folio. setFolio resets the preview to the placeholder, sets the title, and
 * asks the preview provider for a bitmap with the next load priority. The bitmap is applied only
 * if the cell still holds that folio. An empty cell stays invisible but keeps its place in the
 * row. A click starts FolioActivity with the folio's id under "folioId".
 */
package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.folioview.FolioActivity;
import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.library.preview.PreviewLoadPriority;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.signal.Signal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;

/**
 * One cover: the folio's preview (a plain placeholder until it is loaded, or when there is none)
 * over its title. A tap on a viewable folio opens it in the reader.
 */
public class CoverView extends LinearLayout implements View.OnClickListener {
    private final Activity _activity;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private final ImageView _preview;
    private final TextView _title;
    /**
     * Null for an empty cell; compared by identity in setFolio and in the preview callback.
     */
    private Folio _folio = null;

    public CoverView(Activity activity, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        _activity = activity;
        _loadPriorityGenerator = loadPriorityGenerator;
        _previewProvider = previewProvider;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.cover_view, this);
        _preview = findViewById(R.id.cover_preview);
        _title = findViewById(R.id.cover_title);
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    /** Shows the folio, or clears the cell for null. */
    public void setFolio(final Folio folio) {
        // Passing the same folio object again changes nothing and loads no new preview.
        if (folio == _folio) {
            return;
        }
        _folio = folio;
        // Reset first, so the previous folio's bitmap never shows under the new title.
        _preview.setImageResource(R.drawable.cover_placeholder);
        if (folio == null) {
            _title.setText(null);
            setVisibility(INVISIBLE);
            return;
        }
        // Nulls are skipped: "Magazine" with number "May" gives "Magazine May", and with no number
        // just "Magazine".
        _title.setText(Joiner.on(' ').skipNulls().join(folio.getMagazineTitle(), folio.getFolioNumber()));
        setVisibility(VISIBLE);
        // Each load takes the next priority from the generator.
        _previewProvider.loadPreview(folio, _loadPriorityGenerator.next(), new Signal.Handler<Bitmap>() {
            @Override
            public void onDispatch(Bitmap bitmap) {
                // The cell may show another folio by now.
                if (bitmap != null && folio == _folio) {
                    _preview.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap on a folio that is not viewable is ignored.
        if (_folio != null && _folio.isViewable()) {
            _activity.startActivity(new Intent(_activity, FolioActivity.class).putExtra("folioId", _folio.getId()));
        }
    }
}
