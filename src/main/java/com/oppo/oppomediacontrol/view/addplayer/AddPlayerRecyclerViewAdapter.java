/*
 * Lists discovered players for the add-player pages, binding each PlayerClass's name and IP into a
 * row. In BDP-10x mode each row also shows a checkbox that reflects isChecked. One external click
 * listener is shared by all rows, and it finds the clicked item through the row's tag.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.PlayerClass;

import java.util.List;

public class AddPlayerRecyclerViewAdapter extends BaseQuickAdapter<PlayerClass, AddPlayerRecyclerViewAdapter.ItemViewHolder>{

    public static final int TYPE_BDP10X = 0;
    public static final int TYPE_UDP20X = 1;
	/**
	 * Chooses the row style. Only TYPE_BDP10X shows checkboxes.
	 */
	private int type = TYPE_UDP20X;
    private List<PlayerClass> playerList = null;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public AddPlayerRecyclerViewAdapter(Context context, List<PlayerClass> list, int type){
        super(R.layout.add_player_list_item_layout, list);
        mContext = context;
		playerList = list;
		this.type = type;
    }

    /**
     * Keeps playerList pointing at the same list the base adapter displays, so getPlayerList and
     * the click tags stay in step.
     */
    @Override
    public void setNewData(List<PlayerClass> players){
        playerList = players;
        super.setNewData(players);
    }

    public List<PlayerClass> getPlayerList() {
        return playerList;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void convert(ItemViewHolder helper, PlayerClass item) {
		// The checkbox is reset on every bind because rows are recycled and may carry the last
		// item's state.
		if (type == TYPE_BDP10X) {
			helper.checkBox.setVisibility(View.VISIBLE);
		} else if (type == TYPE_UDP20X) {
			helper.checkBox.setVisibility(View.GONE);
		}
        helper.name.setText(item.getName());
        helper.ip.setText(item.getstrIp());

		if (type == TYPE_BDP10X) {
            if (item.isChecked()) {
                helper.checkBox.setChecked(true);
                // The button drawable is swapped along with the checked state, so the visible
                // image follows isChecked.
                helper.checkBox.setButtonDrawable(R.drawable.add_player_check);
            } else {
                helper.checkBox.setChecked(false);
                helper.checkBox.setButtonDrawable(R.drawable.add_player_uncheck);
            }
		}

        if (mOnClickListener != null) {
            // The tag is the data index, not the adapter position. With one header, the row at
            // layout position 3 gets tag 2, which indexes getPlayerList().
            helper.getConvertView().setTag(helper.getLayoutPosition()-getHeaderLayoutCount());
            helper.getConvertView().setOnClickListener(mOnClickListener);
        }

    }

	public class ItemViewHolder extends BaseViewHolder {
		public TextView name;
		public TextView ip;
		public CheckBox checkBox;
        public ImageView icon;

		public ItemViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.title);
			ip = (TextView) view.findViewById(R.id.subtitle);
			checkBox = (CheckBox) view.findViewById(R.id.check_box);
            icon = (ImageView) view.findViewById(R.id.item_icon);
		}
	}
}
