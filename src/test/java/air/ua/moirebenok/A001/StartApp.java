package air.ua.moirebenok.A001;

import static org.robolectric.Shadows.shadowOf;

import air.ua.moirebenok.A001.folioview.FolioActivity;
import air.ua.moirebenok.A001.folioview.view.ArticleView;
import air.ua.moirebenok.A001.library.model.LibraryViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, as README says: -Dfolios names a folder of folio folders, or
 * one folio folder (holding Folio.xml), which is then also opened in the reader. It does the host's
 * part only: it copies the folios into the app's folio storage, starts the activities, prints what
 * each screen shows and writes a PNG of it under target/start/. Not a test: its name keeps the
 * plain test run from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        File source = new File(System.getProperty("folios", "src/test/resources/folios")).getAbsoluteFile();
        boolean oneFolio = new File(source, "Folio.xml").isFile();
        List<File> folioDirs = new ArrayList<File>();
        if (oneFolio)
        {
            folioDirs.add(source);
        }
        else
        {
            for (File dir : source.listFiles())
            {
                if (new File(dir, "Folio.xml").isFile())
                {
                    folioDirs.add(dir);
                }
            }
        }

        // Robolectric's native graphics set themselves up at the first decode of a file. Done at
        // once on background threads, as the app decodes, that set-up can abort the process.
        File warmUp = File.createTempFile("warm-up", ".png");
        try (OutputStream out = new FileOutputStream(warmUp))
        {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(warmUp.getPath());

        Context context = RuntimeEnvironment.getApplication();
        File storage = new File(context.getFilesDir(), "folios");
        for (File dir : folioDirs)
        {
            TestSupport.copy(dir, new File(storage, dir.getName()));
        }

        final int folioCount = folioDirs.size();
        final LibraryViewModel libraryViewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
        Activity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestSupport.waitFor(() -> libraryViewModel.getDisplayableFolios() != null && libraryViewModel.getDisplayableFolios().size() == folioCount);
        show(library, "library");

        if (oneFolio)
        {
            Intent intent = new Intent(context, FolioActivity.class).putExtra("folio_dir", source.getPath());
            // As on Android: a reader that finishes in onCreate is not started; one that asks for
            // the orientation that the window lacks runs once the device has turned to it.
            ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, intent).create();
            if (!reader.get().isFinishing())
            {
                turnTo(reader.get().getRequestedOrientation());
                reader.start().postCreate(null).resume().visible();
            }
            // Where the reader recreates itself, the controller then holds the new one.
            TestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return reader.get().isFinishing() || articleShown(reader.get().getWindow().getDecorView());
            });
            show(reader.get(), "reader");
        }
    }

    /** The device turns to a fixed orientation that the activity requests. */
    private static void turnTo(int requested)
    {
        int current = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        if (ActivityInfo.isFixedOrientationLandscape(requested) && current != Configuration.ORIENTATION_LANDSCAPE)
        {
            RuntimeEnvironment.setQualifiers("+land");
        }
        else if (ActivityInfo.isFixedOrientationPortrait(requested) && current != Configuration.ORIENTATION_PORTRAIT)
        {
            RuntimeEnvironment.setQualifiers("+port");
        }
    }

    /** An article is shown once all its tiles are ready. */
    private static boolean articleShown(View view)
    {
        if (view instanceof ArticleView)
        {
            return view.isShown();
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (articleShown(group.getChildAt(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static void show(Activity activity, String name) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity.getActionBar() != null && activity.getActionBar().isShowing())
        {
            System.out.println("action bar: " + activity.getActionBar().getTitle());
        }
        for (String text : texts)
        {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null)
        {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        if (root.getWidth() == 0)
        {
            // Never made visible: a finished activity shows nothing.
            return;
        }
        File png = new File("target/start/" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
