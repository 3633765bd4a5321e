/*
 * Creates ContentFactory instances for Dagger and fills their seven injected fields. attach must
 * run first: it asks the Linker for one binding per dependency, keyed by fully qualified class
 * name, and until then every binding field is null. getDependencies then reports those bindings to
 * the graph. get builds the object with the no-argument constructor and hands it to injectMembers,
 * which assigns each field from its binding.
 */
package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.folioview.controller.FolioViewUtils;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.image.BitmapFactory;
import air.ua.moirebenok.A001.pdf.PdfManager;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as binding, members injector and provider at once, so the same adapter both creates
 * ContentFactory objects and injects objects created elsewhere.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements MembersInjector<ContentFactory>, Provider<ContentFactory> {
    /**
     * Each field holds the resolved binding for one ContentFactory field, set only in attach.
     */
    private Binding<RendererFactory> _rendererFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<PdfManager> _pdfManager;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ActivityLifecycleService> _activityLifecycleService;

    public ContentFactory$$InjectAdapter() {
        // Passes the provide key, the members key (the class name with a "members/" prefix), true
        // to mark the binding singleton to match @Singleton on ContentFactory, and the class whose
        // members are injected.
        super("air.ua.moirebenok.A001.content.ContentFactory", "members/air.ua.moirebenok.A001.content.ContentFactory", true, ContentFactory.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // ContentFactory.class is passed as the class that requires this binding. The casts are
        // unchecked because requestBinding returns an untyped binding.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("air.ua.moirebenok.A001.content.RendererFactory", ContentFactory.class);
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("air.ua.moirebenok.A001.folioview.controller.FolioViewUtils", ContentFactory.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("air.ua.moirebenok.A001.image.BitmapFactory", ContentFactory.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("air.ua.moirebenok.A001.pdf.PdfManager", ContentFactory.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("air.ua.moirebenok.A001.folioview.model.FolioViewModel", ContentFactory.class);
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("air.ua.moirebenok.A001.signal.SignalFactory", ContentFactory.class);
        _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("air.ua.moirebenok.A001.utils.ActivityLifecycleService", ContentFactory.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven are field dependencies, so they go into injectMembersBindings. getBindings
        // stays empty because the constructor takes no parameters.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_activityLifecycleService);
    }

    /**
     * Builds a new ContentFactory and fills its fields before returning it, so callers never see
     * an object with null dependencies.
     */
    @Override
    public ContentFactory get() {
        ContentFactory result = new ContentFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Assigns the fields directly, which works because ContentFactory declares them
     * package-private in this same package. Each get() asks the dependency's own binding for its
     * instance.
     */
    @Override
    public void injectMembers(ContentFactory object) {
        object._rendererFactory = _rendererFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._pdfManager = _pdfManager.get();
        object._folioViewModel = _folioViewModel.get();
        object._signalFactory = _signalFactory.get();
        object._activityLifecycleService = _activityLifecycleService.get();
    }
}
