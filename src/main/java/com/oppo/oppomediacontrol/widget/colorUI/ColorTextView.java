/*
 * The constructors that get an attribute set store the theme attribute ids for text colour and
 * background, using ViewAttributeUtil. setTheme, reached through ColorUiUtil.changeTheme's walk
 * over the view tree, looks both ids up in the given theme and applies them.
 */
package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView whose text colour and background, when the XML gives them as ?attr references, are
 * resolved again from the theme on every setTheme call.
 */
public class ColorTextView extends TextView implements ColorUiInterface {

    /**
     * A value of -1 means no ?attr reference was found in the XML, and the matching property is
     * then never touched by setTheme.
     */
    private int attr_textColor = -1;
    private int attr_background = -1;

    /**
     * No attribute set is given here, so both ids stay -1.
     */
    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor's preview, so both ids stay -1 there.
        if (!isInEditMode()) {
            attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
        }
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // The background is resolved from the theme passed in, not from the view's own context.
        if (attr_background != -1) {
            ViewAttributeUtil.applyBackgroundDrawable(this, themeId, attr_background);
        }
        if (attr_textColor != -1) {
            ViewAttributeUtil.applyTextColor(this, themeId, attr_textColor);
        }
    }
}
