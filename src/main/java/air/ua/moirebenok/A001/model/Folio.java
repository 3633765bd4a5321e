/*
 * Built once from a parsed Folio.xml, it links each of its articles back to itself and indexes
 * them by id. Library state (volume, installed, viewable, scroll position and the entitlement
 * fields) is volatile and changes only with the ModificationKey, and each setter dispatches only
 * when the value differs. Whether a download is running is not stored; it comes from the current
 * state-changing operation. persist and unpersist write or delete the stored state through the
 * PersistenceManager, which LibraryUpdate also uses to restore that state into a newly read folio.
 */
package air.ua.moirebenok.A001.model;

import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.library.operation.BaseFolioDownload;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.ModificationKey;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A folio: what its Folio.xml says (fixed), and its state in the library (changed with the
 * ModificationKey, kept through {@link PersistenceManager}).
 */
public class Folio extends ContentImpl<Folio>
{
    private final PersistenceManager _persistenceManager;
    private final File _root;
    private final String _id;
    private final String _magazineTitle;
    private final String _folioNumber;
    private final String _productId;
    private final Date _date;
    private final SupportedOrientations _supportedOrientations;
    private final boolean _rightBinding;
    private final File _previewImage;
    private final boolean _free;
    private final String _price;
    private final boolean _stage;
    private final List<Article> _articles;
    /**
     * Filled only in the constructor, keyed by article id; if an id repeats, the later article
     * replaces the earlier one but keeps the earlier position.
     */
    private final Map<String, FolioPart> _partsMap = new LinkedHashMap<String, FolioPart>();

    private volatile String _volumeId;
    private volatile boolean _installed;
    private volatile boolean _viewable;
    private volatile ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;
    private volatile String _entitlementType;
    private volatile String _subscriberId;
    private volatile String _subscriberType;

    public Folio(ModificationKey key, PersistenceManager persistenceManager, File root, String id, String magazineTitle,
                 String folioNumber, String productId, Date date, SupportedOrientations supportedOrientations,
                 boolean rightBinding, File previewImage, boolean free, String price, boolean stage, List<Article> articles)
    {
        super(key);
        _persistenceManager = persistenceManager;
        _root = root;
        _id = id;
        _magazineTitle = magazineTitle;
        _folioNumber = folioNumber;
        _productId = productId;
        _date = date;
        _supportedOrientations = supportedOrientations;
        _rightBinding = rightBinding;
        _previewImage = previewImage;
        _free = free;
        _price = price;
        _stage = stage;
        // An unmodifiable view of the given list, not a copy: it reflects the caller's list, while
        // the loop below links and indexes the articles as they are at this moment.
        _articles = Collections.unmodifiableList(articles);
        for (Article article : articles)
        {
            // Article.getRoot resolves the article's folder under this folio's root through this
            // link; an article placed in two folios points to the last one.
            article.setFolio(this);
            _partsMap.put(article.getId(), article);
        }
    }

    public String getId()
    {
        return _id;
    }

    /** The name of the folio's folder. */
    public String getLocalStorageId()
    {
        // The folder name, not the id: a root ending in "abc" gives "abc" whatever id the
        // Folio.xml holds.
        return _root.getName();
    }

    public File getRoot()
    {
        return _root;
    }

    public String getMagazineTitle()
    {
        return _magazineTitle;
    }

    public String getFolioNumber()
    {
        return _folioNumber;
    }

    public String getProductId()
    {
        return _productId;
    }

    public Date getDate()
    {
        return _date;
    }

    public SupportedOrientations getSupportedOrientations()
    {
        return _supportedOrientations;
    }

    public boolean isRightBinding()
    {
        return _rightBinding;
    }

    /** The preview image named in Folio.xml, or null. */
    public File getPreviewImage()
    {
        return _previewImage;
    }

    public boolean isFree()
    {
        return _free;
    }

    public String getPrice()
    {
        return _price;
    }

    public boolean isStage()
    {
        return _stage;
    }

    public List<Article> getArticles()
    {
        return _articles;
    }

    /** The articles by id. */
    public Map<String, FolioPart> getPartsMap()
    {
        return _partsMap;
    }

    public boolean isDownloading()
    {
        // True only while a BaseFolioDownload, such as FolioDownload, owned by this folio is
        // running; Operation clears it when its work ends, so this then turns false.
        return getCurrentStateChangingOperation() instanceof BaseFolioDownload;
    }

    public String getVolumeId()
    {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId)
    {
        checkKey(key);
        // Objects.equals handles null on either side, so setting null over null dispatches
        // nothing.
        if (!Objects.equals(_volumeId, volumeId))
        {
            _volumeId = volumeId;
            dispatchChange("volumeId");
        }
    }

    public boolean isInstalled()
    {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed)
    {
        checkKey(key);
        // Dispatches only on a real change, so LibraryUpdate marking installed a folio whose
        // restored state was already installed fires no event.
        if (_installed != installed)
        {
            _installed = installed;
            dispatchChange("installed");
        }
    }

    public boolean isViewable()
    {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable)
    {
        checkKey(key);
        if (_viewable != viewable)
        {
            _viewable = viewable;
            dispatchChange("viewable");
        }
    }

    public ScrollPosition getScrollPosition()
    {
        return _scrollPosition;
    }

    public void setScrollPosition(ModificationKey key, ScrollPosition scrollPosition)
    {
        checkKey(key);
        // Compared with !=, by reference; the value starts at ScrollPosition.BEGINNING.
        if (_scrollPosition != scrollPosition)
        {
            _scrollPosition = scrollPosition;
            dispatchChange("scrollPosition");
        }
    }

    public String getEntitlementType()
    {
        return _entitlementType;
    }

    public String getSubscriberId()
    {
        return _subscriberId;
    }

    public String getSubscriberType()
    {
        return _subscriberType;
    }

    /**
     * Takes the descriptor's non-null entitlement fields.
     *
     * @return whether any of them changed
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor)
    {
        checkKey(key);
        boolean changed = false;
        // A null descriptor field leaves the current value, so no field can be cleared through
        // here; for example, a descriptor with only a new subscriberId causes one dispatch and
        // returns true.
        if (descriptor.entitlementType != null && !descriptor.entitlementType.equals(_entitlementType))
        {
            _entitlementType = descriptor.entitlementType;
            dispatchChange("entitlementType");
            changed = true;
        }
        if (descriptor.subscriberId != null && !descriptor.subscriberId.equals(_subscriberId))
        {
            _subscriberId = descriptor.subscriberId;
            dispatchChange("subscriberId");
            changed = true;
        }
        if (descriptor.subscriberType != null && !descriptor.subscriberType.equals(_subscriberType))
        {
            _subscriberType = descriptor.subscriberType;
            dispatchChange("subscriberType");
            changed = true;
        }
        // True if at least one field changed; each changed field dispatched once.
        return changed;
    }

    /** Stores the folio's state. */
    public void persist() throws SQLException
    {
        // The same call LibraryModel.persist makes for all folios, here for this one only.
        _persistenceManager.persist(Collections.singletonList(this));
    }

    /** Deletes the folio's stored state. */
    public void unpersist() throws SQLException
    {
        // Deletes only the stored state; the object stays in memory and in any map that holds it.
        _persistenceManager.remove(this);
    }
}
