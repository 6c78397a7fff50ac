/*
 * Drives the add-player flow over Wi-Fi against a player process while the UDP search goes where
 * no player answers. Shadowed scan results supply the networks. The test clicks through the add
 * pages, waiting for each next view, and submits a password. It then checks that the player is
 * listed and logged the network and password it was given. A second click on the title bar's right
 * action connects to it, reaching HomeActivity with that player as PlayerManager's connected one.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiPairingTest {

    /**
     * A player not yet on the network: the user adds it over Wi-Fi with the network's password;
     * the player gets the network name and password, tells the phone it joined, and the app lists
     * it and connects to it.
     */
    @Test
    public void pairedPlayerIsListedAndConnected() throws Exception {
        // the player is off the network until paired, so the search finds nothing
        System.setProperty("oppo.udp.broadcast", "127.0.0.2");
        try (PlayerProcess player = new PlayerProcess("Attic Player")) {
            AppHost host = new AppHost();
            WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
            // Two networks with different security and signal; the later assertion shows that the
            // secured TestNet is the one offered.
            shadowOf(wifi).setScanResults(Arrays.asList(
                    ShadowScanResult.newInstance("OtherNet", "00:11:22:33:44:66", "[ESS]", -40, 2437),
                    ShadowScanResult.newInstance("TestNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55, 2412)));
            // The search finds nothing, so the players screen should settle on the no-player page,
            // which holds the add button.
            PlayerActivity players = host.startToPlayers(false);
            assertNotNull(players);
            assertTrue(host.runUntil(5000, () -> NoPlayerFoundFragment.getInstance() != null
                    && NoPlayerFoundFragment.getInstance().isResumed()));

            players.findViewById(R.id.addspeaker_add).performClick();
            // Each page comes up on the main looper, so the test waits for the next view to exist
            // before clicking it.
            assertTrue(host.runUntil(5000, () -> players.findViewById(R.id.next) != null));
            players.findViewById(R.id.next).performClick();
            assertTrue(host.runUntil(5000, () -> players.findViewById(R.id.addspeaker_wlan) != null));
            players.findViewById(R.id.addspeaker_wlan).performClick();
            assertTrue(host.runUntil(5000, () -> players.findViewById(R.id.addspeaker_wifipwd) != null));
            // the phone's own network is picked from the scan
            assertEquals("TestNet", ((TextView) players.findViewById(R.id.addspeaker_wifi)).getText().toString());
            ((EditText) players.findViewById(R.id.addspeaker_wifipwd)).setText("attic-pass-42");
            // The title bar's right action submits the password; the same control later confirms
            // the listed player.
            players.getTxtRight().performClick();

            View root = players.getWindow().getDecorView();
            // Both conditions must hold at once: the search-and-add page exists and the player's
            // name is somewhere in the window's view tree.
            assertTrue("paired player not listed", host.runUntil(10000,
                    () -> SearchAndAddPlayerFragment.getInstance() != null
                            && AppHost.findText(root, "Attic Player") != null));
            // Reads the player's log whole to confirm what it was sent; the log is the assertion
            // message, so a failure shows it.
            String log = new String(Files.readAllBytes(player.log.toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("pairing with network \"TestNet\" password \"attic-pass-42\""));

            players.getTxtRight().performClick();
            assertTrue("home screen not reached",
                    host.runUntil(15000, () -> host.current(HomeActivity.class) != null));
            assertEquals("Attic Player", PlayerManager.getmConnecttedPlayer().getName());
            assertEquals("127.0.0.1", PlayerManager.getmConnecttedPlayer().getstrIp());
        }
    }
}
