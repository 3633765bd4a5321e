/*
 * Static logging helpers that format a message and write it to android.util.Log, with the
 * category's enum name as the tag. toast also shows the text to the user.
 */
package air.ua.moirebenok.A001.debug.log;

import air.ua.moirebenok.A001.MainApplication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

/** Log lines over android.util.Log, tagged with their category. */
public final class DpsLog
{
    private DpsLog()
    {
    }

    public static void v(DpsLogCategory category, String format, Object... args)
    {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args)
    {
        Log.d(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args)
    {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.w(category.name(), format(format, args), throwable);
    }

    public static void e(DpsLogCategory category, String format, Object... args)
    {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable)
    {
        // A throwable without a message is logged with the text null, because String.valueOf turns
        // a null message into that text.
        Log.e(category.name(), String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.e(category.name(), format(format, args), throwable);
    }

    /** Logs the text and shows it as a toast on the UI thread. */
    public static void toast(DpsLogCategory category, final String text)
    {
        Log.i(category.name(), text);
        // The toast is posted to the main looper, so toast can be called from any thread. The log
        // line is written at once, on the caller's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(MainApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String format, Object... args)
    {
        // Without arguments the format is logged as is, so a message such as 100% done needs no
        // escaping. With arguments String.format runs in Locale.US, so %.1f of 2.5 gives 2.5
        // whatever the device locale.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
