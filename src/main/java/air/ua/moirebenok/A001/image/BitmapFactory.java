package air.ua.moirebenok.A001.image;

import air.ua.moirebenok.A001.foliomodel.RasterAsset;

import android.graphics.Bitmap;
import android.util.LruCache;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Decodes raster assets and keeps the decoded bitmaps, up to an eighth of the heap, until released. */
@Singleton
public class BitmapFactory
{
    private final LruCache<String, Bitmap> _cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String path, Bitmap bitmap)
        {
            return bitmap.getByteCount();
        }
    };

    @Inject
    public BitmapFactory()
    {
    }

    /** The bitmap of the asset's file, or null when it cannot be decoded. */
    public Bitmap decode(RasterAsset asset)
    {
        String path = asset.uri.getPath();
        Bitmap bitmap = _cache.get(path);
        if (bitmap == null)
        {
            bitmap = android.graphics.BitmapFactory.decodeFile(path);
            if (bitmap != null)
                _cache.put(path, bitmap);
        }
        return bitmap;
    }

    /** Drops the kept bitmaps; recycle is not used (views may still show them). */
    public void releaseResources(boolean recycle)
    {
        _cache.evictAll();
    }
}
