package air.ua.moirebenok.A001.content.overlays.binding;

import air.ua.moirebenok.A001.foliomodel.OnEventOverlayBinding;
import air.ua.moirebenok.A001.foliomodel.OverlayAction;

/** Something an OverlayAction can be sent to. */
public interface IOverlayActionTarget
{
    /** The target calls done() or cancel() once the action is over (a cancel ends the enclosing sequence). */
    interface ExecutionDelegate
    {
        void done();

        void cancel();
    }

    void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event);
}
