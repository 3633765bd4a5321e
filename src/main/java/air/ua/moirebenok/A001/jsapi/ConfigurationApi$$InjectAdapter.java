/*
 * Dagger binding that creates ConfigurationApi from a DeviceUtils and an ExternalIntentHandler,
 * then fills its JsApiService members. attach resolves the three bindings, getDependencies lists
 * the two constructor inputs as get bindings and the superclass binding for member injection, and
 * get builds and injects the object. Every call to get or injectMembers depends on attach having
 * linked the fields first.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from Dagger used to construct {@code jsapi.ConfigurationApi} and inject its members.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false argument means the binding is not a singleton, which matches the absence of
    // @Singleton on ConfigurationApi. Each get therefore builds a new instance.
    super("air.ua.moirebenok.A001.jsapi.ConfigurationApi", "members/air.ua.moirebenok.A001.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @Override public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("air.ua.moirebenok.A001.utils.ExternalIntentHandler", ConfigurationApi.class);
    // This members-only binding injects the fields of JsApiService into the new object.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override public ConfigurationApi get() {
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }
}
