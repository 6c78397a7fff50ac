// Stand-in for the UPnP library's device listener: a small working replacement written for the
// app's DlnaService. ControlPoint calls it on the thread that runs ControlPoint.search().
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {

    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
