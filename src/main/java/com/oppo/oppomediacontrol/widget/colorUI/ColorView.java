package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View (dividers, blocks of colour) whose background, when the XML gives it as an ?attr
 * reference, is resolved again from the theme on every setTheme call.
 */
public class ColorView extends View implements ColorUiInterface {

    /** Theme attribute id read from XML, or -1 when absent or when built from code. */
    private int attr_background = -1;

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
        }
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        if (attr_background != -1) {
            ViewAttributeUtil.applyBackgroundDrawable(this, themeId, attr_background);
        }
    }
}
