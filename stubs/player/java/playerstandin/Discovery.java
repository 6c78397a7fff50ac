// Stand-in for the networked disc/media player (a device), written from the app's code: its UDP
// side. The search port answers "NOTIFY OREMOTE LOGIN" (UdpBroadcast.send) and the direct port
// "oppoConnectPlayerByIPDirect" (UdpBroadcast.sendsingle) with the report line PlayerClass parses:
// "<TYPE>_<NAME>\nREPORT ADDRESS TO OREMOTE:\n<IP>:<HTTP port>\0", sent back to the sender's
// address and port. The pairing port takes the Wi-Fi pairing datagrams of the Elian stand-in
// ("ELIAN\nssid\npassword\nsecurity\ncustom", custom = last two octets of the phone's IP followed
// by "(AP)&4", "(WD)&4" or "(HD)&4"); the player then joins that network and tells the phone with
// ELIAN_CONNECT_SUCCEESS.
package playerstandin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Discovery {
    static final String SEARCH = "NOTIFY OREMOTE LOGIN";
    static final String DIRECT = "oppoConnectPlayerByIPDirect";
    /** The pairing sender repeats its datagram; a pause this long ends one pairing. */
    private static final long PAIRING_QUIET_MS = 10_000;
    /** Time the player takes to join the network before it reports. */
    private static final long JOIN_DELAY_MS = 2_000;

    private final PlayerStandIn player;
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private String pairingKey;
    private long pairingLastSeen;

    Discovery(PlayerStandIn player) {
        this.player = player;
    }

    void start() throws SocketException {
        listen("search", player.discoveryPort, this::onSearch);
        listen("direct", player.directPort, this::onDirect);
        listen("pairing", player.elianPort, this::onPairing);
    }

    void stop() {
        for (DatagramSocket s : sockets) {
            s.close();
        }
    }

    private interface Handler {
        void handle(DatagramSocket socket, DatagramPacket packet, String text) throws IOException;
    }

    private void listen(String what, int port, Handler handler) throws SocketException {
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(player.host), port));
        } catch (IOException e) {
            throw new SocketException("cannot bind " + what + " udp " + player.host + ":" + port + ": " + e);
        }
        sockets.add(socket);
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                    String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    handler.handle(socket, packet, text);
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        PlayerStandIn.log("%s udp: %s", what, e);
                    }
                } catch (RuntimeException e) {
                    PlayerStandIn.log("%s udp: bad datagram: %s", what, e);
                }
            }
        }, "player-udp-" + what);
        t.setDaemon(true);
        t.start();
    }

    private void onSearch(DatagramSocket socket, DatagramPacket packet, String text) throws IOException {
        if (!SEARCH.equals(trimNul(text))) {
            PlayerStandIn.log("search udp from %s: ignored \"%s\"", packet.getSocketAddress(), printable(text));
            return;
        }
        reply(socket, packet, "search");
    }

    private void onDirect(DatagramSocket socket, DatagramPacket packet, String text) throws IOException {
        if (!DIRECT.equals(trimNul(text))) {
            PlayerStandIn.log("direct udp from %s: ignored \"%s\"", packet.getSocketAddress(), printable(text));
            return;
        }
        reply(socket, packet, "direct");
    }

    private void reply(DatagramSocket socket, DatagramPacket packet, String what) throws IOException {
        byte[] report = player.report().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(report, report.length, packet.getSocketAddress()));
        PlayerStandIn.log("%s udp from %s: reported \"%s\"", what, packet.getSocketAddress(),
                printable(player.report()));
    }

    private void onPairing(DatagramSocket socket, DatagramPacket packet, String text) {
        String[] f = text.split("\n", -1);
        if (f.length < 5 || !"ELIAN".equals(f[0])) {
            PlayerStandIn.log("pairing udp from %s: ignored \"%s\"", packet.getSocketAddress(), printable(text));
            return;
        }
        String ssid = f[1];
        String custom = trimNul(f[4]);
        String key = ssid + "\n" + f[2] + "\n" + f[3] + "\n" + custom;
        long now = System.currentTimeMillis();
        boolean samePairing;
        synchronized (this) {
            samePairing = key.equals(pairingKey) && now - pairingLastSeen < PAIRING_QUIET_MS;
            pairingKey = key;
            pairingLastSeen = now;
        }
        if (samePairing) {
            return;
        }
        int mark = custom.indexOf('(');
        String phoneTail = (mark >= 0 ? custom.substring(0, mark) : custom).trim();
        String[] own = player.host.split("\\.");
        if (own.length != 4 || !phoneTail.matches("\\d{1,3}\\.\\d{1,3}")) {
            PlayerStandIn.log("pairing: cannot tell the phone from custom \"%s\"", custom);
            return;
        }
        String phoneIp = own[0] + "." + own[1] + "." + phoneTail;
        PlayerStandIn.log("pairing with network \"%s\" password \"%s\" (security \"%s\", custom \"%s\"): phone %s",
                ssid.trim(), f[2], f[3], custom, phoneIp);
        player.setup.setWirelessNetwork(ssid.trim());
        player.pusher.push(phoneIp, Json.obj("msg_type", "ELIAN_CONNECT_SUCCEESS",
                "elian_bd_type", player.type,
                "elian_bd_ip", player.host,
                "elian_bd_name", player.state.name()), JOIN_DELAY_MS);
    }

    private static String trimNul(String s) {
        int nul = s.indexOf('\0');
        return (nul >= 0 ? s.substring(0, nul) : s).trim();
    }

    private static String printable(String s) {
        return s.replace("\n", "\\n").replace("\0", "\\0");
    }
}
