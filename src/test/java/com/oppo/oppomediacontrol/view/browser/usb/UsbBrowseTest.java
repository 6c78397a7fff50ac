package com.oppo.oppomediacontrol.view.browser.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's USB drive as the app shows it: its library database reaches the drive's song list,
 * Browser > USB > the drive lists the folder's music (a folder row with room for its name), and a
 * song tapped there plays on the player and shows as now playing.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbBrowseTest {

    @Test
    public void songTappedInTheUsbFolderPlaysOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost.wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            AppHost.wav(new File(player.mediaDir, "Red Song.wav"), 30);
            Files.write(new File(player.mediaDir, "Beach.jpg").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            new File(player.mediaDir, "Live").mkdir();
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // the library the player builds of the drive is downloaded and read
            assertTrue("usb library not read", host.runUntil(10000, () -> {
                UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
                return usb != null && usb.getSongList() != null && usb.getSongList().size() == 2;
            }));

            // Browser (music) > USB > the drive
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_USB);
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();

            // the folder shows its sub-folder and songs; the picture is not music
            assertTrue("folder not listed", host.runUntil(10000, () -> titles().size() == 3));
            assertEquals("[Live, Blue Song.wav, Red Song.wav]", titles().toString());

            DeviceFolderBrowserFragment folder = AppHost.folder("/mnt/sda1");
            // the folder row (enter arrow, no option button) has room for its name
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(folder, 0) != null));
            assertTrue("folder name not shown", AppHost.rowView(folder, 0).findViewById(R.id.title).getWidth() > 0);
            SyncMediaItem red = (SyncMediaItem) folder.getAdapter().getData().get(2).getObj();
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(folder, 2) != null));
            AppHost.rowView(folder, 2).performClick();

            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/sda1/Red Song.wav".equals(np.getFilePath()) && np.getPlayStatus() == 0));
            assertEquals("Red Song", np.getFileName());
            assertEquals(30, np.getTotalTimeInt());
            // the player names the song as the app's list does, so a second tap does not restart it
            assertEquals(red.getId(), np.getItem().getId());
        }
    }

    /** Titles of the rows the drive's root folder shows. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        DeviceFolderBrowserFragment folder = AppHost.folder("/mnt/sda1");
        if (folder != null) {
            for (Object row : folder.getAdapter().getData()) {
                titles.add(((GeneralListData) row).getTitle());
            }
        }
        return titles;
    }
}
