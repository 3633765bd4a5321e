package air.ua.moirebenok.A001.model;

import air.ua.moirebenok.A001.foliomodel.Tile;
import air.ua.moirebenok.A001.model.vo.ArticleDescriptor;
import air.ua.moirebenok.A001.utils.ModificationKey;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** An article of a folio; its tiles come once its own Folio.xml is parsed. */
public class Article extends FolioPart<Article>
{
    private final String _id;
    private final String _title;
    private final boolean _trustedContent;
    private Folio _folio;
    private volatile List<Tile> _tiles = Collections.emptyList();
    private volatile boolean _parsed;
    private String _namedAnchor;

    public Article(ModificationKey key, String id, String title, boolean trustedContent)
    {
        super(key);
        _id = id;
        _title = title;
        _trustedContent = trustedContent;
    }

    void setFolio(Folio folio)
    {
        _folio = folio;
    }

    public String getId()
    {
        return _id;
    }

    /** The name of the article's folder. */
    public String getLocalStorageId()
    {
        return _id;
    }

    /** The folder of the article: the folio's folder plus the article id. */
    public File getRoot()
    {
        return new File(_folio.getRoot(), _id);
    }

    public Folio getFolio()
    {
        return _folio;
    }

    public String getTitle()
    {
        return _title;
    }

    public boolean isTrustedContent()
    {
        return _trustedContent;
    }

    public List<Tile> getTiles()
    {
        return _tiles;
    }

    public boolean isParsed()
    {
        return _parsed;
    }

    public synchronized void setNamedAnchor(ModificationKey key, String namedAnchor)
    {
        checkKey(key);
        _namedAnchor = namedAnchor;
    }

    /** The anchor of the last navto:// to this article, once; then null. */
    public synchronized String getAndResetNamedAnchor()
    {
        String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }

    /** Takes the parsed tiles; the article is then parsed. */
    public void updateWith(ModificationKey key, ArticleDescriptor descriptor)
    {
        checkKey(key);
        _tiles = Collections.unmodifiableList(descriptor.tiles);
        _parsed = true;
        dispatchChange("tiles");
    }
}
