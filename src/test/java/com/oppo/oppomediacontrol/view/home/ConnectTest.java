/*
 * Starts a fake player, brings the app to its home screen through AppHost, and checks the
 * connection from two sides. The first test reads the connected player's name and address, waits
 * for the heartbeat timer, and checks that the browser tab is current and shown. The second
 * replaces the home screen with one launched on the Setup tab. It then compares the tab labels'
 * text colours with the theme's highlight attribute. label() takes child 1 of a tab's indicator as
 * its text view.
 */
package com.oppo.oppomediacontrol.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.PlayerProcess;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.net.HttpServerService;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** The player the search finds is connected and signed in, and home shows the browser tab. */
    @Test
    public void searchConnectsToThePlayerAndOpensTheBrowser() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity home = host.startToHome(false);
            assertNotNull("home screen not reached", home);

            // The name is the one given to PlayerProcess, and the player runs on the loopback
            // address.
            assertEquals("Den Player", PlayerManager.getmConnecttedPlayer().getName());
            assertEquals("127.0.0.1", PlayerManager.getmConnecttedPlayer().getstrIp());
            // the player pushes its heartbeat only to a signed-in phone
            assertTrue(host.runUntil(15000, () -> HttpServerService.playerAliveTimer != null));

            TabHost tabs = home.findViewById(android.R.id.tabhost);
            assertEquals("browser", tabs.getCurrentTabTag());
            assertTrue(BrowserActivity.getInstance().getWindow().getDecorView().isShown());
        }
    }

    /** Home opened on its Setup page while the player is connected keeps Setup current and lit. */
    @Test
    public void homeOpenedOnSetupWhileConnectedHighlightsSetup() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Den Player")) {
            AppHost host = new AppHost();
            HomeActivity first = host.startToHome(false);
            assertNotNull("home screen not reached", first);
            // The first home screen is closed, so the one launched with the Setup index is the one
            // checked.
            first.finish();
            HomeActivity home = host.launch(HomeActivity.class,
                    new Intent(host.app, HomeActivity.class).putExtra("tabIndex", HomeActivity.VIEW_SETUP));
            // Gives the launched activity a second to settle its tabs and theme before they are
            // read.
            host.run(1000);

            assertEquals("setup", ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
            assertEquals(HomeActivity.VIEW_SETUP, HomeActivity.getCurrentViewId());
            TypedValue highlight = new TypedValue();
            // With resolveRefs true, data holds the resolved highlight colour, which can be
            // compared with a text colour directly.
            home.getTheme().resolveAttribute(R.attr.highlight, highlight, true);
            TabWidget tabs = home.findViewById(android.R.id.tabs);
            // Only the current tab, Setup, uses the highlight colour; the Browser label must not.
            assertEquals(highlight.data, label(tabs, HomeActivity.VIEW_SETUP).getCurrentTextColor());
            assertNotEquals(highlight.data, label(tabs, HomeActivity.VIEW_BROWSER).getCurrentTextColor());
        }
    }

    private static TextView label(TabWidget tabs, int tab) {
        // Assumes each TabWidget child is a tab indicator whose second child is its label, and
        // that the tab index equals the child index.
        return (TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(1);
    }
}
