// Stand-in for the UPnP library's log factory (org.cybergarage.util.LogFactory): a small working
// replacement written from the app's calls.
package org.cybergarage.util;

public class LogFactory {

    public static CommonLog createLog() {
        return new CommonLog();
    }
}
