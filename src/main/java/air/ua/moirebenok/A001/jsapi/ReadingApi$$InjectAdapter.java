package air.ua.moirebenok.A001.jsapi;

import air.ua.moirebenok.A001.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider} implementation that injects a
 * ReadingApi's members.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
    implements MembersInjector<ReadingApi>, Provider<ReadingApi> {

  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    super("air.ua.moirebenok.A001.jsapi.ReadingApi",
          "members/air.ua.moirebenok.A001.jsapi.ReadingApi",
          true /* singleton */,
          ReadingApi.class);
  }

  /** {@inheritDoc} */
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker
        .requestBinding("air.ua.moirebenok.A001.folioview.model.FolioViewModel",
                        ReadingApi.class);
    supertype = (Binding<FolioApiService>) linker
        .requestBinding("members/air.ua.moirebenok.A001.jsapi.FolioApiService",
                        ReadingApi.class,
                        false /* mustHaveInjections */,
                        true /* library */);
  }

  /** {@inheritDoc} */
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new {@link ReadingApi} instance with its members injected.
   */
  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members inherited from {@link FolioApiService}
   * in the provided {@link ReadingApi} instance.
   */
  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}
