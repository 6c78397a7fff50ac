package com.oppo.oppomediacontrol.view.browser.local.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.home.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own music played on the player: the MediaStore scan lists the phone's song in
 * Browser > the phone > Songs, the phone's DLNA server starts and serves it, and a tap hands the
 * player the song's URL, which the player fetches and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicPlayTest {

    @Test
    public void phoneSongIsListedServedAndPlayedOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            Robolectric.buildContentProvider(PhoneMediaStore.class).create("media");
            AppHost host = new AppHost();
            // the phone has one song in its media library
            File song = addSong(host, "Sea Song");
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > the phone > Songs
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_LOCAL);
            assertTrue(host.runUntil(5000, () -> tab() != null));
            tab().performClick();
            assertTrue("song not listed", host.runUntil(5000, () -> AppHost.rowView(LocalMusicBrowserSongFragment.getInstance(), 0) != null));
            LocalMusicBrowserSongFragment songs = LocalMusicBrowserSongFragment.getInstance();
            assertEquals(1, songs.getAdapter().getData().size());
            assertNotNull(AppHost.findText(AppHost.rowView(songs, 0), "Sea Song"));
            LocalDlnaMediaItem item = (LocalDlnaMediaItem) songs.getAdapter().getData().get(0).getObj();

            AppHost.rowView(songs, 0).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && np.getPlayStatus() == 0 && item.getPlayUrl().equals(np.getFilePath())));
            assertEquals("Sea Song", np.getFileName());
            assertEquals("Wave Band", np.getMusicArtist());
            assertEquals(30, np.getTotalTimeInt());
            assertEquals(item.getId(), np.getItem().getId());

            // the URL the player was handed serves the song's bytes from the phone
            assertTrue(item.getPlayUrl(), item.getPlayUrl().startsWith("http://127.0.0.1:"));
            try (InputStream in = new URL(item.getPlayUrl()).openStream()) {
                assertArrayEquals(Files.readAllBytes(song.toPath()), in.readAllBytes());
            }
        }
    }

    /**
     * Without the storage permission the launch asks for it and leaves the phone's library unread;
     * once the user grants it, the scan finds the phone's song.
     */
    @Test
    public void launchAsksForStorageAndScansOnceGranted() throws Exception {
        Robolectric.buildContentProvider(PhoneMediaStore.class).create("media");
        AppHost host = new AppHost();
        addSong(host, "Tide Song");
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LaunchActivity launch = host.launch(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.run(1000);

        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertNotNull("storage permission not asked", asked);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse("library read without permission", scanned("Tide Song"));

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue("song not scanned", host.runUntil(5000, () -> scanned("Tide Song")));
    }

    /** Puts a 30 s song (above the scanner's 200 KB floor) in the phone's media library. */
    private static File addSong(AppHost host, String title) throws Exception {
        File song = new File(Files.createTempDirectory("phone").toFile(), title + ".wav");
        AppHost.wav(song, 30);
        ContentValues row = new ContentValues();
        row.put("_display_name", song.getName());
        row.put("title", title);
        row.put("artist", "Wave Band");
        row.put("album", "Shore");
        row.put("album_id", 7L);
        row.put("duration", "30000");
        row.put("year", "2019");
        row.put("_size", String.valueOf(song.length()));
        row.put("mime_type", "audio/x-wav");
        row.put("_data", song.getPath());
        row.put("track", 1);
        host.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return song;
    }

    /** Whether the phone's song list from the latest scan holds a song of that title. */
    private static boolean scanned(String title) {
        List<LocalDlnaMediaItem> songs = DmsMediaScanner.musicList;
        return songs != null && new ArrayList<>(songs).stream().anyMatch(s -> title.equals(s.getName()));
    }

    /**
     * The phone's MediaStore as the scanner reads it: rows inserted under a content URI are
     * answered, in the projection and order asked for, to queries of that URI; other URIs
     * (genres, album art, video, images) have no rows. An insert notifies the URI's observers.
     */
    public static class PhoneMediaStore extends ContentProvider {
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            ContentValues row = new ContentValues(values);
            row.put("_id", (long) rows.size() + 1);
            rows.add(row);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> rows = new ArrayList<>(tables.getOrDefault(uri.getPath(), new ArrayList<>()));
            if (sort != null) {
                rows.sort((a, b) -> String.valueOf(a.get(sort)).compareTo(String.valueOf(b.get(sort))));
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shown Songs tab of the phone's music browser, or null. */
    private static View tab() {
        View tab = BrowserActivity.getInstance().findViewById(R.id.tab_song);
        return tab != null && tab.isShown() ? tab : null;
    }
}
