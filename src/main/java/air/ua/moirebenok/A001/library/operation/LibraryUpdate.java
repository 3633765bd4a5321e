/*
 * Runs as a state-changing operation owned by the library model, so while it runs the model's
 * current state-changing operation is this update. It works in three steps: it splits known folios
 * by whether their manifest still exists, scans the internal and then the external folio directory
 * for unknown folders, and then applies removals and additions and persists. A parse error skips
 * only its folder; any other throwable, including one from persist, ends the operation and is kept
 * by Operation.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.parser.FolioReaderException;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.StorageLocation;
import air.ua.moirebenok.A001.utils.StorageUtils;
import air.ua.moirebenok.A001.utils.factories.StreamFactory;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Brings the library in line with the folio folders (each holding a Folio.xml) of the storage
 * locations: new ones are added, installed and viewable, with their stored state; those whose
 * folder is gone are dropped. Then the library is persisted.
 */
public class LibraryUpdate extends Operation<Void>
{
    /**
     * The file each folio folder must hold; a folder without it is neither kept nor added.
     */
    private static final String MANIFEST = "Folio.xml";

    @Inject
    LibraryModel _libraryModel;
    @Inject
    StorageUtils _storageUtils;
    @Inject
    FolioXmlReader _folioXmlReader;
    @Inject
    StreamFactory _streamFactory;
    @Inject
    PersistenceManager _persistenceManager;

    LibraryUpdate()
    {
        super(true);
    }

    @Override
    public void postConstruct()
    {
        super.postConstruct();
        // Set here because _libraryModel exists only after injection; start uses the owner to mark
        // the model's current state-changing operation, so the owner must be set before start.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable
    {
        Set<File> knownRoots = new HashSet<File>();
        List<Folio> gone = new ArrayList<Folio>();
        // A folio is kept if its folder still holds Folio.xml, and its root is remembered so that
        // the scan below does not read it again.
        for (Folio folio : _libraryModel.getFolios().clone().values())
        {
            if (new File(folio.getRoot(), MANIFEST).isFile())
            {
                knownRoots.add(folio.getRoot());
            }
            else
            {
                gone.add(folio);
            }
        }

        Map<String, Folio> added = new LinkedHashMap<String, Folio>();
        // Internal comes before external. Because added is a LinkedHashMap keyed by id, an id
        // found in both volumes keeps its internal position but ends up holding the external
        // folio.
        for (String volumeId : new String[] { "internal", "external" })
        {
            StorageLocation location = _storageUtils.getLocation(volumeId);
            // A missing location, or a listFiles() that returns null for a missing or unreadable
            // directory, skips the whole volume.
            File[] folders = location == null ? null : location.getFolioDirectory().listFiles();
            if (folders == null)
            {
                continue;
            }
            for (File folder : folders)
            {
                File manifest = new File(folder, MANIFEST);
                if (knownRoots.contains(folder) || !manifest.isFile())
                {
                    continue;
                }
                try
                {
                    Folio folio = _folioXmlReader.readTopLevelFolioXml(_streamFactory.createFileInputStream(manifest), Uri.fromFile(folder));
                    // Stored state is restored first, so the volume, installed and viewable values
                    // set next override whatever was stored.
                    _persistenceManager.restore(_key, folio);
                    folio.setVolumeId(_key, volumeId);
                    folio.setInstalled(_key, true);
                    folio.setViewable(_key, true);
                    added.put(folio.getId(), folio);
                }
                catch (FolioReaderException e)
                {
                    // Only FolioReaderException is caught; any other failure in this block ends
                    // the update before any removal or addition is applied.
                    DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Skipping folio folder %s", folder);
                }
            }
        }

        // The map changes only after both scans, so a failure above leaves the library untouched.
        if (!gone.isEmpty())
        {
            _libraryModel.removeFolios(_key, gone);
        }
        if (!added.isEmpty())
        {
            _libraryModel.getFolios().putAll(added);
        }
        // Runs even when nothing was added or removed.
        _libraryModel.persist();
    }
}
