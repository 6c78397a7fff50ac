package com.oppo.oppomediacontrol.view.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Discs in the player's tray as the app shows them. An audio CD: the browser lists the disc,
 * opening it lists its tracks, a track tapped there plays on the player and shows as now playing,
 * and the disc ejected leaves the browser. A DVD: tapped in the browser it plays on the player,
 * and tapped again while it plays the app fetches its cover. A data disc: its folders are listed
 * and a song tapped there plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscPlayTest {

    @Test
    public void trackTappedOnTheCdPlaysAndEjectRemovesTheDisc() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            player.discDir.mkdirs();
            AppHost.wav(new File(player.discDir, "01 Morning.wav"), 20);
            AppHost.wav(new File(player.discDir, "02 Evening.wav"), 30);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music): the disc comes first
            assertTrue("disc not listed", host.runUntil(10000, () -> discRow(AppHost.sources(BrowserView.VIEW_MUSIC)) == 0));
            assertEquals(DiscManager.DISC_TYPE_CDDA, DiscManager.getDiscType());
            assertEquals("disc", AppHost.sources(BrowserView.VIEW_MUSIC).getmItemList().get(0).get("name"));
            ListView sourceList = AppHost.sources(BrowserView.VIEW_MUSIC).findViewById(R.id.fragment_list_content);
            sourceList.performItemClick(sourceList, 0, 0);

            // the disc's track list
            assertTrue("tracks not listed", host.runUntil(10000, () -> titles().size() == 2));
            assertEquals("[01 Morning, 02 Evening]", titles().toString());

            assertTrue(host.runUntil(5000, () -> AppHost.rowView(CDFileBrowserFragment.getInstatnce(), 1) != null));
            AppHost.rowView(CDFileBrowserFragment.getInstatnce(), 1).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("track not playing", host.runUntil(10000, () -> np.isDiscPlaying()
                    && "2".equals(np.getTrackId()) && np.getPlayStatus() == 0 && np.getTotalTimeInt() == 30));
            assertEquals("02 Evening", np.getTrackTitle());

            // the tray opened: its track list closes (the source lists come back), the disc stops
            // and leaves the browser
            HttpClientRequest.OHttpClientRequestSendremotekey(null, "EJT");
            assertTrue(host.runUntil(10000, () -> !(BrowserActivity.getInstance().peekStackItem()
                    instanceof CDFileBrowserFragment)));
            assertTrue("disc still listed", host.runUntil(10000, () -> DiscManager.getDisc() == null
                    && discRow(AppHost.sources(BrowserView.VIEW_MUSIC)) < 0 && !np.isDiscPlaying()));
        }
    }

    @Test
    public void dvdTappedInTheBrowserPlaysOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            // 60 MB of video, two minutes at the player's guessed bit rate, and the disc's cover
            new File(player.discDir, "VIDEO_TS").mkdirs();
            try (RandomAccessFile vob = new RandomAccessFile(new File(player.discDir, "VIDEO_TS/VTS_01_1.VOB"), "rw")) {
                vob.setLength(60_000_000);
            }
            byte[] cover = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9};
            Files.write(new File(player.discDir, "cover.jpg").toPath(), cover);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (movie): the disc plays when tapped, and the player reports it playing
            assertTrue("disc not listed", host.runUntil(10000, () -> discRow(AppHost.sources(BrowserView.VIEW_MOVIE)) == 0));
            assertEquals(DiscManager.DISC_TYPE_DVDVID, DiscManager.getDiscType());
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MOVIE), BrowserView.DEVICE_DISC);
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("disc not playing", host.runUntil(10000, () -> np.isVideoPlaying() && np.isDiscPlaying()
                    && "disc".equals(np.getFileName()) && np.getPlayStatus() == 0 && np.getTotalTimeInt() == 120));

            // tapped again while it plays: the app fetches the disc's cover
            File saved = new File(Environment.getExternalStorageDirectory(),
                    "oppomediacontrol/cover/cover_" + HttpClientRequest.Getdvdbdgncover);
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MOVIE), BrowserView.DEVICE_DISC);
            assertTrue("cover not fetched", host.runUntil(5000, () -> saved.length() == cover.length));
        }
    }

    @Test
    public void songTappedOnADataDiscPlays() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            new File(player.discDir, "Jazz").mkdirs();
            AppHost.wav(new File(player.discDir, "Jazz/Blue Song.wav"), 20);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > the disc > Jazz
            assertTrue("disc not listed", host.runUntil(10000, () -> discRow(AppHost.sources(BrowserView.VIEW_MUSIC)) == 0));
            assertEquals(DiscManager.DISC_TYPE_DATA, DiscManager.getDiscType());
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_DISC);
            assertTrue("disc's folders not listed", host.runUntil(10000, () -> "[Jazz]".equals(folderTitles("/mnt/cdrom"))));
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(AppHost.folder("/mnt/cdrom"), 0) != null));
            AppHost.rowView(AppHost.folder("/mnt/cdrom"), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> "[Blue Song.wav]".equals(folderTitles("/mnt/cdrom/Jazz"))));

            // the song tapped plays on the player
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(AppHost.folder("/mnt/cdrom/Jazz"), 0) != null));
            AppHost.rowView(AppHost.folder("/mnt/cdrom/Jazz"), 0).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/cdrom/Jazz/Blue Song.wav".equals(np.getFilePath()) && np.getPlayStatus() == 0));
            assertEquals(20, np.getTotalTimeInt());
            // the player names the song as the app's list does
            assertEquals("/mnt/cdrom/Jazz/Blue Song.wav", np.getItem().getId());
        }
    }

    /** The position of the disc's row in a source list, -1 if none. */
    private static int discRow(BrowserView sources) {
        List<Map<String, Object>> rows = sources.getmItemList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (Integer.valueOf(BrowserView.DEVICE_DISC).equals(rows.get(i).get("deviceType"))) {
                return i;
            }
        }
        return -1;
    }

    /** Titles of the rows the disc's track list shows. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        CDFileBrowserFragment cd = CDFileBrowserFragment.getInstatnce();
        if (cd != null && cd.getAdapter() != null) {
            for (Object row : cd.getAdapter().getData()) {
                titles.add(((GeneralListData) row).getTitle());
            }
        }
        return titles;
    }

    /** Titles of the rows the folder browser showing path shows. */
    private static String folderTitles(String path) {
        List<String> titles = new ArrayList<>();
        DeviceFolderBrowserFragment folder = AppHost.folder(path);
        if (folder != null) {
            for (Object row : folder.getAdapter().getData()) {
                titles.add(((GeneralListData) row).getTitle());
            }
        }
        return titles.toString();
    }
}
