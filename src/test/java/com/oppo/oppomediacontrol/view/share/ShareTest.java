package com.oppo.oppomediacontrol.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Sharing a song from its menu in the USB folder list: the user picks Twitter, types a line and
 * confirms, and the app says the share went out and closes; WeChat without the WeChat app on the
 * phone gets the app's "not installed" message. Run in the China locale, where the share screen
 * offers the WeChat buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShareTest {

    @Test
    public void songSharedToTwitterAndWechatWithoutItsApp() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost.wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            openDrive(host);

            // the song's menu > Share, Twitter, a line of text, OK
            ShareActivity share = openShare(host);
            share.findViewById(R.id.twitter).performClick();
            EditText text = share.findViewById(R.id.saysth);
            text.setText("Blue Song on the big speakers");
            share.getTxtRight().performClick();
            assertTrue("share not completed", host.runUntil(5000, () -> share.isFinishing()));
            assertEquals(share.getString(R.string.shareSuccessful), AppHost.toastText());

            // again to WeChat, whose app this phone lacks
            ShareActivity wechat = openShare(host);
            wechat.findViewById(R.id.wechat).performClick();
            wechat.getTxtRight().performClick();
            String notInstalled = wechat.getString(R.string.shareWeixinNotInstall);
            assertTrue("no WeChat message", host.runUntil(5000, () -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && AppHost.findText(dialog.getWindow().getDecorView(), notInstalled) != null;
            }));
            assertTrue(!wechat.isFinishing());
        }
    }

    /** A song whose name holds a "$" opens the share screen with its name in the text. */
    @Test
    public void songWithDollarInItsNameIsShared() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost.wav(new File(player.mediaDir, "Cash $1.wav"), 20);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            openDrive(host);

            ShareActivity share = openShare(host);
            EditText text = share.findViewById(R.id.saysth);
            assertTrue(text.getText().toString(), text.getText().toString().contains("Cash $1"));
        }
    }

    /** Browser (music) > USB > the drive, until its song is listed. */
    private static void openDrive(AppHost host) throws Exception {
        AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_USB);
        assertTrue(host.runUntil(5000, () -> AppHost.rowView(UsbDeviceListFragment.getInstance(), 0) != null));
        AppHost.rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
        assertTrue("song not listed", host.runUntil(10000, () -> AppHost.rowView(AppHost.folder("/mnt/sda1"), 0) != null));
    }

    /** Opens the share screen from the song's menu (its row's option button), as a user does. */
    private static ShareActivity openShare(AppHost host) throws Exception {
        AppHost.rowView(AppHost.folder("/mnt/sda1"), 0).findViewById(R.id.option).performClick();
        PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_music_share).performClick();
        assertTrue("share screen not opened", host.runUntil(5000, () -> host.current(ShareActivity.class) != null
                && host.current(ShareActivity.class).findViewById(R.id.saysth) != null));
        ShareActivity share = host.current(ShareActivity.class);
        host.run(500);
        return share;
    }
}
