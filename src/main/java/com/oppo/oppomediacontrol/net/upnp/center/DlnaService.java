package com.oppo.oppomediacontrol.net.upnp.center;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Runs the UPnP control point on its own thread. search_device searches again and reports devices
 * not yet known; reset_search_device drops the control point with all its devices and searches with
 * a new one, so every device on the network is reported again. Found and vanished devices go to
 * ControlProxy.
 */
public class DlnaService extends Service {
	private static final String TAG = "DlnaService";
	public static final String RESET_SEARCH_DEVICES = "com.oppo.oppomediacontrol.dlna.reset_search_device";

	private static volatile ControlPoint mControlPoint;

	private HandlerThread mThread;
	private Handler mHandler;

	/**
	 * Reads the control point when it runs, so a search queued before a reset uses the new one. A
	 * search already waiting is replaced, so a burst of requests gives one search.
	 */
	private final Runnable mSearchRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "search start");
			mControlPoint.search();
			Log.i(TAG, "search end");
		}
	};

	/**
	 * Null until the service has been created once; after it stops, the stopped control point.
	 */
	public static ControlPoint getControlPoint() {
		return mControlPoint;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		mThread = new HandlerThread(TAG);
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		mControlPoint = newControlPoint();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		Log.i(TAG, "onStartCommand: " + action);
		// search_device (or any other start) searches with the current control point.
		if (RESET_SEARCH_DEVICES.equals(action)) {
			// Stopping ends a search that is running on the control point thread.
			mControlPoint.stop();
			mControlPoint = newControlPoint();
		}
		mHandler.removeCallbacks(mSearchRunnable);
		mHandler.post(mSearchRunnable);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		mControlPoint.stop();
		mThread.quit();
		super.onDestroy();
	}

	private ControlPoint newControlPoint() {
		ControlPoint controlPoint = new ControlPoint();
		controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
			@Override
			public void deviceAdded(Device dev) {
				ControlProxy.getInstance(DlnaService.this).addDevice(dev);
			}

			@Override
			public void deviceRemoved(Device dev) {
				ControlProxy.getInstance(DlnaService.this).removeDevice(dev);
			}
		});
		return controlPoint;
	}
}
