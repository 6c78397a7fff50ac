package com.oppo.oppomediacontrol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Debian's minidlna as a real media server for tests: on loopback only, with its own port and
 * database, serving WAV songs of silence that it writes into a folder of its own.
 */
public class MiniDlna implements AutoCloseable {
    private final File base;
    private final Process process;

    /**
     * Serves the songs (file names) in media/folder ("" for the top), each the given length; a
     * name ending in "/" is an empty folder there.
     */
    public MiniDlna(int port, String name, String folder, double seconds, String... songs) throws Exception {
        base = Files.createTempDirectory("minidlna").toFile();
        File media = new File(base, "media");
        File dir = new File(media, folder);
        dir.mkdirs();
        for (String song : songs) {
            if (song.endsWith("/")) {
                new File(dir, song).mkdirs();
            } else {
                Files.write(new File(dir, song).toPath(), wav((int) (seconds * 8000)));
            }
        }
        File conf = new File(base, "minidlna.conf");
        Files.writeString(conf.toPath(), "media_dir=A," + media + "\nnetwork_interface=lo\nport=" + port
                + "\ndb_dir=" + base + "/db\nlog_dir=" + base + "\ninotify=no\nfriendly_name=" + name
                + "\nroot_container=B\n");
        File log = new File(base, "minidlna.out");
        File pidFile = new File("target", "minidlna-" + port + ".pid");
        stopLeftover(pidFile);
        process = new ProcessBuilder("minidlnad", "-d", "-f", conf.getPath(), "-P", pidFile.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            long end = System.currentTimeMillis() + 15000;
            while (!Files.readString(log.toPath()).contains("Initial file scan completed")
                    || !PlayerProcess.accepts("127.0.0.1", port)) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    throw new IllegalStateException("minidlna did not start: " + Files.readString(log.toPath()));
                }
                Thread.sleep(50);
            }
            settle(port);
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    /** Stops the process that a killed run left behind, as pidFile records it, if it still runs. */
    private static void stopLeftover(File pidFile) throws Exception {
        if (!pidFile.exists()) {
            return;
        }
        String pid = Files.readString(pidFile.toPath()).trim();
        // the whole command line: ProcessHandle.Info cuts it at 4096 characters
        File cmdline = new File("/proc/" + pid + "/cmdline");
        if (cmdline.exists() && Files.readString(cmdline.toPath()).contains("minidlnad")) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroyForcibly();
                p.onExit().join();
            });
        }
    }

    /**
     * Browses the root once, as a control point would first: minidlna 1.3.0 answers a search
     * that comes first after its scan with error 708 (its log: "SQL logic error"), later ones
     * rightly.
     */
    private static void settle(int port) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + port + "/ctl/ContentDir").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"");
        c.getOutputStream().write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>0</ObjectID>"
                + "<BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex>"
                + "<RequestedCount>1</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>")
                .getBytes("UTF-8"));
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    /** 8 kHz mono 16-bit silence. */
    private static byte[] wav(int samples) throws Exception {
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
        return bytes.toByteArray();
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor();
            }
        }
        if (base.exists()) {
            try (Stream<Path> files = Files.walk(base.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
