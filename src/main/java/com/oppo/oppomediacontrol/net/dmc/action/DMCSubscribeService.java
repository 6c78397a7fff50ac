/*
 * Declares one static method that takes a UPnP Service; its body is empty, so calling it has no
 * effect.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import org.cybergarage.upnp.Service;
import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

public class DMCSubscribeService {
	private static final CommonLog log = LogFactory.createLog();

	public static void syncSubscribeService(final Service service) {
	}
	
}
