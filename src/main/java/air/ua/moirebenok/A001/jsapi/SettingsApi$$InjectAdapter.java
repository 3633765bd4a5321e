/*
 * Builds SettingsApi objects for Dagger. get() passes the TrackerService binding's instance to the
 * @Inject constructor, and then injectMembers hands the new object to the JsApiService members
 * binding so that superclass fields are filled.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for air.ua.moirebenok.A001.jsapi.SettingsApi.  Use this
 * class to inject members of air.ua.moirebenok.A001.jsapi.SettingsApi
 * and all of its superclasses.
 *
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi>
        implements MembersInjector<SettingsApi>, Provider<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    // Registered under both the plain class key, which get() serves, and the members/ key, which
    // injectMembers serves.
    super("air.ua.moirebenok.A001.jsapi.SettingsApi", "members/air.ua.moirebenok.A001.jsapi.SettingsApi", false, SettingsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>)linker.requestBinding("air.ua.moirebenok.A001.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>)linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The tracker is a constructor argument, so it is listed among the get bindings; the
    // superclass binding only injects fields into an existing object.
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }

}
