package air.ua.moirebenok.A001.auth;

import air.ua.moirebenok.A001.signal.Signal;

/** Tells whether the user is signed in, and signs the user out. */
public interface AuthenticationProvider
{
    boolean isAuthenticated();

    void logout();

    /** Dispatches the new sign-in state on each change. */
    Signal<Boolean> getAuthenticationChangedSignal();
}
