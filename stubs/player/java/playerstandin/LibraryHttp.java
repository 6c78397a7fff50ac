// Stand-in for the networked disc/media player (a device), written from the app's code: part of
// the player stand-in. The player's HTTP API for the favourites and playlists it keeps for the
// app (/getFavoriteDBFile, /favAppControlCommand, /myPlaylistCmd) and for its now-playing queues
// (/playlistcontrolcommand), as net/sync/FavoriteControl and PlaylistControl send them. Results go
// out as pushes (HttpServerService.notifyfromnative_handler): a phone that changed its own lists
// before sending (favourites, their order, queue tracks it added) gets none, the other phones do;
// a change the app applies only when the player reports it (playlists, queue deletes and moves)
// is pushed to every phone. It also answers /getcuetracklist (CueSheet). The queue the app edits
// is the one the player plays (MediaHttp follows each edit); playing favourites, a playlist or a
// media server's items (playFavorite, playMusicPlaylist, dmsNewTracks) makes them the queue.
package playerstandin;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class LibraryHttp {
    private static final String JSON = "application/json; charset=utf-8";
    /** Tracks in one NEW_TRACKS/ADD_TRACKS answer to getTracks (IndexCal.MAX_TRACK_SIZE). */
    private static final int TRACK_WINDOW = 100;
    /** Songs a playlist holds (FavoriteControl.EACH_PLAYLIST_MAX_SONG_COUNT). */
    private static final int PLAYLIST_MAX_SONGS = 1000;

    private static LibraryHttp instance;

    private final PlayerStandIn player;
    private final LibraryState state;

    private LibraryHttp(PlayerStandIn player) {
        this.player = player;
        this.state = new LibraryState(player.stateDir);
    }

    /** The reply to a request of this part of the API, or null if the path is not one of its. */
    static Response handle(PlayerStandIn player, String path, Map<String, Object> req, String phone)
            throws Exception {
        LibraryHttp library;
        synchronized (LibraryHttp.class) {
            if (instance == null || instance.player != player) {
                instance = new LibraryHttp(player);
            }
            library = instance;
        }
        switch (path) {
            case "/getFavoriteDBFile": {
                byte[] bytes = Files.readAllBytes(library.state.favoritesFile().toPath());
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(bytes), bytes.length);
            }
            case "/favAppControlCommand":
                return json(library.favorites(req, phone));
            case "/myPlaylistCmd":
                return json(library.playlists(req, phone));
            case "/playlistcontrolcommand":
                return json(library.queue(req, phone));
            case "/getcuetracklist":
                return json(CueSheet.trackList(player, Json.str(req, "cuefilepath", "")));
            case "/playcontrolcommand": {
                Map<String, Object> played = library.play(req);
                return played == null ? null : json(played);
            }
            default:
                return null;
        }
    }

    // ---------------- favourites ----------------

    private Map<String, Object> favorites(Map<String, Object> req, String sender) throws Exception {
        String command = Json.str(req, "command", "");
        switch (command) {
            case "favAddTracks": {
                List<Map<String, Object>> added = state.addFavorites(maps(req.get("tracks")));
                if (!added.isEmpty()) {
                    player.pusher.pushAll(Json.obj("msg_type", "FAV_ADD_ITEM", "data_list", added), sender);
                }
                return Json.obj("success", !added.isEmpty(), "count", added.size());
            }
            case "favDeleteTracks": {
                List<Object> removed = state.deleteFavorites(list(req.get("favIdList")));
                if (!removed.isEmpty()) {
                    player.pusher.pushAll(Json.obj("msg_type", "FAV_DEL_ITEM", "data_list", removed), sender);
                }
                return Json.obj("success", !removed.isEmpty(), "count", removed.size());
            }
            case "adjustFavSongPosition": {
                int from = (int) Json.num(req, "from", -1);
                int to = (int) Json.num(req, "to", -1);
                int dataType = (int) Json.num(req, "dataType", -1);
                boolean moved = state.moveFavorite(from, to, dataType);
                if (moved) {
                    player.pusher.pushAll(Json.obj("msg_type", "ADJUST_FAV_SONG_POSITION",
                            "from", from, "to", to, "dataType", dataType), sender);
                }
                return Json.obj("success", moved);
            }
            default:
                return Json.obj("success", false, "msg", "unknown command " + command + ".");
        }
    }

    // ---------------- playlists ----------------

    private Map<String, Object> playlists(Map<String, Object> req, String sender) throws Exception {
        String command = Json.str(req, "command", "");
        Map<String, Object> push = Json.obj("msg_type", command);
        switch (command) {
            case "getMyPlaylists":
                return state.myPlaylists();
            case "newPlaylist": {
                String name = Json.str(req, "playlistName", "");
                LibraryState.Playlist p = state.newPlaylist(name);
                push.put("success", p != null);
                push.putAll(p != null ? p.info() : Json.obj("playlistName", name));
                break;
            }
            case "delPlaylistList": {
                List<Object> deleted = new ArrayList<>();
                for (Map<String, Object> item : maps(req.get("delPlaylistList"))) {
                    LibraryState.Playlist p = state.find(Json.str(item, "playlistId", ""),
                            Json.str(item, "playlistName", ""));
                    if (p != null) {
                        deleted.add(Json.obj("playlistName", p.name,
                                "playlistPath", p.file.getAbsolutePath(), "playlistId", p.id()));
                        state.deletePlaylist(p);
                    }
                }
                push.put("success", !deleted.isEmpty());
                push.put("delPlaylistList", deleted);
                break;
            }
            case "renameMyplaylist": {
                String oldName = Json.str(req, "playlistNameOld", "");
                String newName = Json.str(req, "playlistNameNew", "");
                LibraryState.Playlist p = state.find(Json.str(req, "playlistId", ""), oldName);
                push.put("success", p != null && state.renamePlaylist(p, newName));
                push.put("playlistId", p != null ? p.id() : Json.str(req, "playlistId", ""));
                push.put("playlistNameOld", oldName);
                push.put("playlistNameNew", newName);
                break;
            }
            case "addMusic": {
                String name = Json.str(req, "playlistName", "");
                LibraryState.Playlist p = state.find(null, name);
                if (p == null) {
                    p = state.find(String.valueOf(Json.num(req, "playlistNum", -1)), null);
                }
                List<Map<String, Object>> songs = maps(req.get("musicList"));
                push.put("success", p != null && !songs.isEmpty() && state.addSongs(p, songs, PLAYLIST_MAX_SONGS));
                push.put("playlistName", p != null ? p.name : name);
                push.put("playlistNum", p != null ? p.num : Json.num(req, "playlistNum", 0));
                push.put("musicList", songs);
                break;
            }
            case "deleteMusic": {
                String name = Json.str(req, "playlistName", "");
                LibraryState.Playlist p = state.find(null, name);
                List<Object> removed = p == null ? Collections.emptyList()
                        : state.deleteSongs(p, maps(req.get("musicList")));
                push.put("success", !removed.isEmpty());
                push.put("playlistName", name);
                push.put("musicList", removed);
                break;
            }
            case "adjustPlaylistSongPosition": {
                int from = (int) Json.num(req, "from", -1);
                int to = (int) Json.num(req, "to", -1);
                String id = Json.str(req, "playlistId", "");
                LibraryState.Playlist p = state.find(id, null);
                boolean moved = p != null && state.moveSong(p, from, to);
                if (moved) {
                    // the phone that sent it has already moved the song in its own list
                    player.pusher.pushAll(Json.obj("msg_type", "ADJUST_PLAYLIST_SONG_POSITION",
                            "from", from, "to", to, "playlistId", id), sender);
                }
                return Json.obj("success", moved);
            }
            default:
                return Json.obj("success", false, "msg", "unknown command " + command + ".");
        }
        player.pusher.pushAll(push, null);
        return Json.obj("success", push.get("success"));
    }

    // ---------------- playing favourites and playlists ----------------

    /**
     * playFavorite plays the favourites of a kind (fileType), playMusicPlaylist the songs of a
     * playlist, each in the order the app lists them, from index; null for other play types.
     * Every phone is told the new queue, the sender too: it did not make it.
     */
    private Map<String, Object> play(Map<String, Object> req) {
        String fileType;
        List<Map<String, Object>> entries = new ArrayList<>();
        switch (Json.str(req, "playType", "")) {
            case "playFavorite":
                fileType = Json.str(req, "fileType", "0");
                for (Map<String, Object> f : state.favoritesOf((int) Json.num(req, "fileType", 0))) {
                    entries.add(Json.obj("id", Json.str(f, "fav_id", ""), "name", Json.str(f, "fav_item_name", ""),
                            "album", Json.str(f, "fav_music_album", ""), "artist", Json.str(f, "fav_music_artist", ""),
                            "playUrl", Json.str(f, "playUrl", ""), "itemType", Json.str(f, "fav_item_source", ""),
                            "albumId", Json.num(f, "albumId", 0), "artistId", Json.num(f, "artistId", 0),
                            "canPlay", true, "coverUrl", Json.str(f, "coverUrl", ""),
                            "duration", Json.num(f, "duration", 0)));
                }
                break;
            case "playMusicPlaylist": {
                fileType = "0";
                LibraryState.Playlist p = state.find(Json.str(req, "playlistId", ""), null);
                for (Map<String, Object> song : p == null ? Collections.<Map<String, Object>>emptyList() : state.songsOf(p)) {
                    // a song of the USB drive is kept by its path below the drive's mount
                    String path = Json.str(song, "songPath", "");
                    if ("4".equals(Json.str(song, "itemType", "")) && !path.startsWith("/") && player.usb.present()
                            && player.usb.partitionInfo().equals(Json.str(song, "deviceUnique", ""))) {
                        path = UsbDrive.MOUNT_PATH + "/" + path;
                    }
                    entries.add(Json.obj("id", Json.str(song, "songId", ""), "name", Json.str(song, "songName", ""),
                            "album", Json.str(song, "album", ""), "artist", Json.str(song, "artist", ""),
                            "playUrl", path, "itemType", Json.str(song, "itemType", ""),
                            "albumId", 0, "artistId", 0, "canPlay", true, "coverUrl", Json.str(song, "coverUrl", "")));
                }
                break;
            }
            default:
                return null;
        }
        LibraryState.Queue q = state.queue(fileType);
        synchronized (q) {
            q.playlistId = String.valueOf(System.currentTimeMillis());
            q.tracks.clear();
            q.tracks.addAll(entries);
            player.pusher.pushAll(tracksMsg("NEW_TRACKS", q, fileType, 0, window(q, 0)), null);
            return Json.obj("success", MediaHttp.of(player).playQueue(q.tracks, MediaHttp.mediaType(fileType),
                    (int) Json.num(req, "index", 0)));
        }
    }

    // ---------------- now-playing queues ----------------

    private Map<String, Object> queue(Map<String, Object> req, String sender) {
        String command = Json.str(req, "command", "");
        String fileType = Json.str(req, "fileType", "0");
        String playlistId = Json.str(req, "playlistId", "");
        LibraryState.Queue q = state.queue(fileType);
        MediaHttp media = MediaHttp.of(player);
        int mediaType = MediaHttp.mediaType(fileType);
        synchronized (q) {
            switch (command) {
                case "newTracks":
                case "dmsNewTracks": {
                    List<Map<String, Object>> tracks = tracks(req, command);
                    q.playlistId = playlistId;
                    q.tracks.clear();
                    q.tracks.addAll(tracks);
                    player.pusher.pushAll(tracksMsg("NEW_TRACKS", q, fileType, 0, tracks), sender);
                    boolean ok = true;
                    if (command.equals("dmsNewTracks")) {
                        // a media server's items play from the one at playIndex of the server's list
                        int at = 0;
                        for (int i = 0; i < tracks.size(); i++) {
                            if (Json.num(tracks.get(i), "index", -1) == Json.num(req, "playIndex", 0)) {
                                at = i;
                            }
                        }
                        ok = media.playQueue(q.tracks, mediaType, at);
                    } else {
                        media.follow(q.tracks, mediaType);
                    }
                    return Json.obj("success", ok, "playlistId", q.playlistId, "total", q.tracks.size());
                }
                case "addTracks":
                case "dmsAddTracks": {
                    if (!q.tracks.isEmpty() && !q.playlistId.equals(playlistId)) {
                        return Json.obj("success", false, "msg", "playlistId " + playlistId + " is not playing.");
                    }
                    q.playlistId = playlistId;
                    List<Map<String, Object>> tracks = tracks(req, command);
                    int position = (int) Json.num(req, "position", -2);
                    int type = (int) Json.num(req, "type", 0);
                    if (command.equals("dmsAddTracks") || position == -2 && type != 2) {
                        position = q.tracks.size();
                    } else if (position < 0) {
                        // after the track that plays (the first if none of this queue plays)
                        int playing = media.playing(mediaType);
                        int after = Math.min(playing >= 0 ? playing + 1 : 1, q.tracks.size());
                        if (type == 1) {
                            q.tracks.subList(after, q.tracks.size()).removeIf(
                                    t -> !Boolean.FALSE.equals(t.get("canDelete")));
                        } else if (type == 2) {
                            q.tracks.subList(after, q.tracks.size()).clear();
                            tracks = tracks.isEmpty() ? tracks : tracks.subList(1, tracks.size());
                        }
                        position = after;
                    }
                    position = Math.min(position, q.tracks.size());
                    q.tracks.addAll(position, tracks);
                    media.follow(q.tracks, mediaType);
                    if (type == 1 || type == 2) {
                        // tracks after the current one were dropped: the others take the queue anew
                        player.pusher.pushAll(tracksMsg("NEW_TRACKS", q, fileType, 0, window(q, 0)), sender);
                    } else {
                        player.pusher.pushAll(tracksMsg("ADD_TRACKS", q, fileType, position, tracks), sender);
                    }
                    return Json.obj("success", true, "playlistId", q.playlistId, "total", q.tracks.size());
                }
                case "getTracks": {
                    int start = Math.max(0, (int) Json.num(req, "startIndex", 0));
                    player.pusher.push(sender, tracksMsg(start == 0 ? "NEW_TRACKS" : "ADD_TRACKS",
                            q, fileType, start, window(q, start)));
                    return Json.obj("success", true);
                }
                case "deleteTracks": {
                    List<Integer> indexes = new ArrayList<>();
                    for (Object o : list(req.get("indexList"))) {
                        indexes.add(((Number) o).intValue());
                    }
                    boolean ok = q.playlistId.equals(playlistId) && !indexes.isEmpty();
                    for (int index : indexes) {
                        ok &= index >= 0 && index < q.tracks.size();
                    }
                    if (ok) {
                        List<Integer> sorted = new ArrayList<>(indexes);
                        sorted.sort(Collections.reverseOrder());
                        for (int index : sorted) {
                            q.tracks.remove(index);
                        }
                        media.follow(q.tracks, mediaType);
                    }
                    player.pusher.pushAll(Json.obj("msg_type", "DELETE_TRACKS", "success", ok,
                            "playlistId", playlistId, "fileType", fileType, "indexList", indexes), null);
                    return Json.obj("success", ok);
                }
                case "setTrackPosition": {
                    int from = (int) Json.num(req, "from", -1);
                    int to = (int) Json.num(req, "to", -1);
                    int n = q.tracks.size();
                    boolean ok = q.playlistId.equals(playlistId) && from >= 0 && from < n && to >= 0 && to < n;
                    Map<String, Object> push = Json.obj("msg_type", "SET_TRACK_POSITION", "success", ok,
                            "playlistId", playlistId, "fileType", fileType, "from", from, "to", to);
                    if (ok) {
                        Map<String, Object> track = q.tracks.remove(from);
                        q.tracks.add(to, track);
                        media.follow(q.tracks, mediaType);
                        push.put("track", entry(track));
                    }
                    player.pusher.pushAll(push, null);
                    return Json.obj("success", ok);
                }
                case "requestNowplayingPlaylist":
                    return Json.obj("success", true, "playlistId", q.playlistId, "fileType", fileType,
                            "total", q.tracks.size());
                default:
                    return Json.obj("success", false, "msg", "unknown command " + command + ".");
            }
        }
    }

    private static Map<String, Object> tracksMsg(String type, LibraryState.Queue q, String fileType,
            int position, List<Map<String, Object>> tracks) {
        List<Object> entries = new ArrayList<>();
        for (Map<String, Object> t : tracks) {
            entries.add(entry(t));
        }
        return Json.obj("msg_type", type, "playlistId", q.playlistId, "fileType", fileType,
                "position", position, "total", q.tracks.size(), "tracks", entries);
    }

    private static List<Map<String, Object>> window(LibraryState.Queue q, int start) {
        int from = Math.min(start, q.tracks.size());
        return new ArrayList<>(q.tracks.subList(from, Math.min(q.tracks.size(), from + TRACK_WINDOW)));
    }

    /**
     * A queue entry as the player reports it: the track as the app sent it, with its USB
     * partition under partitionInfo (the app sends it as patitionInfo) and whether it may be
     * deleted.
     */
    private static Map<String, Object> entry(Map<String, Object> track) {
        Map<String, Object> e = new java.util.LinkedHashMap<>(track);
        e.putIfAbsent("partitionInfo", track.getOrDefault("patitionInfo", ""));
        e.putIfAbsent("canDelete", true);
        return e;
    }

    /** The tracks of a request; a DLNA item (dms*) becomes a queue entry of a remote server. */
    private static List<Map<String, Object>> tracks(Map<String, Object> req, String command) {
        List<Map<String, Object>> tracks = maps(req.get("tracks"));
        if (!command.startsWith("dms")) {
            return tracks;
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> d : tracks) {
            entries.add(Json.obj("id", Json.str(d, "containerID", ""),
                    "name", Json.str(d, "itemName", ""),
                    "album", Json.str(d, "album", ""),
                    "artist", Json.str(d, "artist", ""),
                    "genre", Json.str(d, "genre", ""),
                    "playUrl", Json.str(d, "url", ""),
                    "coverUrl", Json.str(d, "albumArtURI", ""),
                    "itemType", "3",
                    "albumId", 0,
                    "artistId", 0,
                    "canPlay", true,
                    "appUuid", Json.str(d, "appUuid", ""),
                    "index", Json.num(d, "currentIndex", 0),
                    "duration", Json.str(d, "duration", "")));
        }
        return entries;
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : Collections.emptyList();
    }

    private static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Object item : list(o)) {
            if (item instanceof Map) {
                maps.add(LibraryState.map(item));
            }
        }
        return maps;
    }

    private static Response json(Map<String, Object> body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, Json.write(body));
    }
}
