/*
 * Static helpers that find this phone's Wi-Fi IPv4 address, MAC and local DMS port, extract a
 * device's IP from its location URL, and pick a DMR from the ControlProxy list by IP or friendly
 * name. The local IP, MAC and port are cached in static fields on first read. The IP cache is
 * cleared only by resetMyLocalIP and replaced by setMyLocalIP. Device IPs from getDlnaDeviceIP are
 * compared with the cached local IP to tell whether a device runs on this phone.
 */
package com.oppo.oppomediacontrol.net.upnp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.oppo.oppodigital.jni.DmsApi;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.cybergarage.upnp.Device;

/**
 * DLNA IP HELPER
 *
 *
 */
public class DlnaIpHelper {
    private static String TAG = DlnaIpHelper.class.getSimpleName();
    /**
     * Null means not yet read; the getters retry the lookup on each call for as long as it keeps
     * returning null.
     */
    private static String myLocalMac = null;
    private static String myLocalIp = null;
    private static String myDmsPort = null;
    //DMS Port
    private static final int DMS_PORT_DEFAULT = 49666;

    /**
     * The selection is cleared first, so a failed search leaves no DMR selected rather than the
     * previous one. The first device whose location-derived IP exactly equals the argument is
     * selected. A null argument returns false without touching the selection.
     */
    public static boolean selectDMRViaPlayerIp(String playerIndex, Context context) {
        if (playerIndex == null) {
            Log.e(TAG, "selectedIP is null");
            return false;
        }
        ControlProxy mControlProxy = ControlProxy.getInstance(context);
        List<Device> dmrList = mControlProxy.getDMRDeviceList();
        mControlProxy.setDMRSelectedDevice(null);
        for (Device device : dmrList) {
            String ip = getDlnaDeviceIP(device);
            if (ip.equals(playerIndex)) {
                mControlProxy.setDMRSelectedDevice(device);
                Log.d(TAG, "DMR device is: " + device.getFriendlyName() + "  ip is: " + ip);
                return true;
            }
        }
        Log.e(TAG, "No DMR device is selected.");

        return false;
    }

    /**
     * Same flow as selectDMRViaPlayerIp, but matching is an exact, case-sensitive comparison with
     * each friendly name, and the first match wins.
     */
    public static boolean selectDMRViaFriendlyName(String friendlyName, Context context) {

        if (friendlyName == null) {
            Log.e(TAG, "friendlyName is null");
            return false;
        }

        ControlProxy mControlProxy = ControlProxy.getInstance(context);
        List<Device> dmrList = mControlProxy.getDMRDeviceList();
        mControlProxy.setDMRSelectedDevice(null);
        for (Device device : dmrList) {
            String name = device.getFriendlyName();
            if (name.equals(friendlyName)) {
                mControlProxy.setDMRSelectedDevice(device);
                Log.d(TAG, "DMR device is: " + device.getFriendlyName());
                return true;
            }
        }
        Log.e(TAG, "No DMR device is selected: " + friendlyName);

        return false;
    }


    public static String getDlnaDeviceIP(Device dev) {
        String filePathString = dev.getLocation();
        return getDlnaDeviceIP(filePathString);
    }

    public static String getDlnaDeviceIP(String filePathString) {
        String ipRegEx = "((\\d{0,3}\\.){3}\\d{0,3}){1}";
        filePathString = filePathString.replaceAll(".*?" + ipRegEx + ".*", "$1");
        return filePathString;
    }

    /**
     * Returns the first non-loopback IPv4 address, in enumeration order, on any interface whose
     * name contains wlan. Returns null if there is none or the interface list cannot be read.
     */
    public static String getLocalIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().contains("wlan")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                            Log.e(TAG, "getLocalIP: " + inetAddress.getHostAddress().toString());
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /**
     * Reads the Wi-Fi MAC through the application's WifiManager only while the cache is empty.
     */
    public static String getMyLocalMac() {
        if (myLocalMac == null)
            setMyLocalMac(getLocalMac());
        return myLocalMac;
    }

    private static void setMyLocalMac(String macList) {
        myLocalMac = macList;
        Log.d("setMyLocalMac", "setMyLocalMac: " + myLocalMac);
    }

    private static String getLocalMac() {
        WifiManager wifi = (WifiManager) ApplicationManager.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * A null from getLocalIP leaves the cache empty, so the next call scans the interfaces again.
     */
    public static synchronized String getMyLocalIP() {
        if (myLocalIp == null)
            setMyLocalIP(getLocalIP());
        return myLocalIp;
    }

    public static synchronized String getMyLocalIPLastValue() {
        String secondLastValueStr = null;
        try {
            synchronized (DlnaIpHelper.class) {

                if (myLocalIp == null) {
                    setMyLocalIP(getLocalIP());
                }
                Log.d(TAG, "the ip is " + myLocalIp);
                if (myLocalIp != null) {
                    int index = myLocalIp.lastIndexOf('.');
                    String lastValueStr = myLocalIp.substring(index + 1);

                    String secondLastIP = myLocalIp.substring(0, index);
                    int secondindex = secondLastIP.lastIndexOf('.');
                    secondLastValueStr = myLocalIp.substring(secondindex + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "the secondLastValueStr is " + secondLastValueStr);
        return secondLastValueStr == null ? "" : secondLastValueStr;
    }

    /**
     * Same computation and empty-string fallback as getMyLocalIPLastValue, guarded only by the
     * method's class lock.
     */
    public static synchronized String getIpForElian() {
        String secondLastValueStr = null;
        try {
            if (myLocalIp == null) {
                setMyLocalIP(getLocalIP());
            }
            Log.d(TAG, "the ip is " + myLocalIp);
            if (myLocalIp != null) {
                int index = myLocalIp.lastIndexOf('.');
                String lastValueStr = myLocalIp.substring(index + 1);

                String secondLastIP = myLocalIp.substring(0, index);
                int secondindex = secondLastIP.lastIndexOf('.');
                secondLastValueStr = myLocalIp.substring(secondindex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "the secondLastValueStr is " + secondLastValueStr);
        return secondLastValueStr == null ? "" : secondLastValueStr;
    }

    /**
     * Null is ignored, so a failed lookup never wipes a known address; resetMyLocalIP is the way
     * to force a fresh scan.
     */
    public static void setMyLocalIP(String ip) {
        if (ip != null) {
            myLocalIp = ip;
            Log.i(TAG, "MyLocalIP is " + myLocalIp);
        }
    }

    public static void resetMyLocalIP() {
        Log.i(TAG, "resetMyLocalIP");
        myLocalIp = null;
    }

    /**
     * Asks DmsApi only while the cache is empty and stores the port as a string. Values outside
     * 49152 to 60000 fall back to the default: a reported 0 or 61000 becomes 49666, while 50000 is
     * kept.
     */
    public static String getMyDmsPort() {
        if (myDmsPort == null) {
            int port = DmsApi.getDMSPort();
            Log.i(TAG, "SwpDmsService.getDMSPort(): " + port);
            if (port > 60000 || port < 49152) {
                port = DMS_PORT_DEFAULT;
                setMyDmsPort(port + "");
            } else {
                setMyDmsPort(port + "");
            }
        }
        return myDmsPort;
    }

    private static void setMyDmsPort(String port) {
        if (port != null) {
            myDmsPort = port;
            Log.i(TAG, "myDmsPort is " + myDmsPort);
        }
    }

    /**
     * Both parts are loaded lazily. A null local IP is concatenated as the text null, giving for
     * example null:49666.
     */
    public static String getMyDmsIpAndPort() {
        return getMyLocalIP() + ":" + getMyDmsPort();
    }

    /**
     * True only when both addresses are known and the device's location IP string equals the
     * cached local IP.
     */
    public static boolean isLocalIpAddress(Device dev) {
        String ip = DlnaIpHelper.getDlnaDeviceIP(dev);
        String localIp = DlnaIpHelper.getMyLocalIP();

        if (ip != null && localIp != null && ip.equals(localIp)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A device counts as this app's own server only if it is on the local IP and its model name
     * equals the fixed string checked here.
     */
    public static boolean isLocalDMS(Device dev) {
        if (isLocalIpAddress(dev) && dev.getModelName() != null && dev.getModelName().equals("OPPO SwpControl")) {
            Log.i(TAG, "device is local:" + dev.getFriendlyName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing service, a
     * null array or no connected entry gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.i(TAG, "NetWorkState Availabel");
                        return true;
                    }
                }
            }
        } else {
            Log.i(TAG, "NetWorkState Unavailabel");
        }
        return false;
    }


}
