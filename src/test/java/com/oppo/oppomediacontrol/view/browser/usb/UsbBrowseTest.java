package com.oppo.oppomediacontrol.view.browser.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The player's USB drive as the app shows it: its library database reaches the drive's song list,
 * Browser > USB > the drive lists the folder's music, and a song tapped there plays on the player
 * and shows as now playing.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbBrowseTest {

    @Test
    public void songTappedInTheUsbFolderPlaysOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            wav(new File(player.mediaDir, "Red Song.wav"), 30);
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
            BrowserView sources = musicSources();
            ListView sourceList = sources.findViewById(R.id.fragment_list_content);
            for (int i = 0; i < sources.getmItemList().size(); i++) {
                if (Integer.valueOf(4).equals(sources.getmItemList().get(i).get("deviceType"))) {
                    sourceList.performItemClick(sourceList, i, i);
                }
            }
            assertTrue(host.runUntil(5000, () -> rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            rowView(UsbDeviceListFragment.getInstance(), 0).performClick();

            // the folder shows its sub-folder and songs; the picture is not music
            assertTrue("folder not listed", host.runUntil(10000, () -> titles().size() == 3));
            assertEquals("[Live, Blue Song.wav, Red Song.wav]", titles().toString());

            DeviceFolderBrowserFragment folder = DeviceFolderBrowserFragment.getInstances("/mnt/sda1").get(0);
            SyncMediaItem red = (SyncMediaItem) ((GeneralListData) folder.getAdapter().getData().get(2)).getObj();
            assertTrue(host.runUntil(5000, () -> rowView(folder, 2) != null));
            rowView(folder, 2).performClick();

            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/sda1/Red Song.wav".equals(np.getFilePath()) && np.getPlayStatus() == 0));
            assertEquals("Red Song", np.getFileName());
            assertEquals(30, np.getTotalTimeInt());
            // the player names the song as the app's list does, so a second tap does not restart it
            assertEquals(red.getId(), np.getItem().getId());
        }
    }

    /** A WAV file of silence, seconds long. */
    private static void wav(File file, int seconds) throws Exception {
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        byte[] pcm = new byte[8000 * seconds];
        java.util.Arrays.fill(pcm, (byte) 0x80);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length),
                AudioFileFormat.Type.WAVE, file);
    }

    /** The music page of the browser's source list. */
    private static BrowserView musicSources() {
        List<View> views = new ArrayList<>();
        collect(BrowserActivity.getInstance().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof BrowserView && ((BrowserView) v).getViewType() == BrowserView.VIEW_MUSIC) {
                return (BrowserView) v;
            }
        }
        throw new AssertionError("no music source list");
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Titles of the rows the drive's root folder shows. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        List<DeviceFolderBrowserFragment> folders = DeviceFolderBrowserFragment.getInstances("/mnt/sda1");
        if (folders != null && !folders.isEmpty()) {
            for (Object row : folders.get(0).getAdapter().getData()) {
                titles.add(((GeneralListData) row).getTitle());
            }
        }
        return titles;
    }

    /** The laid-out view of a list's row (its tag is the row's position), or null. */
    private static View rowView(GeneralRecyclerViewFragment fragment, int position) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Integer.valueOf(position).equals(row.getTag()) && row.isShown()) {
                return row;
            }
        }
        return null;
    }
}
