package air.ua.moirebenok.A001.content;

import android.graphics.Bitmap;

import java.io.IOException;

/** Draws one asset; called off the UI thread. */
public interface IRenderer
{
    Bitmap getBitmap() throws IOException;
}
