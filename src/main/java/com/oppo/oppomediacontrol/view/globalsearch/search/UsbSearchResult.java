/*
 * Mutable pair of a USB device and the list of items found on it. The no-argument constructor
 * leaves both null; they are filled through the setters.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import com.oppo.oppomediacontrol.model.usb.UsbDevice;

import java.util.List;

public class UsbSearchResult {

	private UsbDevice usbDevice = null ;
	private List searchResult = null ;
	
	public UsbSearchResult(){
		
	}
	
	public UsbDevice getUsbDevice() {
		return usbDevice;
	}
	public void setUsbDevice(UsbDevice usbDevice) {
		this.usbDevice = usbDevice;
	}

	public List getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(List searchResult) {
		this.searchResult = searchResult;
	}
	
}
