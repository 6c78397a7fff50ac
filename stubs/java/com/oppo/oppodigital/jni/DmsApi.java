// Stand-in for the phone's native DLNA media server (com.oppo.oppodigital.jni.DmsApi, a JNI
// library): a small working replacement written from the app's calls. It serves the files of the
// items handed to setDMSItem over HTTP (NanoHTTPD) at the URLs LocalDlnaMediaItem builds,
// http://<ip>:<getDMSPort()>/dms/<objectIntId><extension>, bound to the address startDMS and
// restartDMS are given (all addresses for 0). The port is the system property dlna.dms.port,
// 49666 when unset. It does not announce itself over SSDP.
package com.oppo.oppodigital.jni;

import android.util.Log;

import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class DmsApi {
    private static final String TAG = "DmsApi";
    /** Longest time waitDMSIsReady blocks for a server that has not started. */
    private static final long READY_WAIT = 2000;
    private static final Pattern ITEM_PATH = Pattern.compile("^/dms/(-?\\d+)");

    private static final Object lock = new Object();
    /** The round setDMSItem is filling; a round is complete when it holds its count of items. */
    private static List<LocalDlnaMediaItem> pendingItems = new ArrayList<LocalDlnaMediaItem>();
    private static int pendingCount = 0;
    /** What the server serves, by objectIntId. */
    private static Map<Integer, LocalDlnaMediaItem> items = new HashMap<Integer, LocalDlnaMediaItem>();
    private static DmsServer server;

    /** Adds an item to the list being built; count is the size of the whole list. */
    public static void setDMSItem(LocalDlnaMediaItem item, int count) {
        synchronized (lock) {
            if (pendingItems.size() >= pendingCount || count != pendingCount) {
                pendingItems = new ArrayList<LocalDlnaMediaItem>();
                pendingCount = count;
            }
            pendingItems.add(item);
        }
    }

    /** Serves the list setDMSItem built last from now on. */
    public static void updateDMSFileList() {
        synchronized (lock) {
            Map<Integer, LocalDlnaMediaItem> map = new HashMap<Integer, LocalDlnaMediaItem>();
            for (LocalDlnaMediaItem item : pendingItems) {
                map.put(item.getObjectIntId(), item);
            }
            items = map;
            Log.i(TAG, "updateDMSFileList: " + items.size() + " items");
        }
    }

    /**
     * Starts serving the items set so far (firstItem and count describe that same list) on the
     * given address. Returns once the server listens.
     */
    public static void startDMS(String rootPath, int ip, String mac, String model,
                                LocalDlnaMediaItem firstItem, int count) {
        Log.i(TAG, "startDMS: root " + rootPath + ", mac " + mac + ", model " + model + ", " + count + " items");
        updateDMSFileList();
        restartDMS(ip);
    }

    /** Stops the server if it runs and starts it again on the given address. */
    public static void restartDMS(int ip) {
        synchronized (lock) {
            stopDMS();
            String host = ip == 0 ? null : (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "."
                    + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
            DmsServer s = new DmsServer(host, getDMSPort());
            try {
                s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                server = s;
                Log.i(TAG, "DMS listening on " + host + ":" + getDMSPort());
            } catch (IOException e) {
                Log.e(TAG, "DMS cannot listen on " + host + ":" + getDMSPort() + ": " + e);
            }
            lock.notifyAll();
        }
    }

    public static void stopDMS() {
        synchronized (lock) {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
    }

    /** Returns when the server listens, or after READY_WAIT ms when none has been started. */
    public static void waitDMSIsReady() {
        long end = System.currentTimeMillis() + READY_WAIT;
        synchronized (lock) {
            long left;
            while (server == null && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static int getDMSPort() {
        return Integer.getInteger("dlna.dms.port", 49666);
    }

    private static class DmsServer extends NanoHTTPD {

        DmsServer(String host, int port) {
            super(host, port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Matcher m = ITEM_PATH.matcher(session.getUri());
            LocalDlnaMediaItem item = null;
            if (m.find()) {
                synchronized (lock) {
                    item = items.get(Integer.parseInt(m.group(1)));
                }
            }
            File file = item == null ? null : new File(item.getPath());
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
            }
            String mime = item.getMimeType().length() > 0 ? item.getMimeType() : "application/octet-stream";
            try {
                return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.toString());
            }
        }
    }
}
