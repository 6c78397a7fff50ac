// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): what the player reads off the files of its USB drive (the folder of UsbDrive).
// A file's media type comes from its extension; tags and an embedded cover from its ID3 tag
// (v2.3/2.4 text frames and APIC, else v1); its length from its audio header (WAV, AIFF, AU) or,
// for other files, from its size at a typical bit rate; a folder cover is cover.jpg/folder.jpg
// beside it. It also writes the binary folder list of /getfilelist
// (DeviceFolderBrowserResultManager.parseResult) and the drive's SQLite library
// (UsbDBParserTask: tables Music, Movie, Photo read by column position).
package playerstandin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

final class UsbMedia {
    /** Player media types (the app's BD_FILE_MEDIA_TYPE_*). */
    static final int AUDIO = 0;
    static final int VIDEO = 1;
    static final int PICTURE = 2;
    static final int ALL = 3;
    static final int NONE = 4;

    private static final List<String> AUDIO_EXT = Arrays.asList("mp3", "wav", "flac", "ape", "aac",
            "m4a", "ogg", "wma", "aif", "aiff", "au", "dsf", "dff", "cue");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "m4v", "mkv", "avi", "mov",
            "wmv", "mpg", "mpeg", "ts", "m2ts", "flv", "webm", "iso");
    private static final List<String> PICTURE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
    private static final List<String> FOLDER_COVERS = Arrays.asList("cover.jpg", "folder.jpg",
            "cover.png", "folder.png");
    /** Bit rates (bit/s) a length is guessed at when the header gives none. */
    private static final long AUDIO_BITRATE = 128_000;
    private static final long VIDEO_BITRATE = 4_000_000;

    private final UsbDrive usb;

    UsbMedia(UsbDrive usb) {
        this.usb = usb;
    }

    /**
     * The file a player path (/mnt/sda1/..., a mounted share's, the data disc's) names, or null
     * when it is not on the drive.
     */
    File resolve(String path) {
        if (NetShares.mounted(path)) {
            return NetShares.resolve(path);
        }
        if (DiscTray.resolve(path) != null) {
            return DiscTray.resolve(path);
        }
        if (!usb.present() || path == null) {
            return null;
        }
        String mount = UsbDrive.MOUNT_PATH;
        if (!path.equals(mount) && !path.startsWith(mount + "/")) {
            return null;
        }
        try {
            File root = usb.dir().getCanonicalFile();
            File f = new File(root, path.substring(mount.length())).getCanonicalFile();
            return f.toPath().startsWith(root.toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The player path of a file on the drive. */
    String playerPath(File f) {
        if (NetShares.playerPath(f) != null) {
            return NetShares.playerPath(f);
        }
        if (DiscTray.playerPath(f) != null) {
            return DiscTray.playerPath(f);
        }
        String rel = usb.dir().toPath().toAbsolutePath().normalize()
                .relativize(f.toPath().toAbsolutePath().normalize()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? UsbDrive.MOUNT_PATH : UsbDrive.MOUNT_PATH + "/" + rel;
    }

    /** The id the app gives a file of the drive: "<partition>/<path below the mount>". */
    String mediaId(File f) {
        if (NetShares.mediaId(f) != null) {
            return NetShares.mediaId(f);
        }
        if (DiscTray.playerPath(f) != null) {
            // the app names a disc's file by its path
            return DiscTray.playerPath(f);
        }
        return usb.partitionInfo() + "/" + playerPath(f).substring(UsbDrive.MOUNT_PATH.length() + 1);
    }

    static int mediaType(File f) {
        String ext = extension(f.getName());
        if (AUDIO_EXT.contains(ext)) {
            return AUDIO;
        }
        if (VIDEO_EXT.contains(ext)) {
            return VIDEO;
        }
        if (PICTURE_EXT.contains(ext)) {
            return PICTURE;
        }
        return NONE;
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** Sub-folders first, then media files, each by name; hidden and other files left out. */
    static List<File> entries(File dir) {
        File[] all = dir.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File f : all) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                if (f.isDirectory()) {
                    folders.add(f);
                } else if (mediaType(f) != NONE) {
                    files.add(f);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    /** The media files of one type in a folder, in list order: what plays one after another. */
    static List<File> filesOfType(File dir, int type) {
        List<File> list = new ArrayList<>();
        for (File f : entries(dir)) {
            if (f.isFile() && mediaType(f) == type && !"cue".equals(extension(f.getName()))) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * /getfilelist's reply: per entry a name (int32 LE length + UTF-8), int32 file type (1 folder,
     * 2 file) and int32 media type; with flag, "FLAG" first and a music file also carries its
     * artist and album; then int32 total count and int32 count in this reply.
     */
    static byte[] fileList(File dir, boolean flag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (flag) {
            out.writeBytes("FLAG".getBytes(StandardCharsets.US_ASCII));
        }
        List<File> entries = entries(dir);
        for (File f : entries) {
            writeString(out, f.getName());
            int type = f.isDirectory() ? ALL : mediaType(f);
            writeInt(out, f.isDirectory() ? 1 : 2);
            writeInt(out, type);
            if (flag && type == AUDIO) {
                Tags tags = Tags.read(f);
                writeString(out, tags.artist);
                writeString(out, tags.album);
            }
        }
        writeInt(out, entries.size());
        writeInt(out, entries.size());
        return out.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(out, b.length);
        out.writeBytes(b);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /**
     * Writes the drive's library to file: Music(id, type, name, path, artist, album, genre),
     * Movie and Photo(id, type, name, path); name is the file name, path is below the mount with a
     * leading '/'.
     */
    void writeLibrary(File file) throws SQLException, IOException {
        File tmp = new File(file.getPath() + ".tmp");
        Files.deleteIfExists(tmp.toPath());
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + tmp.getPath())) {
            try (Statement st = db.createStatement()) {
                st.execute("CREATE TABLE Music (id INTEGER PRIMARY KEY, type TEXT, name TEXT, path TEXT,"
                        + " artist TEXT, album TEXT, genre TEXT)");
                st.execute("CREATE TABLE Movie (id INTEGER PRIMARY KEY, type TEXT, name TEXT, path TEXT)");
                st.execute("CREATE TABLE Photo (id INTEGER PRIMARY KEY, type TEXT, name TEXT, path TEXT)");
            }
            db.setAutoCommit(false);
            try (PreparedStatement music = db.prepareStatement(
                    "INSERT INTO Music (type, name, path, artist, album, genre) VALUES (?, ?, ?, ?, ?, ?)");
                 PreparedStatement movie = db.prepareStatement("INSERT INTO Movie (type, name, path) VALUES (?, ?, ?)");
                 PreparedStatement photo = db.prepareStatement("INSERT INTO Photo (type, name, path) VALUES (?, ?, ?)")) {
                addFolder(usb.dir(), music, movie, photo);
            }
            db.commit();
        }
        Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void addFolder(File dir, PreparedStatement music, PreparedStatement movie, PreparedStatement photo)
            throws SQLException {
        for (File f : entries(dir)) {
            if (f.isDirectory()) {
                addFolder(f, music, movie, photo);
                continue;
            }
            int type = mediaType(f);
            if ("cue".equals(extension(f.getName()))) {
                continue;
            }
            String rel = playerPath(f).substring(UsbDrive.MOUNT_PATH.length());
            PreparedStatement st = type == AUDIO ? music : type == VIDEO ? movie : photo;
            st.setString(1, extension(f.getName()).toUpperCase(Locale.ROOT));
            st.setString(2, f.getName());
            st.setString(3, rel);
            if (type == AUDIO) {
                Tags tags = Tags.read(f);
                st.setString(4, tags.artist);
                st.setString(5, tags.album);
                st.setString(6, tags.genre);
            }
            st.executeUpdate();
        }
    }

    /** A cover for a file: the picture itself, an embedded one (audio), else the folder's; or null. */
    static byte[] cover(File f) {
        if (f == null || !f.isFile()) {
            return null;
        }
        int type = mediaType(f);
        if (type == PICTURE) {
            return readAll(f);
        }
        if (type == AUDIO) {
            byte[] embedded = Tags.read(f).picture;
            if (embedded != null) {
                return embedded;
            }
        }
        for (String name : FOLDER_COVERS) {
            File c = new File(f.getParentFile(), name);
            if (c.isFile()) {
                return readAll(c);
            }
        }
        return null;
    }

    /** Length in seconds: from the audio header where Java can read it, else from the size. */
    static int seconds(File f, int type) {
        if (type == AUDIO) {
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
                if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0) {
                    return Math.max(1, Math.round(format.getFrameLength() / format.getFormat().getFrameRate()));
                }
            } catch (Exception e) {
                // not a format Java reads: guessed from the size below
            }
        }
        long bitrate = type == VIDEO ? VIDEO_BITRATE : AUDIO_BITRATE;
        return (int) Math.max(1, f.length() * 8 / bitrate);
    }

    /** Width and height of a picture, {0, 0} when unreadable. */
    static int[] imageSize(File f) {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new int[] {reader.getWidth(0), reader.getHeight(0)};
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            // unreadable picture
        }
        return new int[] {0, 0};
    }

    static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** An audio file's tag: text fields ("" when missing) and the embedded picture, if any. */
    static final class Tags {
        String title = "";
        String artist = "";
        String album = "";
        String genre = "";
        String year = "";
        byte[] picture;

        static Tags read(File f) {
            Tags t = new Tags();
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                if (!t.readV2(in)) {
                    t.readV1(in);
                }
            } catch (IOException | RuntimeException e) {
                // no readable tag
            }
            return t;
        }

        private boolean readV2(RandomAccessFile in) throws IOException {
            byte[] head = new byte[10];
            if (in.length() < 10 || in.read(head) != 10 || head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
                return false;
            }
            int version = head[3];
            if (version != 3 && version != 4) {
                return false;
            }
            byte[] tag = new byte[(int) Math.min(syncsafe(head, 6), in.length() - 10)];
            in.readFully(tag);
            int p = 0;
            while (p + 10 <= tag.length && tag[p] != 0) {
                String id = new String(tag, p, 4, StandardCharsets.US_ASCII);
                int size = version == 4 ? syncsafe(tag, p + 4) : bigEndian(tag, p + 4);
                p += 10;
                if (size <= 0 || size > tag.length - p) {
                    break;
                }
                byte[] body = Arrays.copyOfRange(tag, p, p + size);
                p += size;
                switch (id) {
                    case "TIT2": title = text(body); break;
                    case "TPE1": artist = text(body); break;
                    case "TALB": album = text(body); break;
                    case "TCON": genre = text(body); break;
                    case "TYER":
                    case "TDRC": year = text(body); break;
                    case "APIC": picture = apicData(body); break;
                    default: break;
                }
            }
            return true;
        }

        private void readV1(RandomAccessFile in) throws IOException {
            if (in.length() < 128) {
                return;
            }
            byte[] b = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(b);
            if (b[0] != 'T' || b[1] != 'A' || b[2] != 'G') {
                return;
            }
            title = latin1(b, 3, 30);
            artist = latin1(b, 33, 30);
            album = latin1(b, 63, 30);
            year = latin1(b, 93, 4);
        }

        private static String latin1(byte[] b, int off, int len) {
            return new String(b, off, len, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
        }

        /** A text frame: encoding byte, then the text (several values separated by NUL). */
        private static String text(byte[] body) {
            if (body.length < 1) {
                return "";
            }
            String s = new String(body, 1, body.length - 1, charset(body[0]));
            int nul = s.indexOf('\0');
            return (nul >= 0 ? s.substring(0, nul) : s).trim();
        }

        /** APIC: encoding, MIME type (Latin-1, NUL), picture type, description (NUL), data. */
        private static byte[] apicData(byte[] body) {
            int enc = body[0];
            int p = 1;
            while (p < body.length && body[p] != 0) {
                p++;
            }
            p += 2; // NUL after the MIME type, picture type byte
            boolean wide = enc == 1 || enc == 2;
            while (p < body.length && !(body[p] == 0 && (!wide || (p + 1 < body.length && body[p + 1] == 0)))) {
                p += wide ? 2 : 1;
            }
            p += wide ? 2 : 1;
            return p < body.length ? Arrays.copyOfRange(body, p, body.length) : null;
        }

        private static Charset charset(byte encoding) {
            switch (encoding) {
                case 1: return StandardCharsets.UTF_16;
                case 2: return StandardCharsets.UTF_16BE;
                case 3: return StandardCharsets.UTF_8;
                default: return StandardCharsets.ISO_8859_1;
            }
        }

        private static int syncsafe(byte[] b, int off) {
            return (b[off] & 0x7f) << 21 | (b[off + 1] & 0x7f) << 14 | (b[off + 2] & 0x7f) << 7 | (b[off + 3] & 0x7f);
        }

        private static int bigEndian(byte[] b, int off) {
            return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
        }
    }
}
