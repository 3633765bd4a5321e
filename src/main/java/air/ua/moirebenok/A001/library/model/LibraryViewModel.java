/*
 * Keeps a filtered, sorted list of folios for display and tells listeners through a change signal
 * when that list differs from the previous one. The constructor injects its fields from the
 * application graph, then hooks handlers onto the operation manager's add signal and the library
 * model's change signal. When the model reports that a LibraryUpdate or SignOut operation has
 * begun, a one-shot handler waits for that operation's work-done signal and, if there was no
 * error, reruns updateDisplayableFolios on the background executor. That method reads the filter
 * constraint, drops folios by mode and constraint, sorts them with _folioComparator and publishes
 * the result.
 */
package air.ua.moirebenok.A001.library.model;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.library.operation.FolioArchive;
import air.ua.moirebenok.A001.library.operation.FolioDownload;
import air.ua.moirebenok.A001.library.operation.FolioDownloadProgress;
import air.ua.moirebenok.A001.library.operation.LibraryUpdate;
import air.ua.moirebenok.A001.library.operation.Operation;
import air.ua.moirebenok.A001.library.operation.OperationManager;
import air.ua.moirebenok.A001.library.operation.SignOut;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.PropertyChange;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.RenditionUtils;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** ViewModel for library data */
@Singleton
public class LibraryViewModel
{
  /**
   * Subscribes to the change signal of the libraryModel argument, while the rest of the class
   * reads the injected _libraryModel field.
   */
  @Inject
  public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel)
  {
    // This call must come first, because _operationManager and the other injected fields are null
    // until the graph fills them.
    MainApplication.getApplication().getApplicationGraph().inject(this);

    // Handler fields are final field initializers, which run before the constructor body, so
    // _operationAddedHandler is already non-null here.
    _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);

    _changedSignal = signalFactory.createSignal();

    libraryModel.getChangedSignal().add(_changeHandler);
  }

  public SignalFactory.SignalImpl<Void> getChangedSignal()
  {
    return _changedSignal;
  }

  /**
   * Moves the update off the caller's thread; because updateDisplayableFolios is synchronized,
   * overlapping runs take turns.
   */
  public void updateDisplayableFoliosAsync()
  {
    _executor.execute(new Runnable()
    {
      public void run()
      {
        updateDisplayableFolios();
      }
    });
  }

  /** Update the view model data */
  public synchronized void updateDisplayableFolios()
  {
    // gather a list of all the folios that should be displayed 
    final String constraint = getFilterConstraint();

    // The filter works on a new ArrayList built from the model's folio values, so removing through
    // the iterator leaves the model's map untouched.
    List<Folio> displayableFolios = new ArrayList<Folio>(_libraryModel.getFolios().values());

    Iterator<Folio> itr = displayableFolios.iterator();
    while (itr.hasNext())
    {
      Folio folio = itr.next();
      // In content-viewer mode a folio is kept only if it is free or viewable and matches the
      // constraint. Other modes also keep folios that have a state-changing operation in progress,
      // a non-empty entitlement type or a non-empty price.
      if (_settingsService.isAdobeContentViewer())
      {
        if (!(folio.isFree() || folio.isViewable()) || !folioMatchesConstraint(folio, constraint))
        {
          itr.remove();
        }
      }
      else
      {
        if ((folio.isViewable()
               || folio.getCurrentStateChangingOperation() != null
               || folio.isFree()
               || !Strings.isNullOrEmpty(folio.getEntitlementType())
               || !Strings.isNullOrEmpty(folio.getPrice()))
             && folioMatchesConstraint(folio, constraint))
        {
          // the folio stays in the list
        }
        else
        {
          itr.remove();
        }
      }
    }

    Collections.sort(displayableFolios, _folioComparator);

    // dispatch change signal
    if (!displayableFolios.equals(_displayableFolios))
    {
      // List.equals compares element by element in order, so a reordering alone counts as a
      // change. On the first run _displayableFolios is null, so the new list is always published
      // and the signal fires even if the list is empty.
      _displayableFolios = displayableFolios;
      // Listeners receive a null payload and must call getDisplayableFolios to read the new list.
      _changedSignal.dispatch(null);
    }
  }

  /**
   * Returns null until the first update has finished. The field is volatile, so readers on other
   * threads see the latest published list without taking the lock.
   */
  public List<Folio> getDisplayableFolios()
  {
    return _displayableFolios;
  }

  /**
   * Matches the constraint case-insensitively against magazine title, folio number or product id,
   * skipping any that are null. A null or empty constraint matches every folio. For example, "vo"
   * becomes "VO" and matches the title "Vogue" through "VOGUE".
   */
  private boolean folioMatchesConstraint(Folio folio, CharSequence constraint)
  {
    if (constraint == null || constraint.length() == 0)
    {
      return true;
    }

    String uppercaseConstraint = constraint.toString().toUpperCase();

    // match any of these categories that contains the constraint
    return (folio.getMagazineTitle() != null
      && folio.getMagazineTitle().toUpperCase().contains(uppercaseConstraint))
      || (folio.getFolioNumber() != null
      && folio.getFolioNumber().toUpperCase().contains(uppercaseConstraint))
      || (folio.getProductId() != null
      && folio.getProductId().toUpperCase().contains(uppercaseConstraint));
  }

  // handle any operations that should cause the library model to update 
  private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
  {
    // Only a currentStateChangingOperation change whose current operation is a LibraryUpdate or
    // SignOut schedules a refresh; any other property change is ignored.
    public void onDispatch(List<PropertyChange<LibraryModel>> changeEvents)
    {
      // on each property change
      for (PropertyChange<LibraryModel> changeEvent : changeEvents)
      {
        // if an operation is beginning
        if (changeEvent.getPropertyName().equals("currentStateChangingOperation")
          && (_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate
          || _libraryModel.getCurrentStateChangingOperation() instanceof SignOut))
        {
          // do update when the operation is done
          final Operation operation = _libraryModel.getCurrentStateChangingOperation();
          // Registered with addOnce on this operation's own work-done signal, which ties the
          // refresh to the operation that just started.
          operation.getWorkDoneSignal().addOnce(_updateDoneHandler);
        }
      }
    }
  };

  private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>()
  {
    public void onDispatch(Operation<Void> operation)
    {
      // A LibraryUpdate or SignOut that ends with a throwable leaves the displayed list as it was.
      if (operation.getThrowable() == null)
      {
        updateDisplayableFoliosAsync();
      }
    }
  };

  private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>()
  {
    public void onDispatch(Operation<FolioDownloadProgress> operation)
    {

    }
  };

  private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>()
  {
    public void onDispatch(Operation<Void> operation)
    {

    }
  };

  private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>()
  {
    public void onDispatch(List<Operation<?>> operations)
    {
      // Only the first operation of the added list is inspected. A FolioDownload or FolioArchive
      // gets a handler on its removed signal, and other types are left alone.
      final Operation operation = operations.get(0);
      if (operation != null)
      {
        if (operation instanceof FolioDownload)
        {
          ((FolioDownload)operation).getRemovedSignal().add(_folioDownloadDoneHandler);
        }
        else if (operation instanceof FolioArchive)
        {
          ((FolioArchive)operation).getRemovedSignal().add(_folioArchiveDoneHandler);
        }
      }
    }
  };

  /**
   * Orders folios newest first, then by magazine title, then by folio number, both ignoring case,
   * and finally stage before live. At each level a null value sorts ahead of a non-null one.
   */
  public final Comparator<Folio> _folioComparator = new Comparator<Folio>()
  {
    public int compare(Folio lhs, Folio rhs)
    {
      Date publicationDateLhs = lhs.getDate();
      Date publicationDateRhs = rhs.getDate();

      int result = 0;

      if (publicationDateLhs == null && publicationDateRhs == null)
      {
        result = 0;
      }
      else if (publicationDateLhs == null)
      {
        // A null date on the left sorts that folio ahead of any dated folio.
        result = -1;
      }
      else if (publicationDateRhs == null)
      {
        result = 1;
      }
      else
      {
        // sort date in decreasing order
        result = -publicationDateLhs.compareTo(publicationDateRhs);
      }

      // A later left-hand date makes compareTo positive, and the negation turns that into -1, so
      // the newer folio comes first. Only equal or both-null dates reach the title tie-break.
      if (result == 0)
      {
        String magazineTitleLhs = lhs.getMagazineTitle();
        String magazineTitleRhs = rhs.getMagazineTitle();

        if (magazineTitleLhs == null && magazineTitleRhs == null)
        {
          result = 0;
        }
        else if (magazineTitleLhs == null)
        {
          result = -1;
        }
        else if (magazineTitleRhs == null)
        {
          result = 1;
        }
        else
        {
          result = magazineTitleLhs.compareToIgnoreCase(magazineTitleRhs);
        }

        if (result == 0)
        {
          String folioNumberLhs = lhs.getFolioNumber();
          String folioNumberRhs = rhs.getFolioNumber();

          if (folioNumberLhs == null && folioNumberRhs == null)
          {
            result = 0;
          }
          else if (folioNumberLhs == null)
          {
            result = -1;
          }
          else if (folioNumberRhs == null)
          {
            result = 1;
          }
          else
          {
            result = folioNumberLhs.compareToIgnoreCase(folioNumberRhs);
          }
        }

        // if all else fails, sort stage offers in front of live ones
        if (result == 0)
        {
          boolean stageLhs = lhs.isStage();
          boolean stageRhs = rhs.isStage();
          // The arguments are swapped on purpose: if lhs is stage and rhs is live,
          // false.compareTo(true) gives -1, so the stage folio sorts first.
          result = Boolean.valueOf(stageRhs).compareTo(stageLhs);
        }
      }
      return result;
    }
  };

  /**
   * Created in the constructor from the signal factory and dispatched by updateDisplayableFolios
   * only when the list changes.
   */
  private final SignalFactory.SignalImpl<Void> _changedSignal;

  @Inject
  BackgroundExecutor _executor;

  @Inject
  LibraryModel _libraryModel;

  @Inject
  RenditionUtils _renditionUtils;

  @Inject
  SettingsService _settingsService;

  @Inject
  OperationManager _operationManager;

  private volatile List<Folio> _displayableFolios = null;
  /**
   * Read and written only through the synchronized accessor pair. Null or empty means no
   * filtering.
   */
  private String _filterConstraint = null;

  /**
   * Setting the filter does not refresh the list; the new value takes effect on the next
   * updateDisplayableFolios call.
   */
  public synchronized void setFilterConstraint(String filterConstraint)
  {
    _filterConstraint = filterConstraint;
  }

  public synchronized String getFilterConstraint()
  {
    return _filterConstraint;
  }

}
