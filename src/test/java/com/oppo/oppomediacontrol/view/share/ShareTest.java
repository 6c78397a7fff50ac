package com.oppo.oppomediacontrol.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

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
            wav(new File(player.mediaDir, "Blue Song.wav"), 20);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > USB > the drive
            BrowserView sources = musicSources();
            ListView sourceList = sources.findViewById(R.id.fragment_list_content);
            for (int i = 0; i < sources.getmItemList().size(); i++) {
                if (Integer.valueOf(BrowserView.DEVICE_USB).equals(sources.getmItemList().get(i).get("deviceType"))) {
                    sourceList.performItemClick(sourceList, i, i);
                }
            }
            assertTrue(host.runUntil(5000, () -> rowView(UsbDeviceListFragment.getInstance(), 0) != null));
            rowView(UsbDeviceListFragment.getInstance(), 0).performClick();
            assertTrue("song not listed", host.runUntil(10000, () -> rowView(folder(), 0) != null));

            // the song's menu > Share, Twitter, a line of text, OK
            ShareActivity share = openShare(host);
            share.findViewById(R.id.twitter).performClick();
            EditText text = share.findViewById(R.id.saysth);
            text.setText("Blue Song on the big speakers");
            share.getTxtRight().performClick();
            assertTrue("share not completed", host.runUntil(5000, () -> share.isFinishing()));
            assertEquals(share.getString(R.string.shareSuccessful), toastText());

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

    /** Opens the share screen from the song's menu (its row's option button), as a user does. */
    private static ShareActivity openShare(AppHost host) throws Exception {
        rowView(folder(), 0).findViewById(R.id.option).performClick();
        PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_music_share).performClick();
        assertTrue("share screen not opened", host.runUntil(5000, () -> host.current(ShareActivity.class) != null
                && host.current(ShareActivity.class).findViewById(R.id.saysth) != null));
        ShareActivity share = host.current(ShareActivity.class);
        host.run(500);
        return share;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.sonica_toast_text)).getText().toString();
    }

    /** A WAV file of silence, seconds long. */
    private static void wav(File file, int seconds) throws Exception {
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        byte[] pcm = new byte[8000 * seconds];
        java.util.Arrays.fill(pcm, (byte) 0x80);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length),
                AudioFileFormat.Type.WAVE, file);
    }

    /** The music page of the browser's source list. */
    private static BrowserView musicSources() {
        List<View> views = new ArrayList<>();
        collect(BrowserActivity.getInstance().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof BrowserView && ((BrowserView) v).getViewType() == BrowserView.VIEW_MUSIC) {
                return (BrowserView) v;
            }
        }
        throw new AssertionError("no music source list");
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The drive's root folder list, or null. */
    private static GeneralRecyclerViewFragment folder() {
        List<DeviceFolderBrowserFragment> folders = DeviceFolderBrowserFragment.getInstances("/mnt/sda1");
        return folders == null || folders.isEmpty() ? null : folders.get(0);
    }

    /** The laid-out view of a list's row (its tag is the row's position), or null. */
    private static View rowView(GeneralRecyclerViewFragment fragment, int position) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Integer.valueOf(position).equals(row.getTag()) && row.isShown()) {
                return row;
            }
        }
        return null;
    }
}
