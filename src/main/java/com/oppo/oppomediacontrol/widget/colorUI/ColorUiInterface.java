package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.res.Resources;
import android.view.View;

/**
 * Views that apply their theme-backed attributes again whenever setTheme receives a new theme.
 */
public interface ColorUiInterface {

    /**
     * For a View to be 'color', it must be able to return itself so that
     * ColorUI can manipulate it.
     */
    View getView();

    /**
     * Sets new theme for the View. The attributes backed by a theme are
     * applied.
     * @param themeId the new theme.
     */
    void setTheme(Resources.Theme themeId);
}
