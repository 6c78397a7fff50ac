package com.oppo.oppomediacontrol.view.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Play next from a song's menu: the song goes after the one that plays in the player's queue (the
 * queue the app edits is the one the player plays), and the now-playing page's next button (NXT)
 * plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayNextTest {

    @Test
    public void songQueuedNextIsPlayedByNextKey() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            for (String song : new String[] {"Blue Song.wav", "Green Song.wav", "Red Song.wav"}) {
                AppHost.wav(new File(player.mediaDir, song), 20);
            }
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > USB > the drive > Green Song
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_USB);
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> AppHost.rowView(AppHost.folder("/mnt/sda1"), 2) != null));
            AppHost.rowView(AppHost.folder("/mnt/sda1"), "Green Song.wav").performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> "/mnt/sda1/Green Song.wav".equals(np.getFilePath())));
            // the app hands the player the queue once the song has played for a while
            assertTrue("queue not on the player", host.runUntil(5000, () -> PlayerProcess.queueSize() == 3));

            // Blue Song's menu > Play next
            AppHost.rowView(AppHost.folder("/mnt/sda1"), "Blue Song.wav").findViewById(R.id.option).performClick();
            shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_music_play_next).performClick();
            // it waits in the app's send queue behind the queue's sender (PlaylistSyncSendThread)
            assertTrue("not queued on the player", host.runUntil(10000, () -> PlayerProcess.queueSize() == 4));

            // the next button of the now-playing page
            NowplayingManager.getInstance().getMusicFragment().getView().findViewById(R.id.nowplaying_btn_next).performClick();
            assertTrue("queued song not played next", host.runUntil(10000, () -> "/mnt/sda1/Blue Song.wav".equals(np.getFilePath())));
            assertEquals(3, PlayerProcess.ask("/getmusicplayinfo").getJSONObject("playinfo").getInt("cur_idx"));
        }
    }
}
