// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the HTTP API of browsing and playing the USB drive (net/HttpClientRequest,
// net/sync/PlaybackControl, data/DataManager's parsers). Folder lists, the library database and
// covers come from the drive's folder (UsbMedia); what plays is MediaState. When what plays
// changes the player pushes PB_MSG_PBC_STT, on which the app asks /getglobalinfo and then the
// play info of the media type that plays; a play mode change pushes PBMG_INTER_REPEAT_STT or
// PBMG_INTER_SHUFFLE_STT. handle answers null for a request that is not its own (a path other
// than these, or a file that is not on the drive), so PlayerHttp can ask others.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class MediaHttp {
    private static final String JSON = "application/json; charset=utf-8";
    private static final long TICK_MS = 500;

    private final PlayerStandIn player;
    private final UsbMedia media;
    private final MediaState state = new MediaState();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "player-media");
        t.setDaemon(true);
        return t;
    });

    private static MediaHttp instance;

    /** The one player's media part, made on first use. */
    static synchronized MediaHttp of(PlayerStandIn player) {
        if (instance == null) {
            instance = new MediaHttp(player);
        }
        return instance;
    }

    private MediaHttp(PlayerStandIn player) {
        this.player = player;
        this.media = new UsbMedia(player.usb);
        worker.scheduleAtFixedRate(() -> {
            try {
                if (state.tick()) {
                    changed();
                }
            } catch (RuntimeException e) {
                PlayerStandIn.log("media tick failed: %s", e);
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    /** What plays, for the disc tray's tracks too. */
    MediaState state() {
        return state;
    }

    /** The reply to a request of this part of the API, or null if it is not one. */
    Response handle(String path, Map<String, Object> req, String phone) throws Exception {
        switch (path) {
            case "/checkfolderhasBDMV": {
                File dir = media.resolve(Json.str(req, "folderpath", null));
                return dir == null ? null : json(Json.obj("success", new File(dir, "BDMV").isDirectory()));
            }
            case "/getfilelist": {
                File dir = media.resolve(Json.str(req, "path", null));
                if (dir == null) {
                    return null;
                }
                if (!dir.isDirectory()) {
                    return json(Json.obj("success", false, "msg", "no such folder."));
                }
                return bytes("application/octet-stream", UsbMedia.fileList(dir, Boolean.TRUE.equals(req.get("flag"))));
            }
            case "/getUsbDBFileName":
                return usbDbFileName(Json.str(req, "path", ""), phone);
            case "/getUsbDBFile": {
                // the name handed out by USB_DB_CREATED: a file of the state folder
                String name = Json.str(req, "db_file", "");
                File db = new File(player.stateDir, name);
                if (!name.matches("usb_[0-9A-F-]+\\.db") || !db.isFile()) {
                    return json(Json.obj("success", false, "msg", "no such database."));
                }
                return bytes("application/octet-stream", UsbMedia.readAll(db));
            }
            case "/getUsbMediaCover": {
                byte[] cover = UsbMedia.cover(media.resolve(Json.str(req, "fullName", null)));
                return cover == null
                        ? NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, JSON,
                                Json.write(Json.obj("success", false, "msg", "no cover.")))
                        : bytes(imageType(cover), cover);
            }
            case "/playnormalfile": {
                File f = media.resolve(Json.str(req, "path", null));
                return f == null ? null : json(Json.obj("success", playFile(f)));
            }
            case "/playcontrolcommand":
                return playControl(req);
            case "/getmusicplayinfo":
                return json(playInfo(UsbMedia.AUDIO));
            case "/getmovieplayinfo":
                return json(playInfo(UsbMedia.VIDEO));
            case "/getphotoplayinfo":
                return json(playInfo(UsbMedia.PICTURE));
            case "/getplayingtime": {
                MediaState.Track t = state.current();
                return json(Json.obj("success", true, "cur_time", state.seconds(), "total_time", t == null ? 0 : t.seconds));
            }
            case "/setplaytime": {
                int s = (int) (Json.num(req, "h", 0) * 3600 + Json.num(req, "m", 0) * 60 + Json.num(req, "s", 0));
                return json(Json.obj("success", state.seek(s)));
            }
            case "/getplaymode":
                return json(Json.obj("success", true,
                        "playmode", state.playMode((int) Json.num(req, "filemediatype", state.mediaType()))));
            case "/setgaplessplay":
                player.state.setGapless(player.state.gapless() == 0);
                player.pusher.pushAll(Json.obj("msg_type", "PB_MSG_PBC_STT"), null);
                return json(Json.obj("success", true));
            case "/setphotoplayspeed":
                state.setPicSpeed((int) Json.num(req, "speed", state.picSpeed()));
                player.pusher.pushAll(Json.obj("msg_type", "PBMG_INTERNAL_SPEED_STT"), null);
                return json(Json.obj("success", true));
            case "/setphototransition":
                state.setPicTransition((int) Json.num(req, "transition", state.picTransition()));
                return json(Json.obj("success", true));
            case "/setzoominout":
                state.zoom(Json.num(req, "iszoomin", 0) != 0);
                return json(Json.obj("success", true));
            case "/getmusicfilelocalcover": {
                MediaState.Track t = state.current();
                byte[] cover = t == null ? null : UsbMedia.cover(t.file);
                return cover == null ? json(Json.obj("success", false, "msg", "no cover.")) : bytes(imageType(cover), cover);
            }
            case "/getmusicfileusercoverisready":
            case "/getmoviefileusercoverisready":
                // no cover was set on the player by hand
                return json(Json.obj("success", true, "hasCover", false));
            default:
                return null;
        }
    }

    /** A key of the remote that works on what plays; other keys are left as they are. */
    void remoteKey(String key) {
        boolean changed;
        switch (key) {
            case "PLA": changed = state.play(); break;
            case "PAU": changed = state.pause(); break;
            case "STP": changed = state.stop(); break;
            case "NXT": changed = state.skip(1); break;
            case "PRE": changed = state.skip(-1); break;
            case "RPT":
                if (state.repeatKey()) {
                    player.pusher.pushAll(Json.obj("msg_type", "PBMG_INTER_REPEAT_STT"), null);
                }
                return;
            case "BLU":
                if (state.shuffleKey()) {
                    player.pusher.pushAll(Json.obj("msg_type", "PBMG_INTER_SHUFFLE_STT"), null);
                }
                return;
            default:
                return;
        }
        if (changed) {
            changed();
        }
    }

    /**
     * initAndPlay starts a file of the drive with its folder, or a song the phone serves over
     * HTTP; play picks another of the queue.
     */
    private Response playControl(Map<String, Object> req) {
        switch (Json.str(req, "playType", "")) {
            case "initAndPlay": {
                if (Json.str(req, "playUrl", "").startsWith("http://")) {
                    return json(Json.obj("success", playStream(req)));
                }
                File f = media.resolve(Json.str(req, "playUrl", null));
                return f == null ? null : json(Json.obj("success", playFile(f)));
            }
            case "play": {
                int i = req.containsKey("id") ? state.indexOfId(Json.str(req, "id", ""))
                        : (int) Json.num(req, "index", -1);
                boolean ok = state.playIndex(i);
                if (ok) {
                    changed();
                }
                return json(Json.obj("success", ok));
            }
            default:
                return null;
        }
    }

    /** Plays a file of the drive, with the files of its type in its folder as the queue. */
    boolean playFile(File f) {
        int type = UsbMedia.mediaType(f);
        if (!f.isFile() || type == UsbMedia.NONE) {
            return false;
        }
        List<MediaState.Track> queue = new ArrayList<>();
        int at = 0;
        for (File g : UsbMedia.filesOfType(f.getParentFile(), type)) {
            if (g.equals(f)) {
                at = queue.size();
            }
            MediaState.Track t = new MediaState.Track();
            t.file = g;
            t.path = media.playerPath(g);
            t.type = type;
            t.id = media.mediaId(g);
            t.seconds = type == UsbMedia.PICTURE ? 0 : UsbMedia.seconds(g, type);
            queue.add(t);
        }
        state.start(queue, at);
        changed();
        return true;
    }

    /**
     * Plays a song the phone serves (its media server's URL) as the only item of the queue: the
     * URL must answer, and the phone's request names the song, its tags and its length.
     */
    private boolean playStream(Map<String, Object> req) {
        String url = Json.str(req, "playUrl", "");
        if (!"0".equals(Json.str(req, "fileType", "0"))) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int status = c.getResponseCode();
            PlayerStandIn.log("stream %s: %d, %d bytes, %s", url, status, c.getContentLengthLong(), c.getContentType());
            c.disconnect();
            if (status != HttpURLConnection.HTTP_OK) {
                return false;
            }
        } catch (Exception e) {
            PlayerStandIn.log("stream %s not fetched: %s", url, e);
            return false;
        }
        MediaState.Track t = new MediaState.Track();
        t.path = url;
        t.type = UsbMedia.AUDIO;
        t.id = Json.str(req, "id", "");
        t.itemType = Json.str(req, "itemType", "2");
        t.seconds = (int) Json.num(req, "duration", 0);
        t.tags = new UsbMedia.Tags();
        t.tags.title = Json.str(req, "name", "");
        t.tags.artist = Json.str(req, "artist", "");
        t.tags.album = Json.str(req, "album", "");
        t.tags.genre = Json.str(req, "genre", "");
        List<MediaState.Track> queue = new ArrayList<>();
        queue.add(t);
        state.start(queue, 0);
        changed();
        return true;
    }

    /** What plays changed: the global info follows it and the phones are told. */
    void changed() {
        player.state.setNowPlaying(state.mediaType());
        MediaState.Track t = state.current();
        PlayerStandIn.log("now %s: %s", new String[] {"playing", "paused", "stopped"}[state.status()],
                t == null ? "-" : t.path);
        player.pusher.pushAll(Json.obj("msg_type", "PB_MSG_PBC_STT"), null);
    }

    /** The play info of a media type; success false when that type does not play. */
    private Map<String, Object> playInfo(int type) {
        MediaState.Track t = state.current();
        if (t == null || t.type != type) {
            return Json.obj("success", false, "msg", "nothing of this type plays.");
        }
        int curIdx = state.index() + 1;
        int total = state.count();
        if (type == UsbMedia.AUDIO) {
            // a streamed song carries the phone's tags and is named by its title
            UsbMedia.Tags tags = t.tags != null ? t.tags : UsbMedia.Tags.read(t.file);
            String base = t.file == null ? tags.title : UsbMedia.baseName(t.file.getName());
            return Json.obj("success", true, "is_cue_playing", false, "isReady", true, "cue_full_path", "",
                    "playinfo", Json.obj("songPath", t.path, "file_path", t.path,
                            "dlna_filename", t.file == null ? tags.title : "",
                            "cur_idx", curIdx, "e_play_status", state.status(), "cur_time", state.seconds(),
                            "total_time", t.seconds, "total_cnt", total, "song_id", t.id, "itemType", t.itemType),
                    "id3info", Json.obj("localcoversize", tags.picture == null ? 0 : tags.picture.length,
                            "title", tags.title.isEmpty() ? base : tags.title, "album", tags.album,
                            "artist", tags.artist, "genre", tags.genre, "year", tags.year));
        }
        String base = UsbMedia.baseName(t.file.getName());
        if (type == UsbMedia.VIDEO) {
            return Json.obj("success", true,
                    "playinfo", Json.obj("moviePath", t.path, "file_path", t.path, "file_name", base,
                            "dlna_filename", "", "bd_file_path", "", "e_play_status", state.status(),
                            "e_play_mode", state.playMode(type), "cur_time", state.seconds(), "total_time", t.seconds,
                            "width", 0, "height", 0, "frame_rate", "", "total_size", t.file.length(),
                            "cur_idx", curIdx, "total_cnt", total, "video_id", t.id, "itemType", t.itemType));
        }
        int[] size = UsbMedia.imageSize(t.file);
        return Json.obj("success", true,
                "playinfo", Json.obj("photoPath", t.path, "file_path", t.path, "file_name", base,
                        "dlna_filename", "", "e_pic_play_speed", state.picSpeed(), "e_play_status", state.status(),
                        "e_play_mode", state.playMode(type), "e_zoom_mode", state.zoom(),
                        "e_pic_transition", state.picTransition(), "total_size", t.file.length(),
                        "image_x", size[0], "image_y", size[1], "cur_idx", curIdx, "total_cnt", total,
                        "exif_capture_make", "", "exif_capture_model", "", "exif_capture_datetime", "",
                        "photo_id", t.id, "itemType", t.itemType));
    }

    /**
     * The player builds the drive's library in its state folder and pushes USB_DB_CREATED with
     * the name to ask /getUsbDBFile for; the app sends that name back as the whole query, so the
     * name is itself a JSON object.
     */
    private Response usbDbFileName(String path, String phone) {
        if (!player.usb.present() || !UsbDrive.MOUNT_PATH.equals(path)) {
            return json(Json.obj("success", false, "msg", "no such drive."));
        }
        String name = "usb_" + player.usb.partitionInfo() + ".db";
        String token = Json.write(Json.obj("db_file", name));
        worker.execute(() -> {
            try {
                media.writeLibrary(new File(player.stateDir, name));
                player.pusher.push(phone, Json.obj("msg_type", "USB_DB_CREATED", "path", path, "db_file_name", token));
            } catch (Exception e) {
                PlayerStandIn.log("usb library not written: %s", e);
            }
        });
        return json(Json.obj("success", true, "db_file_name", token));
    }

    static String imageType(byte[] image) {
        return image.length > 1 && (image[0] & 0xff) == 0x89 && image[1] == 'P' ? "image/png" : "image/jpeg";
    }

    static Response bytes(String type, byte[] body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(body), body.length);
    }

    private static Response json(Map<String, Object> body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
