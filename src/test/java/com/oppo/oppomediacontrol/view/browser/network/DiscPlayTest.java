package com.oppo.oppomediacontrol.view.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

            // the tray opened: the disc stops and leaves the browser, its track list closes
            HttpClientRequest.OHttpClientRequestSendremotekey(null, "EJT");
            assertTrue("disc still listed", host.runUntil(10000, () -> DiscManager.getDisc() == null
                    && discRow(AppHost.sources(BrowserView.VIEW_MUSIC)) < 0 && !np.isDiscPlaying()));
            assertTrue(host.runUntil(5000, () -> !(BrowserActivity.getInstance().peekStackItem()
                    instanceof CDFileBrowserFragment)));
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
}
