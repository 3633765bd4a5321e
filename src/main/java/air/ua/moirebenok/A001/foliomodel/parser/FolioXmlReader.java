/*
 * Parses folio XML streams with an XmlPullParser into the folio model. The top-level stream
 * becomes a Folio listing Article entries, and an article's stream becomes an ArticleDescriptor of
 * tiles with their overlays and tap actions. Both public methods walk the tree depth first with
 * nextChild, which returns false at the end of the current element, so each reader consumes
 * exactly its own element. Any parse, I/O, date or number error is wrapped in
 * FolioReaderException, and the stream is closed in every case. Asset paths are resolved against
 * the given folder into file URIs.
 */
package air.ua.moirebenok.A001.foliomodel.parser;

import air.ua.moirebenok.A001.foliomodel.BaseAsset;
import air.ua.moirebenok.A001.foliomodel.BaseOverlayAction;
import air.ua.moirebenok.A001.foliomodel.HtmlAsset;
import air.ua.moirebenok.A001.foliomodel.OnEventOverlayBinding;
import air.ua.moirebenok.A001.foliomodel.OpenLinkAction;
import air.ua.moirebenok.A001.foliomodel.Overlay;
import air.ua.moirebenok.A001.foliomodel.OverlayAction;
import air.ua.moirebenok.A001.foliomodel.OverlayActionGroup;
import air.ua.moirebenok.A001.foliomodel.PdfAsset;
import air.ua.moirebenok.A001.foliomodel.RasterAsset;
import air.ua.moirebenok.A001.foliomodel.SleepOverlayAction;
import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.foliomodel.Tile;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.vo.ArticleDescriptor;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the two Folio.xml files of a folio (the format is in README): the folio's own, and each
 * article's. The content it makes carries this reader's ModificationKey. Both close the stream.
 */
@Singleton
public class FolioXmlReader
{
    private final ModificationKey _key;
    private final PersistenceManager _persistenceManager;

    @Inject
    public FolioXmlReader(ModificationKey key, PersistenceManager persistenceManager)
    {
        _key = key;
        _persistenceManager = persistenceManager;
    }

    /** The folio at root, its articles listed but not parsed. */
    public Folio readTopLevelFolioXml(InputStream in, Uri root) throws FolioReaderException
    {
        try
        {
            // open leaves the parser on the root start tag, so the attributes read below are the
            // folio element's.
            XmlPullParser p = open(in, "folio");
            File rootFolder = new File(root.getPath());
            String date = p.getAttributeValue(null, "date");
            String preview = p.getAttributeValue(null, "preview");
            // Only id is required. Every other attribute stays null, false or NONE when it is
            // absent.
            String id = required(p, "id");
            String title = p.getAttributeValue(null, "title");
            String number = p.getAttributeValue(null, "number");
            String productId = p.getAttributeValue(null, "productId");
            SupportedOrientations orientations = orientations(p.getAttributeValue(null, "orientation"));
            // Only the exact value right sets right binding. Any other value, or none, gives left
            // binding.
            boolean rightBinding = "right".equals(p.getAttributeValue(null, "binding"));
            boolean free = flag(p, "free");
            String price = p.getAttributeValue(null, "price");
            boolean stage = flag(p, "stage");

            List<Article> articles = new ArrayList<Article>();
            while (nextChild(p))
            {
                // Every child of folio must be an article element, and expectEnd rejects any
                // element inside an article.
                expect(p, "article");
                articles.add(new Article(_key, required(p, "id"), p.getAttributeValue(null, "title"), flag(p, "trusted")));
                expectEnd(p);
            }
            // The date must be yyyy-MM-dd, e.g. 2014-03-01. Any other form throws ParseException,
            // which is wrapped. The preview path is relative to the root folder.
            return new Folio(_key, _persistenceManager, rootFolder, id, title, number, productId,
                date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date), orientations, rightBinding,
                preview == null ? null : new File(rootFolder, preview), free, price, stage, articles);
        }
        catch (XmlPullParserException | IOException | ParseException | IllegalArgumentException e)
        {
            // IllegalArgumentException also covers the NumberFormatException that number() throws
            // on a non-numeric attribute.
            throw new FolioReaderException(e);
        }
        finally
        {
            // Runs after success and failure alike, so the caller never closes the stream itself.
            close(in);
        }
    }

    /** The tiles of an article; right binding reverses their order. */
    public ArticleDescriptor readArticleFolioXml(InputStream in, File articleRoot, boolean isRightBinding) throws FolioReaderException
    {
        ArticleDescriptor descriptor = new ArticleDescriptor();
        descriptor.tiles = new ArrayList<Tile>();
        try
        {
            // Every child of article is read as a tile, and readTile throws if the child is not a
            // tile element.
            XmlPullParser p = open(in, "article");
            while (nextChild(p))
            {
                descriptor.tiles.add(readTile(p, articleRoot));
            }
        }
        catch (XmlPullParserException | IOException | IllegalArgumentException e)
        {
            throw new FolioReaderException(e);
        }
        finally
        {
            close(in);
        }
        // Reversal happens only after a full parse. With tiles A, B, C, a right-bound article
        // yields C, B, A.
        if (isRightBinding)
        {
            Collections.reverse(descriptor.tiles);
        }
        return descriptor;
    }

    private Tile readTile(XmlPullParser p, File articleRoot) throws XmlPullParserException, IOException
    {
        expect(p, "tile");
        Tile tile = new Tile();
        // Only raster, pdf and html are accepted. Any other type, or a missing one, stops the
        // parse.
        String type = required(p, "type");
        BaseAsset content;
        if ("raster".equals(type))
        {
            content = new RasterAsset();
        }
        else if ("pdf".equals(type))
        {
            PdfAsset pdf = new PdfAsset();
            // A missing page means the first page, index 0.
            pdf.pageIndex = number(p, "page", 0);
            content = pdf;
        }
        else if ("html".equals(type))
        {
            content = new HtmlAsset();
        }
        else
        {
            throw new XmlPullParserException("Unknown tile type " + type, p, null);
        }
        // src is required and resolved under the article folder, e.g. src images/p1.jpg gives the
        // file URI of articleRoot/images/p1.jpg.
        content.uri = asset(articleRoot, required(p, "src"));
        tile.content = content;
        // The thumbnail is optional and stays null when absent.
        tile.browseThumbnail = raster(articleRoot, p.getAttributeValue(null, "thumbnail"));
        tile.width = number(p, "width", 0);
        tile.height = number(p, "height", 0);
        while (nextChild(p))
        {
            tile.overlays.add(readOverlay(p, articleRoot));
        }
        return tile;
    }

    private Overlay readOverlay(XmlPullParser p, File articleRoot) throws XmlPullParserException, IOException
    {
        expect(p, "overlay");
        Overlay overlay = new Overlay();
        overlay.id = required(p, "id");
        overlay.x = number(p, "x", 0);
        overlay.y = number(p, "y", 0);
        overlay.width = number(p, "width", 0);
        overlay.height = number(p, "height", 0);
        overlay.image = raster(articleRoot, p.getAttributeValue(null, "image"));
        overlay.hidden = flag(p, "hidden");
        // An overlay's children must be tap elements. Each child of a tap becomes its own TAP
        // binding, in document order, so two actions in one tap become two separate bindings.
        while (nextChild(p))
        {
            expect(p, "tap");
            while (nextChild(p))
            {
                OnEventOverlayBinding binding = new OnEventOverlayBinding();
                binding.event = OnEventOverlayBinding.Type.TAP;
                binding.action = readAction(p);
                overlay.bindings.add(binding);
            }
        }
        return overlay;
    }

    private BaseOverlayAction readAction(XmlPullParser p) throws XmlPullParserException, IOException
    {
        // Called with the parser on the action's start tag.
        String name = p.getName();
        if ("sequence".equals(name) || "parallel".equals(name))
        {
            OverlayActionGroup group = new OverlayActionGroup();
            group.type = "sequence".equals(name) ? OverlayActionGroup.Type.SEQUENCE : OverlayActionGroup.Type.PARALLEL;
            // loopCount defaults to 1. The value is stored as parsed, zero and negative values
            // included.
            group.loopCount = number(p, "loopCount", 1);
            // A group reads its children recursively until its own end tag, so groups can nest. An
            // empty group yields an empty action list.
            while (nextChild(p))
            {
                group.actions.add(readAction(p));
            }
            return group;
        }
        BaseOverlayAction action;
        if ("show".equals(name) || "hide".equals(name))
        {
            OverlayAction overlayAction = new OverlayAction();
            overlayAction.type = "show".equals(name) ? OverlayAction.Type.SHOW : OverlayAction.Type.HIDE;
            overlayAction.target = p.getAttributeValue(null, "target");
            action = overlayAction;
        }
        else if ("sleep".equals(name))
        {
            SleepOverlayAction sleep = new SleepOverlayAction();
            sleep.timeInMs = number(p, "time", 0);
            sleep.loopCount = number(p, "loopCount", 1);
            action = sleep;
        }
        else if ("link".equals(name))
        {
            OpenLinkAction link = new OpenLinkAction();
            // uri is required. Uri.parse does not validate it, so any text is accepted here.
            link.uri = Uri.parse(required(p, "uri"));
            link.openInApp = flag(p, "openInApp");
            link.requestConfirmation = flag(p, "requestConfirmation");
            action = link;
        }
        else
        {
            throw new XmlPullParserException("Unknown action " + name, p, null);
        }
        // Leaf actions take no children. This call consumes the action's end tag, and any nested
        // element throws.
        expectEnd(p);
        return action;
    }

    private static XmlPullParser open(InputStream in, String rootName) throws XmlPullParserException, IOException
    {
        XmlPullParser p = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the XML declaration or the
        // bytes.
        p.setInput(in, null);
        // nextTag skips the prolog and whitespace to reach the root start tag, and throws if text
        // comes first.
        p.nextTag();
        expect(p, rootName);
        return p;
    }

    /** Moves to the next child element of the current one; false at the current one's end. */
    private static boolean nextChild(XmlPullParser p) throws XmlPullParserException, IOException
    {
        int type;
        // Text, comments and other events are skipped until a start tag or the current element's
        // end tag.
        while ((type = p.next()) != XmlPullParser.END_TAG)
        {
            if (type == XmlPullParser.START_TAG)
            {
                // Leaves the parser on the child's start tag, ready for expect and attribute
                // reads.
                return true;
            }
            if (type == XmlPullParser.END_DOCUMENT)
            {
                // Reaching the document's end inside an element means the XML is truncated.
                throw new XmlPullParserException("Unexpected end of document", p, null);
            }
        }
        // Leaves the parser on the current element's end tag, so the caller's next call continues
        // at the parent's level. For a tap holding one show: the first call stops on show;
        // expectEnd's call meets show's end tag and returns false; the tap loop's next call meets
        // tap's end tag and returns false.
        return false;
    }

    private static void expect(XmlPullParser p, String name) throws XmlPullParserException, IOException
    {
        // require throws unless the parser is on a start tag with exactly this name. The null
        // namespace skips the namespace check.
        p.require(XmlPullParser.START_TAG, null, name);
    }

    private static void expectEnd(XmlPullParser p) throws XmlPullParserException, IOException
    {
        if (nextChild(p))
        {
            throw new XmlPullParserException("Unexpected element " + p.getName(), p, null);
        }
    }

    private static String required(XmlPullParser p, String name) throws XmlPullParserException
    {
        String value = p.getAttributeValue(null, name);
        if (value == null)
        {
            // The message names both the attribute and the element, e.g. Missing src of tile.
            throw new XmlPullParserException("Missing " + name + " of " + p.getName(), p, null);
        }
        return value;
    }

    private static boolean flag(XmlPullParser p, String name)
    {
        // Only the exact lowercase true counts. True, 1 or an absent attribute all read as false.
        return "true".equals(p.getAttributeValue(null, name));
    }

    private static int number(XmlPullParser p, String name, int absent)
    {
        String value = p.getAttributeValue(null, name);
        // A present but empty or non-numeric value throws NumberFormatException, which the public
        // methods wrap.
        return value == null ? absent : Integer.parseInt(value);
    }

    private static SupportedOrientations orientations(String value)
    {
        if ("both".equals(value))
        {
            return SupportedOrientations.BOTH;
        }
        if ("portrait".equals(value))
        {
            return SupportedOrientations.PORTRAIT_ONLY;
        }
        // Unknown or absent values give NONE.
        return "landscape".equals(value) ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE;
    }

    private static Uri asset(File articleRoot, String path)
    {
        // The path is joined as a child of the folder, so a leading slash does not make it
        // absolute.
        return Uri.fromFile(new File(articleRoot, path));
    }

    private static RasterAsset raster(File articleRoot, String path)
    {
        if (path == null)
        {
            // An absent attribute means no image at all, not an asset without a uri.
            return null;
        }
        RasterAsset asset = new RasterAsset();
        asset.uri = asset(articleRoot, path);
        return asset;
    }

    private static void close(InputStream in)
    {
        try
        {
            // A failed close is ignored, so it cannot replace the parse's result or its exception.
            in.close();
        }
        catch (IOException e)
        {
            // nothing was left to read
        }
    }
}
