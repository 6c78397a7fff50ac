package com.oppo.oppomediacontrol;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the player stand-in and the app from its launcher activity, follows it to the
 * home screen with the player connected, and saves a PNG of each screen under target/screens/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (PlayerProcess player = new PlayerProcess("Living Room")) {
            AppHost host = new AppHost();
            assertNotNull("home screen not reached", host.startToHome(true));
        }
    }
}
