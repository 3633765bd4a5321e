/*
 * Dagger binding that creates AnalyticsApi and fills its inherited members. attach asks the linker
 * for the TrackerService binding and for the member-injection binding of JsApiService, and
 * getDependencies reports both to the graph. get then builds the object with the resolved tracker
 * and runs the superclass member injection. attach must have run before get or injectMembers,
 * because both read the fields it sets.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from Dagger used to construct {@code jsapi.AnalyticsApi} and inject its members.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    // The true argument marks the binding as a singleton, which matches the @Singleton annotation
    // on AnalyticsApi.
    super("air.ua.moirebenok.A001.jsapi.AnalyticsApi", "members/air.ua.moirebenok.A001.jsapi.AnalyticsApi", true, AnalyticsApi.class);
  }

  @Override public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("air.ua.moirebenok.A001.analytics.TrackerService", AnalyticsApi.class);
    // This is requested by its members key, so it supplies only the field injection declared on
    // JsApiService and never constructs anything.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/air.ua.moirebenok.A001.jsapi.JsApiService", AnalyticsApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override public AnalyticsApi get() {
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }
}
