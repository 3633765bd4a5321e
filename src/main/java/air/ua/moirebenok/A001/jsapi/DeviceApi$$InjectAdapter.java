/*
 * Dagger binding that creates DeviceApi from DeviceUtils, NetworkUtils and
 * PurchasingServiceFactory, then fills its JsApiService members. attach asks the linker for all
 * four bindings. getDependencies puts the three constructor inputs in the get set and the
 * superclass binding in the injection set. get calls the constructor with the resolved values and
 * then injects the object. attach must run before get or injectMembers.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.purchasing.PurchasingServiceFactory;
import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from Dagger used to construct {@code jsapi.DeviceApi} and inject its members.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // The true argument makes the binding a singleton, in line with the @Singleton annotation on
    // DeviceApi.
    super("air.ua.moirebenok.A001.jsapi.DeviceApi", "members/air.ua.moirebenok.A001.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("air.ua.moirebenok.A001.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // Requesting the "members/" key gives only the field injection of JsApiService, which
    // injectMembers then applies.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override public DeviceApi get() {
    // The arguments follow the constructor's parameter order: device utilities, network utilities,
    // then the purchasing factory.
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }
}
