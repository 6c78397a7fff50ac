/*
 * Sets up a player process with one song in a folder Live on its drive and a favorites.json that
 * marks that folder, starts the app to home, and waits until the drive and the favourite are read.
 * It then puts a second drive in front of the first in both McDeviceListManager's and
 * UsbDeviceListManager's lists. Next it opens the favourite folder through the browser screens.
 * Finally it checks that the listed row belongs to the first drive's own UsbDevice object.
 */
package com.oppo.oppomediacontrol.view.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.McDeviceListManager;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteBrowserMyFavoritesFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteFolderBrowserHoldFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A favourite folder kept by the player, opened from Browser > Favorites > My Favorites > Folder,
 * lists its files as on the USB drive that holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFolderTest {

    /** With another drive listed first, the folder's rows are still those of its own drive. */
    @Test
    public void favouriteFolderOpensOnTheDriveThatHoldsIt() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            new File(player.mediaDir, "Live").mkdir();
            // The media folder and the state file are both written before the app starts, so the
            // player's first answers already include them.
            AppHost.wav(new File(player.mediaDir, "Live/Encore.wav"), 20);
            // the drive's folder Live, kept by the player as a favourite music folder
            Files.write(new File(player.stateDir, "favorites.json").toPath(), ("[{\"fav_id\":\"live-folder\","
                    + "\"fav_item_name\":\"Live\",\"fav_item_icon_type\":3,\"fav_item_source\":\"4\","
                    + "\"fav_item_pathname\":\"/mnt/sda1/\",\"fav_root_pathname\":\"/mnt/sda1\","
                    + "\"fav_partition_info\":\"\",\"deviceName\":\"usb\"}]").getBytes(StandardCharsets.UTF_8));
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(false));
            // The drive lookup by path and the favourite folder count must both be ready before
            // the lists are edited below.
            assertTrue("drive or favourite folder not read", host.runUntil(10000,
                    () -> UsbDeviceListManager.getUsbDevice("/mnt/sda1") != null
                            && MyFavoritesData.getInstance().getFavoriteSongFolderCount() == 1));
            // Kept so assertSame can later prove the row points at this very object, not an equal
            // copy or the other drive.
            UsbDevice usb = UsbDeviceListManager.getUsbDevice("/mnt/sda1");

            // a second drive on the player, listed first
            McDevice stick = new McDevice(null);
            stick.setName("Stick");
            stick.setDeviceType("usb");
            stick.setPath("/mnt/sdb1");
            // The stick has its own path and partition info, so nothing in it matches the
            // favourite's /mnt/sda1 root.
            stick.setPartitionInfo("0A1B-2C3D");
            // Inserted at index 0 so that a lookup taking the first drive would give Stick rather
            // than the drive holding Live.
            McDeviceListManager.getDeviceList().add(0, stick);
            // The USB list is replaced by a new mutable list: the stick wrapped as a UsbDevice
            // first, then the original drive object.
            UsbDeviceListManager.setUsbDeviceList(new ArrayList<>(Arrays.asList(new UsbDevice(stick), usb)));

            // Browser (music) > Favorites > My Favorites > Folder > Live
            FavoritePlayTest.openFavorites(host, 0);
            // The My Favorites fragment needs a view before its folder tab can be clicked.
            assertTrue(host.runUntil(5000, () -> FavoriteBrowserMyFavoritesFragment.getInstance() != null
                    && FavoriteBrowserMyFavoritesFragment.getInstance().getView() != null));
            FavoriteBrowserMyFavoritesFragment.getInstance().getView().findViewById(R.id.tab_folder).performClick();
            // The hold fragment at index 0 lists favourite folders in its first fragment, and the
            // row is found by its title Live.
            assertTrue("favourite folder not listed", host.runUntil(5000,
                    () -> FavoriteFolderBrowserHoldFragment.getInstance(0) != null && AppHost.rowView(
                            FavoriteFolderBrowserHoldFragment.getInstance(0).getFirstFragment(), "Live") != null));
            AppHost.rowView(FavoriteFolderBrowserHoldFragment.getInstance(0).getFirstFragment(), "Live").performClick();
            // The folder view is looked up by its full drive path, and the wait lasts until its
            // adapter holds the one song.
            assertTrue("folder not listed", host.runUntil(10000, () -> AppHost.folder("/mnt/sda1/Live") != null
                    && AppHost.folder("/mnt/sda1/Live").getAdapter().getData().size() == 1));

            // its song is the drive's
            GeneralListData row = AppHost.folder("/mnt/sda1/Live").getAdapter().getData().get(0);
            assertEquals("Encore.wav", row.getTitle());
            // The row's device path is the favourite's root, not Stick's /mnt/sdb1.
            assertEquals("/mnt/sda1", ((McDevice) row.getDevice()).getPath());
            assertSame(usb, row.getDevice());
            assertEquals("usb", ((SyncMediaItem) row.getObj()).getDeviceName());
        }
    }
}
