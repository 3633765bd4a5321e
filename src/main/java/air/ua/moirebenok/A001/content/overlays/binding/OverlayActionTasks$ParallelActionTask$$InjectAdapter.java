/*
 * Supplies the background executor to OverlayActionTasks.ParallelActionTask through the same
 * attach, getDependencies and injectMembers steps: it requests one binding by its type-name key,
 * then assigns it to the task's field.
 */
package air.ua.moirebenok.A001.content.overlays.binding;

import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OverlayActionTasks$ParallelActionTask$$InjectAdapter
        extends Binding<OverlayActionTasks.ParallelActionTask>
        implements MembersInjector<OverlayActionTasks.ParallelActionTask> {
    private Binding<BackgroundExecutor> _backgroundExecutor;

    public OverlayActionTasks$ParallelActionTask$$InjectAdapter() {
        super(null, "members/air.ua.moirebenok.A001.content.overlays.binding.OverlayActionTasks$ParallelActionTask", false, OverlayActionTasks.ParallelActionTask.class);
    }

    @Override
    public void attach(Linker linker) {
        _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor", OverlayActionTasks.ParallelActionTask.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_backgroundExecutor);
    }

    @Override
    public void injectMembers(OverlayActionTasks.ParallelActionTask object) {
        // runActions uses this field to start children, so a task must be injected before run is
        // called.
        object._backgroundExecutor = _backgroundExecutor.get();
    }
}
