/*
 * Lets the Dagger object graph build and fill a LibraryViewModel. attach looks up one binding per
 * dependency by its key, and getDependencies reports those bindings to the graph. get then calls
 * the two-argument constructor with the parameter bindings, and injectMembers sets the five
 * package-visible fields from the field bindings. attach must run before get or injectMembers,
 * because the binding fields stay null until then.
 */
package air.ua.moirebenok.A001.library.model;

import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.library.operation.OperationManager;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.RenditionUtils;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** A dagger adapter needed for this package */
@SuppressWarnings("all")
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements Provider<LibraryViewModel>, MembersInjector<LibraryViewModel> {
  /**
   * Bindings named parameter_ feed the constructor and those named field__ feed injectMembers, so
   * LibraryModel is requested twice under the same key, once for each role.
   */
  private Binding<SignalFactory> parameter_signalFactory;
  private Binding<LibraryModel> parameter_libraryModel;
  private Binding<LibraryModel> field__libraryModel;
  private Binding<BackgroundExecutor> field__executor;
  private Binding<RenditionUtils> field__renditionUtils;
  private Binding<SettingsService> field__settingsService;
  private Binding<OperationManager> field__operationManager;

  public LibraryViewModel$$InjectAdapter() {
    // The first key lets the class be requested as a provided type and the second lets it be a
    // members-injection target. The true flag marks the binding as a singleton, matching
    // @Singleton on the class.
    super("air.ua.moirebenok.A001.library.model.LibraryViewModel", "members/air.ua.moirebenok.A001.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified class name, and LibraryViewModel.class is passed as the
    // requester so that a missing binding can be traced back to this class.
    parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("air.ua.moirebenok.A001.signal.SignalFactory", LibraryViewModel.class);
    parameter_libraryModel = (Binding<LibraryModel>) linker.requestBinding("air.ua.moirebenok.A001.library.model.LibraryModel", LibraryViewModel.class);
    field__libraryModel = (Binding<LibraryModel>) linker.requestBinding("air.ua.moirebenok.A001.library.model.LibraryModel", LibraryViewModel.class);
    field__executor = (Binding<BackgroundExecutor>) linker.requestBinding("air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    field__renditionUtils = (Binding<RenditionUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.RenditionUtils", LibraryViewModel.class);
    field__settingsService = (Binding<SettingsService>) linker.requestBinding("air.ua.moirebenok.A001.configuration.SettingsService", LibraryViewModel.class);
    field__operationManager = (Binding<OperationManager>) linker.requestBinding("air.ua.moirebenok.A001.library.operation.OperationManager", LibraryViewModel.class);
  }

  /**
   * Used internally to collect dependencies of injected constructors/fields/methods
   * according to their object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings and field dependencies into injectMembersBindings,
    // mirroring how get and injectMembers use them.
    getBindings.add(parameter_signalFactory);
    getBindings.add(parameter_libraryModel);
    injectMembersBindings.add(field__libraryModel);
    injectMembersBindings.add(field__executor);
    injectMembersBindings.add(field__renditionUtils);
    injectMembersBindings.add(field__settingsService);
    injectMembersBindings.add(field__operationManager);
  }

  @Override
  public LibraryViewModel get() {
    // The constructor itself asks the application graph to inject the instance, and injectMembers
    // then assigns the same five fields from this adapter's bindings.
    LibraryViewModel result = new LibraryViewModel(parameter_signalFactory.get(), parameter_libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = field__libraryModel.get();
    object._executor = field__executor.get();
    object._renditionUtils = field__renditionUtils.get();
    object._settingsService = field__settingsService.get();
    object._operationManager = field__operationManager.get();
  }

}
