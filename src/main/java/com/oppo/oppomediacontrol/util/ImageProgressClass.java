package com.oppo.oppomediacontrol.util;

import android.content.Context;

public class ImageProgressClass {

	/**
	 * dp to pixels with the given context's display density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
