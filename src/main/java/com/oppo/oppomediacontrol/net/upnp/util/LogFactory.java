package com.oppo.oppomediacontrol.net.upnp.util;

import org.cybergarage.util.CommonLog;

/**
 * The app's own entry to the UPnP library's logger; same as org.cybergarage.util.LogFactory.
 */
public class LogFactory {

	public static CommonLog createLog() {
		return org.cybergarage.util.LogFactory.createLog();
	}
}
