/*
 * Lists the players in DataManager.mPlayerList, marks the one that is connected or connecting, and
 * lets the user tap a row to connect, tap search to rescan for five seconds, or tap add to open
 * the IP connect screen. onCreateView inflates the layout once and sets the static instance and a
 * new MyHandler. onViewCreated then builds the adapter through showView. Other code reaches the
 * fragment through getInstance and getHandler and can send MSG_TYPE_UPDATE_PLAYERLIST to redraw
 * the list. The static mItemAdapter is shared by the fragment, MyHandler and refreshListView, and
 * onDestroy clears it.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.view.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * This class shows the found players in a list view.
 */
public class PlayerListFragment extends BaseFragment {

    /**
     * Tag of the this fragment
     */
    private static final String TAG = "PlayerListFragment";

    /**
     * Only instance of this fragment,just need show one fragment once in a time!
     */
    private static PlayerListFragment instance = null;

    /**
     * Context of this fragment
     */
    private Context mContext = null;

    /**
     * MyView of the this fragment
     */
    private View myView = null;

    /**
     * Determine if this fragment is created
     */
    private boolean isCreated = true;

    /**
     * Message: refresh the player list.
     */
    public static final int MSG_TYPE_UPDATE_PLAYERLIST = 0;

    /**
     * Message handler of this fragment.
     */
    private Handler handler = null;

    /**
     * Custom adapter for the player list view
     */
    public static MyItemAdapter mItemAdapter;

    /**
     * View handled
     */
    private ListView mListView;

    /**
     * Pending task that stops the player search.
     */
    private Runnable mStopSearchRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept here so that showView can later build the adapter and its inflater
        // from it.
        mContext = getActivity();
    }

    /**
     * Initial the customed toolbar.
     */
    @Override
    public void initToolBar() {
        Log.d(TAG, "initToolBar");
        setToolbarTitle(R.string.title_player);

        // Hides the spinner, left text, both right buttons and the progress bar that other screens
        // may have left shown.
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        // Only the left image and the add and search icons stay visible on this screen.
        ImageView img_left = getBaseActivity().getImgLeft();
        ImageView add = getBaseActivity().getImgAdd();
        ImageView search = getBaseActivity().getImgSearch();
        img_left.setVisibility(View.VISIBLE);

        add.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "search onClick!");
                // Each tap cancels the pending stop and posts a new 5000 ms stop.
                getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
                // The progress bar shown above stays visible until the posted runnable hides it.
                PlayerManager.searchPlayers();
                // Without removing the earlier runnable, an older tap's stop would end a search
                // that a later tap started. For example, taps at 0 s and 3 s stop the search at 8
                // s, not at 5 s.
                if (mStopSearchRunnable != null) {
                    handler.removeCallbacks(mStopSearchRunnable);
                }
                // Stop searching after five seconds.
                mStopSearchRunnable = new Runnable() {
                    @Override
                    public void run() {

                        Log.i(TAG, "<handler:run> start");

                        // Stops the search and hides the progress bar that the tap showed.
                        PlayerManager.stopSearchPlayers();
                        getBaseActivity().getProgressBar().setVisibility(View.GONE);

                    }
                };
                handler.postDelayed(mStopSearchRunnable, 5000);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "add OnClick! " + getActivity().getClass());
                // Unlike the search icon, this leaves the search state as it is and just opens the
                // IP connect screen.
                getBaseActivity().showFragment(new IPConnectFragment());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view returned by the superclass is ignored; this fragment returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container there is nowhere to attach the view, so this returns early and does
        // not set instance or handler.
        if (container == null) {
            return null;
        }
        // myView survives view recreation, so the layout is inflated and the list view looked up
        // only on the first call; later calls return the same view.
        if (myView == null) {
            myView = inflater.inflate(R.layout.player_list_fragment_layout, container, false);
            mListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        }
        instance = this;
        // Each call sets the static instance and makes a new handler that holds this fragment only
        // weakly.
        handler = new MyHandler(this);

        return myView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // showView needs mListView, which onCreateView has set by the time this runs.
        showView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // After this, getInstance returns null and MyHandler finds no adapter, so nothing redraws
        // the list of a destroyed fragment.
        instance = null;
        mItemAdapter = null;
        super.onDestroy();
    }

    /**
     * Get the only one instance of this fragment.
     * @return PlayerListFragment instance
     */
    public static PlayerListFragment getInstance() {
        return instance;
    }

    /**
     * Get the message handler of this fragment.
     * @return Handler of this fragment
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Show the player list.
     */
    private void showView() {
        // Each call replaces the static mItemAdapter that MyHandler and refreshListView notify.
        mItemAdapter = new MyItemAdapter(mContext);
        mListView.setAdapter(mItemAdapter);
        mListView.setOnItemClickListener(new onListItemClick());

    }

    public void refreshListView() {
        // Visibility is read from the static instance, not from this object. When there is no
        // adapter or the fragment is hidden, nothing is redrawn.
        if ((mItemAdapter != null) && (instance.isVisible())) {
            Log.i(TAG, "refreshListView");
            mItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the messages sent to this fragment.
     */
    private static class MyHandler extends Handler {

        /**
         * Tag of the this handler
         */
        private static final String TAG = "MorePlayerFragment:MyHandler";

        /**
         * Weak reference to the fragment, so the handler does not keep it alive.
         */
        private WeakReference<PlayerListFragment> weakReference = null;

        /**
         * Constructor with Fragment object.
         * @param fragment PlayerListFragment
         */
        public MyHandler(PlayerListFragment fragment) {
            weakReference = new WeakReference<PlayerListFragment>(fragment);
        }

        /**
         * Handle message.
         * @param msg Message to deal with
         */
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are logged and dropped.
            Log.i(TAG, "<handleMessage>" + msg.what);
            PlayerListFragment fragment = weakReference.get();
            if (null == fragment) {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            switch (msg.what) {
            // Notifying the adapter makes the list reread DataManager.mPlayerList and
            // PlayerManager state on its next layout.
            case PlayerListFragment.MSG_TYPE_UPDATE_PLAYERLIST:
                if (mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
    }

    private class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is read live from DataManager.mPlayerList, so the adapter keeps no copy;
            // changes show after notifyDataSetChanged.
            return DataManager.mPlayerList.size();
        }

        @Override
        public Object getItem(int position) {

            // getItem and getItemId are not used for data; getView and the click listener index
            // DataManager.mPlayerList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return super.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // New rows are inflated and their child views looked up once; recycled rows get their
            // holder back from the view tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_player, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.player_icon);
                holder.name = (TextView) convertView.findViewById(R.id.player_name);
                holder.type = (TextView) convertView.findViewById(R.id.player_type);
                holder.ip = (TextView) convertView.findViewById(R.id.player_ip);
                holder.indi = (ImageView) convertView.findViewById(R.id.player_indicator);
                holder.power = (ImageButton) convertView.findViewById(R.id.player_power);
                holder.loading = (ProgressBar) convertView.findViewById(R.id.player_loading);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            String type = DataManager.mPlayerList.get(position).getType();
            String mname = DataManager.mPlayerList.get(position).getName();
            String mip = DataManager.mPlayerList.get(position).getstrIp();
            holder.name.setText(mname);
            holder.type.setText(type);
            holder.ip.setText(mip);
            // The icon is chosen by exact model string, and each model shares its icon with its
            // "D" variant. For example, "UDP-205D" gets player_type205, while any type not listed
            // falls back to player_type103.
            if ((type.compareTo("BDP-105") == 0) || (type.compareTo("BDP-105D") == 0)) {
                holder.icon.setBackgroundResource(R.drawable.player_type105);
            } else {
                if ((type.compareTo("BDP-103") == 0) || (type.compareTo("BDP-103D") == 0)) {
                    holder.icon.setBackgroundResource(R.drawable.player_type103);
                } else {
                    if ((type.compareTo("UDP-205") == 0) || (type.compareTo("UDP-205D") == 0)) {
                        holder.icon.setBackgroundResource(R.drawable.player_type205);
                    } else {
                        if ((type.compareTo("UDP-203") == 0) || (type.compareTo("UDP-203D") == 0)) {
                            holder.icon.setBackgroundResource(R.drawable.player_type203);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.player_type103);
                        }
                    }

                }
            }

            // A row matching the connected player's IP shows the indicator and power button. A row
            // matching the connecting player while PlayerManager.isConnectting is set shows only
            // the spinner. Every other row hides all three. Each branch sets all three views
            // because a recycled row would otherwise keep the previous row's state.
            if (mip.equals(PlayerManager.getmConnecttedPlayer().getstrIp())) {
                holder.loading.setVisibility(View.GONE);
                holder.indi.setVisibility(View.VISIBLE);
                holder.power.setVisibility(View.VISIBLE);
            } else {
                if (mip.equals(PlayerManager.getmConnectingPlayer().getstrIp())
                        && PlayerManager.isConnectting) {

                    holder.loading.setVisibility(View.VISIBLE);
                    holder.indi.setVisibility(View.INVISIBLE);
                    holder.power.setVisibility(View.GONE);
                } else {
                    holder.indi.setVisibility(View.INVISIBLE);
                    holder.power.setVisibility(View.GONE);
                    holder.loading.setVisibility(View.GONE);
                }
            }
            // A fresh listener is attached on every bind. It calls DialogClass.creatDialog with
            // the activity context and 3.
            holder.power.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "button POWER_OFF is click");
                    DialogClass.creatDialog(mContext, 3);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the child views of one row; it is stored as the row view's tag.
     */
    private class ItemViewHolder {
        /**
         * Item icon
         */
        public ImageView icon;

        /**
         * Player name
         */
        public TextView name;

        /**
         * Player type
         */
        public TextView type;

        /**
         * Player ip
         */
        public TextView ip;

        /**
         * Player connect state
         */
        public ImageView indi;

        /**
         * Visible only on the connected player's row.
         */
        public ImageButton power;

        /**
         * Visible only on the row being connected while a connection is in progress.
         */
        public ProgressBar loading;

    }

    /**
     * On list item click listener.
     */
    public class onListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
            Log.i("Playerlist_click", "index " + index + " size " + DataManager.mPlayerList.size());
            // A position at or beyond the current list size is ignored, so get(index) is never
            // called out of range.
            if (index >= DataManager.mPlayerList.size()) {
                return;
            }
            // Tapping the already connected player does nothing. Any other row starts a connection
            // by its index. refreshListView then redraws the rows with PlayerManager's state at
            // that moment.
            if (!DataManager.mPlayerList.get(index).getstrIp()
                    .equals(PlayerManager.getmConnecttedPlayer().getstrIp())) {
                PlayerManager.startConnectToPlayer(index);
            }

            refreshListView();

        }

    }
}
