/*
 * Displays the main More page as a list: a Player entry, a Night mode switch row when
 * ApplicationManager.isSupportNightMode is set, and an About entry. getItemList builds one map per
 * row with an icon, a string resource and a row kind. MyItemAdapter draws from that list, and
 * onListItemClick opens the matching fragment by row position. The night mode row carries a switch
 * whose listener changes the HomeActivity theme and DataManager.isNightMode instead of opening a
 * page.
 */
package com.oppo.oppomediacontrol.view.more;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.SwitchButton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多的主页面
 */
public class MoreMainFragment extends BaseFragment {

	private static final String TAG = "MoreMainFragment";
	
	Context mContext = null;
	
	// The view
	View myView = null;
	
	ListView mListView;
	/**
	 * Each map holds "type" (drawable id), "name" (string id) and "deviceType" (ITEM_NORMAL or
	 * ITEM_SWITCH).
	 */
	private List<Map<String, Object>> mItemList; // 动作选项列表
	public MyItemAdapter mItemAdapter;
	
	public MoreMainFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
	}

	// 初始化toolbar
	@Override
	public void initToolBar() {
		Log.d(TAG, "initToolBar");

		setToolbarTitle(R.string.title_more);

		// title中的折叠
		getBaseActivity().getImgLeft().setVisibility(View.GONE);
		getBaseActivity().getImgAdd().setVisibility(View.GONE);
		getBaseActivity().getImgSearch().setVisibility(View.GONE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
	}
	
	// 创建view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		Log.i(TAG, "onCreateView");

		if(null == container) {
			return null;
		}

		// Inflated once and reused, so mListView keeps pointing to the same list when the view is
		// re-created.
		if(null == myView) {
			myView = inflater.inflate(R.layout.fragment_list_layout, container, false);
			mListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		}

		return myView;
	}

	// view创建完成
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		showView();
	}
	
	private void showView() {
		// The list and a new adapter are rebuilt each time the view is shown, so a change to
		// isSupportNightMode is picked up then.
		mItemList = getItemList();
		mItemAdapter = new MyItemAdapter(mContext);
		mListView.setAdapter(mItemAdapter);
		mListView.setOnItemClickListener(new onListItemClick());
	}

	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceType", 0);
		map.put("type", R.drawable.more_player);
		map.put("name", R.string.more_player);
		list.add(map);

		// Inserting this row moves About from position 1 to position 2, which onListItemClick
		// accounts for.
		if (ApplicationManager.isSupportNightMode) {
			map = new HashMap<String, Object>();
			map.put("deviceType", 1);
			map.put("type", R.drawable.more_nightmode);
			map.put("name", R.string.more_nightmode);
			list.add(map);
		}

		map = new HashMap<String, Object>();
		map.put("deviceType", 0);
		map.put("type", R.drawable.more_about);
		map.put("name", R.string.more_about);
		list.add(map);
		return list;
	}
	
	/**
	 * Values of "deviceType"; ITEM_NORMAL also serves as the case label for position 0 in
	 * onListItemClick.
	 */
	private final int ITEM_NORMAL = 0;
	private final int ITEM_SWITCH = 1;
	
	public class onListItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Log.i(TAG, "index " + position + " onItemClick ");
			// Positions follow getItemList, and 0 is always Player. With night mode, 1 is the
			// switch row and does nothing on click while 2 is About; without it, 1 is About and
			// there is no position 2.
			switch (position) {
			case ITEM_NORMAL: // 点击监听事件
			{
				getBaseActivity().showFragment(new MorePlayerFragment());
				break;
			}
			case 1: {
				if (!ApplicationManager.isSupportNightMode) {
					getBaseActivity().showFragment(new MoreAboutFragment());
				}
				break;
			}
			case 2: {
				getBaseActivity().showFragment(new MoreAboutFragment());
				break;
			}
			default:
				break;
			}
		}
	}
	
	public class SwitchOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked switches to theme 3; unchecked restores the theme of the current media type.
			if (isChecked) {
				HomeActivity.getInstance().chageTheme(3);
				DataManager.isNightMode = true;
			} else {
				HomeActivity.getInstance().chageTheme(MediaTypeManager.getCurrentMediaType());
				DataManager.isNightMode = false;
			}
		}
	}
	
	private class MyItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The row count comes from mItemList, which showView sets before attaching the
			// adapter.
			return mItemList.size();
		}

		/**
		 * getItem and getItemId return null and 0; getView and onListItemClick index rows by
		 * position instead.
		 */
		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public boolean areAllItemsEnabled() {

			return super.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {

			return super.isEnabled(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// Holder pattern: a new row finds its child views once and stores them in its tag, and
			// a recycled row reads them back.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.list_folder_item, null);
				holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				holder.more = (ImageView) convertView.findViewById(R.id.ItemEnter);
				holder.switchBtn = (SwitchButton) convertView.findViewById(R.id.ItemSwitch);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Resource ids are stored as Integer objects and read back through toString and
			// parseInt.
			holder.type.setImageResource(Integer.parseInt(mItemList.get(position)
					.get("type").toString()));
			holder.name
					.setText(getResources().getText(
							Integer.parseInt(mItemList.get(position).get("name")
									.toString())));

			int deviceType = (int) mItemList.get(position).get("deviceType");

			// A switch row hides the enter arrow and shows the switch; every other row does the
			// reverse.
			if (deviceType == ITEM_SWITCH) {
				holder.more.setVisibility(View.GONE);
				holder.switchBtn.setVisibility(View.VISIBLE);

				// The switch mirrors DataManager.isNightMode each time the row is drawn.
				if (DataManager.isNightMode) {
					holder.switchBtn.setChecked(true);
				} else {
					holder.switchBtn.setChecked(false);
				}
				holder.switchBtn
						.setOnCheckedChangeListener(new SwitchOnCheckedChangeListener());

			} else {
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setImageResource(R.drawable.list_enter);
				holder.switchBtn.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	private class ItemViewHolder {
		ImageView type;
		TextView name;
		ImageView more;
		SwitchButton switchBtn;
	}
}
