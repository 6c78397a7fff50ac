/*
 * Requests the protocol lists a selected DMR advertises through its ConnectionManager
 * GetProtocolInfo action, and passes them to a callback on a new thread. The private
 * GetProtocolInfo sends the action with no input arguments and copies its Source and Sink outputs
 * into a ProtocolInfo. A missing device, service or action, or a failed post, yields null.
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

public class DMCGetProtocolInfo {
	private static final CommonLog log = LogFactory.createLog(); // Log
	
	public interface ProtocolInfoRequestCallback { // 回调接口，用于将获取到的信息传给UI
		void onGetProtocolInfo(ProtocolInfo protocolInfo);
	}
	
	/**
	 * Unlike the other actions, this one has no instance ID. Each call starts its own thread, and
	 * the callback runs on it.
	 */
	public static void syncGetProtocolInfo(final Context context, final ProtocolInfoRequestCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reaches the callback only when GetProtocolInfo throws. Otherwise the callback
				// gets the returned value, which may be null.
				ProtocolInfo protocolInfo = new ProtocolInfo();
		        try {
		        	protocolInfo = GetProtocolInfo(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (callback != null) {
					callback.onGetProtocolInfo(protocolInfo); // 回调
		        }
			}
		});
	    thread.start();
	}
	
	private static ProtocolInfo GetProtocolInfo(final Context context) throws Exception {
		log.e("Action: GetProtocolInfo is invoked.");
		ControlProxy control = ControlProxy.getInstance(context);
		ProtocolInfo protocolInfo = null;
		Device selDevice = control.getDMRSelectedDevice(); // 获取控制代理返回的DMR设备
		if(selDevice == null) {
			log.e("no selDMRDevice!!!");
			return protocolInfo;
		}
		
		Service service = selDevice.getService("urn:schemas-upnp-org:service:ConnectionManager:1"); // DMR服务
		if (service == null) {
			log.e("no service for ConnectionManager!!!");
			return protocolInfo;
		}
		
		Action action = service.getAction("GetProtocolInfo"); // 获取服务所具有的Action类
		if (action == null) {
			log.e("action for GetProtocolInfo is null!!!");
			return protocolInfo;
		}
		
		// No arguments are set before posting because GetProtocolInfo takes none.
		if (action.postControlAction()) { //公开方法，便于调用者直接发送控制指令
			ArgumentList outArgList = action.getOutputArgumentList(); // 获取该成功返回该ac tion的预期参数列表
			Argument	argSource = outArgList.getArgument("Source"),
						argSink = outArgList.getArgument("Sink");
			
			log.d("argSource value = " + "\n" + argSource.getValue());
			log.d("argSink value = " + "\n" + argSink.getValue());
			
			protocolInfo = new ProtocolInfo();
			protocolInfo.setSource(argSource.getValue());
			// Stored unparsed. Under UPnP ConnectionManager, each is a comma-separated list of
			// protocolInfo entries such as "http-get:*:audio/mpeg:*".
			protocolInfo.setSink(argSink.getValue());
			
		}else {
			UPnPStatus errCode = action.getControlStatus();
			log.e("Error Code = " + errCode.getCode());
			log.e("Error Desc = " + errCode.getDescription());
		}
		
		return protocolInfo;
	}
	
	/**
	 * Each field is null until set, and the package-private constructor limits creation to this
	 * package.
	 */
	public static class ProtocolInfo{
		private String mSource = null,
						mSink = null;
		
		ProtocolInfo(){};
		
		public void setSource(String Source) {
			mSource = Source;
		}
		
		public void setSink(String Sink) {
			mSink = Sink;
		}
		
		public String getSource() {
			return mSource;
		}
		
		public String getSink() {
			return mSink;
		}
	}
	
}
