/*
 * Keeps the discovered UPnP devices along with the current server, renderer and media item
 * choices, and announces list changes through broadcasts that subclasses send. addDevice,
 * removeDevice and clear change mDeviceList and then fire the matching broadcast. getDMSList and
 * getDMRList fill the server and renderer lists from it on demand, matching devices by UDN
 * ignoring case. The list methods are synchronized on the instance, but the selection fields are
 * plain fields without locking.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

public abstract class AbstractMediaMng {
	private static final String TAG = "AbstractMediaMng";
	public final static CommonLog log = LogFactory.createLog();
	
	protected Context mContext;
	/**
	 * CopyOnWriteArrayList lets callers iterate a returned list while another thread adds or
	 * removes devices, because iterators see a snapshot.
	 */
	protected List<Device> mDeviceList = new CopyOnWriteArrayList<Device>();
	protected List<Device> mDMSList = new CopyOnWriteArrayList<Device>();
	protected List<Device> mDMRList = new CopyOnWriteArrayList<Device>();
	protected Device mSelectedDMSDevice;
	protected Device mClickedDMSDevice;
	protected Device mSelectedDMRDevice;
	protected DlnaMediaItem mSelectedDMSItem;
	protected RemoteDlnaMediaItem mNextDMSItem;
	protected RemoteDlnaMediaItem mPrevDMSItem;
	
	public AbstractMediaMng(Context context) {
		mContext = context;
	}
	
	public synchronized List<Device> getDeviceList(){
		return mDeviceList;
	}
	
	/**
	 * This only adds entries: each call appends media servers from mDeviceList whose UDN isn't
	 * listed yet. Entries leave only through removeDevice or clear.
	 */
	public synchronized List<Device> getDMSList(){
		Log.i(TAG, "test getDMSList() begain");
		for (Device d : mDeviceList) {
			if (UpnpUtil.isMediaServerDevice(d)) {
				if (isContainDevice(mDMSList, d) == false) {
					mDMSList.add(d);
				}
			}
		}
		Log.i(TAG, "test getDMSList() end the list size is " + mDMSList.size());
		return mDMSList;
	}
	
	public synchronized List<Device> getDMRList(){
		for (Device d : mDeviceList) {
			if (UpnpUtil.isMediaRenderDevice(d)) {
				if (isContainDevice(mDMRList, d) == false) {
					mDMRList.add(d);
				}
			}
		}
		Log.i(TAG, "test getDMRList() end the list size is " + mDMRList.size());
		return mDMRList;
	}
	
	public Device getSelectedDMSDevice() {
		return mSelectedDMSDevice;
	}
	
	public void setSelectedDMSDevice(Device d) {
		mSelectedDMSDevice = d;
	}
	
	public Device getClickedDMSDevice() {
		return mClickedDMSDevice;
	}
	
	public void setClickedDMSDevice(Device d) {
		mClickedDMSDevice = d;
	}
	public Device getSelectedDMRDevice() {
		return mSelectedDMRDevice;
	}
	
	public void setSelectedDMRDevice(Device d) {
		mSelectedDMRDevice = d;
	}
	
	public DlnaMediaItem getSelectedDMSItem() {
		return mSelectedDMSItem;
	}
	
	public void setSelectedDMSItem(DlnaMediaItem item) {
		mSelectedDMSItem = item;
	}
	
	public RemoteDlnaMediaItem getNextDMSItem() {
		return mNextDMSItem;
	}
	
	public void setNextDMSItem(RemoteDlnaMediaItem item) {
		mNextDMSItem = item;
	}
	
	public RemoteDlnaMediaItem getPrevDMSItem() {
		return mPrevDMSItem;
	}
	
	public void setPrevDMSItem(RemoteDlnaMediaItem item) {
		mPrevDMSItem = item;
	}
	
	private static boolean isContainDevice(List<Device> currentList, Device d) {
		for (Device dev : currentList) {
			if (dev.getUDN().equalsIgnoreCase(d.getUDN())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * There is no duplicate check, so a device added twice stays twice in mDeviceList, although
	 * the DMS and DMR lists filter by UDN.
	 */
	public synchronized  void addDevice(Device d){
		mDeviceList.add(d);
		sendAddBrocast(mContext);
	}
	
	public abstract void sendAddBrocast(Context context);
	public abstract void sendClearBrocast(Context context);
	public abstract void sendRemoveBrocast(Context context, boolean isSelectd);
	
	/**
	 * Removes only the first device with a matching UDN and drops it from the renderer or server
	 * list. It clears either selection with the same UDN, and the broadcast flag is true only in
	 * that case. Nothing is sent when no UDN matches.
	 */
	public synchronized void removeDevice(Device d){

		int size = mDeviceList.size();
		Log.d(TAG, "sendRemoveBrocast size is " + size);
		for (int i = 0; i < size; i++) {
			Device device = mDeviceList.get(i);
			String udn = device.getUDN();
			if (d.getUDN().equalsIgnoreCase(udn)) {
				
				Device tempDevice = mDeviceList.remove(i);
				if (UpnpUtil.isMediaRenderDevice(tempDevice)) {
					mDMRList.remove(tempDevice);
				} else if (UpnpUtil.isMediaServerDevice(tempDevice)) {
					mDMSList.remove(tempDevice);
				}
				
				boolean isDMSMatch = false; //选中的DMS                                     
				if (mSelectedDMSDevice != null) {
					isDMSMatch = mSelectedDMSDevice.getUDN().equalsIgnoreCase(tempDevice.getUDN());
				}
				if (isDMSMatch) {
					setSelectedDMSDevice(null);
				}
				
				boolean isDMRMatch = false; //选中的DMR
				if(mSelectedDMRDevice != null) {
					isDMRMatch = mSelectedDMRDevice.getUDN().equalsIgnoreCase(tempDevice.getUDN());
				}
				if (isDMRMatch) {
					setSelectedDMRDevice(null);
				}
				
				Log.d(TAG, "sendRemoveBrocast is " + i);
				
				sendRemoveBrocast(mContext, isDMSMatch || isDMRMatch);
				break;
			}
		}
		
	}
	
	/**
	 * Replaces the lists instead of emptying them, so a list a caller got earlier keeps its old
	 * contents; the selected devices and items are left as they were.
	 */
	public synchronized void clear(){
		
		mDeviceList = new CopyOnWriteArrayList<Device>();
		mDMSList = new CopyOnWriteArrayList<Device>();
		mDMRList = new CopyOnWriteArrayList<Device>();
		sendClearBrocast(mContext);
	}
}
