/*
 * Drives the app against a player process named "Den Player" to check the power button. The test
 * reaches home, opens the More tab and its first row, and waits for the power button to show. It
 * then taps that button and confirms the dialog that follows. It passes once a showing dialog
 * carries the power-off message built around the player's name.
 */
package com.oppo.oppomediacontrol.view.more;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerOffTest {

    /**
     * More > Player: the connected player's power button, confirmed, turns the player off; the
     * app then says it was turned off (the player is not in quick start standby).
     */
    @Test
    public void powerButtonTurnsThePlayerOff() throws Exception {
        // The try-with-resources closes the player process when the test ends, whether it passes
        // or fails.
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);
            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_MORE).performClick();
            ListView more = MoreActivity.getInstance().findViewById(R.id.fragment_list_content);
            assertTrue(host.runUntil(5000, () -> more.isShown() && more.getChildCount() > 0));
            // Row 0 of the More list is the one opened here, and its view is taken as the list's
            // first child.
            more.performItemClick(more.getChildAt(0), 0, 0);
            View page = MoreActivity.getInstance().getWindow().getDecorView();
            // The search runs from the window's decor view, so the button is found in whatever
            // layout holds it, and only once it is actually shown.
            assertTrue(host.runUntil(5000, () -> page.findViewById(R.id.player_power) != null
                    && page.findViewById(R.id.player_power).isShown()));

            page.findViewById(R.id.player_power).performClick();
            // The latest dialog at this point is the one the power tap opened, and its right
            // button confirms.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();

            String off = home.getString(R.string.dialog_power_off_1) + "Den Player"
                    + home.getString(R.string.dialog_power_off_3);
            // The latest dialog is polled on each pass, so the wait ends only when a showing
            // dialog holds the full message.
            assertTrue("no power-off dialog", host.runUntil(5000, () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && AppHost.findText(d.getWindow().getDecorView(), off) != null;
            }));
        }
    }
}
