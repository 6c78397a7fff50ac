package com.oppo.oppomediacontrol.net.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.net.dmc.action.DMCBrowse;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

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
        server = new MiniDlna();
        System.setProperty("dlna.device.urls", "http://127.0.0.1:" + PORT + "/rootDesc.xml");
        host = new AppHost();
        proxy = ControlProxy.getInstance(host.app);
        proxy.startSearch();
        assertTrue("minidlna not listed", host.runUntil(10000, () -> listed() != null));
    }

    @After
    public void tearDown() throws Exception {
        if (proxy != null) {
            proxy.exitSearch();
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
        assertEquals(1, root.list.size());
        RemoteDlnaMediaItem album = root.list.get(0);
        assertEquals("Album", album.getTitle());
        assertTrue(UpnpUtil.isContainer(album));

        Browse folder = new Browse();
        DMCBrowse.syncGetItems(host.app, album.getObjectId(), true, 0, 50, folder);
        folder.await();
        assertTrue(folder.success);
        List<String> titles = new ArrayList<>();
        for (RemoteDlnaMediaItem item : folder.list) {
            titles.add(item.getTitle());
            assertTrue(UpnpUtil.isAudioItem(item));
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
        DMCBrowse.syncGetItems(host.app, "64$99", false, 0, 0, missing);
        missing.await();
        assertFalse(missing.success);
        assertEquals(701, missing.err.getCode());

        server.close();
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
            assertNotNull(err);
        }
    }

    /**
     * minidlna on 127.0.0.1 only, with its own port, database and a media folder holding Album/ with
     * two short WAV files; started in the foreground and stopped by close().
     */
    private static class MiniDlna implements AutoCloseable {
        private final File base;
        private final Process process;

        MiniDlna() throws Exception {
            base = Files.createTempDirectory("minidlna").toFile();
            File album = new File(base, "media/Album");
            album.mkdirs();
            writeWav(new File(album, "Alpha Song.wav"));
            writeWav(new File(album, "Beta Song.wav"));
            File conf = new File(base, "minidlna.conf");
            String text = "media_dir=A," + new File(base, "media") + "\n"
                    + "network_interface=lo\n"
                    + "port=" + PORT + "\n"
                    + "db_dir=" + base + "/db\n"
                    + "log_dir=" + base + "\n"
                    + "inotify=no\n"
                    + "friendly_name=" + NAME + "\n"
                    + "root_container=B\n";
            Files.write(conf.toPath(), text.getBytes(StandardCharsets.UTF_8));
            File log = new File(base, "minidlna.out");
            process = new ProcessBuilder("minidlnad", "-d", "-f", conf.getPath(),
                    "-P", new File(base, "minidlna.pid").getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
            long end = System.currentTimeMillis() + 15000;
            while (!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("Initial file scan completed")) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    process.destroy();
                    throw new IllegalStateException("minidlna did not finish its scan: " + log);
                }
                Thread.sleep(50);
            }
        }

        /** 0.1 s of 8 kHz mono 16-bit silence. */
        private static void writeWav(File file) throws Exception {
            int samples = 800;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
            try (FileOutputStream f = new FileOutputStream(file)) {
                f.write(bytes.toByteArray());
            }
        }

        @Override
        public void close() throws Exception {
            if (process.isAlive()) {
                process.destroy();
                if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly().waitFor();
                }
                try (Stream<Path> files = Files.walk(base.toPath())) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
    }
}
