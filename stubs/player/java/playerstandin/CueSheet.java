// Stand-in for the networked disc/media player (a device), written from the app's code: part of
// the player stand-in. The track list of a .cue file on its USB drive, as /getcuetracklist
// answers it (data/CueParser): the sheet's PERFORMER, TITLE, REM GENRE and REM DATE, and per
// TRACK its number, TITLE, PERFORMER and the range from its INDEX 01 to the next track's (the
// last one to the end of the audio FILE), as mm:ss:ff, with its length as mm:ss. Played
// (/playcuefile), each track is the part of the audio file in its range.
package playerstandin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CueSheet {
    private static final int FRAMES_PER_SECOND = 75;

    private CueSheet() {
    }

    /** The /getcuetracklist reply for the cue file at this player path. */
    static Map<String, Object> trackList(PlayerStandIn player, String cuePath) throws IOException {
        return read(player, cuePath, new ArrayList<>());
    }

    /** The tracks of the cue file at this player path as the player plays them; none without its audio. */
    static List<MediaState.Track> tracks(PlayerStandIn player, String cuePath) throws IOException {
        List<MediaState.Track> played = new ArrayList<>();
        read(player, cuePath, played);
        return played;
    }

    private static Map<String, Object> read(PlayerStandIn player, String cuePath, List<MediaState.Track> played)
            throws IOException {
        UsbMedia media = new UsbMedia(player.usb);
        File cue = media.resolve(cuePath);
        if (cue == null || !cue.isFile()) {
            return Json.obj("success", false, "msg", "no cue file " + cuePath + ".");
        }
        String artist = "", title = "", genre = "", year = "";
        File audio = null;
        List<Map<String, Object>> tracks = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        Map<String, Object> track = null;
        for (String raw : Files.readAllLines(cue.toPath(), StandardCharsets.UTF_8)) {
            String line = raw.replace("\uFEFF", "").trim();
            String key = line.split("\\s+", 2)[0].toUpperCase();
            String rest = line.length() > key.length() ? line.substring(key.length()).trim() : "";
            switch (key) {
                case "REM": {
                    String[] rem = rest.split("\\s+", 2);
                    if (rem.length == 2 && rem[0].equalsIgnoreCase("GENRE")) {
                        genre = unquote(rem[1]);
                    } else if (rem.length == 2 && rem[0].equalsIgnoreCase("DATE")) {
                        year = unquote(rem[1]);
                    }
                    break;
                }
                case "FILE": {
                    String name = rest.startsWith("\"") ? rest.substring(1, Math.max(1, rest.lastIndexOf('"')))
                            : rest.split("\\s+")[0];
                    audio = new File(cue.getParentFile(), name);
                    break;
                }
                case "TRACK":
                    track = Json.obj("cueTrackId", Integer.parseInt(rest.split("\\s+")[0]),
                            "cueTrackTitle", "", "cueTrackPerformer", artist, "cueTrackGenre", genre);
                    tracks.add(track);
                    starts.add(-1);
                    break;
                case "TITLE":
                case "PERFORMER":
                    if (track == null) {
                        if (key.equals("TITLE")) {
                            title = unquote(rest);
                        } else {
                            artist = unquote(rest);
                        }
                    } else {
                        track.put(key.equals("TITLE") ? "cueTrackTitle" : "cueTrackPerformer", unquote(rest));
                    }
                    break;
                case "INDEX": {
                    String[] index = rest.split("\\s+");
                    if (track != null && index.length == 2 && Integer.parseInt(index[0]) == 1) {
                        starts.set(starts.size() - 1, frames(index[1]));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        int end = audio != null && audio.isFile()
                ? UsbMedia.seconds(audio, UsbMedia.AUDIO) * FRAMES_PER_SECOND : -1;
        for (int i = tracks.size() - 1; i >= 0; i--) {
            int start = Math.max(0, starts.get(i));
            Map<String, Object> t = tracks.get(i);
            t.put("cueTrackRangeStart", time(start, true));
            t.put("cueTrackRangeEnd", end >= start ? time(end, true) : "");
            t.put("cueTrackTime", end >= start ? time(end - start, false) : "");
            if (end >= start && audio != null && audio.isFile()) {
                MediaState.Track part = new MediaState.Track();
                part.file = audio;
                part.path = media.playerPath(audio);
                part.type = UsbMedia.AUDIO;
                part.id = cuePath + "/" + t.get("cueTrackId");
                part.seconds = (end - start) / FRAMES_PER_SECOND;
                part.tags = new UsbMedia.Tags();
                part.tags.title = (String) t.get("cueTrackTitle");
                part.tags.artist = (String) t.get("cueTrackPerformer");
                part.tags.album = title;
                part.tags.genre = genre;
                part.tags.year = year;
                part.cuePath = cuePath;
                played.add(0, part);
            }
            end = start;
        }
        return Json.obj("success", true,
                "cueArtist", artist,
                "cueTitle", title,
                "cueFileName", cue.getName(),
                "cueGenre", genre,
                "cueYear", year,
                "cueFullPath", cuePath,
                "tracklist", tracks);
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** mm:ss:ff to frames. */
    private static int frames(String msf) {
        String[] p = msf.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * FRAMES_PER_SECOND + Integer.parseInt(p[2]);
    }

    private static String time(int frames, boolean withFrames) {
        int seconds = frames / FRAMES_PER_SECOND;
        String ms = String.format("%02d:%02d", seconds / 60, seconds % 60);
        return withFrames ? ms + String.format(":%02d", frames % FRAMES_PER_SECOND) : ms;
    }
}
