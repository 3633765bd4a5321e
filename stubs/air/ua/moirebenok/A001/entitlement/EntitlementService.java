package air.ua.moirebenok.A001.entitlement;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.entitlement.exceptions.EntitlementException;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the publisher's sign-in and entitlement service. No network: a sign-in succeeds
 * and gets a made-up token. The user is entitled to nothing (unpaid) unless a test's own call sets
 * entitlements.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal;
    private String _userName = null;
    private String _token = null;
    private List<Entitlement> _entitlements = new ArrayList<Entitlement>();
    private EntitlementException _failure = null;

    @Inject
    public EntitlementService(SignalFactory signalFactory)
    {
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    /** Signs in with a made-up token; the sign-in dialog has refused empty fields. */
    public void signIn(String userName, String password)
    {
        String token = UUID.randomUUID().toString();
        synchronized (this)
        {
            _userName = userName;
            _token = token;
        }
        _tokenChangedSignal.dispatch(token);
        _authenticationChangedSignal.dispatch(true);
    }

    @Override
    public synchronized boolean isAuthenticated()
    {
        return _token != null;
    }

    @Override
    public void logout()
    {
        synchronized (this)
        {
            _userName = null;
            _token = null;
        }
        _tokenChangedSignal.dispatch(null);
        _authenticationChangedSignal.dispatch(false);
    }

    public synchronized String getToken()
    {
        return _token;
    }

    public synchronized String getUserName()
    {
        return _userName;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal()
    {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedChangedSignal()
    {
        return _tokenChangedSignal;
    }

    /** What the service answers: nothing (unpaid) unless a test set entitlements or a failure. */
    public synchronized List<Entitlement> getEntitlements() throws EntitlementException
    {
        if (_failure != null)
        {
            throw _failure;
        }
        return new ArrayList<Entitlement>(_entitlements);
    }

    /** For tests only: what the service answers from now on. */
    public synchronized void setEntitlements(List<Entitlement> entitlements)
    {
        _entitlements = entitlements;
    }

    /** For tests only: the failure the service answers with from now on; null for none. */
    public synchronized void setFailure(EntitlementException failure)
    {
        _failure = failure;
    }
}
