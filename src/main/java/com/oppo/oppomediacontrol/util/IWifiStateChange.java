/*
 * One-method callback interface that takes a single int state value.
 */
package com.oppo.oppomediacontrol.util;

public interface IWifiStateChange
{
    void wifiStateChanged(int iState);
}
