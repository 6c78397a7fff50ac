package com.oppo.oppomediacontrol.util;

import android.content.res.Resources;

/**
 * dp and sp to pixels on the device's display, rounded to the nearest pixel.
 */
public class DisplayUtils {

	public static int dip2px(float dipValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(float spValue) {
		final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
