/*
 * Lists the layout XML files on disk, turns each file name into its generated R.layout id by
 * reflection, and inflates it under a ContextThemeWrapper for each theme in turn; any failed
 * lookup or inflation throws and fails the test.
 */
package com.oppo.oppomediacontrol;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app inflates, with its custom views, under each of the four themes. */
    @Test
    public void everyLayoutInflatesInEveryTheme() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory, so the test must run from the module
        // root; list() returns null for a missing folder, which makes the next line throw.
        String[] layouts = new File("src/main/res/layout").list();
        assertTrue(layouts.length > 0);
        for (int theme : new int[] {R.style.musicTheme, R.style.photoTheme, R.style.movieTheme, R.style.nightTheme}) {
            Context themed = new ContextThemeWrapper(app, theme);
            for (String file : layouts) {
                // Strips the extension, e.g. "main_tab.xml" becomes "main_tab", which must match
                // an R.layout field or getField throws NoSuchFieldException.
                String name = file.substring(0, file.length() - ".xml".length());
                int id = R.layout.class.getField(name).getInt(null);
                // A FrameLayout parent with attachToRoot false lets the root's layout params
                // resolve without attaching the view.
                LayoutInflater.from(themed).inflate(id, new FrameLayout(themed), false);
            }
        }
    }
}
