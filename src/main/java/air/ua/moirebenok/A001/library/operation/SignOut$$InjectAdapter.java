/*
 * Builds `SignOut` instances for Dagger and fills their injected fields. `attach` must run first:
 * it asks the `Linker` for one binding per dependency, keyed by fully qualified class name, and
 * until then every field here is null. `getDependencies` reports all seven bindings as
 * members-injection dependencies so the graph can link and check them. `get` constructs a fresh
 * `SignOut` and hands it to `injectMembers`. `injectMembers` assigns the six `SignOut` fields,
 * then delegates to the `Operation` members binding so the superclass's injected fields are set as
 * well.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link SignOut}'s members.
 * 
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements MembersInjector<SignOut>, Provider<SignOut> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  private Binding<Operation> supertype;

  public SignOut$$InjectAdapter() {
    // Arguments are the provide key, the members key (prefixed with `members/`), the singleton
    // flag and the requiring class; because the flag is false, each `get` call yields a new
    // `SignOut`.
    super("air.ua.moirebenok.A001.library.operation.SignOut", "members/air.ua.moirebenok.A001.library.operation.SignOut", false, SignOut.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("air.ua.moirebenok.A001.auth.AuthenticationProvider", SignOut.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("air.ua.moirebenok.A001.entitlement.EntitlementService", SignOut.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("air.ua.moirebenok.A001.library.model.LibraryModel", SignOut.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.NetworkUtils", SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("air.ua.moirebenok.A001.persistence.PersistenceManager", SignOut.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("air.ua.moirebenok.A001.configuration.SettingsService", SignOut.class);
    // The `members/` key selects field injection for `Operation` rather than a provider. The false
    // flag means `Operation` need not declare any injectable members for the lookup to succeed.
    supertype = (Binding<Operation>) linker.requestBinding("members/air.ua.moirebenok.A001.library.operation.Operation", SignOut.class, false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SignOut get() {
    SignOut result = new SignOut();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(SignOut object) {
    // Each `get()` resolves through the binding obtained in `attach`, so calling this before
    // linking fails on a null binding.
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    // Runs after the subclass fields are set, so `Operation`'s own injected members are filled
    // last.
    supertype.injectMembers(object);
  }

}
