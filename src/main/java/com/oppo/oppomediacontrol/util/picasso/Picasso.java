package com.oppo.oppomediacontrol.util.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

/**
 * The app's image loader: one instance per process, reached through {@link #with(Context)}.
 * Loading, decoding, resizing and the memory cache are done by the Picasso library
 * (com.squareup.picasso) behind it; this class keeps the app's own Callback and Transformation
 * types in front of it.
 * <p>
 * The memory cache is keyed as the library keys requests: the uri, then one line per option,
 * each ended by a newline, e.g. {@code "<uri>\nresize:96x96\ncenterInside\n"} for
 * {@code load(uri).resizeDimen(d, d).centerInside()}. Callers that extract a cover themselves
 * put it into {@link #getCache()} under that key, and a later request for the same uri and size
 * is then served from memory.
 */
public class Picasso {

    /** Where a loaded image came from. */
    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    private static volatile Picasso singleton = null;

    private final com.squareup.picasso.Picasso picasso;
    private final Cache cache;

    private Picasso(Context context) {
        cache = new LruCache(context);
        picasso = new com.squareup.picasso.Picasso.Builder(context).memoryCache(cache).build();
    }

    /**
     * The context is used only when the first call builds the instance; its application context
     * is kept.
     */
    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * Starts a request for an http(s), file, content or android.resource uri. A null path
     * gives a request that only sets the placeholder.
     */
    public RequestCreator load(String path) {
        return new RequestCreator(picasso.load(path));
    }

    /** Starts a request for a drawable resource. */
    public RequestCreator load(int resourceId) {
        return new RequestCreator(picasso.load(resourceId));
    }

    /** Cancels any pending request for the view, so a recycled view doesn't get an old image. */
    public void cancelRequest(ImageView view) {
        picasso.cancelRequest(view);
    }

    /** The memory cache the requests read from and write to (get/set by request key). */
    public Cache getCache() {
        return cache;
    }
}
