/*
 * Runs the screen that sends Wi-Fi details to a player over the ElianNative smart connection and
 * lists the players that answer, so the user can confirm one. onCreateView builds the handler,
 * publishes the static instance, starts the smart connection in the mode given by the static type,
 * and starts a 60 s timeout. The timeout is the only code here that posts a message;
 * getInstance().getHandler() lets other code post MSG_TYPE_UPDATE_PLAYER or MSG_TYPE_ADD_PLAYER.
 * The static ssid, pwd, securityMode and type must be set before the view is first created,
 * because startElian reads them only then. The OK text button stays dimmed and unclickable until
 * the list holds a player.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.PlayerClass;
import com.oppo.oppomediacontrol.net.UdpBroadcast;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor takes playerType as an argument, and the framework expects a public no-argument
 * constructor when it recreates fragments, so the lint check is suppressed. Implements the
 * back-click hook so the activity can ask this screen before popping it.
 */
@SuppressLint("ValidFragment")
public class SearchAndAddPlayerFragment extends AddPlayerBaseFragment implements BaseActivity.IOnBackClicked {

    private final static String TAG = "SearchAndAddPlayerFragment";
    private RecyclerView recyclerView = null;
    private AddPlayerRecyclerViewAdapter recyclerViewAdapter = null;
    private View loadingIcon = null;
    // 1 = UDP player, 0 = BDP player
    private int playerType = 0;

    /**
     * Fires once after 60 s. It is cancelled by OK, by stopSearchPlayers or by its own task.
     */
    private Timer outOfTimeTimer = null;
    private Timer elianTimer = null;
    /**
     * Repeats a UDP broadcast every second once searchPlayers runs.
     */
    private Timer searchPlayersTimer = null;
    private Handler handler = null;

    /**
     * These statics are shared by every instance and outlive the fragment. Callers fill them
     * through the setters before the screen is shown.
     */
    private static String ssid = "";
    private static String pwd = "";
    private static String securityMode = "";
    private static String custom = "";
    /**
     * Picks the startElian branch. The default -1 and TYPE_AP_NONE match no branch, so nothing is
     * sent and only the timeout ends the wait.
     */
    private static int type = -1;

    /**
     * Values for Message.what, handled by MyHandler.
     */
    public static final int MSG_TYPE_ELIAN_FAILED = 0;
    public static final int MSG_TYPE_UPDATE_PLAYER = 1;
    public static final int MSG_TYPE_ADD_PLAYER = 2;
    public static final int TYPE_AP = 0;
    public static final int TYPE_WD = 1;
    public static final int TYPE_AP_HIDDEN = 2;
    public static final int TYPE_AP_NONE = 3;
    /**
     * Suffix added to the local IP for the smart connection's custom field. startElian sets it to
     * match the mode.
     */
    private String addType = "";
    /**
     * The single BDP row the user tapped. It is required before OK does anything when playerType
     * is 0.
     */
    private PlayerClass checkedPlayer = null;
    /**
     * Non-null only between onCreateView and onDestroy.
     */
    private static SearchAndAddPlayerFragment instance = null;

    private int progressMax = 600;
    private int progress = 0;

    @SuppressLint("ValidFragment")
    public SearchAndAddPlayerFragment(int playerType) {
        Log.i(TAG, "<SearchAndAddPlayerFragment> playerType = " + playerType);
        this.playerType = playerType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        // A cached view means this screen already ran. Returning early keeps it from restarting
        // the smart connection and the timeout when it comes back from the back stack.
        if (myView != null) {
            return myView;
        }

        // The handler must exist before startOutOfTimer, whose task posts to it. Created here, it
        // binds to the calling thread's Looper, so timer threads hand UI work back to that thread.
        handler = new MyHandler(this);
        instance = this;
        startElian();
        startOutOfTimer();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timeout and, for UDP players, stops the smart connection. searchPlayersTimer
        // is not touched here.
        stopSearchPlayers();
        instance = null;
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive. Messages for a collected fragment are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SearchAndAddPlayerFragment> weakReference = null;

        public MyHandler(SearchAndAddPlayerFragment fragment) {
            this.weakReference = new WeakReference<SearchAndAddPlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
            SearchAndAddPlayerFragment fragment = weakReference.get();
            if (fragment == null) {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            switch (msg.what) {
                case MSG_TYPE_ELIAN_FAILED:
                    fragment.elianFailed();
                    break;
                case MSG_TYPE_UPDATE_PLAYER:
                    fragment.updatePlayer();
                    break;
                case MSG_TYPE_ADD_PLAYER:
                    // The sender must put a PlayerClass in msg.obj, or the cast throws.
                    fragment.addPlayer((PlayerClass) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getImgAdd().setVisibility(View.GONE);
        getBaseActivity().getImgSearch().setVisibility(View.GONE);
        TextView txtRight = getBaseActivity().getTxtRight();
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.util_ok);
        // Half alpha and not clickable mark OK as disabled. updatePlayer or addPlayer turns it on
        // when a player appears.
        txtRight.setAlpha(0.5f);
        txtRight.setClickable(false);
        // A playerType other than 0 or 1 leaves the title unchanged.
        if (playerType == 1) {
            setToolbarTitle(R.string.add_oppo_udp_20x);
        } else if (playerType == 0) {
            setToolbarTitle(R.string.add_oppo_bdp_10x);
        }
    }

    /**
     * Static accessors for the connection settings that startElian reads.
     */
    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String pwd) {
        SearchAndAddPlayerFragment.pwd = pwd;
    }

    public static String getSecurityMode() {
        return securityMode;
    }

    public static void setSecurityMode(String securityMode) {
        SearchAndAddPlayerFragment.securityMode = securityMode;
    }

    public static String getSsid() {
        return ssid;
    }

    public static void setSsid(String ssid) {
        SearchAndAddPlayerFragment.ssid = ssid;
    }

    public static String getCustom() {
        return custom;
    }

    public static void setCustom(String custom) {
        SearchAndAddPlayerFragment.custom = custom;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        SearchAndAddPlayerFragment.type = type;
    }

    /**
     * Returns null before the view is created or after onDestroy, so callers must check it before
     * calling getHandler.
     */
    public static SearchAndAddPlayerFragment getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * For UDP players, OK stops the broadcast. On a first add it connects straight to the player
     * when exactly one was found, and otherwise opens the player list. On a later add it finishes
     * the activity. For BDP players it connects to the tapped row.
     */
    private void onOkButtonClicked() {
        Log.i(TAG, "<onOkButtonClicked> start");
        if (playerType == 0 && checkedPlayer == null) {
            return;
        }
        // Cancelling the timeout first stops a failure message from arriving after the user has
        // confirmed.
        if (outOfTimeTimer != null) {
            outOfTimeTimer.cancel();
            outOfTimeTimer = null;
        }

        if (playerType == 1) {
            if (elianTimer != null) {
                elianTimer.cancel();
                elianTimer = null;
            }
            ElianNative elian = ElianHelper.getInstance();
            elian.stopSmartConnection();

            Log.i(TAG, "<onOkButtonClicked> " + ((PlayerActivity) getActivity()).isFirstAdd());
            // The host activity must be a PlayerActivity, or this cast throws.
            if (((PlayerActivity) getActivity()).isFirstAdd()) {
                //添加第一个播放器
                if (recyclerViewAdapter.getPlayerList().size() == 1) {
                    PlayerManager.startConnectToPlayer(recyclerViewAdapter.getPlayerList().get(0));
                } else {
                    getBaseActivity().showFragmentWithNoAnim(new PlayerListFragment());
                }
            } else {
                getActivity().finish();
            }
        } else if (playerType == 0) {
            // checkedPlayer is set only by a row tap in initContent; OK does nothing until a tap.
            PlayerManager.startConnectToPlayer(checkedPlayer);
        }
    }

    /**
     * Builds one map per listed player, with the IP, an empty MAC and speakerType "1" if the row
     * is checked or "0" if not. For example, two players with only the second checked give types
     * "0" then "1". It returns null when the adapter has no list.
     */
    private List<Map<String, Object>> getPlayerInfoMapList() {

        List<PlayerClass> udpPlayerList = recyclerViewAdapter.getPlayerList();
        List<Map<String, Object>> playerInfoMapList = null;

        if (udpPlayerList == null) {
            playerInfoMapList = null;
        } else {

            playerInfoMapList = new ArrayList<>();
            int udpPlayerCount = udpPlayerList.size();

            for (int i = 0; i < udpPlayerCount; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                //需要提供mac地址，当前mac地址处为空字符串
                map.put("speakerIp", udpPlayerList.get(i).getstrIp());
                map.put("speakerMac", "");
                if (udpPlayerList.get(i).isChecked()) {
                    map.put("speakerType", "1");
                } else {
                    map.put("speakerType", "0");
                }
                playerInfoMapList.add(map);
            }
        }

        return playerInfoMapList;
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");
        recyclerView = (RecyclerView) myView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data until updatePlayer or addPlayer supplies a list.
        recyclerViewAdapter = new AddPlayerRecyclerViewAdapter(getActivity(), null, playerType);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view's tag must hold its Integer position, or the cast fails.
                int position = (int) v.getTag();
                Log.i(TAG, "<recyclerViewAdapter:onClick> position = " + position);
                // 仅设置当前点击的为true
                List<PlayerClass> bdpPlayerList = recyclerViewAdapter.getPlayerList();
                // This keeps a single selection. Tapping row 2 of 4 sets index 2 true and indexes
                // 0, 1 and 3 false. The list is then given back to the adapter so the check marks
                // redraw.
                bdpPlayerList.get(position).setChecked(true);
                for (int j = 0; j < bdpPlayerList.size(); j++) {
                    if (j != position) {
                        bdpPlayerList.get(j).setChecked(false);
                    }
                }
                checkedPlayer = bdpPlayerList.get(position);
                recyclerViewAdapter.setNewData(bdpPlayerList);
            }
        });
        loadingIcon = (View) myView.findViewById(R.id.loading_icon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_and_add_player_fragment_layout;
    }

    /**
     * Returns null, not an empty list, when DataManager has no players. Otherwise it keeps only
     * the UDP entries, so [udp, bdp, udp] gives two players. The result may be empty.
     */
    private List<PlayerClass> getUdpPlayerList() {
        Log.i(TAG, "<getUdpPlayerList> start");
        List<PlayerClass> allPlayerList = DataManager.getPlayerList();
        List<PlayerClass> udpPlayerList = null;
        if (allPlayerList == null || allPlayerList.isEmpty()) {
            Log.w(TAG, "<getUdbPlayerList> player list is null");
            udpPlayerList = null;
        } else {
            udpPlayerList = new ArrayList<>();
            int allPlayerCount = allPlayerList.size();
            for (int i = 0; i < allPlayerCount; i++) {
                if (allPlayerList.get(i).isUdpPlayer()) {
                    udpPlayerList.add(allPlayerList.get(i));
                }
            }
        }
        return udpPlayerList;
    }

    /**
     * Same filter as getUdpPlayerList, keeping BDP entries, with the same null-versus-empty rule.
     */
    private List<PlayerClass> getBdpPlayerList() {
        Log.i(TAG, "<getBdpPlayerList> start");
        List<PlayerClass> allPlayerList = DataManager.getPlayerList();
        List<PlayerClass> bdpPlayerList = null;
        if (allPlayerList == null || allPlayerList.isEmpty()) {
            Log.w(TAG, "<getUdbPlayerList> player list is null");
            bdpPlayerList = null;
        } else {
            bdpPlayerList = new ArrayList<>();
            int allPlayerCount = allPlayerList.size();
            for (int i = 0; i < allPlayerCount; i++) {
                if (allPlayerList.get(i).isBdpPlayer()) {
                    bdpPlayerList.add(allPlayerList.get(i));
                }
            }
        }
        return bdpPlayerList;
    }

    /**
     * InitSmartConnection runs before every startSmartConnection. The wired mode sends single
     * spaces for the SSID and password. The hidden-network mode also passes securityMode.
     */
    @SuppressWarnings("deprecation")
    private void startElian() {
        Log.i(TAG, "<startElian> start " + DlnaIpHelper.getIpForElian());
        if (type == TYPE_AP) {
            ElianNative elian = ElianHelper.getInstance();
            //后缀 (AP) 加上4
            addType = "(AP)&4";
            elian.InitSmartConnection(null, 0, 1);
            elian.startSmartConnection(this.ssid, this.pwd, DlnaIpHelper.getIpForElian() + addType);
        } else if (type == TYPE_WD) {
            ElianNative elian = ElianHelper.getInstance();
            addType = "(WD)&4";
            elian.InitSmartConnection(null, 0, 1);
            elian.startSmartConnection(" ", " ", DlnaIpHelper.getIpForElian() + addType);
        } else if (type == TYPE_AP_HIDDEN) {
            ElianNative elian = ElianHelper.getInstance();
            addType = "(HD)&4";
            elian.InitSmartConnection(null, 0, 1);
            elian.startSmartConnection(this.ssid, this.pwd, this.securityMode, DlnaIpHelper.getIpForElian() + addType);
        }
    }

    /**
     * The task cancels the timer it was scheduled on, so the 60 s period never repeats and the
     * failure message is posted only once. It captures the local timer, so it still cancels its
     * own timer if outOfTimeTimer is cleared or replaced.
     */
    private void startOutOfTimer() {
        Log.i(TAG, "<startOutOfTimer> start");
        final Timer timer = new Timer();
        outOfTimeTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "<outOfTimeTimer:task:run> progress = " + progress);
                timer.cancel();
                handler.sendEmptyMessage(MSG_TYPE_ELIAN_FAILED);
            }
        };
        outOfTimeTimer.schedule(task, 60 * 1000, 60 * 1000);
    }

    /**
     * The global DataManager.isSearchingPlayer flag blocks a second search. Before broadcasting,
     * it closes the existing UdpBroadcast socket and clears the shared player list and index, so
     * old results are dropped. The first broadcast runs at once.
     */
    private void searchPlayers() {
        Log.i(TAG, "<searchPlayers> start");
        if (DataManager.isSearchingPlayer) {
            Log.i(TAG, "<searchPlayers> isSearchingPlayer");
            return;
        }

        DataManager.isSearchingPlayer = true;
        Log.i(TAG, "<searchPlayers> SearchingPlayer start");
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
        // Cancels any earlier broadcast timer before replacing it, so only one repeats.
        if (searchPlayersTimer != null) {
            searchPlayersTimer.cancel();
        }
        searchPlayersTimer = new Timer();
        searchPlayersTimer.schedule(task, 0, 1 * 1000);
    }

    private void stopSearchPlayers() {
        Log.i(TAG, "<stopSearchPlayers> start");
        if (outOfTimeTimer != null) {
            outOfTimeTimer.cancel();
            outOfTimeTimer = null;
        }
        // Only UDP players use the smart connection, so for BDP players only the timeout is
        // cancelled.
        if (playerType == 1) {
            if (elianTimer != null) {
                elianTimer.cancel();
                elianTimer = null;
            }
            ElianNative elian = ElianHelper.getInstance();
            elian.stopSmartConnection();
        }
    }

    /**
     * Runs on the handler's thread after the timeout. It stops the smart connection. If nothing
     * was found, it swaps to the failure screen, skipped when the fragment has no activity.
     * Otherwise it only hides the spinner and keeps the list.
     */
    private void elianFailed() {
        Log.i(TAG, "<elianFailed> start");
        ElianNative elian = ElianHelper.getInstance();
        elian.stopSmartConnection();
        if (elianTimer != null) {
            elianTimer.cancel();
            elianTimer = null;
        }

        if (recyclerViewAdapter.getPlayerList() == null || recyclerViewAdapter.getPlayerList().isEmpty()) {
            if (getBaseActivity() != null) {
                getBaseActivity().showFragmentWithNoAnim(new AddPlayerFailedFragment());
            }
        } else {
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the list from DataManager for this playerType, then turns OK on when at least one
     * player is listed and off otherwise.
     */
    private void updatePlayer() {
        Log.i(TAG, "<updatePlayer> start");
        if (playerType == 1) {
            recyclerViewAdapter.setNewData(getUdpPlayerList());
        } else if (playerType == 0) {
            recyclerViewAdapter.setNewData(getBdpPlayerList());
        }

        if (recyclerViewAdapter.getPlayerList() != null
                && recyclerViewAdapter.getPlayerList().size() > 0) {
            getBaseActivity().getTxtRight().setAlpha(1f);
            getBaseActivity().getTxtRight().setClickable(true);
            getBaseActivity().getTxtRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOkButtonClicked();
                }
            });
        } else {
            getBaseActivity().getTxtRight().setAlpha(0.5f);
            getBaseActivity().getTxtRight().setClickable(false);
            getBaseActivity().getTxtRight().setOnClickListener(null);
        }
    }

    /**
     * A found player hides the back arrow and turns on OK. The player is saved in DataManager and
     * added to the adapter's list, with a new list made if the adapter had none.
     */
    private void addPlayer(PlayerClass player) {
        if (player == null) {
            Log.w(TAG, "<addPlayer> player = null");
            return;
        }

        getBaseActivity().getImgLeft().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setAlpha(1f);
        getBaseActivity().getTxtRight().setClickable(true);
        getBaseActivity().getTxtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkButtonClicked();
            }
        });

        Log.i(TAG, "<addPlayer> " + player.getName() + ", " + player.getstrIp() + ", " + player.getType());
        DataManager.addPlayer(player);
        List<PlayerClass> curPlayerList = recyclerViewAdapter.getPlayerList();
        if (curPlayerList == null) {
            curPlayerList = new ArrayList<>();
        }
        curPlayerList.add(player);
        recyclerViewAdapter.setNewData(curPlayerList);
    }

    /**
     * Only leaves when no player has been found. With players listed, back does nothing and the
     * user must press OK. Before popping, the right text button is restored to opaque and
     * clickable because this screen had dimmed it.
     */
    @Override
    public void onBackClicked() {
        Log.i(TAG, "<onBackClicked> start");
        if (recyclerViewAdapter.getPlayerList() == null || recyclerViewAdapter.getPlayerList().isEmpty()) {
            stopSearchPlayers();
            getBaseActivity().getTxtRight().setAlpha(1f);
            getBaseActivity().getTxtRight().setClickable(true);
            getBaseActivity().popStackItem();
        }
    }
}
