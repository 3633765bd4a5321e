package air.ua.moirebenok.A001;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

/**
 * Stand-in for the platform's PDF renderer (android.graphics.pdf.PdfRenderer and its Page), which
 * Robolectric lacks. It keeps the file it is given open until closed, answers an A4 page size (in
 * points) for every page and draws nothing. Registered in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer
{
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;

    @RealObject
    private PdfRenderer _renderer;
    private ParcelFileDescriptor _input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input)
    {
        _input = input;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index)
    {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, _renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException
    {
        _input.close();
    }

    /** A page of the stand-in renderer. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage
    {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index)
        {
        }

        @Implementation
        protected int getWidth()
        {
            return PAGE_WIDTH;
        }

        @Implementation
        protected int getHeight()
        {
            return PAGE_HEIGHT;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
        {
        }

        @Implementation
        protected void close()
        {
        }
    }
}
