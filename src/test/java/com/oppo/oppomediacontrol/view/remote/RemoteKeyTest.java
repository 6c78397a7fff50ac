/*
 * Runs two checks of the Remote tab, each against its own player process and app host. The first
 * picks the classic remote from the toolbar menu and gives the volume-up key a short press. It
 * expects the player's volume to rise by exactly one, the app's volume to follow, and no repeat to
 * arrive later. The second types text in the touch remote's keyboard dialog and waits for the
 * player's log to record it. The touch helper dispatches single raw events, and the volume helper
 * reads the player's volume over its query interface.
 */
package com.oppo.oppomediacontrol.view.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteKeyTest {

    /**
     * On the Remote tab the user picks the classic remote from the toolbar menu and taps its
     * volume-up key: the player's volume goes up by one, and the app's own volume follows the
     * player's push.
     */
    @Test
    public void classicVolumeUpRaisesThePlayersVolume() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);
            int before = playerVolume();
            // The app's volume must first match the player's, so both later checks compare against
            // the same base.
            assertTrue(host.runUntil(5000, () -> DataManager.nowplayingInfo.getVolume() == before));

            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_REMOTE).performClick();
            RemoteActivity remote = RemoteActivity.getInstance();
            assertTrue(host.runUntil(5000, () -> remote.findViewById(R.id.touch_area_layout) != null));
            remote.getImgLeft().performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            // The left toolbar image must open a showing RemotePopupMenu as the latest dialog, or
            // the menu lookup below would hit a different dialog.
            assertTrue(menu instanceof RemotePopupMenu && menu.isShowing());
            menu.findViewById(R.id.btn_classic_remote).performClick();
            assertTrue(host.runUntil(5000, () -> remote.findViewById(R.id.remote_layout) != null));

            // the volume-up key (row 2, column 2) repeats while held: a short press sends it once
            View volumeUp = remote.findViewById(R.id.remote_layout).findViewWithTag(22);
            // DOWN and UP go out back to back with no looper time between them, which makes this a
            // short press. The key is the one tagged 22 in the classic layout.
            touch(volumeUp, MotionEvent.ACTION_DOWN);
            touch(volumeUp, MotionEvent.ACTION_UP);

            // Volume is polled from the player until it reaches the base plus one, for example 20
            // becoming 21.
            assertTrue("player volume not raised", host.runUntil(5000, () -> playerVolume() == before + 1));
            assertTrue("app volume did not follow", host.runUntil(5000,
                    () -> DataManager.nowplayingInfo.getVolume() == before + 1));
            // The extra 1.7 s gives a held-key repeat time to reach the player; the volume must
            // still be only one above the base.
            host.run(1700);
            assertEquals("the key was sent more than once", before + 1, playerVolume());
        }
    }

    /** Text typed in the touch remote's keyboard dialog goes to the player. */
    @Test
    public void typedTextReachesThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);
            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_REMOTE).performClick();
            RemoteActivity remote = RemoteActivity.getInstance();
            assertTrue(host.runUntil(5000, () -> remote.findViewById(R.id.touch_keyboard) != null));

            remote.findViewById(R.id.touch_keyboard).performClick();
            // The cast assumes the keyboard tap left an MCDialogClass as the latest dialog.
            MCDialogClass keyboard = (MCDialogClass) ShadowDialog.getLatestDialog();
            keyboard.getInputView().setText("Hello player");
            keyboard.findViewById(R.id.dialog_right_btn).performClick();
            // The player's log file is reread on each poll until it holds the quoted text.
            assertTrue("text not kept by the player", host.runUntil(5000, () -> {
                try {
                    return new String(Files.readAllBytes(player.log.toPath()), StandardCharsets.UTF_8)
                            .contains("text typed: \"Hello player\"");
                } catch (IOException e) {
                    // A failed read is rethrown unchecked from inside the condition.
                    throw new UncheckedIOException(e);
                }
            }));
        }
    }

    /**
     * Sends one event of the given action at the view's centre, with the down time and event time
     * both set to now and no meta state; the event is recycled after dispatch.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Reads curr_volume from the player's /getvolume answer. Any failure becomes an
     * AssertionError, so callers and conditions need not handle checked exceptions.
     */
    private static int playerVolume() {
        try {
            return PlayerProcess.ask("/getvolume").getInt("curr_volume");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
