/*
 * Shows a single-choice list for one now-playing setting: movie audio track, subtitle, zoom, photo
 * transition or photo slideshow speed, chosen by the int "type" extra. onCreate applies the theme,
 * reads the type and calls showView, which inflates the list layout, sets up the toolbar and then
 * showList. showList fills the shared fields mList, mSelectedIndex and mOnClick, and the adapter
 * reads the first two directly when drawing rows. A click on a row may send the value to the
 * player through HttpClientRequest, store it in NowplayingInfo, move mSelectedIndex and redraw
 * that row's indicator.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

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
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NowplayingSettingActivity extends BaseActivity{
    /**
     * These constants are the accepted values of the "type" extra; they select the toolbar title,
     * the row source and the click handler.
     */
    public static final int SETTING_AUDIO = 0;
    public static final int SETTING_SUBTITLE = 1;
    public static final int SETTING_ZOOM = 2;
    public static final int SETTING_TRANS = 3;
    public static final int SETTING_SPEED = 4;
    /**
     * Stays -1 until onCreate reads the extra, and no branch in showToolbar or showList matches
     * -1.
     */
    private int settingType = -1;
    
    private ListView mListView;
    private MySettingAdapter mSettingAdapter;
    /**
     * Each row is a map whose only key is "name", the text the adapter puts in the row title.
     */
    private List<Map<String, Object>> mList;
    /**
     * Row position that shows the indicator; -1 matches no position, so no row is marked.
     */
    private int mSelectedIndex = -1;
    private AdapterView.OnItemClickListener mOnClick;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = "NowplayingSettingActivity";
        // 0: music, 1: photo, 2: movie, 3: night
        switch (MediaTypeManager.getCurrentThemeType()) {
	        case 0:
	            setTheme(R.style.musicTheme);
                getWindow().setBackgroundDrawableResource(
                        R.drawable.music_bg);
	        break;
	        case 1:
	            setTheme(R.style.photoTheme);
                getWindow().setBackgroundDrawableResource(
                        R.drawable.photo_bg);
	        break;
	        case 2:
	            setTheme(R.style.movieTheme);
                getWindow().setBackgroundDrawableResource(
                        R.drawable.movie_bg);
	        break;
	        case 3:
                setTheme(R.style.nightTheme);
                getWindow().setBackgroundDrawableResource(
                        R.drawable.music_bg);
	        break;
	        // An unlisted theme type keeps the activity's default theme and window background.
	        default:
	        break;
        }
        
        // Night mode is checked after the switch, so it overrides whichever theme the switch
        // picked.
        if(DataManager.isNightMode){
            setTheme(R.style.nightTheme);
            getWindow().setBackgroundDrawableResource(
                    R.drawable.music_bg);
        }
        
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" opens the audio
        // list.
        settingType = bundle.getInt("type");
        Log.i(TAG, "settingType = " + settingType);
        showView();
    }
    
    @Override
    public void back(int from) {
        Log.i(TAG, "<back> from = " + from);
        finish();
    }
    
    /**
     * The order matters: the list view is looked up in showList, so initView must add the inflated
     * layout first.
     */
    private void showView() {
        initView();
        showToolbar();
        showList();
    }
    
    private void initView() {
        // Inflated with a null root and then attached by hand to fragment_container.
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_list_layout, null);
        ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.fragment_container);
        mViewGroup.addView(view);
    }
    
    private void showToolbar() {
        // A type outside the five constants leaves the title null.
        String toolbarTitle = null;
        if (settingType == SETTING_AUDIO) {
            toolbarTitle = getString(R.string.nowplaying_setting_audio);
        } else if (settingType == SETTING_SUBTITLE) {
            toolbarTitle = getString(R.string.nowplaying_setting_subtitle);
        } else if(settingType == SETTING_ZOOM){
            toolbarTitle = getString(R.string.nowplaying_setting_zoom);
        } else if(settingType == SETTING_TRANS){
            toolbarTitle = getString(R.string.photosetting_transitions);
        } else if(settingType == SETTING_SPEED){
            toolbarTitle = getString(R.string.photosetting_speed);
        }
        // Only the left image button stays visible, and it closes the activity like back().
        getImgLeft().setVisibility(View.VISIBLE);
        getSpinner().setVisibility(View.GONE);
        getTxtLeft().setVisibility(View.GONE);
        getImgBtnRight().setVisibility(View.GONE);
        getImgBtnRight2().setVisibility(View.GONE);
        getTxtTitle().setText(toolbarTitle);
        getImgLeft().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void showList() {
        // mList and mSelectedIndex must be set before setAdapter, because getCount and getView
        // read them on every layout pass.
        if (settingType == SETTING_AUDIO) {
            mList = getAudioData();
            mSelectedIndex = NowplayingInfo.getInstance().getMovieAudioTrack();
            mOnClick = new onAudioClick();
        } else if (settingType == SETTING_SUBTITLE) {
            mList = getSubtitleData();
            mSelectedIndex = NowplayingInfo.getInstance().getMovieSubtitle();
            mOnClick = new onSubtitleClick();
        } else if (settingType == SETTING_ZOOM){
            mList = getZoomData();
            mSelectedIndex = NowplayingInfo.getInstance().getMovieSubtitle();
            mOnClick = new onZoomClick();
        } else if (settingType == SETTING_TRANS){
            mList = getTransData();
            // Device transition 14 is "None", shown first; the others shift down by one
            mSelectedIndex = NowplayingInfo.getInstance().getPhotoTransision();
            // Worked example: device value 14 selects row 0 ("None"), device value 0 selects row 1
            // and device value 13 selects row 14, the last of the 15 rows.
            if(mSelectedIndex == 14){
                mSelectedIndex = 0;
            }else{
                mSelectedIndex = mSelectedIndex + 1;
            }
            mOnClick = new onTransClick();
        } else if (settingType == SETTING_SPEED){
            mList = getSpeedData();
            // Speed is stored as the row index itself (0 slow, 1 normal, 2 fast), so no remapping
            // is needed.
            mSelectedIndex = NowplayingInfo.getInstance().getPhotoSpeed();
            mOnClick = new onSpeedClick();
        }
        mListView = (ListView)findViewById(R.id.fragment_list_content);
        mListView.setClickable(true);
        mSettingAdapter = new MySettingAdapter(this);
        mListView.setAdapter(mSettingAdapter);
        mListView.setOnItemClickListener(mOnClick);
    }
    
    /**
     * Builds one row per entry of DataManager.mAudioList, using each entry's toString as the name.
     */
    private List<Map<String, Object>> getAudioData(){
        Log.i(TAG,"getAudioData");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> m1;
        // An empty track list still yields one "None" row, so the list is never empty and a click
        // still has a position to send.
        if(DataManager.mAudioList.size() == 0){
            Log.i(TAG,"no subtitle info ,so put None");
            m1 = new HashMap<String, Object>();
            m1.put("name", getString(R.string.photosetting_none));
            list.add(m1);
        }else{
            for(int i = 0; i < DataManager.mAudioList.size(); i++){
                m1 = new HashMap<String, Object>();
                m1.put("name", DataManager.mAudioList.get(i).toString());
                list.add(m1);
            }
        }
        return list;
    }
    /**
     * Same shape as getAudioData, but built from DataManager.mSubtitleList, with a single "None"
     * row when that list is empty.
     */
    private List<Map<String, Object>> getSubtitleData(){
        Log.i(TAG,"getAudioData");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> m1;
        if(DataManager.mSubtitleList.size() == 0){
            Log.i(TAG,"no subtitle info ,so put None");
            m1 = new HashMap<String, Object>();
            m1.put("name", getString(R.string.photosetting_none));
            list.add(m1);
        }else{
            for(int i = 0; i < DataManager.mSubtitleList.size(); i++){
                m1 = new HashMap<String, Object>();
                m1.put("name", DataManager.mSubtitleList.get(i).toString());
                list.add(m1);
            }
        }
        return list;
    }
    
    /**
     * Nine fixed rows; the array order fixes which row index each zoom choice has.
     */
    private List<Map<String, Object>> getZoomData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] array = new String[]{
                getString(R.string.zoomsetting_1),
                getString(R.string.zoomsetting_strech),
                getString(R.string.zoomsetting_full),
                getString(R.string.zoomsetting_under),
                getString(R.string.zoomsetting_12),
                getString(R.string.zoomsetting_13),
                getString(R.string.zoomsetting_15),
                getString(R.string.zoomsetting_2),
                getString(R.string.zoomsetting_half)
        };
        Map<String, Object> m;
        for(int i = 0; i < array.length; i++){
            m = new HashMap<String, Object>();
            m.put("name", array[i]);
            list.add(m);
        }
        return list;
    }
    
    private List<Map<String, Object>> getSpeedData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] array = new String[]{
                getString(R.string.photosetting_slow),
                getString(R.string.photosetting_normal),
                getString(R.string.photosetting_fast)
        };
        Map<String, Object> m;
        for(int i = 0; i < array.length; i++){
            m = new HashMap<String, Object>();
            m.put("name", array[i]);
            list.add(m);
        }
        return list;
    }
    
    /**
     * Fifteen rows with "None" first; showList and onTransClick convert between these rows and the
     * player's numbering.
     */
    private List<Map<String, Object>> getTransData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] array = new String[]{
                getString(R.string.photosetting_none),
                getString(R.string.photosetting_wipeleft),
                getString(R.string.photosetting_wiperight),
                getString(R.string.photosetting_wipeup),
                getString(R.string.photosetting_wipedown),
                getString(R.string.photosetting_boxin),
                getString(R.string.photosetting_boxout),
                getString(R.string.photosetting_blending),
                getString(R.string.photosetting_dissolve),
                getString(R.string.photosetting_horizontal),
                getString(R.string.photosetting_vertical),
                getString(R.string.photosetting_splitinhorizontal),
                getString(R.string.photosetting_splitinvertical),
                getString(R.string.photosetting_splitouthorizontal),
                getString(R.string.photosetting_splitoutvertical)
        };
        Map<String, Object> m;
        for(int i = 0; i < array.length; i++){
            m = new HashMap<String, Object>();
            m.put("name", array[i]);
            list.add(m);
        }
        return list;
    }
    
    /**
     * Inner class, so it reads the activity's mList and mSelectedIndex directly rather than
     * holding its own copy.
     */
    public class MySettingAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        
        public MySettingAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            // Row count follows mList, which showList sets before the adapter is attached.
            return mList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingViewHolder holder;
            // Views are inflated and their children looked up once per new row; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new SettingViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_nowplaying_setting_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.title);
                holder.select = (ImageView) convertView
                        .findViewById(R.id.indicator);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }
            holder.name.setText((String) mList.get(position).get("name"));
            // INVISIBLE rather than GONE keeps the indicator's space, so row text does not shift
            // when the selection moves.
            if(mSelectedIndex == position){
                holder.select.setVisibility(View.VISIBLE);
            }else{
                holder.select.setVisibility(View.INVISIBLE);
            }
            this.notifyDataSetChanged();
            return convertView;
        }
        
    }
    
    /**
     * Holds a row's title and indicator views so recycled rows skip findViewById.
     */
    private class SettingViewHolder {
        public TextView name;
        public ImageView select;
    }
    
    /**
     * Handles clicks in the audio list.
     */
    private class onAudioClick implements android.widget.AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG,"index " + Integer.toString(position) + " is select");
            // The player is sent a one-based track number (row 0 is sent as 1), while
            // NowplayingInfo stores the zero-based row.
            HttpClientRequest.OHttpClientRequestSetaudiomenulist(null,position+1);
            NowplayingInfo.getInstance().setMovieAudioTrack(position);
            mSelectedIndex = position;
            // Passing the clicked view back through getView as the recycled view updates that
            // row's text and indicator with the new mSelectedIndex.
            View v = mSettingAdapter.getView(position, view, null);
            SettingViewHolder holder = (SettingViewHolder)v.getTag();
        }
        
    }
    
    private class onSubtitleClick implements android.widget.AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG,"index " + Integer.toString(position) + " is select");
            // Unlike audio, the subtitle request is sent the zero-based row as-is, and the same
            // value is stored in NowplayingInfo.
            HttpClientRequest.OHttpClientRequestSetsubttmenulist(null,position);
            NowplayingInfo.getInstance().setMovieSubtitle(position);
            mSelectedIndex = position;
            View v = mSettingAdapter.getView(position, view, null);
            SettingViewHolder holder = (SettingViewHolder)v.getTag();
        }
        
    }
    
    /**
     * Handles clicks in the zoom list.
     */
    private class onZoomClick implements android.widget.AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG,"index " + Integer.toString(position) + " is select");
            // A zoom choice only updates mSelectedIndex and redraws the clicked row; it makes no
            // request and does not write NowplayingInfo.
            mSelectedIndex = position;
            View v = mSettingAdapter.getView(position, view, null);
            SettingViewHolder holder = (SettingViewHolder)v.getTag();
        }
        
    }
    
    private class onTransClick implements android.widget.AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG,"index " + Integer.toString(position) + " is select");
            int transition = 0;
            // Reverse of the mapping in showList: row 0 becomes device value 14 and row n becomes
            // n-1, so row 5 sends 4 and row 14 sends 13.
            if(position==0){
                transition=14;
            } else{
                transition = position-1;
            }
            HttpClientRequest.OHttpClientRequestSetphototransition(null, transition);
            // Stores the device value, not the row, so the next time this screen opens showList
            // converts it back to the same row.
            NowplayingInfo.getInstance().setPhotoTransision(transition);
            mSelectedIndex = position;
            View v = mSettingAdapter.getView(position, view, null);
            SettingViewHolder holder = (SettingViewHolder)v.getTag();
        }
        
    }
    
    private class onSpeedClick implements android.widget.AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(TAG,"index " + Integer.toString(position) + " is select");
            // The row index 0 to 2 goes to both the player and NowplayingInfo unchanged, matching
            // how showList reads it back.
            HttpClientRequest.OHttpClientRequestSetphotoplayspeed(null, position);
            NowplayingInfo.getInstance().setPhotoSpeed(position);
            mSelectedIndex = position;
            View v = mSettingAdapter.getView(position, view, null);
            SettingViewHolder holder = (SettingViewHolder)v.getTag();
        }
        
    }
}
