/*
 * Injects the seven JavaScript API services into an existing ReadingApiMediator's fields through
 * Dagger, then passes the object to the JsApiMediator members binding. The linker calls attach to
 * resolve one binding per dependency, getDependencies reports them all as members-injection
 * dependencies, and injectMembers copies each binding's current instance into the matching field.
 * The provide key is null and there is no Provider, so this binding can fill in a mediator but
 * never construct one.
 */
package air.ua.moirebenok.A001.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for air.ua.moirebenok.A001.jsapi.ReadingApiMediator.  Use this
 * class to inject members of air.ua.moirebenok.A001.jsapi.ReadingApiMediator
 * and all of its superclasses.
 *
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator>
        implements MembersInjector<ReadingApiMediator> {
  /**
   * Each binding field stays null until attach runs, so getDependencies and injectMembers depend
   * on the linker calling attach first.
   */
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;
  private Binding<JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    super(null, "members/air.ua.moirebenok.A001.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<ReadingApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>)linker.requestBinding("air.ua.moirebenok.A001.jsapi.FolioDataApi", ReadingApiMediator.class);
    // Requests the superclass's members-only binding so that fields declared on JsApiMediator are
    // filled in too; the members/ prefix marks a binding that injects an existing object rather
    // than creating one.
    supertype = (Binding<JsApiMediator>)linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // The superclass's injected fields are set last, after all seven fields declared on this
    // class.
    supertype.injectMembers(object);
  }

}
