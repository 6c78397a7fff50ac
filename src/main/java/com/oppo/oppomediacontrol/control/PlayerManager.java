/*
 * Keeps the app's player-connection state in static fields and drives finding and connecting to a
 * player. searchPlayers fires sendUdpBroadcast every second, restarting LoginService and the HTTP
 * client service while DataManager fills mPlayerList; stopSearchPlayers tears this down. A player
 * is then picked by list index, by PlayerClass, or by a typed IPv4 address through ipConnect, and
 * each path points HttpClientRequest at the player and asks for its main firmware version.
 * cmpVersion judges a version reply against a per-model minimum. startLoginPlayer sends login and
 * setup requests and promotes the connecting player to the connected one, so startConnectToPlayer
 * must run before it.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Intent;
import android.util.Log;

import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.PlayerClass;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.HttpServerService;
import com.oppo.oppomediacontrol.net.LoginService;
import com.oppo.oppomediacontrol.net.UdpBroadcast;
import com.oppo.oppomediacontrol.view.addplayer.IPConnectFragment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerManager {
    private static final String TAG = "PlayerManager";
    /**
     * Minimum firmware numbers used by cmpVersion; a player's number must be strictly greater than
     * the one chosen for its model, and VALID_VERSION_103 is the default when no model string
     * matches.
     */
    public static final int VALID_VERSION_101 = 19;
    public static final int VALID_VERSION_103 = 77;
    public static final int VALID_VERSION_203 = 40;

    /**
     * mConnecttedPlayer is set from mConnectingPlayer by startLoginPlayer; mConnectingPlayer is
     * replaced by each startConnectToPlayer call.
     */
    private static PlayerClass mConnecttedPlayer = null;
    private static PlayerClass mConnectingPlayer = null;
    /**
     * Full firmware string such as "UDP-72", stored by cmpVersion before the comparison, so it
     * holds the last reply even when that version was rejected.
     */
    public static String mPlayerVersion = null;

    /**
     * isConnectting is true from startConnectToPlayer until startLoginPlayer; isIpDirectConnect is
     * set only by the typed-address path and nothing in this class clears it.
     */
    public static boolean isConnectting = false;
    public static boolean isIpDirectConnect = false;
    /**
     * Owned by searchPlayers and stopSearchPlayers; null when no search loop is running.
     */
    public static Timer searchPlayersTimer = null;

    /**
     * Lazily creates an empty PlayerClass, so this never returns null, even before any connection;
     * a null check cannot tell whether a player is connected.
     */
    public static PlayerClass getmConnecttedPlayer() {
        if(mConnecttedPlayer == null) {
            mConnecttedPlayer = new PlayerClass();
        }
        return mConnecttedPlayer;
    }

    public static void setmConnecttedPlayer(PlayerClass mConnecttedPlayer) {
        PlayerManager.mConnecttedPlayer = mConnecttedPlayer;
    }

    /**
     * Same lazy creation as getmConnecttedPlayer, so cmpVersion's fallback always gets an object,
     * possibly an empty one.
     */
    public static PlayerClass getmConnectingPlayer() {
        if(mConnectingPlayer == null) {
            mConnectingPlayer = new PlayerClass();
        }
        return mConnectingPlayer;
    }

    public static void setmConnectingPlayer(PlayerClass mConnectingPlayer) {
        PlayerManager.mConnectingPlayer = mConnectingPlayer;
    }

    public static String getPlayerVersion() {
        return PlayerManager.mPlayerVersion;
    }

    /**
     * compare the softwareversion get from mainfirmwareversion with the minimum valid version,
     * in order to determine whether the version is usable.
     * @param data: softwareversion
     * @return: whether the version is usable
     */
    public static boolean cmpVersion(String data) {
        // Example: {"bbkver":"UDP-72"} gives 72, and for a UDP-203 72 > 40 returns true. "UDP-40"
        // returns false, because an equal version is not accepted.
        JSONObject object;
        String strSoftwareVersion = null; //"UDP-72"
        // Used when neither the reply nor the connecting player names one of the matched model
        // strings.
        int versionTarget = VALID_VERSION_103;

        try {
            object = new JSONObject(data);
            strSoftwareVersion = object.getString("bbkver");
            PlayerManager.mPlayerVersion = strSoftwareVersion;

            String typeStr = null;
            // player_style is optional: getString throws when the key is missing, and this inner
            // catch leaves typeStr null so the connecting player's type is used instead.
            try {
                typeStr = object.getString("player_style");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeStr != null) {
                if (typeStr.compareTo("UDP-203") == 0 || typeStr.compareTo("UDP-205") == 0) {
                    versionTarget = VALID_VERSION_203;
                } else if (typeStr.compareTo("BDT-101") == 0) {
                    versionTarget = VALID_VERSION_101;
                }
            } else {
                // Fallback to the model remembered at selection. Example: no player_style, the
                // connecting type matches the first pair of model strings, and a reply of "UDP-41"
                // gives 41 > 40, so it is accepted.
                if (null != getmConnectingPlayer() && null != getmConnectingPlayer().getType()) {
                    if (getmConnectingPlayer().getType().compareTo("UDP-203") == 0
                            || getmConnectingPlayer().getType().compareTo("UDP-205") == 0) {
                        versionTarget = VALID_VERSION_203;
                    } else if (getmConnectingPlayer().getType().compareTo("BDT-101") == 0) {
                        versionTarget = VALID_VERSION_101;
                    }
                }
                Log.w(TAG, "cmpVersion null type!");
            }

            Log.i(TAG, "type: " + typeStr + ", versionTarget: " + versionTarget);

            // Takes the text after the first hyphen: "UDP-72" splits into ["UDP", "72"]. A string
            // with no hyphen or a non-numeric tail throws here, and that exception is not a
            // JSONException, so it leaves this method.
            String[] ret = strSoftwareVersion.split("-"); //"UDP-72"
            int version = Integer.parseInt(ret[1]);
            if (version > versionTarget) {
                Log.i(TAG, "version " + version + "is newer than " + versionTarget);
                return true;
            } else {
                Log.i(TAG, "version " + version + "is older than " + versionTarget);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * start to connect a player by the position of the player in the adapter.
     * @param index
     */
    public static void startConnectToPlayer(int index) {
        // Only the upper bound is checked: an index at or past the list size does nothing, and the
        // index must not be negative.
        if (index < DataManager.mPlayerList.size())
            startConnectToPlayer(DataManager.mPlayerList.get(index));
    }

    /**
     * start to connect a player based on the input "PlayerClass" object "player".
     * @param player
     */
    public static void startConnectToPlayer(PlayerClass player) {
        // The player must be non-null; it becomes the connecting player that startLoginPlayer
        // later promotes.
        mConnectingPlayer = player;
        String strType = mConnectingPlayer.getType();
        String strName = mConnectingPlayer.getName();
        String strip = mConnectingPlayer.getstrIp();
        String strport = mConnectingPlayer.getstrPort();
        Log.i(TAG, "Selected ip is: " + strip + "\n name is: " + strName + "\n type is: " + strType );
        // Copies the current server address into the last-address field before mHttpClientInit
        // replaces it.
        if(HttpClientRequest.mHttpServerIp != null) {
            HttpClientRequest.mLastHttpServerIp = new String(HttpClientRequest.mHttpServerIp);
        }
        HttpClientRequest.mHttpClientInit(strip, strport);
        //request the software version
        HttpClientRequest.OHttpClientRequestGetmainfirmwareversion(null, null);
        DataManager.isDisconnect = false;
        isConnectting = true;
    }

    public static void startLoginPlayer() {
        // Sends login, device-list and setup-menu requests in this order, then marks the
        // connection finished by clearing isConnectting and moving the connecting player to
        // connected.
        HttpClientRequest.mHttpClientRequestLogin(null, null, 1);
        HttpClientRequest.mHttpClientRequestGetdevlist(null, null);
        HttpClientRequest.OHttpClientRequestGetPlayerSetupMenu("", "");
        // set isConnectting to false after connected.
        isConnectting = false;
        // Both fields now refer to the same object until the next startConnectToPlayer assigns a
        // new connecting player.
        mConnecttedPlayer = mConnectingPlayer;
    }

    public static void startHttpServerService() {
       // The service is started only when both the handler and the looper thread are null; if
       // either one is set, the service is taken as already running.
       if (HttpServerService.mMsghandler == null &&
            HttpServerService.mLooperThread == null) {
            Log.i(TAG, "starthttpserverlib HttpServerService is not started, start it");
            ApplicationManager.getInstance().startService(new Intent(ApplicationManager.getInstance().getBaseContext(),
                    HttpServerService.class));
        } else {
            Log.i(TAG, "starthttpserverlib HttpServerService is started, not to start it again");
        }
    }

    public static void startHttpClientService() {
        if (HttpClientRequest.mhttpclientlooperthread == null) {
            Log.i(TAG, "starthttpclientservice httpclientservice is not started, start it");
            ApplicationManager.getInstance().startService(new Intent(ApplicationManager.getInstance().getBaseContext(),
                    HttpClientRequest.class));
        } else {
            Log.i(TAG, "starthttpclientservice httpclientservice is started, not to start it again");
        }
    }

    public static void ipConnect(final String ipAdress) {
        // On an invalid address nothing is stopped or started, and the IP connect screen, when it
        // exists, gets message 0.
        if(isIpv4(ipAdress)) {
            // Stops broadcast discovery before connecting by address, then makes sure the HTTP
            // client service and DataManager are running.
            ApplicationManager.getInstance().stopService(new Intent(ApplicationManager.getInstance().getBaseContext(),
                    LoginService.class)); //stop udp broadcast

            Log.i("ipdirect", "start http client service");
            if (HttpClientRequest.mhttpclientlooperthread == null) {
                Log.i(TAG, "starthttpserverlib httpclientservice is not started, start it");
                ApplicationManager.getInstance().startService(new Intent(ApplicationManager.getInstance().getBaseContext(),
                        HttpClientRequest.class));
            } else {
                Log.i(TAG, "starthttpserverlib httpclientservice is started, not to start it again");
            }
            DataManager.DataManagerStart();

            try {
                // The connect requests and the single UDP packet run on a separate thread so the
                // calling thread does not wait on them; ipDirectConnect runs before the packet is
                // sent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ipDirectConnect(ipAdress);
                        UdpBroadcast.sendsingle(null, ipAdress);
                    }
                }).start();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            if(null != IPConnectFragment.getInstance()) {
                IPConnectFragment.getInstance().getHandler().sendEmptyMessage(0);//ip format error
            } else {
                Log.w(TAG, "<ipConnect> IPConnectFragment.getInstance = null");
            }
        }
    }

    public static boolean isIpv4(String ipAddress){
        String ip = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return ipAddress.matches(ip);
    }

    private static void ipDirectConnect(final String ipAdress) {
        if(HttpClientRequest.mHttpServerIp != null) {
            HttpClientRequest.mLastHttpServerIp = new String(HttpClientRequest.mHttpServerIp);
        }
        Log.i("test", "request login");
        // Same steps as startConnectToPlayer, but it uses the client's default HTTP port and sets
        // neither isConnectting nor the connecting player.
        HttpClientRequest.mHttpClientInit(ipAdress, HttpClientRequest.bd_HTTPPORT);
        HttpClientRequest.OHttpClientRequestGetmainfirmwareversion(null, null);

        isIpDirectConnect = true;
        DataManager.isDisconnect = false;
    }

    /**
     * start to send UDP broadcast for connecting multicast address to search for players.
     */
    public static void sendUdpBroadcast() {
        // Restarts LoginService on each call by stopping it first and then starting it. The
        // searchPlayers timer calls this once a second on the timer's own thread.
        ApplicationManager.getInstance().stopService(new Intent(ApplicationManager.getInstance(), LoginService.class)); //stop udp broadcast;

        Log.i(TAG, "sendUdpBroadcast");
        Intent mintent = new Intent(ApplicationManager.getInstance(), LoginService.class);
        ApplicationManager.getInstance().startService(mintent);
        Log.i(TAG, "start http client service");
        // Starting a service that is already running only delivers another start command to it.
        ApplicationManager.getInstance().startService(
                new Intent(ApplicationManager.getInstance(), HttpClientRequest.class));
        DataManager.DataManagerStart();	//receive playerlist info
    }

    /**
     * start a timer to send UDP broadcast for connecting multicast address
     * to search for players.
     */
    public static void searchPlayers(){
        Log.i(TAG, "<searchPlayers> start");
        // If a search is already running, this call does nothing; stopSearchPlayers clears the
        // flag so the next call can start again.
        if (DataManager.isSearchingPlayer == true) {
            Log.i(TAG, "<searchPlayers> isSearchingPlayer");
            return;
        }
        DataManager.isSearchingPlayer = true;
        Log.i(TAG, "<searchPlayers> SearchingPlayer start");

        // Closes the UDP socket left from an earlier search and drops the old results and their
        // index before new ones arrive.
        if (UdpBroadcast.s != null) {
            UdpBroadcast.s.close();
        }
        if (!DataManager.mPlayerList.isEmpty()) {
            DataManager.mPlayerList.clear();
            DataManager.playerIndex = 0;
        }

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Log.i(TAG, "<task:run> start");
                PlayerManager.sendUdpBroadcast();

            }
        };

        // start a timer to send UDP broadcast for each 1 sec.
        if (searchPlayersTimer != null) {
            searchPlayersTimer.cancel();
        }
        // Any older timer was cancelled just above, so only one broadcast loop exists. The first
        // broadcast fires at once, then one every 1000 ms.
        searchPlayersTimer = new Timer();
        searchPlayersTimer.schedule(task, 0, 1000);

    }

    /**
     * stop searching players for UI closed.
     */
    public static void stopSearchPlayers() {
        Log.i(TAG, "<stopSearchPlayers> start");

        // cancel the timer for UDP broadcast sending.
        if(searchPlayersTimer != null) {
            // The timer goes first so no new tick restarts LoginService; then the UDP flag and
            // socket, the search flag and finally the service itself.
            searchPlayersTimer.cancel();
            searchPlayersTimer = null;
        }

        UdpBroadcast.endreciveresponse = true;

        // stop the UDP broadcast service.
        if(UdpBroadcast.s != null) {
            UdpBroadcast.s.close();
        }

        // reset the flag for the ending or start of searching.
        DataManager.isSearchingPlayer = false;

        ApplicationManager.getInstance().stopService(new Intent(ApplicationManager.getInstance(), LoginService.class));
    }

}
