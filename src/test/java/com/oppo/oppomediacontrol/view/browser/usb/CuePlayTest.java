/*
 * Writes a 30-second wav and a two-track cue sheet into the player's USB media folder. It then
 * walks Browser > USB > drive > Live.cue and taps the second track. Playback is checked on both
 * sides: in the app's NowplayingInfo and DataManager index, and in the index the player itself
 * reports. cue() finds the track list by peeking at the browser's fragment stack.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A cue sheet on the player's USB drive: tapped in its folder it lists its tracks (CueFragment),
 * and its second track tapped plays on the player (/playcuefile), which tells the app a cue sheet
 * plays, at that track.
 */
@RunWith(RobolectricTestRunner.class)
public class CuePlayTest {

    @Test
    public void cueTrackTappedPlaysOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost.wav(new File(player.mediaDir, "Live.wav"), 30);
            // INDEX values are minutes:seconds:frames. Track 01 starts at 0 s and track 02 at 10
            // s, so over the 30-second wav track 02 runs 20 s.
            Files.write(new File(player.mediaDir, "Live.cue").toPath(), ("PERFORMER \"Band\"\nTITLE \"Live\"\n"
                    + "FILE \"Live.wav\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Intro\"\n    INDEX 01 00:00:00\n"
                    + "  TRACK 02 AUDIO\n    TITLE \"Encore\"\n    INDEX 01 00:10:00\n").getBytes(StandardCharsets.UTF_8));
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > USB > the drive > Live.cue > 02 Encore
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_USB);
            // The single USB drive is row 0 of the device list.
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> AppHost.rowView(AppHost.folder("/mnt/sda1"), "Live.cue") != null));
            AppHost.rowView(AppHost.folder("/mnt/sda1"), "Live.cue").performClick();
            // Track rows are titled with the number and the cue TITLE ("02 Encore"); the
            // now-playing title below is the bare TITLE.
            assertTrue("cue tracks not listed", host.runUntil(10000, () -> AppHost.rowView(cue(), "02 Encore") != null));
            AppHost.rowView(cue(), "02 Encore").performClick();

            NowplayingInfo np = NowplayingInfo.getInstance();
            // The file path is the cue sheet itself, not Live.wav.
            assertTrue("cue track not playing", host.runUntil(10000, () -> np.isCuePlaying()
                    && "/mnt/sda1/Live.cue".equals(np.getFilePath()) && DataManager.cueplayingtrackindex == 2));
            // 30 s of audio minus the 10 s start of track 02 gives 20.
            assertEquals(20, np.getTotalTimeInt());
            assertEquals("Encore", np.getMusicTitle());
            // The player counts tracks from 1, matching TRACK 02 and the app's index of 2.
            assertEquals(2, PlayerProcess.ask("/getcueplayingtrackindex").getInt("cuePlayingTrackIndex"));
        }
    }

    /** The cue sheet's track list on top of the browser, or null. */
    private static CueFragment cue() {
        Object top = BrowserActivity.getInstance().peekStackItem();
        // Null when another fragment, or nothing, is on top.
        return top instanceof CueFragment ? (CueFragment) top : null;
    }
}
