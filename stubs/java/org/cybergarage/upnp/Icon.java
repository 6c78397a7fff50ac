// Stand-in for the UPnP library's Icon: a small working replacement written from the app's calls.
package org.cybergarage.upnp;

public class Icon {
    private final String url;

    Icon(String url) {
        this.url = url;
    }

    /** The url as the device description gives it, often relative (see Device.getAbsoluteURL). */
    public String getURL() {
        return url;
    }
}
