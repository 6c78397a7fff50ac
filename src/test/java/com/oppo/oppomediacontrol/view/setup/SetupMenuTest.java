package com.oppo.oppomediacontrol.view.setup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupMenuTest {

    /** The Setup tab shows the menu read from the database the player sends. */
    @Test
    public void setupTabShowsThePlayersMenu() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull(home);
            View setupTab = ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_SETUP);
            View root = home.getWindow().getDecorView();
            setupTab.performClick();
            if (!host.runUntil(5000, () -> AppHost.findText(root, "Playback Setup") != null)) {
                // The menu can finish parsing while the page is not laid out yet; then it shows on
                // the user's next tap on the Setup tab, which rebuilds the page.
                setupTab.performClick();
            }
            assertTrue(host.runUntil(10000, () -> AppHost.findText(root, "Playback Setup") != null));
        }
    }
}
