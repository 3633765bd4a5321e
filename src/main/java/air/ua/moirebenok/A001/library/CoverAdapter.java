/*
 * Adapts a flat folio list to list rows of up to _numColumns covers each, deriving the row count,
 * row contents and CoverGroup row views from the list and the column count. Changing either the
 * list or the count calls notifyDataSetChanged. Replacement lists come from the view model's
 * changed signal and are applied on the UI thread, and the filter only asks the view model to
 * recompute its displayable folios.
 */
package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.library.model.LibraryViewModel;
import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.library.preview.PreviewLoadPriority;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.signal.Signal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable{

	private List<Folio> _folioList = null;
	private final Activity _activity;
    
    FolioPreviewProvider _previewProvider;

	private CoverFilter _coverFilter = null;
	private int _numColumns = 1;
	private int _verticalSpacing;
	private int _horizontalSpacing;

    private LibraryViewModel _libraryViewModel;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

	public CoverAdapter(Activity activity, LibraryViewModel libraryViewModel, FolioPreviewProvider previewProvider, List<Folio> folioList){
        _previewProvider = previewProvider;
		_activity = activity;
		_folioList = folioList;
        _libraryViewModel = libraryViewModel;

        _changeHandler = new Signal.Handler<Void>(){

            @Override
            public void onDispatch(Void x) {
                setFolioList(_libraryViewModel.getDisplayableFolios());
            }
        };
        _libraryViewModel.getChangedSignal().add(_changeHandler);

        // there is a separate load priority generator for the covers
        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
	}
    private void setFolioList(final List<Folio> folioList){
        // The swap and notifyDataSetChanged are posted to the UI thread whatever thread the signal
        // dispatches on; a null list, or one equal to the current list, leaves the rows untouched.
        _activity.runOnUiThread(
            new Runnable(){
                @Override
                public void run() {
                    if (folioList != null && !folioList.equals(_folioList)){
                        _folioList = folioList;
                        notifyDataSetChanged();
                    }
                }
            }
        );

    }

	public void setNumColumns(int numColumns) {
		// Zero or negative counts are ignored, which keeps getCount's division by _numColumns away
		// from zero.
		if (numColumns > 0 && _numColumns != numColumns) {
			_numColumns = numColumns;
			notifyDataSetChanged();
		}
	}
	
	public void setSpacing(int horizontalSpacing, int verticalSpacing) {
		// No refresh is triggered, so the new spacing reaches only CoverGroups built after this
		// call.
		_verticalSpacing = verticalSpacing;
		_horizontalSpacing = horizontalSpacing;
	}

	@Override
	public int getCount() {
		// Counts rows, not folios: 7 folios in 3 columns give ceil(7 / 3) = 3 rows.
		return (int)(_folioList == null ? 0 : Math.ceil((double)_folioList.size() / _numColumns));
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	
	@Override
	public Object getItem(int index) {
		if (_folioList == null) {
			return null;
		}
		// Returns the row's slice of the folio list: with 7 folios and 3 columns, row 2 spans 6 to
		// min(9, 7) = 7, which is a sublist holding one folio.
		int rangeStartIndex = _numColumns * index;
		int rangeEndIndex = Math.min(_numColumns + rangeStartIndex, _folioList.size());
		return _folioList.subList(rangeStartIndex, rangeEndIndex);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}


	@Override
	public View getView(int index, View view, ViewGroup parent) {
		CoverGroup coverGroup = null;
		
		// A recycled row is reused only if its column count matches; otherwise a new group is
		// built with the current spacing.
		if (view instanceof CoverGroup && ((CoverGroup)view).getNumColumns() == _numColumns) {
			coverGroup = (CoverGroup)view; 
		} else {
			coverGroup = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
		}

		Folio folio = null;
		CoverView coverView;
		for (int coverIndex = 0; coverIndex < _numColumns; coverIndex++) {
			int folioIndex = (_numColumns * index + coverIndex);
			coverView = coverGroup.getCoverView(coverIndex);

			if (_folioList != null && folioIndex < _folioList.size()) {
				folio = _folioList.get(folioIndex);
				coverView.setFolio(folio);
			} else {
				coverView.setFolio(null);
			}
		}

		return coverGroup;
	}

	@Override
	public Filter getFilter() {
		if (_coverFilter == null) {
			_coverFilter = new CoverFilter();
		}
		
		return _coverFilter;
	}
	
	private class CoverFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread and ignores the constraint; new rows arrive only
            // through the changed-signal handler registered in the constructor.
            _libraryViewModel.updateDisplayableFolios();
            return null;
		}

		@Override
		//Filter results are ignored because folio list is updated in performFiltering
		protected void publishResults(CharSequence constraint, FilterResults results) {
		}
	}
    private final Signal.Handler<Void> _changeHandler;

}
