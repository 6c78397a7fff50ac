package com.oppo.oppomediacontrol.util.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;

/**
 * One image request being built, from {@link Picasso#load}. Each option returns this request, so
 * calls chain; into() or get() runs it.
 */
public class RequestCreator {

    private final com.squareup.picasso.RequestCreator request;

    RequestCreator(com.squareup.picasso.RequestCreator request) {
        this.request = request;
    }

    /** Drawable shown while the image loads. */
    public RequestCreator placeholder(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** Drawable shown when the image can't be loaded. */
    public RequestCreator error(int errorResId) {
        request.error(errorResId);
        return this;
    }

    /** Resizes to the target view's size, once it is laid out. Only for into(ImageView). */
    public RequestCreator fit() {
        request.fit();
        return this;
    }

    /** Scales within the requested size, keeping the aspect ratio. Needs fit() or a resize. */
    public RequestCreator centerInside() {
        request.centerInside();
        return this;
    }

    /** Resizes to the sizes, in pixels, of two dimension resources. */
    public RequestCreator resizeDimen(int targetWidthResId, int targetHeightResId) {
        request.resizeDimen(targetWidthResId, targetHeightResId);
        return this;
    }

    /** Tags the request (not the view). */
    public RequestCreator tag(Object tag) {
        request.tag(tag);
        return this;
    }

    /** Applies the transformation to the decoded image; its key becomes part of the cache key. */
    public RequestCreator transform(final Transformation transformation) {
        request.transform(new com.squareup.picasso.Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.transform(source);
            }

            @Override
            public String key() {
                return transformation.key();
            }
        });
        return this;
    }

    /**
     * Loads synchronously and returns the image. Must not be called on the main thread.
     *
     * @throws IOException when the image can't be loaded
     */
    public Bitmap get() throws IOException {
        return request.get();
    }

    /** Loads into the view off the main thread; the view shows the placeholder meanwhile. */
    public void into(ImageView target) {
        request.into(target);
    }

    /** As into(ImageView), then tells the callback, on the main thread, how it went. */
    public void into(ImageView target, final Callback callback) {
        if (callback == null) {
            request.into(target);
            return;
        }
        request.into(target, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }
}
