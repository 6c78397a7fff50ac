package com.oppo.oppomediacontrol.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSwitchTest {

    /**
     * More > Player searches, finds a second player and connects to it; the home screen that was
     * open comes forward, and it stays the only one.
     */
    @Test
    public void switchingToASecondPlayerKeepsOneHomeScreen() throws Exception {
        // Saved before the change, so finally can restore it.
        String broadcast = System.getProperty("oppo.udp.broadcast");
        try (PlayerProcess den = new PlayerProcess("Den Player");
                PlayerProcess study = new PlayerProcess("Study Player", "127.0.0.2")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);

            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(HomeActivity.VIEW_MORE).performClick();
            ListView more = MoreActivity.getInstance().findViewById(R.id.fragment_list_content);
            assertTrue(host.runUntil(5000, () -> more.isShown() && more.getChildCount() > 0));
            // Row 0 of the More list is the one that opens the player page.
            more.performItemClick(more.getChildAt(0), 0, 0);
            assertTrue(host.runUntil(5000, () -> MorePlayerFragment.getInstance() != null
                    && MorePlayerFragment.getInstance().isResumed()));

            // the search reaches the second player's address
            System.setProperty("oppo.udp.broadcast", "127.0.0.2");
            MoreActivity.getInstance().getImgSearch().performClick();
            // index() looks the address up in DataManager.mPlayerList and gives -1 until the
            // search has added it.
            assertTrue("second player not found", host.runUntil(10000, () -> index("127.0.0.2") >= 0));
            ListView players = MorePlayerFragment.getInstance().getView().findViewById(R.id.fragment_list_content);
            int row = index("127.0.0.2");
            // The row index from mPlayerList is used as both the list position and the visible
            // child index. This assumes the list shows players in that order and that the row is
            // on screen.
            players.performItemClick(players.getChildAt(row), row, row);
            assertTrue("not connected to the second player", host.runUntil(15000,
                    () -> "127.0.0.2".equals(PlayerManager.getmConnecttedPlayer().getstrIp())));
            // Lets any activity started by the switch come up before the home screens are counted.
            host.run(1000);

            long homes = host.activities.stream().filter(a -> a instanceof HomeActivity).count();
            assertEquals(1, homes);
            assertEquals(home, host.current(HomeActivity.class));
        } finally {
            System.setProperty("oppo.udp.broadcast", broadcast);
        }
    }

    private static int index(String ip) {
        // A linear scan that returns the first player with this address, or -1 when none has it.
        for (int i = 0; i < DataManager.mPlayerList.size(); i++) {
            if (ip.equals(DataManager.mPlayerList.get(i).getstrIp())) {
                return i;
            }
        }
        return -1;
    }
}
