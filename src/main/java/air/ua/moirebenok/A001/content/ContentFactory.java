/*
 * Turns one page tile into a displayable content view, choosing the view by the runtime type of
 * the tile's content asset. Raster and PDF assets give a CrossfadeView whose background layer is
 * built from the tile's browse thumbnail, only when that thumbnail is a RasterAsset. HTML assets
 * give an HtmlAssetView. A null tile or any other asset type gives null. The constructor is empty,
 * so RendererFactory, SignalFactory and ActivityLifecycleService arrive through field injection
 * afterwards, and contentForTile only works after injection.
 */
package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.HtmlAsset;
import air.ua.moirebenok.A001.foliomodel.PdfAsset;
import air.ua.moirebenok.A001.foliomodel.RasterAsset;
import air.ua.moirebenok.A001.foliomodel.Tile;
import air.ua.moirebenok.A001.folioview.controller.FolioViewUtils;
import air.ua.moirebenok.A001.folioview.model.FolioViewModel;
import air.ua.moirebenok.A001.image.BitmapFactory;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.pdf.PdfManager;
import air.ua.moirebenok.A001.signal.SignalFactory;
import air.ua.moirebenok.A001.utils.ActivityLifecycleService;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentFactory
{
    /**
     * The fields are still null here, because injection sets them after construction.
     */
    @Inject
    public ContentFactory()
    {

    }

    /**
     * Returns null when the tile is null or its content is none of the three handled asset types,
     * so callers must handle a null result.
     */
    public IContent contentForTile(Article article, Tile tile, Context context)
    {
        IContent content = null;

        if (tile != null)
        {
            // A thumbnail of any type other than RasterAsset is dropped, so the raster and PDF
            // views then get no background layer.
            RasterAsset thumbnail = (tile.browseThumbnail instanceof RasterAsset ? (RasterAsset) tile.browseThumbnail : null);

            if (tile.content instanceof RasterAsset)
            {
                RasterAsset rasterAsset = (RasterAsset) tile.content;
                content = contentForRasterAsset(article, rasterAsset, thumbnail, context);
            }
            else if (tile.content instanceof PdfAsset)
            {
                PdfAsset pdfAsset = (PdfAsset) tile.content;
                content = contentForPdfAsset(article, pdfAsset, thumbnail, context);
            }
            else if (tile.content instanceof HtmlAsset)
            {
                HtmlAsset htmlAsset = (HtmlAsset) tile.content;
                content = contentForHtmlAsset(article, htmlAsset, thumbnail, context);
            }
        }

        return content;
    }

    /**
     * Raster tile: the optional thumbnail is the background layer and the asset is the foreground
     * layer. The third layer is null, so a raster tile has no viewport layer.
     */
    private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset thumbnail, Context context)
    {
        AssetView backgroundView = null;
        if (thumbnail != null)
            backgroundView = new AssetView(context, thumbnail, _rendererFactory.rendererForAsset(article, thumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);

        // Each layer gets its own renderer from RendererFactory. Its ContentType tag marks which
        // layer it is.
        final AssetView foregroundView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, null, _signalFactory, -1);
    }

    /**
     * PDF tile: three layers over one PdfAsset. The second renderer flag is false for the
     * foreground and true for the viewport layer. With a null thumbnail the background view is null.
     */
    private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset thumbnail, Context context)
    {
        // The thumbnail check makes the log call work without a thumbnail, logging null for its
        // URI.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), thumbnail != null ? thumbnail.uri.toString() : null);

        AssetView backgroundView = null;
        if (thumbnail != null)
            backgroundView = new AssetView(context, thumbnail, _rendererFactory.rendererForAsset(article, thumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        // Foreground and viewport wrap the same PdfAsset and differ only in the last renderer flag
        // (false here, true below) and in their ContentType.
        AssetView foregroundView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewportView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, viewportView, _signalFactory, -1);
    }

    /**
     * The thumbnail is not used for HTML, so an HTML tile has a single layer and no background.
     */
    private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset thumbnail, Context context)
    {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // Calls article.getAndResetNamedAnchor() once for each HTML view it builds and passes the
        // result to that view, along with the article's trusted-content flag.
        return new HtmlAssetView(context, htmlAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory, _activityLifecycleService);
    }

    /**
     * These fields are package-private so the injection adapter in this package can assign them
     * directly.
     */
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject SignalFactory  _signalFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;
}
