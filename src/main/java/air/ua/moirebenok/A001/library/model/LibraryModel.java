/*
 * Holds the folio map that library operations share and reports sign-in state from the
 * authentication provider. removeFolios checks the ModificationKey before it drops entries, and
 * persist hands the folios to the persistence manager. A sign-in change reaches listeners as an
 * "isSignedIn" property change on the content's changed signal, so views observe it like any other
 * property.
 */
package air.ua.moirebenok.A001.library.model;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.model.ContentImpl;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.collection.SignalingMap;
import air.ua.moirebenok.A001.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The library: its folios by id, and whether the user is signed in. */
@Singleton
public class LibraryModel extends ContentImpl<LibraryModel>
{
    /**
     * Keyed by folio id: removeFolios removes by getId(), so each entry must be stored under its
     * own folio's id.
     */
    private final SignalingMap<String, Folio> _folios = new SignalingMap<String, Folio>();
    private final AuthenticationProvider _authenticationProvider;
    private final PersistenceManager _persistenceManager;

    @Inject
    public LibraryModel(ModificationKey key, AuthenticationProvider authenticationProvider, PersistenceManager persistenceManager)
    {
        super(key);
        _authenticationProvider = authenticationProvider;
        _persistenceManager = persistenceManager;
        // The handler ignores the boolean; isSignedIn reads the provider again, so the dispatch
        // only tells listeners to look again.
        _authenticationProvider.getAuthenticationChangedSignal().add(new Signal.Handler<Boolean>()
        {
            @Override
            public void onDispatch(Boolean authenticated)
            {
                dispatchChange("isSignedIn");
            }
        });
    }

    public SignalingMap<String, Folio> getFolios()
    {
        return _folios;
    }

    public boolean isSignedIn()
    {
        return _authenticationProvider.isAuthenticated();
    }

    public void removeFolios(ModificationKey key, List<Folio> folios)
    {
        // A foreign key throws IllegalArgumentException before any id is collected or removed.
        checkKey(key);
        List<String> ids = new ArrayList<String>();
        for (Folio folio : folios)
        {
            ids.add(folio.getId());
        }
        _folios.removeAll(ids);
    }

    /** Stores the state of every folio. */
    public void persist() throws SQLException
    {
        // Passes the values of a clone of the map, as LibraryUpdate does when it iterates, not the
        // live map; an SQLException goes to the caller.
        _persistenceManager.persist(_folios.clone().values());
    }
}
