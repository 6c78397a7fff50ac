// Stand-in for the networked disc/media player (a device), written from the app's code: the
// player's running state. Volume, mute and an upgraded firmware version are kept in a properties
// file of the state folder, so they outlive a restart like a device's; the phones signed in, the
// last remote key and the text last typed on a phone are kept in memory.
package playerstandin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class PlayerState {
    static final int MAX_VOLUME = 100;
    /** cur_media_type when nothing plays (the app's BD_FILE_MEDIA_TYPE_NONE). */
    static final int MEDIA_TYPE_NONE = 4;

    private final File file;
    private String name = "";
    private int volume = 30;
    private boolean muted;
    private String lastKey = "";
    private String typedText = "";
    /** The firmware installed by an upgrade; null while the player runs what it shipped with. */
    private String firmware;
    private int nowPlaying = MEDIA_TYPE_NONE;
    private int gapless;
    /** Signed-in phones: IP -> appIconType. */
    private final Map<String, Integer> phones = new LinkedHashMap<>();

    PlayerState(File file) {
        this.file = file;
        Properties p = PlayerStandIn.loadProperties(file);
        volume = clamp(parseInt(p.getProperty("volume"), volume));
        muted = Boolean.parseBoolean(p.getProperty("muted", "false"));
        firmware = p.getProperty("firmware");
    }

    /** The firmware the player runs: an upgrade's, or else the one it shipped with. */
    synchronized String firmware(String shipped) {
        return firmware == null ? shipped : firmware;
    }

    synchronized void setFirmware(String version) {
        firmware = version;
        save();
    }

    synchronized String name() {
        return name;
    }

    synchronized void setName(String name) {
        this.name = name;
    }

    synchronized int volume() {
        return volume;
    }

    synchronized boolean muted() {
        return muted;
    }

    /** Sets the volume (clamped to 0..MAX_VOLUME); true if it changed. */
    synchronized boolean setVolume(int newVolume) {
        int v = clamp(newVolume);
        if (v == volume) {
            return false;
        }
        volume = v;
        save();
        return true;
    }

    synchronized void setMuted(boolean newMuted) {
        muted = newMuted;
        save();
    }

    synchronized void setLastKey(String key) {
        lastKey = key;
    }

    synchronized String lastKey() {
        return lastKey;
    }

    /** Text typed on a phone's keyboard, for the text field the player shows. */
    synchronized void setTypedText(String text) {
        typedText = text;
    }

    /** Signs a phone in; returns the phones that were signed in before, other than this one. */
    synchronized List<String> signIn(String ip, int appIconType) {
        List<String> others = new ArrayList<>();
        for (String other : phones.keySet()) {
            if (!other.equals(ip) && phones.get(other) == appIconType) {
                others.add(other);
            }
        }
        phones.put(ip, appIconType);
        return others;
    }

    synchronized boolean signOut(String ip) {
        return phones.remove(ip) != null;
    }

    synchronized boolean isSignedIn(String ip) {
        return phones.containsKey(ip);
    }

    synchronized List<String> phones() {
        return new ArrayList<>(phones.keySet());
    }

    synchronized Map<String, Object> volumeInfo() {
        return Json.obj("success", true,
                "max_volume", MAX_VOLUME,
                "curr_volume", volume,
                "is_muted", String.valueOf(muted));
    }

    /** What plays (a player media type: 0 audio, 1 video, 2 picture), as MediaHttp sets it. */
    synchronized void setNowPlaying(int mediaType) {
        nowPlaying = mediaType;
    }

    synchronized int gapless() {
        return gapless;
    }

    synchronized void setGapless(boolean on) {
        gapless = on ? 1 : 0;
    }

    /**
     * What /getglobalinfo answers. A picture sets the video flag too: the app takes a picture as
     * playing only when both are set (DataManager, RECEIVE_GLOBAL_MSG). A video disc is video and
     * disc playing, a Blu-ray bdmv playing too; bd_type is left out, which the app takes as a disc's.
     */
    synchronized Map<String, Object> globalInfo() {
        boolean playing = nowPlaying != MEDIA_TYPE_NONE;
        boolean discVideo = nowPlaying == DiscTray.BDMV || nowPlaying == DiscTray.DVDVID;
        return Json.obj("success", true,
                "is_muted", String.valueOf(muted),
                "cur_media_type", nowPlaying,
                "max_volume", MAX_VOLUME,
                "curr_volume", volume,
                "is_audio_playing", nowPlaying == 0,
                "is_pic_playing", nowPlaying == 2,
                "is_video_playing", nowPlaying == 1 || nowPlaying == 2 || discVideo,
                "is_bdmv_playing", nowPlaying == DiscTray.BDMV,
                "is_disc_playing", nowPlaying == DiscTray.CDDA || discVideo,
                "activeapp", playing ? "mediac" : "homemenu",
                "gapless_play_mode", gapless);
    }

    private void save() {
        Properties p = new Properties();
        p.setProperty("volume", String.valueOf(volume));
        p.setProperty("muted", String.valueOf(muted));
        if (firmware != null) {
            p.setProperty("firmware", firmware);
        }
        PlayerStandIn.storeProperties(p, file, "player stand-in state");
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(MAX_VOLUME, v));
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
