package com.oppo.oppomediacontrol.view.browser.network;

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
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * An audio CD in the player's tray as the app shows it: the browser lists the disc, opening it
 * lists its tracks, a track tapped there plays on the player and shows as now playing, and the
 * disc ejected leaves the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscPlayTest {

    @Test
    public void trackTappedOnTheCdPlaysAndEjectRemovesTheDisc() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            player.discDir.mkdirs();
            wav(new File(player.discDir, "01 Morning.wav"), 20);
            wav(new File(player.discDir, "02 Evening.wav"), 30);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music): the disc comes first
            assertTrue("disc not listed", host.runUntil(10000, () -> discRow(musicSources()) == 0));
            assertEquals(DiscManager.DISC_TYPE_CDDA, DiscManager.getDiscType());
            assertEquals("disc", musicSources().getmItemList().get(0).get("name"));
            ListView sourceList = musicSources().findViewById(R.id.fragment_list_content);
            sourceList.performItemClick(sourceList, 0, 0);

            // the disc's track list
            assertTrue("tracks not listed", host.runUntil(10000, () -> titles().size() == 2));
            assertEquals("[01 Morning, 02 Evening]", titles().toString());

            assertTrue(host.runUntil(5000, () -> rowView(1) != null));
            rowView(1).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("track not playing", host.runUntil(10000, () -> np.isDiscPlaying()
                    && "2".equals(np.getTrackId()) && np.getPlayStatus() == 0 && np.getTotalTimeInt() == 30));
            assertEquals("02 Evening", np.getTrackTitle());

            // the tray opened: the disc stops and leaves the browser, its track list closes
            HttpClientRequest.OHttpClientRequestSendremotekey(null, "EJT");
            assertTrue("disc still listed", host.runUntil(10000, () -> DiscManager.getDisc() == null
                    && discRow(musicSources()) < 0 && !np.isDiscPlaying()));
            assertTrue(host.runUntil(5000, () -> !(BrowserActivity.getInstance().peekStackItem()
                    instanceof CDFileBrowserFragment)));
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

    /** The laid-out view of the track list's row (its tag is the row's position), or null. */
    private static View rowView(int position) {
        CDFileBrowserFragment cd = CDFileBrowserFragment.getInstatnce();
        if (cd == null || cd.getView() == null) {
            return null;
        }
        RecyclerView list = cd.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Integer.valueOf(position).equals(row.getTag()) && row.isShown()) {
                return row;
            }
        }
        return null;
    }
}
