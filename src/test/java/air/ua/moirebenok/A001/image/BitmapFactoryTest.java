/*
 * BitmapFactory keeps the bitmap it decodes for a RasterAsset, so a second decode of the same
 * asset returns the same instance. releaseResources(false) drops the kept bitmaps, so the next
 * decode builds a new one, while the dropped bitmap is left unrecycled.
 */
package air.ua.moirebenok.A001.image;

import static org.junit.Assert.*;

import air.ua.moirebenok.A001.foliomodel.RasterAsset;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapFactoryTest
{
    @Test
    public void releaseResourcesDropsTheKeptBitmaps()
    {
        BitmapFactory factory = new BitmapFactory();
        RasterAsset page = new RasterAsset();
        page.uri = Uri.fromFile(new File("src/test/resources/folios/sample1/cover/page.png"));
        Bitmap kept = factory.decode(page);
        assertSame(kept, factory.decode(page));

        factory.releaseResources(false);
        assertNotSame(kept, factory.decode(page));
        // Because the released bitmap is not recycled, any view still holding it can keep drawing
        // it.
        assertFalse(kept.isRecycled());
    }
}
