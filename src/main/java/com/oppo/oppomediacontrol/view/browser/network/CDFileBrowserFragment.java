/*
 * A browser screen that lists the tracks held by CDBrowserResultManager and starts disc playback
 * as soon as it is constructed. Track lists reach the base class's handler as message 0, either
 * from onGetData or from an external call to updateData. The static instance is set in onCreate
 * and cleared in onDestroy, so that call is only possible while the fragment exists. A tap on a
 * row sends a play request unless that track is already the current one. Back presses go to an
 * optional listener, or else pop the activity's stack.
 */
package com.oppo.oppomediacontrol.view.browser.network;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.CDBrowserResultManager;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.usb.MediaBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CDFileBrowserFragment extends MediaBrowserFragment implements
		BaseActivity.IOnBackClicked {
	private final static String TAG = "CDFileBrowserFragment";

	/**
	 * Non-null only between onCreate and onDestroy, so callers of getInstatnce must check for
	 * null.
	 */
	private static CDFileBrowserFragment instatnce = null;
	
	/**
	 * Returned by the isNeedAnimation override, so the base class reads it; it must be set before
	 * the base class checks it.
	 */
	private boolean isNeedAnimation = true; 

	public void setNeedAnimation(boolean isNeedAnimation) {
		Log.i(TAG, "<setNeedAnimation> needAnimation = " + isNeedAnimation);
		this.isNeedAnimation = isNeedAnimation;
	}

	/**
	 * When set, it replaces the default back action of popping the activity stack.
	 */
	private BaseActivity.IOnBackClicked onBackClickListener = null;

	public void setOnBackClickListener(BaseActivity.IOnBackClicked onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}

	/**
	 * If this stays null, initToolBar falls back to the current device's name.
	 */
	private String title = null;

	public void setTitle(String title) {
		Log.i(TAG, "<setTitle> title = " + title);
		this.title = title;
	}

	public void updateData() {
		Log.i(TAG, "<updateData> start");

		List<GeneralListData> dataList = CDBrowserResultManager.getTrackInfoList();
		// Unlike onGetData, this posts the list even when the track count is zero.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = dataList;
		getHandler().sendMessage(msg);
	}

	public static CDFileBrowserFragment getInstatnce() {
		return instatnce;
	}

	public CDFileBrowserFragment(McDevice curDevice) {
		super(curDevice, true);
		// 调用一次sprepareforplay,切歌
		if (!NowplayingInfo.getInstance().isDiscPlaying()) {
			// Neither request gets callbacks, so their responses are not handled here.
			HttpClientRequest.mHttpClientRequestPrepareforplaydisc(null, null);
		} else {
			HttpClientRequest.mHttpClientRequestPlaydisc(null, null);
		}
	}

	@Override
	protected void onGetData() {
		Log.i(TAG, "<onGetData> track count = "
				+ CDBrowserResultManager.getTrackCount());

		// When no tracks are known yet, no message is sent, and the loading bar stays up until
		// updateData posts a list.
		setLoadingDone(false);
		showLoadingBar();
		setHeaderViewVisibility(View.GONE);

		if (CDBrowserResultManager.getTrackCount() > 0) {
			List<GeneralListData> dataList = CDBrowserResultManager
					.getTrackInfoList();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = dataList;
			getHandler().sendMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "<onCreate> start");
		instatnce = this;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "<onDestroy> start");
		// The static reference is cleared before the base teardown runs, so getInstatnce already
		// returns null during it.
		instatnce = null;
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view,
			int position) {
		super.onListItemClick(adapterView, view, position);

		Log.i(TAG, "<onListItemClick> position = " + position);

		// 当DLNA正在播放时，先清除DLNA播放状态，再播放CD。
		if (NowplayingInfo.getInstance().isDlnaPlaying()) {
			NowplayingInfo.getInstance().setDlnaAudioPlaying(false);
			NowplayingInfo.getInstance().setDlnaVideoPlaying(false);
			NowplayingInfo.getInstance().setDlnaPicPlaying(false);
		}

		// 播放;
		String ackMessage = new String();

		// The cast requires every row's attached object to be a SyncMediaItem.
		SyncMediaItem syncMediaItem = (SyncMediaItem) getData().get(position)
				.getObj();
		int mediaType = syncMediaItem.getMediaType();

		Log.i(TAG, "<onListItemClick> mediaType = " + mediaType);

		String id = syncMediaItem.getId();
		int playMode = NowplayingInfo.getInstance().getPlayMode();
		int deviceType = DiscManager.getDisc().getAppDeviceType();

		Log.i(TAG, "<onListItemClick> "
				+ String.format("(%s, %d, %d)", id, playMode, deviceType));

		{
			// Tapping the row whose id matches the current track id only logs, so the playing
			// track is not restarted. For example, with track "3" playing, tapping id "3" sends
			// nothing.
			if ((NowplayingInfo.getInstance().getTrackId() != null)
					&& syncMediaItem.getId().equals(
							NowplayingInfo.getInstance().getTrackId())) {
				Log.i(TAG, "<onListItemClick> media is playing");
			} else {
				// The request identifies the track by its list position, not by its id.
				HttpClientRequest.OHttpClientRequestPlaycdfile(ackMessage,
						position, mediaType, deviceType, null, playMode);
			}
		}
	}

	@Override
	public void initToolBar() {
		super.initToolBar();

		if (title == null) {
			setToolbarTitle(getCurSelectedDevice().getName());
		} else {
			setToolbarTitle(title);
		}
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);

		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
		// A screen opened from search hides the search button so that search cannot be opened
		// again from it.
		if (isFromSearch()) {
			getBaseActivity().setSearchButtonVisible(View.GONE);
		} else {
			getBaseActivity().setSearchButtonVisible(View.VISIBLE);
		}
	}

	@Override
	protected void initAdapter() {
		Log.i(TAG, "<initAdapter> start");

		// The adapter starts empty and is filled by the handler messages. Each row shows the
		// default cover, using the dark variant in night theme.
		setAdapter(new GeneralRecyclerViewAdapter(getActivity(), 
				new ArrayList<GeneralListData>()) {
			@Override
			protected void onSetIcon(ImageView viewIcon, GeneralListData data) {
				int defaultResId = MediaTypeManager.isNightTheme() ? R.drawable.default_music_cover_black : R.drawable.default_music_cover;
				viewIcon.setImageResource(defaultResId);
			}
		});
	}

	@Override
	protected boolean isNeedAnimation() {
		return isNeedAnimation;
	}

	@SuppressWarnings("unused")
	private List<GeneralListData> getGeneralListData() {
		Log.i(TAG, "<getGeneralListData> track count = "
				+ CDBrowserResultManager.getTrackCount());

		List<GeneralListData> result = null;
		if (CDBrowserResultManager.getTrackCount() <= 0) {
			result = null;
		} else {
			result = new ArrayList<GeneralListData>();

			// Titles for tracks 1 to 9 are zero-padded, so index 0 becomes "<cd_track> 01", while
			// index 9 becomes "<cd_track> 10". Ids are the one-based track numbers as strings. If
			// the count is zero or below, the method returns null instead of an empty list.
			for (int i = 0; i < CDBrowserResultManager.getTrackCount(); i++) {

				GeneralListData data = new GeneralListData();
				data.setLocalIconSourceId(R.drawable.default_music_cover);
				data.setDataType(2);

				String name;
				if (i < 9) {
					name = getResources().getString(R.string.cd_track) + " 0"
							+ (i + 1);
				} else {
					name = getResources().getString(R.string.cd_track) + " "
							+ (i + 1);
				}
				data.setTitle(name);
				// 点击事件操作
				SyncMediaItem syncItem = new SyncMediaItem();
				syncItem.setName(name);
				syncItem.setId((i + 1) + "");
				syncItem.setItemType("4");
				syncItem.setMediaType(0);
				data.setObj(syncItem);
				result.add(data);
			}
		}

		return result;
	}

	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> start");
		// With no listener set, this falls back to popping the activity's stack.
		if (onBackClickListener == null) {
			getBaseActivity().popStackItem();
		} else {
			onBackClickListener.onBackClicked();
		}
	}

}
