package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background, when the XML gives it as an ?attr reference, is resolved
 * again from the theme on every setTheme call. Its children are themed by ColorUiUtil's walk.
 */
public class ColorRelativeLayout extends RelativeLayout implements ColorUiInterface {

    /** Theme attribute id read from XML, or -1 when absent or when built from code. */
    private int attr_background = -1;

    public ColorRelativeLayout(Context context) {
        super(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
        }
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
