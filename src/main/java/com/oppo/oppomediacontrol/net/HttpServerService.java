/*
 * Receives push notifications from a networked player over HTTP and turns each JSON message, keyed
 * by its "msg_type", into follow-up HttpClientRequest calls, updates to shared data singletons, or
 * messages to UI handlers. Requests arrive through httpRequestRecieved, which handles GET and POST
 * bodies on the calling thread, or through the static notifyfromnative, which decodes the text and
 * posts it to a dedicated looper thread. In both paths notifyfromnative_handler parses and
 * dispatches the message. A static heartbeat flag and Timer, shared by the timer thread and the
 * dispatch code, detect a silent player. onCreate must run before notifyfromnative, because it
 * creates the looper thread that notifyfromnative posts to.
 */
package com.oppo.oppomediacontrol.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteFileParser;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlaylistParser;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDBParserTask;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.PlayerClass;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.NetHelper;
import com.oppo.oppomediacontrol.view.addplayer.SearchAndAddPlayerFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteBrowserMyFavoritesFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteClassifyBrowserFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;
import com.oppo.oppomediacontrol.view.more.MorePlayerFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingPlaylistFragment;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android Service that owns the static listener and dispatch state; most members are static, so
 * that state outlives any single service instance and is reachable from code that holds no
 * reference to the service.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener {
    private static final String TAG = "HttpServerService";

    /**
     * Request-line prefixes matched by getHttpCommand; getJsonString also strips the GET push
     * prefix, so the prefixes must match the request text exactly, including the trailing "?".
     */
    public static final String HEART_BEAT_MSG_HEADER = "GET /sendHeartbeatMsg";
    public static final String PUSH_MSG_GET_HEADER = "GET /sendPushMsg?";
    public static final String PUSH_MSG_POST_HEADER = "POST /sendPushMsg?";

    /**
     * Handler for message code 0, which runs notifyfromnative_handler on the looper it was bound
     * to; onCreate builds it on the service's main thread, so messages sent here are dispatched on
     * the main looper.
     */
    public class HttpServerServiceMsghandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 0 is dispatched; any other code is passed to the superclass and otherwise
            // dropped.
            switch (msg.what) {
            case 0:
                notifyfromnative_handler(msg.obj.toString());
                break;
            }
        }
    }

    /**
     * Assigned in onCreate together with a fresh LooperThread, so it stays null until the service
     * has been created once.
     */
    public static HttpServerServiceMsghandler mMsghandler;

    /**
     * Background thread with its own Looper that runs queued push messages one at a time in
     * arrival order, off the main thread.
     */
    public class LooperThread extends Thread {
        /**
         * Stays null until run() has prepared the looper; notifyfromnative posts here, so it must
         * not be called before this is set.
         */
        public Handler mHandler;

        LooperThread() {
        }

        @Override
        public void run() {
            Looper.prepare();
            // Raises this thread to the urgent-audio scheduling priority so that queued
            // notifications are handled ahead of normal background work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Built after Looper.prepare, so it binds to this thread's looper and every handled
            // message runs on this thread.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // Both codes end in the same dispatch call; PUSH_UPDATETIME_MSG differs only
                    // by the extra log line.
                    case PUSH_MSG:
                        notifyfromnative_handler(msg.obj.toString());
                        break;
                    case PUSH_UPDATETIME_MSG:
                        Log.i(TAG, "now is the nowplaying page,handle the update time msg");
                        notifyfromnative_handler(msg.obj.toString());
                        break;
                    default:
                        break;
                    }
                }
            };

            // Blocks here handling messages until onDestroy quits the looper, after which run
            // returns and the thread ends.
            Looper.loop();
        }
    }

    public class processrunnable implements Runnable {

        @Override
        public void run() {

        }

    }

    /**
     * Binder with no methods; onBind returns a new one on each bind, so clients can bind but
     * cannot call into the service through it.
     */
    public class HttpServerBinder extends Binder {

    }

    /**
     * Message codes set by notifyfromnative; PB_UPDATE_TIME messages get code 1 and every other
     * type gets code 0.
     */
    public static final int PUSH_MSG = 0;
    public static final int PUSH_UPDATETIME_MSG = 1;
    public static LooperThread mLooperThread = null;
    public static HttpServer mHttpServer = null;
    /**
     * Dotted IP of the phone's Wi-Fi interface, computed once in onCreate and compared with the
     * target of CONNECTION_CHANGED.
     */
    public static String mapp_ip;
    public static Timer playerAliveTimer;
    public static TimerTask playerAliveTask;
    /**
     * Heartbeat flag: set by NOTIFY_PLAYER_ALIVE, by start_listen_bd_player_is_alive (run for
     * nearly every message), and before the timer is stopped; cleared by each timer tick that
     * finds it set.
     */
    public static boolean have_recieve_player_alive;
    public static boolean is_connect_bd_player_alive = false;
    public static boolean fg_cuenextplayinfofromnextplay = false;
    public static boolean fg_cuenextplayinfofromrequestnextplay = false;
    /**
     * Heartbeat period in milliseconds; the timer checks the flag once per period.
     */
    public static int HEARTBEAT_TIME = 30000;

    /**
     * Creates and schedules the heartbeat timer unless one already exists, so repeated calls while
     * it runs have no effect. The first tick runs at once: if NOTIFY_PLAYER_ALIVE set the flag
     * just before, the tick at 0 ms clears it, and the tick at 30000 ms reports a timeout only if
     * no message has set it again in between.
     */
    public static synchronized void startPlayerAliveTimer() {
        if (playerAliveTimer == null) {
            Log.w(TAG, "startPlayerAliveTimer.");
            playerAliveTimer = new Timer();
            playerAliveTask = new TimerTask() {

                @Override
                public void run() {
                    // A cleared flag means no message has arrived since the previous tick, so the
                    // home screen gets code 9 and the timer is torn down. Otherwise the flag is
                    // consumed, so the next tick needs a fresh message.
                    if (!have_recieve_player_alive) {
                        Log.w(TAG, "NOTIFY_PLAYER_ALIVE is time out.");
                        if (HomeActivity.mMsghandler != null) {
                            HomeActivity.mMsghandler.sendEmptyMessage(9);
                        }
                        // Runs on the timer's own thread; cancelling a Timer from inside its task
                        // is allowed and lets the current run finish. A new timer only starts on
                        // the next NOTIFY_PLAYER_ALIVE while the connection is not marked lost.
                        resetPlayerAliveTimer();
                    } else {
                        have_recieve_player_alive = false;
                    }

                }

            };
            playerAliveTimer.schedule(playerAliveTask, 0, HEARTBEAT_TIME);
        }

    }

    /**
     * Cancels and clears both timer and task so a later startPlayerAliveTimer can build new ones;
     * a cancelled java.util.Timer cannot be scheduled again. Calling it when no timer exists does
     * nothing.
     */
    public static synchronized void resetPlayerAliveTimer() {
        if (playerAliveTimer != null) {
            Log.w(TAG, "resetPlayerAliveTimer.");
            playerAliveTimer.cancel();
            playerAliveTimer = null;
            playerAliveTask.cancel();
            playerAliveTask = null;
        }
    }

    @Override
    public void httpRequestRecieved(String url, String method) {
        if (method.equalsIgnoreCase("GET")) {

            int cmd_code = getHttpCommand(url);
            switch (cmd_code) {
            case 0:
                String jsonStr = getJsonString(url);
                notifyfromnative_handler(jsonStr);
                break;
            default:
                break;
            }
        } else if (method.equalsIgnoreCase("POST")) {
            try {
                // UTF-8 is always supported, so the catch only guards the checked exception that
                // the signature requires.
                String json2 = URLDecoder.decode(url, "UTF-8");
                notifyfromnative_handler(json2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps a request line to a command code: 0 when it contains the GET push prefix, 1 for the
     * heartbeat prefix, otherwise -1, including for null. Containment rather than a prefix match
     * is used, and the push check runs first.
     */
    public int getHttpCommand(String header) {
        int ret = -1;
        if (header != null) {
            if (header.contains(PUSH_MSG_GET_HEADER)) {
                ret = 0;
            } else if (header.contains(HEART_BEAT_MSG_HEADER)) {
                Log.d(TAG, "Http command is: " + HEART_BEAT_MSG_HEADER);
                ret = 1;
            } else if (header.startsWith("")) {
            }
        }
        return ret;
    }

    /**
     * Recovers the JSON body from a GET request line. For example, "GET
     * /sendPushMsg?%7B%22msg_type%22%3A%22X%22%7D HTTP/1.1" loses the prefix and protocol token,
     * is trimmed, and decodes to {"msg_type":"X"}. If decoding fails, "" is returned.
     */
    public String getJsonString(String headLine) {
        StringBuilder str = new StringBuilder();
        str.append(headLine);
        String msg = str.toString();

        // replace removes every occurrence, not only the leading and trailing ones, so the prefix
        // or protocol text must not appear inside the payload.
        msg = msg.replace(PUSH_MSG_GET_HEADER, "").replace("HTTP/1.1", "");
        msg = msg.trim();
        String jsonStr = "";
        try {
            jsonStr = URLDecoder.decode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Returns the device model from Build.MODEL whatever the arguments hold; requestcontent is
     * only logged, and responsecontent only chooses between two identical branches.
     */
    public static String getdevicenamefromjava(String requestcontent, String responsecontent) {
        String responscontent = null;
        Log.w(TAG, "the c2c requestcontent is " + requestcontent);
        if (responsecontent == null) {
            responscontent = new String(Build.MODEL);
        } else {
            responscontent = new String(Build.MODEL);
        }
        Log.i(TAG, "the responscontent is ===>" + responscontent);
        return responscontent;
    }

    /**
     * Static entry point that validates a raw message and queues it on the looper thread; dispatch
     * happens later in notifyfromnative_handler. If parsing fails, or the JSON has no "msg_type",
     * the message is logged and dropped.
     */
    public static void notifyfromnative(String msg) {
        /**
         * msg Format: {"msg_type": "FAV_ADD_ITEM", "data_list": [ ... ]}
         */

        Log.i(TAG, "===============the notifyfromnative msg is " + msg);

        String msg_type = null;
        try {
            // These three types arrive URL-encoded and are decoded before parsing. URL encoding
            // leaves letters and underscores unchanged, so their names can be found in the
            // still-encoded text.
            if (msg.contains("request_nowplaying_playlist_result")
                    || msg.contains("request_tidal_now_playing_track_info_result")
                    || msg.contains("tidal_cover_download_complete")) {
                msg = URLDecoder.decode(msg, "UTF-8");
            }

            // Parses once only to read msg_type; the handler parses the text again, so the copy
            // sent to the queue is the decoded string.
            msg_type = new JSONObject(msg).getString("msg_type");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Both branches send the same text and differ only in the code the looper handler switches
        // on; mLooperThread and its handler must already exist.
        if (msg_type.contentEquals("PB_UPDATE_TIME")) {
            Message pushmsg = new Message();
            pushmsg.what = PUSH_UPDATETIME_MSG;
            pushmsg.obj = new String(msg);
            mLooperThread.mHandler.sendMessage(pushmsg);
        } else {
            Message pushmsg = new Message();
            pushmsg.what = PUSH_MSG;
            pushmsg.obj = new String(msg);
            mLooperThread.mHandler.sendMessage(pushmsg);
        }
    }

    /**
     * Parses one JSON notification and runs the first matching branch of a long if-else chain.
     * Order matters because many later branches use contains: for example "pbcstt_playdone" is
     * taken by its own branch before the "pbcstt_play" one. If parsing fails, notifyMsg stays ""
     * and no branch matches, so only the alive flag is set.
     */
    public static void notifyfromnative_handler(String notifymsg) {
        Log.i(TAG, "===============the notify from native msg is:\n"
                + notifymsg);
        String notifyMsg = "";
        String target_addr = "";
        String source_addr = "";
        JSONObject obj = null;

        try {
            obj = new JSONObject(notifymsg);
            notifyMsg = obj.getString("msg_type");
            Log.i(TAG, "<notifyfromnative_handler> notifyMsg = " + notifyMsg);

            // isNull is true for a missing key as well as a JSON null, so absent addresses stay ""
            // rather than throwing.
            if (!obj.isNull("target_addr")) {
                target_addr = obj.getString("target_addr");
            }

            if (!obj.isNull("source_addr")) {
                source_addr = obj.getString("source_addr");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.w(TAG, "the type is:" + notifyMsg + " the target is:" + target_addr
                + " the source is:" + source_addr
                + " the mLastHttpServerIp:" + HttpClientRequest.mLastHttpServerIp
                + " the mHttpServerIp:" + HttpClientRequest.mHttpServerIp);

        if (HttpClientRequest.mLastHttpServerIp != null) {
            if (source_addr.equals(HttpClientRequest.mLastHttpServerIp)) {
            }
        }

        // Source filter. NEW_TRACKS, ELIAN_CONNECT_SUCCEESS and CONNECTION_CHANGED skip the
        // address check. Messages from the current server pass. A message from any other address
        // also passes unless it is PLAYER_PRE_POWER_OFF, which is handled here and then returns.
        if (notifyMsg.equals("NEW_TRACKS") || notifyMsg.equals("ELIAN_CONNECT_SUCCEESS")
                || notifyMsg.contentEquals("CONNECTION_CHANGED")) {
            /* these msgs don't need to judge the source */

        } else if (source_addr.equals(HttpClientRequest.mHttpServerIp) ) {
            /* msg from the bd player connected now */
        } else {
            if (notifyMsg.equals("PLAYER_PRE_POWER_OFF")) {
                /* only process the PLAYER_PRE_POWER_OFF from other player */
                for (int i = 0; i < DataManager.mPlayerList.size(); i++) {
                    if (source_addr.equals(DataManager.mPlayerList.get(i).getstrIp())) {
                        DataManager.mPlayerList.remove(i);
                        if (MorePlayerFragment.getInstance() != null &&
                                MorePlayerFragment.getInstance().getHandler() != null) {
                            MorePlayerFragment.getInstance().getHandler().sendEmptyMessage(0);
                        }
                    }
                }
                Log.w(TAG, "don't process the notify msg from the bd player connected now,"
                        + "return");
                return;
            }
        }

        // Nearly every message counts as proof that the player is alive; CONNECTION_CHANGED is
        // excluded, and so is the PLAYER_PRE_POWER_OFF that returned above.
        if (!notifyMsg.contentEquals("CONNECTION_CHANGED")) {
            start_listen_bd_player_is_alive();
        }

        // Any mount or detach event for USB, CIFS or NFS storage re-requests the whole device list
        // instead of applying the single change.
        if (notifyMsg.contentEquals("DEV_CIFS_ATTACH") || notifyMsg.contentEquals("DEV_CIFS_DETACH")
                || notifyMsg.contentEquals("DEV_NFS_ATTACH") || notifyMsg.contentEquals("DEV_NFS_DETACH")
                || notifyMsg.contentEquals("DEV_MOUNTED") || notifyMsg.contentEquals("DEV_DETACH")) {
            Log.i(TAG, "the msg usb/samba mount/detached");
            HttpClientRequest.mHttpClientRequestGetdevlist(null, null);
        } else if (notifyMsg.contentEquals("USB_DB_CREATED")) {
            Log.i(TAG, "<GONGMIN> USB_DB_CREATED");
            try {
                String usbDevicePath = obj.getString("path");
                String usbDbFileName = obj.getString("db_file_name");
                // The local file name comes from the device path's hashCode, so a given path
                // always maps to the same file; hashCode can be negative, giving names such as
                // "-12345.db".
                final String dbFileName = usbDevicePath.hashCode() + ".db";
                Log.i(TAG, "<notifyfromnative_handler> "
                        + String.format("(%s, %s, %s)", dbFileName, usbDevicePath, usbDbFileName));

                final String fileFullName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/oppomediacontrol/usb_db/"
                        + dbFileName;

                Log.i(TAG, "<notifyfromnative_handler> fileFullName = " + fileFullName);

                // Only devices already known to UsbDeviceListManager get a download; for an
                // unknown path the message is logged and ignored.
                UsbDevice usbDevice = UsbDeviceListManager.getUsbDevice(usbDevicePath);
                if (usbDevice != null) {
                    Log.i(TAG, "<notifyfromnative_handler> " + usbDevice.getDbFileFullName());
                    if (usbDevice.getDbFileFullName() == null) {
                        // 如果此USB DB文件尚未开始下载则开始下载, 避免收到多次USB_DB_CREATED消息时重复下载.
                        usbDevice.setDbFileFullName(fileFullName, false);
                        HttpClientRequest.httpClientDownloadUsbDbFile(usbDbFileName, fileFullName, new CallBackInterface() {

                            @Override
                            public void updateData(Object object) {
                                // The callback delivers a Boolean; the device state is updated
                                // only when it is true.
                                Boolean success = (Boolean) object;
                                Log.i(TAG, "<notifyfromnative_handler> updateData, success = " + success);
                                if (success) {
                                    // 文件下载成功
                                    UsbDeviceListManager.updateDeviceState(dbFileName, usbDevicePath, fileFullName);
                                }
                            }

                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.contentEquals("CDINFO_PREPARED")) {
            HttpClientRequest.mHttpClientRequestPlaydisc(null, null);
        } else if (notifyMsg.contentEquals("ELIAN_CONNECT_SUCCEESS")) {
            Log.i(TAG, "<notifyfromnative_handler> ELIAN_CONNECT_SUCCEESS");
            try {
                // All three keys are required; if one is missing, the JSONException is caught and
                // nothing reaches the add-player screen.
                String bdType = obj.getString("elian_bd_type");
                String bdIp = obj.getString("elian_bd_ip");
                String bdName = obj.getString("elian_bd_name");
                Log.i(TAG, "<notifyfromnative_handler> " + bdType
                        + ", " + bdIp + ", " + bdName);

                // The discovered player is delivered to the add-player screen with code 2 only
                // while that screen exists; otherwise it is logged and dropped.
                if (SearchAndAddPlayerFragment.getInstance() != null) {
                    PlayerClass player = new PlayerClass();
                    player.setName(bdName);
                    player.setType(bdType);
                    player.setstrIp(bdIp);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = player;
                    SearchAndAddPlayerFragment.getInstance().getHandler().sendMessage(msg);
                } else {
                    Log.i(TAG, "<notifyfromnative_handler> SearchAndAddPlayerFragment.getInstance()"
                            + " = null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.contentEquals("newPlaylist")) {
            Log.i(TAG, "<notifyfromnative_handler> newPlaylist");
            // The five playlist-change types hand the whole parsed object to FavoritePlaylistData,
            // which reads the fields it needs.
            FavoritePlaylistData.getInstance().newPlaylistCreated(obj);
        } else if (notifyMsg.contentEquals("delPlaylistList")) {
            Log.i(TAG, "<notifyfromnative_handler> delPlaylistList");
            FavoritePlaylistData.getInstance().playlistDeleted(obj);
        } else if (notifyMsg.contentEquals("addMusic")) {
            Log.i(TAG, "<notifyfromnative_handler> addMusic");
            FavoritePlaylistData.getInstance().musicAdded(obj);
        } else if (notifyMsg.contentEquals("deleteMusic")) {
            Log.i(TAG, "<notifyfromnative_handler> deleteMusic");
            FavoritePlaylistData.getInstance().musicDeleted(obj);
        } else if (notifyMsg.contentEquals("renameMyplaylist")) {
            Log.i(TAG, "<notifyfromnative_handler> renameMyplaylist");
            FavoritePlaylistData.getInstance().playlistRenamed(obj);
        } else if (notifyMsg.contentEquals("FAV_REMOVE_ALL")) {
            Log.i(TAG, "<notifyfromnative_handler> FAV_REMOVE_ALL");
            // While the favorites screen exists it gets code 1 to clear itself; otherwise only the
            // stored favorites data is reinitialised.
            if (FavoriteBrowserMyFavoritesFragment.getInstance() != null) {
                FavoriteBrowserMyFavoritesFragment.getInstance().getHandler()
                        .sendEmptyMessage(1);
            } else {
                MyFavoritesData.init();
            }
        } else if (notifyMsg.contentEquals("DELETE_TRACKS")) {
            deletePlaylistTracks(obj);
        } else if (notifyMsg.contentEquals("SET_TRACK_POSITION")) {
            setTrackPosition(obj);
        } else if (notifyMsg.contentEquals("MISC_NY_DISC_TYPE_MSG")) {
            HttpClientRequest.mHttpClientRequestGetdevlist(null, null);
        } else if (notifyMsg.contentEquals("PB_MSG_PBC_STT")) {

            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);

        } else if (notifyMsg.contentEquals("PBMG_INTERNAL_FILE")) {
            Log.i(TAG, "have recive the pb_internal mag\n");

            // Refreshes play info for whichever kind of media is playing, audio first; when
            // neither is playing, nothing is requested.
            if (DataManager.nowplayingInfo.isAudioPlaying()) {
                Log.d(TAG, "-------->OHttpClientRequestGetmusicplayinfo2");
                HttpClientRequest.OHttpClientRequestGetmusicplayinfo(null, null);
            } else if (DataManager.nowplayingInfo.isVideoPlaying()) {
                HttpClientRequest.OHttpClientRequestGetmovieplayinfo(null, null);
            }

        } else if (notifyMsg.contentEquals("CURRENT_MUSIC_FILE_LOCAL_COVER")) {
            // The cover-source flag is set on the shared now-playing info before the cover is
            // requested, so the flag is already in place when the request code runs.
            DataManager.nowplayingInfo.setLocalCover(true);
            HttpClientRequest.OHttpClientRequestGetmusicfilelocalcover(null, null);

        } else if (notifyMsg.contentEquals("CURRENT_MUSIC_FILE_USER_COVER")) {
            DataManager.nowplayingInfo.setUserCover(true);
            HttpClientRequest.OHttpClientRequestGetMusicfileusercover(null, null);

        } else if (notifyMsg.contentEquals("CURRENT_MOVIE_FILE_USER_COVER")) {
            DataManager.nowplayingInfo.setUserCover(true);
            HttpClientRequest.OHttpClientRequestGetMoviefileusercover(null, null);

        } else if (notifyMsg.contentEquals("CURRENT_MUSIC_FILE_GN_COVER")) {
            DataManager.nowplayingInfo.setGnCover(true);
            HttpClientRequest.OHttpClientRequestGetmusicfilegncover(null, null);

        } else if (notifyMsg.contentEquals("CURRENT_MUSIC_FILE_GN_TEXT")) {
            HttpClientRequest.OHttpClientRequestGetmusicgnid3info(null, null);

        } else if (notifyMsg.contentEquals("CURRENT_VIDEO_FILE_GN_INFO_IN_CACHE")) {
            // The in-cache and lookup-finished events run the same pair of requests: video text
            // info, then video cover.
            HttpClientRequest.OHttpClientRequestGetvideogninfo(null, null);
            HttpClientRequest.OHttpClientRequestGetvideofilegncover(null, null);
        } else if (notifyMsg.contentEquals("CURRENT_VIDEO_FILE_GN_INFO_LOOKUP_FINISHED")) {
            HttpClientRequest.OHttpClientRequestGetvideogninfo(null, null);
            HttpClientRequest.OHttpClientRequestGetvideofilegncover(null, null);
        } else if (notifyMsg.contentEquals("GN_DVD_INFO_IN_QUEUE")) {
            // get dvd&bd gn name and cover
            HttpClientRequest.mHttpClientRequestGetdvdbdgninfo(null, null);
            HttpClientRequest.mHttpClientRequestGetdvdbdgncover(null, null);
        } else if (notifyMsg.contentEquals("OUTPUT_VOLUME_VARIABLE")
                || notifyMsg.contentEquals("OUTPUT_VOLUME_FIXED")) {
        } else if (notifyMsg.contentEquals("PLAYER_PRE_POWER_OFF")) {
            // Forwards the full raw message, not just its type, to the home screen with code 0
            // when that handler exists.
            if (HomeActivity.mMsghandler != null) {
                Log.w(TAG, "have recieve the player poweroff msg" + notifymsg);
                HomeActivity.mMsghandler.sendMessage(HomeActivity.mMsghandler.obtainMessage(0, notifymsg));
            }

            // Marks the connection as lost and stops the heartbeat timer. Because isDisconnect is
            // now true, later NOTIFY_PLAYER_ALIVE messages set the flag but do not restart the
            // timer.
            DataManager.isDisconnect = true;
            // for listen the player is alive
            have_recieve_player_alive = true;
            resetPlayerAliveTimer();
            return;
        } else if (notifyMsg.contentEquals("PLAYER_POWER_OFF")
                || notifyMsg.contentEquals("PLAYER_POWER_CUT")) {
            return;
        } else if (notifyMsg.contentEquals("PLAYER_POWER_ON")) {
            Log.i(TAG, "the PLAYER_POWER_ON is coming");

            if (PlayerActivity.mPlayerMsgHandler != null) {
                PlayerActivity.mPlayerMsgHandler.sendEmptyMessage(3);
            }

        } else if (notifyMsg.contentEquals("PB_PBC_STT_PLAY")
                || notifyMsg.contentEquals("PB_PBC_STT_PAUSE")
                || notifyMsg.contentEquals("PB_PBC_STT_STOP")
                || notifyMsg.contentEquals("PB_PBC_STT_FF") || notifyMsg.contentEquals("PB_PBC_STT_FR")
                || notifyMsg.contentEquals("PB_PBC_STT_SF") || notifyMsg.contentEquals("PB_PBC_STT_SR")
                || notifyMsg.contentEquals("PB_PBC_STT_STEP")
                || notifyMsg.contentEquals("PB_PBC_STT_FSPLAY")) {
            // Any transport-state change (play, pause, stop, seek or step) re-reads audio or video
            // play info, in the same order as for PBMG_INTERNAL_FILE.
            if (DataManager.nowplayingInfo.isAudioPlaying()) {
                Log.d(TAG, "-------->OHttpClientRequestGetmusicplayinfo3");
                HttpClientRequest.OHttpClientRequestGetmusicplayinfo(null, null);
            } else if (DataManager.nowplayingInfo.isVideoPlaying()) {
                HttpClientRequest.OHttpClientRequestGetmovieplayinfo(null, null);
            }
        } else if (notifyMsg.contentEquals("ACFG_VOL_SET")) {
            HttpClientRequest.OHttpClientRequestGetvolume(null, null);
        } else if (notifyMsg.contentEquals("ACFG_MUTE_SET")) {
            HttpClientRequest.OHttpClientRequestGetvolume(null, null);
        } else if (notifyMsg.contentEquals("PBMG_INTERNAL_SPEED_STT")) {
            HttpClientRequest.OHttpClientRequestGetphotoplayinfo(null, null);
        } else if (notifyMsg.contentEquals("PBMG_INTER_REPEAT_STT")) {
            // Repeat, random and shuffle changes all re-read the play mode for the file type
            // currently recorded in NowplayingInfo.
            HttpClientRequest.OHttpClientRequestGetplaymode(null,
                    NowplayingInfo.getInstance().getFileType());
        } else if (notifyMsg.contentEquals("PBMG_INTER_RANDOM_STT")
                || notifyMsg.contentEquals("PBMG_INTER_SHUFFLE_STT")) {
            HttpClientRequest.OHttpClientRequestGetplaymode(null,
                    NowplayingInfo.getInstance().getFileType());
        } else if (notifyMsg.contains("AM_NOTIFY_APP_PAUSED_")) {
        } else if (notifyMsg.contains("AM_NOTIFY_APP_ACTIVE_")) {
            if (notifyMsg.contains("AM_NOTIFY_APP_ACTIVE_mediac")) {
                HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
            }
        } else if (notifyMsg.contains("netapp_picasa_pause")
                || notifyMsg.contains("netapp_picasa_resume")) {
        } else if (notifyMsg.contentEquals("PLAYBACK_APP_PAUSE_FCT")) {
            // Acts only when the recorded file type equals 2: it re-reads global info, marks
            // nothing as playing, clears cached file info and sends code 1 to the now-playing
            // manager.
            if (NowplayingInfo.getInstance().getFileType() == 2) {
                HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
                // reset cover and nowplaying info
                NowplayingInfo.getInstance().setNothingPlaying(true);
                DataManager.cleanAllFileInfo();
                if (NowplayingManager.mMsghandler != null) {
                    NowplayingManager.mMsghandler
                            .sendEmptyMessage(1);
                }
            }
        } else if (notifyMsg.contentEquals("PLAYBACK_CD_FULL_STOP_FCT")) {
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contentEquals("PLAYBACK_APP_RESUME_FCT")) {
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contentEquals("MC_APP_PAUSE_FCT")
                || notifyMsg.contentEquals("PB_UPDATE_TIME")) {
        } else if (notifyMsg.contentEquals("PB_MSG_PBC_STT_PIC_STOP")) {
            HttpClientRequest.OHttpClientRequestGetphotoplayinfo(null, null);
        } else if (notifyMsg.contentEquals("PB_MSG_PBC_STT_PIC_PAUSE")) {
            HttpClientRequest.OHttpClientRequestGetphotoplayinfo(null, null);
        } else if (notifyMsg.contentEquals("PB_FILE_DEC_FINISH")) {
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contentEquals("PB_FILE_DEC_ABORT")) {
        } else if (notifyMsg.contentEquals("DM_LDR_EVT_DISC_LOADING")) {
            Log.i(TAG, "notifyMsg DM_LDR_EVT_DISC_LOADING");
            // With no audio, video or BDMV playback, all cached file info is cleared; otherwise
            // only the disc type and last track id are reset. In both cases the file-change flag
            // is raised so the new disc is picked up.
            if (!DataManager.nowplayingInfo.isAudioPlaying()
                    && !DataManager.nowplayingInfo.isVideoPlaying()
                    && !DataManager.nowplayingInfo.isBdmvPlaying()) {

                DataManager.cleanAllFileInfo();
            } else {
                DataManager.nowplayingInfo.setDiscType(null);
                DataManager.lastTtrackId = 0;
            }
            DataManager.nowplayingInfo.setFileChange(true);

        } else if (notifyMsg.contentEquals("PB_MSG_AUDIO_CHANGEDINFO")) {
            Log.i(TAG, "notifyMsg PB_MSG_AUDIO_CHANGEDINFO");
            // Outside disc playback the cached file info is cleared before global info is re-read;
            // during disc playback the cache is kept.
            if (!DataManager.nowplayingInfo.isDiscPlaying()) {

                DataManager.cleanAllFileInfo();
            }
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contentEquals("PB_MSG_TRACK_TYPE")) {
            Log.i(TAG, "notifyMsg PB_MSG_TRACK_TYPE");
            if (!DataManager.nowplayingInfo.isDiscPlaying()) {

                DataManager.cleanAllFileInfo();
            }
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contentEquals("CONNECTION_CHANGED")) {
            Log.i(TAG, "the bd player have connection changed");
            // The address in target_addr names the device that now holds the connection; it is
            // copied into DataManager.Otherdeviceip.
            String ip = null;
            try {
                ip = obj.getString("target_addr");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 设置连接断开标志
            DataManager.isDisconnect = true;

            DataManager.Otherdeviceip = new String(ip);
            // If the new holder is this phone, the event is only logged. Otherwise the device-name
            // display is requested for that address and the heartbeat timer is stopped, so no
            // timeout is reported for a player now held by someone else.
            if (DataManager.Otherdeviceip.equals(mapp_ip)) {
                Log.w(TAG, "my ip is" + mapp_ip + " the otherdeviceip is "
                        + DataManager.Otherdeviceip);
            } else {
                Log.w(TAG, "my ip is" + mapp_ip + " the otherdeviceip is "
                        + DataManager.Otherdeviceip);
                HttpClientRequest.OHttpClientRequestDisplayDeviceName(null, null, null, ip);
                // for listen the player is alive
                have_recieve_player_alive = true;
                resetPlayerAliveTimer();
            }
        } else if (notifyMsg.contentEquals("CUE_PLAY_MODE_NORMAL")) {
            // The three cue play modes set repeat mode 0, 3 or 4 and each signals the now-playing
            // manager with code 9.
            DataManager.nowplayingInfo.setRepeatMode(0);
            if (NowplayingManager.mMsghandler != null) {
                NowplayingManager.mMsghandler.sendEmptyMessage(9);
            }
        } else if (notifyMsg.contentEquals("CUE_PLAY_MODE_REPEAT_ONE")) {
            DataManager.nowplayingInfo.setRepeatMode(3);
            if (NowplayingManager.mMsghandler != null) {
                NowplayingManager.mMsghandler.sendEmptyMessage(9);
            }
        } else if (notifyMsg.contentEquals("CUE_PLAY_MODE_REPEAT_ALL")) {
            DataManager.nowplayingInfo.setRepeatMode(4);
            if (NowplayingManager.mMsghandler != null) {
                NowplayingManager.mMsghandler.sendEmptyMessage(9);
            }
        } else if (notifyMsg.contentEquals("CUE_NEXT_PLAY")) {
            Log.d(TAG, "----->CUE_NEXT_PLAY<-----!");
        } else if (notifyMsg.contentEquals("PB_CAN_RECEIVE_CUE_NEXT_PLAY_REQUEST")) {
            Log.d(TAG, "----->PB_CAN_RECEIVE_CUE_NEXT_PLAY_REQUEST<-----!");
        } else if (notifyMsg.contentEquals("CUE_PLAY_FAIL_NEED_START_AGAIN")
                || notifyMsg.contentEquals("CUE_UNABLE_TO_FIND_THE_MATCHING_MUSIC_FILE")) {
        } else if (notifyMsg.contentEquals("PB_NORMAL_FILE_PLAY_TURN_TO_CUE_FILE_PLAY")) {
            Log.i(TAG, "notifyMsg PB_NORMAL_FILE_PLAY_TURN_TO_CUE_FILE_PLAY");
            DataManager.cleanAllFileInfo();
        } else if (notifyMsg.contentEquals("NETAPP_NETFLIX_RESUME")
                || notifyMsg.contentEquals("NETAPP_VUDU_RESUME")
                || notifyMsg.contentEquals("NETAPP_CINEMANOW_RESUME")
                || notifyMsg.contentEquals("NETAPP_FILMFRESH_RESUME")
                || notifyMsg.contentEquals("NETAPP_YOUTUBE_RESUME")
                || notifyMsg.contentEquals("NETAPP_PANDORA_RESUME")
                || notifyMsg.contentEquals("NETAPP_RHAPSODY_RESUME")
                || notifyMsg.contentEquals("NETAPP_BBCIPLAYER_RESUME")
                || notifyMsg.contentEquals("NETAPP_BBCNEWS_RESUME")
                || notifyMsg.contentEquals("NETAPP_BBCSPORT_RESUME")
                || notifyMsg.contentEquals("NETAPP_QUICKFFLIX_RESUME")
                || notifyMsg.contentEquals("NETAPP_PICASA_RESUME")
                || notifyMsg.contentEquals("NETAPP_TO_PLAY_NORMAL_FILE")) {
        } else if (notifyMsg.contentEquals("SACD_FILE_TRACK_TYPE_DSD")) {
            // SACD track type is stored as a display string: "DSD" or "DSD to PCM".
            DataManager.nowplayingInfo.setTrackType("DSD");
        } else if (notifyMsg.contentEquals("SACD_FILE_TRACK_TYPE_DSD_TO_PCM")) {
            DataManager.nowplayingInfo.setTrackType("DSD to PCM");
            /* cd album infomation request begin */
        } else if (notifyMsg.contentEquals("GN_CD_INFO_IN_QUEUE")) {
            // Each of the three CD lookup stages re-requests the CD album info, so the latest
            // result replaces any earlier partial one.
            HttpClientRequest.mHttpClientRequestGetmusiccdgninfo(null, null);
        } else if (notifyMsg.contentEquals("GN_CD_INFO_IN_MATCH_FOUND")) {
            HttpClientRequest.mHttpClientRequestGetmusiccdgninfo(null, null);
        } else if (notifyMsg.contentEquals("GN_CD_INFO_MATCH_SUCCESS")) {
            HttpClientRequest.mHttpClientRequestGetmusiccdgninfo(null, null);
        } else if (notifyMsg.contentEquals("PLAYBACK_GN_SHOW_AUD_PIC")) {
            HttpClientRequest.mHttpClientRequestGetmusiccdgncover(null, null);
            /* cd album infomation request end */
        } else if (notifyMsg.contentEquals("NOTIFY_PLAYER_ALIVE")) {
            // Sets the flag, and while connected also restarts the timer, which moves the next
            // timeout check a full period ahead. After a disconnect the flag is set but no timer
            // is started.
            have_recieve_player_alive = true;
            if (!DataManager.isDisconnect) {
                resetPlayerAliveTimer();
                startPlayerAliveTimer();
            }

        } else if (notifyMsg.contentEquals("SETUP_CREATE_DB_SUCCESS")) {
            Log.i(TAG, "SETUP_CREATE_DB_SUCCESS: " + notifyMsg);
            HttpClientRequest.OHttpClientRequestGetPlayerSetupMenuDbFile();
        } else if (notifyMsg.contentEquals("SETUP_CREATE_DB_FAIL")) {
            Log.i(TAG, "SETUP_CREATE_DB_FAIL: " + notifyMsg);
            // The setup-menu branches act only while a PlayerSetupMenuClass instance exists and
            // otherwise drop the message; getInstance is called with null only to look up that
            // instance.
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                PlayerSetupMenuClass.getInstance(null).sendEmptyMessage(PlayerSetupMenuClass.MSG_FAIL_TO_GET_DATABASE);
            }
        } else if (notifyMsg.contains("SETUP_REMOTE_ITEM_ENABLE_MSG")) {
            Log.i(TAG, "SETUP_REMOTE_ITEM_ENABLE_MSG: " + notifyMsg);
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                PlayerSetupMenuClass.getInstance(null).sendMessage(PlayerSetupMenuClass.MSG_UPDATE_MENU_ITEM_ENABLE, notifyMsg);
            }
        } else if (notifyMsg.contains("SETUP_REMOTE_PUSH_MSG")) {
            Log.i(TAG, "SETUP_REMOTE_PUSH_MSG: " + notifyMsg);
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                PlayerSetupMenuClass.getInstance(null).sendMessage(PlayerSetupMenuClass.MSG_UPDATE_MENU_ITEM, notifyMsg);
            }
            /* setup menu remote gui begin */
        } else if (notifyMsg.contains("SETUP_REMOTE_OTHER_LANG_MSG")) {
            Log.i(TAG, notifyMsg);
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                PlayerSetupMenuClass.getInstance(null).sendMessage(PlayerSetupMenuClass.MSG_ADD_OTHER_LANG, notifyMsg);
            }
        } else if (notifyMsg.contains("SETUP_REMOTE_UPG_DIALOG_MSG")) {
            Log.i(TAG, notifyMsg);
            HttpClientRequest.OHttpClientUpgRequestDialogInfo();
        } else if (notifyMsg.contains("SETUP_REMOTE_UPG_EXIT_MSG")) {
            Log.i(TAG, notifyMsg);
            if (HomeActivity.mMsghandler != null) {
                HomeActivity.mMsghandler.sendEmptyMessage(10);
            }
        } else if (notifyMsg.contains("SETUP_REMOTE_RESET_FACTORY_DEFAULT_MSG")) {
            Log.i(TAG, notifyMsg);
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                PlayerSetupMenuClass.getInstance(null).sendMessage(PlayerSetupMenuClass.MSG_RESET_FACTORY_DEFAULT, notifyMsg);
            }
        } else if (notifyMsg.contains("bd_ntf_tip")) {
            Log.i(TAG, notifyMsg);
            if (PlayerSetupMenuClass.getInstance(null) != null) {
                // Unlike the setup branches above, which pass only the message type, this branch
                // passes the whole raw JSON text with code 12.
                PlayerSetupMenuClass.getInstance(null).sendMessage(12, notifymsg);
            }
            /* setup menu remote gui end */
        } else if (notifyMsg.contains("PB_STOP_MEDIA_PLAYBACK")) {
            /* dlna dmr gui begin */
            Log.i(TAG, notifyMsg);
            HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
        } else if (notifyMsg.contains("DMR_PLAY_NEXT_MEDIA")) {
            Log.i(TAG, notifyMsg);
        } else if (notifyMsg.contains("DMR_PLAY_PREV_MEDIA")) {
            Log.i(TAG, notifyMsg);
        } else if (notifyMsg.contains("CURRENT_DMR_MUSIC_COVER")) {
            Log.i(TAG, notifyMsg);
        } else if (notifyMsg.contains("CURRENT_DMR_MOVIE_COVER")) {
            Log.i(TAG, notifyMsg);
            /* dlna dmr gui end */
        } else if (notifyMsg.contains("pbcstt_playdone")) {
            Log.i(TAG, notifyMsg);
            /* remote gui for bd/dvd videos begin */
        } else if (notifyMsg.contains("pbcstt_stop")) {
            Log.i(TAG, notifyMsg);

        } else if (notifyMsg.contains("pbcstt_play")) {
            Log.i(TAG, notifyMsg);

        } else if (notifyMsg.contains("pbcstt_contenterror")
                || notifyMsg.contains("pbcstt_invalid") || notifyMsg.contains("pbcstt_drivererror")
                || notifyMsg.contains("pbcstt_vmgmreaderror")
                || notifyMsg.contains("pbcstt_severconderror")
                || notifyMsg.contains("pbcstt_cprmerror")
                || notifyMsg.contains("pbcstt_resolutionerror")
                || notifyMsg.contains("PB_FILE_DEC_ERROR")) {
            Log.i(TAG, notifyMsg);
        } else if (notifyMsg.contains("request_nowplaying_playlist_result")) {
            Log.d(TAG, "request_nowplaying_playlist_result return");
            /* tidal playlist begin */
        } else if (notifyMsg.contains("request_tidal_now_playing_track_info_result")) {
            Log.d(TAG, "request_tidal_now_playing_track_info_result return");
        } else if (notifyMsg.contains("tidal_cover_download_complete")) {
            Log.d(TAG, "tidal_cover_download_complete");
            /* playlist sync begin */
        } else if (notifyMsg.contains("NEW_TRACKS") || notifyMsg.contains("ADD_TRACKS")
                || notifyMsg.contains("2021") || notifyMsg.contains("2022")) {
            try {
                int listType = Integer.parseInt(obj.getString("fileType"));
                PlaylistParser.getInstance(listType).parsePlaylistJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.contains("DMS_REQUEST_TRACKS")) {
            try {
                // Syncs DLNA tracks from startIndex for the playlist id given in "playlistId"; any
                // missing key or non-numeric fileType is caught, and no sync is started.
                int playListType = Integer.parseInt(obj.getString("fileType"));
                int index = obj.getInt("startIndex");
                String deviceId = obj.getString("playlistId");
                PlayAndSyncMusic.syncDlnaTracks(index, true, playListType, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.contains("FAV_ADD_ITEM")) {
            Log.i(TAG, "<FAV_ADD_ITEM> start");
            try {
                // Parses the added items, merges them into the stored favorites and, if the
                // favorites screen exists, asks it to redraw with code 0.
                JSONArray jsonArray = obj.getJSONArray("data_list");
                FavoriteFileParser parser = new FavoriteFileParser();
                MyFavoritesData.getInstance().addmFavoriteParseItems(parser.parseMyFavoriteJsonArray(jsonArray));
                if (FavoriteBrowserMyFavoritesFragment.getInstance() != null) {
                    FavoriteBrowserMyFavoritesFragment.getInstance().getHandler()
                            .sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.contains("FAV_DEL_ITEM")) {
            Log.i(TAG, "<FAV_DEL_ITEM> start");
            try {
                // Same flow as the add branch, but with the remove parser and removal from the
                // stored favorites.
                JSONArray jsonArray = obj.getJSONArray("data_list");
                FavoriteFileParser parser = new FavoriteFileParser();
                MyFavoritesData.getInstance().removeFavoriteParseItems(parser.parseMyFavoriteRemoveJsonArray(jsonArray));
                if (FavoriteBrowserMyFavoritesFragment.getInstance() != null) {
                    FavoriteBrowserMyFavoritesFragment.getInstance().getHandler()
                            .sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.equals("ADJUST_FAV_SONG_POSITION")) {
            Log.i(TAG, "<ADJUST_FAV_SONG_POSITION> start");
            try {
                // Moves a favorite track from index "from" to "to" within list "dataType" and
                // refreshes that category's screen; the false argument separates this from the
                // playlist case below, which passes 0 and true.
                int currentIndex = obj.getInt("from");
                int toIndex = obj.getInt("to");
                int listType = obj.getInt("dataType");
                MyFavoritesData.getInstance().setTrackPosition(currentIndex, toIndex, listType);
                FavoriteClassifyBrowserFragment.notifyFavoriteFragmentUpdate(
                        listType,
                        false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (notifyMsg.equals("ADJUST_PLAYLIST_SONG_POSITION")) {
            Log.i(TAG, "<ADJUST_PLAYLIST_SONG_POSITION> start");
            try {
                int currentIndex = obj.getInt("from");
                int toIndex = obj.getInt("to");
                String playListID = obj.getString("playlistId");
                FavoritePlaylistData.getInstance().setTrackPosition(playListID, currentIndex, toIndex);
                FavoriteClassifyBrowserFragment.notifyFavoriteFragmentUpdate(
                        0,
                        true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null for every input and ignores both arguments.
     */
    private static Message obtainMessage(int what, Object object) {
        return null;
    }

    /**
     * Only sets the heartbeat flag; it neither starts nor resets the timer.
     */
    public static void start_listen_bd_player_is_alive() {
        have_recieve_player_alive = true;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder instance is returned for each bind request.
        return new HttpServerBinder();
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "httpserver service on create");
        super.onCreate();
        WifiManager mwifimgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!mwifimgr.isWifiEnabled()) {
            Log.i(TAG, "wifi is not enable");
            mwifimgr.setWifiEnabled(true);
        }

        WifiInfo mwifiinfo = mwifimgr.getConnectionInfo();
        int int_ip = mwifiinfo.getIpAddress();
        mapp_ip = intToIp(int_ip);
        // A new looper thread is made only if none exists or the previous one has ended, for
        // example after onDestroy quit its looper; it is a daemon, so it does not keep the process
        // alive.
        if (mLooperThread == null || !mLooperThread.isAlive()) {
            mLooperThread = new LooperThread();
            mLooperThread.setDaemon(true);
            mLooperThread.start();
            // Created here on the service's main thread, so its messages run on the main looper,
            // not on the looper thread.
            mMsghandler = new HttpServerServiceMsghandler();
        }

    }

    /**
     * Acts only when the given server is null. It then creates a server bound to the local IP and
     * the given port and starts it. A non-numeric port or an open failure is caught and printed,
     * and no server runs.
     */
    public void startHttpServer(HttpServer HttpServer, String portString) {
        if (HttpServer == null) {
            try {
                HttpServer httpServer = new HttpServer(this);
                Log.i(TAG, "HttpServerService: " + NetHelper.getLocalIP() + ":" + portString
                        + " is started");
                httpServer.open(NetHelper.getLocalIP(), Integer.parseInt(portString));
                httpServer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "httpserver service on Destroy");
        super.onDestroy();
        // Stops the heartbeat timer and quits the looper thread, so its run method returns and the
        // next onCreate builds a new thread.
        resetPlayerAliveTimer();

        if (mLooperThread.mHandler != null) {
            mLooperThread.mHandler.getLooper().quit();
        }
    }

    /**
     * These two methods only log; nothing in this class calls them.
     */
    public void onPause() {
        Log.i(TAG, "httpserver service on onPause");
    }

    public void onResume() {
        Log.i(TAG, "httpserver service on onResume");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startNanoHttp();
        return START_NOT_STICKY;
    }

    /**
     * Static guard shared by all service instances. It is assigned only after start succeeds, so a
     * failed start is retried on the next start command.
     */
    private static NanoServer mNanoServer = null;

    private void startNanoHttp() {
        if (mNanoServer != null) {
            return;
        }
        NanoServer nanoServer = new NanoServer(this);
        try {
            nanoServer.start();
            mNanoServer = nanoServer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a delete-tracks result to the synced playlist, but only if playlistId matches the
     * playlist currently being synced; a mismatch is logged and no result is posted. On success
     * the tracks are removed and the returned now-playing index is stored. Success or failure is
     * then posted to the now-playing playlist screen.
     */
    private static void deletePlaylistTracks(JSONObject json) {
        Log.i(TAG, "<deletePlaylistTracks> start");
        try {
            String playlistId = json.getString("playlistId");
            boolean stateDeletePlaylist = json
                    .getBoolean("success");
            List<Double> indexListD = new ArrayList<Double>();
            JSONArray indexListJsonArray = json
                    .getJSONArray("indexList");
            // Indexes are read as ints, stored as doubles and converted back to ints below; for
            // example [2,5] becomes [2.0,5.0], then [2,5].
            for (int i = 0; i < indexListJsonArray.length(); i++) {
                indexListD.add((double) indexListJsonArray.getInt(i));
            }

            String fileType = json.getString("fileType");
            int listType = Integer.parseInt(fileType);
            // An empty index list posts a failure with a null list and index -1; a missing
            // indexList key throws, is caught, and posts nothing.
            if (indexListD != null && indexListD.size() > 0) {
                List<Integer> indexList = new ArrayList<Integer>();
                for (int i = 0; i < indexListD.size(); i++) {
                    indexList.add(indexListD.get(i).intValue());
                }
                String curPlaylistId = PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance(), listType).getCurrentSyncPlaylistId();
                if (playlistId.equals(curPlaylistId)) {
                    // deleteListItemsByIndex receives the current now-playing index and returns it
                    // adjusted for the removed rows. When the player reports failure, the index is
                    // passed to the screen unchanged.
                    int playIndex = IndexCal.getNpIndex();
                    if (stateDeletePlaylist) {
                        playIndex = PlaylistSyncManager.getInstance(
                                ApplicationManager.getInstance(), listType).
                                deleteListItemsByIndex(PlaylistSyncManager.getInstance(
                                        ApplicationManager.getInstance(), listType)
                                        .getSyncPlaylist(), indexList, playIndex);
                        IndexCal.setNpIndex(playIndex);
                    }
                    postDeletePlaylistTracks(stateDeletePlaylist, indexList, playIndex);
                } else {
                    Log.w(TAG, "playlistId is NOT matching.");
                }
            } else {
                Log.w(TAG, "indexList is null or empty, return.");
                postDeletePlaylistTracks(false, null, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a track move reported by the player. The list type defaults to 0 if fileType is
     * missing, and the media item stays null if the track is missing. The playlist data is changed
     * only when "success" is true, but the screen always receives code 6 with a null map, even on
     * failure.
     */
    private static void setTrackPosition(JSONObject json) {
        Log.i(TAG, "<setTrackPosition> start");
        try {
            boolean stateSetTrackPosition = json
                    .getBoolean("success");
            int fromPos = json.getInt("from");
            int destPos = json.getInt("to");
            int listType = 0;
            try {
                String fileType = json.getString("fileType");
                listType = Integer.parseInt(fileType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SyncMediaItem mediaItem = null;
            try {
                JSONObject mediaInfo = json.getJSONObject("track");
                mediaItem = getMediaItem(mediaInfo, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "PLAYLIST_SET_TRACK_POSITION success: " + stateSetTrackPosition);
            if (stateSetTrackPosition) {
                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance(), listType)
                        .configPlaylistData(fromPos, destPos, mediaItem);
            }
            postSetTrackPosition(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Success sends code 4 with the removed indexes in obj and the new play index in arg1; failure
     * sends code 5 with the index list, which can be null. Nothing is sent while the playlist
     * screen's handler is null.
     */
    private static void postDeletePlaylistTracks(boolean success, List<Integer> indexList,
            int playIndex) {
        if (success) {
            if (NowplayingPlaylistFragment.mHandler != null) {
                Message message = new Message();
                message.what = 4;
                message.obj = indexList;
                message.arg1 = playIndex;
                NowplayingPlaylistFragment.mHandler.sendMessage(message);
            }
        } else {
            if (NowplayingPlaylistFragment.mHandler != null) {
                NowplayingPlaylistFragment.mHandler.sendMessage(NowplayingPlaylistFragment.mHandler
                        .obtainMessage(5, indexList));
            }
        }
    }

    /**
     * Sends code 2 to the playlist screen when its handler exists.
     */
    private static void postStopUpdatePlaylist() {
        if (NowplayingPlaylistFragment.mHandler != null) {

            NowplayingPlaylistFragment.mHandler.sendMessage(NowplayingPlaylistFragment.mHandler
                    .obtainMessage(2));
        }
    }

    /**
     * Sends code 1 with the Boolean in obj when the playlist screen's handler exists.
     */
    private static void postUpdatePlaylist(boolean isNewTracks) {
        if (NowplayingPlaylistFragment.mHandler != null) {

            NowplayingPlaylistFragment.mHandler.sendMessage(NowplayingPlaylistFragment.mHandler
                    .obtainMessage(1, isNewTracks));
        }
    }

    private static void postSetTrackPosition(Map<String, Object> map) {
        if (NowplayingPlaylistFragment.mHandler != null) {
            NowplayingPlaylistFragment.mHandler.sendMessage(NowplayingPlaylistFragment.mHandler
                    .obtainMessage(6, map));
        }
    }

    /**
     * Builds a SyncMediaItem from a track JSON. The fields are read in order, and the first
     * missing or mistyped key stops the filling; the partly filled item is still returned rather
     * than null.
     */
    private static SyncMediaItem getMediaItem(JSONObject json, int fileType) {
        SyncMediaItem mediaItem = new SyncMediaItem();
        try {
            mediaItem.setItemType(json.getString("itemType"));
            mediaItem.setName(json.getString("name"));
            mediaItem.setId(json.getString("id"));
            mediaItem.setAlbum(json.getString("album"));
            mediaItem.setAlbumId(json.getLong("albumId"));
            mediaItem.setAppUuid(json.getString("appUuid"));
            mediaItem.setArtist(json.getString("artist"));
            mediaItem.setArtistId(json.getLong("artistId"));
            mediaItem.setCanDelete(json.getBoolean("canDelete"));
            mediaItem.setCanPlay(json.getBoolean("canPlay"));
            mediaItem.setCoverUrl(json.getString("coverUrl"));
            mediaItem.setPlayUrl(json.getString("playUrl"));
            mediaItem.setShareUrl(json.getString("shareUrl"));

            // For item type "4", the id read above is replaced by one that UsbDBParserTask derives
            // from partitionInfo, the file type and the play URL.
            if (mediaItem.getItemType().equals("4")) {
                String extra = json.getString("partitionInfo");
                String mediaId = UsbDBParserTask.getUsbMediaId(extra, fileType,
                        mediaItem.getPlayUrl());
                mediaItem.setId(mediaId);
            }
            // deviceName is optional and is set only when present and not JSON null.
            if (!json.isNull("deviceName")) {
                mediaItem.setDeviceName(json.getString("deviceName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaItem;
    }
}
