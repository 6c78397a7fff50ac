/*
 * A ColorSeekBar that reads an optional tint colour list from its attributes and recolours the
 * thumb with a highlight colour picked by the current theme type. When setTheme is called, the
 * thumb is wrapped and tinted before the parent class applies the theme. The one-argument
 * constructor skips init, so tint stays null and attr_tint stays -1 there.
 */
package com.oppo.oppomediacontrol.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;
import com.oppo.oppomediacontrol.widget.colorUI.ViewAttributeUtil;

public class TintSeekBar
        extends ColorSeekBar {
    /**
     * Standard constructor.
     *
     * @param context Context to work with.
     */
    public TintSeekBar(Context context) {
        super(context);
    }

    /**
     * Standard constructor with attributes defined.
     *
     * @param context Context of view's caller.
     * @param attrs   View attributes.
     */
    public TintSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Standard constructor with attributes defined + style.
     *
     * @param context      Context of view's caller.
     * @param attrs        View attributes.
     * @param defStyleAttr Style.
     */

    public TintSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private ColorStateList tint;
    private int attr_tint = -1;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        attr_tint = ViewAttributeUtil.getTintAttribute(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TintableSeekbar, defStyle, 0);
        // Index 0 is the first attribute of the TintableSeekbar styleable, and tint is null when
        // the attribute is not set. The array is recycled right after reading, as TypedArray
        // requires.
        tint = typedArray.getColorStateList(0);
        typedArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful())
            updateTintColor();
    }

    private void updateTintColor() {
    }

    private void updateThumbTintColor(){
        // This local shadows the field, so the field keeps the value read from the layout
        // attributes.
        int attr_tint;
        // theme types: 0 music, 1 photo, 2 movie, 3 black
        switch (MediaTypeManager.getCurrentThemeType()) {
            case 0:
                attr_tint = getResources().getColor(R.color.highlight_music);
                break;
            case 1:
                attr_tint = getResources().getColor(R.color.highlight_photo);
                break;
            case 2:
                attr_tint = getResources().getColor(R.color.highlight_movie);
                break;
            case 3:
                attr_tint = getResources().getColor(R.color.highlight_black);
                break;
            default:
                attr_tint = getResources().getColor(R.color.highlight_music);
                break;
        }

        // The current thumb is wrapped and tinted, and the wrapped drawable replaces it.
        Drawable thumeDrawable = tintDrawable(getThumb(),attr_tint);
        setThumb(thumeDrawable);
    }

    public Drawable tintDrawable(Drawable drawable, int color) {
        // The wrapped drawable may be a different object from the one passed in, so callers must
        // use the returned one, as updateThumbTintColor does with setThumb.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * The thumb is tinted before the parent class handles the theme.
     */
    @Override public void setTheme(Resources.Theme themeId) {
        updateThumbTintColor();
        super.setTheme(themeId);
    }

}
