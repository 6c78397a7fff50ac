package com.oppo.oppomediacontrol.view.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.HttpServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerGoneTest {

    /**
     * When the player's alive pushes stop, the player-gone dialog comes up, and its OK takes the
     * user back to the player search; after a reconnect, the next one comes up on the new home screen.
     */
    @Test
    public void stoppedPlayerBringsUpTheGoneDialogAndOkReturnsToTheSearch() throws Exception {
        // just over the player's 10 s alive period: the dialog comes within two periods of the last push
        HttpServerService.HEARTBEAT_TIME = 12000;
        AppHost host = new AppHost();
        HomeActivity home;
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            home = host.startToHome(false);
            assertNotNull("home screen not reached", home);
            assertTrue(host.runUntil(15000, () -> HttpServerService.playerAliveTimer != null));
        }
        assertTrue("no player-gone dialog", host.runUntil(30000, () -> goneDialog(home) != null));
        goneDialog(home).findViewById(R.id.dialog_single_btn).performClick();
        assertTrue("not back at the search", host.runUntil(5000,
                () -> home.isFinishing() && host.current(LaunchActivity.class) != null));

        // the player comes back and the app connects again; when it stops again, the dialog
        // comes up on the new home screen, not on the one that was closed
        HomeActivity second;
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            assertTrue("home screen not reached again", host.runUntil(30000,
                    () -> host.current(HomeActivity.class) != null));
            second = host.current(HomeActivity.class);
            assertTrue(host.runUntil(15000, () -> HttpServerService.playerAliveTimer != null));
        }
        assertTrue("no second player-gone dialog", host.runUntil(30000, () -> goneDialog(second) != null));
        assertSame(second, goneDialog(second).getOwnerActivity());
    }

    /** The shown player-gone dialog, or null. */
    private static Dialog goneDialog(HomeActivity home) {
        String title = home.getString(R.string.dialog_disconnect_title);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppHost.findText(d.getWindow().getDecorView(), title) != null ? d : null;
    }
}
