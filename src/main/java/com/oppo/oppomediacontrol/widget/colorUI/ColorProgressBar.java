package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;

/**
 * A ProgressBar control which supports theme.
 * 
 */
public class ColorProgressBar extends ProgressBar implements ColorUiInterface {

    private int attr_progressDrawable = -1;

    /**
     * Instantiates a new ColorProgressBar.
     * 
     * @param context the Context
     */
    public ColorProgressBar(Context context) {
        super(context);
    }

    /**
     * Instantiates a new ColorProgressBar.
     * 
     * @param context the Context
     * @param attrs the attributes of the XML tag that is inflating the view.
     */
    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
            // Inflated bars take the current theme immediately. Edit-mode previews keep the XML
            // drawable.
            setTheme(context.getTheme());
        }
    }

    /**
     * Instantiates a new ColorProgressBar.
     * 
     * @param context the Context
     * @param attrs the attributes of the XML tag that is inflating the view.
     * @param defStyle the default style to apply to this view.
     */
    public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            attr_progressDrawable = ViewAttributeUtil.getProgressDrawableAttribute(attrs);
            setTheme(context.getTheme());
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // Progress and bounds are captured before the swap, so the new drawable draws in the same
        // area at the same level.
        int oldProgress = getProgress();
        // Requires an existing progress drawable, since its bounds are read.
        Rect rect = getProgressDrawable().getBounds();
        Drawable progressDraw = null;
        int theme = MediaTypeManager.getCurrentThemeType();
        switch (theme) {
            case 0:
                progressDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_white);
                break;
            case 1:
                progressDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_photo);
                break;
            case 2:
                progressDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_movie);
                break;
            case 3:
                progressDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_black);
                break;
            // Any unknown theme type falls back to the white drawable, the same as 0.
            default:
                progressDraw = getResources().getDrawable(R.drawable.seekbar_nowplaying_time_progress_white);
                break;
        }
        // Each of the three passes reapplies the same bounds, drawable and saved progress.
        for (int i = 0; i < 3; i++) {
            progressDraw.setBounds(rect);
            setProgressDrawable(progressDraw);
            setProgress(oldProgress);
        }
    }
}
