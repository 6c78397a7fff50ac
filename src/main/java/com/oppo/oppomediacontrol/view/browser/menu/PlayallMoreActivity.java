/*
 * Shows a multi-select list of media items and lets the user queue the checked ones next or last
 * in the synced playlist, or send them to favorites. A caller first hands the items to the static
 * setList, which drops items that cannot play and cue entries and records the media type; onCreate
 * then themes the window, builds the list with a select-all header and fills PlayallMoreAdapter
 * from that static list. Row and header taps update the adapter's position-to-checked map, and
 * each change recounts the selection to retitle the toolbar and enable or dim the action buttons.
 * The static handler lets other code refresh the list or close the screen.
 */
package com.oppo.oppomediacontrol.view.browser.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayallMoreActivity extends BaseActivity{
	
	public static final String TAG = "PlayallMoreActivity";
	
	/**
	 * Column indexes into each row of toastTextSourceId; the NO_SPACE strings are format strings
	 * that take the remaining free slot count.
	 */
	private static final int  PLAY_NEXT_OVER_LIMIT = 0, PLAY_NEXT_FULL = 1, PLAY_LAST_OVER_LIMIT = 2, PLAY_LAST_FULL = 3, PLAY_NEXT_NO_SPACE = 4, PLAY_LAST_NO_SPACE = 5;
	/**
	 * Message codes handled by PlayallMoreActivityHandler; WORK_DONE_RESULT and FINISH_INSTANCE
	 * both just finish the activity.
	 */
	public static final int PLAYLIST_DATA_UPDATED = 1, FINISH_INSTANCE = 2, WORK_DONE_RESULT = 0;
	
	ListView listView;
	Button btnNext;
	Button btnLast;
	Button btnFav;
	Button btnSpeaker;
	CheckBox headerCheckBox;
	/**
	 * Static, so it is shared by every instance and must be set through setList before the
	 * activity is created; it picks the row of toastTextSourceId and the entry of
	 * playNextSourceId.
	 */
	private static int mediaType = 0;
	/**
	 * The filtered item list that the adapter is built from, and that it is rebuilt from on
	 * PLAYLIST_DATA_UPDATED.
	 */
	private static List list = null;
	public static PlayallMoreActivityHandler mHandler = null;
	
	/**
	 * Rows follow mediaType (music, photo, movie); columns follow the PLAY_* constants above.
	 */
	private int[][] toastTextSourceId = {
			{R.string.toast_multi_play_next_over_limit_music, R.string.toast_play_next_full_music, R.string.toast_multi_play_last_over_limit_music, R.string.toast_play_last_full_music, R.string.toast_play_next_over_limite_music, R.string.toast_play_last_over_limite_music},
			{R.string.toast_multi_play_next_over_limit_photo, R.string.toast_play_next_full_photo, R.string.toast_multi_play_last_over_limit_photo, R.string.toast_play_last_full_photo, R.string.toast_play_next_over_limite_photos, R.string.toast_play_last_over_limite_photos},
			{R.string.toast_multi_play_next_over_limit_movie, R.string.toast_play_next_full_movie, R.string.toast_multi_play_last_over_limit_movie, R.string.toast_play_last_full_movie, R.string.toast_play_next_over_limite_movies, R.string.toast_play_last_over_limite_movies}
	};
	
	private int[] playNextSourceId = {R.string.music_added_to_queue, R.string.photo_added_to_queue, R.string.movie_added_to_queue};
	
	List checkedList = null;
	List resetList = null;
	
	private Context mContext;
	
	private PlayallMoreAdapter mAdapter = null;
	
	private View editHeader;
	private View editHeaderLayout ;
	
	/**
	 * The media type is read from the first item of the unfiltered input, so it is set even if
	 * every item is later filtered out; an empty or null input leaves the previous mediaType in
	 * place.
	 */
	public static void setList(List l) {
		list = getAllowStreamedList(l);
		if(l != null && l.size() > 0){
			mediaType = ((SyncMediaItem)l.get(0)).getMediaType();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		
		// The theme must be applied before super.onCreate and before any layout is inflated, or
		// the views would not pick it up.
		switch (MediaTypeManager.getCurrentThemeType()) {
		case 0:
			setTheme(R.style.musicTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.music_bg); 
			break;
		case 1:
			setTheme(R.style.photoTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.photo_bg);
			break;
		case 2:
			setTheme(R.style.movieTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.movie_bg);
			break;
			
		case 3:
            setTheme(R.style.nightTheme);
            getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
            break;
            
		default:
			break;
		}
		super.onCreate(savedInstanceState);
		
		// This context is used to inflate the header and to start the favorites activity, so it
		// depends on HomeActivity already existing.
		mContext = HomeActivity.getInstance();
		// The handler is static and shared; each new instance replaces it, and onDestroy clears
		// it only while it still belongs to that instance.
		mHandler = new PlayallMoreActivityHandler(this);
		// Order matters: initView needs the inflated layout, and the list data step needs the list
		// view and the buttons that checkBtnEnable updates.
		initLayout();
		initView();
		initToolbar();
		initListviewData();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		setListViewSelection();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null && mHandler.mActivity.get() == this) {
			mHandler = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Currently does nothing; onResume calls it on every resume.
	 */
	private void setListViewSelection() {
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	
	
	@SuppressLint("InflateParams")
	private void initLayout(){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_playall_more, null);
		// The inflated layout is added into the container that BaseActivity provides, instead of
		// replacing the content view.
		ViewGroup groupview = (ViewGroup)this.findViewById(R.id.fragment_container);
		groupview.addView(view);
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.playlist_drag);
		btnNext = (Button)findViewById(R.id.playall_more_play_next);
		btnLast = (Button)findViewById(R.id.playall_more_play_last);
		
		btnFav = (Button)findViewById(R.id.playall_more_favorite);
		btnSpeaker = (Button)findViewById(R.id.playall_more_delete);
		
		switch (mediaType) {
		case 0:
			btnNext.setText(R.string.multi_select_tab_play_next_music);
			break;
		case 1:
			btnNext.setText(R.string.multi_select_tab_play_next_photo);
			break;
		case 2:
			btnNext.setText(R.string.multi_select_tab_play_next_movie);
			break;
			
		default:
			break;
		}

		// hide next and last btn for picture
		boolean needHideNextAndLastBtn = true;
		// The next and last buttons start hidden and are shown only when a picture is loaded and
		// this is a photo list, or when no picture is playing and the now-playing item has the
		// same media type as this list.
		if(NowplayingInfo.getInstance().getPicItem()!=null && mediaType == 1){
			needHideNextAndLastBtn = false;
		}else if(!NowplayingInfo.getInstance().isPicPlaying() && NowplayingInfo.getInstance().getItem()!=null){
			//首先判断NowplayingInfo.getInstance().getItem()是否为空，不为空则应该
			//比较iPod播放的歌曲type与当前列表的type是否相等
			Log.i(TAG,"<initView> "+NowplayingInfo.getInstance().getItem().getMediaType()+", "+mediaType);
			if(NowplayingInfo.getInstance().getItem().getMediaType() == mediaType){
				//只有当iPod当前播放的type与当前列表的type相同时，下一曲
				//与上一曲按钮可点击
				needHideNextAndLastBtn = false;
			}
		}
		
		// hide next and last btn for iPod video and cue file
		/*for those items can't add to sync playlist, 
		 * should disable the next and last btn*/
		if(NowplayingInfo.getInstance().getItem()!=null ){
			// Even after the checks above, the buttons are hidden again when the now-playing item
			// has item type "3", is a cue file, or a cue track is playing.
			if(NowplayingInfo.getInstance().getItem().getItemType().equals("3")
					||NowplayingInfo.getInstance().getItem().isCueFile()
					||NowplayingInfo.getInstance().isCuePlaying()){
				needHideNextAndLastBtn = true;
			}
		}
		
		if(needHideNextAndLastBtn){
			btnNext.setVisibility(View.GONE);
			btnLast.setVisibility(View.GONE);
		}
		
		// Inflated with the HomeActivity context, not this activity, so it takes that context's
		// theme.
		editHeaderLayout = LayoutInflater.from(mContext).inflate(R.layout.select_all_header_layout, null);
		editHeader = (View)editHeaderLayout.findViewById(R.id.select_all_header);
		headerCheckBox = (CheckBox)editHeaderLayout.findViewById(R.id.headerCheckBox);
		
		listView.setOnItemClickListener(mOnItemClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		btnLast.setOnClickListener(mOnClickListener);
		btnFav.setOnClickListener(mOnClickListener);
		btnSpeaker.setOnClickListener(mOnClickListener);
		listView.setHeaderDividersEnabled(false);
		// The header is added here, before initListviewData sets the adapter; older Android
		// versions reject addHeaderView after setAdapter.
		listView.addHeaderView(editHeaderLayout);
		
	}
	
	
	
	private void initToolbar() {
		Log.i(TAG, "<initToolBar>");
		getTxtTitle().setText("Select Multi");
		getImgLeft().setVisibility(View.VISIBLE);
		getSpinner().setVisibility(View.GONE);
		getTxtLeft().setVisibility(View.GONE);
		getImgBtnRight().setVisibility(View.GONE);
		getImgBtnRight2().setVisibility(View.GONE);

		getImgLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}
	
	private void initListviewData() {
		checkedList = new ArrayList();
		resetList = new ArrayList();
		mAdapter = new PlayallMoreAdapter(this, list);
		listView.setAdapter(mAdapter);
		
		// Starts with nothing checked, which sets the plain title and disables the action buttons.
		configSelectedCountView(0);
	}
	/**
	 * A count of 0 or less shows the plain multi-select title, and a higher count shows the
	 * formatted number. If the list is null or empty, the title does not change.
	 */
	private void configSelectedCountView(int count) {
		String str = "";
		// The media type for the title comes from the first item of the filtered list, not from
		// the static mediaType field.
		if (list != null && !list.isEmpty()) {
			SyncMediaItem mediaItem = (SyncMediaItem) list.get(0);
			switch (mediaItem.getMediaType()) {
			case 0:
				if (count<=0) {
					str = getString(R.string.multi_select_songs);
					break;
				}
				str = String.format(getResources().getString(R.string.selected_songs), count);
				break;
				
			case 1:
				if (count<=0) {
					str = getString(R.string.multi_select_photos);
					break;
				}
				str = String.format(getResources().getString(R.string.selected_photos), count);
				break;
				
			case 2:
				if (count<=0) {
					str = getString(R.string.multi_select_movies);
					break;
				}
				str = String.format(getResources().getString(R.string.selected_movies), count);
				break;

			default:
				break;
			}
			getTxtTitle().setText(str);
		} else { //in case of NPE
			Log.w(TAG, "<configSelectedCountView> list = null");
		}
		// Runs on every call, including the empty-list case, so button state always follows the
		// latest count.
		checkBtnEnable();
	}
	
	/**
	 * Copies the input so the caller's list is not changed, then removes items that cannot play
	 * and cue files. After a removal i is stepped back so the item that slid into that slot is
	 * checked too: for [a, b, c] with b unplayable, b is removed at i=1, i returns to 0, and the
	 * next pass checks c at index 1.
	 */
	private static List<SyncMediaItem> getAllowStreamedList(List l) {
		List<SyncMediaItem> newList = new ArrayList<SyncMediaItem>(l);
		for (int i=0;i<newList.size();i++) {
			SyncMediaItem item = newList.get(i);
			if(!item.isCanPlay()) {
				newList.remove(item);
				i--;
			} else if(item.isCueFile()){
				newList.remove(item);
				i--;
			}
		}
		return newList;
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "Item clicked: " + position);
			// ListView gives header rows the id -1; for other rows the id is the adapter's
			// getItemId, which is the position in the adapter list, so it keys isSelected
			// directly.
			if (id == -1) {// click headerView
				// Tapping the header flips select-all: unchecking clears every row, checking marks
				// every row.
				if (headerCheckBox.isChecked()) {
					headerCheckBox.setChecked(false);
					mAdapter.resetIsSelected();
					configSelectedCountView(0);
				} else {
					headerCheckBox.setChecked(true);
					mAdapter.selecteAll();
				}
			}else{
				
				// A row tap flips its entry, then the header checkbox is set to match whether
				// every row is now checked.
				if (mAdapter.getIsSelected().get((int)id)) {
					mAdapter.getIsSelected().put((int)id, false);
				} else {
					mAdapter.getIsSelected().put((int)id, true);
				}
				
				
				if(mAdapter.isAllSelected()){
					headerCheckBox.setChecked(true);
				}else{
					headerCheckBox.setChecked(false);
				}
			}
			
			// The count is rebuilt from the map after every tap rather than kept in step, so the
			// title and buttons always match the checkboxes; notifyDataSetChanged then redraws the
			// row checkboxes.
			int count = 0;
			for (int i=0; i<mAdapter.getCount(); i++) {
				if (mAdapter.getIsSelected().get(i)) {
					count ++;
				}
			}
			configSelectedCountView(count);
			mAdapter.notifyDataSetChanged();

		}
	};
	@SuppressLint("HandlerLeak")
	public static class PlayallMoreActivityHandler extends Handler
	{
		private final WeakReference<PlayallMoreActivity> mActivity;

		public PlayallMoreActivityHandler(PlayallMoreActivity downloadActivity)
		{
			mActivity = new WeakReference<PlayallMoreActivity>(downloadActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			PlayallMoreActivity activity = mActivity.get();
			if(activity==null)
			{
				return;
			}
			Log.i(TAG, "Message Type is: "+msg.what);
			
			switch (msg.what) {
				case WORK_DONE_RESULT:
					Log.w(TAG,"WORK_DONE_RESULT");
					activity.finish();
					break;
				case PLAYLIST_DATA_UPDATED:
					Log.w(TAG,"PLAYLIST_DATA_UPDATED");
					boolean isNew = false;
					// msg.obj is treated as a Boolean; null or anything but true leaves the
					// current adapter attached.
					isNew = msg.obj != null && (Boolean)msg.obj;
					if(isNew){
						Log.i(TAG,"footer is visible");
						activity.listView.setAdapter(activity.mAdapter);
					}
					// Rebinding through setList(list) also resets every row to unchecked, so the
					// selection is cleared on each data update.
					activity.mAdapter.setList(list);
					activity.mAdapter.notifyDataSetChanged();
					break;
				case FINISH_INSTANCE:				
					Log.i(TAG,"<handleMessage> FINISH_INSTANCE");
					activity.finish();
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	}
	/**
	 * Returns the checked items in list order, keyed by adapter position; it expects an isSelected
	 * entry for each position.
	 */
	public List getCheckedItemList(){
		List list = new ArrayList();
		for (int i=0; i<mAdapter.getList().size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
			list.add(mAdapter.getList().get(i));
		}
	}
	return list;
	}
	
	
	
	/**
	 * Unwraps GeneralListData entries whose payload is a SyncMediaItem; any other element is
	 * skipped, so the result can be shorter than the source.
	 */
	private List<SyncMediaItem> getMediaList(List srcList) {
		
		List<SyncMediaItem>targets = new ArrayList<SyncMediaItem>();
		
		for (Object obj : srcList) {
			if (obj instanceof GeneralListData) {
				GeneralListData gldTarget = (GeneralListData)obj;
				if (gldTarget.getObj() instanceof SyncMediaItem) {
					targets.add((SyncMediaItem)gldTarget.getObj());
				}
			}
		}

		return targets;
	}
	
	/**
	 * Collects the ids of the checked items, skipping any element that is not a SyncMediaItem.
	 */
	public List<String> getCheckedItemIdList() {
		List<String> checkedList = new ArrayList<String>();
		List listAll = getCheckedItemList();
		for (int i = 0; i < listAll.size(); i++) {
			if (listAll.get(i) instanceof SyncMediaItem) {
				SyncMediaItem item = (SyncMediaItem) listAll.get(i);
				checkedList.add(item.getId());
			}
		}
		return checkedList;
	}
	
	protected void back() {
		finish();
		// Called after finish so the closing uses the slide-out animation instead of the default
		// one.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/**
			 * 批量播放下一曲
			 */
			case R.id.playall_more_play_next: {
				Log.i(TAG,"Queue as next is clicked");
				// When no sync playlist is current, the current time in milliseconds becomes a new
				// playlist id.
				String playListID = PlaylistSyncManager.getInstance(mContext, mediaType).getCurrentSyncPlaylistId();
				if(null==playListID || playListID.length()<=0){
					playListID = "" + System.currentTimeMillis();
				}

				List list1 = getCheckedItemList();
				// Three checks, in order: more than 1000 selected; a playlist already at 1000; or
				// a sum over 1000. With 990 queued and 20 selected, 1010 > 1000 gives the no-space
				// toast with leftCount 10; with 5 selected the items are sent.
				if(list1.size()>1000){
					MCToast.makeText(
							PlayallMoreActivity.this, toastTextSourceId[mediaType][PLAY_NEXT_OVER_LIMIT], 1)
							.show();
				}else
				{
					int leftCount = 1000 - IndexCal.getPlaylistCount();
					Log.i(TAG,"<mOnClickListener> "+(IndexCal.getPlaylistCount())+", "+1000);
					if (IndexCal.getPlaylistCount() >= 1000) {
						MCToast.makeText(
								PlayallMoreActivity.this, toastTextSourceId[mediaType][PLAY_NEXT_FULL], 1)
								.show();
					}else if(list1.size() + IndexCal.getPlaylistCount() > 1000){
						MCToast.makeText(
								PlayallMoreActivity.this, String.format(getResources().getString(toastTextSourceId[mediaType][PLAY_NEXT_NO_SPACE]), leftCount+"") , 1)
							.show();
					}else{
						// The first checked item is passed as the starting item. checkBtnEnable
						// disables this button while nothing is checked, which keeps get(0) off an
						// empty list.
						PlayAndSyncMusic.syncManualAddPlaylist(mContext, 
								new PlayAndSyncMusic.PlaySyncParas(list1, (SyncMediaItem) list1.get(0), playListID, -1));
						// This branch runs only when the playlist count is below 1000, so
						// leftCount is at least 1 here; the toast and back() run 500 ms later on
						// the shared handler.
						if(leftCount > 0){
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									MCToast.makeText(
											PlayallMoreActivity.this, playNextSourceId[mediaType], 1)
											.show();
									back();
								}
							}, 500);
						}
					}
				}
				break;
			}
			/**
			 * 批量播放添加到最后
			 */
			case R.id.playall_more_play_last: {
				Log.i(TAG,"Queue as last is clicked");
				String playListID = PlaylistSyncManager.getInstance(mContext, mediaType).getCurrentSyncPlaylistId();
				if(null==playListID || playListID.length()<=0){
					playListID = "" + System.currentTimeMillis();
				}

				List list2 = getCheckedItemList();
				// Same limits and 1000-item cap as the next button, but with the play-last toast
				// strings, a success string of its own and -2 as the final PlaySyncParas argument.
				if(list2.size()>1000){
					MCToast.makeText(
							PlayallMoreActivity.this, toastTextSourceId[mediaType][PLAY_LAST_OVER_LIMIT], 1)
							.show();
				}else
				{
					int leftCount = 1000 - IndexCal.getPlaylistCount();
					Log.i(TAG,"<mOnClickListener> "+(IndexCal.getPlaylistCount())+", "+1000);
					if (IndexCal.getPlaylistCount() >= 1000) {
						MCToast.makeText(
								PlayallMoreActivity.this, toastTextSourceId[mediaType][PLAY_LAST_FULL], 1)
								.show();
					}else if(list2.size() + IndexCal.getPlaylistCount() > 1000){
						MCToast.makeText(
								PlayallMoreActivity.this, String.format(getResources().getString(toastTextSourceId[mediaType][PLAY_LAST_NO_SPACE]), leftCount+"") , 1)
							.show();
					}else{
						PlayAndSyncMusic.syncManualAddPlaylist(mContext, 
								new PlayAndSyncMusic.PlaySyncParas(list2, (SyncMediaItem) list2.get(0), playListID, -2));
						if(leftCount > 0){
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									MCToast.makeText(
											PlayallMoreActivity.this, R.string.play_last_success , 1)
											
										.show();
									back();
								}
							}, 500);
						}
					}
				}
				
				break;
			}
			/**
			 * 收藏
			 */
			case R.id.playall_more_favorite: { // edit
				checkedList = getCheckedItemList();
				// Favorites allow at most 5000 items; the warning text follows mediaType, with the
				// song text as the fallback.
				if(checkedList != null && checkedList.size()>5000){
					int textId;
					switch (mediaType) {
					case 0:
						textId = R.string.cannot_favorite_too_more_songs;
						break;
					case 1:
						textId = R.string.cannot_favorite_too_more_photos;
						break;
					case 2:
						textId = R.string.cannot_favorite_too_more_movies;
						break;
					default:
						textId=R.string.cannot_favorite_too_more_songs;
						break;
					}
					MCToast.makeText(ApplicationManager.getInstance(), textId, 1).show();
				}
				else {
					//fav item type
					SyncMediaItem item = (SyncMediaItem)checkedList.get(0);
					// The selection is handed over through static setters on AddToFavoriteFragment
					// before the activity starts, so those values must be set first.
					AddToFavoriteFragment.setFavoriteItems(checkedList);
					// The favorite type comes from the first checked item, not from the static
					// mediaType.
					AddToFavoriteFragment.setFavoriteType(item.getMediaType());
					mContext.startActivity(new Intent(mContext,AddToFavoriteActivity.class));
				}
				break;
			}
			case R.id.playall_more_delete: {
				// The button labelled delete only logs here.
				Log.i(TAG,"Speaker is clicked");
				break;
			}

			}
		}
	};
	
	/**
	 * Walks checkedList, copying each item, and stops at the first whose item type is not "5"; an
	 * exception from a cast or copy is printed and swallowed.
	 */
	private void startMusicMoreFavActivity(){
		try{
			for(Object obj : checkedList){
				SyncMediaItem sm = new SyncMediaItem(((SyncMediaItem) obj));
				if (sm != null && !sm.getItemType().equals("5")) {
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an intent with two boolean extras for the given class and starts it from the
	 * HomeActivity context; the log line reads the "name" and "info" extras.
	 */
	private void startActivity(Class<?> clazz){
		Intent mIntent = new Intent(mContext,clazz);
		mIntent.putExtra("isStartNowplaying", false);
		mIntent.putExtra("isForceToPlay", true);
		Log.i("startActivity", mIntent.getExtras().get("name")+" "+mIntent.getExtras().get("info"));
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Any checked item enables all four buttons at full opacity; none disables them and dims them
	 * to half opacity.
	 */
	private void checkBtnEnable() {
		List checkedList = getCheckedItemList();
		if (checkedList != null && checkedList.size() > 0) {
			Log.i(TAG,"checkBtnEnable: true");
			btnNext.setEnabled(true);
			btnLast.setEnabled(true);
			btnFav.setEnabled(true);
			btnSpeaker.setEnabled(true);
			btnNext.setAlpha(1f);
			btnLast.setAlpha(1f);
			btnFav.setAlpha(1f);
			btnSpeaker.setAlpha(1f);
		} else {
			Log.i(TAG,"checkBtnEnable: false");
			btnNext.setEnabled(false);
			btnLast.setEnabled(false);
			btnFav.setEnabled(false);
			btnSpeaker.setEnabled(false);
			btnNext.setAlpha(0.5f);
			btnLast.setAlpha(0.5f);
			btnFav.setAlpha(0.5f);
			btnSpeaker.setAlpha(0.5f);
		}
	}
	/**
	 * Tracks checked state in a map from row position to Boolean, apart from the item list, so
	 * replacing the list with setList(list) also resets the map.
	 */
	public class PlayallMoreAdapter extends BaseAdapter {

		private static final String TAG = "FavoriteMultiSelectAdapter";
		
		public Context mContext = null;
		
		
		List mList = null;
		private HashMap<Integer, Boolean> isSelected;
		public PlayallMoreAdapter(Context context, List list) {
			this.mContext = context;
			isSelected = new HashMap<Integer, Boolean>();			
			setList(list);
		}

		public List getList() {
			return mList;
		}
		public void setList(List list) {
			setList(list, true);
		}
		
		/**
		 * Passing false keeps the old checked flags, which then stay tied to positions and not to
		 * items.
		 */
		public void setList(List list, boolean isreSetList) {
			this.mList = list;
			if (isreSetList)
				resetIsSelected();
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Writes an entry for each position below the list size; getView and the counting loops
		 * unbox these entries, so they need one per row. Keys above the size are left in place.
		 */
		public void resetIsSelected() {
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		public void selecteAll(){
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		/**
		 * An empty list counts as all selected, since the loop never finds an unchecked row.
		 */
		public boolean isAllSelected(){
			boolean isAll = true;
			for (int i = 0; i < mList.size(); i++) {
				if (!isSelected.get(i)) {
					isAll = false;
					break;
				}
			}
			return isAll;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returning the position is what lets the click listener use the id as the isSelected
			// key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, otherwise
			// the cached ViewHolder is reused and every field is reset below so no data from an
			// earlier row remains.
			SyncMediaItem item = (SyncMediaItem) this.mList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.playall_more_song_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.playlistMusicName);
				viewHolder.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
				viewHolder.infoText = (TextView) convertView.findViewById(R.id.playlistMusicInfo);
				viewHolder.itemCheckLayout = (LinearLayout)convertView.findViewById(R.id.itemCheckLayout);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.checkBox.setChecked(isSelected.get(position).booleanValue());
			Log.i(TAG,"checkBox position is: " + position + " " + String.valueOf(isSelected.get(position)));

			viewHolder.nameText.setText(item.getNoExtName());
			
			String extTag = item.getItemExtention();
			// 更具iteditm 是否有扩展名，显示/隐藏扩展名的数据标签
			if (extTag.length() > 0) {
				viewHolder.musicTag.setVisibility(View.VISIBLE);
				viewHolder.musicTag.setText(extTag);
			} else {
				viewHolder.musicTag.setVisibility(View.GONE);
			}

			if (item.getDisplayInfo().length() > 0) {
				viewHolder.infoText.setText(item.getDisplayInfo());
				viewHolder.infoText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.infoText.setVisibility(View.GONE);
			}

			/**
			 * 显示图片
			 */
			switch (item.getMediaType()) {
			case 0:
				CoverLoadingHelper.loadItemCover(mContext, item, viewHolder.iconImage, CoverLoadingParas.CoverParasFactory(0));
				break;
			case 1:
				CoverLoadingHelper.loadItemCover(mContext, item, viewHolder.iconImage, CoverLoadingParas.CoverParasFactory(2));
				break;
			case 2:
				CoverLoadingHelper.loadItemCover(mContext, item, viewHolder.iconImage, CoverLoadingParas.CoverParasFactory(1));
				break;
			default:
				break;
			}
			return convertView;
		}



		/**
		 * Holds the child views found once per inflated row and stored as the row's tag, so later
		 * binds skip findViewById.
		 */
		public class ViewHolder {
			TextView nameText = null;
			TextView musicTag = null;
			TextView infoText = null;
			ImageButton moreButton = null;
			ImageView iconImage = null;
			ImageView dragHandle = null;
			ImageView nowplayingIndicator = null;
			CheckBox checkBox = null;
			RelativeLayout relativeLayout = null;
			LinearLayout itemCheckLayout = null;
			LinearLayout listMoreBar = null;
		}
	}

}
