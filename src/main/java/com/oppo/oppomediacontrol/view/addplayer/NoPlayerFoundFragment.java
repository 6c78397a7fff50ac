package com.oppo.oppomediacontrol.view.addplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.PlayerClass;

import java.lang.ref.WeakReference;

/**
 * Shown when no player was found; keeps searching and offers to add a player.
 */
public class NoPlayerFoundFragment extends AddPlayerBaseFragment {

    /**
     * Tag of the this fragment
     */
    private static final String TAG = "NoPlayerFoundFragment";

    /**
     * Only instance of this fragment,just need show one fragment once in a time!
     */
    private static NoPlayerFoundFragment instance = null;

    /**
     * add player button
     */
    private Button addPlayerButton = null;

    private Button ipConnectButton = null;

    private Handler handler = null;

    /**
     * Message: stop searching and connect to the first found player.
     */
    public static final int MSG_TYPE_SHOW_PLAYLIST = 0;

    /**
     * search players again~~~~
     */
    public static final int MSG_TYPE_RESTART_SEARCH_PLAYER = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        // A new handler is made each time the view is created. It holds the fragment only weakly,
        // so messages still queued after destroy are dropped instead of keeping the fragment
        // alive.
        handler = new MyHandler(this);
        // Search starts as soon as the view is built. MSG_TYPE_RESTART_SEARCH_PLAYER starts it
        // again later through the handler.
        PlayerManager.searchPlayers();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");
        // Set in onCreate and cleared in onDestroy, so getInstance() returns null outside that
        // span.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        getBaseActivity().setToolbarVisibility(View.GONE);
    }

    /**
     * Get the only one instance of this fragment.
     * @return NoPlayerFoundFragment instance
     */
    public static NoPlayerFoundFragment getInstance() {
        // Returns null when no fragment is alive or after freeInstance(); callers must check.
        return instance;
    }

    /**
     * Free the instance of this fragment.
     **/
    public static void freeInstance() {
        Log.i(TAG, "<freeInstance> start");
        instance = null;
    }

    /**
     * Get the message handler of this fragment.
     * @return Handler of this fragment
     */
    public Handler getHandler() {
        // Null until onCreateView has run, so messages cannot be posted before the view exists.
        return handler;
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");
        ipConnectButton = (Button)myView.findViewById(R.id.ip_connect_button);
        ipConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ipConnectButton:onClick> start");
                // Unlike the add button, this leaves the player search running.
                getBaseActivity().showFragmentWithNoAnim(new IPConnectFragment());
            }
        });
        addPlayerButton = (Button)myView.findViewById(R.id.addspeaker_add);
        addPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<addPlayerButton:onClick> start");
                // Search is stopped before the manual add screen opens, so it does not keep
                // running behind that screen.
                PlayerManager.stopSearchPlayers();
                getBaseActivity().showFragmentWithNoAnim(new AddPlayerUdp20xFragment());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_player_found_fragment_layout;
    }

    /**
     * Handles the messages sent to this fragment.
     */
    private static class MyHandler extends Handler {

        /**
         * Tag of the this handler
         */
        private static final String TAG = "NoPlayerFoundFragment:MyHandler";

        /**
         * Weak reference to the fragment, so the handler does not keep it alive.
         */
        private WeakReference<NoPlayerFoundFragment> weakReference = null;

        /**
         * Constructor with Fragment object.
         * @param fragment NoPlayerFoundFragment
         */
        public MyHandler(NoPlayerFoundFragment fragment) {
            weakReference = new WeakReference<NoPlayerFoundFragment>(fragment);
        }

        /**
         * Handle message.
         * @param msg Message to deal with
         */
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<handleMessage>" + msg.what);
            NoPlayerFoundFragment fragment = weakReference.get();
            // The fragment was already collected: the message is ignored.
            if (null == fragment) {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            switch (msg.what) {
            case NoPlayerFoundFragment.MSG_TYPE_SHOW_PLAYLIST:
                // Search stops whether or not a player was found.
                PlayerManager.stopSearchPlayers();
                if (DataManager.getPlayerList() == null || DataManager.getPlayerList().isEmpty()) {
                    Log.w(TAG, "<handleMessage> DataManager.getPlayerList().isEmpty()");
                } else {
                    // Always connects to the first entry in the list. Entries are cast to
                    // PlayerClass.
                    PlayerManager.startConnectToPlayer(DataManager.getPlayerList().get(0));
                }
                break;
            case NoPlayerFoundFragment.MSG_TYPE_RESTART_SEARCH_PLAYER:
                PlayerManager.searchPlayers();
                break;
            default:
                break;
            }
        }
    }
}
