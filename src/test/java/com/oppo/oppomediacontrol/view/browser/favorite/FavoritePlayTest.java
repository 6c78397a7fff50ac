/*
 * Plays a playlist song, a favourite song and a favourite photo from the browser's Favorites pages
 * against a running player process, with each list becoming the player's queue. The test first
 * writes two WAV files and one JPEG into the player's media folder, then waits until the app has
 * read the USB library. Each section taps a row on the page on top of the browser stack, found
 * through top, and polls with runUntil until NowplayingInfo and the player's play-info answers
 * agree. openFavorites picks music or photo favourites from the current media type, so backToTop
 * and the tab switch must come before it in later sections.
 */
package com.oppo.oppomediacontrol.view.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.FavoritesTest;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoritePhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistSongFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Favourites and playlists played from Browser > Favorites: a favourite song and a favourite
 * photo tapped on My Favorites play on the player (playFavorite), and a song tapped in a playlist
 * plays there (playMusicPlaylist), each with its list as the player's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePlayTest {

    @Test
    public void playlistSongAndFavouriteSongAndPhotoPlay() throws Exception {
        // The player closes when the try block ends, so every check below runs while it is still
        // serving.
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost.wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            AppHost.wav(new File(player.mediaDir, "Red Song.wav"), 20);
            // A 32 by 24 black image gives the player a photo whose width is checked at the end.
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(player.mediaDir, "Beach.jpg"));
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            // Two songs must be listed before either can be looked up by name; the photo list is
            // not awaited here.
            assertTrue("usb library not read", host.runUntil(10000, () -> {
                UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");
                return usb != null && usb.getSongList() != null && usb.getSongList().size() == 2;
            }));
            // This is read again because the value from inside the polling lambda is not kept.
            UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");

            // a playlist made on the player with both songs, as the playlists page makes it
            FavoritePlaylistItem playlist = FavoritesTest.newPlaylist(host, "Road Trip");
            FavoriteControl.addSongsToPlaylist(Arrays.asList(song(usb, "Blue Song.wav"), song(usb, "Red Song.wav")), playlist, null);
            // The playlist reaching two songs shows that the additions made it to the playlist
            // data, not just the request.
            assertTrue("addMusic not pushed", host.runUntil(5000,
                    () -> FavoritePlaylistData.getInstance().getPlaylistSongCount(playlist.getId()) == 2));

            // Browser (music) > Favorites > My Playlists > Road Trip > Red Song
            openFavorites(host, 1);
            assertTrue("playlist not listed", host.runUntil(5000,
                    () -> AppHost.rowView(top(FavoriteMusicPlaylistFragment.class), "Road Trip") != null));
            // runUntil has already shown the row exists, so this lookup cannot return null here.
            AppHost.rowView(top(FavoriteMusicPlaylistFragment.class), "Road Trip").performClick();
            assertTrue("playlist songs not listed", host.runUntil(5000,
                    () -> AppHost.rowView(top(FavoriteMusicPlaylistSongFragment.class), "Red Song.wav") != null));
            AppHost.rowView(top(FavoriteMusicPlaylistSongFragment.class), "Red Song.wav").performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("playlist song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/sda1/Red Song.wav".equals(np.getFilePath())));
            // The queue holds the whole playlist: two songs, although only Red Song was tapped.
            assertEquals(2, PlayerProcess.ask("/getmusicplayinfo").getJSONObject("playinfo").getInt("total_cnt"));

            // Blue Song and Beach.jpg made favourites, as a row's menu does
            FavoriteDataManager.getInstance().addMyFavoriteSongs(song(usb, "Blue Song.wav"));
            // Index 0 is Beach.jpg, the only image in the media folder.
            FavoriteDataManager.getInstance().addMyFavoritePhotos(usb.getPhotoList().get(0));
            File kept = new File(player.stateDir, "favorites.json");
            // The player's stored favourites file must name Beach before the list is opened; an
            // earlier open could show an empty My Favorites.
            assertTrue("favourites not kept", host.runUntil(5000, () -> kept.isFile() && read(kept).contains("Beach")));

            // Browser (music) > Favorites > My Favorites > Songs > Blue Song
            backToTop(host);
            openFavorites(host, 0);
            assertTrue("favourite song not listed", host.runUntil(5000,
                    () -> AppHost.rowView(FavoriteMusicSongsBrowserFragment.getInstance(), 0) != null));
            // Row 0 is Blue Song, the only favourite song.
            AppHost.rowView(FavoriteMusicSongsBrowserFragment.getInstance(), 0).performClick();
            assertTrue("favourite song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/sda1/Blue Song.wav".equals(np.getFilePath())));
            // With one favourite song, the queue is one song, not the playlist's two.
            assertEquals(1, PlayerProcess.ask("/getmusicplayinfo").getJSONObject("playinfo").getInt("total_cnt"));

            // Browser (photo) > Favorites > My Favorites > Beach
            backToTop(host);
            BrowserActivity.getInstance().findViewById(R.id.tab_photo).performClick();
            // Media type 1 is the photo tab, which makes openFavorites open photo favourites.
            assertTrue(host.runUntil(3000, () -> MediaTypeManager.getCurrentMediaType() == 1));
            openFavorites(host, 0);
            assertTrue("favourite photo not listed", host.runUntil(5000,
                    () -> AppHost.rowView(FavoritePhotoBrowserFragment.getInstance(), 0) != null));
            AppHost.rowView(FavoritePhotoBrowserFragment.getInstance(), 0).performClick();
            // A photo play status of 0 together with the name Beach means the player is showing
            // it.
            assertTrue("favourite photo not shown", host.runUntil(10000, () -> "Beach".equals(np.getPhotoName())
                    && np.getPlayStatusPhoto() == 0));
            JSONObject photo = PlayerProcess.ask("/getphotoplayinfo").getJSONObject("playinfo");
            assertEquals("/mnt/sda1/Beach.jpg", photo.getString("file_path"));
            // 32 is the width of the image written at the start.
            assertEquals(32, photo.getInt("image_x"));
        }
    }

    /**
     * Wraps the checked IOException so the helper can be called inside a polling lambda.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Looks up a USB song by its file name, for example Blue Song.wav.
     */
    private static SyncMediaItem song(UsbDevice usb, String name) {
        for (SyncMediaItem song : usb.getSongList()) {
            if (name.equals(song.getName())) {
                return song;
            }
        }
        // An AssertionError fails the test with the missing name instead of passing null on to
        // FavoriteControl.
        throw new AssertionError("no song " + name);
    }

    /** Browser > Favorites of the tab shown, and the row at position (0 My Favorites, 1 My Playlists). */
    static void openFavorites(AppHost host, int position) throws Exception {
        // Choosing the page from the current media type lets one helper serve both the music and
        // the photo tab.
        int page = MediaTypeManager.getCurrentMediaType() == 1 ? BrowserView.VIEW_PHOTO : BrowserView.VIEW_MUSIC;
        AppHost.openSource(AppHost.sources(page), BrowserView.DEVICE_FAVORITE);
        // The fragment's view may still be null right after it is pushed, so the wait covers both
        // checks.
        assertTrue(host.runUntil(5000, () -> top(FavoriteMainFragment.class) != null
                && top(FavoriteMainFragment.class).getView() != null));
        ListView rows = top(FavoriteMainFragment.class).getView().findViewById(R.id.fragment_list_content);
        // The position is passed as both position and id.
        rows.performItemClick(rows, position, position);
    }

    /** Back to the browser's first page, with its tabs shown. */
    private static void backToTop(AppHost host) throws Exception {
        BrowserActivity.getInstance().backToTop();
        // Waiting for the photo tab to be shown confirms that the first page, with its tabs, is
        // back.
        assertTrue(host.runUntil(3000, () -> BrowserActivity.getInstance().findViewById(R.id.tab_photo).isShown()));
    }

    /** The page of that class on top of the browser, or null. */
    private static <T> T top(Class<T> cls) {
        // Returns null while a different page is on top, so callers polling through runUntil keep
        // waiting until navigation finishes.
        Object top = BrowserActivity.getInstance().peekStackItem();
        return cls.isInstance(top) ? cls.cast(top) : null;
    }
}
