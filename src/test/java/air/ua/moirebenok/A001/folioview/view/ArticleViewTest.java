/*
 * Tests how an ArticleView is built from an Article, which is filled either by parsing a sample1
 * Folio.xml through FolioXmlReader and Article.updateWith or from a hand-made ArticleDescriptor.
 * The helpers column and tile walk a fixed nesting: the view's first child holds a column group,
 * and each child of that group wraps one tile's content view. The tests check which layers each
 * tile type gets, and how HTML tiles load with or without the JavaScript bridge depending on the
 * article's trusted flag. They also check when the view turns visible, what an overlay tap does,
 * and the sizes at which PDF pages are drawn.
 */
package air.ua.moirebenok.A001.folioview.view;

import static air.ua.moirebenok.A001.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.content.CrossfadeView;
import air.ua.moirebenok.A001.content.HtmlAssetView;
import air.ua.moirebenok.A001.content.IContent;
import air.ua.moirebenok.A001.content.delegates.IContentLifecycle.ReadyState;
import air.ua.moirebenok.A001.foliomodel.*;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.jsapi.JsBridge;
import air.ua.moirebenok.A001.jsapi.ReadingApiMediator;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.vo.ArticleDescriptor;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewTest
{
    /**
     * A relative path, so it resolves against the working directory; the tests expect to run from
     * the module root.
     */
    private static final File SAMPLE = new File("src/test/resources/folios/sample1");
    /**
     * This same key is passed to every Article constructor, updateWith and setNamedAnchor call in
     * a test.
     */
    private final ModificationKey _key = new ModificationKey();
    private final Context _context = RuntimeEnvironment.getApplication();

    /** An article of sample1, parsed by the app's reader. */
    private Article parsed(String id, boolean trusted) throws Exception
    {
        Article article = new Article(_key, id, id, trusted);
        parse(article);
        return article;
    }

    /**
     * Reads sample1/<id>/Folio.xml and applies the result with updateWith. It can run after an
     * ArticleView already exists, and the second test does this to see the view pick up tiles it
     * did not have at construction.
     */
    private void parse(Article article) throws Exception
    {
        File dir = new File(SAMPLE, article.getId());
        article.updateWith(_key, new FolioXmlReader(_key, null).readArticleFolioXml(new FileInputStream(new File(dir, "Folio.xml")), dir, false));
    }

    /**
     * The view's first child, then that child's first child; the tests count tiles as this group's
     * children.
     */
    private static ViewGroup column(ArticleView view)
    {
        return (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    }

    /**
     * Each column child is a wrapper, and the tile's content view is the wrapper's first child.
     */
    private static View tile(ArticleView view, int index)
    {
        return ((ViewGroup) column(view).getChildAt(index)).getChildAt(0);
    }

    @Test
    public void contentForTileGivesACrossfadeOfARasterTileAndAnHtmlViewAtTheAnchor() throws Exception
    {
        // The cover tile is raster content: a CrossfadeView with two layers, and once its
        // lifecycle reports READY the image in layer 1 is 320 wide.
        CrossfadeView raster = (CrossfadeView) tile(new ArticleView(_context, parsed("cover", true)), 0);
        assertEquals(2, raster.getChildCount());
        waitFor(() -> raster.getLifecycleDelegate().getReadyState() == ReadyState.READY);
        assertEquals(320, ((ImageView) raster.getChildAt(1)).getDrawable().getIntrinsicWidth());

        // With the named anchor set to "part2", the HTML tile loads the file URI of
        // story/page.html with "#part2" appended.
        Article trusted = parsed("story", true);
        trusted.setNamedAnchor(_key, "part2");
        HtmlAssetView html = (HtmlAssetView) tile(new ArticleView(_context, trusted), 0);
        assertEquals(Uri.fromFile(new File(SAMPLE, "story/page.html")) + "#part2", shadowOf(html).getLastLoadedUrl());
        assertTrue(html.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(html).getJavascriptInterface(JsBridge.INTERFACE_NAME) instanceof ReadingApiMediator);

        // The same article parsed with trusted false gets JavaScript turned off and no bridge
        // interface registered.
        HtmlAssetView untrusted = (HtmlAssetView) tile(new ArticleView(_context, parsed("story", false)), 0);
        assertFalse(untrusted.getSettings().getJavaScriptEnabled());
        assertNull(shadowOf(untrusted).getJavascriptInterface(JsBridge.INTERFACE_NAME));
    }

    @Test
    public void theArticleShowsOnceItIsParsedAndItsTilesAreReady() throws Exception
    {
        Article story = new Article(_key, "story", "Story", false);
        ArticleView view = new ArticleView(_context, story);
        // Before parsing, the article has no tiles, so the column is empty.
        assertEquals(0, column(view).getChildCount());
        parse(story);
        HtmlAssetView html = (HtmlAssetView) tile(view, 0);
        // Running the main looper's pending work is not enough: the view stays INVISIBLE until its
        // HTML tile reports that its page has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Finishing the page through the shadow's WebViewClient makes the only tile ready, and
        // this alone turns the view VISIBLE.
        shadowOf(html).getWebViewClient().onPageFinished(html, shadowOf(html).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aTapOnAnOverlayShowsItsTarget() throws Exception
    {
        Article cover = parsed("cover", true);
        ArticleView view = new ArticleView(_context, cover);
        // Overlays are looked up by article and id through the view's binding service, which the
        // test reads as a field.
        View note = view._bindingService.getOverlayById(cover, "note");
        assertEquals(View.INVISIBLE, note.getVisibility());
        view._bindingService.getOverlayById(cover, "button").performClick();
        waitFor(() -> note.getVisibility() == View.VISIBLE);
        // After destroy, the binding service no longer returns the overlay.
        view.destroy();
        assertNull(view._bindingService.getOverlayById(cover, "note"));
    }

    /**
     * Builds a Tile whose content is a PdfAsset pointing at file; thumbnail may be null.
     */
    private static Tile pdfTile(File file, RasterAsset thumbnail)
    {
        Tile pdf = new Tile();
        pdf.content = new PdfAsset();
        pdf.content.uri = Uri.fromFile(file);
        pdf.browseThumbnail = thumbnail;
        return pdf;
    }

    /**
     * Reads the ready state of layer 2 of a CrossfadeView tile, the layer that the PDF tiles below
     * have as their third child.
     */
    private static ReadyState viewportState(View tile)
    {
        return ((IContent) ((CrossfadeView) tile).getChildAt(2)).getLifecycleDelegate().getReadyState();
    }

    @Test
    public void theTileTypeChoosesTheLayersAndAPdfArticleShowsOnceItsPagesAreDrawn() throws Exception
    {
        RasterAsset thumbnail = new RasterAsset();
        thumbnail.uri = Uri.fromFile(new File(SAMPLE, "cover/thumb.png"));
        Tile raster = new Tile();
        raster.content = thumbnail;
        raster.browseThumbnail = new HtmlAsset();
        ArticleDescriptor descriptor = new ArticleDescriptor();
        // Five tiles go in, but the empty Tile gets no column entry, so the four views are: PDF
        // with thumbnail (three layers), raster (one layer), PDF of a missing file (index 2), and
        // PDF without thumbnail (two layers).
        descriptor.tiles = Arrays.asList(pdfTile(new File("src/test/resources/page.pdf"), thumbnail), raster, new Tile(),
                pdfTile(new File(SAMPLE, "missing.pdf"), thumbnail), pdfTile(new File("src/test/resources/page.pdf"), null));
        Article article = new Article(_key, "a", "A", false);
        article.updateWith(_key, descriptor);

        ArticleView view = new ArticleView(_context, article);
        assertEquals(4, column(view).getChildCount());
        CrossfadeView pdf = (CrossfadeView) tile(view, 0);
        assertEquals(3, pdf.getChildCount());
        assertEquals(2, ((CrossfadeView) tile(view, 3)).getChildCount());
        assertEquals(1, ((CrossfadeView) tile(view, 1)).getChildCount());
        // Right after construction, the tiles are not ready yet, so the view is hidden.
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Polls until the view is shown and both PDF viewports, including the one for the missing
        // file, report READY.
        waitFor(() -> view.getVisibility() == View.VISIBLE && viewportState(pdf) == ReadyState.READY && viewportState(tile(view, 2)) == ReadyState.READY);
        // The page is drawn half the screen wide in the foreground and screen wide in the viewport;
        // a PDF file that cannot be opened leaves its layers empty and the article is shown all the same.
        assertEquals(160, ((ImageView) pdf.getChildAt(1)).getDrawable().getIntrinsicWidth());
        assertEquals(320, ((ImageView) pdf.getChildAt(2)).getDrawable().getIntrinsicWidth());
        assertNull(((BitmapDrawable) ((ImageView) ((ViewGroup) tile(view, 2)).getChildAt(2)).getDrawable()).getBitmap());
    }
}
