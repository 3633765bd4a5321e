/*
 * A ListView of cover rows for the library screen that picks its column count from the measured
 * width and the orientation, and pushes that count into its CoverAdapter. Construction injects
 * dependencies, reads the spacing attributes and banner settings, and adds the header views: an
 * optional entitlement banner and a spacer as tall as the vertical spacing. A LibraryModel change
 * handler shows or hides the banner when the sign-in state changes.
 */
package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.model.Orientation;
import air.ua.moirebenok.A001.model.PropertyChange;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.AssetUtils;
import air.ua.moirebenok.A001.utils.DeviceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import javax.inject.Inject;

/**
 * A list of cover rows whose column count depends on width and orientation. This is designed for the library
 * screen.
 *
 */



public class CoverGridView extends ListView {

	private CoverAdapter _adapter;
	private int _verticalSpacing = 0;
	private int _horizontalSpacing = 0;
	private EntitlementBannerView _entitlementBanner;
    /**
     * Horizontal pixels per dip: xdpi divided by the default density of 160. onMeasure divides the
     * measured width by this value.
     */
    private float _dpiMultiplier;
    @Inject DeviceUtils _deviceUtils;
    @Inject SettingsService _settingsService;
	@Inject LibraryModel _libraryModel;
	@Inject AssetUtils _assetUtils;
    private Context _context;
    private AttributeSet _attrs;
    /**
     * A null value is treated as auto-hide being off.
     */
    private Boolean _bannerAutoHide;
    private boolean _bannerAvailable = false;


	public CoverGridView(Context context, AttributeSet attrs){
		super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;
        // Needs the injected _settingsService and _assetUtils, so it can run only after the graph
        // has injected this view.
        processAttributes();

		_dpiMultiplier = getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        // _changeHandler is set by its field initializer before this constructor body runs, even
        // though it is declared at the bottom of the class.
        _libraryModel.getChangedSignal().add(_changeHandler);
	}

	public CoverGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		// Follows the same steps as the two-argument constructor, with a default style attribute
		// passed on to ListView.
		super(context, attrs, defStyleAttr);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;
        processAttributes();

		_dpiMultiplier = getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        _libraryModel.getChangedSignal().add(_changeHandler);
	}

    private void processAttributes(){
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();

        // get spacing attributes
        TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        // Both spacings default to 0.
        _horizontalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_horizontalSpacing, 0);
        // Both spacings must be read before addHeaders, because the spacer header takes its height
        // from _verticalSpacing.
        _verticalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_verticalSpacing, 0);
        addHeaders();
        a.recycle();

    }

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a CoverAdapter is dropped without being set.
		if (adapter instanceof CoverAdapter) {
			((CoverAdapter) adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
			super.setAdapter(adapter);
            _adapter = (CoverAdapter)adapter;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a width of 1080 px at an xdpi of 480 gives a multiplier of 3 and a width of 360
		// dip, which yields 2 columns in portrait (300 to 511) and 2 in landscape (under 400).
		float measuredWidthInDip = getMeasuredWidth() / _dpiMultiplier;

        if (_adapter != null) {
            // Portrait uses 1 to 4 columns and any other orientation uses 2 to 6. setNumColumns
            // refreshes the list only when the count changes, so repeated measure passes with the
            // same width add no work.
            if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT){
                if (measuredWidthInDip < 300){
                    _adapter.setNumColumns(1);
                } else if (measuredWidthInDip < 512){
                    _adapter.setNumColumns(2);
                } else if (measuredWidthInDip < 1024){
                    _adapter.setNumColumns(3);
                } else {
                    _adapter.setNumColumns(4);
                }
            } else {
                if (measuredWidthInDip < 400){
                    _adapter.setNumColumns(2);
                } else if (measuredWidthInDip < 500){
                    _adapter.setNumColumns(3);
                }  else if (measuredWidthInDip < 700){
                    _adapter.setNumColumns(4);
                } else if (measuredWidthInDip < 1024){
                    _adapter.setNumColumns(5);
                } else {
                    _adapter.setNumColumns(6);
                }
            }
        }
	}

    private void addHeaders() {
        addEntitlementBanner();
		View spacer = new View(getContext());
		spacer.setLayoutParams(
			new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, _verticalSpacing));
		addHeaderView(spacer);
    }

    private void addEntitlementBanner() {
        // The banner is inflated and added as a header only when it is configured; it starts GONE
        // and is made visible only if the current state allows it.
        if (entitlementBannerConfigured()) {
            // Add header for entitlement banner
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header = inflater.inflate(R.layout.entitlement_banner_header, null);
            _entitlementBanner = header.findViewById(R.id.entitlement_banner);
            _entitlementBanner.setVisibility(View.GONE);
            addHeaderView(header);
            if (canShowEntitlementBanner()) {
                _entitlementBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean canShowEntitlementBanner(){
        // The banner shows when it is configured and the user is either signed out, or signed in
        // with auto-hide unset or off; only a signed-in user with auto-hide on hides it.
        return (entitlementBannerConfigured() && (!_libraryModel.isSignedIn()
                || _bannerAutoHide == null
                || !_bannerAutoHide));
    }

    private boolean entitlementBannerConfigured(){
        return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }
    private boolean isShowingEntitlementBanner(){
        // The configured check comes first because _entitlementBanner is created only when the
        // banner is configured.
        return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != View.GONE;
    }

    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                if(change.getPropertyName().equals("isSignedIn")) {
                    // Acts only when the desired and current visibility differ, so sign-in changes
                    // that leave the banner state as it is post nothing.
                    if (canShowEntitlementBanner() != isShowingEntitlementBanner()) {
                        // post() runs the change on the UI thread. The runnable sets the
                        // visibility from the sign-in state current when it runs.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!canShowEntitlementBanner()) {
                                    _entitlementBanner.setVisibility(View.GONE);
                                } else {
                                    _entitlementBanner.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        }
    };
	 
}
