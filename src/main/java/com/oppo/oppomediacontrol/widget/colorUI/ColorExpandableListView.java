/*
 * Lets an expandable list re-skin itself on theme change: the constructors record which theme
 * attributes the XML used for background and divider, and setTheme resolves them against the given
 * theme and reapplies them.
 */
package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ColorExpandableListView extends ExpandableListView implements ColorUiInterface {

	/**
	 * -1 means the attribute was not set; it stays -1 for the one-argument constructor and in
	 * editor preview.
	 */
	private int attr_background = -1;
    private int attr_divider = -1;
    
    private int divider_height = 0;
    
	public ColorExpandableListView(Context context) {
		super(context);
	}
	
	public ColorExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
            attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
        }
	}
	
	public ColorExpandableListView(Context context, AttributeSet attrs, int colorTheme) {
		super(context, attrs, colorTheme);
		if (!isInEditMode()) {
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
            attr_divider = ViewAttributeUtil.getDividerAttribute(attrs);
        }
	}
	
	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTheme(Resources.Theme themeId) {
		// ListView.setDivider resets the divider height from the new drawable, so the current
		// height is saved here and restored afterwards.
		divider_height = getDividerHeight();
        ViewAttributeUtil.applyBackgroundDrawable(this,themeId, attr_background);

        // Only a positive attribute id is resolved; otherwise the existing divider is kept.
        if (attr_divider > 0) {
            TypedArray ta = themeId.obtainStyledAttributes(new int[]{attr_divider});
            Drawable drawable = ta.getDrawable(0);
            ((ExpandableListView)getView()).setDivider(drawable);
            ta.recycle();
        }
        setDividerHeight(divider_height);
	}
}
