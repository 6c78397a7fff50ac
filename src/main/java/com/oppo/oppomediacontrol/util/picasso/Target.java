package com.oppo.oppomediacontrol.util.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Represents an arbitrary listener for image loading.
 * <p>
 * Objects implementing this class <strong>must</strong> have correct implementations of the
 * {@link #equals(Object)} and {@link #hashCode()} methods.
 */
public interface Target
{
	/**
	 * Callback when an image has been successfully loaded.
	 * <p>
	 * <strong>Note:</strong> You must not recycle the bitmap.
	 */
	void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

	/**
	 * Callback indicating the image could not be successfully loaded.
	 * <p>
	 * <strong>Note:</strong> The passed {@link Drawable} may be {@code null} if none has been
	 * specified via {@link RequestCreator#error(Drawable)}
	 * or {@link RequestCreator#error(int)}.
	 */
	void onBitmapFailed(Drawable errorDrawable);

	/**
	 * Callback invoked right before your request is submitted.
	 * <p>
	 * <strong>Note:</strong> The passed {@link Drawable} may be {@code null} if none has been
	 * specified via {@link RequestCreator#placeholder(Drawable)}
	 * or {@link RequestCreator#placeholder(int)}.
	 */
	void onPrepareLoad(Drawable placeHolderDrawable);
}
