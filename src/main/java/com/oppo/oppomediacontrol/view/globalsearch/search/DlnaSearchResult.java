/*
 * Holds one DLNA media server's search reply: the device that answered, the raw list of items it
 * returned, and whether it reported more matches than were fetched.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import java.util.List;

import org.cybergarage.upnp.Device;

public class DlnaSearchResult {

	private Device device = null;
	private List resultList = null;
	
	/**
	 * True when the server's total match count exceeded the 50 items GlobalSearchDlna requests per
	 * server.
	 */
	private boolean more = false;

	public DlnaSearchResult(Device device, List resultList, boolean isMore) {
		this.device = device;
		this.resultList = resultList;
		this.more = isMore;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public List getResultList() {
		return resultList;
	}

	public void setResultList(List resultList) {
		this.resultList = resultList;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
	
}
