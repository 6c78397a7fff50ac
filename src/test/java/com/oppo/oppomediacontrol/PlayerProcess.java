package com.oppo.oppomediacontrol;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the player stand-in (stubs/player) as its own program on loopback, with a media folder
 * that plays the part of its USB drive, and stops it again.
 */
public class PlayerProcess implements AutoCloseable {
    public static final int HTTP_PORT = 436;
    public final File mediaDir;
    /** The disc in the tray, of the kind its files make (DiscTray); absent means no disc. */
    public final File discDir;
    public final File stateDir;
    /** Folders whose sub-folders are the SMB and NFS servers on the player's network (NetShares). */
    public final File smbDir;
    public final File nfsDir;
    /** What the player stand-in prints. */
    public final File log;
    private final Process process;

    public PlayerProcess(String name) throws Exception {
        this(name, "127.0.0.1");
    }

    /** A player on the given loopback address (a second player: 127.0.0.2, ...). */
    public PlayerProcess(String name, String host) throws Exception {
        File base = Files.createTempDirectory("player").toFile();
        mediaDir = new File(base, "usb");
        stateDir = new File(base, "state");
        smbDir = new File(base, "smb");
        nfsDir = new File(base, "nfs");
        discDir = new File(base, "disc");
        mediaDir.mkdirs();
        stateDir.mkdirs();
        log = new File(base, "player.log");
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dplayer.name=" + name);
        cmd.add("-Dplayer.host=" + host);
        cmd.add("-Dplayer.discovery.port=" + System.getProperty("oppo.udp.broadcast.port", "17624"));
        cmd.add("-Dplayer.media.dir=" + mediaDir);
        cmd.add("-Dplayer.state.dir=" + stateDir);
        cmd.add("-Dplayer.smb.dir=" + smbDir);
        cmd.add("-Dplayer.nfs.dir=" + nfsDir);
        cmd.add("-Dplayer.disc.dir=" + discDir);
        cmd.add("playerstandin.PlayerStandIn");
        process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(log).start();
        long end = System.currentTimeMillis() + 15000;
        while (!accepts(host, HTTP_PORT)) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                close();
                throw new IllegalStateException("player stand-in did not start: " + Files.readString(log.toPath()));
            }
            Thread.sleep(100);
        }
    }

    /** Whether a server on host accepts a connection on port. */
    static boolean accepts(String host, int port) {
        try (Socket s = new Socket(host, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The player's JSON answer to a GET of path (with its query), as a phone that asks gets it. */
    public static org.json.JSONObject ask(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + HTTP_PORT + path).openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** How many tracks the player's music queue holds, as it tells a phone that asks; -1 if it can't. */
    public static int queueSize() {
        String q = java.net.URLEncoder.encode("{\"command\":\"requestNowplayingPlaylist\",\"fileType\":\"0\"}",
                StandardCharsets.UTF_8);
        try {
            return ask("/playlistcontrolcommand?" + q).getInt("total");
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
