package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reads the theme attribute ids that the color views' XML points at (android:background=
 * "?attr/page_background" and the like) and applies the values those ids take in a theme.
 * Every get...Attribute returns the id of the ?attr reference, or -1 when the attribute is absent
 * or holds a plain value; every apply... does nothing for -1.
 */
public class ViewAttributeUtil {

    /**
     * Compiled XML gives a theme reference back as "?" followed by the attribute id in decimal.
     */
    public static int getAttributeValue(AttributeSet attrs, int paramInt) {
        if (attrs == null) {
            return -1;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeNameResource(i) == paramInt) {
                String value = attrs.getAttributeValue(i);
                if (value != null && value.startsWith("?")) {
                    try {
                        return Integer.parseInt(value.substring(1));
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    public static int getBackgroundAttibute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.background);
    }

    public static int getSrcAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.src);
    }

    public static int getTintAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.tint);
    }

    public static int getTextColorAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.textColor);
    }

    public static int getTextColorHintAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.textColorHint);
    }

    public static int getDividerAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.divider);
    }

    public static int getProgressDrawableAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.progressDrawable);
    }

    /**
     * The attribute may name a colour or a drawable; a colour becomes a ColorDrawable.
     */
    public static void applyBackgroundDrawable(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
        if (paramInt == -1) {
            return;
        }
        TypedArray ta = theme.obtainStyledAttributes(new int[]{paramInt});
        Drawable drawable = ta.getDrawable(0);
        ci.getView().setBackground(drawable);
        ta.recycle();
    }

    public static void applyImageDrawable(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
        if (paramInt == -1) {
            return;
        }
        TypedArray ta = theme.obtainStyledAttributes(new int[]{paramInt});
        Drawable drawable = ta.getDrawable(0);
        ((ImageView) ci.getView()).setImageDrawable(drawable);
        ta.recycle();
    }

    /**
     * The colour the attribute gives is laid over the image as a colour filter.
     */
    public static void applyTintColor(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
        if (paramInt == -1) {
            return;
        }
        TypedArray ta = theme.obtainStyledAttributes(new int[]{paramInt});
        int color = ta.getColor(0, 0);
        ((ImageView) ci.getView()).setColorFilter(color);
        ta.recycle();
    }

    /**
     * A colour or a colour state list (selector) both work.
     */
    public static void applyTextColor(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
        if (paramInt == -1) {
            return;
        }
        TypedArray ta = theme.obtainStyledAttributes(new int[]{paramInt});
        ColorStateList color = ta.getColorStateList(0);
        if (color != null) {
            ((TextView) ci.getView()).setTextColor(color);
        }
        ta.recycle();
    }

    public static void applyTextColorHint(ColorUiInterface ci, Resources.Theme theme, int paramInt) {
        if (paramInt == -1) {
            return;
        }
        TypedArray ta = theme.obtainStyledAttributes(new int[]{paramInt});
        ColorStateList color = ta.getColorStateList(0);
        if (color != null) {
            ((TextView) ci.getView()).setHintTextColor(color);
        }
        ta.recycle();
    }
}
