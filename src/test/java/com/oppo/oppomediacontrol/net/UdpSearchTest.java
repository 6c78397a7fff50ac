/*
 * Binds a loopback UDP socket on the broadcast port and lets a background thread answer the app's
 * single search packet with three player reports. It then checks what the app keeps in
 * DataManager.mPlayerList. The socket is bound before the search is sent, so the packet is queued
 * even if the thread has not yet reached receive.
 */
package com.oppo.oppomediacontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** The search's replies reach DataManager.parsePlayer: only UDP-203/205 players, each IP once. */
@RunWith(RobolectricTestRunner.class)
public class UdpSearchTest {

    @Test
    public void searchKeepsEachSupportedPlayerOnce() throws Exception {
        int port = Integer.getInteger("oppo.udp.broadcast.port");
        try (DatagramSocket players = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"))) {
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket search = new DatagramPacket(new byte[256], 256);
                    // Blocks until the app's search arrives; the packet's source address is where
                    // every reply is sent, as a player would answer it.
                    players.receive(search);
                    // One unsupported model, then a supported one sent twice, so one run covers
                    // both the type filter and the per-IP dedupe.
                    for (String report : new String[] {
                            "BDP-103_Old\nREPORT ADDRESS TO OREMOTE:\n127.0.0.5:436\0",
                            "UDP-205_Kitchen\nREPORT ADDRESS TO OREMOTE:\n127.0.0.6:436\0",
                            "UDP-205_Kitchen\nREPORT ADDRESS TO OREMOTE:\n127.0.0.6:436\0"}) {
                        byte[] b = report.getBytes(StandardCharsets.UTF_8);
                        players.send(new DatagramPacket(b, b.length, search.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // the test's assertions report a missing answer
                }
            });
            answer.start();
            AppHost host = new AppHost();
            // mPlayerList is static, so it is cleared to drop entries left by earlier tests in the
            // same JVM.
            DataManager.mPlayerList.clear();
            PlayerManager.sendUdpBroadcast();
            assertTrue(host.runUntil(5000, () -> !DataManager.mPlayerList.isEmpty()));
            // Runs one more second after the first entry so the later replies, including the
            // duplicate, are handled before the size is checked.
            host.run(1000);
            assertEquals(1, DataManager.mPlayerList.size());
            assertEquals("UDP-205", DataManager.mPlayerList.get(0).getType());
            assertEquals("Kitchen", DataManager.mPlayerList.get(0).getName());
            // The IP is kept without the :436 that follows it in the report.
            assertEquals("127.0.0.6", DataManager.mPlayerList.get(0).getstrIp());
            // Joins the thread before try-with-resources closes the socket it sends on.
            answer.join();
        }
    }
}
