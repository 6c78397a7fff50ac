/*
 * Adapter that shows a caller-supplied list of PlayerClass objects as rows with name and IP. For
 * TYPE_BDP10X, each row also has a check box that mirrors the player's checked flag. The caller
 * sets the list through setPlayerList and toggles players through setPlayerChecked; both change
 * the state and then call notifyDataSetChanged, so the list view rebinds. The type given to the
 * constructor decides, for the adapter's whole life, whether rows show a check box.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.PlayerClass;

import java.util.List;

/**
 * Define the custom adapter for player list view.
 */
public class PlayerListViewAdapter extends BaseAdapter {

    /**
     * Log Tag.
     */
    private static final String TAG = "PlayerListViewAdapter";

    /**
     * bdp10x multi-room type.
     */
    public static final int TYPE_BDP10X = 0;

    /**
     * udp20x multi-room type.
     */
    public static final int TYPE_UDP20X = 1;

    /**
     * Layout inflater.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * Player List.
     */
    private List<PlayerClass> playerList = null;

    /**
     * Type of list view.
     */
    private int type = 1;

    /**
     * @param context Context.
     * @param type Type of list view.
     */
    public PlayerListViewAdapter(Context context, int type) {
        super();
        layoutInflater = LayoutInflater.from(context);
        // The type is fixed here. A value other than the two constants leaves the check box as the
        // layout defines it and skips check-state binding.
        this.type = type;
    }

    /**
     * Set the players to show.
     */
    public void setPlayerList(List<PlayerClass> mPlayerList) {
        // The caller's list object itself is kept, so later changes the caller makes to it appear
        // on the next notify.
        playerList = mPlayerList;
        notifyDataSetChanged();
    }

    /**
     * Get the players shown.
     */
    public List<PlayerClass> getPlayerList() {
        return playerList;
    }

    /**
     * Set the target player's checked state.
     */
    public void setPlayerChecked(PlayerClass player, boolean checked) {
        // The flag is changed on the player object itself, so any list holding that object sees
        // the new state.
        player.setChecked(checked);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for rows before a list is set.
        return (playerList == null) ? 0 : playerList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item and id 0; callers read players through getPlayerList by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = layoutInflater.inflate(R.layout.add_player_list_item_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.ip = (TextView) convertView.findViewById(R.id.subtitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            // Check box visibility is set only at inflation; since type never changes, recycled
            // rows keep the right visibility.
            if (type == TYPE_BDP10X) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (type == TYPE_UDP20X) {
                holder.checkBox.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.name.setText(playerList.get(i).getName());
        holder.ip.setText(playerList.get(i).getstrIp());
        if (type == TYPE_BDP10X) {
            // Both the checked state and the drawable are set on every bind, because a recycled
            // row would otherwise show the previous player's check state.
            if (playerList.get(i).isChecked()) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setButtonDrawable(R.drawable.add_player_check);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setButtonDrawable(R.drawable.add_player_uncheck);
            }
        }
        return convertView;
    }

    /**
     * Item view holder.
     */
    public class ItemViewHolder {
        /**
         * player item icon.
         */
        public ImageView icon;

        /**
         * player name.
         */
        public TextView name;

        /**
         * player ip.
         */
        public TextView ip;

        /**
         * check box.
         */
        public CheckBox checkBox;
    }
}
