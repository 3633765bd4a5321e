/*
 * Registers ApplicationModule with Dagger's runtime. It names the classes that may be injected
 * from the graph, makes the module instance and adds the module's single provides binding. That
 * binding maps AuthenticationProvider onto the EntitlementService binding, which the linker
 * resolves in attach before any get() call. So asking the graph for an AuthenticationProvider
 * returns the entitlement service itself.
 */
package air.ua.moirebenok.A001;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.entitlement.EntitlementService;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * The adapter Dagger loads for {@link ApplicationModule}, written by hand in the manner of the
 * generated ones. INJECTS must name the same classes as the module's injects.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule>
{
    /**
     * Keys for members injection are "members/" plus the class name, with $ before a nested class
     * name as in OverlayActionTasks$ParallelActionTask; Dagger refuses inject() or get() on the
     * graph for a class not listed here.
     */
    private static final String[] INJECTS = {
        "members/air.ua.moirebenok.A001.folioview.FolioActivity",
        "members/air.ua.moirebenok.A001.LibraryActivity",
        "members/air.ua.moirebenok.A001.jsapi.LibraryApiMediator",
        "members/air.ua.moirebenok.A001.jsapi.ReadingApiMediator",
        "members/air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
        "members/air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
        "members/air.ua.moirebenok.A001.content.AssetView",
        "members/air.ua.moirebenok.A001.folioview.view.ArticleView",
        "members/air.ua.moirebenok.A001.library.CoverGridView",
        "members/air.ua.moirebenok.A001.library.model.LibraryViewModel",
        "members/air.ua.moirebenok.A001.library.operation.ArticleParse",
        "members/air.ua.moirebenok.A001.library.operation.SignOut",
        "members/air.ua.moirebenok.A001.library.operation.FolioParse",
        "members/air.ua.moirebenok.A001.library.operation.LibraryUpdate",
        "members/air.ua.moirebenok.A001.utils.ActivityLifecycleService",
        "members/air.ua.moirebenok.A001.library.settings.SettingsActivity"
    };

    public ApplicationModule$$ModuleAdapter()
    {
        // module class, injectable types, static injections, overrides, includes, complete, library
        super(ApplicationModule.class, INJECTS, new Class<?>[0], false, new Class<?>[0], false, true);
    }

    @Override
    protected ApplicationModule newModule()
    {
        return new ApplicationModule();
    }

    @Override
    public void getBindings(BindingsGroup bindings, ApplicationModule module)
    {
        // The key string must equal the fully qualified name of the provided type, the same key
        // that injecting classes ask for.
        bindings.contributeProvidesBinding("air.ua.moirebenok.A001.auth.AuthenticationProvider", new ProvideAuthenticationProviderBinding(module));
    }

    /** AuthenticationProvider -> the EntitlementService singleton. */
    public static final class ProvideAuthenticationProviderBinding extends ProvidesBinding<AuthenticationProvider>
    {
        private final ApplicationModule _module;
        /**
         * Null until attach runs; getDependencies and get() rely on linking having happened first.
         */
        private Binding<EntitlementService> _entitlementService;

        public ProvideAuthenticationProviderBinding(ApplicationModule module)
        {
            // The arguments are the key provided, no singleton caching so each get() calls the
            // module method anew, and the module and method names Dagger uses in its messages.
            super("air.ua.moirebenok.A001.auth.AuthenticationProvider", NOT_SINGLETON, "air.ua.moirebenok.A001.ApplicationModule", "provideAuthenticationProvider");
            _module = module;
            // Library status, like the module's library = true, keeps graph validation from
            // treating this binding as unused when no injected class asks for it.
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker)
        {
            // Resolves the EntitlementService binding by its key, using the class loader that
            // loaded this adapter.
            _entitlementService = (Binding<EntitlementService>) linker.requestBinding("air.ua.moirebenok.A001.entitlement.EntitlementService", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            // Only a provision dependency is reported; nothing is member-injected into the result.
            getBindings.add(_entitlementService);
        }

        @Override
        public AuthenticationProvider get()
        {
            // Asks the linked binding for the service and passes it through the module method,
            // which returns it as the provider.
            return _module.provideAuthenticationProvider(_entitlementService.get());
        }
    }
}
