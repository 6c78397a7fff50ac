package com.oppo.oppomediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDBParserTask;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Favourites and playlists are kept on the player: a playlist made and filled from the app comes
 * back to it from the player's pushes and from the player's playlist file, and a song added to
 * My Favorites is in the favourites file the player hands out when the home screen refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new playlist, as the playlists page makes it: shown at once, then confirmed by the
     * player's push, which gives it the player's id.
     */
    public static FavoritePlaylistItem newPlaylist(AppHost host, String name) throws Exception {
        FavoritePlaylistItem playlist = new FavoritePlaylistItem();
        playlist.setPlayListName(name);
        String localId = System.currentTimeMillis() + "";
        playlist.setId(localId);
        playlist.setSongCount(0);
        FavoriteDataManager.getInstance().addFavoritePlaylist(playlist);
        FavoriteControl.createPlaylist(playlist.getPlayListName(), null);
        assertTrue("newPlaylist not pushed", host.runUntil(5000, () -> !localId.equals(playlist.getId())));
        return playlist;
    }

    @Test
    public void playlistAndFavouriteAreKeptOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);

            // a song of the player's USB drive, as the USB browser lists it
            UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
            assertNotNull("player's USB drive not listed", usb);
            SyncMediaItem song = new SyncMediaItem(SyncMediaItem.TYPE_USB_ITEM);
            song.setMediaType(0);
            song.setName("Blue Train");
            song.setArtist("John Coltrane");
            song.setAlbum("Blue Train");
            song.setPlayUrl("/mnt/sda1/Jazz/Blue Train.mp3");
            song.setId(UsbDBParserTask.getUsbMediaId(usb.getPartitionInfo(), 0, song.getPlayUrl()));

            FavoritePlaylistItem playlist = newPlaylist(host, "Road Trip");
            FavoriteControl.addSongsToPlaylist(Collections.singletonList(song), playlist, null);
            assertTrue("addMusic not pushed", host.runUntil(5000,
                    () -> FavoritePlaylistData.getInstance().getPlaylistSongCount(playlist.getId()) == 1));
            SyncMediaItem pushed = FavoritePlaylistData.getInstance().getFavoritePlaylistData(playlist.getId()).get(0);
            assertEquals(song.getId(), pushed.getId());
            assertEquals("/mnt/sda1/Jazz/Blue Train.mp3", pushed.getPlayUrl());

            // the player's playlist file, read as the home screen reads it at connection
            String playlistFile = "/oppomediacontrol/myplaylists_all.json";
            boolean[] read = {false};
            HttpClientRequest.httpClientDownloadFavoriteMyPlaylists(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + playlistFile, result -> {
                        FavoriteMusicPlaylistFragment.parsePlaylist(playlistFile);
                        read[0] = true;
                    });
            assertTrue(host.runUntil(5000, () -> read[0]));
            List<FavoritePlaylistItem> playlists = FavoritePlaylistData.getInstance().getFavoritePlaylists();
            assertEquals(1, playlists.size());
            assertEquals("Road Trip", playlists.get(0).getPlayListName());
            assertEquals(playlist.getId(), playlists.get(0).getId());
            assertEquals(song.getId(), FavoritePlaylistData.getInstance()
                    .getFavoritePlaylistData(playlist.getId()).get(0).getId());

            // a favourite song: kept by the player, it is back after the home screen refreshes
            FavoriteDataManager.getInstance().addMyFavoriteSongs(song);
            File kept = new File(player.stateDir, "favorites.json");
            assertTrue("favAddTracks not taken", host.runUntil(5000,
                    () -> kept.isFile() && read(kept).contains(song.getName())));
            home.refreshHome();
            assertTrue("favourite not in the player's file", host.runUntil(5000,
                    () -> MyFavoritesData.getInstance().getFavoriteSongCount() == 1));
            SyncMediaItem favourite = MyFavoritesData.getInstance().getmFavoriteSongs().get(0);
            assertEquals(song.getId(), favourite.getId());
            assertEquals("Blue Train", favourite.getName());
        }
    }
}
