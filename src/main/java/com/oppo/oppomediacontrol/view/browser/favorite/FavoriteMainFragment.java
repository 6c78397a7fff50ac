/*
 * Builds the favorites entry list for the current media type and opens the matching favorites or
 * playlist screen when a row is tapped. onCreateView inflates the layout once and keeps it in
 * myView, so later calls return the same view. onViewCreated then calls showView, which rebuilds
 * the row maps from getItemList and attaches a new adapter and click listener. Each row is a map
 * keyed by "deviceType", "type", "name" and, for the playlist row, "num", which the adapter reads
 * back by position. While attached, the fragment is registered with the BrowserActivity observer
 * helper, and each onUpdate repeats showView so the playlist count is recomputed.
 */
package com.oppo.oppomediacontrol.view.browser.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteBrowserMyFavoritesFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choose the favorite music,visual media type fragment.
 *
 */
public class FavoriteMainFragment extends BaseFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG = "FavoriteMainFragment";

    /**
     * Row data read directly by MyItemAdapter; showView replaces the whole list, and the adapter
     * always reads the current field.
     */
    private List<Map<String, Object>> mItemList;
    public MyItemAdapter mItemAdapter;

    ListView mListView;
    View myView = null;
    Context mContext = null;

	/**
	 * Cleared after the slide-in animation first runs, so the animation plays at most once per
	 * fragment instance.
	 */
	boolean isCreated = true;

    /**
     * Expects BrowserActivity.getInstance() to be non-null at attach time; this registration pairs
     * with the unregister in onDetach, and between the two onUpdate can be triggered.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    public void onDetach() {
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showView, which needs it to build the adapter's inflater.
        mContext = getActivity();

    }
    

    
    
    @Override
    public void initToolBar() {
        Log.d(TAG, "initToolBar");
        setToolbarTitle(R.string.favorite_browser_item);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getImgAdd().setVisibility(View.GONE);
        getBaseActivity().getImgSearch().setVisibility(View.GONE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getSearchButton().setVisibility(View.GONE);
    }
    
    
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container == null) {
            // No container to attach to, so no view hierarchy is created.
            return null;
        }
        // Reusing the cached view keeps the same hierarchy across calls; mListView is only
        // assigned here, so showView needs this block to have run with a non-null container.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_list_layout, container, false);
            View rightLayout = myView.findViewById(R.id.content_layout);
            View leftLayout = myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated == true) {
            	FragmentSlideHelper.fragmentSlideInAnim(getActivity(), leftLayout, rightLayout);
            	isCreated = false;
            }
            mListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        }
        return myView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        showView();
    }

    private void showView() {
        // Called on every view creation and update, so a new adapter is attached each time instead
        // of notifying the old one.
        mItemList = getItemList();
        mItemAdapter = new MyItemAdapter(mContext);
        mListView.setAdapter(mItemAdapter);
        mListView.setOnItemClickListener(new onListItemClick());
    }

    /**
     * Row kinds stored under "deviceType": only ITEM_NUMBERS rows carry a "num" entry and show a
     * count.
     */
    private final int ITEM_NORMAL = 0x0;
    private final int ITEM_NUMBERS = 0x1;

    /**
     * Media type 0 yields two rows (favorite music, then playlists with a count), 2 and 1 each
     * yield one favorites row, and any other value yields an empty list. Every call also marks
     * loading as done and hides the loading bar.
     */
    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        // This initial map is replaced in every branch before use.
        Map<String, Object> map = new HashMap<String, Object>();

        // Media types: 0 music, 2 movie, 1 photo
        if (MediaTypeManager.getCurrentMediaType() == 0) {
            map = new HashMap<String, Object>();
            map.put("deviceType", ITEM_NORMAL);
            map.put("type", R.drawable.device_favorite);
            map.put("name", R.string.favorite_browser_my_favorite_music);
            items.add(map);

            map = new HashMap<String, Object>();
            map.put("deviceType", ITEM_NUMBERS);
            map.put("type", R.drawable.favorite_playlist);
            map.put("name", R.string.favorite_browser_playlist);
            // The count is taken when the list is built; for example, 3 stored playlists make the
            // row show "3" until the next showView.
            map.put("num", FavoritePlaylistData.getInstance().getFavoritePlaylists().size());
            items.add(map);
        } else if (MediaTypeManager.getCurrentMediaType() == 2) {
            map = new HashMap<String, Object>();
            map.put("deviceType", ITEM_NORMAL);
            map.put("type", R.drawable.device_favorite);
            map.put("name", R.string.favorite_browser_my_favorite_movie);
            items.add(map);
        } else if (MediaTypeManager.getCurrentMediaType() == 1) {
            map = new HashMap<String, Object>();
            map.put("deviceType", ITEM_NORMAL);
            map.put("type", R.drawable.device_favorite);
            map.put("name", R.string.favorite_browser_my_favorite_photo);
            items.add(map);
        }

        setLoadingDone(true);
        hideLoadingBar();
        return items;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        ImageView type;
        TextView name;
        TextView num;
        ImageView more;
    }

    /**
     * getItem returns null and getItemId returns 0, so click handling relies on the position
     * alone.
     */
    private class MyItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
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
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                // Inflated without a parent; the holder is stored as the tag so that the else
                // branch can fetch it when this view is recycled.
                convertView = mInflater.inflate(R.layout.list_folder_item, null);
                holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                holder.num = (TextView) convertView.findViewById(R.id.ItemDeviceName);
                holder.more = (ImageView) convertView.findViewById(R.id.ItemEnter);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Resource ids are stored as boxed Integers; toString followed by parseInt turns them
            // back into int ids.
            holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));
            holder.name.setText(getResources().getText(Integer.parseInt(mItemList.get(position).get("name").toString())));

            // Only ITEM_NUMBERS rows are asked for "num"; a normal row has no such key, and
            // calling toString on the missing value would throw.
            if ((Integer) mItemList.get(position).get("deviceType") == ITEM_NUMBERS) {
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(mItemList.get(position).get("num").toString());
            } else {
                // Set explicitly because a recycled view may come from a counted row and still
                // have its count visible.
                holder.num.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Maps by position only: row 0 is the favorites row for every media type, and positions 1 and
     * 2 open the playlist screen, which in music mode is row 1.
     */
    public class onListItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "index " + position + " onItemClick ");
            switch (position) {
            case 0:
                getBaseActivity().showFragment(new FavoriteBrowserMyFavoritesFragment());
                break;
            case 1:
            case 2:
                getBaseActivity().showFragment(new FavoriteMusicPlaylistFragment());
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onUpdate() {
        showView();
    }

	@Override
	public void onThemeUpdate() {
		super.onThemeUpdate();
		ColorUiUtil.changeTheme(myView, getActivity().getTheme());
	}
}
