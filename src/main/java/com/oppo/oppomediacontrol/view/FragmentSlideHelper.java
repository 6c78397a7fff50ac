package com.oppo.oppomediacontrol.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.oppo.oppomediacontrol.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * help to slide the fragment.
 */
public class FragmentSlideHelper {

	private static final String TAG = "FragmentSlideHelper";

	/**
	 * the duration time of simulating fragment sliding animation
	 */
	private static int duration = 500;
	/**
	 * the factor of simulating fragment sliding animation
	 */
	private static float mFactor = 2f;

	/**
	 * Snapshot of the outgoing screen. The createView* methods set it, and the slide animations
	 * use it as a view background and set it to null when they end.
	 */
	public static Drawable mDrawable = null;

	/**
	 * If no animation is set, you can choose this method to show fragment
	 * 
	 * @param oldFragment
	 * @param newFragment
	 */
	public static void showFragmentWithNoAnim(Fragment oldFragment, Fragment newFragment) {
		// oldFragment must be attached, or getFragmentManager gives nothing to begin a transaction
		// on.
		FragmentTransaction ft = oldFragment.getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, newFragment);
		// The back-stack entry is named after oldFragment's id as text, so it can be popped by
		// that name.
		ft.addToBackStack("" + oldFragment.getId());
		ft.commit();
	}

	/**
	 * show fragment with animation
	 * 
	 * @param oldFragment
	 * @param newFragment
	 */

	public static void showFragment(Fragment oldFragment, Fragment newFragment) {
		// Any exception from the three-argument overload is logged and swallowed; nothing is
		// committed then.
		if (oldFragment == null) {
			Log.w(TAG, "old fragment is null, return.");
			return;
		}
		try {
			showFragment(oldFragment, newFragment, false);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
	}

	public static void showFragment(Fragment oldFragment, Fragment newFragment, boolean isOkBtn) {
		// The snapshot must be taken before replace, while the old view still exists. A view with
		// zero width or height makes createBitmap throw.
		View oldView = oldFragment.getView();
		if (oldView != null && oldView.getWidth() > 0 && oldView.getHeight() > 0) {
			createViewBitmapSingle(oldView);
		} else {
			mDrawable = null;
		}
		FragmentTransaction ft = oldFragment.getFragmentManager().beginTransaction();
		// Enter and exit are 0, so the forward change has no animator; only popping the back stack
		// slides.
		ft.setCustomAnimations(0, 0, R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
		ft.replace(R.id.fragment_container, newFragment);
		ft.addToBackStack("" + oldFragment.getId());
		ft.commit();
	}

	/**
	 * No back-stack entry, so Back does not bring oldFragment back.
	 */
	public static void showNotAddToBackStackFragment(Fragment oldFragment, Fragment newFragment, int fragmentContainerId) {
		View oldView = oldFragment.getView();
		if (oldView != null && oldView.getWidth() > 0 && oldView.getHeight() > 0) {
			createViewBitmapSingle(oldView);
		} else {
			mDrawable = null;
		}
		FragmentTransaction ft = oldFragment.getFragmentManager().beginTransaction();
		ft.setCustomAnimations(0, 0, R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
		ft.replace(fragmentContainerId, newFragment);
		ft.commit();
	}

	public static void addFragment(FragmentManager fragmentManager, Fragment newFragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(0, 0, R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
		ft.add(R.id.fragment_container, newFragment);
		ft.addToBackStack("" + newFragment.getId());
		ft.commit();
	}

	/**
	 * create a bitmap of view
	 * 
	 * @param v
	 *            view
	 * @return bitmap
	 */
	private static Bitmap createViewBitmap(View v) {
		// ARGB_8888 takes 4 bytes per pixel: 1080x1920 needs about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * create a bitmap of view and keep it as mDrawable
	 * 
	 * @param v
	 *            view
	 */
	private static void createViewBitmapSingle(View v) {
		/**
		 * 1.create Bitmap AND 2.draw view onto the bitmap
		 */
		/*
		 * ARGB_4444 uses less memory than ARGB_8888 at the cost of image
		 * quality.
		 */
		Bitmap mFragmentBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
		// At 2 bytes per pixel, 1080x1920 takes about 4.1 MB.
		final Canvas canvas = new Canvas(mFragmentBitmap);
		v.draw(canvas);
		// Overwrites any earlier snapshot; only the latest one is kept.
		mDrawable = new BitmapDrawable(mFragmentBitmap);

	}

	/**
	 * Method function: create a drawable of a single view from its drawing
	 * cache
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	private static void createViewDrawable(View v) {
		// The cache is copied before being disabled, so the drawable outlives the released cache.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		mDrawable = new BitmapDrawable(null, bitmap);
	}

	/**
	 * method function: create bitmap of a single view by way of stream, using
	 * inSampleSize to reduce memory usage
	 * 
	 * @param v
	 */
	private static void createViewBitmapStream(View v) {
		Bitmap mFragmentBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(mFragmentBitmap);
		v.draw(canvas);

		Bitmap bitmap = null;
		try {
			InputStream inputStream = Bitmap2InputStream(mFragmentBitmap, 100);
			BitmapFactory.Options options = new BitmapFactory.Options();

			// decode only the bounds first
			options.inJustDecodeBounds = true;
			// The stream is used up here, so a second one is built for the real decode.
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			// -----------------------------------
			inputStream = Bitmap2InputStream(mFragmentBitmap, 100);
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// Example: 1080x1920 decodes to 270x480, one sixteenth of the pixels.
			options2.inSampleSize = 4;// Width and height are a quarter of the
										// original.
			options2.inJustDecodeBounds = false;
			// If an IOException occurs, bitmap stays null and the drawable below wraps null.
			bitmap = BitmapFactory.decodeStream(inputStream, null, options2);
			inputStream.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		mDrawable = new BitmapDrawable(bitmap);
		// The decoded bitmap is a separate object, so the full-size source can be recycled.
		mFragmentBitmap.recycle();
		System.gc();
	}

	/**
	 * Method: compress a bitmap as PNG into an input stream
	 * 
	 * @param bm
	 * @param quality
	 * @return
	 */
	public static InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * For fragment sliding animation of the animationSet,
	 * 
	 * @param mContext
	 * @param leftView
	 * @param rightView
	 */
	public static void fragmentSlideInAnim(Context mContext, final View leftView, final View rightView) {
		Animation rightIn = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_in_right);
		// Both slide-in views decelerate; the view leaving in fragmentSlideOutAnim accelerates
		// instead.
		rightIn.setInterpolator(new DecelerateInterpolator(mFactor));
		rightIn.setDuration(duration);
		rightView.startAnimation(rightIn);

		Animation leftOut = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_out_left);
		leftOut.setInterpolator(new DecelerateInterpolator(mFactor));
		leftOut.setDuration(duration);
		// The old screen shows as leftView's background while it slides out. If mDrawable is null,
		// the background is cleared.
		leftView.setBackgroundDrawable(mDrawable);
		leftView.startAnimation(leftOut);
		leftOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The snapshot is released, and the view gets a transparent background in its
				// place.
				mDrawable = null;
				leftView.setBackgroundResource(R.color.trans);
				System.gc();
			}
		});
	}

	/**
	 * For fragment sliding animation of the animationSet,
	 * 
	 * @param mContext
	 * @param leftView
	 * @param rightView
	 */
	public static void fragmentSlideOutAnim(Context mContext, final View leftView, final View rightView) {

		Animation rightOut = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_out_right);
		rightOut.setInterpolator(new AccelerateInterpolator(mFactor));
		rightOut.setDuration(duration);
		// Only the static field is cleared on end; rightView keeps the snapshot as its background.
		rightView.setBackgroundDrawable(mDrawable);
		rightView.startAnimation(rightOut);

		Animation leftIn = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_in_left);
		leftIn.setInterpolator(new DecelerateInterpolator(mFactor));
		leftIn.setDuration(duration);
		leftView.startAnimation(leftIn);

		rightOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDrawable = null;
				System.gc();
			}
		});
	}

}
