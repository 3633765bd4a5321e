/*
 * Each loadPreview call enqueues one request and submits one runnable to the background executor.
 * The runnable takes the queue's head when it runs, not necessarily the request queued with it.
 * Because adds and runnables match one for one and each add happens before its execute, every
 * request is served once if the executor runs every task. Decoding happens on the executor thread,
 * and the handler always runs on the UI thread, with null too.
 */
package air.ua.moirebenok.A001.library.preview;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.signal.Signal;
import air.ua.moirebenok.A001.utils.concurrent.BackgroundExecutor;
import air.ua.moirebenok.A001.utils.concurrent.ThreadUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.PriorityBlockingQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads folio previews (the image Folio.xml names) off the UI thread. Pending requests run by
 * priority, so the newest request of a reason goes first.
 */
@Singleton
public class FolioPreviewProvider
{
    private final BackgroundExecutor _executor;
    private final ThreadUtils _threadUtils;
    /**
     * Ordered through Request.compareTo, that is, by PreviewLoadPriority; poll returns the lowest.
     */
    private final PriorityBlockingQueue<Request> _requests = new PriorityBlockingQueue<Request>();

    @Inject
    public FolioPreviewProvider(BackgroundExecutor executor, ThreadUtils threadUtils)
    {
        _executor = executor;
        _threadUtils = threadUtils;
    }

    /**
     * Hands the folio's preview to the handler on the UI thread: null when the folio names none
     * or it cannot be decoded.
     */
    public void loadPreview(Folio folio, PreviewLoadPriority priority, Signal.Handler<Bitmap> handler)
    {
        _requests.add(new Request(folio, priority, handler));
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // For example, if same-reason requests with sequences 1 and 2 are queued before
                // either runnable starts, the first runnable serves 2 and the second serves 1.
                Request request = _requests.poll();
                if (request != null)
                {
                    request.run();
                }
            }
        });
    }

    private class Request implements Comparable<Request>
    {
        private final Folio _folio;
        private final PreviewLoadPriority _priority;
        private final Signal.Handler<Bitmap> _handler;

        Request(Folio folio, PreviewLoadPriority priority, Signal.Handler<Bitmap> handler)
        {
            _folio = folio;
            _priority = priority;
            _handler = handler;
        }

        void run()
        {
            // Stays null when the folio names no image or reading fails.
            Bitmap decoded = null;
            File file = _folio.getPreviewImage();
            if (file != null)
            {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new FileInputStream(file))
                {
                    // decodeStream returns null for data it cannot decode, and that null reaches
                    // the handler.
                    decoded = BitmapFactory.decodeStream(in);
                }
                catch (IOException e)
                {
                    // Only IOException is caught, such as FileNotFoundException for a missing
                    // file; it is logged as a warning.
                    DpsLog.w(DpsLogCategory.FOLIO_PROCESSING, e, "No preview for folio %s", _folio.getId());
                }
            }
            // Copied to a final local so that the anonymous Runnable can capture it.
            final Bitmap bitmap = decoded;
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    _handler.onDispatch(bitmap);
                }
            });
        }

        @Override
        public int compareTo(Request other)
        {
            // Relies entirely on PreviewLoadPriority, where lower means served sooner.
            return _priority.compareTo(other._priority);
        }
    }
}
