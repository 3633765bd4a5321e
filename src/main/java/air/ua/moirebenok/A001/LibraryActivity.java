/*
 * Runs the library screen. It injects its services while being constructed, then in onCreate binds
 * a cover grid to the shared view model, filters it by the search text, listens for sign-in
 * changes and starts a library update on the background executor. The options menu shows sign-out
 * only while the entitlement service reports the user signed in; a change of that state
 * invalidates the menu so onPrepareOptionsMenu reads it again. Sign-in goes through
 * showAuthentication, which hands the typed name and password to the entitlement service. The
 * listener added in onCreate is removed in onDestroy.
 */
package air.ua.moirebenok.A001;

import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.library.CoverAdapter;
import air.ua.moirebenok.A001.library.CoverGridView;
import air.ua.moirebenok.A001.library.model.LibraryViewModel;
import air.ua.moirebenok.A001.library.operation.OperationFactory;
import air.ua.moirebenok.A001.library.preview.FolioPreviewProvider;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.DpsActivity;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import javax.inject.Inject;

/**
 * The library, the app's first screen: a search field over the covers of the library's folios.
 * Reads the folio folders at start; signs in and out.
 */
public class LibraryActivity extends DpsActivity
{
    @Inject
    LibraryViewModel _viewModel;
    @Inject
    FolioPreviewProvider _previewProvider;
    @Inject
    OperationFactory _operationFactory;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    EntitlementService _entitlementService;

    /**
     * Built in onCreate from the view model's displayable folios; the search watcher filters
     * through it.
     */
    private CoverAdapter _adapter;

    /** The sign-out item shows only while signed in. */
    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>()
    {
        // Wrapped in runOnUiThread so the menu is invalidated on the UI thread whichever thread
        // dispatches the signal.
        @Override
        public void onDispatch(Boolean isAuthenticated)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    invalidateOptionsMenu();
                }
            });
        }
    };

    public LibraryActivity()
    {
        // Injecting here rather than in onCreate needs the graph that MainApplication builds in
        // its own onCreate, which runs before any activity is made; the fields are set before any
        // lifecycle method runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);

        CoverGridView grid = findViewById(R.id.cover_grid);
        _adapter = new CoverAdapter(this, _viewModel, _previewProvider, _viewModel.getDisplayableFolios());
        grid.setAdapter(_adapter);
        // The view model outlives a screen: a new screen's search field is empty, so no constraint.
        _viewModel.setFilterConstraint(null);
        _adapter.getFilter().filter(null);

        ((EditText) findViewById(R.id.library_search)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable text)
            {
                // The constraint goes to the view model first, so it holds the text now being
                // filtered on; then the adapter filters the grid with the same text.
                _viewModel.setFilterConstraint(text.toString());
                _adapter.getFilter().filter(text);
            }
        });

        // Registered only after the grid is set up; onDestroy undoes it, so the service does not
        // keep calling into a destroyed screen.
        _entitlementService.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
        // Runs on each onCreate, so a recreated screen also starts an update.
        _operationFactory.createLibraryUpdate().start(_executor);
    }

    @Override
    protected void onDestroy()
    {
        _entitlementService.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.library_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs before the menu shows and again after each invalidateOptionsMenu, so the item
        // follows the current sign-in state.
        menu.findItem(R.id.menu_sign_out).setVisible(_entitlementService.isAuthenticated());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_sign_out)
        {
            // Signing out runs as an operation on the executor; the menu is refreshed only when
            // the authentication signal later fires.
            _operationFactory.createSignOut().start(_executor);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A sign-in dialog; it stays open, marking the field, while a field is empty. */
    public void showAuthentication()
    {
        View form = getLayoutInflater().inflate(R.layout.sign_in_dialog, null);
        final EditText user = (EditText) form.findViewById(R.id.sign_in_user);
        final EditText password = (EditText) form.findViewById(R.id.sign_in_password);
        // The positive button gets no listener here because a builder listener always closes the
        // dialog; its own listener is set after show(), once getButton can return the button.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sign_in_title)
                .setView(form)
                .setPositiveButton(R.string.sign_in_title, null)
                .setNegativeButton(R.string.cancel_string, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The user field is checked first: with both fields empty only the user field is
                // marked, and with just the password empty that field is.
                EditText empty = user.length() == 0 ? user : password.length() == 0 ? password : null;
                if (empty != null)
                {
                    empty.setError(getString(R.string.sign_in_empty_field));
                }
                else
                {
                    // The dialog closes as soon as the credentials are handed over, whatever
                    // signIn reports afterwards.
                    _entitlementService.signIn(user.getText().toString(), password.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }
}
