package air.ua.moirebenok.A001.folioview.model;

import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.Orientation;
import air.ua.moirebenok.A001.signal.ChangeSignalMessage;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the reader shows: the current folio and the orientation it was laid out in.
 */
@Singleton
public class FolioViewModel {
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    private Folio _currentFolio = null;
    private Orientation _currentOrientation = null;

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    /** Dispatches the current folio changed signal when the folio is another one. */
    public void setCurrentFolio(Folio folio) {
        Folio oldFolio = _currentFolio;
        if (oldFolio != folio) {
            _currentFolio = folio;
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /** The orientations the current folio supports; NONE without a folio. */
    public SupportedOrientations getOrientationToRequest() {
        return _currentFolio == null ? SupportedOrientations.NONE : _currentFolio.getSupportedOrientations();
    }
}
