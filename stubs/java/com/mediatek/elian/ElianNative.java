// Stand-in for the Wi-Fi pairing (smart connection) library of the player's Wi-Fi chip. The real
// library encodes the network name, password and a custom field into Wi-Fi frames that a player
// in pairing mode listens for. This plain replacement sends the same fields as UDP text, over and
// over until stopped, to the address that the "elian.address" setting names (host:port, default
// 127.0.0.1:7625), where the player stand-in listens.
package com.mediatek.elian;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ElianNative {
    private static final long SEND_INTERVAL_MS = 500;
    private volatile Thread sender;

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        stopSmartConnection();
        return 0;
    }

    public int startSmartConnection(String ssid, String password, String custom) {
        return startSmartConnection(ssid, password, "", custom);
    }

    public int startSmartConnection(String ssid, String password, String securityMode, String custom) {
        stopSmartConnection();
        final byte[] data = ("ELIAN\n" + ssid + "\n" + password + "\n" + securityMode + "\n" + custom)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String[] address = System.getProperty("elian.address", "127.0.0.1:7625").split(":");
        final String host = address[0];
        final int port = Integer.parseInt(address[1]);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
                    while (sender == Thread.currentThread()) {
                        socket.send(packet);
                        Thread.sleep(SEND_INTERVAL_MS);
                    }
                } catch (Exception e) {
                    // stopped or no network: pairing simply ends
                }
            }
        }, "elian");
        sender = t;
        t.start();
        return 0;
    }

    public int stopSmartConnection() {
        Thread t = sender;
        sender = null;
        if (t != null) {
            t.interrupt();
        }
        return 0;
    }
}
