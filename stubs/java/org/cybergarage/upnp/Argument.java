// Stand-in for the UPnP library's Argument: a small working replacement written from the app's
// calls. One argument of an action as its service description (SCPD) lists it.
package org.cybergarage.upnp;

public class Argument {
    private final String name;
    private final boolean out;
    private String value;

    Argument(String name, boolean out) {
        this.name = name;
        this.out = out;
    }

    String getName() {
        return name;
    }

    boolean isOutDirection() {
        return out;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = Integer.toString(value);
    }

    public String getValue() {
        return value;
    }
}
