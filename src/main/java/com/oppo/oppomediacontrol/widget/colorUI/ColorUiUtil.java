package com.oppo.oppomediacontrol.widget.colorUI;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies a theme to a view tree: every ColorUiInterface view in it gets setTheme.
 */
public class ColorUiUtil {

    /**
     * Walks rootView and all its descendants. A view that is itself a ColorUiInterface is themed
     * before its children. A null root (a view not found or not built yet) does nothing.
     */
    public static void changeTheme(View rootView, Resources.Theme theme) {
        if (rootView == null) {
            return;
        }
        if (rootView instanceof ColorUiInterface) {
            ((ColorUiInterface) rootView).setTheme(theme);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                changeTheme(group.getChildAt(i), theme);
            }
        }
    }
}
