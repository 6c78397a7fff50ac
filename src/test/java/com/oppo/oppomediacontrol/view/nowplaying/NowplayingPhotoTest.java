package com.oppo.oppomediacontrol.view.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MySlidingDrawer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A picture on the player's USB drive: Browser > Photo > USB > the drive lists it, a tap shows it
 * on the player and on the now-playing photo page, and the minibar's play button pauses and
 * resumes the slide show on the player (PAU, then PLA), as does the photo page's own, each
 * keeping the app's photo play status.
 */
@RunWith(RobolectricTestRunner.class)
public class NowplayingPhotoTest {

    @Test
    public void photoTappedOnUsbShowsAndMinibarPausesAndResumesIt() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(player.mediaDir, "Beach.jpg"));
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);

            // Browser > Photo > USB > the drive > Beach.jpg
            BrowserActivity.getInstance().findViewById(R.id.tab_photo).performClick();
            assertTrue(host.runUntil(3000, () -> MediaTypeManager.getCurrentMediaType() == 1));
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_PHOTO), BrowserView.DEVICE_USB);
            assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> AppHost.folder("/mnt/sda1") != null
                    && AppHost.folder("/mnt/sda1").getAdapter().getData().size() == 1
                    && AppHost.rowView(AppHost.folder("/mnt/sda1"), 0) != null));
            AppHost.rowView(AppHost.folder("/mnt/sda1"), 0).performClick();

            // the player shows it, and so do the now-playing page and the minibar
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("photo not shown", host.runUntil(10000, () -> playerPhotoStatus() == 0
                    && np.getPlayStatusPhoto() == 0 && "Beach".equals(np.getPhotoName())
                    && np.getCoverBitmap() != null));
            View page = NowplayingManager.getInstance().getPhotoFragment().getView();
            assertTrue(host.runUntil(3000, () -> "Beach".contentEquals(
                    ((TextView) page.findViewById(R.id.nowplaying_music_title)).getText())));
            assertEquals("32 * 24", ((TextView) page.findViewById(R.id.nowplaying_photo_info_res)).getText().toString());
            assertEquals(32, np.getCoverBitmap().getWidth());
            assertEquals("Beach", ((TextView) home.findViewById(R.id.nowplaying_minibar_title)).getText().toString());

            // the minibar's play button pauses the slide show, and a second tap plays it again;
            // each tap notes the photo play status at once, which the next tap reads
            View play = home.findViewById(R.id.nowplaying_minibar_play);
            play.performClick();
            assertEquals(56, np.getPlayStatusPhoto());
            assertTrue("player not paused", host.runUntil(5000, () -> playerPhotoStatus() == 1));
            play.performClick();
            assertEquals(0, np.getPlayStatusPhoto());
            assertTrue("player not playing again", host.runUntil(5000, () -> playerPhotoStatus() == 0));
            assertTrue(host.runUntil(3000, () -> np.getPlayStatusPhoto() == 0));

            // a tap on the minibar opens the photo page, whose play button pauses it again
            MySlidingDrawer drawer = home.findViewById(R.id.sliding);
            tap(drawer, home.findViewById(R.id.nowplaying_minibar_title));
            assertTrue("photo page not opened", host.runUntil(3000, () -> drawer.isOpened()));
            View pagePlay = page.findViewById(R.id.nowplaying_btn_play);
            assertTrue(pagePlay.isShown());
            pagePlay.performClick();
            assertEquals(56, np.getPlayStatusPhoto());
            assertTrue("player not paused from the page", host.runUntil(5000, () -> playerPhotoStatus() == 1));
        }
    }

    /** A finger's tap on target, as the parent receives it. */
    private static void tap(ViewGroup parent, View target) {
        int[] p = new int[2];
        int[] t = new int[2];
        parent.getLocationInWindow(p);
        target.getLocationInWindow(t);
        float x = t[0] - p[0] + target.getWidth() / 2f;
        float y = t[1] - p[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            parent.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** e_play_status of the player's photo play info (0 playing, 1 paused), -1 if none shows. */
    private static int playerPhotoStatus() {
        try {
            JSONObject info = PlayerProcess.ask("/getphotoplayinfo");
            return info.optBoolean("success") ? info.getJSONObject("playinfo").getInt("e_play_status") : -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
