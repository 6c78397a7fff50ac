package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ColorImageView extends ImageView implements ColorUiInterface {

    /**
     * Each attr_ field holds a theme attribute id read from XML, or -1 when absent or when built
     * from code.
     */
    private int attr_img = -1;
    private int attr_background = -1;
	private int attr_tint = -1;
    private int attr_color_filter = -1;
    private Context mContext;
    /**
     * Instantiates a new ColorImageView.
     * @param context the Context
     */
    public ColorImageView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Instantiates a new ColorImageView.
     * @param context the Context
     * @param attrs the attributes of the XML tag that is inflating the view.
     */
    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            attr_img = ViewAttributeUtil.getSrcAttribute(attrs);
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
			attr_tint = ViewAttributeUtil.getTintAttribute(attrs);
        }
    }

    /**
     * Instantiates a new ColorImageView.
     * @param context the Context
     * @param attrs the attributes of the XML tag that is inflating the view.
     * @param defStyle the default style to apply to this view.
     */
    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            attr_img = ViewAttributeUtil.getSrcAttribute(attrs);
            attr_background = ViewAttributeUtil.getBackgroundAttibute(attrs);
			attr_tint = ViewAttributeUtil.getTintAttribute(attrs);
        }
    }

    /**
     * Applies at once only for views built with the one-argument constructor, the only one that
     * sets mContext; otherwise the attribute waits for the next setTheme call.
     */
    public void setColorFilterAttr(int colorFilterAttr){
        attr_color_filter = colorFilterAttr;
        if (mContext != null) {
            ViewAttributeUtil.applyTintColor(this,mContext.getTheme(), attr_color_filter);
        }
    }
    
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // Applied in order: image, background, tint, then color filter. Attributes left at -1 are
        // skipped.
        if (attr_img != -1) {
            ViewAttributeUtil.applyImageDrawable(this,themeId, attr_img);
        }
        if(attr_background != -1){
            ViewAttributeUtil.applyBackgroundDrawable(this,themeId, attr_background);
        }
		if(attr_tint != -1){
		     ViewAttributeUtil.applyTintColor(this,themeId, attr_tint);
	    }
		// A color filter set from code goes through the same tint call, after the XML tint.
		if( attr_color_filter != -1){
            ViewAttributeUtil.applyTintColor(this,themeId, attr_color_filter);
        }
    }

}
