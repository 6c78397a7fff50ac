/*
 * Shows an ongoing notification with a custom progress bar and speed text for an APK download. The
 * constructor posts the notification and starts a Timer that, every PROGRESS_UPDATE_PERIOD ms,
 * sends a message to a Handler. That handler runs updateNotify, which redraws the bar and speed
 * from the progress stored by updateProgress, compared with the value drawn at the previous tick.
 * Callers only store values; drawing happens on the handler's thread. The notification goes away
 * when progress equals the maximum or when cancel is called.
 */
package com.oppo.oppomediacontrol.view.more;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.oppo.oppomediacontrol.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

/**
 * apk下载进度弹窗
 */
public class DownloadNotification {
	private static final String TAG = "DownloadNotification";
	
	private static final long PROGRESS_UPDATE_PERIOD = 200;		//进度刷新的周期

	private static final int MSG_TYPE_UPDATE_NOTIFICATION = 0;		//刷新弹窗

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what) {
				case MSG_TYPE_UPDATE_NOTIFICATION:
					updateNotify();
					break;
				default:
					break;
			}
		}
	}

	private Context context = null;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object; the
	 * Timer thread only sends messages to it.
	 */
	private Handler handler = new MyHandler();			//用于主线程刷新界面

	/**
	 * Fixed id, so a second instance posts over, and cancels, the same notification.
	 */
	private int notificationId = 100;					//弹窗的Id
	private NotificationManager notificationManager  = null;
	private RemoteViews remoteViews = null;				//view
	private Notification notification = null;			//弹窗

	private Timer timer = null;
	private int maxProgress = 100;
	private int curProgress = 0;
	/**
	 * curProgress is the value drawn at the previous tick and newProgress the latest reported one;
	 * their difference per tick gives the speed.
	 */
	private int newProgress = 0;

	/**
	 * 构造.
	 * 
	 * @param context
	 * @param smallIconResId 标题左侧的小图标
	 * @param title 标题，同时显示在小图标后
	 */
	public DownloadNotification(Context context, int smallIconResId, String title, int max) {
		this.context = context;
		this.maxProgress = max;
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(smallIconResId);
        notificationBuilder.setTicker(title);
        
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.apk_download_notification);
		remoteViews.setTextViewText(R.id.title, title);
		// Starts indeterminate at 0 until the first timer tick switches it to a determinate bar.
		remoteViews.setProgressBar(R.id.pb, maxProgress, 0, true);
		
		notificationBuilder.setContent(remoteViews); 
		
		Intent intent = new Intent();
		// Wraps an Intent with no action or component, so the notification has a content intent
		// without naming a target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notificationBuilder.setContentIntent(pendingIntent);
		
		notification = notificationBuilder.build();
		// Ongoing keeps it from being swiped away during the download; code removes it once
		// progress equals the maximum, or through cancel when the download ends otherwise.
		notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
		
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TYPE_UPDATE_NOTIFICATION);
            }
        };
		// The first tick comes after one period, then ticks repeat every period until cancel or
		// completion.
		timer.schedule(timerTask, PROGRESS_UPDATE_PERIOD, PROGRESS_UPDATE_PERIOD);
	}
	
	/**
	 * 设置最大进度值
	 * @param max
	 */
	public void setMaxProgress(int max) {
		this.maxProgress = max;
	}
	
	/**
	 * 更新进度
	 * @param progress 当前的进度值
	 */
	public void updateProgress(int progress) {
		// Only stores the value; the bar changes at the next timer tick.
		newProgress = progress;
	}
	
	/**
	 * Stops the progress timer and removes the notification, once the download has ended, whether
	 * or not its progress reached the maximum.
	 */
	public void cancel() {
		timer.cancel();
		handler.removeMessages(MSG_TYPE_UPDATE_NOTIFICATION);
		notificationManager.cancel(notificationId);
	}

	//更新notification
	private void updateNotify() {
		Log.i(TAG, "<updateNotify> (" + curProgress + ", " + newProgress + ")");
		remoteViews.setProgressBar(R.id.pb, maxProgress, newProgress, false);
		remoteViews.setTextViewText(R.id.download_speed, getDownloadSpeed(curProgress, newProgress, PROGRESS_UPDATE_PERIOD));
		notificationManager.notify(notificationId, notification);
		
		//下载完毕时隐藏弹窗
		if(maxProgress == newProgress) { 
			// Only an exact match with maxProgress hides the notification; the timer is stopped so
			// no later tick posts it again.
			timer.cancel();
			notificationManager.cancel(notificationId);
		}

		// Saved after drawing so the next tick measures speed from this value.
		curProgress = newProgress;
	}

	//计算网速
	private String getDownloadSpeed(int oldProgress, int pNewProgress, long updatePeriod) {
		String downloadSpeed = "";

		double radio = 1024 * 1024;
		// Gain per ms, divided by 1024*1024 and multiplied by 1000 to get per second, then rounded
		// away from zero to two places. Example: a gain of 1048576 over 200 ms gives 1048576 / 200
		// / 1048576 * 1000 = 5.0, shown as "5.0 M/s"; a tiny positive gain rounds up to 0.01.
		BigDecimal bigDecimal = new BigDecimal((double)(pNewProgress - oldProgress) / updatePeriod / radio * 1000).setScale(2, RoundingMode.UP);
		double dSpeed = bigDecimal.doubleValue();
		Log.i(TAG, "<getDownloadSpeed> (" + oldProgress + ", " + pNewProgress + ", " + dSpeed + ")");
		String appStr = " M/s";
		downloadSpeed = dSpeed + appStr;
		return downloadSpeed;
	}
}
