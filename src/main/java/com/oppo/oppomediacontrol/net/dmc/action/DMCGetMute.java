/*
 * Reads the mute state of one audio channel from the selected DMR's RenderingControl service and
 * reports it through a callback. syncGetMute starts a thread per call, and that thread runs
 * getMute. getMute resolves the device, service and action, sets InstanceID and Channel, posts the
 * action and returns the CurrentMute output as an unconverted string.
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

public class DMCGetMute {
	private static final CommonLog log = LogFactory.createLog(); // Log
	
	public interface MuteRequestCallback { // 回调接口，用于将获取到的信息传给UI
		void onGetMute(String Mute);
	}
	
	/* Action:GetMute,主动请求方法 */
	public static void syncGetMute(final Context context, final int instanceID, final String Channel, final MuteRequestCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The callback gets this empty string only if getMute throws; early returns and a
				// failed action yield null instead.
				String Mute = new String();
		        try {
		        	Mute = getMute(context, instanceID, Channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (callback != null) {
					callback.onGetMute(Mute); // 回调
		        }
				
			}
		});
	    thread.start();	
	}
	
	public static void syncGetMute(final Context context, final String Channel, final MuteRequestCallback callback){
		// Uses InstanceID 0 and passes the channel name, for example "Master", through unchecked.
		syncGetMute(context, 0, Channel, callback);
	}
	
	/* Action:GetMute */
	private static String getMute(final Context context, final int instanceID, final String Channel) throws Exception {
		log.e("Action: GetMute is invoked.");
		ControlProxy control = ControlProxy.getInstance(context);
		String Mute = null;
		Device selDevice = control.getDMRSelectedDevice(); // 获取控制代理返回的DMR设备
		if(selDevice == null) {
			log.e("no selDMRDevice!!!");
			return Mute;
		}
		
		Service service = selDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1"); // DMR服务
		if (service == null) {
			log.e("no service for RenderingControl!!!");
			return Mute;
		}
		
		Action action = service.getAction("GetMute"); // 获取服务所具有的Action类
		if (action == null) {
			log.e("action for GetMute is null!!!");
			return Mute;
		}
		
		ArgumentList argumentList = action.getArgumentList();
		Argument in_arg;
		in_arg = argumentList.getArgument("InstanceID");
		in_arg.setValue(instanceID);
		// Both inputs are set before posting. A missing argument name makes setValue throw, and
		// run catches that and reports the empty string.
		in_arg = argumentList.getArgument("Channel");
		in_arg.setValue(Channel);
		
		if (action.postControlAction()) { //公开方法，便于调用者直接发送控制指令
			ArgumentList outArgList = action.getOutputArgumentList(); // 获取该成功返回该ac tion的预期参数列表
			Argument	CurrentMute_arg = outArgList.getArgument("CurrentMute");
			
			log.d("CurrentMute value = " + "\n" + CurrentMute_arg.getValue());
			// Returned exactly as the device sent it, so callers compare strings such as "0" or
			// "1" rather than getting a boolean.
			Mute = CurrentMute_arg.getValue();
			
		}else {
			UPnPStatus errCode = action.getControlStatus();
			log.e("Error Code = " + errCode.getCode());
			log.e("Error Desc = " + errCode.getDescription());
		}
		
		return Mute;
	}
}
