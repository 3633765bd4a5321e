package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.library.model.LibraryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider} implementation that injects a
 * LibraryApi's members.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
    implements MembersInjector<LibraryApi>, Provider<LibraryApi> {

  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    super("air.ua.moirebenok.A001.jsapi.LibraryApi",
          "members/air.ua.moirebenok.A001.jsapi.LibraryApi",
          true /* singleton */,
          LibraryApi.class);
  }

  /** {@inheritDoc} */
  public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>) linker
        .requestBinding("air.ua.moirebenok.A001.library.model.LibraryModel",
                        LibraryApi.class);
    supertype = (Binding<FolioApiService>) linker
        .requestBinding("members/air.ua.moirebenok.A001.jsapi.FolioApiService",
                        LibraryApi.class,
                        false /* mustHaveInjections */,
                        true /* library */);
  }

  /** {@inheritDoc} */
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new {@link LibraryApi} instance with its members injected.
   */
  @Override
  public LibraryApi get() {
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members inherited from {@link FolioApiService}
   * in the provided {@link LibraryApi} instance.
   */
  @Override
  public void injectMembers(LibraryApi object) {
    supertype.injectMembers(object);
  }

}
