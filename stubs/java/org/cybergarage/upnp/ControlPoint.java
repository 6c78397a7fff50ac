// Stand-in for the UPnP library's ControlPoint: a small working replacement written for the app's
// DlnaService. search() finds root devices by an SSDP M-SEARCH to the UPnP multicast group, or,
// when the system property dlna.device.urls names description URLs (comma-separated), reads those
// URLs instead and sends no multicast at all. Each device is read from its description and its
// services' SCPDs over HTTP. Listeners hear of devices found for the first time, and of known
// devices whose description no longer answers.
package org.cybergarage.upnp;

import android.util.Log;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.w3c.dom.Document;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private static final String TAG = "ControlPoint";
    /** System property: comma-separated device description URLs that replace the SSDP search. */
    private static final String DEVICE_URLS_PROPERTY = "dlna.device.urls";
    private static final int SSDP_PORT = 1900;
    /** Seconds a device may wait before it answers the M-SEARCH. */
    private static final int SSDP_MX = 3;

    private final List<Device> deviceList = new CopyOnWriteArrayList<Device>();
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private volatile boolean stopped = false;
    private volatile DatagramSocket ssdpSocket;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Blocks for the search (MX + 1 seconds with SSDP) and the HTTP reads that follow. New devices
     * are added and announced; known devices that were not heard from are checked by reading their
     * description again, and dropped and announced as removed when that fails.
     */
    public synchronized void search() {
        if (stopped) {
            return;
        }
        List<String> locations = new ArrayList<String>();
        String urls = System.getProperty(DEVICE_URLS_PROPERTY);
        if (urls != null && urls.trim().length() > 0) {
            for (String url : urls.split(",")) {
                if (url.trim().length() > 0) {
                    locations.add(url.trim());
                }
            }
        } else {
            locations.addAll(ssdpSearch());
        }

        List<Device> confirmed = new ArrayList<Device>();
        for (String location : locations) {
            if (stopped) {
                return;
            }
            Document description = XmlUtil.fetch(location);
            if (description == null) {
                Log.w(TAG, "no device description at " + location);
                continue;
            }
            Device device;
            try {
                device = new Device(location, description);
            } catch (RuntimeException e) {
                Log.w(TAG, "bad device description at " + location + ": " + e);
                continue;
            }
            Device known = getDevice(device.getUDN());
            if (known != null) {
                confirmed.add(known);
                continue;
            }
            for (Service service : device.getServiceList()) {
                Document scpd = XmlUtil.fetch(service.getSCPDURL());
                if (scpd != null) {
                    service.loadSCPD(scpd);
                } else {
                    Log.w(TAG, "no SCPD at " + service.getSCPDURL());
                }
            }
            if (stopped) {
                return;
            }
            deviceList.add(device);
            confirmed.add(device);
            Log.i(TAG, "device added: " + device.getFriendlyName() + " " + location);
            for (DeviceChangeListener listener : listeners) {
                listener.deviceAdded(device);
            }
        }

        for (Device device : deviceList) {
            if (stopped) {
                return;
            }
            if (!confirmed.contains(device) && XmlUtil.fetch(device.getLocation()) == null) {
                deviceList.remove(device);
                Log.i(TAG, "device removed: " + device.getFriendlyName());
                for (DeviceChangeListener listener : listeners) {
                    listener.deviceRemoved(device);
                }
            }
        }
    }

    /** LOCATIONs of the root devices that answer one M-SEARCH. */
    private List<String> ssdpSearch() {
        List<String> found = new ArrayList<String>();
        String group = System.getProperty("dlna.ssdp.address", "239.255.255.250");
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + group + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + SSDP_MX + "\r\n"
                + "ST: upnp:rootdevice\r\n\r\n";
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            ssdpSocket = socket;
            byte[] data = request.getBytes("US-ASCII");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(group), SSDP_PORT));
            long end = System.currentTimeMillis() + (SSDP_MX + 1) * 1000L;
            byte[] buf = new byte[4096];
            while (!stopped) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String location = header(new String(packet.getData(), 0, packet.getLength(), "ISO-8859-1"),
                        "LOCATION");
                if (location != null && !found.contains(location)) {
                    found.add(location);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "SSDP search failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
            ssdpSocket = null;
        }
        return found;
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private Device getDevice(String udn) {
        for (Device device : deviceList) {
            if (device.getUDN().equalsIgnoreCase(udn)) {
                return device;
            }
        }
        return null;
    }

    /** Forgets the device without telling listeners, so the next search finds it anew. */
    public void removeDevice(Device device) {
        Device known = getDevice(device.getUDN());
        if (known != null) {
            deviceList.remove(known);
        }
    }

    /** Ends a running search early and makes later searches do nothing. */
    public void stop() {
        stopped = true;
        DatagramSocket socket = ssdpSocket;
        if (socket != null) {
            socket.close();
        }
    }
}
