/*
 * Callback reporting a finished media scan with a Context and an integer result.
 */
package com.oppo.oppomediacontrol.net.upnp.util;

import android.content.Context;

public interface IMediaScanListener {
    public void mediaScanDone(Context context,int result);
}
