/*
 * Builds a list of browsable sources for one media kind (music, movie or photo) and shows it in a
 * ListView inflated from a layout. The constructor inflates the layout first, then builds the row
 * list, then attaches an inner adapter that reads that same list field. Each row is a map with the
 * keys "deviceType", "type" (icon resource), "name" and "select". Callers can rebuild the rows
 * with updateData, attach a click listener with setOnListItemClickListener, and read the same row
 * maps through getmItemList.
 */
package com.oppo.oppomediacontrol.view.browser;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.model.McDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserView extends FrameLayout {
    /**
     * View kinds passed to the constructor; the kind decides which label the local-phone row gets
     * in getItemList.
     */
    public final static int VIEW_MUSIC = 0;
    public final static int VIEW_MOVIE = 1;
    public final static int VIEW_PHOTO = 2;

    /**
     * Values stored under "deviceType" in each row map; getView treats DIVIDER (0) as a divider
     * row and any other value as a normal entry.
     */
    public final static int DEVICE_TIDAL = 1;
    public final static int DEVICE_LOCAL = 2;
    public final static int DEVICE_SHARE = 3;
	public final static int DEVICE_USB = 4;
	public final static int DEVICE_FAVORITE = 5;
    public final static int DEVICE_DISC = 6;
    public final static int DIVIDER = 0;


    private static final String TAG = "BrowserView";
    private Context mContext = null;
    private int viewType = VIEW_MUSIC;
    /**
     * Row list shared with the adapter, which reads this field directly. updateData replaces the
     * reference instead of editing the list in place.
     */
    private List<Map<String, Object>> mItemList = null;
    public MyItemAdapter mItemAdapter = null;
    ListView mListView = null;



    public BrowserView(Context context, int type) {
        super(context);
        mContext = context;
        viewType = type;
        initView();
        initData();
    }

    /**
     * Returns null instead of a view when context is null, so callers must check the result before
     * using it.
     */
    public static BrowserView getInstance(Context context, int type) {
        Log.i(TAG, "<getInstance>");
        if (context == null) {
            Log.i(TAG, "<getInstance> context == null, viewType = "+ type);
            return null;
        }
        return new BrowserView(context,type);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getViewType(){
        return viewType;
    }
    
    public List<Map<String, Object>> getmItemList(){
		return mItemList;
    }

    /**
     * Rebuilds every row from scratch, including the disc check, so a disc that appeared or
     * vanished shows up here. Because the adapter reads mItemList itself, swapping the reference
     * and notifying is enough.
     */
    public void updateData() {
        Log.i(TAG, "<updateData> start");
        mItemList = getItemList();
        mItemAdapter.notifyDataSetChanged();
    }

    private void initView() {
        Log.i(TAG, "<initView>");
        // attachToRoot true adds the inflated layout as a child of this FrameLayout, which is why
        // the findViewById calls on this view find its children.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_list_layout, this, true);
        findViewById(R.id.content_layout);
        mListView = (ListView) findViewById(R.id.fragment_list_content);
    }

    private void initData() {
        // Must run before the adapter is set, because getCount dereferences mItemList.
        mItemList = getItemList();
        mItemAdapter = new MyItemAdapter(mContext);
        mListView.setAdapter(mItemAdapter);
    }

    /**
     * Row order: a disc row first, only when DiscManager returns a disc; then one local-phone row
     * whose label depends on viewType, with no row for an unknown type; then network, USB and
     * favorite rows. Example: VIEW_MOVIE with a disc gives 5 rows (disc, local movie, network,
     * USB, favorite); viewType 7 with no disc gives 3.
     */
    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
        // This first map is never filled; each branch below assigns a fresh map before use.
        Map<String, Object> mItemMap = new HashMap<String, Object>();
        McDevice disc = DiscManager.getDisc();
        if(disc != null){
            Log.i(TAG, "<getItemList> disc != null");
            Map<String, Object> mDiscMap = new HashMap<String, Object>();
            mDiscMap.put("deviceType", DEVICE_DISC);
            mDiscMap.put("type", R.drawable.device_disc);
            // The disc row is labelled with the device's own name rather than a string resource.
            mDiscMap.put("name", disc.getName());
            mDiscMap.put("select",R.drawable.list_enter);
            mDataList.add(mDiscMap);
        } else {
            Log.i(TAG, "<getItemList> disc = null");
        }
        switch (viewType) {
            case VIEW_MUSIC:
                mItemMap = new HashMap<String, Object>();
                mItemMap.put("deviceType", DEVICE_LOCAL);
                mItemMap.put("type", R.drawable.device_mobile);
                mItemMap.put("name", BrowserView.this.getResources().getString(R.string.local_browser_music_item));
                mItemMap.put("select",R.drawable.list_enter);
                mDataList.add(mItemMap);
                break;
            case VIEW_MOVIE:
                mItemMap = new HashMap<String, Object>();
                mItemMap.put("deviceType", DEVICE_LOCAL);
                mItemMap.put("type", R.drawable.device_mobile);
                mItemMap.put("name", BrowserView.this.getResources().getString(R.string.local_browser_movie_item));
                mItemMap.put("select",R.drawable.list_enter);
                mDataList.add(mItemMap);
                break;
            case VIEW_PHOTO:
                mItemMap = new HashMap<String, Object>();
                mItemMap.put("deviceType", DEVICE_LOCAL);
                mItemMap.put("type", R.drawable.device_mobile);
                mItemMap.put("name", BrowserView.this.getResources().getString(R.string.local_browser_photo_item));
                mItemMap.put("select",R.drawable.list_enter);
                mDataList.add(mItemMap);
                break;
            default:
                break;
        }

        mItemMap = new HashMap<String, Object>();
        mItemMap.put("deviceType", DEVICE_SHARE);
        mItemMap.put("type", R.drawable.device_network);
        mItemMap.put("name", BrowserView.this.getResources().getString(R.string.network_browser_item));
        mItemMap.put("select",R.drawable.list_enter);
        mDataList.add(mItemMap);

        Map<String, Object> usbItemMap = new HashMap<String, Object>();
        usbItemMap.put("deviceType", DEVICE_USB);
        usbItemMap.put("type", R.drawable.device_usb);
        usbItemMap.put("name", BrowserView.this.getResources().getString(R.string.usb_browser_item));
		usbItemMap.put("select",R.drawable.list_enter);
        mDataList.add(usbItemMap);

        Map<String, Object> favoriteItemMap = new HashMap<String, Object>();
        favoriteItemMap.put("deviceType", DEVICE_FAVORITE);
        favoriteItemMap.put("type", R.drawable.device_favorite);
        favoriteItemMap.put("name", BrowserView.this.getResources().getString(R.string.favorite_browser_item));
        favoriteItemMap.put("select",R.drawable.list_enter);
        mDataList.add(favoriteItemMap);

        switch (viewType) {
            case VIEW_MUSIC:
                break;
            case VIEW_MOVIE:
                break;
            case VIEW_PHOTO:
                break;
            default:
                break;
        }
        return mDataList;
    }

    /**
     * Adapter over mItemList. getItem returns null and getItemId returns 0, so click handlers must
     * identify a row by its position and look it up in the list.
     */
    private class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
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

        public boolean areAllItemsEnabled() {
            return super.areAllItemsEnabled();
        }
        
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // Inflates list_folder_item only for a new row and caches its child views in the tag;
            // recycled rows reuse the cached views.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_folder_item, null);
                holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                holder.select = (ImageView) convertView.findViewById(R.id.ItemEnter);
                holder.dividerTop = (View) convertView.findViewById(R.id.divider_top);
                holder.dividerBottom = (View) convertView.findViewById(R.id.divider_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.select.setVisibility(View.VISIBLE);
            // deviceType is read back through its string form. Any non-zero value is a normal row
            // with icon, label and arrow, and both dividers hidden. Every field is set on each
            // call because a recycled view may last have shown another row.
            if(Integer.valueOf(mItemList.get(position).get("deviceType").toString())!= 0 ) {
                holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));
                holder.name.setText((String) mItemList.get(position).get("name"));
                holder.select.setImageResource(R.drawable.list_enter);
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.GONE);
            } else {
                holder.type.setImageResource(0);
                holder.select.setImageResource(0);
                if(Build.VERSION.SDK_INT > 19){
                    holder.dividerTop.setVisibility(View.VISIBLE);
                    holder.dividerBottom.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * The listener is attached only when mItemList is set; the constructor always sets it, so
     * after construction this call takes effect.
     */
    public void setOnListItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        if(mItemList != null){
            mListView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Caches one row's child views so getView does not repeat its findViewById lookups.
     */
    private class ItemViewHolder{
        public ImageView type;
        public TextView name;
        public ImageView select;
        public View dividerTop;
        public View dividerBottom;
    }

}
