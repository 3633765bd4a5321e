/*
 * Reads the sample folio and article Folio.xml files straight through FolioXmlReader, with no
 * operations involved, and checks the resulting model. It checks the folio fields, the articles,
 * and the tiles with their overlays and actions. It also checks that malformed XML is rejected,
 * and that a folio read by the reader refuses changes made with any ModificationKey other than the
 * reader's own.
 */
package air.ua.moirebenok.A001.model;

import static org.junit.Assert.*;

import air.ua.moirebenok.A001.foliomodel.OpenLinkAction;
import air.ua.moirebenok.A001.foliomodel.OverlayAction;
import air.ua.moirebenok.A001.foliomodel.OverlayActionGroup;
import air.ua.moirebenok.A001.foliomodel.RasterAsset;
import air.ua.moirebenok.A001.foliomodel.SupportedOrientations;
import air.ua.moirebenok.A001.foliomodel.Tile;
import air.ua.moirebenok.A001.foliomodel.parser.FolioReaderException;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.model.vo.ArticleDescriptor;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FolioModelTest
{
    /**
     * The expected files and Uris in the assertions are built from this same absolute root, so
     * both sides of each comparison share one base path.
     */
    private static final File SAMPLE = new File("src/test/resources/folios").getAbsoluteFile();
    private final ModificationKey _key = new ModificationKey();
    /**
     * Folios and articles read here accept changes only with _key, as contentRefusesAnyOtherKey
     * checks.
     */
    private final FolioXmlReader _reader = new FolioXmlReader(_key, null);

    private Folio read(String folder) throws Exception
    {
        File root = new File(SAMPLE, folder);
        return _reader.readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
    }

    private ArticleDescriptor read(Article article) throws Exception
    {
        // Passes the folio's isRightBinding flag along, and the last sample2 assertion depends on
        // that flag.
        return _reader.readArticleFolioXml(new FileInputStream(new File(article.getRoot(), "Folio.xml")), article.getRoot(),
            article.getFolio().isRightBinding());
    }

    @Test
    public void readsTheFolioAndArticleXml() throws Exception
    {
        Folio folio = read("sample1");
        assertEquals("Sample Weekly Issue 1 sample.weekly.1", folio.getMagazineTitle() + " " + folio.getFolioNumber() + " " + folio.getProductId());
        assertEquals(new File(SAMPLE, "sample1/preview.png"), folio.getPreviewImage());
        assertTrue(folio.isFree() && folio.getDate() != null && folio.getSupportedOrientations() == SupportedOrientations.BOTH);
        // The parts map is keyed by article id; the cover is trusted content and the second
        // article is not.
        Article cover = (Article) folio.getPartsMap().get("cover");
        assertTrue(cover.isTrustedContent() && !folio.getArticles().get(1).isTrustedContent());

        Tile tile = read(cover).tiles.get(0);
        assertEquals(Uri.fromFile(new File(SAMPLE, "sample1/cover/page.png")), tile.content.uri);
        assertTrue(tile.browseThumbnail instanceof RasterAsset && tile.height == 480 && tile.overlays.get(1).hidden);
        assertEquals("note", ((OverlayAction) tile.overlays.get(0).bindings.get(0).action).target);
        OverlayActionGroup group = (OverlayActionGroup) tile.overlays.get(1).bindings.get(0).action;
        assertEquals(OverlayActionGroup.Type.SEQUENCE, group.type);
        assertEquals("navto://story", ((OpenLinkAction) group.actions.get(1)).uri.toString());

        Folio rightBound = read("sample2");
        assertEquals(SupportedOrientations.PORTRAIT_ONLY, rightBound.getSupportedOrientations());
        // For sample2, the first tile's content path ends in page2.png, not in the page the cover
        // of sample1 uses.
        assertTrue(read(rightBound.getArticles().get(0)).tiles.get(0).content.uri.getPath().endsWith("page2.png"));
    }

    @Test
    public void badXmlFailsToRead()
    {
        // Unclosed elements in either reader end with a FolioReaderException, not with a partly
        // read model.
        assertThrows(FolioReaderException.class, () -> _reader.readTopLevelFolioXml(stream("<folio id='x'><article/>"), Uri.fromFile(SAMPLE)));
        assertThrows(FolioReaderException.class, () -> _reader.readArticleFolioXml(stream("<article><tile type='raster' src='a'><overlay id='o'><tap><spin/>"), SAMPLE, false));
    }

    private static InputStream stream(String xml)
    {
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void contentRefusesAnyOtherKey() throws Exception
    {
        Folio folio = read("sample1");
        Article article = folio.getArticles().get(0);
        ModificationKey other = new ModificationKey();
        // Each change uses a fresh key and must throw IllegalArgumentException; the check that
        // follows confirms that none of them changed the folio or the article.
        for (Runnable change : new Runnable[] { () -> folio.setViewable(other, true), () -> folio.updateWith(other, new FolioDescriptor()),
            () -> article.updateWith(other, new ArticleDescriptor()) })
        {
            assertThrows(IllegalArgumentException.class, change::run);
        }
        assertFalse(folio.isViewable() || article.isParsed());
    }
}
