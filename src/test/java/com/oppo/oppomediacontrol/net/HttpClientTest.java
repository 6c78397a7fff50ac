package com.oppo.oppomediacontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Replies of the player's HTTP API reach the app's handlers; files download or fail cleanly. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private NanoHTTPD server;
    /**
     * volatile because the server's request threads read the body that the test thread sets.
     */
    private volatile String globalInfo;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Port 436 matches the port given to mHttpClientInit below; any other URI gets a 404 with
        // an empty body.
        server = new NanoHTTPD("127.0.0.1", 436) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/getglobalinfo")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json", globalInfo);
                }
                if (session.getUri().equals("/getFavoriteDBFile")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "[{\"fav_id\":\"7\"}]");
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
            }
        };
        // The second argument makes the server's threads non-daemon; tearDown stops the server
        // after each test.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        host = new AppHost();
        HttpClientRequest.mHttpClientInit("127.0.0.1", "436");
        PlayerManager.startHttpClientService();
        DataManager.DataManagerStart();
        // Runs the host for 200 ms after startup, before any test sends a request.
        host.run(200);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void globalInfoReplyReachesNowplayingInfoAndAFailedOneIsDropped() throws Exception {
        globalInfo = "{\"success\":true,\"is_muted\":\"false\",\"cur_media_type\":0,\"max_volume\":100,"
                + "\"curr_volume\":33,\"is_audio_playing\":true,\"is_pic_playing\":false,"
                + "\"is_video_playing\":false,\"is_bdmv_playing\":false,\"is_disc_playing\":false,"
                + "\"activeapp\":\"music\"}";
        HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        // Pumps the host for up to 5 s until the volume of 33 from the reply arrives.
        assertTrue(host.runUntil(5000, () -> DataManager.nowplayingInfo.getVolume() == 33));
        assertTrue(DataManager.nowplayingInfo.isAudioPlaying());

        // This reply has success false and a volume of 5; after 1.5 s the volume must still be 33,
        // so the reply was dropped.
        globalInfo = "{\"success\":false,\"curr_volume\":5}";
        HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        host.run(1500);
        assertEquals(33, DataManager.nowplayingInfo.getVolume());
    }

    @Test
    public void downloadSavesTheFileAndReportsAMissingOne() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The fav/ folder doesn't exist yet, so a pass also shows the download creates missing
        // parent folders.
        File saved = new File(dir, "fav/oppo_favorite_app.json");
        AtomicReference<Object> result = new AtomicReference<>();
        // result::set receives the callback's value; the test expects Boolean.TRUE on success and
        // Boolean.FALSE on failure.
        HttpClientRequest.httpClientDownloadFavoriteDBFile(saved.getPath(), result::set);
        assertTrue(host.runUntil(5000, () -> result.get() != null));
        assertEquals(Boolean.TRUE, result.get());
        assertEquals("[{\"fav_id\":\"7\"}]", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        File missing = new File(dir, "missing.db");
        result.set(null);
        // With the server stopped, the second download can't connect, so the callback must report
        // FALSE and no partial file may be left.
        server.stop();
        HttpClientRequest.httpClientDownloadFavoriteDBFile(missing.getPath(), result::set);
        assertTrue(host.runUntil(5000, () -> result.get() != null));
        assertEquals(Boolean.FALSE, result.get());
        assertFalse(missing.exists());
    }
}
