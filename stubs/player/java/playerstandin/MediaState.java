// Part of the player stand-in (a plain stand-in for the networked disc/media player, written from
// the app's code): what the player plays. A queue of tracks (the files of one type in the folder
// of the file started, the queue the app hands it and edits, a cue sheet's tracks), the current
// one, its status (0 playing, 1 paused, 2 stopped) and a position that runs with real time while
// playing; at the end of a song or movie the next one starts as the play mode says. Play modes (0 normal, 1 shuffle, 2 random, 3 repeat one, 4 repeat
// all) are kept per media type. Pictures stay until the next or previous key.
package playerstandin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class MediaState {
    static final int PLAYING = 0;
    static final int PAUSED = 1;
    static final int STOPPED = 2;

    /** One thing the player can play. */
    static final class Track {
        String path;        // the player's path of the file (/mnt/sda1/...), or the URL it is served at
        File file;          // the file on the drive; null for an item served over HTTP
        int type;           // UsbMedia.AUDIO, VIDEO or PICTURE; DiscTray.CDDA, BDMV or DVDVID for a disc
        String id = "";     // as the app names it: "<partition>/<path below the mount>"
        String itemType = "4";
        int seconds;        // length, 0 for a picture
        UsbMedia.Tags tags; // tags as the app or a cue sheet names the item; null for a drive file
        long size;          // bytes of an item served over HTTP, as fetched
        int[] imageSize;    // width and height of a picture served over HTTP, as fetched
        String cuePath;     // the cue sheet (player path) a track of it belongs to, else null
    }

    private final Random random = new Random();
    private List<Track> queue = new ArrayList<>();
    private int index = -1;
    private int status = STOPPED;
    /** Position in ms when the status or position last changed, and when that was. */
    private long positionMs;
    private long sinceMs;
    private final int[] playModes = new int[DiscTray.DVDVID + 1];
    private int picSpeed;
    private int picTransition;
    private int zoom;

    synchronized void start(List<Track> tracks, int at) {
        queue = new ArrayList<>(tracks);
        index = Math.max(0, Math.min(at, queue.size() - 1));
        begin(PLAYING);
    }

    /**
     * Takes the queue as the app edited it, and goes on at the track that plays (its place
     * nearest the old one, if the queue holds it twice); if the edit took that track out, the one
     * now at its place starts. Nothing changes while nothing plays. True if what plays changed.
     */
    synchronized boolean follow(List<Track> tracks) {
        Track now = current();
        if (now == null) {
            return false;
        }
        int at = -1;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).path.equals(now.path) && (at < 0 || Math.abs(i - index) < Math.abs(at - index))) {
                at = i;
            }
        }
        queue = new ArrayList<>(tracks);
        if (at >= 0) {
            queue.set(at, now);
            index = at;
            return false;
        }
        if (queue.isEmpty()) {
            index = -1;
            return stop();
        }
        index = Math.max(0, Math.min(index, queue.size() - 1));
        begin(PLAYING);
        return true;
    }

    /** Plays the queue's item at i (by the key or the phone); false if there is none. */
    synchronized boolean playIndex(int i) {
        if (i < 0 || i >= queue.size()) {
            return false;
        }
        index = i;
        begin(PLAYING);
        return true;
    }

    synchronized int indexOfId(String id) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    synchronized Track current() {
        return status == STOPPED || index < 0 ? null : queue.get(index);
    }

    synchronized int status() {
        return status;
    }

    synchronized int index() {
        return index;
    }

    synchronized int count() {
        return queue.size();
    }

    /** Position in seconds, running while playing. */
    synchronized int seconds() {
        long ms = positionMs + (status == PLAYING ? System.currentTimeMillis() - sinceMs : 0);
        Track t = current();
        return t == null ? 0 : (int) Math.min(ms / 1000, t.seconds);
    }

    synchronized boolean play() {
        if (index < 0) {
            return false;
        }
        if (status == STOPPED) {
            begin(PLAYING);
        } else if (status == PAUSED) {
            sinceMs = System.currentTimeMillis();
            status = PLAYING;
        }
        return true;
    }

    synchronized boolean pause() {
        if (status != PLAYING) {
            return false;
        }
        positionMs += System.currentTimeMillis() - sinceMs;
        status = PAUSED;
        return true;
    }

    synchronized boolean stop() {
        if (status == STOPPED) {
            return false;
        }
        status = STOPPED;
        positionMs = 0;
        return true;
    }

    synchronized boolean seek(int seconds) {
        Track t = current();
        if (t == null || t.type == UsbMedia.PICTURE) {
            return false;
        }
        positionMs = Math.max(0, Math.min(seconds, t.seconds)) * 1000L;
        sinceMs = System.currentTimeMillis();
        return true;
    }

    /** The next (step 1) or previous (step -1) item as the play mode gives it; false at an end. */
    synchronized boolean skip(int step) {
        if (current() == null) {
            return false;
        }
        int next = neighbour(step, false);
        if (next < 0) {
            return false;
        }
        index = next;
        begin(PLAYING);
        return true;
    }

    /**
     * Called now and then: a song or movie played to its end goes on to the next as the play mode
     * says, or stops. True if what plays changed.
     */
    synchronized boolean tick() {
        Track t = current();
        if (t == null || status != PLAYING || t.type == UsbMedia.PICTURE || seconds() < t.seconds) {
            return false;
        }
        int next = neighbour(1, true);
        if (next < 0) {
            stop();
        } else {
            index = next;
            begin(PLAYING);
        }
        return true;
    }

    /** The queue index after (or before) the current one, -1 if none. */
    private int neighbour(int step, boolean atEnd) {
        int mode = playMode(current().type);
        int n = queue.size();
        if (mode == 1 || mode == 2) {
            return n == 1 ? index : (index + 1 + random.nextInt(n - 1)) % n;
        }
        if (mode == 3 && atEnd) {
            return index;
        }
        int next = index + step;
        if (next < 0 || next >= n) {
            return mode == 4 ? (next + n) % n : -1;
        }
        return next;
    }

    private void begin(int newStatus) {
        status = newStatus;
        positionMs = 0;
        sinceMs = System.currentTimeMillis();
        zoom = 0;
    }

    /** The media type that plays now (UsbMedia types), NONE when stopped. */
    synchronized int mediaType() {
        Track t = current();
        return t == null ? UsbMedia.NONE : t.type;
    }

    synchronized int playMode(int mediaType) {
        return mediaType >= 0 && mediaType < playModes.length ? playModes[mediaType] : 0;
    }

    /** The remote's repeat key: normal -> repeat one -> repeat all -> normal. */
    synchronized boolean repeatKey() {
        int type = mediaType();
        if (type == UsbMedia.NONE) {
            return false;
        }
        int m = playModes[type];
        playModes[type] = m == 3 ? 4 : m == 4 ? 0 : 3;
        return true;
    }

    /** The remote's shuffle key (BLU): shuffle -> random -> normal; from any other mode shuffle. */
    synchronized boolean shuffleKey() {
        int type = mediaType();
        if (type == UsbMedia.NONE) {
            return false;
        }
        int m = playModes[type];
        playModes[type] = m == 1 ? 2 : m == 2 ? 0 : 1;
        return true;
    }

    synchronized int picSpeed() {
        return picSpeed;
    }

    synchronized void setPicSpeed(int speed) {
        picSpeed = speed;
    }

    synchronized int picTransition() {
        return picTransition;
    }

    synchronized void setPicTransition(int transition) {
        picTransition = transition;
    }

    synchronized int zoom() {
        return zoom;
    }

    synchronized void zoom(boolean in) {
        zoom = Math.max(0, zoom + (in ? 1 : -1));
    }
}
