package com.oppo.oppomediacontrol.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose colour filter comes from a ColorStateList: the colour for the view's current
 * drawable state (pressed, enabled, ...) is applied again each time that state changes.
 */
public class TintImageView extends ImageView {

    private ColorStateList mTint = null;

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier filter with one that follows the given list.
     */
    public void setColorFilter(ColorStateList tint) {
        mTint = tint;
        updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Also called from the View constructor, before mTint is set.
        if (mTint != null) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        int color = mTint.getColorForState(getDrawableState(), mTint.getDefaultColor());
        setColorFilter(color);
    }
}
