package air.ua.moirebenok.A001;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Waits for work on the background executor while the main looper keeps running; copies folios. */
public final class TestSupport
{
    private TestSupport()
    {
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Copies a file, or a folder with all it holds. */
    public static void copy(File from, File to) throws IOException
    {
        if (from.isDirectory())
        {
            to.mkdirs();
            for (File child : from.listFiles())
            {
                copy(child, new File(to, child.getName()));
            }
        }
        else
        {
            Files.copy(from, to);
        }
    }
}
