/*
 * Fetches AVTransport media information from the DMR device currently selected in ControlProxy and
 * hands it to a callback supplied by the caller. Each public entry point starts a new thread, and
 * that thread calls the private GetMediaInfo. GetMediaInfo looks up the device, its AVTransport
 * service and the GetMediaInfo action, sets InstanceID, posts the action and copies the nine
 * output arguments into a MediaInfo. The callback therefore runs on that worker thread, not the
 * caller's, and separate requests share no state.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetMediaInfo {
	private static final CommonLog log = LogFactory.createLog(); // Log
	
	
	/**
	 * Implementations are called on the worker thread, so touching Android views here needs a
	 * hand-off to the main thread.
	 */
	public interface MediaInfoRequestCallback { // 回调接口，用于将获取到的信息传给UI
		void onGetMediaInfo(MediaInfo mediaInfo);
	}
	
	/* Action:GetMediaInfo,主动请求方法 */
	public static void syncGetMediaInfo(final Context context, final int instanceID, final MediaInfoRequestCallback callback) {
		// Each call creates and starts its own thread, so overlapping calls run in parallel and
		// their callbacks can arrive in any order.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The callback receives this empty object only when GetMediaInfo throws, for
				// example when an argument is missing. The early returns and a failed action
				// replace it with null, so callers see either an empty MediaInfo or null.
				MediaInfo mediaInfo = new MediaInfo();
		        try {
		        	mediaInfo = GetMediaInfo(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (callback != null) {
					callback.onGetMediaInfo(mediaInfo); // 回调
		        }
				
			}
		});
	    thread.start();	
	}
	
	public static void syncGetMediaInfo(final Context context, final MediaInfoRequestCallback callback){
		// Uses InstanceID 0, the usual single AVTransport instance of a renderer.
		syncGetMediaInfo(context, 0, callback);
	}
	
	/* Action:GetMediaInfo */
	private static MediaInfo GetMediaInfo(final Context context, final int instanceID) throws Exception {
		log.e("Action: MediaInfo is invoked.");
		ControlProxy control = ControlProxy.getInstance(context);
		// Stays null on every early return and on a failed post, and is replaced only after a
		// successful response.
		MediaInfo mediaInfo = null;
		Device selDevice = control.getDMRSelectedDevice(); // 获取控制代理返回的DMR设备
		if(selDevice == null) {
			log.e("no selDMRDevice!!!");
			return mediaInfo;
		}
		
		// The service type string must match the device description exactly, so a renderer without
		// AVTransport:1 gives null here.
		Service service = selDevice.getService("urn:schemas-upnp-org:service:AVTransport:1"); // DMR服务
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return mediaInfo;
		}
		
		Action action = service.getAction("GetMediaInfo"); // 获取服务所具有的Action类
		if (action == null) {
			log.e("action for GetMediaInfo is null!!!");
			return mediaInfo;
		}
		
		ArgumentList argumentList = action.getArgumentList();
		Argument in_arg = argumentList.getArgument("InstanceID");
		// If the action has no InstanceID argument, in_arg is null and the resulting exception
		// reaches run, which then delivers the empty MediaInfo.
		in_arg.setValue(instanceID);
		
		// The request is sent and answered within this call, which is why the whole method runs
		// off the caller's thread.
		if (action.postControlAction()) { //公开方法，便于调用者直接发送控制指令
			ArgumentList outArgList = action.getOutputArgumentList(); // 获取该成功返回该ac tion的预期参数列表
			// If an output argument is missing from the action's description, its getValue call
			// below throws, and the caller gets the empty-MediaInfo result from run.
			Argument	NrTracks_arg = outArgList.getArgument("NrTracks"),
						MediaDuration_arg = outArgList.getArgument("MediaDuration"),
						CurrentURI_arg = outArgList.getArgument("CurrentURI"),
						CurrentURIMetaData_arg = outArgList.getArgument("CurrentURIMetaData"),
						NextURI_arg = outArgList.getArgument("NextURI"),
						NextURIMetaData_arg = outArgList.getArgument("NextURIMetaData"),
						PlayMedium_arg = outArgList.getArgument("PlayMedium"),
						RecordMedium_arg = outArgList.getArgument("RecordMedium"),
						WriteStatus_arg = outArgList.getArgument("WriteStatus");
			
			log.d("NrTracks value = " + "\n" + NrTracks_arg.getValue());
			log.d("MediaDuration value = " + "\n" + MediaDuration_arg.getValue());
			log.d("CurrentURI value = " + "\n" + CurrentURI_arg.getValue());
			log.d("CurrentURIMetaData value = " + "\n" + CurrentURIMetaData_arg.getValue());
			log.d("NextURI value = " + "\n" + NextURI_arg.getValue());
			log.d("NextURIMetaData value = " + "\n" + NextURIMetaData_arg.getValue());
			log.d("RecordMedium value = " + "\n" + RecordMedium_arg.getValue());
			log.d("PlayMedium value = " + "\n" + PlayMedium_arg.getValue());
			log.d("WriteStatus value = " + "\n" + WriteStatus_arg.getValue());
			
			// Values are copied as raw strings. MediaDuration, for example, stays in the device's
			// text form such as "0:03:25" and is not parsed.
			mediaInfo = new MediaInfo();
			mediaInfo.setNrTracks(NrTracks_arg.getValue());
			mediaInfo.setMediaDuration(MediaDuration_arg.getValue());
			mediaInfo.setCurrentURI(CurrentURI_arg.getValue());
			mediaInfo.setCurrentURIMetaData(CurrentURIMetaData_arg.getValue());
			mediaInfo.setNextURI(NextURI_arg.getValue());
			mediaInfo.setNextURIMetaData(NextURIMetaData_arg.getValue());
			mediaInfo.setRecordMedium(RecordMedium_arg.getValue());
			mediaInfo.setPlayMedium(PlayMedium_arg.getValue());
			mediaInfo.setWriteStatus(WriteStatus_arg.getValue());
			
		}else {
			// Failure details are only logged, so callers see just a null result.
			UPnPStatus errCode = action.getControlStatus();
			log.e("Error Code = " + errCode.getCode());
			log.e("Error Desc = " + errCode.getDescription());
		}
		
		return mediaInfo;
	}
	
	
	/**
	 * Holds the GetMediaInfo output strings, each null until its setter runs. The package-private
	 * constructor means only code in this package creates instances.
	 */
	public static class MediaInfo{
		
		private String  mNrTracks = null,
						mMediaDuration = null,
						mCurrentURI = null,
						mCurrentURIMetaData = null,
						mNextURI = null,
						mNextURIMetaData = null,
						mPlayMedium = null,
						mRecordMedium = null,
						mWriteStatus = null;
		
		MediaInfo(){};
		
		public void setNrTracks(String NrTracks) {
			mNrTracks = NrTracks;
		}
		
		public String getNrTracks() {
			return mNrTracks;
		}
		
		public void setMediaDuration(String MediaDuration) {
			mMediaDuration = MediaDuration;
		}
		
		public String getMediaDuration() {
			return mMediaDuration;
		}
		
		public void setCurrentURI(String CurrentURI) {
			mCurrentURI = CurrentURI;
		}
		
		public String getCurrentURI() {
			return mCurrentURI;
		}
		
		public void setCurrentURIMetaData(String CurrentURIMetaData) {
			mCurrentURIMetaData = CurrentURIMetaData;
		}
		
		public String getCurrentURIMetaData() {
			return mCurrentURIMetaData;
		}
		
		public void setNextURI(String NextURI) {
			mNextURI = NextURI;
		}
		
		public String getNextURI() {
			return mNextURI;
		}
		
		public void setNextURIMetaData(String NextURIMetaData) {
			mNextURIMetaData = NextURIMetaData;
		}
		
		public String getNextURIMetaData() {
			return mNextURIMetaData;
		}
		
		public void setPlayMedium(String PlayMedium) {
			mPlayMedium = PlayMedium;
		}
		
		public String getPlayMedium() {
			return mPlayMedium;
		}
		
		public void setRecordMedium(String RecordMedium) {
			mRecordMedium = RecordMedium;
		}
		
		public String getRecordMedium() {
			return mRecordMedium;
		}
		
		public void setWriteStatus(String WriteStatus) {
			mWriteStatus = WriteStatus;
		}
		
		public String getWriteStatus() {
			return mWriteStatus;
		}
		
	}

}
