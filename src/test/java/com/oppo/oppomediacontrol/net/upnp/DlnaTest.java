/*
 * Starts a media server with one folder of two songs before each test, points discovery at its
 * description URL, and waits until ControlProxy lists it by friendly name. One test browses the
 * root and then the folder's children through DMCBrowse. The other browses an object the server
 * lacks, then stops the server and expects it to leave the list. The Browse callback collects each
 * answer while AppHost turns the main looper. tearDown ends the search, clears the property and
 * closes the server, in that order.
 */
package com.oppo.oppomediacontrol.net.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.MiniDlna;
import com.oppo.oppomediacontrol.net.dmc.action.DMCBrowse;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app against a real media server: Debian's minidlna, on loopback only, serving a folder the
 * test makes. DlnaService finds it through dlna.device.urls, ControlProxy lists it, and DMCBrowse
 * with ParseUtil reads its folders as the network browser does.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {
    private static final int PORT = 8201;
    private static final String NAME = "DlnaTest Library";

    private MiniDlna server;
    private AppHost host;
    private ControlProxy proxy;

    @Before
    public void setUp() throws Exception {
        server = new MiniDlna(PORT, NAME, "Album", 0.1, "Alpha Song.wav", "Beta Song.wav");
        // Set before startSearch so discovery can use it; cleared in tearDown so later tests do
        // not inherit it.
        System.setProperty("dlna.device.urls", "http://127.0.0.1:" + PORT + "/rootDesc.xml");
        host = new AppHost();
        proxy = ControlProxy.getInstance(host.app);
        proxy.startSearch();
        // Allows up to ten seconds of looper time for the server's description to be fetched and
        // listed.
        assertTrue("minidlna not listed", host.runUntil(10000, () -> listed() != null));
    }

    @After
    public void tearDown() throws Exception {
        // setUp can fail before proxy or server exist, so each teardown step checks for null.
        if (proxy != null) {
            proxy.exitSearch();
            // Gives the main looper a moment to handle the end of the search before the server
            // goes away.
            host.run(100);
        }
        System.clearProperty("dlna.device.urls");
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void findsServerAndBrowsesItsFolder() throws Exception {
        proxy.setDMSClickedDevice(listed());

        Browse root = new Browse();
        DMCBrowse.syncGetDirectory(host.app, root);
        root.await();
        assertTrue(root.success);
        // The root holds only the test's folder, seen as one container titled Album.
        assertEquals(1, root.list.size());
        RemoteDlnaMediaItem album = root.list.get(0);
        assertEquals("Album", album.getTitle());
        assertTrue(UpnpUtil.isContainer(album));

        Browse folder = new Browse();
        // Asks for the folder's children by its object id, starting at index 0 with a count of 50,
        // well above the two files.
        DMCBrowse.syncGetItems(host.app, album.getObjectId(), true, 0, 50, folder);
        folder.await();
        assertTrue(folder.success);
        List<String> titles = new ArrayList<>();
        for (RemoteDlnaMediaItem item : folder.list) {
            titles.add(item.getTitle());
            assertTrue(UpnpUtil.isAudioItem(item));
            // Titles come without the extension, which the item reports on its own; play URLs
            // point back to the server's port on loopback.
            assertEquals(".wav", item.getExtention());
            assertTrue(item.getPlayUrl(), item.getPlayUrl().startsWith("http://127.0.0.1:" + PORT + "/"));
        }
        assertEquals(List.of("Alpha Song", "Beta Song"), titles);
    }

    @Test
    public void missingObjectFailsAndStoppedServerIsDropped() throws Exception {
        // A metadata browse, as playback does for an item, of an object the server does not have.
        proxy.setDMSSelectedDevice(listed());
        Browse missing = new Browse();
        // The object id is not on the server, so the failure must come back through the same
        // callback with success false.
        DMCBrowse.syncGetItems(host.app, "64$99", false, 0, 0, missing);
        missing.await();
        assertFalse(missing.success);
        // 701 is the UPnP ContentDirectory error for an object the server does not have.
        assertEquals(701, missing.err.getCode());

        server.close();
        // Searches again after the server stops; within ten seconds the proxy must no longer list
        // it.
        proxy.startSearch();
        assertTrue("stopped server still listed", host.runUntil(10000, () -> listed() == null));
    }

    private Device listed() {
        for (Device d : proxy.getDMSDeviceList()) {
            if (NAME.equals(d.getFriendlyName())) {
                return d;
            }
        }
        return null;
    }

    /** Waits for DMCBrowse's callback while the main looper runs. */
    private class Browse implements DMCBrowse.BrowseItemRequestCallback {
        /**
         * volatile because the callback and the polling condition may run on different threads;
         * the other fields are written before done, so a reader that sees done also sees them.
         */
        volatile boolean done;
        boolean success;
        UPnPStatus err;
        List<RemoteDlnaMediaItem> list;

        @Override
        public void onGetItems(boolean success, UPnPStatus err, List<RemoteDlnaMediaItem> list, Device device) {
            this.success = success;
            this.err = err;
            this.list = list;
            done = true;
        }

        void await() throws Exception {
            assertTrue("no browse answer", host.runUntil(10000, () -> done));
            // A status is expected on success as well as on failure.
            assertNotNull(err);
        }
    }
}
