/*
 * An Android service whose start command copies a bundled image to external storage and then
 * starts the native media server through DmsApi on a background thread. That server start uses the
 * Wi-Fi IP and MAC address and the media items from DmsMediaScanner. The static helpers let other
 * code stop the server, restart it, refresh its file list or wait for it. server_thread is shared
 * static state: a restart only runs after onStartCommand has set it, and each start or restart
 * replaces it with a new thread. onStartCommand calls waitDMSIsReady on the calling thread before
 * it returns.
 */
package com.oppo.oppomediacontrol.net.dms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.util.Log;

import com.oppo.oppodigital.jni.DmsApi;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class LocalService extends Service {
	private static final String TAG = "LocalService";
	private static Thread server_thread;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {

		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	public static void swpControlStopDMS() {
		Log.i(TAG, "SwpControlStopDMS");
		DmsApi.stopDMS();
	}
	
	public static void swpControlUpdateDMSFileList() {
		Log.i(TAG, "SwpControlUpdateDMSFileList");
		DmsApi.updateDMSFileList();
	}

	public static void swpControlRestartDMS(int ip) {
		Log.i(TAG, "SwpControlRestartDMS");
		// Does nothing unless a server thread was started earlier and ip is non-zero. The old
		// thread is not joined; the field is simply replaced by a new thread that runs restartDMS.
		if (server_thread != null && ip != 0) {
			final int ipAddress=ip;
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					DmsApi.restartDMS(ipAddress);
					Log.i(TAG, "restartDMS end");
				}
			};
			server_thread = new Thread(runnable);
			server_thread.start();
		}

	}

	public static void swpControlWaitDMSIsReady() {
		Log.i(TAG, "waitDMSIsReady");
		DmsApi.waitDMSIsReady();

	}

	@Override
	public void onStart(Intent intent, int startid) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startid);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		final String rootPath = Environment.getExternalStorageDirectory().getPath();
		StorageManager stomgr = (StorageManager) getSystemService(STORAGE_SERVICE);
		try {
			// getVolumePaths is looked up by reflection and each returned path is only logged. Any
			// failure, such as the method not being found, is printed and ignored.
			Method getvolpathsmethod = StorageManager.class.getMethod("getVolumePaths", new Class[]{});
			getvolpathsmethod.setAccessible(true);
			Object result = getvolpathsmethod.invoke(stomgr, new Object[]{});
			for(int i=0;i<((String[])result).length;i++){
				Log.i(TAG, "################" + ((String[])result)[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The image goes to opposwpcontrol/dms.png under the external storage root.
		String logoDirPath = rootPath+"/opposwpcontrol";
		String LogoFilePath = logoDirPath+"/dms.png";
		
		File dir = new File(logoDirPath);
		if (!dir.exists()) {
			Log.d(TAG, "jdoe copyImage2Data----->dir not exist");
		}
		// mkdirs runs whether or not the directory exists; it returns false when the directory is
		// already there, and that result is only logged.
		boolean result = dir.mkdirs();
		Log.d(TAG, "dir.mkdirs()----->result = " + result);

		InputStream is = this.getResources().openRawResource(R.drawable.device_usb);
		Log.d(TAG, "copyImage2Data----->InputStream open");
		FileOutputStream fos=null;
		try {
			// If the file cannot be opened, fos stays null, the copy loop is skipped, and the
			// input stream is still closed.
			fos = new FileOutputStream(LogoFilePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} 
			// Copies in 8 KB chunks until read returns 0 or -1. The streams are closed in the try
			// and again in finally, so after a successful copy the second close is a repeat.
			byte[] buffer = new byte[8192];
			int count = 0;

			try {
			System.out.println("3");
				// the output file may not have been opened
				while (fos != null && (count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					System.out.println("4");
				}
				if (fos != null) {
					fos.close();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Log.e("=========>", getPackageName().toString());
				WifiManager wifi = (WifiManager) LocalService.this.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				
				Log.i(TAG, "startDMS start");
				Log.i(TAG, "info.getIpAddress() = " + info.getIpAddress());
				
				String sdPathrootpath = rootPath;
				// Takes the first path segment of the root, which is only logged. For example,
				// /storage/emulated/0 gives indexOf('/', 1) = 8 and so /storage.
				int separtorlogin = rootPath.indexOf('/', 1);
				if(separtorlogin>0){
					if(separtorlogin<rootPath.length()){
						sdPathrootpath = rootPath.substring(0, separtorlogin);
						
					}
				}
				Log.w(TAG, "the sdpathrootpath is " + sdPathrootpath);
				
				// An empty array means no media was scanned, so the server is not started. A null
				// array also skips the start, but without any log line.
				if ( DmsMediaScanner.aLocalMediaItems != null 
						&& DmsMediaScanner.aLocalMediaItems.length == 0) {
					// no songs in storage, DMS doesn't run
					Log.w(TAG, "stop starting DMS due to NO songs are scanned out.");
				}
				else if(DmsMediaScanner.aLocalMediaItems != null) {
					// Passes the full external root rather than the trimmed path, along with the
					// first media item and the item count.
					DmsApi.startDMS(rootPath, info.getIpAddress(), info.getMacAddress(), Build.MODEL, DmsMediaScanner.aLocalMediaItems[0], DmsMediaScanner.aLocalMediaItems.length);

					Log.i(TAG, "startDMS end");
				}
			}
		};

		// Setting server_thread here is what allows swpControlRestartDMS to run later.
		server_thread = new Thread(runnable);
		server_thread.start();

		// Called right after the server thread starts, on the thread that delivered the start
		// command.
		swpControlWaitDMSIsReady();
		// With START_NOT_STICKY the system does not recreate the service after killing it unless a
		// new start request arrives.
		return Service.START_NOT_STICKY;
	}

}
