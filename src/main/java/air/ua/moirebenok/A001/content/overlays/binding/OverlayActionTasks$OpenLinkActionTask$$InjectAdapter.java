/*
 * Fills the six injected fields of OverlayActionTasks.OpenLinkActionTask from the object graph.
 * The Linker calls attach to look up one binding per field by its type-name key. getDependencies
 * then reports those bindings so they are linked first, and injectMembers copies each binding's
 * instance into the task. attach must run before injectMembers, or the binding fields are still
 * null.
 */
package air.ua.moirebenok.A001.content.overlays.binding;

import air.ua.moirebenok.A001.analytics.TrackerService;
import air.ua.moirebenok.A001.folioview.controller.NavigationController;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.utils.ExternalIntentHandler;
import air.ua.moirebenok.A001.utils.FileUtils;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OverlayActionTasks$OpenLinkActionTask$$InjectAdapter
        extends Binding<OverlayActionTasks.OpenLinkActionTask>
        implements MembersInjector<OverlayActionTasks.OpenLinkActionTask> {
    private Binding<NavigationController> _navigationController;
    private Binding<TrackerService> _trackerService;
    private Binding<ExternalIntentHandler> _externalIntentHandler;
    private Binding<FileUtils> _fileUtils;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<ThreadUtils> _threadUtils;

    public OverlayActionTasks$OpenLinkActionTask$$InjectAdapter() {
        // The null provide key with a members key makes this a members-only binding: it fills the
        // fields of an existing task and does not create instances, and false marks it as not a
        // singleton.
        super(null, "members/air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", false, OverlayActionTasks.OpenLinkActionTask.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name and must match a binding in the graph; the
        // task class is passed as the one requesting it.
        _navigationController = (Binding<NavigationController>) linker.requestBinding("air.ua.moirebenok.A001.folioview.controller.NavigationController", OverlayActionTasks.OpenLinkActionTask.class);
        _trackerService = (Binding<TrackerService>) linker.requestBinding("air.ua.moirebenok.A001.analytics.TrackerService", OverlayActionTasks.OpenLinkActionTask.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("air.ua.moirebenok.A001.utils.ExternalIntentHandler", OverlayActionTasks.OpenLinkActionTask.class);
        _fileUtils = (Binding<FileUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.FileUtils", OverlayActionTasks.OpenLinkActionTask.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("air.ua.moirebenok.A001.folioview.model.FolioViewModel", OverlayActionTasks.OpenLinkActionTask.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("air.ua.moirebenok.A001.utils.concurrent.ThreadUtils", OverlayActionTasks.OpenLinkActionTask.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six go into the members-injection set because they are assigned to fields rather
        // than passed to a constructor; the first set stays empty.
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_trackerService);
        injectMembersBindings.add(_externalIntentHandler);
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public void injectMembers(OverlayActionTasks.OpenLinkActionTask object) {
        // Each get returns whatever its binding supplies, whether a new or a shared instance.
        object._navigationController = _navigationController.get();
        object._trackerService = _trackerService.get();
        object._externalIntentHandler = _externalIntentHandler.get();
        object._fileUtils = _fileUtils.get();
        object._folioViewModel = _folioViewModel.get();
        object._threadUtils = _threadUtils.get();
    }
}
