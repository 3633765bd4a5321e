/*
 * Shows a single folio in an Android activity. It finds the folio either in the library model or
 * by reading a manifest from a directory passed in the launching intent, and it finishes when the
 * folio can't be loaded or shown. During setup it asks for the folio's orientation, builds the HUD
 * and folio view controllers, and wires taps and navigation signals to the HUD and the back menu
 * item. It also starts a background parse of the remaining pages, which is guarded by a lock and
 * cancelled on teardown. Lifecycle callbacks persist the folio on pause, release renderer and
 * bitmap resources on finish, and recreate the activity when the displayed orientation no longer
 * matches the device.
 */
package air.ua.moirebenok.A001.folioview;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.content.ContentFactory;
import air.ua.moirebenok.A001.content.MediaPlaybackManager;
import air.ua.moirebenok.A001.content.RendererFactory;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.foliomodel.parser.FolioReaderException;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.folioview.controller.FolioViewController;
import air.ua.moirebenok.A001.folioview.controller.HudViewController;
import air.ua.moirebenok.A001.folioview.controller.NavigationController;
import air.ua.moirebenok.A001.folioview.controller.ViewControllerFactory;
import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector;
import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureListener;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.folioview.view.FolioDrawerLayout;
import air.ua.moirebenok.A001.image.BitmapFactory;
import air.ua.moirebenok.A001.image.BitmapPool;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.library.operation.FolioParse;
import air.ua.moirebenok.A001.library.operation.Operation;
import air.ua.moirebenok.A001.library.operation.OperationFactory;
import air.ua.moirebenok.A001.model.ContentImpl;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.FolioPart;
import air.ua.moirebenok.A001.model.Orientation;
import air.ua.moirebenok.A001.model.ScrollPosition;
import air.ua.moirebenok.A001.pdf.PdfManager;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.DpsActivity;
import air.ua.moirebenok.A001.utils.ModificationKey;
import air.ua.moirebenok.A001.utils.StorageLocation;
import air.ua.moirebenok.A001.utils.StorageUtils;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Map;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity {
    /**
     * These fields are filled by the application graph from the constructor, so they are already
     * set when onCreate and the other callbacks read them.
     */
    @Inject
    NavigationController _navigationController;
    @Inject
    ContentFactory _contentFactory;
    @Inject
    FolioXmlReader _folioXmlReader;
    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    LibraryModel _libraryModel;
    @Inject
    OperationFactory _operationFactory;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    FolioViewModel _viewModel;
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    BitmapPool _bitmapPool;
    @Inject
    PdfManager _pdfManager;
    @Inject
    MediaPlaybackManager _mediaPlaybackManager;
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    StorageUtils _storageUtils;
    @Inject
    FolioViewGestureDetector _gestureDetector;
    @Inject
    FolioViewGestureListener _gestureListener;

    /**
     * Both controllers are created in onCreate. The folio controller is created only when no
     * rotation is pending, so code that uses it checks it for null.
     */
    private HudViewController _hudController;
    private FolioViewController _folioViewController;

    /**
     * Guards _folioParseOperation, which onCreate, onDestroy and the completion handler (possibly
     * on the executor's thread) all read and replace.
     */
    private final Object _folioParseOperationLock = new Object();
    private FolioParse _folioParseOperation;
    /**
     * Registered with addOnce, so it fires at most once per parse. It clears the operation under
     * the lock before logging, so a later cancel in onDestroy sees null. A parse that ended with a
     * throwable closes the activity through postParseError.
     */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {

        @Override
        public void onDispatch(Operation<FolioParse.Progress> message) {
            String id = null;
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    id = _folioParseOperation.getFolioId();
                }
                _folioParseOperation = null;
            }
            final String folioId = id == null ? "<unknown>" : id;
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId);
            Throwable thr = message.getThrowable();
            if (thr != null) {
                postParseError(thr);
            }
        }
    };

    /**
     * Set when the options menu is inflated. The signal handlers check it for null because they
     * may fire before the menu exists.
     */
    private MenuItem _backButton = null;
    /**
     * True when the folio allows only one orientation and the device is currently in the other
     * one. In that case onCreate only requests the orientation and skips building the view, and
     * onDestroy skips removing navigation handlers that were never added.
     */
    private boolean _activityNeedsRotation = false;

    public FolioActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Setup proceeds in stages, and each stage can end it early: a missing or unviewable folio
     * finishes the activity, an orientation of NONE finishes it, and a pending rotation stops
     * after the orientation request. Only the last case leaves the activity alive without a
     * content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        Folio folio = getFolioFromExtras(extras);

        boolean exitApp = folio == null || !folio.isViewable();

        if (exitApp) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            this.finish();
        } else {
            _viewModel.setCurrentFolio(folio);

            // Finishes the activity when the storage volume holding the current folio disappears
            // or becomes read-only, since its files may no longer be reachable.
            _storageChangedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void v) {
                    Folio curFolio = _viewModel.getCurrentFolio();
                    if (curFolio != null) {
                        StorageLocation storageLoc = _storageUtils.getLocation(curFolio.getVolumeId());
                        if (storageLoc == null || !storageLoc.canWrite()) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
                            FolioActivity.this.finish();
                        }
                    }
                }
            };
            _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

            _hudController = _controllerFactory.createHudViewController(this, folio);
            _hudController.hideHud();

            SupportedOrientations folioOrientation = _viewModel.getOrientationToRequest();
            // NONE means the folio can't be shown in any orientation, so the user is told through
            // a toast with a string resource and the activity ends.
            if (SupportedOrientations.NONE == folioOrientation) {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(2131296339));
                this.finish();
            } else {
                // Example: with a PORTRAIT_ONLY folio while the device reports LANDSCAPE, the flag
                // becomes true and only setRequestedOrientation runs. With a folio that supports
                // both orientations, neither branch matches, so the flag stays false and the full
                // setup continues.
                Orientation curOrientation = _deviceUtils.getCurrentOrientation();
                if (SupportedOrientations.PORTRAIT_ONLY == folioOrientation) {
                    if (curOrientation == Orientation.LANDSCAPE) {
                        _activityNeedsRotation = true;
                    }
                } else if (SupportedOrientations.LANDSCAPE_ONLY == folioOrientation) {
                    if (curOrientation == Orientation.PORTRAIT) {
                        _activityNeedsRotation = true;
                    }
                }
                _deviceUtils.setRequestedOrientation(this, folioOrientation, true);

                // Full setup happens only when no rotation is pending: the audio stream,
                // navigation handlers, folio view, orientation record, gesture wiring and
                // background parse.
                if (!_activityNeedsRotation) {
                    final String folioId = folio.getId();

                    setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    _navigationController.setCurrentFolio(folio);
                    _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
                    _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

                    _folioViewController = _controllerFactory.createFolioController(folio, this);
                    _contentView = (FolioDrawerLayout) _folioViewController.getView();
                    setContentView(_contentView);

                    _viewModel.setCurrentOrientation(curOrientation);

                    _gestureListener.setRoot(_contentView);
                    // Single taps that no inner view consumed first clear focus and hide the soft
                    // keyboard, then flip the HUD between shown and hidden. Double taps are
                    // returned as unhandled.
                    _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent event) {
                            View focus = getCurrentFocus();
                            if (focus != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                                focus.clearFocus();
                            }
                            boolean handled = false;
                            if (_hudController != null) {
                                if (_hudController.hudIsVisible()) {
                                    _hudController.hideHud();
                                } else {
                                    _hudController.showHud();
                                }

                                handled = true;
                            }
                            return handled;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent event) {
                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent event) {
                            return false;
                        }
                    });

                    // Picks the article that the background parse should start from. Example: a
                    // right-bound folio of 5 articles at BEGINNING starts at index 4, a left-bound
                    // one at index 0, and any other scroll position uses its focus index.
                    int atArticleAtIndex = 0;
                    if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
                        if (folio.isRightBinding()) {
                            atArticleAtIndex = folio.getArticles().size() - 1;
                        }
                    } else {
                        atArticleAtIndex = folio.getScrollPosition().getFocusIndex();
                    }

                    // Lazy parse the rest of the pages!
                    synchronized (_folioParseOperationLock) {
                        // Any earlier parse is cancelled and dropped, so at most one parse
                        // operation is referenced at a time.
                        if (_folioParseOperation != null) {
                            _folioParseOperation.cancel();
                            _folioParseOperation = null;
                        }

                        _folioParseOperation = _operationFactory.createFolioParse(folio, atArticleAtIndex);

                        // The handler is added before start so that a parse which finishes quickly
                        // can't complete unobserved.
                        _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

                        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);

                        // A DoubleStartException is only logged. The operation stays referenced
                        // and onDestroy can still cancel it.
                        try {
                            _folioParseOperation.start(_executor);
                        } catch (Operation.DoubleStartException e) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * The HUD is hidden on every resume. If the device turned while the activity was in the
     * background, the activity is then recreated to match.
     */
    @Override
    protected void onResume() {
        super.onResume();

        _hudController.hideHud();

        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return _gestureDetector.onTouchEvent(event);
    }

    /**
     * Returns null when the extras are null, when neither "folioId" nor "folio_dir" is present, or
     * when reading the manifest fails. A "folioId" takes precedence and is looked up in the
     * library model's folio map. Otherwise the folio is parsed from a manifest under "folio_dir",
     * with an optional scheme and manifest name that default to "file" and "Folio.xml".
     */
    private Folio getFolioFromExtras(Bundle extras) {
        Folio folio = null;

        if (extras == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
        } else {
            String id = extras.getString("folioId");
            if (id != null) {
                // Get the folio from the library model.
                folio = _libraryModel.getFolios().get(id);
            } else {
                Object pathInput = extras.get("folio_dir");

                if (pathInput == null) {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                } else {
                    String folioScheme = "file";
                    Object extraValue = extras.get("folio_scheme");
                    if (extraValue instanceof String) {
                        folioScheme = (String) extraValue;
                    }

                    String manifestName = "Folio.xml";
                    extraValue = extras.get("folio_manifest");
                    if (extraValue instanceof String) {
                        manifestName = (String) extraValue;
                    }

                    Uri rootPathUri = null;
                    if (pathInput instanceof Uri) {
                        rootPathUri = (Uri) pathInput;
                    } else {
                        // If we have the passed in paths broken up by scheme we use directly
                        rootPathUri = Uri.parse(folioScheme + "://" + pathInput.toString());
                    }

                    Uri folioManifestUri = Uri.withAppendedPath(rootPathUri, manifestName);

                    InputStream is = null;
                    Context ctx = getApplicationContext();
                    try {
                        is = ctx.getContentResolver().openInputStream(folioManifestUri);
                        folio = _folioXmlReader.readTopLevelFolioXml(is, rootPathUri);

                        try {
                            // Folio setters require the ModificationKey stored in ContentImpl's
                            // private modificationKey field, so reflection reads it from the
                            // parsed folio. The folio is then marked installed, viewable and on
                            // the "internal" volume, and every part is marked installed.
                            Field modificationKeyField = ContentImpl.class.getDeclaredField("modificationKey");
                            modificationKeyField.setAccessible(true);

                            ModificationKey modKey = (ModificationKey) modificationKeyField.get(folio);
                            folio.setInstalled(modKey, true);
                            folio.setViewable(modKey, true);
                            folio.setVolumeId(modKey, "internal");

                            Map<String, FolioPart> folioPartMap = folio.getPartsMap();
                            for (String partId : folioPartMap.keySet()) {
                                FolioPart part = folioPartMap.get(partId);
                                part.setInstalled(modKey, true);
                            }
                        } catch (Exception e) {
                            // A failure here discards the parsed folio, so the caller sees null
                            // and finishes instead of showing a folio that isn't marked installed.
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            folio = null;
                        }
                    } catch (FolioReaderException e) {
                        // In both error cases folio is still null at this point, because the
                        // failing call threw before any assignment.
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    } catch (FileNotFoundException fileNotFoundException) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, fileNotFoundException);
                    }
                }
            }
        }

        return folio;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window regains focus while the HUD is hidden, the fullscreen flag is added
        // again to complete the hidden state.
        if (hasFocus && !_hudController.hudIsVisible()) {
            // Fully sets hud hidden state
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The folio is captured into a final local first so the background task still persists it even
     * if the view model is cleared later. SQLException is logged and doesn't reach the UI.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final Folio folio = _viewModel.getCurrentFolio();

        if (folio != null) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try {
                        folio.persist();
                    } catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown runs only when the activity is finishing or being recreated for a configuration
        // change. A destroy for any other reason keeps the parse running and the shared resources
        // held.
        if (isFinishing() || isChangingConfigurations()) {
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            if (_folioViewController != null) {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }

            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);

            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);

            // The navigation handlers were added only when no rotation was pending, so removal
            // follows the same condition.
            if (!_activityNeedsRotation) {
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }

            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }

    /**
     * The menu is inflated only when the folio view exists. The about item is removed, and the
     * back item starts visible only if there is an earlier reading position to return to.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (_folioViewController != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(2131427328, menu);
            menu.removeItem(R.id.menu_about);
            _backButton = menu.findItem(R.id.menu_back);
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_toc:
                toggleToc();
                break;
            case R.id.menu_back:
                _navigationController.goToLastSavedPosition();
                break;
            case R.id.menu_about:
                showAboutDialog();
                break;
            case android.R.id.home:
                this._navigationController.gotoLibrary();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the back item once a new position is saved. The MenuItem change is run through
     * ThreadUtils on the UI thread.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {

        @Override
        public void onDispatch(Void message) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_backButton.isVisible()) {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    /**
     * After going back, hides the back item if no earlier position remains and restarts the HUD
     * timer, also on the UI thread.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {

        @Override
        public void onDispatch(Void message) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();
                }
            });
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
        Bundle extras = intent.getExtras();
        Folio folio = this.getFolioFromExtras(extras);

        boolean resetActivity = extras != null && extras.getBoolean("isResetActivity");

        // Folios are compared by identity. A folio freshly read from a manifest is a different
        // object from the current one and triggers a recreate, as does the "isResetActivity" flag.
        // The new intent is stored first so that the recreated activity reads its extras.
        if ((folio != null && folio != this._viewModel.getCurrentFolio()) || resetActivity) {
            this.setIntent(intent);
            this.recreate();
        }
    }

    private Signal.Handler<Void> _storageChangedHandler = null;

    /**
     * Always finishes on the UI thread, because the parse completion handler may run on the
     * executor's thread.
     */
    private void postParseError(final Throwable thr) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(2131296339));
                FolioActivity.this.finish();
            }
        });
    }

    private FolioDrawerLayout _contentView = null;

    /**
     * The orientation check used by onResume also runs here after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
        super.onConfigurationChanged(newConfig);

        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    /**
     * The hardware menu key opens or closes the table of contents instead of the options menu, and
     * the event counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rv;
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            toggleToc();
            rv = true;
        } else {
            rv = super.onKeyDown(keyCode, event);
        }
        return rv;
    }

    /**
     * The table of contents lives in the left drawer. The HUD is hidden even when there is no
     * content view.
     */
    private void toggleToc() {
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        _hudController.hideHud();
    }

    /**
     * Shows the local storage ids of the folio and of its focused article. The dialog is attached
     * to the application's current activity, and a null current activity is only logged.
     */
    private void showAboutDialog() {
        Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            String msg = "Folio ID: " + folio.getLocalStorageId() + "\n";
            msg += "Article ID: " + folio.getArticles().get(folio.getScrollPosition().getFocusIndex()).getLocalStorageId();

            Activity activity = MainApplication.getCurrentActivity();
            if (activity != null) {
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(2131296355, null)
                        .show();
            } else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    /**
     * A null orientation on either side counts as a mismatch unless both are null.
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        Orientation currentFolioOrientation = _viewModel.getCurrentOrientation();
        Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

        return (deviceOrientation == currentFolioOrientation);
    }

    /**
     * Recreates only when the screen is on, the keyguard isn't restricting input and the displayed
     * orientation differs from the device's. Example: a view model recording PORTRAIT while the
     * device reports LANDSCAPE on an unlocked, lit screen gives true.
     */
    private boolean shouldRecreate() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        return !isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();
    }

    /**
     * Queues recreate() through ThreadUtils instead of calling it directly from inside the
     * lifecycle callback.
     */
    private void recreateActivity() {
        _threadUtils.postOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recreate();
                                        }
                                    },
                1L, false);
    }

    /**
     * Despite its name, this reports whether the keyguard is in restricted input mode, that is,
     * whether the lock screen is blocking input. It doesn't look at the activity's own lifecycle
     * state.
     */
    private boolean isActivityPaused() {
        Context appContext = MainApplication.getAppContext();

        KeyguardManager myKM = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return (myKM.inKeyguardRestrictedInputMode());
    }
}
