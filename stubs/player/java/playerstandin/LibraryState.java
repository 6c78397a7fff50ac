// Stand-in for the networked disc/media player (a device), written from the app's code: part of
// the player stand-in. The favourites and playlists the player keeps for the app, and its
// now-playing queues. Favourites are one JSON array on one line in favorites.json of the state
// folder (the file /getFavoriteDBFile hands out, newest first); each playlist is its own file
// playlists/<num>.json (its playlistPath), songs oldest first. Items are kept with the keys the
// app sent them with. The queues (one per file type: 0 music, 1 photo, 2 movie) live in memory
// only, like what a device is playing.
package playerstandin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LibraryState {
    /** A playlist kept on the player. */
    static final class Playlist {
        final int num;
        final File file;
        String name;
        final List<Map<String, Object>> songs = new ArrayList<>();

        Playlist(int num, File file, String name) {
            this.num = num;
            this.file = file;
            this.name = name;
        }

        String id() {
            return String.valueOf(num);
        }

        /** The playlist's entry in getMyPlaylists and in the newPlaylist push. */
        Map<String, Object> info() {
            return Json.obj("playlistName", name,
                    "playlistPath", file.getAbsolutePath(),
                    "playlistNum", num,
                    "playlistSongCnt", songs.size(),
                    "playlistId", id());
        }
    }

    /** A now-playing queue. */
    static final class Queue {
        String playlistId = "";
        final List<Map<String, Object>> tracks = new ArrayList<>();
    }

    private final File favoritesFile;
    private final File playlistDir;
    private final List<Map<String, Object>> favorites = new ArrayList<>();
    private final List<Playlist> playlists = new ArrayList<>();
    private final Map<String, Queue> queues = new LinkedHashMap<>();

    LibraryState(File stateDir) {
        favoritesFile = new File(stateDir, "favorites.json");
        playlistDir = new File(stateDir, "playlists");
        try {
            if (favoritesFile.isFile()) {
                for (Object o : (List<?>) Json.parse(read(favoritesFile))) {
                    favorites.add(map(o));
                }
            }
            File[] files = playlistDir.listFiles((d, n) -> n.endsWith(".json"));
            if (files != null) {
                for (File f : files) {
                    Map<String, Object> p = Json.parseObject(read(f));
                    Playlist playlist = new Playlist((int) Json.num(p, "playlistNum", 0), f,
                            Json.str(p, "playlistName", ""));
                    for (Object o : (List<?>) p.get("songs")) {
                        playlist.songs.add(map(o));
                    }
                    playlists.add(playlist);
                }
                playlists.sort((a, b) -> Integer.compare(a.num, b.num));
            }
        } catch (IOException | RuntimeException e) {
            PlayerStandIn.log("cannot read favourites/playlists in %s: %s", stateDir, e);
        }
    }

    // ---------------- favourites ----------------

    synchronized File favoritesFile() throws IOException {
        if (!favoritesFile.isFile()) {
            saveFavorites();
        }
        return favoritesFile;
    }

    /** Adds items (each with fav_id) in front, newest first; an item kept before moves up. */
    synchronized List<Map<String, Object>> addFavorites(List<Map<String, Object>> items) throws IOException {
        List<Map<String, Object>> added = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (item.get("fav_id") != null) {
                removeFavorite(String.valueOf(item.get("fav_id")));
                added.add(item);
            }
        }
        favorites.addAll(0, added);
        saveFavorites();
        return added;
    }

    /** Removes the favourites with these ids; returns the ids that were kept. */
    synchronized List<Object> deleteFavorites(List<?> ids) throws IOException {
        List<Object> removed = new ArrayList<>();
        for (Object id : ids) {
            if (removeFavorite(String.valueOf(id))) {
                removed.add(String.valueOf(id));
            }
        }
        saveFavorites();
        return removed;
    }

    /**
     * Moves a favourite within its kind (dataType as the app's lists: 0 songs (icon types 0 and
     * 9), 1 photos, 2 movies, 3-5 folders, 6 albums, 7 genres, 8 artists); false if out of range.
     */
    synchronized boolean moveFavorite(int from, int to, int dataType) throws IOException {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < favorites.size(); i++) {
            int icon = (int) Json.num(favorites.get(i), "fav_item_icon_type", -1);
            if (icon == dataType || (dataType == 0 && icon == 9)) {
                slots.add(i);
            }
        }
        if (from < 0 || to < 0 || from >= slots.size() || to >= slots.size()) {
            return false;
        }
        List<Map<String, Object>> kind = new ArrayList<>();
        for (int slot : slots) {
            kind.add(favorites.get(slot));
        }
        kind.add(to, kind.remove(from));
        for (int i = 0; i < slots.size(); i++) {
            favorites.set(slots.get(i), kind.get(i));
        }
        saveFavorites();
        return true;
    }

    /** The favourites of a kind (as moveFavorite's dataType: 0 songs, 1 photos, 2 movies), in the app's order. */
    synchronized List<Map<String, Object>> favoritesOf(int dataType) {
        List<Map<String, Object>> kind = new ArrayList<>();
        for (Map<String, Object> f : favorites) {
            int icon = (int) Json.num(f, "fav_item_icon_type", -1);
            if (icon == dataType || (dataType == 0 && icon == 9)) {
                kind.add(f);
            }
        }
        return kind;
    }

    private boolean removeFavorite(String favId) {
        return favorites.removeIf(f -> favId.equals(String.valueOf(f.get("fav_id"))));
    }

    private void saveFavorites() throws IOException {
        write(favoritesFile, Json.write(favorites));
    }

    // ---------------- playlists ----------------

    /** What getMyPlaylists answers: the playlists, and each one's songs under its name. */
    synchronized Map<String, Object> myPlaylists() {
        Map<String, Object> all = new LinkedHashMap<>();
        List<Object> infos = new ArrayList<>();
        for (Playlist p : playlists) {
            infos.add(p.info());
        }
        all.put("myPlaylists", infos);
        for (Playlist p : playlists) {
            all.put(p.name, new ArrayList<>(p.songs));
        }
        return all;
    }

    /** A playlist's songs in the app's order, the newest first. */
    synchronized List<Map<String, Object>> songsOf(Playlist p) {
        List<Map<String, Object>> songs = new ArrayList<>(p.songs);
        java.util.Collections.reverse(songs);
        return songs;
    }

    /** A new empty playlist, or null if the name is empty or taken. */
    synchronized Playlist newPlaylist(String name) throws IOException {
        if (name.isEmpty() || byName(name) != null) {
            return null;
        }
        int num = 1;
        for (Playlist p : playlists) {
            num = Math.max(num, p.num + 1);
        }
        Playlist p = new Playlist(num, new File(playlistDir, num + ".json"), name);
        playlists.add(p);
        save(p);
        return p;
    }

    synchronized Playlist find(String id, String name) {
        for (Playlist p : playlists) {
            if (p.id().equals(id)) {
                return p;
            }
        }
        return byName(name);
    }

    synchronized void deletePlaylist(Playlist p) throws IOException {
        playlists.remove(p);
        Files.deleteIfExists(p.file.toPath());
    }

    /** Renames; false if the new name is empty or another playlist has it. */
    synchronized boolean renamePlaylist(Playlist p, String newName) throws IOException {
        Playlist other = byName(newName);
        if (newName.isEmpty() || (other != null && other != p)) {
            return false;
        }
        p.name = newName;
        for (Map<String, Object> song : p.songs) {
            song.put("saveSongPlaylistName", newName);
        }
        save(p);
        return true;
    }

    /**
     * Adds songs at the end (a song already in the list moves there), the batch last to first, so
     * the app's list (newest first) shows it on top in its own order, as the app puts a pushed
     * addMusic batch; false if it would pass max.
     */
    synchronized boolean addSongs(Playlist p, List<Map<String, Object>> songs, int max) throws IOException {
        List<Map<String, Object>> rest = new ArrayList<>(p.songs);
        for (Map<String, Object> song : songs) {
            rest.removeIf(s -> sameSong(s, song));
        }
        if (rest.size() + songs.size() > max) {
            return false;
        }
        p.songs.clear();
        p.songs.addAll(rest);
        for (int i = songs.size() - 1; i >= 0; i--) {
            songs.get(i).put("saveSongPlaylistName", p.name);
            p.songs.add(songs.get(i));
        }
        save(p);
        return true;
    }

    /** Removes the given songs; returns those that were in the playlist. */
    synchronized List<Object> deleteSongs(Playlist p, List<Map<String, Object>> songs) throws IOException {
        List<Object> removed = new ArrayList<>();
        for (Map<String, Object> song : songs) {
            if (p.songs.removeIf(s -> sameSong(s, song))) {
                removed.add(song);
            }
        }
        save(p);
        return removed;
    }

    /** Moves a song; from/to count from the newest song, as the app lists them. */
    synchronized boolean moveSong(Playlist p, int from, int to) throws IOException {
        int n = p.songs.size();
        if (from < 0 || to < 0 || from >= n || to >= n) {
            return false;
        }
        p.songs.add(n - 1 - to, p.songs.remove(n - 1 - from));
        save(p);
        return true;
    }

    private Playlist byName(String name) {
        for (Playlist p : playlists) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    private static boolean sameSong(Map<String, Object> a, Map<String, Object> b) {
        return String.valueOf(a.get("songId")).equals(String.valueOf(b.get("songId")));
    }

    private void save(Playlist p) throws IOException {
        Map<String, Object> content = Json.obj("playlistNum", p.num, "playlistName", p.name, "songs", p.songs);
        write(p.file, Json.write(content));
    }

    // ---------------- now-playing queues ----------------

    synchronized Queue queue(String fileType) {
        return queues.computeIfAbsent(fileType, t -> new Queue());
    }

    // ---------------- files ----------------

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Writes beside the file and renames it over, so a reader never sees half a file. */
    private static void write(File f, String text) throws IOException {
        File dir = f.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File tmp = new File(dir, f.getName() + ".tmp");
        Files.write(tmp.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }
}
