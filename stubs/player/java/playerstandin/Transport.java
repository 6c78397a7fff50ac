// Part of the player stand-in (a plain program that plays the networked disc/media player's part
// on this machine): the state of its UPnP renderer's one AVTransport instance. It holds the
// current and next URI with their DIDL-Lite metadata, the transport state and the play mode; the
// position moves on with real time while it plays, and at the end of a track (when the duration is
// known) the renderer goes on to the next URI, repeats, or stops as the play mode says.
package playerstandin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

final class Transport {
    static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    static final String STOPPED = "STOPPED";
    static final String PLAYING = "PLAYING";
    static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    static final String[] PLAY_MODES = {"NORMAL", "REPEAT_ONE", "REPEAT_ALL"};
    /** How long the renderer waits for a resource to answer when it is set. */
    private static final int PROBE_TIMEOUT_MS = 3000;
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+)(?:/(\\d+))?)?");

    /** A UPnP error the control request is answered with. */
    static final class Fault extends Exception {
        final int code;

        Fault(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** A URI the renderer has taken, with what it learnt of it. */
    private static final class Track {
        final String uri;
        final String metaData;
        /** -1 when neither the metadata nor the resource tell it. */
        final long durationMs;

        Track(String uri, String metaData, long durationMs) {
            this.uri = uri;
            this.metaData = metaData;
            this.durationMs = durationMs;
        }
    }

    private Track current;
    private Track next;
    private String state = NO_MEDIA_PRESENT;
    private String playMode = "NORMAL";
    private long positionMs;
    /** System.nanoTime() up to which positionMs is counted while playing. */
    private long countedTo;

    synchronized void setUri(String uri, String metaData) throws Fault {
        update();
        if (uri.isEmpty()) {
            current = null;
            next = null;
            state = NO_MEDIA_PRESENT;
            positionMs = 0;
            return;
        }
        current = probe(uri, metaData);
        positionMs = 0;
        countedTo = System.nanoTime();
        // a playing renderer goes straight on with the new resource; otherwise it waits stopped
        if (!PLAYING.equals(state)) {
            state = STOPPED;
        }
    }

    synchronized void setNextUri(String uri, String metaData) throws Fault {
        update();
        next = uri.isEmpty() ? null : probe(uri, metaData);
    }

    synchronized void play(String speed) throws Fault {
        update();
        if (!"1".equals(speed.trim())) {
            throw new Fault(717, "Play speed not supported");
        }
        if (current == null) {
            throw new Fault(701, "Transition not available");
        }
        if (!PLAYING.equals(state)) {
            state = PLAYING;
            countedTo = System.nanoTime();
        }
    }

    synchronized void pause() throws Fault {
        update();
        if (!PLAYING.equals(state)) {
            throw new Fault(701, "Transition not available");
        }
        state = PAUSED_PLAYBACK;
    }

    synchronized void stop() throws Fault {
        update();
        if (current == null) {
            throw new Fault(701, "Transition not available");
        }
        state = STOPPED;
        positionMs = 0;
    }

    synchronized void seek(String unit, String target) throws Fault {
        update();
        if (current == null) {
            throw new Fault(701, "Transition not available");
        }
        long to;
        switch (unit) {
            case "REL_TIME":
            case "ABS_TIME":
                to = parseTime(target);
                if (to < 0 || (current.durationMs >= 0 && to > current.durationMs)) {
                    throw new Fault(711, "Illegal seek target");
                }
                break;
            case "TRACK_NR":
                // one track is loaded: track 1 is its start
                if (!"1".equals(target.trim())) {
                    throw new Fault(711, "Illegal seek target");
                }
                to = 0;
                break;
            default:
                throw new Fault(710, "Seek mode not supported");
        }
        positionMs = to;
        countedTo = System.nanoTime();
    }

    /** There is no track before the loaded one: the renderer goes back to its start. */
    synchronized void previous() throws Fault {
        update();
        if (!PLAYING.equals(state) && !PAUSED_PLAYBACK.equals(state)) {
            throw new Fault(701, "Transition not available");
        }
        positionMs = 0;
        countedTo = System.nanoTime();
    }

    synchronized void setPlayMode(String mode) throws Fault {
        update();
        for (String m : PLAY_MODES) {
            if (m.equals(mode)) {
                playMode = mode;
                return;
            }
        }
        throw new Fault(712, "Play mode not supported");
    }

    synchronized String state() {
        update();
        return state;
    }

    synchronized boolean hasMedia() {
        update();
        return current != null;
    }

    synchronized String uri() {
        update();
        return current == null ? "" : current.uri;
    }

    synchronized String metaData() {
        update();
        return current == null ? "" : current.metaData;
    }

    synchronized String nextUri() {
        update();
        return next == null ? "" : next.uri;
    }

    synchronized String nextMetaData() {
        update();
        return next == null ? "" : next.metaData;
    }

    /** H:MM:SS of the loaded track; 0:00:00 when it is not known. */
    synchronized String duration() {
        update();
        return formatTime(current == null || current.durationMs < 0 ? 0 : current.durationMs);
    }

    synchronized String position() {
        update();
        return formatTime(positionMs);
    }

    /** The transport actions the current state allows, as GetCurrentTransportActions lists them. */
    synchronized String actions() {
        switch (state()) {
            case PLAYING:
                return "Pause,Stop,Seek,Previous";
            case PAUSED_PLAYBACK:
                return "Play,Stop,Seek,Previous";
            case STOPPED:
                return "Play,Seek";
            default:
                return "";
        }
    }

    /** Counts the time played since the last look, and moves past the ends of tracks. */
    private void update() {
        long now = System.nanoTime();
        if (!PLAYING.equals(state)) {
            countedTo = now;
            return;
        }
        positionMs += (now - countedTo) / 1_000_000;
        countedTo = now - (now - countedTo) % 1_000_000;
        while (current != null && current.durationMs > 0 && positionMs >= current.durationMs) {
            long over = positionMs - current.durationMs;
            if ("REPEAT_ONE".equals(playMode)) {
                positionMs = over;
            } else if (next != null) {
                PlayerStandIn.log("dmr: %s ended, playing %s", current.uri, next.uri);
                current = next;
                next = null;
                positionMs = over;
            } else if ("REPEAT_ALL".equals(playMode)) {
                positionMs = over;
            } else {
                PlayerStandIn.log("dmr: %s ended", current.uri);
                state = STOPPED;
                positionMs = 0;
                return;
            }
        }
    }

    /**
     * Asks the resource for its headers, as the player does before it takes it; the duration comes
     * from the metadata's res@duration, or from the resource's size and res@bitrate (bytes per
     * second in DIDL-Lite).
     */
    private static Track probe(String uri, String metaData) throws Fault {
        long length;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(PROBE_TIMEOUT_MS);
                conn.setReadTimeout(PROBE_TIMEOUT_MS);
                int status = conn.getResponseCode();
                if (status >= 400) {
                    PlayerStandIn.log("dmr: %s answers %d", uri, status);
                    throw new Fault(716, "Resource not found");
                }
                length = conn.getContentLengthLong();
            } finally {
                conn.disconnect();
            }
        } catch (Fault f) {
            throw f;
        } catch (Exception e) {
            PlayerStandIn.log("dmr: cannot reach %s: %s", uri, e);
            throw new Fault(716, "Resource not found");
        }
        Element res = resource(uri, metaData);
        long duration = -1;
        if (res != null) {
            duration = parseTime(res.getAttribute("duration"));
            long bitrate = parseLong(res.getAttribute("bitrate"));
            if (duration < 0 && length > 0 && bitrate > 0) {
                duration = length * 1000 / bitrate;
            }
        }
        PlayerStandIn.log("dmr: took %s (%d bytes, duration %s)", uri, length,
                duration < 0 ? "unknown" : formatTime(duration));
        return new Track(uri, metaData, duration);
    }

    /** The metadata's res element for that URI, or its first res; null without usable metadata. */
    private static Element resource(String uri, String metaData) {
        if (metaData == null || metaData.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            NodeList list = f.newDocumentBuilder().parse(new InputSource(new StringReader(metaData)))
                    .getElementsByTagNameNS("*", "res");
            Element first = null;
            for (int i = 0; i < list.getLength(); i++) {
                Element res = (Element) list.item(i);
                if (res.getTextContent().trim().equals(uri)) {
                    return res;
                }
                if (first == null) {
                    first = res;
                }
            }
            return first;
        } catch (Exception e) {
            PlayerStandIn.log("dmr: unreadable metadata for %s: %s", uri, e);
            return null;
        }
    }

    /** Milliseconds of H+:MM:SS[.F+] or H+:MM:SS[.F0/F1]; -1 when it is not such a time. */
    static long parseTime(String text) {
        Matcher m = TIME.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return -1;
        }
        long ms = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Long.parseLong(m.group(3))) * 1000;
        if (m.group(4) != null) {
            if (m.group(5) != null) {
                long den = Long.parseLong(m.group(5));
                ms += den == 0 ? 0 : Long.parseLong(m.group(4)) * 1000 / den;
            } else {
                ms += Math.round(Double.parseDouble("0." + m.group(4)) * 1000);
            }
        }
        return ms;
    }

    static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
