/*
 * Dagger members-only binding for LibraryApiMediator. attach looks up one binding per injected
 * service field, plus the members binding of JsApiMediator. getDependencies reports all nine as
 * members-injection dependencies. injectMembers assigns the eight service fields and then lets the
 * JsApiMediator binding fill the inherited field, so one call covers the whole class hierarchy.
 */
package air.ua.moirebenok.A001.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding to inject the members of LibraryApiMediator and
 * all of its super types.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  /**
   * Injects the fields declared in JsApiMediator itself, namely its ThreadUtils.
   */
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // The null provide key means this binding cannot create a LibraryApiMediator; it only injects
    // one that the constructor has already built.
    super(null, "members/air.ua.moirebenok.A001.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("air.ua.moirebenok.A001.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // The "members/" key requests JsApiMediator's members injector rather than a provider; the
    // trailing flags are mustHaveInjections false and library true, as in the other adapters.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    // Each get() resolves through the graph; because LibraryApi's binding is a singleton, every
    // mediator receives the same LibraryApi instance.
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // Runs after the subclass fields are assigned, so every field is set when injectMembers
    // returns.
    supertype.injectMembers(object);
  }

}
