/*
 * Queries the selected DMR's AVTransport GetPositionInfo action, either once on a new thread or
 * repeatedly on a shared Timer, and passes the track and time values to a callback with success
 * and error status. Both paths call GetPositionInfo while holding sActionLock, because that method
 * writes the static isSuccess and err fields. A failed post stops any repeating task, so polling
 * ends on a device error but continues when no device, service or action is found. Only one
 * repeating task exists at a time; another can be started after stopGetPositionInfoRepeat.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetPositionInfo {
	private static final CommonLog log = LogFactory.createLog(); // Log
	
	/**
	 * A single Timer thread serves every repeating task, so all repeat callbacks run on it, one
	 * after another.
	 */
	private static Timer mTimer = new Timer(); // 计时器
	/**
	 * Non-null exactly while a repeating task is scheduled. It is written under the class lock
	 * held by the synchronized static methods.
	 */
	private static GetPositionInfoTimerTask mTimerTask; // 定时重复任务
	/**
	 * isSuccess and err are shared by every call and describe only the most recent GetPositionInfo
	 * run. Runs hold sActionLock, and callbacks get copies taken right after that run.
	 */
	private static boolean isSuccess = false; // 记录是否成功，动作返回给UI使用
	private static UPnPStatus err; // 记录错误码和错误详细信息，动作产生错误时返回给UI使用
	/**
	 * Serialises GetPositionInfo between one-shot threads and the timer task. It is separate from
	 * the class monitor, so holding it does not block the synchronized start and stop methods.
	 */
	private static final Object sActionLock = new Object();
	
	public interface PositionInfoRequestCallback { // 回调接口，用于将获取到的信息传给UI
		void onGetPositionInfo(boolean isSuccess, UPnPStatus errCode, PositionInfo positionInfo);
	}
	
	/* Action:GetPositionInfo,主动请求方法 */
	public synchronized static void syncGetPositionInfo(final Context context, final int instanceID, final PositionInfoRequestCallback callback) {
		// Starts a new thread per call. The synchronized modifier covers only creating and
		// starting the thread, not the request itself.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Delivered as is only if GetPositionInfo throws. Every other path replaces it,
				// with null unless the action succeeded.
				PositionInfo positionInfo = new PositionInfo();
				boolean success;
				UPnPStatus status;
				synchronized (sActionLock) {
					try {
						positionInfo = GetPositionInfo(context, instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				
				if (callback != null) {
					callback.onGetPositionInfo(success, status, positionInfo); // 回调
		        }
			}
		});
		if (!thread.isAlive()) { // 如果线程还没运行
			thread.start();
		}
			
	}
	
	public synchronized static void syncGetPositionInfo(final Context context, final PositionInfoRequestCallback callback){

		syncGetPositionInfo(context, 0, callback);

	}
	
	/* Action:GetPositionInfo,定时重复任务 */
	public synchronized static void syncGetPositionInfoRepeat(final Context context, final int instanceID, final PositionInfoRequestCallback callback, long period) {
		// A second call while a task is scheduled is ignored, including its context, callback and
		// period, so stop first to change them.
		if(mTimerTask == null) {
			mTimerTask = new GetPositionInfoTimerTask(context, instanceID, callback); // 创建计时器任务
			// A delay of 0 runs the first query at once, then every period milliseconds, and Timer
			// rejects a period of zero or less. If a query outlasts the period, fixed-rate
			// scheduling runs the late ones in quick succession to catch up.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, period); // 启动计时器
		}
	}
	
	public synchronized static void syncGetPositionInfoRepeat(final Context context, final PositionInfoRequestCallback callback, long period){
		
		if(mTimerTask == null) {
			// Same as the overload above, with InstanceID 0.
			mTimerTask = new GetPositionInfoTimerTask(context, 0, callback); // 创建计时器任务
			mTimer.scheduleAtFixedRate(mTimerTask, 0, period); // 启动计时器
		}
	}
	
	/* Action:GetPositionInfo,停止定时重复任务 */
	public synchronized static void stopGetPositionInfoRepeat() {
		if(mTimerTask != null) {
			// A cancelled TimerTask cannot be rescheduled, which is why each start creates a fresh
			// task. A run already in progress still finishes and calls back.
			mTimerTask.cancel(); // 取消定时重复任务
			mTimerTask = null;
		}
	}
	
	/* Action:GetPositionInfo */
	private static PositionInfo GetPositionInfo(final Context context, final int instanceID) throws Exception {
		log.e("Action: GetPositionInfo is invoked.");
		
		// Reset first so a run never reports the previous run's result. A missing service or
		// action leaves isSuccess false with this default status.
		isSuccess = false;
		err = new UPnPStatus();
		
		ControlProxy control = ControlProxy.getInstance(context);
		PositionInfo positionInfo = null;
		Device selDevice = control.getDMRSelectedDevice(); // 获取控制代理返回的DMR设备
		if(selDevice == null) {
			log.e("no selDMRDevice!!!");
			// Callbacks can tell this case apart by code -1. The repeating task is not stopped
			// here, so it keeps retrying until a device is selected.
			err.setCode(-1);
			return positionInfo;
		}
		
		Service service = selDevice.getService("urn:schemas-upnp-org:service:AVTransport:1"); // DMR服务
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return positionInfo;
		}
		
		Action action = service.getAction("GetPositionInfo"); // 获取服务所具有的Action类
		if (action == null) {
			log.e("action for GetPositionInfo is null!!!");
			return positionInfo;
		}
		
		ArgumentList argumentList = action.getArgumentList();
		Argument in_arg = argumentList.getArgument("InstanceID");
		in_arg.setValue(instanceID);
		
		// The request completes within this call while sActionLock is held, so a slow device
		// delays every other position query.
		if (action.postControlAction()) { //公开方法，便于调用者直接发送控制指令
			ArgumentList outArgList = action.getOutputArgumentList(); // 获取该成功返回该ac tion的预期参数列表
			Argument	Track_arg = outArgList.getArgument("Track"),
						TrackDuration_arg = outArgList.getArgument("TrackDuration"),
						TrackMetaData_arg = outArgList.getArgument("TrackMetaData"),
						TrackURI_arg = outArgList.getArgument("TrackURI"),
						RelTime_arg = outArgList.getArgument("RelTime"),
						AbsTime_arg = outArgList.getArgument("AbsTime"),
						RelCount_arg = outArgList.getArgument("RelCount"),
						AbsCount_arg = outArgList.getArgument("AbsCount");
			
			log.d("Track value = " + "\n" + Track_arg.getValue());
			log.d("TrackDuration value = " + "\n" + TrackDuration_arg.getValue());
			log.d("TrackURI value = " + "\n" + TrackURI_arg.getValue());
			log.d("RelTime value = " + "\n" + RelTime_arg.getValue());
			log.d("AbsTime value = " + "\n" + AbsTime_arg.getValue());
			log.d("RelCount value = " + "\n" + RelCount_arg.getValue());
			log.d("AbsCount value = " + "\n" + AbsCount_arg.getValue());
			
			positionInfo = new PositionInfo();
			positionInfo.setTrack(Track_arg.getValue());
			positionInfo.setTrackDuration(TrackDuration_arg.getValue());
			positionInfo.setTrackMetaData(TrackMetaData_arg.getValue());
			positionInfo.setTrackURI(TrackURI_arg.getValue());
			positionInfo.setRelTime(RelTime_arg.getValue());
			positionInfo.setAbsTime(AbsTime_arg.getValue());
			positionInfo.setRelCount(RelCount_arg.getValue());
			positionInfo.setAbsCount(AbsCount_arg.getValue());
			
			isSuccess = true; // 动作成功
		}else {
			// Replaces the fresh status with the device's error code and description, which
			// callbacks receive through err.
			err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			
			isSuccess = false; // 动作失败
			
			/* 错误处理 */
			stopGetPositionInfoRepeat(); // 停止定时重复任务
		}
		
		return positionInfo;
	}
	
	
	/**
	 * Runs on the shared Timer thread and repeats the one-shot flow with the stored context,
	 * instance and callback.
	 */
	public static class GetPositionInfoTimerTask extends TimerTask { // 定时重复运行的任务
		
		Context mContext;
		PositionInfoRequestCallback mCallback;
		int mInstanceID;
		
		GetPositionInfoTimerTask(Context context, int instatnceID, PositionInfoRequestCallback callback){
			mContext = context;
			mCallback  = callback;
			mInstanceID  = instatnceID;
		}
		
		@Override
		public void run() {
			PositionInfo positionInfo = new PositionInfo();
			boolean success;
			UPnPStatus status;
			synchronized (sActionLock) {
				try {
					positionInfo = GetPositionInfo(mContext, mInstanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				success = isSuccess;
				status = err;
			}
			
			if (mCallback != null) {
				mCallback.onGetPositionInfo(success, status, positionInfo); // 回调
	        }
		}
	}
	
	
	/**
	 * Holds the GetPositionInfo strings unparsed, so RelTime, for example, keeps the device's text
	 * such as "0:01:30".
	 */
	public static class PositionInfo{
		
		private String  mTrack = null,
						mTrackDuration = null,
						mTrackMetaData = null,
						mTrackURI = null,
						mRelTime = null,
						mAbsTime = null,
						mRelCount = null,
						mAbsCount = null;
		
		PositionInfo(){};
		
		public void setTrack(String Track) {
			mTrack = Track;
		}
		
		public String getTrack() {
			return mTrack;
		}
		
		public void setTrackDuration(String TrackDuration) {
			mTrackDuration = TrackDuration;
		}
		
		public String getTrackDuration() {
			return mTrackDuration;
		}
		
		public void setTrackMetaData(String TrackMetaData) {
			mTrackMetaData = TrackMetaData;
		}
		
		public String getTrackMetaData() {
			return mTrackMetaData;
		}
		
		public void setTrackURI(String TrackURI) {
			mTrackURI = TrackURI;
		}
		
		public String getTrackURI() {
			return mTrackURI;
		}
		
		public void setRelTime(String RelTime) {
			mRelTime = RelTime;
		}
		
		public String getRelTime() {
			return mRelTime;
		}
		
		public void setAbsTime(String AbsTime) {
			mAbsTime = AbsTime;
		}
		
		public String getAbsTime() {
			return mAbsTime;
		}
		
		public void setRelCount(String RelCount) {
			mRelCount = RelCount;
		}
		
		public String getRelCount() {
			return mRelCount;
		}
		
		public void setAbsCount(String AbsCount) {
			mAbsCount = AbsCount;
		}
		
		public String getAbsCount() {
			return mAbsCount;
		}
		
	}

}
