// Stand-in for the UPnP library's UPnPStatus: a small working replacement written from the app's
// calls. Holds the outcome of the last control action: a UPnP error code and description from a
// SOAP fault, the HTTP status when the fault carries none, or -1 when the device did not answer.
package org.cybergarage.upnp;

public class UPnPStatus {
    private int code = 0;
    private String description = "";

    public UPnPStatus() {
    }

    UPnPStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }
}
