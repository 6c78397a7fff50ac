// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the disc tray. The disc in it is a folder of this machine (player.disc.dir),
// named by the folder's name; its kind (sub_type in /getdevicelist) comes from what it holds: a
// VIDEO_TS folder makes a DVD video (disc_dvdvid), a BDMV folder a Blu-ray (disc_bdmv), WAV files
// alone an audio CD (disc_cdda, its tracks the WAV files in name order, each named by its file
// name as CD-Text), other media files and folders a data disc (disc_data). No folder, or one
// with none of these, is an empty tray. The API of playing it (view/browser/BrowserMainFragment's
// disc row, view/browser/network/CDFileBrowserFragment, HttpClientRequest's disc replies,
// DataManager.parseDiscTrackInfo): /prepareforplaydisc, /playdisc (starts the disc, a CD at its
// first track, unless it already plays, and lists a CD's tracks), /getdisctracktype,
// /getcddadiscinfo (the track that plays) and /playcdfile (a track by its 0-based index); for a
// video disc /getmovieplayinfo while it plays, /getdvdbdgninfo (its kind and title) and
// /getdvdbdgncover (the picture in its top folder). A video disc plays as one title as long as
// its video files (VOB, M2TS) at a typical bit rate. A data disc is mounted on /mnt/cdrom, where
// UsbMedia finds its files, so it is listed and played as the USB drive is. What plays is
// MediaHttp's MediaState, with tracks of the player media types CDDA, DVDVID or BDMV, so the
// position, the remote's play keys and the end of a track work as for files. The remote's EJT
// key opens the tray (a disc that plays stops) and closes it again; each time the phones are told
// with MISC_NY_DISC_TYPE_MSG, on which the app asks /getdevicelist, and a disc loading is
// announced with DM_LDR_EVT_DISC_LOADING first.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

final class DiscTray {
    /** cur_media_type while an audio CD plays (the app's BD_FILE_MEDIA_TYPE_CDDA). */
    static final int CDDA = 6;
    /** cur_media_type while a Blu-ray or a DVD video plays (BD_FILE_MEDIA_TYPE_BDMV, _DVDVID). */
    static final int BDMV = 13;
    static final int DVDVID = 14;
    static final String MOUNT_PATH = "/mnt/cdrom";
    private static final String DATA = "disc_data";
    private static final String JSON = "application/json; charset=utf-8";

    private final PlayerStandIn player;
    private final File dir;
    private boolean open;

    private static DiscTray instance;

    /** The one player's tray, made on first use. */
    static synchronized DiscTray of(PlayerStandIn player) {
        if (instance == null) {
            instance = new DiscTray(player);
        }
        return instance;
    }

    private DiscTray(PlayerStandIn player) {
        this.player = player;
        String d = System.getProperty("player.disc.dir");
        this.dir = d == null || d.isEmpty() ? null : new File(d).getAbsoluteFile();
    }

    /** The kind of the disc in the tray (its sub_type), or null when there is none. */
    synchronized String kind() {
        if (open || dir == null || !dir.isDirectory()) {
            return null;
        }
        if (new File(dir, "VIDEO_TS").isDirectory()) {
            return "disc_dvdvid";
        }
        if (new File(dir, "BDMV").isDirectory()) {
            return "disc_bdmv";
        }
        List<File> entries = UsbMedia.entries(dir);
        for (File f : entries) {
            if (!f.isFile() || !"wav".equals(UsbMedia.extension(f.getName()))) {
                return DATA;
            }
        }
        return entries.isEmpty() ? null : "disc_cdda";
    }

    /** The CD's tracks; empty when the tray is open or holds no audio CD. */
    synchronized List<File> tracks() {
        return "disc_cdda".equals(kind()) ? UsbMedia.entries(dir) : new ArrayList<>();
    }

    /** The devices of /getdevicelist with the disc, if one is in the tray. */
    List<Map<String, Object>> withDisc(List<Map<String, Object>> devices) {
        String kind = kind();
        if (kind != null) {
            devices.add(Json.obj("name", dir.getName(), "sub_type", kind, "path", MOUNT_PATH,
                    "partition_info", ""));
        }
        return devices;
    }

    /** The file a path under /mnt/cdrom names on the data disc in the tray, or null. */
    static File resolve(String path) {
        File root = instance == null ? null : instance.dataDisc();
        if (root == null || path == null || !(path.equals(MOUNT_PATH) || path.startsWith(MOUNT_PATH + "/"))) {
            return null;
        }
        try {
            File f = new File(root.getCanonicalFile(), path.substring(MOUNT_PATH.length())).getCanonicalFile();
            return f.toPath().startsWith(root.getCanonicalFile().toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The player path (/mnt/cdrom/...) of a file of the data disc in the tray, or null. */
    static String playerPath(File f) {
        File root = instance == null ? null : instance.dataDisc();
        if (root == null || !f.toPath().toAbsolutePath().normalize().startsWith(root.toPath().normalize())) {
            return null;
        }
        String rel = root.toPath().normalize().relativize(f.toPath().toAbsolutePath().normalize()).toString()
                .replace(File.separatorChar, '/');
        return rel.isEmpty() ? MOUNT_PATH : MOUNT_PATH + "/" + rel;
    }

    /** The folder of the data disc in the tray, or null. */
    private File dataDisc() {
        return DATA.equals(kind()) ? dir : null;
    }

    /** A video disc's media type (BDMV, DVDVID) by its kind, or -1 for another disc. */
    private static int videoType(String kind) {
        return "disc_bdmv".equals(kind) ? BDMV : "disc_dvdvid".equals(kind) ? DVDVID : -1;
    }

    /** The reply to a request of the disc, or null if it is not one. */
    Response handle(String path, Map<String, Object> req, String phone) {
        String kind = kind();
        List<File> tracks = tracks();
        switch (path) {
            case "/prepareforplaydisc":
                return json(Json.obj("success", !tracks.isEmpty() || videoType(kind) > 0));
            case "/playdisc": {
                if (videoType(kind) > 0) {
                    if (playing() == null) {
                        playVideo(videoType(kind));
                    }
                    return json(Json.obj("success", true, "tracklist", new ArrayList<>()));
                }
                if (tracks.isEmpty()) {
                    return json(Json.obj("success", false, "msg", "no disc."));
                }
                if (playing() == null) {
                    play(tracks, 0);
                }
                List<Object> list = new ArrayList<>();
                for (File f : tracks) {
                    list.add(Json.obj("cdTrackTitle", UsbMedia.baseName(f.getName())));
                }
                return json(Json.obj("success", true, "tracklist", list));
            }
            case "/getdisctracktype":
                return json(tracks.isEmpty() ? Json.obj("success", false, "msg", "no disc.")
                        : Json.obj("success", true, "trackType", "CDDA"));
            case "/getcddadiscinfo":
                return json(discInfo());
            case "/playcdfile": {
                int index = (int) Json.num(req, "index", -1);
                if (index < 0 || index >= tracks.size()) {
                    return json(Json.obj("success", false, "msg", "no such track."));
                }
                play(tracks, index);
                return json(Json.obj("success", true));
            }
            case "/getmovieplayinfo": {
                MediaState.Track t = playing();
                return t == null || videoType(kind) != t.type ? null : json(videoInfo(t));
            }
            case "/getdvdbdgninfo":
                return json(videoType(kind) < 0 ? Json.obj("success", false, "msg", "no video disc.")
                        : Json.obj("success", true, "discType", kind, "discTitle", dir.getName()));
            case "/getdvdbdgncover": {
                byte[] cover = videoType(kind) < 0 ? null : cover();
                return cover == null ? json(Json.obj("success", false, "msg", "no cover."))
                        : MediaHttp.bytes(MediaHttp.imageType(cover), cover);
            }
            default:
                return null;
        }
    }

    /** EJT opens the tray, or closes it; other keys are not the tray's. */
    void remoteKey(String key) {
        if (!"EJT".equals(key)) {
            return;
        }
        boolean nowOpen;
        synchronized (this) {
            open = !open;
            nowOpen = open;
        }
        PlayerStandIn.log("disc tray %s", nowOpen ? "opened" : "closed");
        if (nowOpen) {
            if (playing() != null && media().state().stop()) {
                media().changed();
            }
        } else {
            player.pusher.pushAll(Json.obj("msg_type", "DM_LDR_EVT_DISC_LOADING"), null);
        }
        player.pusher.pushAll(Json.obj("msg_type", "MISC_NY_DISC_TYPE_MSG"), null);
    }

    /** Plays the disc from a track, the others after it. */
    private void play(List<File> tracks, int at) {
        List<MediaState.Track> queue = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            MediaState.Track t = new MediaState.Track();
            t.file = tracks.get(i);
            t.path = MOUNT_PATH + "/" + t.file.getName();
            t.type = CDDA;
            t.id = String.valueOf(i + 1);
            t.seconds = UsbMedia.seconds(t.file, UsbMedia.AUDIO);
            queue.add(t);
        }
        media().state().start(queue, at);
        media().changed();
    }

    /** Plays the video disc as one title of the given media type. */
    private void playVideo(int type) {
        MediaState.Track t = new MediaState.Track();
        t.file = dir;
        t.path = MOUNT_PATH;
        t.type = type;
        t.id = dir.getName();
        for (File f : videoFiles(dir, new ArrayList<>())) {
            t.seconds += UsbMedia.seconds(f, UsbMedia.VIDEO);
        }
        t.seconds = Math.max(1, t.seconds);
        List<MediaState.Track> queue = new ArrayList<>();
        queue.add(t);
        media().state().start(queue, 0);
        media().changed();
    }

    /** The VOB and M2TS files in a folder and its sub-folders, added to list. */
    private static List<File> videoFiles(File folder, List<File> list) {
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                videoFiles(f, list);
            } else if ("vob".equals(UsbMedia.extension(f.getName())) || "m2ts".equals(UsbMedia.extension(f.getName()))) {
                list.add(f);
            }
        }
        return list;
    }

    /** /getmovieplayinfo while the video disc plays: the disc as one title, named as the disc. */
    private Map<String, Object> videoInfo(MediaState.Track t) {
        MediaState state = media().state();
        long size = 0;
        for (File f : videoFiles(t.file, new ArrayList<>())) {
            size += f.length();
        }
        return Json.obj("success", true,
                "playinfo", Json.obj("moviePath", t.path, "file_path", t.path, "file_name", dir.getName(),
                        "dlna_filename", "", "bd_file_path", t.type == BDMV ? MOUNT_PATH + "/BDMV" : "",
                        "e_play_status", state.status(), "e_play_mode", state.playMode(t.type),
                        "cur_time", state.seconds(), "total_time", t.seconds, "width", 0, "height", 0,
                        "frame_rate", "", "total_size", size, "cur_idx", 1, "total_cnt", 1,
                        "video_id", t.id, "itemType", t.itemType));
    }

    /** A video disc's cover: the first picture in its top folder, or null. */
    private byte[] cover() {
        for (File f : UsbMedia.entries(dir)) {
            if (f.isFile() && UsbMedia.mediaType(f) == UsbMedia.PICTURE) {
                return UsbMedia.readAll(f);
            }
        }
        return null;
    }

    /** What plays (or is paused) from the disc, or null. */
    private MediaState.Track playing() {
        MediaState.Track t = media().state().current();
        return t != null && (t.path.equals(MOUNT_PATH) || t.path.startsWith(MOUNT_PATH + "/")) ? t : null;
    }

    /** /getcddadiscinfo: the disc and the track that plays; track ids count from 1. */
    private Map<String, Object> discInfo() {
        MediaState state = media().state();
        MediaState.Track t = playing();
        if (t == null || t.type != CDDA) {
            return Json.obj("success", false, "msg", "the CD does not play.");
        }
        String rate = "";
        String bits = "";
        String channels = "";
        try {
            AudioFormat format = AudioSystem.getAudioFileFormat(t.file).getFormat();
            rate = "SAMPLE_RATE_" + Math.round(format.getSampleRate());
            bits = "BITS_" + format.getSampleSizeInBits();
            channels = format.getChannels() + "ch";
        } catch (Exception e) {
            PlayerStandIn.log("cannot read %s: %s", t.file, e);
        }
        return Json.obj("success", true,
                "discInfo", Json.obj("discType", "disc_cdda", "discTitle", dir.getName(), "discArtist", ""),
                "trackInfo", Json.obj("trackId", t.id, "trackPlayMode", state.playMode(CDDA),
                        "trackPlayState", state.status(), "isProgramPlay", false,
                        "trackAlbum", dir.getName(), "trackPerformer", "",
                        "trackTitle", UsbMedia.baseName(t.file.getName()), "trackGenre", "",
                        "trackType", "CDDA", "trackAudioChannel", channels,
                        "trackAudioSampleRate", rate, "trackAudioBitRate", bits));
    }

    private MediaHttp media() {
        return MediaHttp.of(player);
    }

    private static Response json(Map<String, Object> body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
