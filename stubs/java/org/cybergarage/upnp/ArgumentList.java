// Stand-in for the UPnP library's ArgumentList: a small working replacement written from the
// app's calls.
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {

    /** The argument of that name, or null when the action has none. */
    public Argument getArgument(String name) {
        for (Argument arg : this) {
            if (arg.getName().equals(name)) {
                return arg;
            }
        }
        return null;
    }
}
