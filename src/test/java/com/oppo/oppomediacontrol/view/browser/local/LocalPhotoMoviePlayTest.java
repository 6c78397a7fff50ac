package com.oppo.oppomediacontrol.view.browser.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.NanoServer;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.local.movie.LocalMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicPlayTest;
import com.oppo.oppomediacontrol.view.browser.local.photo.LocalPhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The phone's own photo and movie played on the player: each listed in Browser > Photo or Movie >
 * the phone, and tapped, handed to the player by the phone's DLNA server's URL (initAndPlay with
 * fileType 1 or 2), which the player fetches and shows or plays, named as the phone names it; the
 * phone's own server hands the player the photo's cover, and no file the app keeps to itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPhotoMoviePlayTest {

    @Test
    public void phonePhotoAndMovieArePlayedOnThePlayer() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
            dir.mkdirs();
            File photo = new File(dir, "Sea View.jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            File movie = new File(dir, "Sea Movie.mp4");
            Files.write(movie.toPath(), new byte[300_000]);
            Robolectric.buildContentProvider(LocalMusicPlayTest.PhoneMediaStore.class).create("media");
            AppHost host = new AppHost();
            ContentValues image = new ContentValues();
            image.put("_display_name", photo.getName());
            image.put("title", "Sea View");
            image.put("date_added", "1560000000");
            image.put("width", "40");
            image.put("height", "30");
            image.put("_size", String.valueOf(photo.length()));
            image.put("mime_type", "image/jpeg");
            image.put("_data", photo.getPath());
            host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            ContentValues video = new ContentValues();
            video.put("_display_name", movie.getName());
            video.put("title", "Sea Movie");
            video.put("duration", "60000");
            video.put("_size", String.valueOf(movie.length()));
            video.put("mime_type", "video/mp4");
            video.put("_data", movie.getPath());
            host.app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (photo) > the phone > Sea View
            LocalPhotoBrowserFragment photos = open(host, R.id.tab_photo, 1, BrowserView.VIEW_PHOTO, LocalPhotoBrowserFragment.class);
            String photoUrl = ((SyncMediaItem) photos.getAdapter().getData().get(0).getObj()).getPlayUrl();
            AppHost.rowView(photos, 0).performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("photo not shown", host.runUntil(10000, () -> np.getPlayStatusPhoto() == 0
                    && "Sea View".equals(np.getPhotoName())));
            JSONObject shown = PlayerProcess.ask("/getphotoplayinfo").getJSONObject("playinfo");
            assertEquals(photoUrl, shown.getString("file_path"));
            assertEquals(40, shown.getInt("image_x"));
            assertEquals(photo.length(), shown.getLong("total_size"));
            // its cover, as the player fetches it from the phone; not so a file the app keeps to itself
            String photoCover = ((SyncMediaItem) photos.getAdapter().getData().get(0).getObj()).getCoverUrl();
            assertEquals("200 image/jpeg", coverAnswer(photoCover));
            File own = new File(host.app.getFilesDir(), "Own.jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", own);
            assertEquals("404 text/html", coverAnswer("file://" + own.getPath()));

            // Browser (movie) > the phone > Sea Movie
            LocalMovieBrowserFragment movies = open(host, R.id.tab_movie, 2, BrowserView.VIEW_MOVIE, LocalMovieBrowserFragment.class);
            String movieUrl = ((SyncMediaItem) movies.getAdapter().getData().get(0).getObj()).getPlayUrl();
            AppHost.rowView(movies, 0).performClick();
            assertTrue("movie not playing", host.runUntil(10000, () -> np.isVideoPlaying()
                    && np.getPlayStatus() == 0 && movieUrl.equals(np.getFilePath())));
            assertEquals("Sea Movie", np.getFileName());
            assertEquals(60, np.getTotalTimeInt());
            // its audio tracks and subtitles: its own audio, no subtitle files beside it
            assertTrue("no track menus", host.runUntil(5000, () -> DataManager.mAudioList.size() == 1
                    && DataManager.mSubtitleList.size() == 1));
            assertEquals(Arrays.asList("Sea Movie"), DataManager.mAudioList);
        }
    }

    /** Status and content type of the phone's answer to a cover request for uri, as the player asks. */
    private static String coverAnswer(String uri) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + NanoServer.APP_RECV_MSG_PORT
                + "/getlocalmusiccover?uri=" + URLEncoder.encode(uri, StandardCharsets.UTF_8)).openConnection();
        try {
            return c.getResponseCode() + " " + c.getContentType();
        } finally {
            c.disconnect();
        }
    }

    /** Browser > the tab's page > the phone: its list, once it shows a row. */
    private static <T extends GeneralRecyclerViewFragment> T open(AppHost host, int tab, int mediaType, int page,
            Class<T> cls) throws Exception {
        BrowserActivity.getInstance().backToTop();
        assertTrue(host.runUntil(3000, () -> BrowserActivity.getInstance().findViewById(tab).isShown()));
        BrowserActivity.getInstance().findViewById(tab).performClick();
        assertTrue(host.runUntil(3000, () -> MediaTypeManager.getCurrentMediaType() == mediaType));
        AppHost.openSource(AppHost.sources(page), BrowserView.DEVICE_LOCAL);
        assertTrue("not listed", host.runUntil(5000, () -> AppHost.rowView(list(cls), 0) != null));
        return list(cls);
    }

    /** The phone's list of that class shown in the browser's top page, or null. */
    private static <T> T list(Class<T> cls) {
        Object top = BrowserActivity.getInstance().peekStackItem();
        if (top instanceof LocalTabBrowserFragment) {
            for (Fragment f : ((LocalTabBrowserFragment) top).getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    return cls.cast(f);
                }
            }
        }
        return null;
    }
}
