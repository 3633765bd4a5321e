/*
 * A Dagger 1 binding that builds FolioActivity instances and fills their @Inject fields. The
 * linker first calls attach, which resolves one Binding per injected dependency plus the members
 * binding of the DpsActivity superclass. getDependencies then reports all of these to the graph,
 * so the graph can link and validate them before use. At injection time, injectMembers pulls a
 * value from each resolved binding into the matching FolioActivity field and then hands the same
 * object to the superclass binding. get combines construction with that injection.
 */
package air.ua.moirebenok.A001.folioview;

import air.ua.moirebenok.A001.content.ContentFactory;
import air.ua.moirebenok.A001.content.MediaPlaybackManager;
import air.ua.moirebenok.A001.content.RendererFactory;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.folioview.controller.NavigationController;
import air.ua.moirebenok.A001.folioview.controller.ViewControllerFactory;
import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector;
import air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureListener;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.image.BitmapFactory;
import air.ua.moirebenok.A001.image.BitmapPool;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.library.operation.OperationFactory;
import air.ua.moirebenok.A001.pdf.PdfManager;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.DeviceUtils;
import air.ua.moirebenok.A001.utils.DpsActivity;
import air.ua.moirebenok.A001.utils.StorageUtils;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for {@code air.ua.moirebenok.A001.folioview.FolioActivity}
 */
public final class FolioActivity$$InjectAdapter
   extends Binding<FolioActivity>
   implements MembersInjector<FolioActivity>, Provider<FolioActivity>
{
   /**
    * Each field holds the binding the linker resolved for one dependency of FolioActivity. They
    * stay null until attach runs, so get and injectMembers only work after the graph has linked
    * this adapter.
    */
   private Binding<DeviceUtils> _deviceUtils;
   private Binding<NavigationController> _navigationController;
   private Binding<ContentFactory> _contentFactory;
   private Binding<FolioXmlReader> _folioXmlReader;
   private Binding<ViewControllerFactory> _controllerFactory;
   private Binding<LibraryModel> _libraryModel;
   private Binding<OperationFactory> _operationFactory;
   private Binding<BackgroundExecutor> _executor;
   private Binding<FolioViewModel> _viewModel;
   private Binding<RendererFactory> _rendererFactory;
   private Binding<BitmapFactory> _bitmapFactory;
   private Binding<BitmapPool> _bitmapPool;
   private Binding<PdfManager> _pdfManager;
   private Binding<MediaPlaybackManager> _mediaPlaybackManager;
   private Binding<PersistenceManager> _persistenceManager;
   private Binding<ThreadUtils> _threadUtils;
   private Binding<StorageUtils> _storageUtils;
   private Binding<FolioViewGestureDetector> _gestureDetector;
   private Binding<FolioViewGestureListener> _gestureListener;
   /**
    * Members-only binding for DpsActivity, used to fill the fields that the superclass declares
    * after this class has filled its own.
    */
   private Binding<DpsActivity> supertype;

   /**
    * Passes the provide key and the "members/" key for FolioActivity, false so no single shared
    * instance is kept, and the class itself as the object that required the binding.
    */
   public FolioActivity$$InjectAdapter()
   {
      super(
         "air.ua.moirebenok.A001.folioview.FolioActivity",
         "members/air.ua.moirebenok.A001.folioview.FolioActivity",
         false,
         FolioActivity.class);
   }

   /**
    * Called by the Linker during graph linking, before any get or injectMembers call. Each request
    * names the dependency by its fully qualified type key and records FolioActivity as the
    * requester, so a missing binding can be reported against this class.
    */
   @SuppressWarnings("unchecked")
   @Override
   public void attach(Linker linker)
   {
      _deviceUtils =
         (Binding<DeviceUtils>) linker.requestBinding(
            "air.ua.moirebenok.A001.utils.DeviceUtils",
            FolioActivity.class);

      _navigationController =
         (Binding<NavigationController>) linker.requestBinding(
            "air.ua.moirebenok.A001.folioview.controller.NavigationController",
            FolioActivity.class);

      _contentFactory =
         (Binding<ContentFactory>) linker.requestBinding(
            "air.ua.moirebenok.A001.content.ContentFactory",
            FolioActivity.class);

      _folioXmlReader =
         (Binding<FolioXmlReader>) linker.requestBinding(
            "air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader",
            FolioActivity.class);

      _controllerFactory =
         (Binding<ViewControllerFactory>) linker.requestBinding(
            "air.ua.moirebenok.A001.folioview.controller.ViewControllerFactory",
            FolioActivity.class);

      _libraryModel =
         (Binding<LibraryModel>) linker.requestBinding(
            "air.ua.moirebenok.A001.library.model.LibraryModel",
            FolioActivity.class);

      _operationFactory =
         (Binding<OperationFactory>) linker.requestBinding(
            "air.ua.moirebenok.A001.library.operation.OperationFactory",
            FolioActivity.class);

      _executor =
         (Binding<BackgroundExecutor>) linker.requestBinding(
            "air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor",
            FolioActivity.class);

      _viewModel =
         (Binding<FolioViewModel>) linker.requestBinding(
            "air.ua.moirebenok.A001.folioview.model.FolioViewModel",
            FolioActivity.class);

      _rendererFactory =
         (Binding<RendererFactory>) linker.requestBinding(
            "air.ua.moirebenok.A001.content.RendererFactory",
            FolioActivity.class);

      _bitmapFactory =
         (Binding<BitmapFactory>) linker.requestBinding(
            "air.ua.moirebenok.A001.image.BitmapFactory",
            FolioActivity.class);

      _bitmapPool =
         (Binding<BitmapPool>) linker.requestBinding(
            "air.ua.moirebenok.A001.image.BitmapPool",
            FolioActivity.class);

      _pdfManager =
         (Binding<PdfManager>) linker.requestBinding(
            "air.ua.moirebenok.A001.pdf.PdfManager",
            FolioActivity.class);

      _mediaPlaybackManager =
         (Binding<MediaPlaybackManager>) linker.requestBinding(
            "air.ua.moirebenok.A001.content.MediaPlaybackManager",
            FolioActivity.class);

      _persistenceManager =
         (Binding<PersistenceManager>) linker.requestBinding(
            "air.ua.moirebenok.A001.persistence.PersistenceManager",
            FolioActivity.class);

      _threadUtils =
         (Binding<ThreadUtils>) linker.requestBinding(
            "air.ua.moirebenok.A001.utils.concurrent.ThreadUtils",
            FolioActivity.class);

      _storageUtils =
         (Binding<StorageUtils>) linker.requestBinding(
            "air.ua.moirebenok.A001.utils.StorageUtils",
            FolioActivity.class);

      _gestureDetector =
         (Binding<FolioViewGestureDetector>) linker.requestBinding(
            "air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureDetector",
            FolioActivity.class);

      _gestureListener =
         (Binding<FolioViewGestureListener>) linker.requestBinding(
            "air.ua.moirebenok.A001.folioview.gesture.FolioViewGestureListener",
            FolioActivity.class);

      // The "members/" key asks for the binding that injects DpsActivity's fields rather than one
      // that constructs it. In Dagger 1's Linker, the two flags say that DpsActivity need not
      // declare injected fields itself and that the request is a library one.
      supertype =
         (Binding<DpsActivity>) linker.requestBinding(
            "members/air.ua.moirebenok.A001.utils.DpsActivity",
            FolioActivity.class,
            false,
            true);
   }

   /**
    * Every binding goes into injectMembersBindings and none into getBindings. This adapter only
    * feeds fields and never uses a constructor argument, so the graph treats all twenty, the
    * superclass binding included, as field-injection dependencies.
    */
   @Override
   public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
   {
      injectMembersBindings.add(_deviceUtils);
      injectMembersBindings.add(_navigationController);
      injectMembersBindings.add(_contentFactory);
      injectMembersBindings.add(_folioXmlReader);
      injectMembersBindings.add(_controllerFactory);
      injectMembersBindings.add(_libraryModel);
      injectMembersBindings.add(_operationFactory);
      injectMembersBindings.add(_executor);
      injectMembersBindings.add(_viewModel);
      injectMembersBindings.add(_rendererFactory);
      injectMembersBindings.add(_bitmapFactory);
      injectMembersBindings.add(_bitmapPool);
      injectMembersBindings.add(_pdfManager);
      injectMembersBindings.add(_mediaPlaybackManager);
      injectMembersBindings.add(_persistenceManager);
      injectMembersBindings.add(_threadUtils);
      injectMembersBindings.add(_storageUtils);
      injectMembersBindings.add(_gestureDetector);
      injectMembersBindings.add(_gestureListener);
      injectMembersBindings.add(supertype);
   }

   /**
    * Builds the activity with its no-argument constructor and then fills its fields. Every call
    * returns a new instance because the binding is not a singleton.
    */
   @Override
   public FolioActivity get()
   {
      FolioActivity result = new FolioActivity();
      injectMembers(result);
      return result;
   }

   /**
    * Writes each resolved value straight into FolioActivity's package-visible fields, asking each
    * binding for its value once per call. The bindings themselves decide whether the same objects
    * are shared across activities.
    */
   @Override
   public void injectMembers(FolioActivity object)
   {
      object._deviceUtils = _deviceUtils.get();
      object._navigationController = _navigationController.get();
      object._contentFactory = _contentFactory.get();
      object._folioXmlReader = _folioXmlReader.get();
      object._controllerFactory = _controllerFactory.get();
      object._libraryModel = _libraryModel.get();
      object._operationFactory = _operationFactory.get();
      object._executor = _executor.get();
      object._viewModel = _viewModel.get();
      object._rendererFactory = _rendererFactory.get();
      object._bitmapFactory = _bitmapFactory.get();
      object._bitmapPool = _bitmapPool.get();
      object._pdfManager = _pdfManager.get();
      object._mediaPlaybackManager = _mediaPlaybackManager.get();
      object._persistenceManager = _persistenceManager.get();
      object._threadUtils = _threadUtils.get();
      object._storageUtils = _storageUtils.get();
      object._gestureDetector = _gestureDetector.get();
      object._gestureListener = _gestureListener.get();
      // Superclass fields are filled last, after every field of FolioActivity has been assigned.
      supertype.injectMembers(object);
   }
}
