package com.oppo.oppomediacontrol.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetupMenuTest {

    /** The Setup tab shows the menu read from the database the player sends. */
    @Test
    public void setupTabShowsThePlayersMenu() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            openSetup(host);
        }
    }

    /** Parental Control opens behind the player's PIN: a wrong one is refused, the right one opens it. */
    @Test
    public void parentalControlOpensWithThePin() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            View root = openSetup(host);
            tapRow(host, root, "Device Setup");
            tapRow(host, root, "Parental Control");
            assertTrue(host.runUntil(5000, () -> AppHost.findText(root, "Enter the 4-digit PIN") != null));

            type("1234");
            assertNotNull(AppHost.findText(root, "Wrong PIN"));
            host.run(1500);
            assertNull(AppHost.findText(root, "Blu-ray Disc Rating"));

            type("0000");
            assertTrue(host.runUntil(5000, () -> AppHost.findText(root, "Blu-ray Disc Rating") != null));
        }
    }

    /** The sleep timer chosen in the menu runs on the player, from the length chosen. */
    @Test
    public void sleepTimerRunsOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            View root = openSetup(host);
            tapRow(host, root, "Device Setup");
            tapRow(host, root, "Sleep Timer");
            tapRow(host, root, "30 min");
            assertTrue(host.runUntil(5000, () -> ask("/getsleeptime").optInt("time_set") == 30 * 60));
            int left = ask("/getsleeptime").getInt("time_left");
            assertTrue(String.valueOf(left), left > 29 * 60 && left <= 30 * 60);
        }
    }

    /**
     * A subtitle language typed as its 4-digit code (two digits a letter: 1001 is "ja") is added
     * by the player, which sends its name back, and shows as the chosen language.
     */
    @Test
    public void otherSubtitleLanguageIsAddedByThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            View root = openSetup(host);
            tapRow(host, root, "Playback Setup");
            tapRow(host, root, "Subtitle Language");
            assertTrue(host.runUntil(5000, () -> AppHost.findText(root, "Enter the language's 4-digit code") != null));
            type("1001");
            assertTrue(host.runUntil(5000, () -> AppHost.findText(root, "Japanese") != null));
        }
    }

    /**
     * Firmware Upgrade: the player offers the newer firmware on its USB drive; Cancel drops the
     * offer, and on a second try OK installs it while a progress dialog shows.
     */
    @Test
    public void firmwareUpgradeFromTheUsbDrive() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            Files.createFile(new File(player.mediaDir, "UDP20X-99-1231.upg").toPath());
            AppHost host = new AppHost();
            View root = openSetup(host);
            tapRow(host, root, "Device Setup");
            tapRow(host, root, "Firmware Upgrade");
            assertTrue("no upgrade offer", host.runUntil(5000, () -> upgradeButton(R.id.dialog_left_btn) != null));
            upgradeButton(R.id.dialog_left_btn).performClick();
            assertTrue(host.runUntil(5000, () -> !ask("/upginfo").has("upginfo")));

            tapRow(host, root, "Firmware Upgrade");
            assertTrue("no second offer", host.runUntil(5000, () -> upgradeButton(R.id.dialog_right_btn) != null));
            upgradeButton(R.id.dialog_right_btn).performClick();
            assertTrue("no progress", host.runUntil(5000, () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.psm_progress_bar) != null));
            assertTrue(host.runUntil(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
            assertEquals("UDP20X-99-1231", ask("/getmainfirmwareversion").getString("bbkver"));
        }
    }

    /** Reaches home and opens the Setup tab; returns the screen's root once the menu shows. */
    private static View openSetup(AppHost host) throws Exception {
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
        return root;
    }

    /** Taps the menu row of the given name once it shows. */
    private static void tapRow(AppHost host, View root, String name) throws Exception {
        assertTrue(name, host.runUntil(5000, () -> AppHost.findText(root, name) != null));
        ((View) AppHost.findText(root, name).getParent()).performClick();
    }

    /** Types digits on the menu's keypad. */
    private static void type(String digits) {
        int[] keys = {R.drawable.btn_zero, R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_three,
                R.drawable.btn_four, R.drawable.btn_five, R.drawable.btn_six, R.drawable.btn_seven,
                R.drawable.btn_eight, R.drawable.btn_nine};
        for (char c : digits.toCharArray()) {
            View key = SetupActivity.getInstance().findViewById(keys[c - '0']);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
                key.dispatchTouchEvent(e);
                e.recycle();
            }
        }
    }

    /** A shown button of the upgrade dialog, or null. */
    private static View upgradeButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View button = d == null || !d.isShowing() ? null : d.findViewById(id);
        return button != null && button.isShown() ? button : null;
    }

    private static JSONObject ask(String path) {
        try {
            return PlayerProcess.ask(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
