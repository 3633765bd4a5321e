/*
 * Dagger members-only binding for JsApiMediator. attach looks up the ThreadUtils binding by its
 * key, getDependencies reports it so the graph can check it, and injectMembers writes the provided
 * ThreadUtils into the mediator's package-visible field.
 */
package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding to inject the members of JsApiMediator.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    // A null provide key and a false singleton flag mean this binding only injects an existing
    // instance and never constructs one.
    super(null, "members/air.ua.moirebenok.A001.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    object._threadUtils = _threadUtils.get();
  }

}
