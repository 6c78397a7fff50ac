// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the HTTP API of browsing and playing the USB drive (net/HttpClientRequest,
// net/sync/PlaybackControl, data/DataManager's parsers). Folder lists, the library database and
// covers come from the drive's folder (UsbMedia); what plays is MediaState: a file of the drive
// with its folder, an item served over HTTP (the phone's, a media server's), the queue the app
// hands it (LibraryHttp) or the tracks of a cue sheet (CueSheet); a movie's audio tracks and
// subtitles are files beside it named after it. When what plays changes the player pushes
// PB_MSG_PBC_STT, on which the app asks /getglobalinfo and then the play info of the media type
// that plays; a play mode change pushes PBMG_INTER_REPEAT_STT or PBMG_INTER_SHUFFLE_STT. handle
// answers null for a request that is not its own (a path other than these, or a file that is not
// on the drive), so PlayerHttp can ask others.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

final class MediaHttp {
    private static final String JSON = "application/json; charset=utf-8";
    private static final long TICK_MS = 500;
    private static final List<String> SUBTITLE_EXT = Arrays.asList("srt", "ass", "ssa", "smi", "sub", "vtt");

    private final PlayerStandIn player;
    private final UsbMedia media;
    private final MediaState state = new MediaState();
    /** The audio track (0-based) and subtitle (0 off) chosen for a movie, by its path. */
    private final Map<String, int[]> movieChoices = new ConcurrentHashMap<>();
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
                // NowplayingPhotoFragment: 0 zooms in, 1 zooms out
                state.zoom(Json.num(req, "iszoomin", 0) == 0);
                return json(Json.obj("success", true));
            case "/getmusicfilelocalcover": {
                MediaState.Track t = state.current();
                byte[] cover = t == null ? null : UsbMedia.cover(t.file);
                return cover == null ? json(Json.obj("success", false, "msg", "no cover.")) : bytes(imageType(cover), cover);
            }
            case "/playcuefile": {
                List<MediaState.Track> tracks = CueSheet.tracks(player, Json.str(req, "path", ""));
                int at = (int) Json.num(req, "playcueindex", 0);
                if (at < 0 || at >= tracks.size()) {
                    return json(Json.obj("success", false, "msg", "no such cue track."));
                }
                state.start(tracks, at);
                changed();
                return json(Json.obj("success", true));
            }
            case "/getcueplayingtrackindex": {
                MediaState.Track t = state.current();
                return json(t == null || t.cuePath == null ? Json.obj("success", false, "msg", "no cue sheet plays.")
                        : Json.obj("success", true, "cuePlayingTrackIndex", state.index() + 1));
            }
            case "/getaudiomenulist":
            case "/getsubtitlemenulist":
                return json(movieMenu(path.equals("/getaudiomenulist")));
            case "/setaudiomenulist":
            case "/setsubttmenulist":
                return json(Json.obj("success", chooseMovieTrack(path.equals("/setaudiomenulist"),
                        (int) Json.num(req, "cur_index", -1))));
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
     * initAndPlay starts a file of the drive with its folder, or an item the phone serves over
     * HTTP (a song, photo or movie, by fileType); play picks another of the queue.
     */
    private Response playControl(Map<String, Object> req) {
        switch (Json.str(req, "playType", "")) {
            case "initAndPlay": {
                if (served(Json.str(req, "playUrl", ""))) {
                    int type = mediaType(Json.str(req, "fileType", "0"));
                    return json(Json.obj("success", playQueue(Collections.singletonList(req), type, 0)));
                }
                File f = media.resolve(Json.str(req, "playUrl", null));
                return f == null ? null : json(Json.obj("success", playFile(f)));
            }
            case "dmsPlayByIndex":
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
            queue.add(fileTrack(g, type));
        }
        state.start(queue, at);
        changed();
        return true;
    }

    private MediaState.Track fileTrack(File f, int type) {
        MediaState.Track t = new MediaState.Track();
        t.file = f;
        t.path = media.playerPath(f);
        t.type = type;
        t.id = media.mediaId(f);
        t.seconds = type == UsbMedia.PICTURE ? 0 : UsbMedia.seconds(f, type);
        return t;
    }

    /**
     * Plays queue entries (tracks as the app sends them) of a player media type from at: the
     * queue the app hands the player. False if there is no such entry, or if it is served over
     * HTTP and does not answer.
     */
    boolean playQueue(List<Map<String, Object>> entries, int type, int at) {
        if (at < 0 || at >= entries.size()) {
            return false;
        }
        List<MediaState.Track> queue = tracks(entries, type);
        MediaState.Track t = queue.get(at);
        if (t.file == null && served(t.path) && !fetch(t)) {
            return false;
        }
        state.start(queue, at);
        changed();
        return true;
    }

    /** The app edited its queue of this media type: if that plays, the player goes on with it. */
    void follow(List<Map<String, Object>> entries, int type) {
        MediaState.Track t = state.current();
        if (t != null && t.type == type && t.cuePath == null && state.follow(tracks(entries, type))) {
            changed();
        }
    }

    /** The place in the queue of what plays, if it is of this media type; -1 if not. */
    int playing(int type) {
        MediaState.Track t = state.current();
        return t != null && t.type == type ? state.index() : -1;
    }

    /** The player media type of a queue's file type as the app numbers them (0 music, 1 photo, 2 movie). */
    static int mediaType(String fileType) {
        switch (fileType) {
            case "1": return UsbMedia.PICTURE;
            case "2": return UsbMedia.VIDEO;
            default: return UsbMedia.AUDIO;
        }
    }

    static boolean served(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Queue entries (playUrl, id, name, artist, album, genre, duration in seconds, itemType) as
     * tracks: a file of the drive or a share, or an item served over HTTP named by the entry. A
     * file that is not there stays in the queue, named by the entry and with no length, so the
     * player passes over it.
     */
    private List<MediaState.Track> tracks(List<Map<String, Object>> entries, int type) {
        List<MediaState.Track> tracks = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            String url = Json.str(entry, "playUrl", "");
            File f = served(url) ? null : media.resolve(url);
            MediaState.Track t;
            if (f != null && f.isFile()) {
                t = fileTrack(f, type);
            } else {
                t = new MediaState.Track();
                t.path = url;
                t.type = type;
                t.seconds = served(url) && type != UsbMedia.PICTURE ? (int) Json.num(entry, "duration", 0) : 0;
                t.tags = new UsbMedia.Tags();
                t.tags.title = Json.str(entry, "name", "");
                t.tags.artist = Json.str(entry, "artist", "");
                t.tags.album = Json.str(entry, "album", "");
                t.tags.genre = Json.str(entry, "genre", "");
            }
            t.id = Json.str(entry, "id", t.id);
            t.itemType = Json.str(entry, "itemType", t.itemType);
            tracks.add(t);
        }
        return tracks;
    }

    /**
     * Fetches an item served over HTTP, as the player does to play it: true if it answers. Its
     * size is kept, and a picture's width and height.
     */
    private static boolean fetch(MediaState.Track t) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(t.path).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int status = c.getResponseCode();
            PlayerStandIn.log("fetched %s: %d, %d bytes, %s", t.path, status, c.getContentLengthLong(), c.getContentType());
            if (status == HttpURLConnection.HTTP_OK) {
                t.size = Math.max(0, c.getContentLengthLong());
                if (t.type == UsbMedia.PICTURE) {
                    try (InputStream in = c.getInputStream()) {
                        BufferedImage image = ImageIO.read(in);
                        t.imageSize = image == null ? null : new int[] {image.getWidth(), image.getHeight()};
                    }
                }
            }
            c.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            PlayerStandIn.log("%s not fetched: %s", t.path, e);
            return false;
        }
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
        // an item served over HTTP is named as the app named it
        String dlnaName = t.file == null ? t.tags.title : "";
        if (type == UsbMedia.AUDIO) {
            // a streamed song or a cue track carries its own tags
            UsbMedia.Tags tags = t.tags != null ? t.tags : UsbMedia.Tags.read(t.file);
            String base = t.file == null ? tags.title : UsbMedia.baseName(t.file.getName());
            return Json.obj("success", true, "is_cue_playing", t.cuePath != null, "isReady", true,
                    "cue_full_path", t.cuePath == null ? "" : t.cuePath,
                    "playinfo", Json.obj("songPath", t.path, "file_path", t.path,
                            "dlna_filename", dlnaName,
                            "cur_idx", curIdx, "e_play_status", state.status(), "cur_time", state.seconds(),
                            "total_time", t.seconds, "total_cnt", total, "song_id", t.id, "itemType", t.itemType),
                    "id3info", Json.obj("localcoversize", tags.picture == null ? 0 : tags.picture.length,
                            "title", tags.title.isEmpty() ? base : tags.title, "album", tags.album,
                            "artist", tags.artist, "genre", tags.genre, "year", tags.year));
        }
        String base = t.file == null ? t.tags.title : UsbMedia.baseName(t.file.getName());
        long size = t.file == null ? t.size : t.file.length();
        if (type == UsbMedia.VIDEO) {
            return Json.obj("success", true,
                    "playinfo", Json.obj("moviePath", t.path, "file_path", t.path, "file_name", base,
                            "dlna_filename", dlnaName, "bd_file_path", "", "e_play_status", state.status(),
                            "e_play_mode", state.playMode(type), "cur_time", state.seconds(), "total_time", t.seconds,
                            "width", 0, "height", 0, "frame_rate", "", "total_size", size,
                            "cur_idx", curIdx, "total_cnt", total, "video_id", t.id, "itemType", t.itemType));
        }
        int[] image = t.file != null ? UsbMedia.imageSize(t.file) : t.imageSize != null ? t.imageSize : new int[] {0, 0};
        return Json.obj("success", true,
                "playinfo", Json.obj("photoPath", t.path, "file_path", t.path, "file_name", base,
                        "dlna_filename", dlnaName, "e_pic_play_speed", state.picSpeed(), "e_play_status", state.status(),
                        "e_play_mode", state.playMode(type), "e_zoom_mode", state.zoom(),
                        "e_pic_transition", state.picTransition(), "total_size", size,
                        "image_x", image[0], "image_y", image[1], "cur_idx", curIdx, "total_cnt", total,
                        "exif_capture_make", "", "exif_capture_model", "", "exif_capture_datetime", "",
                        "photo_id", t.id, "itemType", t.itemType));
    }

    /**
     * /getaudiomenulist or /getsubtitlemenulist of the movie that plays: its own audio and the
     * audio files beside it named after it, or no subtitle and the subtitle files beside it named
     * after it (Movie.srt, Movie.en.srt); the chosen one selected.
     */
    private Map<String, Object> movieMenu(boolean audio) {
        MediaState.Track t = state.current();
        if (t == null || t.type != UsbMedia.VIDEO) {
            return Json.obj("success", false, "msg", "no movie plays.");
        }
        List<String> names = movieTracks(t, audio);
        int chosen = movieChoices.getOrDefault(t.path, new int[2])[audio ? 0 : 1];
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(Json.obj("name", names.get(i), "selected", String.valueOf(i == chosen)));
        }
        return Json.obj("success", true, audio ? "audio_list" : "subtitle_list", list);
    }

    /** Keeps a choice of the movie that plays: audio by its 1-based number, subtitle by its row. */
    private boolean chooseMovieTrack(boolean audio, int curIndex) {
        MediaState.Track t = state.current();
        int i = audio ? curIndex - 1 : curIndex;
        if (t == null || t.type != UsbMedia.VIDEO || i < 0 || i >= movieTracks(t, audio).size()) {
            return false;
        }
        movieChoices.computeIfAbsent(t.path, p -> new int[2])[audio ? 0 : 1] = i;
        return true;
    }

    private static List<String> movieTracks(MediaState.Track t, boolean audio) {
        List<String> names = new ArrayList<>();
        names.add(audio ? (t.file == null ? t.tags.title : t.file.getName()) : "Off");
        File[] beside = t.file == null ? null : t.file.getParentFile().listFiles();
        if (beside != null) {
            Arrays.sort(beside);
            String prefix = UsbMedia.baseName(t.file.getName()) + ".";
            for (File f : beside) {
                String ext = UsbMedia.extension(f.getName());
                if (f.isFile() && f.getName().startsWith(prefix)
                        && (audio ? UsbMedia.mediaType(f) == UsbMedia.AUDIO && !ext.equals("cue") : SUBTITLE_EXT.contains(ext))) {
                    names.add(f.getName());
                }
            }
        }
        return names;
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
