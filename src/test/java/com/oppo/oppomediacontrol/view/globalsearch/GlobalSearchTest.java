/*
 * Starts a player whose drive holds two songs and a minidlna server holding two more, and points
 * the app's server lookup at it through a system property. The search runs only after the USB
 * library and the server are both known. It then goes through the browser's Search button, the
 * Songs tab and the search box, and checks the result blocks for a text that matches and one that
 * matches nothing. The helpers look the fragments up again on each call, because those appear some
 * time after the clicks. The property is cleared in finally, so it does not outlive the test.
 */
package com.oppo.oppomediacontrol.view.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.MiniDlna;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchSongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Global search from the browser's Search button: the Songs tab searches the player's USB library
 * (MyUsbSearchTask over the drive's database) and the media servers (GlobalSearchDlna, DMCSearch
 * against minidlna), and shows a block of matches for each; a text nothing matches shows the
 * no-result page.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    /**
     * The server is started on this port, and the device URL given to the app is built from it.
     */
    private static final int DMS_PORT = 8203;

    @Test
    public void songSearchShowsUsbAndServerBlocksOrNoResult() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room");
             MiniDlna dms = new MiniDlna(DMS_PORT, "Search Shelf", "", 1, "Blue Sky.wav", "Green Field.wav")) {
            AppHost.wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            AppHost.wav(new File(player.mediaDir, "Red Song.wav"), 20);
            // Set before AppHost is created, so it is in place when the app starts.
            System.setProperty("dlna.device.urls", "http://127.0.0.1:" + DMS_PORT + "/rootDesc.xml");
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            assertTrue("usb library not read", host.runUntil(10000, () -> {
                UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
                return usb != null && usb.getSongList() != null && usb.getSongList().size() == 2;
            }));
            // Exactly one media server is expected: the minidlna one.
            assertTrue("server not found", host.runUntil(10000, () -> ControlProxy.getInstance(host.app)
                    .getDMSDeviceList().size() == 1));

            // Search > Songs, and the text typed into the search box
            BrowserActivity browser = BrowserActivity.getInstance();
            browser.getSearchButton().performClick();
            assertTrue(host.runUntil(5000, () -> shown(R.id.tab_song) != null));
            shown(R.id.tab_song).performClick();
            // Text is typed only once the Songs page has a view to show results in.
            assertTrue(host.runUntil(5000, () -> songs() != null && songs().getView() != null));
            browser.getSearchEditText().setText("blue");

            // one block for the player's drive and one for the server, each with its match
            assertTrue("results not shown", host.runUntil(15000, () -> AppHost.findText(blocks(), "Blue Song") != null
                    && AppHost.findText(blocks(), "Blue Sky") != null));
            // One block per source. The server's block carries its name, "Search Shelf", and the
            // non-matching songs appear in neither.
            assertEquals(2, blocks().getChildCount());
            assertNotNull(AppHost.findText(blocks(), "Search Shelf"));
            assertNull(AppHost.findText(blocks(), "Red Song"));
            assertNull(AppHost.findText(blocks(), "Green Field"));
            assertEquals(View.GONE, songs().getView().findViewById(R.id.no_content_stub_view).getVisibility());

            // "purple" is in no song name on either source, so the blocks empty and the no-content
            // view is shown.
            browser.getSearchEditText().setText("purple");
            assertTrue("no-result page not shown", host.runUntil(15000, () ->
                    songs().getView().findViewById(R.id.no_content_stub_view).isShown()));
            assertEquals(0, blocks().getChildCount());
        } finally {
            // Runs even when an assertion fails, so the server URL does not leak into later tests.
            System.clearProperty("dlna.device.urls");
        }
    }

    /** A shown view of the search screen, or null. */
    private static View shown(int id) {
        GlobalSearchFragment search = GlobalSearchFragment.getInstance();
        View v = search == null || search.getView() == null ? null : search.getView().findViewById(id);
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // view that exists but is hidden gives null.
        return v != null && v.isShown() ? v : null;
    }

    /** The Songs tab's result page, or null. */
    private static GlobalSearchSongFragment songs() {
        GlobalSearchFragment search = GlobalSearchFragment.getInstance();
        if (search == null) {
            return null;
        }
        // Returns the first GlobalSearchSongFragment among the search screen's child fragments, or
        // null when the tab has not been created.
        for (android.app.Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof GlobalSearchSongFragment) {
                return (GlobalSearchSongFragment) f;
            }
        }
        return null;
    }

    private static LinearLayout blocks() {
        // Assumes songs() and its view are non-null; it is only called after the wait for the
        // Songs page.
        return songs().getView().findViewById(R.id.result_linear_layout);
    }
}
