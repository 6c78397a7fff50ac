/*
 * Base list screen for browsing one device's media, holding the selected device and whether the
 * screen joins the back stack. Subclasses build their rows in onGetData and post them as
 * MSG_TYPE_UPDATE_DATA. handleMessage here then hides loading, loads the rows into the adapter and
 * toggles the no-content view, and subclasses add their own header work afterwards. The play-all
 * and random buttons hand the adapter's file items to PlayAndSyncMusic.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check for fragments with argument constructors is silenced here; the device and
 * back-stack flag are only ever set through this constructor.
 */
@SuppressLint("ValidFragment")
public class MediaBrowserFragment extends GeneralRecyclerViewFragment {
	private static final String TAG = "MediaBrowserFragment";
	private McDevice curSelectedDevice = null;
	/**
	 * Holds the list last delivered through MSG_TYPE_UPDATE_DATA; it is null until the first
	 * update, and stays null if that update carried null.
	 */
	private List<GeneralListData> dataList = null;
	private boolean isAddToBackStack = false;
	/**
	 * Message code posted by subclasses from onGetData; both this handleMessage and the subclass
	 * overrides react to it.
	 */
	public static final int MSG_TYPE_UPDATE_DATA = 0;
	
	public MediaBrowserFragment(McDevice device, boolean isAddToBackStack) 
	{
		Log.i(TAG, "<MediaBrowserFragment> " + device.getName());
		this.curSelectedDevice = device;
		this.isAddToBackStack = isAddToBackStack;
	}

	public void setData(List<GeneralListData> dataList) {
		this.dataList = dataList;
	}

	public List<GeneralListData> getData() {
		return dataList;
	}
	
	@Override
	protected void onGetData() {
		Log.i(TAG, "<onGetData> start");
	}

	@Override
	protected void initAdapter() {
		Log.i(TAG, "<initAdapter> start");
		setAdapter(new GeneralRecyclerViewAdapter(this.getActivity(), new ArrayList<GeneralListData>()));
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) 
	{

	}
	
	@Override
	protected void onPlayAllButtonClick(View view) {
		Log.i(TAG, "<onPlayAllButtonClick> start");
		// The whole file list becomes the queue, and playback starts from its first item at index
		// 0.
		List<SyncMediaItem> mediaItems = recyclerViewAdapter.getFileItemList();

		PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(),
				new PlayAndSyncMusic.PlaySyncParas(mediaItems, mediaItems.get(0), System.currentTimeMillis() + "", -1, 0));
	}

	@Override
	protected void onRandomButtonClick(View view) {
		Log.i(TAG, "<onRandomButtonClick> start");
		List<SyncMediaItem> mediaItems = recyclerViewAdapter.getFileItemList();
		
		// Same request as play-all except for the trailing true argument passed to PlaySyncParas.
		PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(),
				new PlayAndSyncMusic.PlaySyncParas(mediaItems, mediaItems.get(0), System.currentTimeMillis() + "", -1, 0, true));
	}
	
	@Override
	protected void handleMessage(Message msg) {
		Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
		switch (msg.what) {
		case MSG_TYPE_UPDATE_DATA:
			@SuppressWarnings("unchecked")
			List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
			
			// Loading is hidden before the list is checked, so the loading bar clears even when
			// the list is empty or null.
			hideLoading();
			
			getAdapter().setNewData(generalListDatas);
			setData(generalListDatas);
			
			// A null list and an empty list both lead to the no-content view.
			if (generalListDatas == null || generalListDatas.isEmpty()) {
				showNoContent();
			} else {
				hideNoContent();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initToolBar()
	{
		super.initToolBar();
		
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		
		// Subclasses call this first and may change these settings afterwards; the album and
		// artist screens hide the spinner again.
		if (isFromSearch()) {
			getBaseActivity().getSpinner().setVisibility(View.GONE);
			getBaseActivity().setSearchButtonVisible(View.GONE);
		} else {
			getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
			getBaseActivity().setSearchButtonVisible(View.VISIBLE);
		}
		
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
	}
	
	@Override
	public boolean isAddToBackStack() {
		return isAddToBackStack;
	}

	public McDevice getCurSelectedDevice()
	{
		return curSelectedDevice;
	}
	
	protected void showLoading()
    {
    	Log.i(TAG,"<showLoading> start");
    	showLoadingBar();
    }
    
    protected void hideLoading()
    {
    	Log.i(TAG,"<hideCheckVersionLoading> start");
    	setLoadingDone(true);
    	hideLoadingBar();
    }
    
    protected void showNoContent()
    {
    	Log.i(TAG, "<showNoContent> start");
    	setNoContentViewVisibility(View.VISIBLE);
    }
    
    protected void hideNoContent()
    {
    	Log.i(TAG, "<hideNoContent> start");
    	setNoContentViewVisibility(View.GONE);
    }
}
