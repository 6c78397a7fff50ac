package com.oppo.oppomediacontrol.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.upgrade.FileDownload;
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

/**
 * The app's update download: FileDownload writes the file, the VersionManager listener follows it
 * and DownloadNotification shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void stoppedDownloadEndsAndRemovesItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a server that sends part of the file, then nothing more
            Thread serving = new Thread(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes("US-ASCII"));
                    out.write(new byte[1000]);
                    out.flush();
                    s.getInputStream().read();
                } catch (Exception e) {
                    // the test closed the server
                }
            });
            serving.start();
            File apk = new File(app.getCacheDir(), "down/app.apk");
            DownloadNotification notification = new DownloadNotification(app, R.drawable.menu_music_fav_icon, "update", 100);
            FileDownload download = new FileDownload("http://127.0.0.1:" + server.getLocalPort() + "/app.apk", apk.getPath());
            download.setOnDownloadStateChangedListener(new VersionManagerDownloadListener(notification, apk.getPath()));
            VersionManager.isDownloadingApk = true;
            download.start();
            long end = System.currentTimeMillis() + 10000;
            while (apk.length() < 1000 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }

            download.stop();
            while (VersionManager.isDownloadingApk && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertFalse("the download still runs", VersionManager.isDownloadingApk);
            assertTrue("the progress notification stays", shadowOf(notifications).getAllNotifications().isEmpty());
        }
    }
}
