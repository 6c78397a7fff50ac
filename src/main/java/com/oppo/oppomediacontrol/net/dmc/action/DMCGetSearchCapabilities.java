/*
 * Asks a given media server's ContentDirectory service which properties it can search on, records
 * the answer on that Device and passes it to a callback. A new thread per call runs
 * GetDeviceCapabilities, which posts GetSearchCapabilities. It keeps the raw SearchCaps string and
 * sets flags for class, title, artist and album support by substring matching.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetSearchCapabilities {
	private static final CommonLog log = LogFactory.createLog(); // Log
	
	public interface SearchCapabilitiesRequestCallback { // 回调接口，用于将获取到的信息传给UI
		void onGetSearchCapabilities(Device.SearchCapabilities searchCapabilities);
	}
	
	/**
	 * Takes the device directly instead of the DMR selected in ControlProxy, so it works for any
	 * server the caller holds.
	 */
	public static void syncGetDeviceCapabilities(final Device device, final SearchCapabilitiesRequestCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Delivered only if GetDeviceCapabilities throws. A null device or a missing
				// service or action makes the callback receive null.
				Device.SearchCapabilities searchCapabilities = new Device.SearchCapabilities();
		        try {
		        	searchCapabilities = GetDeviceCapabilities(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (callback != null) {
					callback.onGetSearchCapabilities(searchCapabilities); // 回调
		        }
			}
		});
	    thread.start();
	}
	
	private static Device.SearchCapabilities GetDeviceCapabilities(final Device device) throws Exception {
		log.e("Action: GetDeviceCapabilities is invoked.");
		Device.SearchCapabilities searchCapabilities = null;
		
		Device selDevice = device;
		if(selDevice == null) {
			log.e("no selDevice!!!");
			return searchCapabilities;
		}
		
		Service service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1"); // DMS服务
		if (service == null) {
			log.e("no service for ContentDirectory!!!");
			return searchCapabilities;
		}
		
		Action action = service.getAction("GetSearchCapabilities"); // 获取服务所具有的Action类
		if (action == null) {
			log.e("action for GetSearchCapabilities is null!!!");
			return searchCapabilities;
		}
		
		action.getArgumentList();
		
		if (action.postControlAction()) { //公开方法，便于调用者直接发送控制指令
			ArgumentList outArgList = action.getOutputArgumentList(); // 获取该成功返回该ac tion的预期参数列表
			Argument SearchCaps_arg = outArgList.getArgument("SearchCaps");
			
			log.d("SearchCaps value = " + "\n" + SearchCaps_arg.getValue());
			searchCapabilities = new Device.SearchCapabilities();
			searchCapabilities.setSearchCapabilities(SearchCaps_arg.getValue());
			
			// These are plain substring tests. For "dc:title,upnp:class", only the class and title
			// flags are set, and artist and album keep the SearchCapabilities defaults. A longer
			// property name that begins with, say, "upnp:artist" also sets its flag.
			if(SearchCaps_arg.getValue() != null) {
				if(SearchCaps_arg.getValue().contains("upnp:class"))
					searchCapabilities.setUpnpClassAble(true);
				
				if(SearchCaps_arg.getValue().contains("dc:title"))
					searchCapabilities.setItemAble(true);
				
				if(SearchCaps_arg.getValue().contains("upnp:artist"))
					searchCapabilities.setArtistAble(true);
				
				if(SearchCaps_arg.getValue().contains("upnp:album"))
					searchCapabilities.setAlbumAble(true);
			}
			
			// Only the success path stores the result on the device, so failures leave its earlier
			// capabilities in place.
			device.setSearchCapabilities(searchCapabilities);
			
		}else {
			UPnPStatus errCode = action.getControlStatus();
			log.e("Error Code = " + errCode.getCode());
			log.e("Error Desc = " + errCode.getDescription());
			
			// A failed post still returns a fresh object rather than null. The error code and
			// description are only logged.
			searchCapabilities = new Device.SearchCapabilities();
		}
		
		return searchCapabilities;
	}
	
}
