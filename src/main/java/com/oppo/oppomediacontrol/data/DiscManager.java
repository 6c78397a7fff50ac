/*
 * Tracks the disc device from the shared device list along with its disc type, and tells the
 * browser screens when a disc appears, disappears or changes. The public setDisc() rescans
 * McDeviceListManager and passes the first device of type 3, or null, to the private setDisc. That
 * method updates the stored disc and type and sends UI messages only on a real change.
 */
package com.oppo.oppomediacontrol.data;

import android.util.Log;

import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserHoldFragment;

import java.util.List;

public class DiscManager {
	private static final String TAG = "DiscManager";
	
	/**
	 * setDiscType derives these codes from the device's type string, and isCD groups four of them.
	 */
	public static final int DISC_TYPE_UNKNOWN = -1;
	public static final int DISC_TYPE_DATA = 0;
	public static final int DISC_TYPE_CDDA = 1;
	public static final int DISC_TYPE_SACD = 2;
	public static final int DISC_TYPE_HDCD = 3;
	public static final int DISC_TYPE_DTSCD = 4;
	public static final int DISC_TYPE_DVDVID = 5;
	public static final int DISC_TYPE_DVDAUD = 6;
	public static final int DISC_TYPE_BDMV = 7;
	public static final int DISC_TYPE_BDAV = 8;
		
	private static McDevice disc = null; //当前Disc设备
	private static int discType = DISC_TYPE_UNKNOWN;
	
	//根据当前是否存在正常的Disc设备列表来重设全局Disc
	public static void setDisc() {
		Log.i(TAG, "<setDisc> start");
		List<McDevice> deviceList = McDeviceListManager.getDeviceList();
		if (deviceList != null) {
			int deviceListSize = deviceList.size();
			
			for (int i=0; i<deviceListSize; ++i) {
				// Only the first device of type 3 is used, and any later ones are ignored.
				if (deviceList.get(i).getDeviceType() == 3) {
					setDisc(deviceList.get(i));
					return;
				}
			}
			setDisc(null);
		} else {
			setDisc(null);
		}
	}
	
	public static McDevice getDisc() {
		return disc;
	}
	
	public static int getDiscType() {
		return discType;
	}
	
	/**
	 * True for CDDA, DTSCD, HDCD and SACD; false for data, DVD, BD and unknown types.
	 */
	public static boolean isCD() {
		return (discType == DISC_TYPE_CDDA || 
				discType == DISC_TYPE_DTSCD || 
				discType == DISC_TYPE_HDCD || 
				discType == DISC_TYPE_SACD);
	}
	
	private static void setDiscType(String disc_type) {
		Log.i(TAG, "<setDiscType> discType = " + disc_type);
		if (disc_type == null) {
			discType = DISC_TYPE_UNKNOWN;
			return;
		} 
		
		// disc_data is matched as a substring, so any string containing it counts as data; every
		// other type must match exactly, and unknown strings give DISC_TYPE_UNKNOWN.
		if (disc_type.contains("disc_data")) {
			discType = DISC_TYPE_DATA;
		} else if (disc_type.equals("disc_cdda")) {
			discType = DISC_TYPE_CDDA;
		} else if (disc_type.equals("disc_sacd")) {
			discType = DISC_TYPE_SACD;
		} else if (disc_type.equals("disc_hdcd")) {
			discType = DISC_TYPE_HDCD;
		} else if (disc_type.equals("disc_dtscd")) {
			discType = DISC_TYPE_DTSCD;
		} else if (disc_type.equals("disc_dvdvid")) {
			discType = DISC_TYPE_DVDVID;
		} else if (disc_type.equals("disc_dvdaud")) {
			discType = DISC_TYPE_DVDAUD;
		} else if (disc_type.equals("disc_bdmv")) {
			discType = DISC_TYPE_BDMV;
		} else if (disc_type.equals("disc_bdav")) {
			discType = DISC_TYPE_BDAV;
		} else {
			discType = DISC_TYPE_UNKNOWN;
		}
		
		Log.i(TAG, "<setDiscType> DiscManager.discType = " + discType);
	}
	
	private static void setDisc(McDevice aDisc) {
		Log.i(TAG, "<setDisc> start");
		// The previous disc is kept so the code below can tell whether anything changed.
		McDevice curDisc = disc;
		disc = aDisc;
		
		if (aDisc == null) {
			setDiscType(null);
		} else {
			setDiscType(aDisc.getStrDeviceType());
		}
		
		
		boolean needSendMsg = false;
		
		// A change means a disc appearing, a disc disappearing, or a disc replaced by one with a
		// different name; setting the same disc again sends nothing.
		if (aDisc == null && curDisc != null) {
			Log.i(TAG, "<setDisc> new disc = null, but cur disc != null");
			needSendMsg = true;
		} else if (curDisc == null && aDisc != null) {
			Log.i(TAG, "<setDisc> cur disc = null, but new disc != null");
			needSendMsg = true;
		} else if (aDisc != null && curDisc != null && !aDisc.getName().equals(curDisc.getName())) {
			Log.i(TAG, "<setDisc> " + String.format("(%s, %s)", aDisc.getName(), curDisc.getName()));
			needSendMsg = true;
		}
		
		if (needSendMsg) {
			//通知浏览器首页设备列表UI变化
			if (BrowserMainFragment.getHandler() != null) {
				// The main browser gets message 0 when a disc is present and message 2 when it is
				// gone. On removal, the cached CD listing is also cleared, but only when this
				// handler exists.
				if (aDisc != null) {
					BrowserMainFragment.getHandler().sendEmptyMessage(0);
				} else {
					BrowserMainFragment.getHandler().sendEmptyMessage(2);
					
					//Disc拔出，清空CDBrowserResultManager中缓存的列表数据
					CDBrowserResultManager.setResult(null);
				}
			}
			
			//通知设备文件保持Fragment UI变化
			if (DeviceFolderBrowserHoldFragment.getInstance() != null) {
				if (DeviceFolderBrowserHoldFragment.getInstance().getHandler() != null) {
					// The hold fragment gets message 0 only on removal; a new or changed disc just
					// logs.
					if (aDisc == null) {
						DeviceFolderBrowserHoldFragment.getInstance().getHandler().sendEmptyMessage(0);
					} else {
						Log.w(TAG, "<setDisc> disc == null");
					}
				} else {
					Log.w(TAG, "<setDisc> DeviceFolderBrowserHoldFragment.getInstance().getHandler() = null");
				}
			} else {
				Log.w(TAG, "<setDisc> DeviceFolderBrowserHoldFragment.getInstance() = null");
			}
		}
	}
}
