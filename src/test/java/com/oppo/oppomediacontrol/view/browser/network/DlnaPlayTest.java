/*
 * Starts a player process and a minidlna server, points the app at the server's description
 * through the dlna.device.urls system property, then drives the browser by tapping rows. Every tap
 * is followed by host.runUntil polling, because listings and playback arrive asynchronously and a
 * tap on a row that isn't laid out yet would fail. top() reads the browser's fragment stack, so
 * each test can tell whether a new server folder has been pushed. Both tests clear the property in
 * finally, because a system property outlives the test in the same JVM.
 */
package com.oppo.oppomediacontrol.view.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.MiniDlna;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A media server's songs played on the player: Browser > Network lists minidlna, its empty folder
 * shows the no-content page, and a song tapped in its album folder is handed to the player
 * (dmsNewTracks), which fetches and plays it with the folder's songs as its queue. A folder opened
 * after the server stopped ends its loading when the browse fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaPlayTest {
    /**
     * Both tests bind their MiniDlna to this port; try-with-resources closes it at the end of each
     * test, which frees the port for the other one.
     */
    private static final int DMS_PORT = 8204;

    @Test
    public void songTappedInAServerFolderPlaysOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room");
             MiniDlna dms = new MiniDlna(DMS_PORT, "Song Shelf", "Album", 20, "Alpha Song.wav", "Beta Song.wav", "Empty/")) {
            // Set before the AppHost is built, so the URL of the fake server on DMS_PORT is
            // already in place when the app starts.
            System.setProperty("dlna.device.urls", "http://127.0.0.1:" + DMS_PORT + "/rootDesc.xml");
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            // Exactly one server is expected, since the property names only one description URL.
            assertTrue("server not found", host.runUntil(10000, () -> ControlProxy.getInstance(host.app)
                    .getDMSDeviceList().size() == 1));

            // Browser (music) > Network > Song Shelf > Album > Empty: nothing to show
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_SHARE);
            assertTrue("server not listed", host.runUntil(10000,
                    () -> AppHost.rowView(NetworkDeviceBrowserFragment.getInstance(), "Song Shelf") != null));
            AppHost.rowView(NetworkDeviceBrowserFragment.getInstance(), "Song Shelf").performClick();
            assertTrue("server root not listed", host.runUntil(10000, () -> AppHost.rowView(top(), "Album") != null));
            AppHost.rowView(top(), "Album").performClick();
            // Server titles drop the ".wav" that the file names carry. The wait covers both a song
            // and the Empty folder, so the listing has fully arrived before any tap.
            assertTrue("album not listed", host.runUntil(10000, () -> AppHost.rowView(top(), "Beta Song") != null
                    && AppHost.rowView(top(), "Empty") != null));
            // Kept so the checks below can tell the album's fragment from the one pushed over it.
            NetworkDMSFileBrowserFragment album = top();
            AppHost.rowView(album, "Empty").performClick();
            // top() != album proves a new folder fragment was pushed; its view is checked for null
            // because the fragment can be on the stack before its view exists.
            assertTrue("empty folder not shown as empty", host.runUntil(10000, () -> top() != null && top() != album
                    && top().getView() != null && top().getView().findViewById(R.id.no_content_stub_view).isShown()));

            // back in the album, Beta Song tapped plays on the player
            BrowserActivity.getInstance().onBackPressed();
            // After back, the album must be on top again and its row laid out again before it can
            // be tapped.
            assertTrue(host.runUntil(5000, () -> top() == album && AppHost.rowView(album, "Beta Song") != null));
            // The wait above guarantees a "Beta Song" row, so the loop finds the item and song is
            // set.
            SyncMediaItem song = null;
            for (Object row : album.getAdapter().getData()) {
                if ("Beta Song".equals(((GeneralListData) row).getTitle())) {
                    song = (SyncMediaItem) ((GeneralListData) row).getObj();
                }
            }
            // Read before the tap: the player plays the server's URL, not a local path, so this
            // URL is what both the app and the player must report.
            String url = song.getPlayUrl();
            AppHost.rowView(album, "Beta Song").performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && np.getPlayStatus() == 0 && url.equals(np.getFilePath())));
            assertEquals("Beta Song", np.getFileName());
            assertEquals(20, np.getTotalTimeInt());
            JSONObject info = PlayerProcess.ask("/getmusicplayinfo").getJSONObject("playinfo");
            assertEquals(url, info.getString("file_path"));
            // The queue holds the folder's two songs, with Alpha Song first. Beta Song is
            // therefore index 2 of 2: the index counts from 1, and the Empty folder is not queued.
            assertEquals(2, info.getInt("cur_idx"));
            assertEquals(2, info.getInt("total_cnt"));
        } finally {
            // Runs even when an assertion fails, so no later test inherits the server URL.
            System.clearProperty("dlna.device.urls");
        }
    }

    @Test
    public void folderOfAServerThatStoppedEndsLoading() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room");
             MiniDlna dms = new MiniDlna(DMS_PORT, "Song Shelf", "Album", 20, "Alpha Song.wav")) {
            System.setProperty("dlna.device.urls", "http://127.0.0.1:" + DMS_PORT + "/rootDesc.xml");
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_SHARE);
            assertTrue("server not listed", host.runUntil(10000,
                    () -> AppHost.rowView(NetworkDeviceBrowserFragment.getInstance(), "Song Shelf") != null));
            AppHost.rowView(NetworkDeviceBrowserFragment.getInstance(), "Song Shelf").performClick();
            assertTrue("server root not listed", host.runUntil(10000, () -> AppHost.rowView(top(), "Album") != null));
            NetworkDMSFileBrowserFragment root = top();

            // the server stops; its Album folder, opened, fails to list and stops loading
            dms.close();
            // The tap comes after the server closed, so the browse request for Album fails.
            AppHost.rowView(root, "Album").performClick();
            // A fragment is still pushed for the failed folder; the check waits for it to replace
            // root.
            assertTrue("album not opened", host.runUntil(5000, () -> top() != null && top() != root));
            NetworkDMSFileBrowserFragment album = top();
            // Both signals must end: the fragment's own loading flag and the activity's progress
            // bar.
            assertTrue("still loading", host.runUntil(5000, () -> album.isLoadingDone()
                    && BrowserActivity.getInstance().getProgressBar().getVisibility() == View.GONE));
        } finally {
            System.clearProperty("dlna.device.urls");
        }
    }

    /** The server folder on top of the browser, or null. */
    private static NetworkDMSFileBrowserFragment top() {
        Object top = BrowserActivity.getInstance().peekStackItem();
        // peekStackItem returns Object; instanceof also yields null for an empty stack.
        return top instanceof NetworkDMSFileBrowserFragment ? (NetworkDMSFileBrowserFragment) top : null;
    }
}
