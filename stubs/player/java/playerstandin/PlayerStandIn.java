// Stand-in for the networked disc/media player (a device), written from the app's code: a plain
// program that plays the player's part on this machine. It answers the UDP search, the direct-IP
// probe and Wi-Fi pairing (Elian), serves the player's HTTP API from the state it keeps (volume,
// signed-in phones, setup values, the folder that plays its USB drive) and pushes notifications to
// the signed-in phones' port. Settings are Java system properties (see the fields below).
package playerstandin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class PlayerStandIn {
    /** Address the player answers on (HTTP, UDP); also the IP it reports. */
    final String host = prop("player.host", "127.0.0.1");
    final int httpPort = Integer.getInteger("player.http.port", 436);
    /** Where the app's search ("NOTIFY OREMOTE LOGIN") is sent. */
    final int discoveryPort = Integer.getInteger("player.discovery.port", 17624);
    /** Where the app's direct-IP probe ("oppoConnectPlayerByIPDirect") is sent. */
    final int directPort = Integer.getInteger("player.direct.port", 19999);
    /** Where Wi-Fi pairing datagrams arrive. */
    final int elianPort = Integer.getInteger("player.elian.port", 7625);
    /** The app's own HTTP server, which takes the pushes. */
    final int appPort = Integer.getInteger("player.app.port", 4360);
    final String type = prop("player.type", "UDP-203");
    /** The firmware version, in the model's form; an upgrade (FirmwareUpgrade) replaces it. */
    volatile String firmware = prop("player.firmware", "UDP20X-56-1026");
    /** Name given on the command line; null lets the name kept in the setup database stand. */
    final String nameSetting = System.getProperty("player.name");
    final File mediaDir = fileProp("player.media.dir", null);
    final File stateDir = fileProp("player.state.dir",
            new File(System.getProperty("java.io.tmpdir"), "player-standin"));

    PlayerState state;
    SetupMenu setup;
    UsbDrive usb;
    Pusher pusher;
    Discovery discovery;
    PlayerHttp http;

    public static void main(String[] args) throws Exception {
        PlayerStandIn player = new PlayerStandIn();
        player.start();
        Runtime.getRuntime().addShutdownHook(new Thread(player::stop, "player-stop"));
        // run by tests and the start (PlayerProcess): it ends with the program that started it,
        // even one that was killed, so no stand-in keeps the player's ports
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        Thread.currentThread().join();
    }

    void start() throws Exception {
        if (!stateDir.isDirectory() && !stateDir.mkdirs()) {
            throw new IllegalStateException("cannot make state dir " + stateDir);
        }
        state = new PlayerState(new File(stateDir, "player.properties"));
        firmware = state.firmware(firmware);
        setup = new SetupMenu(this, new File(stateDir, "setupmenu.db"));
        state.setName(setup.playerName());
        usb = new UsbDrive(mediaDir);
        pusher = new Pusher(this);
        discovery = new Discovery(this);
        discovery.start();
        http = new PlayerHttp(this);
        http.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        pusher.start();
        log("%s \"%s\" firmware %s ready: http %s:%d, search udp %d, direct udp %d, pairing udp %d,"
                        + " pushes to port %d, usb %s, state %s",
                type, state.name(), firmware, host, httpPort, discoveryPort, directPort, elianPort,
                appPort, usb.present() ? usb.dir() : "(none)", stateDir);
    }

    void stop() {
        if (pusher != null) {
            pusher.stop();
        }
        if (http != null) {
            http.stop();
        }
        if (discovery != null) {
            discovery.stop();
        }
        if (setup != null) {
            setup.close();
        }
        log("stopped");
    }

    /**
     * The player turns off: each signed-in phone is told, with quick_start when the standby mode
     * is network standby (the player stays reachable), and is signed out, which ends its alive
     * pushes. A sleep timer that was set is over.
     */
    void powerOff() {
        boolean quickStart = setup.networkStandby();
        setup.clearSleepTimer();
        for (String phone : state.phones()) {
            state.signOut(phone);
            pusher.push(phone, Json.obj("msg_type", "PLAYER_PRE_POWER_OFF", "quick_start", quickStart));
        }
        log("power off%s", quickStart ? ", quick start standby" : "");
    }

    /** The line the player reports itself with, over UDP. */
    String report() {
        return type + "_" + state.name() + "\nREPORT ADDRESS TO OREMOTE:\n" + host + ":" + httpPort + "\0";
    }

    private static String prop(String key, String def) {
        String v = System.getProperty(key);
        return (v == null || v.isEmpty()) ? def : v;
    }

    private static File fileProp(String key, File def) {
        String v = System.getProperty(key);
        return (v == null || v.isEmpty()) ? def : new File(v).getAbsoluteFile();
    }

    /** The properties kept in file; none when it is missing or unreadable. */
    static Properties loadProperties(File file) {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                log("cannot read %s: %s", file, e);
            }
        }
        return p;
    }

    static void storeProperties(Properties p, File file, String comment) {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, comment);
        } catch (IOException e) {
            log("cannot write %s: %s", file, e);
        }
    }

    static void log(String format, Object... args) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println(time + " [player] " + String.format(format, args));
        System.out.flush();
    }
}
