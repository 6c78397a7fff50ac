/*
 * Single-method callback for a device change, passed an isOnLine flag.
 */
package com.oppo.oppomediacontrol.net.upnp.proxy;

public interface IDeviceChangeListener {
    public void onDeviceChange(boolean isOnLine);
}
