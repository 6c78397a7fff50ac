// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): the disc tray. The disc in it is a folder of this machine (player.disc.dir): its
// WAV files, in name order, are the tracks of an audio CD (sub_type disc_cdda in /getdevicelist),
// each named by its file name (as CD-Text), the disc by the folder's name. No folder, or one
// without WAV files, is an empty tray. The API of playing it (view/browser/network/
// CDFileBrowserFragment, HttpClientRequest's disc replies, DataManager.parseDiscTrackInfo):
// /prepareforplaydisc, /playdisc (starts the disc at its first track unless it already plays,
// and lists its tracks), /getdisctracktype, /getcddadiscinfo (the track that plays) and
// /playcdfile (a track by its 0-based index). What plays is MediaHttp's MediaState, with tracks of
// the player media type CDDA, so the position, the remote's play keys and the end of a track work
// as for files. The remote's EJT key opens the tray (a CD that plays stops) and closes it again;
// each time the phones are told with MISC_NY_DISC_TYPE_MSG, on which the app asks /getdevicelist,
// and a disc loading is announced with DM_LDR_EVT_DISC_LOADING first.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

final class DiscTray {
    /** cur_media_type while an audio CD plays (the app's BD_FILE_MEDIA_TYPE_CDDA). */
    static final int CDDA = 6;
    static final String MOUNT_PATH = "/mnt/cdrom";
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

    /** The CD's tracks; empty when the tray is open or holds no audio CD. */
    synchronized List<File> tracks() {
        List<File> tracks = new ArrayList<>();
        if (!open && dir != null && dir.isDirectory()) {
            for (File f : UsbMedia.entries(dir)) {
                if (f.isFile() && "wav".equals(UsbMedia.extension(f.getName()))) {
                    tracks.add(f);
                }
            }
        }
        return tracks;
    }

    /** The devices of /getdevicelist with the disc, if one is in the tray. */
    List<Map<String, Object>> withDisc(List<Map<String, Object>> devices) {
        if (!tracks().isEmpty()) {
            devices.add(Json.obj("name", dir.getName(), "sub_type", "disc_cdda", "path", MOUNT_PATH,
                    "partition_info", ""));
        }
        return devices;
    }

    /** The reply to a request of the disc, or null if it is not one. */
    Response handle(String path, Map<String, Object> req, String phone) {
        List<File> tracks = tracks();
        switch (path) {
            case "/prepareforplaydisc":
                return json(Json.obj("success", !tracks.isEmpty()));
            case "/playdisc": {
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

    /** The disc's track that plays (or is paused), or null. */
    private MediaState.Track playing() {
        MediaState.Track t = media().state().current();
        return t != null && t.type == CDDA ? t : null;
    }

    /** /getcddadiscinfo: the disc and the track that plays; track ids count from 1. */
    private Map<String, Object> discInfo() {
        MediaState state = media().state();
        MediaState.Track t = playing();
        if (t == null) {
            return Json.obj("success", false, "msg", "the disc does not play.");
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
