/*
 * Shows the current sync playlist in a drag-sortable list and offers an edit mode for selecting,
 * deleting, reordering or saving items to favorites; outside edit mode, a tap plays the row. The
 * adapter holds a copy of the playlist that PlaylistSyncManager keeps for the page type, plus
 * selection flags keyed by row index. Deletes and moves are sent through PlaylistSyncCenter. When
 * PLAYLIST_ITEM_DELETED or PLAYLIST_SET_TRACK_POSITION reaches the static handler, it copies the
 * playlist again and refreshes the adapter. A volatile isEditting flag blocks a second delete or
 * move until the handler clears it or a 4-second timer does, and a loading flag with an 8-second
 * timeout guards paging requests.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncCenter;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaybackControl;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.dslv.DragSortListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingPlaylistFragment extends BaseFragment implements BaseActivity.IOnBackClicked, NowplayingNotifier.INowplayingChanged {

	public static final String TAG = "NowplayingPlaylistFragment";

	/**
	 * Values of Message.what for mHandler; handleMessage switches on them, so each code must stay
	 * distinct.
	 */
	public static final int PLAYLIST_DATA_UPDATED = 1;
	public static final int PLAYLIST_DATA_STOP_UPDATE = 2;
	public static final int NOWPLAYING_CHANGE_UPDATE = 3;
	public static final int PLAYLIST_ITEM_DELETED = 4;
	public static final int PLAYLIST_ITEM_DELETED_FAILED = 5;
	public static final int PLAYLIST_SET_TRACK_POSITION = 6;
	public static final int PLAYLIST_EDIT_UPDATED = 7;
	/**
	 * Milliseconds reScheduleTiemr waits before clearing isEditting, so editing unlocks even when
	 * no result message for a delete or move arrives.
	 */
	public static final int EDIT_FLAG_TIMER_RESET_DELAY = 4000;

	private View myView = null;
	private Context mContext;
	/**
	 * Public and static so that messages can be posted without a fragment reference; onDestroy and
	 * back() set it to null.
	 */
	public static NowplayingPlaylistHandler mHandler = null;
	/**
	 * Only one handler exists, held in the static mHandler. onCreate creates it when it is null or
	 * belongs to another fragment. onDestroy clears its own handler, and back() sets it to null.
	 */
	public static class NowplayingPlaylistHandler extends Handler{
		
		private NowplayingPlaylistFragment mFragment = null;
		/**
		 * A weak reference, so queued messages do not keep a finished fragment alive; onCreate and
		 * onDestroy compare its referent with this to tell whether the handler is their own.
		 */
		private final WeakReference<NowplayingPlaylistFragment> mFragmentRef;
		
		public NowplayingPlaylistHandler(NowplayingPlaylistFragment obj) {
			WeakReference<NowplayingPlaylistFragment> wrActivity = new WeakReference<NowplayingPlaylistFragment>(obj);
			mFragmentRef = wrActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// This local hides the unused field; the referent may already be cleared, in which
			// case the message is dropped.
			NowplayingPlaylistFragment mFragment = mFragmentRef.get();
			
			if(mFragment == null){
				Log.w(TAG,"mFragment == null, return.");
				return;
			}
			
			Log.i(TAG,"Message Type is: "+msg.what);
			
			switch (msg.what) {
			case PLAYLIST_DATA_UPDATED:
				
				Log.w(TAG,"PLAYLIST_DATA_UPDATED");
				Log.w(TAG,"setLoading 340");
				mFragment.setLoading(false);
				mFragment.resetLoadingTimer();
				// Copies the manager's playlist, so the adapter's rows change only when a message
				// like this one arrives.
				mFragment.list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mFragment.getActivity(), mFragment.nowplayingType).getSyncPlaylist());
				
				// msg.obj is an optional Boolean; null counts as false, and true leaves edit mode.
				boolean isNew = false;
				if(msg.obj != null){
					isNew = (Boolean) msg.obj;
				}

				// setList also resets the selection flag for each index of the new list.
				mFragment.mAdapter.setList(mFragment.list);
				if(isNew){
					Log.i(TAG,"footer is visible");
					mFragment.footer.setVisibility(View.GONE);
					mFragment.showEditView(false);
				}
				mFragment.mAdapter.notifyDataSetChanged();
				mFragment.checkRightBtnEnable();
				break;

			case PLAYLIST_DATA_STOP_UPDATE:
				Log.w(TAG,"PLAYLIST_DATA_STOP_UPDATE");
				Log.w(TAG,"setLoading 363");
				mFragment.setLoading(false);
				mFragment.stopUpdateData();
				break;
				
			case NOWPLAYING_CHANGE_UPDATE:
				Log.i(TAG,"NOWPLAYING_CHANGE_UPDATE");
				mFragment.mAdapter.notifyDataSetChanged();
				break;
				
			case PLAYLIST_ITEM_DELETED:
				Log.i(TAG,"PLAYLIST_ITEM_DELETED");
				// Sets PlayAndSyncMusic's force-to-sync flag, then cancels the fallback timer and
				// clears isEditting, so another delete or move can run now.
				PlayAndSyncMusic.setForceToSync(true);
				mFragment.resetTimer();
				mFragment.resetIsEditting();
				mFragment.list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mFragment.getActivity(), mFragment.nowplayingType).getSyncPlaylist());
				// Selection flags are keyed by index and the rows below a deleted one have
				// shifted, so every flag, the header box and the count are reset instead of being
				// carried over.
				mFragment.headerCheckBox.setChecked(false);
				mFragment.mAdapter.setList(mFragment.list);
				mFragment.mAdapter.resetIsSelected();
				mFragment.configSelectedCountView(0);
				mFragment.mAdapter.notifyDataSetChanged();
				// When the delete emptied the playlist, edit mode ends and the manager's current
				// playlist id is set to an empty string.
				if(mFragment.list.size() <= 0){
					mFragment.showEditView(false);
					PlaylistSyncManager.getInstance(mFragment.mContext, mFragment.nowplayingType).setCurrentSyncPlaylistId("");
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
						}
					}, 200);					
				}
				break;
				
			case PLAYLIST_ITEM_DELETED_FAILED:
				// A failed delete leaves the list as it was; only the guards and the selection are
				// reset.
				Log.i(TAG,"PLAYLIST_ITEM_DELETED_FAILED");
				mFragment.resetTimer();
				mFragment.resetIsEditting();
				mFragment.headerCheckBox.setChecked(false);
				mFragment.mAdapter.resetIsSelected();
				mFragment.configSelectedCountView(0);
				mFragment.mAdapter.notifyDataSetChanged();
				break;
			case PLAYLIST_SET_TRACK_POSITION:
				Log.i(TAG,"PLAYLIST_SET_TRACK_POSITION");
				PlayAndSyncMusic.setForceToSync(true);
				mFragment.resetTimer();
				mFragment.list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mFragment.getActivity(), mFragment.nowplayingType).getSyncPlaylist());
				// Passing false keeps the selection flags, which setTrackPosition already moved
				// along with the item; a reset here would lose them.
				mFragment.mAdapter.setList(mFragment.list, false);
				mFragment.mAdapter.notifyDataSetChanged();
				mFragment.resetIsEditting();
				break;
			
			case PLAYLIST_EDIT_UPDATED:
				Log.w(TAG,"PLAYLIST_EDIT_UPDATED");
				// While in edit mode the right button is left alone; otherwise its enabled state
				// is computed again.
				if(mFragment.mAdapter.isEditView()){
					Log.w(TAG,"rightBtn.setEnabled(true);");
				}else{
					Log.w(TAG,"rightBtn.setEnabled(): "+(isEditLocked ? false : true));
					mFragment.checkRightBtnEnable();
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Bound once in initView; because myView is cached, they survive later onCreateView calls.
	 */
	DragSortListView listView;
	LinearLayout barLayout;
	TextView selectedCount;
	Button deleteBtn;
	Button saveBtn ;
	CheckBox headerCheckBox;
	
	private View footer = null;
	private View footerLayout = null;
	private View editHeaderLayout = null;
	private View editHeader = null;
	
	/**
	 * Set in onCreate to the picture item while a picture is playing, otherwise to the general
	 * item; when it is null the adapter shows no now-playing indicator.
	 */
	private SyncMediaItem nowplayingItem;
	/**
	 * Taken from NowplayingManager in onCreate; it selects the PlaylistSyncManager instance and
	 * the delete dialog texts for 0, 1 and 2.
	 */
	private int nowplayingType = 0;
	
	/**
	 * Raw lists of SyncMediaItem: list is the copy handed to the adapter, checkedList holds the
	 * selected items and resetList a snapshot taken on entering edit mode.
	 */
	private List list = null;
	private List checkedList = null;
	private List resetList = null;
	
	private NowplayingPlaylistAdapter mAdapter = null;
	private Timer loadingTimer = null;
	/**
	 * Volatile because loadingTimer's TimerTask clears it on the timer thread.
	 */
	private volatile boolean isLoading = false;
	/**
	 * Static and checked by the click listener; while it is true the edit/done buttons do nothing.
	 */
	public static boolean isEditLocked = false;
	
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Volatile because the timer thread clears it; a confirmed delete or a drop sets it, and until
	 * it is cleared further deletes and drops are refused.
	 */
	private volatile boolean isEditting = false;
	
	public static int FG_NOWPALYINGWHEREFROM;

	public boolean isLoading(){
		Log.i(TAG,"isLoading: "+isLoading);
		return isLoading;
	}
	
	public void setLoading(boolean isLoading){
		this.isLoading = isLoading;
		Log.i(TAG,"set isLoading: "+this.isLoading);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"<onCreate>");
		super.onCreate(savedInstanceState);
		mContext =getBaseActivity();
		
		// Keeps the handler only when it already points at this fragment, so a handler left by an
		// earlier instance is replaced and messages reach the live one.
		if(mHandler == null || mHandler.mFragmentRef.get() != NowplayingPlaylistFragment.this){
			mHandler = new NowplayingPlaylistHandler(NowplayingPlaylistFragment.this);
		}
		
		nowplayingType = NowplayingManager.getInstance().getPageType();
		
		if(NowplayingInfo.getInstance().isPicPlaying()){
			nowplayingItem = NowplayingInfo.getInstance().getPicItem();
		}
		else{
			nowplayingItem = NowplayingInfo.getInstance().getItem();
		}
		// Paired with the unregister call in onDestroy.
		NowplayingNotifier.getInstance().registerNowplayingChanged(NowplayingPlaylistFragment.this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"<onCreateView>");
		super.onCreateView(inflater, container, savedInstanceState);
		if(container == null)return null;
		View view = null;
		// The layout is inflated once per fragment, but initListviewData runs on each call,
		// building a new playlist copy and a new adapter.
		if(myView == null){
			myView = inflater.inflate( R.layout.nowplaying_playlist_fragment, container , false);
			initView();
		}
		initListviewData();
		// checkFooterEnable can mark IndexCal loading as done for a short list, so it runs before
		// checkRightBtnEnable, which reads that flag.
		checkFooterEnable();
		checkRightBtnEnable();
		checkListSync();
		view = myView;
		
		return view;
	}
	
	@Override
	public void onResume() {
		Log.i(TAG,"<onResume>");
		setListViewSelection();
		super.onResume();
	}
	
	@Override
	public void initToolBar() {
		Log.i(TAG,"<initToolBar>");
		setToolbarTitle(R.string.nowplaying_playlist_title);
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
		// The null check comes first; when the now-playing item's type is "3", the text edit
		// button is hidden.
		if (NowplayingInfo.getInstance().getItem()!=null&&NowplayingInfo.getInstance().getItem().getItemType().equals("3")) {
			getBaseActivity().getTxtRight().setVisibility(View.GONE);
		} else {
			getBaseActivity().getTxtRight().setVisibility(View.VISIBLE);
		}
		getBaseActivity().getTxtRight().setText(R.string.nowplaying_playlist_edit);
		getBaseActivity().getImgLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getBaseActivity().back(1);
				
			}
		});
		
		getBaseActivity().getImgBtnRight().setImageResource(R.drawable.actionbar_edit);
		// Both right-hand buttons share one listener, which branches on the view id.
		getBaseActivity().getImgBtnRight().setOnClickListener(mOnClickListener);
		getBaseActivity().getTxtRight().setOnClickListener(mOnClickListener);
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Clears the static handler only while it still belongs to this fragment, so a newer
		// fragment's handler is left in place.
		if(mHandler != null && mHandler.mFragmentRef.get() == NowplayingPlaylistFragment.this){
			mHandler = null;
		}
		NowplayingNotifier.getInstance().unRegisterNowplayingChanged(NowplayingPlaylistFragment.this);
		super.onDestroy();
	}
	
	/**
	 * Scrolls so the now-playing row is shown. IndexCal gives a playlist index, and the header
	 * rows are added because list positions count them; with one header and npIndex 4 the
	 * selection is position 5. No scrolling happens for item type "0", for an item from an outer
	 * source or for an index outside the list.
	 */
	private void setListViewSelection() {
		if(listView != null){
			if(mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0){
				int npIndex = IndexCal.getNpIndex();
				if(nowplayingItem != null && !nowplayingItem.getItemType().equals("0")){
					if(nowplayingItem.isFromOutterSource()){
						Log.i(TAG,"default list view selection");
					}
					else{
						Log.i(TAG, "setListViewSelection: "+npIndex);
						if(npIndex >= 0 && npIndex < mAdapter.getList().size()){
							listView.setSelection(listView.getHeaderViewsCount()+npIndex);
						}
					}
				}else{
					Log.i(TAG,"default list view selection");
				}
				
			}
		}
		
		
	}
	
	/**
	 * Compares the playlist entry at the now-playing index with the now-playing item by id; the
	 * result is only logged. A negative index or one past the list returns early.
	 */
	private void checkListSync(){
		
		int npIndex = IndexCal.getNpIndex();
		
		if(nowplayingItem != null ){
			
			if(npIndex < 0){
				Log.w(TAG,"npIndex < 0, no item playing.");
				return;
			}
			
			if(npIndex >= mAdapter.getList().size()){
				Log.w(TAG,"npIndex >= mAdapter.getList().size(), playlist WRONG, get tracks again.");
				return;
			}
			
			SyncMediaItem playlistItem = (SyncMediaItem)mAdapter.getList().get(npIndex);
			if(nowplayingItem.getId().equals(playlistItem.getId())){
				Log.i(TAG,"playlist correct.");
			}
			else{
				Log.w(TAG,"playlist WRONG, get tracks again.");
			}
		}
	}
	
	
	@Override
	public void onBackClicked() {
		back();
	}
	
	/**
	 * The image button is enabled at full alpha only when the adapter has rows and IndexCal
	 * reports that loading is done; otherwise it is disabled and dimmed to 0.4.
	 */
	private void checkRightBtnEnable() {
		
		if(mAdapter != null && mAdapter.getCount() > 0 && IndexCal.isLoadingDone()){
			getBaseActivity().getImgBtnRight().setEnabled(true);
			getBaseActivity().getImgBtnRight().setAlpha(1.0f);
		}else{
			getBaseActivity().getImgBtnRight().setEnabled(false);
			getBaseActivity().getImgBtnRight().setAlpha(0.4f);
		}
		Log.d(TAG, "rightBtn enable: " + getBaseActivity().getImgBtnRight().isEnabled());
	}
	
	private void initView() {
		listView = (DragSortListView) myView.findViewById(R.id.playlist_drag);
		barLayout = (LinearLayout) myView.findViewById(R.id.nowplayingListEditBar);
		deleteBtn = (Button) myView.findViewById(R.id.nowplayingListDeleteBtn);
		saveBtn = (Button) myView.findViewById(R.id.nowplayingListSaveBtn);
		selectedCount = (TextView)  myView.findViewById(R.id.nowplayinglist_edit_bottom_text);
		
		// Footer and header are inflated without a parent and added to the list once, at the end
		// of this method, before initListviewData sets the adapter.
		footerLayout = LayoutInflater.from(mContext).inflate(R.layout.listview_load_more_footer, null);
		footer = footerLayout.findViewById(R.id.listview_load_more_footer);
		
		editHeaderLayout =  LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_edit_header_item, null);
		editHeader = editHeaderLayout.findViewById(R.id.nowplaying_listview_header);
		headerCheckBox = (CheckBox) editHeaderLayout.findViewById(R.id.headerCheckBox);
		
		selectedCount.setText("Selected x items");
		deleteBtn.setOnClickListener(mOnClickListener);
		saveBtn.setOnClickListener(mOnClickListener);
		listView.setOnScrollListener(mOnScrollListener);
		listView.setOnItemClickListener(mOnItemClickListener);
		deleteBtn.setEnabled(false);
		saveBtn.setEnabled(false);
		
		Log.i(TAG,"footer is gone");
		footer.setVisibility(View.GONE);
		editHeader.setVisibility(View.GONE);
		
		listView.setHeaderDividersEnabled(false);
		// The header shifts list positions by its count, and ListView gives it item id -1, which
		// the item click handler checks.
		listView.addHeaderView(editHeaderLayout);
		listView.addFooterView(footerLayout);
		
		
	}
	
	/**
	 * Builds a fresh adapter from the manager's playlist, which also resets every selection flag,
	 * and wires the drag, remove and scroll-speed callbacks.
	 */
	private void initListviewData() {
		
		list = new ArrayList<SyncMediaItem>(PlaylistSyncManager.getInstance(mContext, nowplayingType).getSyncPlaylist());
		checkedList = new ArrayList<SyncMediaItem>();
		resetList = new ArrayList<SyncMediaItem>();
		mAdapter = new NowplayingPlaylistAdapter(mContext,list);
		listView.setAdapter(mAdapter);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setDragScrollProfile(ssProfile);
		listView.setDragEnabled(true);
	}
	
	/**
	 * true enters edit mode: the header shows only for a non-empty list, the bottom bar shows and
	 * all selections are cleared. false hides these, cancels the edit timer, clears isEditting and
	 * rechecks the delete and save buttons.
	 */
	public void showEditView(boolean flag) {
		if (mAdapter != null) {
			Log.i(TAG,"showEditView: "+flag);
			if (flag) {
				Log.i(TAG,"footer is gone");
				footer.setVisibility(View.GONE);
				
				if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
					editHeader.setVisibility(View.VISIBLE);
					listView.setHeaderDividersEnabled(true);
				}else{
					editHeader.setVisibility(View.GONE);
					listView.setHeaderDividersEnabled(false);
				}

				barLayout.setVisibility(LinearLayout.VISIBLE);
				getBaseActivity().getTxtRight().setText(R.string.nowplaying_playlist_done);
				headerCheckBox.setChecked(false);
				// reset all
				mAdapter.resetIsSelected();
				configSelectedCountView(0);
			} else {
				
				if(checkFooterEnable() && !IndexCal.isLoadingDone()){
					Log.i(TAG,"footer is visible");
					footer.setVisibility(View.GONE);
				}
				
				editHeader.setVisibility(View.GONE);
				listView.setHeaderDividersEnabled(false);
				barLayout.setVisibility(LinearLayout.GONE);
				getBaseActivity().getTxtRight().setText(R.string.nowplaying_playlist_edit);
				// Leaving edit mode clears isEditting even when a delete or move is still pending.
				resetTimer();
				resetIsEditting();
				checkBtnEnable();
			}

			mAdapter.setEditView(flag);
			mAdapter.notifyDataSetChanged();
			// Setting the adapter again drops recycled rows, because getView reads a ViewHolder
			// whose fields depend on which layout was inflated; a recycled row from the other mode
			// would lack the views that mode uses.
			listView.setAdapter(mAdapter);
			if(!flag){
				setListViewSelection();
			}
		}
	}
	
	private void configSelectedCountView(int count) {
		// The selected_items resource is a format string filled with the count; the delete and
		// save buttons are then enabled to match.
		String str = String.format(getResources().getString(R.string.selected_items), count);
		selectedCount.setText(str);
		checkBtnEnable();
	}
	
	/**
	 * Marks loading as finished in both IndexCal and the base fragment before the right button is
	 * checked, since that check reads IndexCal.
	 */
	public void stopUpdateData() {
		IndexCal.setLoadingDone(true);
		setLoadingDone(true);
		hideLoadingBar();
		checkRightBtnEnable();
		Log.i(TAG,"footer is gone");
		footer.setVisibility(View.GONE);
	}
	
	/**
	 * Collects, in list order, each item whose selection flag is true. Every index needs a flag,
	 * because unboxing a missing one throws; setList and resetIsSelected fill one for each index.
	 */
	public List getCheckedItemList() {
		List returnList = new ArrayList<SyncMediaItem>();
		for (int i = 0; i < mAdapter.getList().size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
				returnList.add(mAdapter.getList().get(i));
			}
		}
		
		
		return returnList;
	}
	
	/**
	 * Items that are not SyncMediaItem are skipped, so this can return fewer ids than there are
	 * checked items.
	 */
	public List<String> getCheckedItemIdList() {
		List<String> returnList = new ArrayList<String>();
		List itemList = getCheckedItemList();
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i) instanceof SyncMediaItem){
				SyncMediaItem item = (SyncMediaItem)itemList.get(i);
				returnList.add(item.getId());
			}
		}
		return returnList;
	}
	
	/**
	 * Returns indices in ascending order; the delete command sends this list.
	 */
	public List<Integer> getCheckedItemIndexList() {
		List<Integer> returnList = new ArrayList<Integer>();
		for (int i = 0; i < mAdapter.getList().size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
				returnList.add(i);
			}
		}
		return returnList;
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_right:
			case R.id.img_btn_right: {
				if (isEditLocked) {
					Log.w(TAG, "isEditLocked: " + isEditLocked);
					return;
				}
				
				// On entering edit mode, checkedList is cleared and the current rows are
				// snapshotted. On leaving, showEditView(false) keeps the selection flags, so the
				// checked items can still be read afterwards.
				if (!mAdapter.isEditView()) {
					checkedList.clear();
					resetList = new ArrayList<SyncMediaItem>(mAdapter.getList());
					showEditView(true);
				} else {
					showEditView(false);
					checkedList = getCheckedItemList();
					Log.i(TAG,"checkedList.size is: "+checkedList.size());
				}
				break;
			}
			case R.id.nowplayingListDeleteBtn:
				// Only one delete or move may be pending at a time.
				if(isEditting){
					Log.w(TAG,"playlist isEditting: " + isEditting);
					break;
				}
				// Title and text follow the page type 0, 1 or 2; any other type shows the dialog
				// without them.
				final MCDialogClass dialog = new MCDialogClass(mContext,2);
				
				if (nowplayingType == 0) {
					dialog.setTitle(getResources().getString(R.string.dlt_song));
					dialog.setContent(getResources().getString(R.string.dlt_song_select));
				} else if (nowplayingType == 1) {
					dialog.setTitle(getResources().getString(R.string.dlt_photo));
					dialog.setContent(getResources().getString(R.string.dlt_photo_select));
				} else if (nowplayingType == 2) {
					dialog.setTitle(getResources().getString(R.string.dlt_movie));
					dialog.setContent(getResources().getString(R.string.dlt_movie_select));
				}
				dialog.setOnRightClickListener(new	View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Set before the command is sent; the handler clears it on a result
						// message, or the 4-second timer does.
						isEditting = true;

						List<Integer> indexList = getCheckedItemIndexList();
						if(indexList.size() > 0){
							Log.i(TAG, "<ALEX> "+nowplayingType);
							sendDeleteTracksCommand(indexList, nowplayingType);
							// Cancels any earlier fallback timer before starting a new one, so
							// only one timer runs.
							resetTimer();
							reScheduleTiemr();
						}else{
							resetTimer();
							resetIsEditting();
							headerCheckBox.setChecked(false);
							mAdapter.resetIsSelected();
							configSelectedCountView(0);
							mAdapter.notifyDataSetChanged();
						}
						
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.nowplayingListSaveBtn:
				startMusicMoreFavActivity();
				break;
			default:
				break;
			}
		}
		};
		
		/**
		 * When scrolling stops outside edit mode with the footer as the last visible row, and
		 * checkFooterEnable reports more to load, the loading flag is set with an 8-second timeout
		 * unless a load is already in progress. Exceptions from the position lookups are ignored.
		 */
		AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(!mAdapter.isEditView()){
						
						try {
							if (view.getLastVisiblePosition() == view.getPositionForView(footer) &&
									checkFooterEnable()) {
				            	Log.d(TAG,"footer is shown, gettracks: ");
				            	
				            	if(IndexCal.isLoadingDone()){
				            		Log.i(TAG,"footer is gone");
									footer.setVisibility(View.GONE);
				            	}else{
				            		Log.i(TAG,"footer is visible");
				            		footer.setVisibility(View.GONE);
				            		if(isLoading()){
				            			Log.w(TAG,"tracks is loading: " + isLoading());
				            		}else{
				            			PlaylistSyncManager.getInstance(mContext, nowplayingType).getSyncPlaylist().size();
				            			Log.w(TAG,"setLoading 890");
				            			// Restarting the loading timer right after setting the
				            			// flag lets it clear after 8 seconds even if no
				            			// PLAYLIST_DATA_UPDATED arrives.
				            			setLoading(true);
				            			resetLoadingTimer();
				            			reScheduleLoadingTiemr();
				            			mHandler.postDelayed(new Runnable() {
				            				
				            				@Override
				            				public void run() {
				            					
				            				}
				            			}, 150);
				            		}
				            	}

				            }
						} catch (Exception e) {
						}
						
					}									
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
			};
	
	/**
	 * In edit mode a tap toggles selection; otherwise it starts playback of the tapped row.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "Item clicked: " + position);

			if (mAdapter.isEditView()) {
				// Only the header has id -1; other ids equal the adapter index, because getItemId
				// returns the position.
				if(id == -1){//Header item is clicked
					if(headerCheckBox.isChecked()){
						headerCheckBox.setChecked(false);
						mAdapter.resetIsSelected();
						configSelectedCountView(0);
					}else{
						headerCheckBox.setChecked(true);
						mAdapter.selecteAll();
					}
				}
				else{
					if (mAdapter.getIsSelected().get((int)id)) {
						mAdapter.getIsSelected().put((int)id, false);
					} else {
						mAdapter.getIsSelected().put((int)id, true);
					}
					
					if(mAdapter.isAllSelected()){
						headerCheckBox.setChecked(true);
					}
					else{
						headerCheckBox.setChecked(false);
					}
				}
				
				// The count is rebuilt from all flags rather than adjusted, so it stays right
				// after select-all or clear.
				int count = 0;
				for(int i = 0; i < mAdapter.getCount(); i++){
					if (mAdapter.getIsSelected().get(i)) {
						count++;
					}
				}
				configSelectedCountView(count);
			} else {
				// Positions include header rows, so they are subtracted to get the playlist index;
				// with one header, position 3 plays index 2. Tapping the row that is already
				// playing does nothing.
				int hearderCount = listView.getHeaderViewsCount();
				Object item = parent.getItemAtPosition(position);
				if(item instanceof SyncMediaItem){
					if(nowplayingItem != null && (position-hearderCount == IndexCal.getNpIndex())){
						Log.w(TAG,"Music item is playing.");
						return ;
					}
					SyncMediaItem smi = (SyncMediaItem)parent.getItemAtPosition(position);
					// Items of type "3" use dmsPlayByIndex and all others playByIndex, both with
					// the current sync playlist id and the page type.
					if ((smi.getItemType().equals("3"))) {
						PlaybackControl.dmsPlayByIndex(position-hearderCount,PlaylistSyncManager.getInstance(mContext, nowplayingType).getCurrentSyncPlaylistId(),nowplayingType);
					}
					else{
						PlaybackControl.playByIndex(position-hearderCount,PlaylistSyncManager.getInstance(mContext, nowplayingType).getCurrentSyncPlaylistId(),nowplayingType);
					}
				}
			}

			mAdapter.notifyDataSetChanged();
		}
		
	};
	
	/**
	 * Returns true when the list has at least 9 items and loading is not done. Otherwise it marks
	 * IndexCal loading as done, so a 5-item list stops any further paging and returns false.
	 */
	public boolean checkFooterEnable() {
		Log.i(TAG,"checkFooterEnable");
		
		boolean isVisible = false;
		
		if(mAdapter.getList() != null && mAdapter.getList().size() >= 9 && !IndexCal.isLoadingDone()){
			footer.setVisibility(View.GONE);
			Log.i(TAG,"footer is shown");
			isVisible = true;
		}else{
			footer.setVisibility(View.GONE);
			Log.i(TAG,"footer is gone");
			IndexCal.setLoadingDone(true);				
			isVisible = false;
			}
			
		return isVisible;
	}
	
	/**
	 * Back first leaves edit mode; only outside edit mode does it clear the static handler and
	 * finish the activity.
	 */
	protected void back() {
		if (mAdapter.isEditView()) {
			showEditView(false);
		}else {
			mHandler = null;
			getActivity().finish();
		}
	}
	

	/**
	 * from and to are adapter indexes. Equal indexes do nothing. While an edit is pending, the
	 * list is refreshed to redraw the old order and the drop is ignored; otherwise the item is
	 * moved locally, the move is sent to PlaylistSyncCenter and the fallback timer is restarted.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			Log.d(TAG, "onDrop");
			
			if (from != to) {
				if(isEditting){
					Log.w(TAG,"isEditting: " + isEditting);
					mAdapter.notifyDataSetChanged();
					return;
				}else{
					isEditting = true;
				}
				
				// setTrackPosition compares this item's id with the entry at from before it moves
				// anything.
				SyncMediaItem item = new SyncMediaItem((SyncMediaItem)mAdapter.getItem(from));
				setTrackPosition(from, to,item);
				PlaylistSyncCenter.syncSetTrackPosition(PlaylistSyncManager.getInstance(mContext, nowplayingType).getCurrentSyncPlaylistId(), item,from,to);
				resetTimer();
				reScheduleTiemr();
				
			}
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
			mAdapter.remove((SyncMediaItem)mAdapter.getItem(which));
		}
	};

	/**
	 * Above a ratio of 0.8 the speed is rows divided by 0.001, so 50 rows give 50000; otherwise it
	 * is 10 times the ratio, so 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * An inner class, so getView can read the fragment's nowplayingItem through getNowplayingItem.
	 */
	public class NowplayingPlaylistAdapter extends BaseAdapter {
		
		private static final String TAG = "NowplayingPlaylistAdapter";
		
		public Context mContext = null;
		List mList = null;
		private ArrayList<View> itemlist;
		private boolean isEditView = false;
		/**
		 * Flags are keyed by list index and only written for indices 0 to size-1; keys past a
		 * shrunk list are never removed.
		 */
		private HashMap<Integer, Boolean> isSelected;



		public NowplayingPlaylistAdapter(Context context, List list) {
			this.mContext = context;
			isSelected = new HashMap<Integer, Boolean>();
			setList(list);
		}

		public List getList() {
			return mList;
		}

		public void setList(List mList) {
			setList(mList, true);
		}
		
		/**
		 * The selection flags are reset only when asked; reorders pass false to keep flags already
		 * moved.
		 */
		public void setList(List mList, boolean isResetSeleceted) {
			this.mList = mList;
			if(isResetSeleceted){
				resetIsSelected();
			}
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Writes false for each index of mList, so mList must not be null.
		 */
		public void resetIsSelected() {
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		
		public void selecteAll() {
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		
		/**
		 * True when every flag is set, and true for an empty list.
		 */
		public boolean isAllSelected(){
			boolean isAll = true;
			for (int i = 0; i < mList.size(); i++) {
				if(!isSelected.get(i)){
					isAll = false;
					break;
				}
			}
			return isAll;
		}
		
		private SyncMediaItem getNowplayingItem(){
			
			return nowplayingItem;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position; the item click handler uses it as the index into the
			// selection map.
			return position;
		}

		/**
		 * insert and remove change the list in place, which is the fragment's copy of the
		 * playlist.
		 */
		public void insert(Object item, int to) {
			mList.add(to, item);
		}

		public void remove(Object item) {
			mList.remove(item);
		}

		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			Log.i(TAG, "nowplaying playlist setEditView: "+isEditView);
			this.isEditView = isEditView;
		}

		public class ViewHolder {
			TextView nameText = null;
			TextView	musicTag	= null;
			TextView infoText = null;
			ImageButton moreButton = null;
			ImageView dragHandle = null;
			ImageView nowplayingIndicator = null;
			ImageView iconImage = null;
			CheckBox checkBox = null;
			RelativeLayout relativeLayout = null;
			LinearLayout itemCheckLayout = null;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Cover changes below are made on the SyncMediaItem built here.
			SyncMediaItem item = new SyncMediaItem((SyncMediaItem)mList.get(position));
			// The edit layout holds a checkbox and the normal layout holds an indicator and a more
			// button, so each branch fills a ViewHolder for its own layout.
			if (isEditView == true) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_edit_item, null);
					holder.nameText = (TextView) convertView.findViewById(R.id.playlistMusicName);
					holder.infoText = (TextView)convertView.findViewById(R.id.playlistMusicInfo);
					holder.musicTag = (TextView)convertView.findViewById(R.id.music_tag);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);
					holder.itemCheckLayout = (LinearLayout) convertView.findViewById(R.id.itemCheckLayout);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Unboxing needs a flag stored for this position.
				holder.checkBox.setChecked(isSelected.get(position));
				Log.i(TAG,"checkBox position is: " + position + " " + isSelected.get(position));
				holder.nameText.setText(item.getName());
				if (item.getDisplayInfo() != null
						&& item.getDisplayInfo().length() > 0) {
					holder.infoText.setText(item.getDisplayInfo());
					holder.infoText.setVisibility(View.VISIBLE);
				} else {
					holder.infoText.setVisibility(View.GONE);
				}
				String itemExt=item.getItemExtention();
				if (itemExt.length()>0) {
					holder.musicTag.setVisibility(View.VISIBLE);
					holder.musicTag.setText(itemExt);
				} else {
					holder.musicTag.setVisibility(View.GONE);
				}
				
				// For item type "3" with an empty cover URL, the play URL is used as the cover.
				if(item.getItemType().equals("3") && item.getCoverUrl().equals(""))
				{
					item.setCoverUrl(item.getPlayUrl());
				}
				// Media type 0 uses cover parameters 0, 1 uses 2, 2 uses 1, and any other type
				// uses 0.
				switch(item.getMediaType()){
				case 0:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(0));
					break;
				case 1:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(2));
					break;
				case 2:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(1));
					break;
				default:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(0));
					break;
				}
			} else {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_item, null);

					holder.nameText = (TextView) convertView.findViewById(R.id.playlistMusicName);
					holder.musicTag = (TextView)convertView.findViewById(R.id.music_tag);
					holder.infoText = (TextView)convertView.findViewById(R.id.playlistMusicInfo);
					holder.moreButton = (ImageButton) convertView.findViewById(R.id.moreButton);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);
					holder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				SyncMediaItem npItem = getNowplayingItem();
				if(npItem != null){
					// getView positions exclude headers, so the IndexCal index is compared
					// directly with the position.
					if(position == IndexCal.getNpIndex()){
						holder.nowplayingIndicator.setVisibility(View.VISIBLE);
					}else{
						holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
				}
				
				holder.moreButton.setVisibility(View.VISIBLE);

				if(item.getItemType().equals("3") && item.getCoverUrl().equals("")){
					item.setCoverUrl(item.getPlayUrl());
				}
				switch(item.getMediaType()){
				case 0:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(0));
					break;
				case 1:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(2));
					break;
				case 2:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(1));
					break;
				default:
					CoverLoadingHelper.loadItemCover(mContext,item,holder.iconImage,CoverLoadingParas.CoverParasFactory(0));
					break;
				}
				holder.nameText.setText(item.getName());
				if (item.getDisplayInfo() != null
						&& item.getDisplayInfo().length() > 0) {
					holder.infoText.setText(item.getDisplayInfo());
					holder.infoText.setVisibility(View.VISIBLE);
				} else {
					holder.infoText.setVisibility(View.GONE);
				}
				String itemExt=item.getItemExtention();
				if (itemExt.length()>0) {
					holder.musicTag.setVisibility(View.VISIBLE);
					holder.musicTag.setText(itemExt);
				} else {
					holder.musicTag.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
		
		/**
		 * Entries that are not SyncMediaItem count as playable.
		 */
		public boolean isItemCanplay(int position){
			if(mList.get(position) instanceof SyncMediaItem){
				return ((SyncMediaItem)mList.get(position)).isCanPlay();
			}
			return true;
		}

	}
	
	private void resetLoadingTimer(){
		Log.d(TAG,"resetLoadingTimer");
		if(loadingTimer != null){
			loadingTimer.cancel();
			loadingTimer = null;
		}
	}
	
	/**
	 * Each call creates a new Timer, so callers cancel the previous one first; after 8000 ms the
	 * task clears the loading flag on the timer's thread.
	 */
	private void reScheduleLoadingTiemr(){
		Log.d(TAG,"reScheduleLoadingTiemr");
		loadingTimer = new Timer();
		loadingTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				setLoading(false);
			}
		}, 8000);
	}
	
	private void resetTimer(){
		Log.d(TAG,"resetTimer");
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Same pattern as the loading timer; callers run resetTimer first so only one edit timer is
	 * active.
	 */
	private void reScheduleTiemr(){
		Log.d(TAG,"reScheduleTiemr");
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				resetIsEditting();
			}
		}, EDIT_FLAG_TIMER_RESET_DELAY);
	}
	private void resetIsEditting(){
		Log.d(TAG,"resetIsEditting");
		isEditting = false;
	}
	
// event to add to fav
	private void startMusicMoreFavActivity(){
	// The selected items are handed to AddToFavoriteFragment, and the favorite type comes from the
	// first one. The save button is enabled only when at least one item is selected. Above 5000
	// items nothing is added; otherwise the activity starts and edit mode ends.
	checkedList = getCheckedItemList();
	int trackCount = checkedList.size();
	if (checkedList != null && checkedList.size() > 5000) {
		// too many items, nothing is added
	} else {
		SyncMediaItem checkItem = (SyncMediaItem) checkedList.get(0);
		AddToFavoriteFragment.setFavoriteItems(checkedList);
		AddToFavoriteFragment.setFavoriteType(checkItem.getMediaType());
		mContext.startActivity(new Intent(mContext,
				AddToFavoriteActivity.class));
		boolean isAllTidalTrack = true;
		try {
			for (Object obj : checkedList) {
				SyncMediaItem sm = new SyncMediaItem((SyncMediaItem)obj);
				if(null != sm){
					if (!sm.getItemType().equals("5")) {
						isAllTidalTrack = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Intent intent = new Intent(getActivity(), AddToFavoriteActivity.class);

		if (mAdapter.isEditView()) {
			showEditView(false);
		}
	}
}
	
	/**
	 * Sends the selected indices with the current sync playlist id and the given type; local rows
	 * change only when the handler gets the result.
	 */
	private void sendDeleteTracksCommand(List<Integer> indexList, int fileType){
		String playlistId = PlaylistSyncManager.getInstance(mContext, nowplayingType).getCurrentSyncPlaylistId();
		PlaylistSyncCenter.syncDeleteTracks(playlistId, indexList, fileType);
	}
	
	private void deleteCheckedItems(List<Integer> indexList, int onLineIndex) {
		List list = mAdapter.getList();
		onLineIndex = deleteListItemsByIndex(list, indexList, onLineIndex);

		editHeader.setVisibility(View.GONE);
		if(mAdapter.isEditView() && mAdapter.getList() != null && mAdapter.getList().size() > 0){
			editHeader.setVisibility(View.VISIBLE);
		}
		
		checkFooterEnable();
	}																				

	/**
	 * Walks indexList from last to first, so removing a higher index does not shift lower ones
	 * still to be removed; indexList must be ascending. The row at onlineIndex is kept, and each
	 * removal below it lowers it by one. With 5 rows, indices [1,3] and onlineIndex 3, row 3
	 * stays, row 1 goes, and 2 is returned.
	 */
	private int deleteListItemsByIndex(List list, List<Integer> indexList, int onlineIndex) {
		if(list != null){
			for(int i = indexList.size() - 1; i >= 0; i--){
				int index = indexList.get(i);
					for(int j = list.size() - 1; j >= 0; j--){
						if(j == index){
							if(j != onlineIndex){
								list.remove(index);
								if(index < onlineIndex){
									onlineIndex--;
								}
							}
						}
					}
				}
		}
		return onlineIndex;
	}
	
	/**
	 * For each id, scans the list and removes the entries whose id matches.
	 */
	private void deleteListItems(List<SyncMediaItem> list, List<String> idList) {
		if(list != null){
			for(int i = 0; i < idList.size(); i++){
				String id = idList.get(i);
					for(int j = 0; j < list.size(); j++){
						if(list.get(j) instanceof SyncMediaItem){
							SyncMediaItem item = list.get(j);
							if(item.getId().equals(id)){
								list.remove(j);
							}
						}
					}
				}
		}
	}
	
	/**
	 * Delete and save are enabled at full alpha when any row is selected, and disabled and dimmed
	 * to 0.4 otherwise.
	 */
	private void checkBtnEnable() {

		if (getCheckedItemList() != null && getCheckedItemList().size()>0) {
			Log.i(TAG,"checkBtnEnable: true");
			deleteBtn.setEnabled(true);
			saveBtn.setEnabled(true);
			deleteBtn.setAlpha(1.0f);
			saveBtn.setAlpha(1.0f);
			Log.i(TAG, "deleteBtn isEnable: " + deleteBtn.isEnabled());
		} else {
			Log.i(TAG,"checkBtnEnable: false");
			deleteBtn.setEnabled(false);
			saveBtn.setEnabled(false);
			deleteBtn.setAlpha(0.4f);
			saveBtn.setAlpha(0.4f);
			Log.i(TAG, "deleteBtn isEnable: " + deleteBtn.isEnabled());
		}

	}
	
	@Override
	public void onChanged() {
		Log.i(TAG, "NOWPLAYING_CHANGE_UPDATE");
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Moves the item inside the adapter list and shifts the selection flags with it. Moving from 1
	 * to 3 copies flags 2 and 3 down to 1 and 2 and puts the moved flag at 3; moving from 3 to 1
	 * shifts 2 and 1 up and puts it at 1. If the id at from does not match, nothing changes.
	 */
	private void setTrackPosition(int from, int to, SyncMediaItem item){
		boolean select = mAdapter.getIsSelected().get(from);
		SyncMediaItem smi = (SyncMediaItem)mAdapter.getItem(from);
		if(!smi.getId().equals(item.getId())){
			Log.w(TAG,"setTrackPosition: item id NOT match, return.");
			return;
		}
		
		mAdapter.notifyDataSetChanged();
		mAdapter.remove(smi);
		mAdapter.insert(smi, to);
		
		if (from < to) {
			for (int i = from; i < to; i++) {
				mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i+1));
			}
		} else {
			for (int i = from; i > to; i--) {
				mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i-1));
			}
		}
		mAdapter.getIsSelected().put(to, select);
	}
	
	/**
	 * Makes the same move directly on the manager's playlist, guarded by the same id check.
	 */
	private void configPlaylistData(int from, int to, SyncMediaItem item){
		SyncMediaItem smi = PlaylistSyncManager.getInstance(mContext, nowplayingType).getSyncPlaylist().get(from);
		
		if(!smi.getId().equals(item.getId())){
			Log.w(TAG,"configPlaylistData: item id NOT match, return.");
			return;
		}
		
		PlaylistSyncManager.getInstance(mContext, nowplayingType).getSyncPlaylist().remove(smi);
		PlaylistSyncManager.getInstance(mContext, nowplayingType).getSyncPlaylist().add(to,smi);
	}
}
