package air.ua.moirebenok.A001;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.entitlement.EntitlementService;

import dagger.Module;
import dagger.Provides;

/**
 * The app's one module. Every class that injects itself, or is fetched with get(), is listed in
 * injects; ApplicationModule$$ModuleAdapter holds the same list, since Dagger loads the module
 * only through that adapter. Other classes are bound through their @Inject constructors.
 */
@Module(
    injects = {
        air.ua.moirebenok.A001.folioview.FolioActivity.class,
        air.ua.moirebenok.A001.LibraryActivity.class,
        air.ua.moirebenok.A001.jsapi.LibraryApiMediator.class,
        air.ua.moirebenok.A001.jsapi.ReadingApiMediator.class,
        air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks.ParallelActionTask.class,
        air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks.OpenLinkActionTask.class,
        air.ua.moirebenok.A001.content.AssetView.class,
        air.ua.moirebenok.A001.folioview.view.ArticleView.class,
        air.ua.moirebenok.A001.library.CoverGridView.class,
        air.ua.moirebenok.A001.library.model.LibraryViewModel.class,
        air.ua.moirebenok.A001.library.operation.ArticleParse.class,
        air.ua.moirebenok.A001.library.operation.SignOut.class,
        air.ua.moirebenok.A001.library.operation.FolioParse.class,
        air.ua.moirebenok.A001.library.operation.LibraryUpdate.class,
        air.ua.moirebenok.A001.utils.ActivityLifecycleService.class,
        air.ua.moirebenok.A001.library.settings.SettingsActivity.class
    },
    library = true)
public class ApplicationModule
{
    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
    {
        return entitlementService;
    }
}
