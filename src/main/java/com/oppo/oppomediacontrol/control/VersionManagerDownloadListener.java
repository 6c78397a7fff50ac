/*
 * Receives APK download callbacks and mirrors them into a progress notification and
 * VersionManager's state. Start clears the saved server version and sizes the progress bar, and
 * progress updates go to the notification. Error or completion clears the downloading flag and
 * removes the notification, and only completion records the server version and launches the
 * installer on the stored path.
 */
package com.oppo.oppomediacontrol.control;

import android.util.Log;

import com.oppo.oppomediacontrol.net.upgrade.OnDownloadStateChangedListener;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.more.DownloadNotification;

final class VersionManagerDownloadListener implements OnDownloadStateChangedListener {
    final DownloadNotification downloadNotification;
    final String localFileFullName;

    VersionManagerDownloadListener(DownloadNotification downloadNotification, String localFileFullName) {
        this.downloadNotification = downloadNotification;
        this.localFileFullName = localFileFullName;
    }
    @Override
    public void OnDownloadStart(int fileSize) {
        Log.i("VersionManager", "<OnDownloadStart> fileSize = " + fileSize);
        if(HomeActivity.getHandler() != null){
	        	HomeActivity.getHandler().sendEmptyMessage(6);
	        }
        // Clearing before any bytes arrive means an interrupted download leaves no saved version
        // to match the partial file.
        VersionManager.freeSavedAppServerVersion();
        downloadNotification.setMaxProgress(fileSize);
    }
    @Override
    public void OnDownloadProgressChanged(int progress) {
        Log.i("VersionManager", "<OnDownloadProgressChanged> progress = " + progress);
        downloadNotification.updateProgress(progress);
    }
    @Override
    public void OnDownloadErr(int errCode) {
        Log.e("VersionManager", "<OnDownloadErr> errCode = " + errCode);
        VersionManager.isDownloadingApk = false;
        downloadNotification.cancel();
    }
    @Override
    public void OnDownloadComplete() {
        Log.i("VersionManager", "<OnDownloadComplete> start");
        VersionManager.isDownloadingApk = false;
        downloadNotification.cancel();
        VersionManager.saveAppServerVersion();
             VersionManager.installApk(localFileFullName);
    }
};
