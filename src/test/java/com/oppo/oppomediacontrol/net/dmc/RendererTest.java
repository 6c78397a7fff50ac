package com.oppo.oppomediacontrol.net.dmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.MiniDlna;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.control.sync.DmcActionCenter;
import com.oppo.oppomediacontrol.net.dmc.action.DMCBrowse;
import com.oppo.oppomediacontrol.net.dmc.action.DMCGetCurrentTransportActions;
import com.oppo.oppomediacontrol.net.dmc.action.DMCGetPositionInfo;
import com.oppo.oppomediacontrol.net.dmc.action.DMCPlay;
import com.oppo.oppomediacontrol.net.dmc.action.DMCSetAVTransportURI;
import com.oppo.oppomediacontrol.net.dmc.action.DMCSetVolume;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;

import org.cybergarage.upnp.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The player as the app's UPnP renderer: DlnaService finds the stand-in's MediaRenderer through
 * dlna.device.urls, the app picks it by the player's IP, and the DMC actions load a media
 * server's (minidlna's) song into it, play it, pause it and set the volume the player reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    private static final int DMS_PORT = 8202;
    private static final String PLAYER_IP = "127.0.0.1";

    @Test
    public void playsServerSongOnPlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player"); MiniDlna dms = new MiniDlna(DMS_PORT, "Shelf", "", 30, "Song.wav")) {
            System.setProperty("dlna.device.urls", "http://127.0.0.1:" + DMS_PORT + "/rootDesc.xml,"
                    + "http://" + PLAYER_IP + ":" + PlayerProcess.HTTP_PORT + "/dmr/description.xml");
            AppHost host = new AppHost();
            ControlProxy proxy = ControlProxy.getInstance(host.app);
            proxy.startSearch();
            assertTrue("devices not found", host.runUntil(10000,
                    () -> proxy.getDMRDeviceList().size() == 1 && proxy.getDMSDeviceList().size() == 1));
            assertTrue(DlnaIpHelper.selectDMRViaPlayerIp(PLAYER_IP, host.app));
            assertEquals("Den Player", proxy.getDMRSelectedDevice().getFriendlyName());

            // the server's song, browsed and selected as the network browser and DmcActionCenter do
            Device server = proxy.getDMSDeviceList().get(0);
            proxy.setDMSClickedDevice(server);
            proxy.setDMSSelectedDevice(server);
            List<RemoteDlnaMediaItem> items = answer(host, done ->
                    DMCBrowse.syncGetDirectory(host.app, (ok, err, list, device) -> done.accept(list)));
            RemoteDlnaMediaItem song = items.get(0);
            proxy.setDMSSelectedItem(song);

            // SetAVTransportURI, and Play once the renderer took it (DmcActionCenter.dlnaSetURIandPlay)
            assertTrue(answer(host, done -> DMCSetAVTransportURI.syncSetAVTransportURI(host.app, (ok, err) -> {
                if (ok) {
                    DMCPlay.syncPlay(host.app);
                }
                done.accept(ok);
            })));

            // the position moves on with time while it plays
            AtomicReference<DMCGetPositionInfo.PositionInfo> position = new AtomicReference<>();
            assertTrue("position did not move", host.runUntil(6000, () -> {
                position.set(answer(host, done ->
                        DMCGetPositionInfo.syncGetPositionInfo(host.app, (ok, err, info) -> done.accept(info))));
                return position.get().getRelTime().compareTo("0:00:02") >= 0;
            }));
            assertEquals(song.getPlayUrl(), position.get().getTrackURI());
            assertEquals("0:00:30", position.get().getTrackDuration());
            assertEquals("Pause,Stop,Seek,Previous", transportActions(host));

            DmcActionCenter.getInstance(host.app).dlnaPause();
            assertTrue("not paused", host.runUntil(5000, () -> transportActions(host).startsWith("Play,")));

            // the renderer's volume is the player's own, as /getvolume reports it to the app
            DMCSetVolume.syncSetVolume(host.app, "Master", 42);
            assertTrue("volume not set", host.runUntil(5000, () -> playerVolume() == 42));
        } finally {
            System.clearProperty("dlna.device.urls");
        }
    }

    /** Runs a DMC action and lets time pass until its callback hands over a result. */
    private static <T> T answer(AppHost host, Consumer<Consumer<T>> action) {
        AtomicReference<T> result = new AtomicReference<>();
        action.accept(result::set);
        try {
            assertTrue("no answer", host.runUntil(5000, () -> result.get() != null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return result.get();
    }

    private static String transportActions(AppHost host) {
        return answer(host, done ->
                DMCGetCurrentTransportActions.syncGetCurrentTransportActions(host.app, done::accept));
    }

    private static int playerVolume() {
        try {
            return PlayerProcess.ask("/getvolume").getInt("curr_volume");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
