package com.oppo.oppomediacontrol.control;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The song lists extract embedded covers themselves and put them into Picasso's memory cache
 * under "<cover url>\nresize:<n>x<n>\ncenterInside\n" (LocalMusicBrowserSongFragment,
 * NetworkDMSFileBrowserFragment); the next bind loads the cover through CoverLoadingHelper, which
 * must find it there instead of going to the url.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverCacheKeyTest {

    private static String key(Activity activity, String url, int dimenId) {
        int size = (int) (activity.getResources().getDimension(dimenId) + 0.5f);
        return url + "\n" + "resize:" + size + "x" + size + "\n" + "centerInside" + "\n";
    }

    @Test
    public void coverCachedUnderTheListKeysIsShownByTheNextLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nothing listens there: only the cache can give this cover
        String url = "http://127.0.0.1:9/cover/song1.jpg";

        // as the list's extraction thread stores the cover
        int popupSize = (int) (activity.getResources().getDimension(R.dimen.popmenu_cover_height_width) + 0.5f);
        Bitmap cover = NowplayingCoverProcess.resizeBitmap(
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), popupSize);
        Picasso.with(activity).getCache().set(key(activity, url, R.dimen.cover_height_width), cover);
        Picasso.with(activity).getCache().set(key(activity, url, R.dimen.popmenu_cover_height_width), cover);

        SyncMediaItem song = new SyncMediaItem();
        song.setMediaType(0);
        song.setCoverUrl(url);
        ImageView listIcon = new ImageView(activity);
        CoverLoadingHelper.loadItemCover(activity, song, listIcon,
                CoverLoadingParas.CoverParasFactory(CoverLoadingParas.TYPE_AUDIO_45));
        ImageView popupIcon = new ImageView(activity);
        CoverLoadingHelper.loadItemCover(activity, song, popupIcon,
                CoverLoadingParas.CoverParasFactory(CoverLoadingParas.TYPE_AUDIO_80));

        assertSame(cover, ((BitmapDrawable) listIcon.getDrawable()).getBitmap());
        assertSame(cover, ((BitmapDrawable) popupIcon.getDrawable()).getBitmap());
    }
}
