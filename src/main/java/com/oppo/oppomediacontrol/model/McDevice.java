/*
 * Describes one storage source (USB, disc, CIFS or NFS share) with its name, path, sizes,
 * partition data, login and mount location. The type is kept both as an int and as the raw string
 * that setDeviceType(String) derives it from. getAppDeviceType maps that int to another numbering.
 * Setting the user name or password writes the device back through SMBDBManager.updateItemInfo.
 */
package com.oppo.oppomediacontrol.model;

import android.util.Log;

import com.oppo.oppomediacontrol.data.smb.SMBDBManager;

public class McDevice {
	private static final String TAG = "McDevice";
	
	public static final int DEVICE_TYPE_USB = 0;
	public static final int DEVICE_TYPE_CIFS = 1;
	public static final int DEVICE_TYPE_NFS = 2;
	public static final int DEVICE_TYPE_DISC = 3; //光驱 BDContainer
	public static final int DEVICE_TYPE_UNKNOWN = -1;
	
	private static final String STRING_DEVICE_TYPE_USB = "usb";
	private static final String STRING_DEVICE_TYPE_DISC_CD = "disc_cd";
	private static final String STRING_DEVICE_TYPE_DISC_DATA = "disc_data";
	private static final String STRING_DEVICE_TYPE_CIFS = "cifs";
	private static final String STRING_DEVICE_TYPE_NFS = "nfs";
	
	/**
	 * Stays DEVICE_TYPE_UNKNOWN until a setter assigns it or a copied device carries a known type.
	 */
	protected int        deviceType = DEVICE_TYPE_UNKNOWN;
	protected String strDeviceType = null;
	protected String     name = null;
	protected String     path = null;
	
	protected String     serialNumber = null;
	protected String     logicPartIndex = null;
	protected String totalSizeBytes = null;
	protected String availSizeBytes = null;
	
	protected String userName = null;
	protected String password = null;
	
	protected String partitionInfo = null;
	
	protected String mntFolder = null; //CIFS NFS 挂载路径的最后一级文件夹名
	protected String mntPath = null; //CIFS NFS 挂载路径
	
	/**
	 * This is the only constructor, and passing null gives an object with every field at its
	 * default. The copy takes type, name, path, serial, partition index, sizes and partition info.
	 * The type string, login and mount fields stay null.
	 */
	public McDevice(McDevice device)
	{
		if(device == null) {
			return;
		}
		
		this.deviceType = device.deviceType;
		this.name = device.name;
		
		this.path = device.path;
		
		this.serialNumber = device.serialNumber;
		this.logicPartIndex = device.logicPartIndex;
		this.totalSizeBytes = device.totalSizeBytes;
		this.availSizeBytes = device.availSizeBytes;
		
		this.partitionInfo = device.partitionInfo;
	}
	
	public int getDeviceType()
	{
		return deviceType;
	}
	
	public String getStrDeviceType()
	{
		return strDeviceType;
	}
	
	public void setDeviceType(int type)
	{
		this.deviceType = type;
	}
	
	public void setDeviceType(String sDeviceType)
	{
		// The raw string is stored even when it matches nothing, and a null or unmatched string
		// leaves deviceType at its previous value. The "disc" substring test runs before CIFS and
		// NFS, so both "disc_cd" and "disc_data" map to DEVICE_TYPE_DISC.
		strDeviceType = sDeviceType;
		if(sDeviceType == null) {
			Log.w(TAG, "<setDeviceType> deviceType = null");
			
		} else if(sDeviceType.equals(STRING_DEVICE_TYPE_USB)) {
			this.deviceType = DEVICE_TYPE_USB;
			
		} else if(sDeviceType.contains("disc")) {
			this.deviceType = DEVICE_TYPE_DISC;
			
		} else if(sDeviceType.equals(STRING_DEVICE_TYPE_CIFS)) {
			this.deviceType = DEVICE_TYPE_CIFS;
			
		} else if(sDeviceType.equals(STRING_DEVICE_TYPE_NFS)) {
			this.deviceType = DEVICE_TYPE_NFS;
		}
	}
	
	public String getName() 
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
	
	public String getSerialNumber()
	{
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public String getLogicPartIndex()
	{
		return logicPartIndex;
	}
	
	public void setLogicPartIndex(String logicPartIndex)
	{
		this.logicPartIndex = logicPartIndex;
	}
	
	public String getTotalSizeBytes() 
	{
		return totalSizeBytes;
	}
	
	public void setTotalSizeBytes(String totalSizeBytes)
	{
		this.totalSizeBytes = totalSizeBytes;
	}
	
	public String getAvailSizeBytes() 
	{
		return availSizeBytes;
	}
	
	public void setAvailSizeBytes(String availSizeBytes)
	{
		this.availSizeBytes = availSizeBytes;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		// Goes through the combined setter with the current password, so each call also triggers a
		// database update.
		this.setUserNameAndPassword(userName, password);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.setUserNameAndPassword(userName, password);
	}

	public String getPartitionInfo() {
		return partitionInfo;
	}

	public void setPartitionInfo(String partitionInfo) {
		Log.i(TAG, "<setPartitionInfo> partitionInfo = " + partitionInfo);
		this.partitionInfo = partitionInfo;
	}
	
	public void setUserNameAndPassword(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
		// Runs on every login change, including the single-field setters. It comes after both
		// fields are assigned, so the update sees the new pair.
		SMBDBManager.updateItemInfo(this);
	}

	public String getMntFolder() {
		return mntFolder;
	}

	public void setMntFolder(String mntFolder) {
		this.mntFolder = mntFolder;
	}

	public String getMntPath() {
		return mntPath;
	}

	public void setMntPath(String mntPath) {
		this.mntPath = mntPath;
	}
	
	// 转换为应用层的设备类型
	public int getAppDeviceType() {
		// Types not listed, including DEVICE_TYPE_UNKNOWN, fall through to 0. For example, a CIFS
		// device gives 7 and a USB device gives 2.
		int outType = 0;
		switch(deviceType) {
		case DEVICE_TYPE_DISC:
			outType = 4;
			break;
		case DEVICE_TYPE_CIFS:
			outType = 7;
			break;
		case DEVICE_TYPE_NFS:
			outType = 6;
			break;
		case DEVICE_TYPE_USB:
			outType = 2;
			break;
		}
		return outType;
	}
}
