// Stand-in for the UPnP library's IconList: a small working replacement written from the app's
// calls.
package org.cybergarage.upnp;

import java.util.ArrayList;

public class IconList extends ArrayList<Icon> {
}
