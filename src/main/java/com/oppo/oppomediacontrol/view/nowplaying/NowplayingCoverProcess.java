package com.oppo.oppomediacontrol.view.nowplaying;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.oppo.oppomediacontrol.util.picasso.Transformation;

import java.io.File;

/**
 * Cover bitmap helpers: a Picasso transformation that bounds a cover's size, decoding a cover file
 * at a bounded size, and scaling a bitmap down to a square box.
 */
public class NowplayingCoverProcess {

    private static final String TAG = "NowplayingCoverProcess";

    /** Longest side, in pixels, of a cover decoded from a file. */
    private static final int COVER_MAX_SIZE = 800;

    /**
     * A transformation that scales a larger image down so that its longer side is maxSize,
     * keeping the aspect ratio; an image already within maxSize is returned as it is. The source is recycled
     * when a new bitmap is made, as Picasso requires.
     */
    public static Transformation myPicassoImageResize(final int maxSize) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return boundSize(source, maxSize);
            }

            @Override
            public String key() {
                return "myPicassoImageResize" + maxSize;
            }
        };
    }

    /**
     * Decodes a cover file, sub-sampling large images so that the decoded bitmap is not much
     * larger than the cover shown; its longer side then is at most COVER_MAX_SIZE. Returns null
     * when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int sampleSize = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        // Powers of two keep the decoder on its fast path; the loop stops at the last size that
        // is still at least COVER_MAX_SIZE, the final scaling below does the rest.
        while (longer / (sampleSize * 2) >= COVER_MAX_SIZE) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            Log.w(TAG, "<decodeFile> can't decode " + file);
            return null;
        }
        return boundSize(bitmap, COVER_MAX_SIZE);
    }

    /**
     * The bitmap itself when its longer side is within maxSize; else a copy scaled down to
     * maxSize, and the source recycled.
     */
    private static Bitmap boundSize(Bitmap source, int maxSize) {
        if (Math.max(source.getWidth(), source.getHeight()) <= maxSize) {
            return source;
        }
        Bitmap result = resizeBitmap(source, maxSize);
        source.recycle();
        return result;
    }

    /**
     * Scales the bitmap, up or down, to fit a size x size box keeping the aspect ratio (the
     * centerInside of a size x size resize): the longer side becomes size. A bitmap that already
     * fits exactly is returned itself; otherwise the result is a new bitmap and the source is
     * left as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer == size) {
            return bitmap;
        }
        float scale = (float) size / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
