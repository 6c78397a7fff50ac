// Stand-in for the UPnP library's logger (org.cybergarage.util.CommonLog): a small working
// replacement written from the app's calls. Each call goes to android.util.Log under one tag.
package org.cybergarage.util;

import android.util.Log;

public class CommonLog {
    private static final String TAG = "upnp";

    public void e(String msg) {
        Log.e(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void v(String msg) {
        Log.v(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }
}
