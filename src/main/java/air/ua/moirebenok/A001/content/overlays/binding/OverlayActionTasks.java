/*
 * Turns a tree of overlay actions into a tree of Runnables and runs it under group, loop and wait
 * rules. createTaskForAction is the entry point, and internalCreateTaskForAction picks a task
 * class for each action and recurses through groups. It passes forGroup so that only actions
 * inside a group block until their target reports done or cancel. Sequences run children in order
 * on the caller's thread, parallel groups fan out to the background executor and join each pass,
 * sleeps block the running thread, and links go through the UI thread.
 */
package air.ua.moirebenok.A001.content.overlays.binding;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.analytics.TrackerService;
import air.ua.moirebenok.A001.analytics.UrlDestination;
import air.ua.moirebenok.A001.content.overlays.IOverlayView;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.BaseOverlayAction;
import air.ua.moirebenok.A001.foliomodel.OnEventOverlayBinding;
import air.ua.moirebenok.A001.foliomodel.OpenLinkAction;
import air.ua.moirebenok.A001.foliomodel.OverlayAction;
import air.ua.moirebenok.A001.foliomodel.OverlayActionGroup;
import air.ua.moirebenok.A001.foliomodel.SleepOverlayAction;
import air.ua.moirebenok.A001.foliomodel.parser.OverlayType;
import air.ua.moirebenok.A001.folioview.controller.NavigationController;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.utils.ExternalIntentHandler;
import air.ua.moirebenok.A001.utils.FileUtils;
import air.ua.moirebenok.A001.utils.UriUtils;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Builds Runnable trees from overlay actions. Groups nest, and a CancellationException thrown by a
 * child ends the enclosing sequence or parallel group and all of its remaining loops.
 */
public class OverlayActionTasks {
    /**
     * Starts every child on the background executor and waits for all of them on each pass.
     * Children are built with forGroup true, so their waits for targets happen on executor threads.
     */
    public static class ParallelActionTask implements Runnable {
        
        /**
         * Filled by the application graph in the constructor before any children are built, so it
         * is ready whenever run is called.
         */
        @Inject
        BackgroundExecutor _backgroundExecutor;
        
        private final List<Runnable> _tasks;
        private final OverlayActionGroup _group;

        ParallelActionTask(final OverlayActionGroup group, final IOverlayView sender, final String overlayId, final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService)
        {
            _tasks = new ArrayList<Runnable>();
            MainApplication.getApplication().getApplicationGraph().inject(this);
            _group = group;
            
            for (final BaseOverlayAction action : _group.actions)
            {
                // forGroup is true, so each simple child blocks its executor thread until its
                // target finishes, which lets the latch in runActions wait for real completion;
                // children that map to no task are dropped.
                Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null)
                    _tasks.add(task);
            }
        }
        
        
        public void run()
        {
            if (!_tasks.isEmpty()){
                try {
                    // A negative loopCount repeats until a child throws CancellationException. A
                    // loopCount of zero starts nothing.
                    if (_group.loopCount < 0){
                        // Only the CancellationException caught below leaves this loop, so the log
                        // line after it is reached only after a cancellation.
                        while (true){
                            runActions();
                        }
                    }
                    for (int i = _group.loopCount; i > 0; --i){
                        runActions();
                    }
                } catch (CancellationException ce){
                    // Swallow, as we have cancellation!
                }
            }
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with parallel action %s", _group.toString());
        }
        
        /**
         * This returns when every child has finished. A CancellationException from any child is
         * rethrown here; any other exception inside a child stays on its executor thread.
         */
        private void runActions() throws CancellationException{
            // One count per child; each wrapper counts down in finally, so await returns even when
            // a child throws.
            final CountDownLatch finished = new CountDownLatch(_tasks.size());
            final AtomicBoolean canceled = new AtomicBoolean(false);
            for (final Runnable t : _tasks){
                _backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            t.run();
                        } catch (CancellationException ce) {
                            // Recorded rather than thrown, since a throw here would only end the
                            // executor thread; the other children keep running to the end of this
                            // pass.
                            canceled.set(true);
                        } finally {
                            finished.countDown();
                        }
                    }
                });
            }
            try {
                finished.await();
            } catch (InterruptedException e) {
                // An interrupted wait becomes a cancellation that ends this group and its loops;
                // children already submitted are not stopped.
                throw new CancellationException();
            }
            if (canceled.get()){
                // Thrown only after every child has finished, so a canceled pass still completes
                // its other children before the group stops.
                throw new CancellationException();
            }
        }
    }
    
    /**
     * Runs its children one after another on the calling thread and repeats them by loopCount,
     * with the same negative and zero rules as ParallelActionTask. Children are built with
     * forGroup true, so each simple action waits for its target before the next child starts.
     */
    private static class SequenceActionTask implements Runnable {
        
        private final List<Runnable> _tasks;
        private final OverlayActionGroup _group;

        SequenceActionTask(final OverlayActionGroup group, final IOverlayView sender, final String overlayId, final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService)
        {
            _tasks = new ArrayList<Runnable>();
            _group = group;
            
            for (final BaseOverlayAction action : _group.actions){
                Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null){
                    _tasks.add(task);
                }
            }
        }
        
        public void run()
        {
            if (!_tasks.isEmpty()){
                try {
                    if (_group.loopCount < 0){
                        while (true){
                            runActions();
                        }
                    }
                    for (int i = _group.loopCount; i > 0; --i){
                        runActions();
                    }
                } catch (CancellationException ce){
                    // Swallow, as we have cancellation!
                }
            }
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with sequence action %s", _group.toString());
        }
        
        /**
         * A CancellationException from any child skips the children after it and all remaining
         * loops; any other exception escapes run and skips the final log.
         */
        private void runActions() throws CancellationException{
            for (final Runnable t : _tasks){
                t.run();
            }
        }
    }
    
    /**
     * Blocks whichever thread runs it, for the whole time computed in internalCreateTaskForAction:
     * an executor thread inside a parallel group, or the caller's thread inside a sequence.
     */
    private static class SleepActionTask implements Runnable {
        
        private int _timeInMs;

        SleepActionTask(int timeInMs)
        {
            _timeInMs = timeInMs;
        }

        public void run()
        {
            try {
                Thread.sleep(_timeInMs);
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
        }
    }
    
    /**
     * Turns scheme-less paths into file URIs inside the current folio; run then dispatches by
     * scheme through the UI thread.
     */
    public static class OpenLinkActionTask implements Runnable {
        
        @Inject
        NavigationController _navigationController;
        @Inject
        TrackerService _trackerService;
        @Inject
        ExternalIntentHandler _externalIntentHandler;
        @Inject
        FileUtils _fileUtils;
        @Inject
        FolioViewModel _folioViewModel;
        @Inject
        ThreadUtils _threadUtils;
        private final Uri _uri;
        private final boolean _openInApp;
        private final boolean _requestConfirmation;
        private final String _overlayId;

        OpenLinkActionTask(OpenLinkAction action, String overlayId)
        {
            MainApplication.getApplication().getApplicationGraph().inject(this);
            // A URI without a scheme is treated as a path under the folio's HTMLResources folder;
            // the folio is read when the task is built, not when the link runs.
            if (action.uri != null && action.uri.getScheme() == null) {
                File htmlResources = _fileUtils.appendPathToFile(_folioViewModel.getCurrentFolio().getRoot(), "HTMLResources");
                String uriStringWithScheme = action.uri.getPath().replaceFirst("HTMLResources", "file://" + htmlResources.getAbsolutePath());
                _uri = Uri.parse(uriStringWithScheme);
            } else {
                _uri = action.uri;
            }
            _openInApp = action.openInApp;
            _requestConfirmation = action.requestConfirmation;
            _overlayId = overlayId;
        }

        public void run()
        {
            // No delegate or latch is involved, so a sequence does not wait for the link to open
            // or for the user to answer the dialog.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String scheme = _uri.getScheme();
                    if (scheme == null) {
                        DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot activate link because uri scheme is null.");
                    } else if (scheme.equalsIgnoreCase("navto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleNavToUri(_uri);
                    } else if (scheme.equalsIgnoreCase("goto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleGoToUri(_uri);
                    } else {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        if (UriUtils.isHttpUri(_uri)) {
                            _trackerService.trackURLClicks(_uri.toString(), UrlDestination.IN_DEVICE_BROWSER, _overlayId, OverlayType.HYPERLINK);
                        }

                        // The confirmation dialog appears only for links opened outside the app
                        // with requestConfirmation set; any other link opens directly.
                        if (_openInApp || !_requestConfirmation) {
                            openUri();
                        } else {
                            // With no current activity no dialog can be built, so the link is
                            // dropped after being logged.
                            Activity currentActivity = MainApplication.getCurrentActivity();
                            if (currentActivity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                builder.setTitle(R.string.browser_alert_title);
                                builder.setMessage(R.string.browser_alert_message);
                                builder.setPositiveButton(R.string.hello_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openUri();
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel_string, null);
                                builder.create().show();
                            } else {
                                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show external link dialog because the currentActivity is null");
                            }
                        }
                    }
                }
            });
        }
        
        private void openUri() {
            _navigationController.handleUri(_uri, _openInApp);
        }
    }
    
    /**
     * Adds the waiting side to the target's delegate: await blocks until the target reports done
     * or cancel, and isCanceled tells the caller which of the two it was.
     */
    private static interface ActionTaskDelegate extends IOverlayActionTarget.ExecutionDelegate {
        public void await();
        public boolean isCanceled();
    }
    
    private static class SimpleActionTask implements Runnable {
        private final OverlayBindingActionService _bindingService;
        private final OverlayAction _action;
        private final IOverlayView _sender;
        private final OnEventOverlayBinding.Type _event;
        private final boolean _forGroup;
        
        SimpleActionTask(final OverlayAction action, final IOverlayView sender, final OnEventOverlayBinding.Type event, OverlayBindingActionService bindingService, final boolean forGroup)
        {
            _bindingService = bindingService;
            _action = action;
            _sender = sender;
            _forGroup = forGroup;
            _event = event;
        }
        
        public void run()
        {
            // The target is looked up when the task runs, not when it is built, so it reflects the
            // overlays present at that moment; with no target the action is skipped silently.
            final IOverlayActionTarget target = resolveTarget();
            if (target != null){
                invokeActionOnTarget(target);
            }
        }

        private void invokeActionOnTarget(final IOverlayActionTarget target)
        {
            final ActionTaskDelegate delegate;
            // Inside groups the task must block so that sequences and parallel joins wait for the
            // action to finish; a top-level action uses the non-blocking delegate and returns as
            // soon as executeAction does.
            if (_forGroup){
                delegate = new BlockingDelegate();
            } else {
                delegate = new NonBlockingDelegate();
            }
            target.executeAction(_action, delegate, _event);
            // With BlockingDelegate this waits, with no timeout, until the target calls done or
            // cancel.
            delegate.await();
            if (delegate.isCanceled()){
                // Turns a target's cancel into the exception that ends the enclosing groups;
                // NonBlockingDelegate never reports a cancel, so top-level actions never throw
                // here.
                throw new CancellationException();
            }
        }

        private IOverlayActionTarget resolveTarget()
        {
            // A named target is looked up in the sender's article, with no fallback to the sender
            // if that lookup fails; the sender itself is used only when it has no article or the
            // action names no target.
            if (_sender.getArticle() != null && _action.target != null){
                View targetView = _bindingService.getOverlayById(_sender.getArticle(), _action.target);
                if (targetView instanceof IOverlayActionTarget){
                    return (IOverlayActionTarget) targetView;
                }
            } else if (_sender instanceof IOverlayActionTarget){
                return (IOverlayActionTarget) _sender;
            }
            return null;
        }
    }
    
    private static final class NonBlockingDelegate implements ActionTaskDelegate{
        @Override
        public void await() {}

        @Override
        public boolean isCanceled()
        {
            return false;
        }

        @Override
        public void done() {}

        @Override
        public void cancel() {}
    }

    private static final class BlockingDelegate implements ActionTaskDelegate
    {
        /**
         * Volatile and written under the lock; cancel sets it before counting down, so a thread
         * released from await reads true after a cancel.
         */
        private volatile boolean _canceled;
        private final CountDownLatch _flag;
        
        BlockingDelegate()
        {
            _canceled = false;
            _flag = new CountDownLatch(1);
        }

        @Override
        public void await()
        {
            try {
                _flag.await();
            } catch (InterruptedException e) {
                // An interrupted wait is treated as cancellation.
                throw new CancellationException();
            }
        }

        @Override
        public synchronized boolean isCanceled()
        {
            return _canceled;
        }

        @Override
        public void done()
        {
            _flag.countDown();
        }

        @Override
        public void cancel()
        {
            synchronized (this) {
                _canceled = true;
                _flag.countDown();
            }
        }
    }
    
    /**
     * Branches are tested in order and the first match wins; null is returned, after a debug log,
     * for null actions, unsupported actions and groups of any other type.
     */
    private static Runnable internalCreateTaskForAction(BaseOverlayAction action, final IOverlayView sender, final String overlayId, final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService, final boolean forGroup)
    {
        Runnable task = null;
        if (action instanceof OverlayActionGroup){
            final OverlayActionGroup group = (OverlayActionGroup) action;
            if (group.type == OverlayActionGroup.Type.PARALLEL){
                // A parallel group with a single child runs that child directly with the caller's
                // forGroup, so at top level it does not block; other parallel groups get a
                // ParallelActionTask.
                if (group.actions != null && group.actions.size() == 1){
                    return internalCreateTaskForAction(group.actions.get(0), sender, overlayId, event, bindingService, forGroup);
                }
                task = new ParallelActionTask(group, sender, overlayId, event, bindingService);
            } else if (group.type == OverlayActionGroup.Type.SEQUENCE){
                task = new SequenceActionTask(group, sender, overlayId, event, bindingService);
            }
        } else if (action instanceof SleepOverlayAction){
            SleepOverlayAction sleepAction = (SleepOverlayAction) action;
            // Loops are folded into one sleep: 500 ms with loopCount 3 gives 1500 ms, and a
            // loopCount of zero or below counts as one pass.
            int loopCount = sleepAction.loopCount > 0 ? sleepAction.loopCount : 1;
            task = new SleepActionTask(sleepAction.timeInMs * loopCount);
        } else if (action instanceof OpenLinkAction){
            task = new OpenLinkActionTask((OpenLinkAction) action, overlayId);
        } else if (action instanceof OverlayAction){
            task = new SimpleActionTask((OverlayAction) action, sender, event, bindingService, forGroup);
        }
        if (task == null) {
            DpsLog.d(DpsLogCategory.OVERLAYS, "Asked to create unsupported action %s", action != null ? action.getClass().getName() : "null");
        }
        return task;
    }
    
    /**
     * forGroup false means a lone simple action does not wait for its target, while any group
     * still blocks its own children.
     */
    public static Runnable createTaskForAction(final BaseOverlayAction action, final IOverlayView sender, final String overlayId, final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService)
    {
        return internalCreateTaskForAction(action, sender, overlayId, event, bindingService, false);
    }
}
