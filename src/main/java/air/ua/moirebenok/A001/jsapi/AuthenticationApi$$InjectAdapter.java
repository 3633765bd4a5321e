/*
 * Dagger binding that creates AuthenticationApi and fills its inherited members. attach resolves
 * the AuthenticationProvider binding and the member-injection binding of JsApiService, and
 * getDependencies reports them. get passes the provider to the constructor and then injects the
 * superclass fields. attach must run first, because get and injectMembers read the fields it sets.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from Dagger used to construct {@code jsapi.AuthenticationApi} and inject its members.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true argument makes the binding a singleton, matching the @Singleton annotation on
    // AuthenticationApi.
    super("air.ua.moirebenok.A001.jsapi.AuthenticationApi", "members/air.ua.moirebenok.A001.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("air.ua.moirebenok.A001.auth.AuthenticationProvider", AuthenticationApi.class);
    // Keyed by "members/", this binding only injects the fields declared on JsApiService. It is
    // never used for construction.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }
}
