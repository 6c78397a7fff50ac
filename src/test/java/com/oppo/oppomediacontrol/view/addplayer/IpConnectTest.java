package com.oppo.oppomediacontrol.view.addplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpConnectTest {

    /**
     * With no player found by the search, the user connects by typing the player's address: an
     * address where no player answers shows the failure, the right one connects and opens home.
     */
    @Test
    public void typedAddressConnectsAndAWrongOneShowsTheFailure() throws Exception {
        // the search goes where no player listens, as when the player is on another subnet
        System.setProperty("oppo.udp.broadcast", "127.0.0.2");
        try (PlayerProcess player = new PlayerProcess("Study Player")) {
            AppHost host = new AppHost();
            PlayerActivity players = host.startToPlayers(false);
            assertNotNull(players);
            assertTrue(host.runUntil(5000, () -> NoPlayerFoundFragment.getInstance() != null
                    && NoPlayerFoundFragment.getInstance().isResumed()));
            players.findViewById(R.id.ip_connect_button).performClick();
            assertTrue(host.runUntil(5000, () -> IPConnectFragment.getInstance() != null
                    && IPConnectFragment.getInstance().isResumed()));
            EditText ip = players.findViewById(R.id.ip_edit_text);
            View warning = players.findViewById(R.id.warming);
            View connect = players.findViewById(R.id.connect_button);

            ip.setText("127.0.0.9");
            connect.performClick();
            assertTrue("no connect-failed display",
                    host.runUntil(10000, () -> warning.getVisibility() == View.VISIBLE));
            assertNull(host.current(HomeActivity.class));

            ip.setText("127.0.0.1");
            connect.performClick();
            assertTrue("home screen not reached",
                    host.runUntil(15000, () -> host.current(HomeActivity.class) != null));
            // once signed in, the player is listed under the typed address and the app stays on it
            assertTrue(host.runUntil(5000, () -> !DataManager.mPlayerList.isEmpty()));
            assertEquals("127.0.0.1", DataManager.mPlayerList.get(0).getstrIp());
            host.run(500);
            assertEquals("127.0.0.1", HttpClientRequest.mHttpServerIp);
        }
    }
}
