package com.oppo.oppomediacontrol.widget.SwitchButton;

import android.graphics.Color;

/**
 * Colours and sizes a SwitchButton is drawn with. Sizes are in pixels, worked out from the
 * screen density given to getDefault.
 */
public class Configuration {

    private int onColor = Color.parseColor("#FF33B5E5");
    private int offColor = Color.parseColor("#FFD5D5D5");
    private int thumbColor = Color.WHITE;
    private int width;
    private int height;
    private int thumbMargin;

    private Configuration() {
    }

    /**
     * A 50 x 30 dp switch with a white thumb inset by 2 dp.
     *
     * @param density the screen density (DisplayMetrics.density)
     */
    public static Configuration getDefault(float density) {
        Configuration config = new Configuration();
        config.width = (int) (50 * density + 0.5f);
        config.height = (int) (30 * density + 0.5f);
        config.thumbMargin = (int) (2 * density + 0.5f);
        return config;
    }

    /** Track colour while checked. */
    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    /** Track colour while unchecked. */
    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    int getOnColor() {
        return onColor;
    }

    int getOffColor() {
        return offColor;
    }

    int getThumbColor() {
        return thumbColor;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getThumbMargin() {
        return thumbMargin;
    }
}
