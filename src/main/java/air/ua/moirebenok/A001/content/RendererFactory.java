/*
 * Builds IRenderer objects that draw tile assets on request: raster assets through the injected
 * BitmapFactory, PDF pages through Android's PdfRenderer. Each PDF file is opened on first use and
 * cached by path until releaseResources closes all of them. The factory lock guards the cache, and
 * each renderer's own lock serialises page work on its file.
 */
package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.foliomodel.PdfAsset;
import air.ua.moirebenok.A001.foliomodel.RasterAsset;
import air.ua.moirebenok.A001.image.BitmapFactory;
import air.ua.moirebenok.A001.model.Article;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Makes the renderers of tile assets; keeps one open PdfRenderer per PDF file until released. */
@Singleton
public class RendererFactory
{
    @Inject BitmapFactory _bitmapFactory;

    private final Map<String, PdfRenderer> _pdfRenderers = new HashMap<String, PdfRenderer>();
    private final int _screenWidth;

    @Inject
    public RendererFactory()
    {
        // Read once, so the widths below keep the screen width from the factory's creation.
        _screenWidth = MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public IRenderer rendererForAsset(Article article, RasterAsset asset)
    {
        return new IRenderer()
        {
            @Override
            public Bitmap getBitmap()
            {
                return _bitmapFactory.decode(asset);
            }
        };
    }

    /**
     * A page of a PDF file, drawn as wide as the screen for the viewport layer and half as wide
     * otherwise; forPrint is not used.
     */
    public IRenderer rendererForPdfAsset(Article article, PdfAsset asset, boolean forPrint, boolean viewport)
    {
        // E.g. a 1080-pixel screen gives 1080 for the viewport layer and 540 for the others.
        int width = viewport ? _screenWidth : _screenWidth / 2;
        return new IRenderer()
        {
            @Override
            public Bitmap getBitmap() throws IOException
            {
                return renderPage(asset, width, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
        };
    }

    /** Closes the open PDF files. */
    public synchronized void releaseResources()
    {
        for (PdfRenderer renderer : _pdfRenderers.values())
        {
            // Taking each renderer's lock waits for a page being drawn from it to finish before
            // closing.
            synchronized (renderer)
            {
                renderer.close();
            }
        }
        _pdfRenderers.clear();
    }

    private Bitmap renderPage(PdfAsset asset, int width, int renderMode) throws IOException
    {
        PdfRenderer renderer = openPdf(asset.uri.getPath());
        // PdfRenderer allows only one open page at a time, so renderers of the same file take
        // turns here.
        synchronized (renderer)
        {
            PdfRenderer.Page page = renderer.openPage(asset.pageIndex);
            try
            {
                // Height keeps the page's aspect ratio in integer maths, e.g. width 540 and a 612
                // by 792 page give 540*792/612 = 698; it never drops below 1.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                // White first, so parts the page leaves undrawn show white instead of transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, renderMode);
                return bitmap;
            }
            finally
            {
                page.close();
            }
        }
    }

    /**
     * Synchronized on the factory, as releaseResources is, so a file is opened once even when two
     * threads ask together.
     */
    private synchronized PdfRenderer openPdf(String path) throws IOException
    {
        PdfRenderer renderer = _pdfRenderers.get(path);
        if (renderer == null)
        {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            _pdfRenderers.put(path, renderer);
        }
        return renderer;
    }
}
