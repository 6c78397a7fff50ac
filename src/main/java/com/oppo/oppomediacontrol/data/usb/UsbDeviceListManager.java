package com.oppo.oppomediacontrol.data.usb;

import android.util.Log;

import com.oppo.oppomediacontrol.data.McDeviceListManager;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * USB device list manager
 *  
 */
public class UsbDeviceListManager {
	private static final String TAG = "UsbDeviceListManager";

	/**
	 * Cached list; null until set or rebuilt. Both writers assign a whole list, so readers copy
	 * the field into a local before looping.
	 */
	private static List<UsbDevice> usbDeviceList = null;
	
	/** 
	 * Sets the device list and notifies the USB list and global search views.
	 * 
	 * @param usbDeviceList
	 */
	public static void setUsbDeviceList(List<UsbDevice> usbDeviceList) {
		Log.i(TAG, "<setUsbDeviceList> start");
		
		// Stored before the views are notified, so a view that reads the list while handling the
		// update sees the new one.
		UsbDeviceListManager.usbDeviceList = usbDeviceList;
		if (UsbDeviceListFragment.getInstance() != null
				&& UsbDeviceListFragment.getInstance().getHandler() != null) {
			UsbDeviceListFragment.getInstance().getHandler().sendEmptyMessage(0);
		} else {
			Log.i(TAG, "<setUsbDeviceList> UsbDeviceListFragment.getHandler() = null");
		}
		// Search view gets the stored reference itself, not a copy.
		if (GlobalSearchFragment.getInstance() != null) {
			GlobalSearchFragment.getInstance().onUsbDeviceListUpdate(
					UsbDeviceListManager.usbDeviceList);
		}
	}
	
	/** 
	 * Returns the updated USB device list.
	 * <p>
	 * State changes:
	 * 1. A device of the DMR that is already in the UsbDevice list is kept
	 * 2. A device of the DMR that is not in the UsbDevice list is added as a new device
	 * 3. A device of the UsbDevice list that is not in the DMR is removed and its db file deleted
	 * <p>
	 * @return List<UsbDevice>, or null if there is no DMR device list
	 */
	public static List<UsbDevice> getUsbDeviceList() {
		Log.i(TAG, "<getUsbDeviceList> start");
		
		// Local snapshot, so both loops see the same old list even if the field is replaced
		// meanwhile.
		List<UsbDevice> curUsbDeviceList = usbDeviceList;
		List<McDevice> mcDevices = McDeviceListManager.getDeviceList(0);
		List<UsbDevice> usbDevices = null;
		int curUsbDeviceCount = 0;
		int newDeviceCount = 0;
		int i = 0;
		
		// Without a DMR list, nothing changes: the cached list stays and no db file is deleted.
		if (mcDevices == null) {
			return null;
		}
		
		usbDevices = new ArrayList<UsbDevice>();
		
		if(curUsbDeviceList != null){
			curUsbDeviceCount = curUsbDeviceList.size();
			for (i = 0; i < curUsbDeviceCount; i++) {
				// A kept device keeps its object, so its db file name survives the rebuild.
				if (isUsbDeviceExist(curUsbDeviceList.get(i), mcDevices)) {
					usbDevices.add(curUsbDeviceList.get(i));
				} else {
					Log.i(TAG, "<getUsbDeviceList>"
						+  String.format("delete db file (%s, %s)", 
							curUsbDeviceList.get(i).getName(),
							curUsbDeviceList.get(i).getDbFileFullName()));
					// Devices no longer reported lose their db file; a null name skips only the
					// delete.
					if (curUsbDeviceList.get(i).getDbFileFullName() != null) {
						File file = new File(curUsbDeviceList.get(i).getDbFileFullName());
						file.delete();
					}
				}
			}
		}
		
		newDeviceCount = mcDevices.size();
		for (i = 0; i < newDeviceCount; i++) {
			// Checked against the old list, not usbDevices, so a kept device is not added twice.
			// Example: old paths A, B; DMR paths B, C gives B, C; A's db file is deleted and only
			// C is requested.
			if (isUsbDeviceExist(mcDevices.get(i), curUsbDeviceList)) {
				continue;
			}
			
			UsbDevice usbDevice = new UsbDevice(mcDevices.get(i));
			usbDevices.add(usbDevice);
			
			// Only newly added devices request a db file name.
			HttpClientRequest.httpClientGetUsbDBFileName(
					usbDevice.getName(), 
					usbDevice.getPath());
		}
		
		// Replaces the cache without notifying the views; setUsbDeviceList notifies.
		usbDeviceList = usbDevices;
		return usbDevices;
	}
	
	/** 
	 * Gets the USB device with the given partition info.
	 * @param partitionInfo partition info
	 * @return UsbDevice  
	 */
	public static UsbDevice getUsbDeviceByPartitionInfo(String partitionInfo) {
		Log.i(TAG, "<getUsbDeviceByPartitionInfo> partitionInfo = " + partitionInfo);
		
		if (partitionInfo == null) {
			return null;
		}
		
		List<UsbDevice> usbDevices = usbDeviceList;
		if (usbDevices == null) {
			Log.w(TAG, "<getUsbDeviceByPartitionInfo> usbDevices = null");
			return null;
		}
		
		// First match wins; entries with null partition info never match.
		for (int i = 0; i < usbDevices.size(); i++) {
			if (usbDevices.get(i).getPartitionInfo() == null) {
				continue;
			}
			
			if (usbDevices.get(i).getPartitionInfo().equals(partitionInfo)) {
				return usbDevices.get(i);
			}
		}
		
		return null;
	}
	
	/** 
	 * Gets the USB device with the given path.
	 * @param devicePath device path
	 * 	
	 * @return UsbDevice  
	 */
	public static UsbDevice getUsbDevice(String devicePath) {
		if (devicePath == null) {
			return null;
		}
		
		List<UsbDevice> usbDevices = usbDeviceList;
		if (usbDevices == null) {
			Log.w(TAG, "<getUsbDevice> usbDevices = null");
			return null;
		}
		
		int usbDeviceCount = usbDevices.size();
		// Exact path match, first one wins; entries with a null path are skipped.
		for (int i = 0; i < usbDeviceCount; i++) {
			if (usbDevices.get(i).getPath() == null) {
				continue;
			}
			
			if (usbDevices.get(i).getPath().equals(devicePath)) {
				return usbDevices.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Updates the state of a USB device
	 * @param deviceName
	 * @param devicePath
	 * @param dbFileFullName
	 */
	public static void updateDeviceState(String deviceName, String devicePath, String dbFileFullName){
		Log.i(TAG, "<updateDeviceState> " + String.format("(%s, %s, %s)", deviceName, devicePath, dbFileFullName));
		
		// An unknown path is only logged. The name is set on the cached object, so later lookups
		// see it.
		UsbDevice usbDevice = getUsbDevice(devicePath);
		if (usbDevice == null) {
			Log.w(TAG, "<updateDeviceState> usbDevice = null");
			return;
		}
		
		usbDevice.setDbFileFullName(dbFileFullName);
	}
	
	/**
	 * Checks whether the UsbDevice is in the UsbDevice list
	 * Cases: usbDevice is null: false
	 * 	      the path of usbDevice is null: false
	 * 	      the path of usbDevice equals that of a device in the list: true
	 *        the path of usbDevice equals none in the list: false
	 */
	public static boolean isUsbDeviceExist(UsbDevice usbDevice) {
		if (usbDevice == null
			|| usbDevice.getPath() == null) {
			return false;
		}
			
		List<UsbDevice> usbDeviceList = UsbDeviceListManager.usbDeviceList;
		if (usbDeviceList == null) {
			return false;
		}
		int deviceCount = usbDeviceList.size();
		
		for (int i = 0; i < deviceCount; i++) {
			if (usbDevice.getPath() != null 
					&& usbDeviceList.get(i).getPath() != null
					&& usbDevice.getPath().equals(usbDeviceList.get(i).getPath())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Paths are compared; a null path on either side never matches.
	 */
	private static boolean isUsbDeviceExist(UsbDevice usbDevice, List<McDevice> mcDevices) {
		if (usbDevice == null || mcDevices == null) {
			return false;
		}
		
		int deviceCount = mcDevices.size();
		for (int i = 0; i < deviceCount; i++) {
			if (usbDevice.getPath() != null 
					&& mcDevices.get(i).getPath() != null
					&& usbDevice.getPath().equals(mcDevices.get(i).getPath())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same as above with the roles swapped; a null list means not found, so every DMR device
	 * counts as new.
	 */
	private static boolean isUsbDeviceExist(McDevice mcDevice, List<UsbDevice> usbDevices) {
		if (mcDevice == null || usbDevices == null) {
			return false;
		}
		
		int deviceCount = usbDevices.size();
		for (int i = 0; i < deviceCount; i++) {
			if (mcDevice.getPath() != null 
					&& usbDevices.get(i).getPath() != null
					&& mcDevice.getPath().equals(usbDevices.get(i).getPath())) {
				return true;
			}
		}
		
		return false;
	}
}
