/*
 * Stops an update download midway and checks what it leaves behind. A local socket server sends a
 * large body slowly, and FileDownload runs on its own thread. A wrapper forwards each callback to
 * VersionManagerDownloadListener and counts a latch down on completion or error. After the stop,
 * the test waits for that latch and idles the main looper so posted work runs. It then checks that
 * the downloading flag is cleared, no notification remains and no install activity was started.
 */
package com.oppo.oppomediacontrol.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.upgrade.FileDownload;
import com.oppo.oppomediacontrol.net.upgrade.OnDownloadStateChangedListener;
import com.oppo.oppomediacontrol.view.more.DownloadNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's update download: FileDownload writes the file, the VersionManager listener follows it
 * and DownloadNotification shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void stoppedDownloadEndsAndRemovesItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection;
        // loopback keeps the server off the network.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a server that sends the file slowly, until the app closes the connection
            Thread serving = new Thread(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    // 10000000 bytes at 1000 bytes every 20 ms would take about 200 seconds, so
                    // the download cannot finish on its own within the test's waits.
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 10000000\r\n\r\n".getBytes("US-ASCII"));
                    for (int sent = 0; sent < 10000000; sent += 1000) {
                        out.write(new byte[1000]);
                        out.flush();
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    // the app closed the connection
                }
            });
            serving.start();
            File apk = new File(app.getCacheDir(), "down/app.apk");
            DownloadNotification notification = new DownloadNotification(app, R.drawable.menu_music_fav_icon, "update", 100);
            FileDownload download = new FileDownload("http://127.0.0.1:" + server.getLocalPort() + "/app.apk", apk.getPath());
            VersionManagerDownloadListener listener = new VersionManagerDownloadListener(notification, apk.getPath());
            CountDownLatch ended = new CountDownLatch(1);
            // the app's listener, followed so the test knows when the download's thread has ended
            download.setOnDownloadStateChangedListener(new OnDownloadStateChangedListener() {
                public void OnDownloadStart(int fileSize) { listener.OnDownloadStart(fileSize); }
                public void OnDownloadProgressChanged(int currentSize) { listener.OnDownloadProgressChanged(currentSize); }
                public void OnDownloadComplete() { listener.OnDownloadComplete(); ended.countDown(); }
                public void OnDownloadErr(int errCode) { listener.OnDownloadErr(errCode); ended.countDown(); }
            });
            // The flag is set true before the start, so reading false later shows the stopped
            // download reset it.
            VersionManager.isDownloadingApk = true;
            download.start();
            long end = System.currentTimeMillis() + 10000;
            // Waits until at least 1000 bytes are on disk, so the stop hits a download already
            // under way; after 10 s it goes on anyway.
            while (apk.length() < 1000 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }

            download.stop();
            // The latch counts down on either OnDownloadComplete or OnDownloadErr, so this shows
            // only that the download thread reported an end, not which kind.
            assertTrue("the download doesn't end", ended.await(10, TimeUnit.SECONDS));
            // Robolectric's main looper runs posted tasks only when idled, so one second of
            // simulated time lets the listener's posted work run before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertFalse("the download still runs", VersionManager.isDownloadingApk);
            assertTrue("the progress notification stays", shadowOf(notifications).getAllNotifications().isEmpty());
            // An install would show up as a started activity, so none may be queued.
            assertNull("the stopped download is installed", shadowOf(app).getNextStartedActivity());
        }
    }
}
