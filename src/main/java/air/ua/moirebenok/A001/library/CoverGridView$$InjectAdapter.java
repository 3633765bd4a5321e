/*
 * Fills the four injected fields of an existing CoverGridView through Dagger. It has no provide
 * key and no Provider, so it never constructs the view. attach resolves one binding per field,
 * getDependencies lists them as members-injection dependencies, and injectMembers copies each
 * binding's instance into its field.
 */
package air.ua.moirebenok.A001.library;

import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.utils.AssetUtils;
import air.ua.moirebenok.A001.utils.DeviceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for air.ua.moirebenok.A001.library.CoverGridView.  Use this
 * class to inject members of air.ua.moirebenok.A001.library.CoverGridView
 * and all of its superclasses.
 *
 */
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView>
        implements MembersInjector<CoverGridView> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<AssetUtils> _assetUtils;

  public CoverGridView$$InjectAdapter() {
    // No supertype binding is requested, so injectMembers sets only the four fields declared on
    // CoverGridView.
    super(null, "members/air.ua.moirebenok.A001.library.CoverGridView", false, CoverGridView.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("air.ua.moirebenok.A001.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("air.ua.moirebenok.A001.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<LibraryModel>)linker.requestBinding("air.ua.moirebenok.A001.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<AssetUtils>)linker.requestBinding("air.ua.moirebenok.A001.utils.AssetUtils", CoverGridView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_assetUtils);
  }

  @Override
  public void injectMembers(CoverGridView object) {
    // CoverGridView's constructors run this through the application graph before they read
    // _settingsService, _assetUtils or _libraryModel, so every field must be set by the time
    // injection returns.
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }

}
