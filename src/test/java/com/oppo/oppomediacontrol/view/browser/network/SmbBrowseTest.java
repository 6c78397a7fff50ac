package com.oppo.oppomediacontrol.view.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.smb.SMBDBManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.NamePassPair;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.browser.BrowserView;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An SMB share through the player: Browser > Network lists the player's SMB server; a wrong
 * password gets the login-failed message, the right one is kept and opens the server's share list;
 * the share is mounted and its folders listed, and a song tapped there plays on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbBrowseTest {

    @Test
    public void songOnALoggedInShareIsListedAndPlayed() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            // server NAS, share Music needing alice/secret, a song in its folder Jazz
            File jazz = new File(player.smbDir, "NAS/Music/Jazz");
            jazz.mkdirs();
            Files.write(new File(jazz.getParentFile(), ".login").toPath(), "user=alice\npassword=secret\n".getBytes());
            AppHost.wav(new File(jazz, "Blue Song.wav"), 20);
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));

            // Browser (music) > Network > NAS
            AppHost.openSource(AppHost.sources(BrowserView.VIEW_MUSIC), BrowserView.DEVICE_SHARE);
            assertTrue("server not listed", host.runUntil(10000, () -> row(NetworkDeviceBrowserFragment.getInstance(), "NAS") != null));
            row(NetworkDeviceBrowserFragment.getInstance(), "NAS").performClick();

            // no login kept yet: the login screen; a wrong password is refused
            assertTrue("no login screen", host.runUntil(5000, () -> SmbLoginFragment.getInstance() != null
                    && SmbLoginFragment.getInstance().getView() != null && SmbLoginFragment.getInstance().getView().isShown()));
            View login = SmbLoginFragment.getInstance().getView();
            ((EditText) login.findViewById(R.id.LoginUsername)).setText("alice");
            ((EditText) login.findViewById(R.id.LoginPassword)).setText("wrong");
            login.findViewById(R.id.ButtonLogin).performClick();
            String refused = host.app.getString(R.string.incorrect_username_or_password);
            assertTrue("no login-failed message", host.runUntil(5000, () -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && AppHost.findText(dialog.getWindow().getDecorView(), refused) != null;
            }));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();

            // the right password opens the server's share list, and the login is kept
            ((EditText) login.findViewById(R.id.LoginPassword)).setText("secret");
            login.findViewById(R.id.ButtonLogin).performClick();
            assertTrue("shares not listed", host.runUntil(10000, () -> "[Music]".equals(titles(null))));
            NamePassPair kept = SMBDBManager.getUserNameAndPassword("smb://NAS");
            assertEquals("alice", kept.getUserName());
            assertEquals("secret", kept.getPassword());

            // the share is mounted and listed; its folder lists the song
            row(AppHost.folder(null), "Music").performClick();
            assertTrue("share not mounted and listed", host.runUntil(10000, () -> "[Jazz]".equals(titles("/mnt/cifs01"))));
            row(AppHost.folder("/mnt/cifs01"), "Jazz").performClick();
            assertTrue("folder not listed", host.runUntil(10000, () -> "[Blue Song.wav]".equals(titles("/mnt/cifs01/Jazz"))));

            // tapped, it plays on the player and shows as now playing under the list's id
            DeviceFolderBrowserFragment songs = AppHost.folder("/mnt/cifs01/Jazz");
            SyncMediaItem song = (SyncMediaItem) songs.getAdapter().getData().get(0).getObj();
            assertTrue(host.runUntil(5000, () -> row(songs, "Blue Song.wav") != null));
            row(songs, "Blue Song.wav").performClick();
            NowplayingInfo np = NowplayingInfo.getInstance();
            assertTrue("song not playing", host.runUntil(10000, () -> np.isAudioPlaying()
                    && "/mnt/cifs01/Jazz/Blue Song.wav".equals(np.getFilePath()) && np.getPlayStatus() == 0));
            assertTrue(np.is_cifs_playing());
            assertEquals("NAS/Music/Jazz/Blue Song.wav", song.getId());
            assertEquals(song.getId(), np.getItem().getId());
        }
    }

    /** The row titles of the folder browser showing path. */
    private static String titles(String path) {
        List<String> titles = new ArrayList<>();
        if (AppHost.folder(path) != null) {
            for (Object row : AppHost.folder(path).getAdapter().getData()) {
                titles.add(((GeneralListData) row).getTitle());
            }
        }
        return titles.toString();
    }

    /** The laid-out, shown view of the list's row with that title, or null. */
    private static View row(GeneralRecyclerViewFragment fragment, String title) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        List<?> data = fragment.getAdapter().getData();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object tag = row.getTag();
            if (tag instanceof Integer && (Integer) tag < data.size() && row.isShown()
                    && title.equals(((GeneralListData) data.get((Integer) tag)).getTitle())) {
                return row;
            }
        }
        return null;
    }
}
