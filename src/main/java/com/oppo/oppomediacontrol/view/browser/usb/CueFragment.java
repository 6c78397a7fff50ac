/*
 * Lists the tracks of a CUE sheet on a device and starts playback of the chosen track. onGetData
 * asks the player for the track list of cueFilePath, and the callback parses it into cueInfo and
 * builds one row per track. It then posts the rows as message 0, and handleMessage clears loading
 * and shows the empty view when nothing came back. A click sends a play-cue request carrying the
 * row position and a source code chosen from the device type, unless that track is already
 * playing. Setters let a caller replace the default toolbar title and back behaviour.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.CueParser;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.CueInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CUE Page
 *
 */
@SuppressLint("ValidFragment")
public class CueFragment extends MediaBrowserFragment implements BaseActivity.IOnBackClicked {
	private static final String TAG = "CueFragment";
	
	/**
	 * Set only by the constructor; when it is null, onGetData sends no request.
	 */
	private String cueFilePath = null;				//cue路径
	/**
	 * Written by the track-list callback; addHeaderView reads its file name and artist.
	 */
	private CueInfo cueInfo = null;					//cue信息
	private boolean isNeedAnimation = true;
	/**
	 * When null, back pops the activity's stack; otherwise the caller's handler takes over.
	 */
	private BaseActivity.IOnBackClicked onBackClickListener = null;
	private String title = null;
	
	public CueFragment(McDevice mcDevice, String cueFilePath) {
		super(mcDevice, true);
		this.cueFilePath = cueFilePath;
		Log.i(TAG, "<CueFragment> cueFilePath = " + cueFilePath);
	}

	/**
	 * 是否需要弹入效果
	 * @param isNeedAnimation 
	 */
	public void setNeedAnimation(boolean isNeedAnimation) {
		Log.i(TAG, "<setNeedAnimation> needAnimation = " + isNeedAnimation);
		this.isNeedAnimation = isNeedAnimation;
	}
	
	public void setOnBackClickListener(BaseActivity.IOnBackClicked onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}
	
	/**
	 * 如果不设置，将使用去掉扩展名的cue文件名作为title
	 * @param title 
	 */
	public void setTitle(String title) {
		Log.i(TAG, "<setTitle> title = " + title);
		this.title = title;
	}
	
	@Override
	protected void onGetData() {
		Log.i(TAG, "<onGetData> cueFilePath = " + cueFilePath);

		setHeaderViewVisibility(View.GONE);
		setLoadingDone(false);
		showLoadingBar();
		if(cueFilePath != null) {
			HttpClientRequest.mHttpClientRequestGetcuetracklist(null, null, cueFilePath, new CallBackInterface() {
				@Override
				public void updateData(Object object) {
					String result = (String)object;
					Log.i(TAG, "<updateData> result = " + result);
					Message msg = new Message();
					// Message 0 is sent in both cases: obj is null when the request gave no
					// result, otherwise it is the row list, which may be empty.
					msg.what = 0;
					if(result == null) {
						msg.obj = null;
					} else {
						// getGeneralListData returns an empty list when parsing yields no cueInfo
						// or no track list.
						cueInfo = CueParser.parseFromGetCueTrackListResult(result);
						List<GeneralListData> dataList = getGeneralListData(cueInfo);
						msg.obj = dataList;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter parent, View view, int position) {
		Log.i(TAG, "<onListItemClick> position = " + position);

		// The position indexes the adapter data directly, and each row's object is the
		// SyncMediaItem built in getGeneralListData.
		SyncMediaItem syncMediaItem = (SyncMediaItem)getAdapter().getData().get(position).getObj();

		//媒体类型1和2互换
		int mediaType = syncMediaItem.getMediaType();
		if(mediaType == 2) {
			mediaType = 1;
		} else if(mediaType == 1) {
			mediaType = 2;
		}
		int source;
		// A click is ignored when the now-playing path starts with this sheet's play URL and the
		// playing track matches the row. The playing index is 1-based, so index 3 matches position
		// 2.
		if(NowplayingInfo.getInstance().isCuePlaying()) {
			String cueFullPath = NowplayingInfo.getInstance().getFilePath();
			if(cueFullPath != null && cueFullPath.startsWith(syncMediaItem.getPlayUrl()) &&
					(DataManager.cueplayingtrackindex - 1) == position) {
				Log.i(TAG, "<onListItemClick> media is playing");
				return;
			}
		}
		// Device type 0 maps to source 2, 1 to 7, 2 to 6, and any other type falls back to 2.
		switch (getCurSelectedDevice().getDeviceType()) {
		case 0:
			source = 2;
			break;
		case 1:
			source = 7;
			break;
		case 2:
			source = 6;
			break;
		default:
			source = 2;
			break;
		}
		// Every row shares the same play URL, so the track is picked by the 0-based list position.
		HttpClientRequest.OHttpClientRequestPlaycuefile(null, syncMediaItem.getPlayUrl(), 0,
				mediaType, source, getCurSelectedDevice().getName(), position);
	}
	
	@Override
	protected void handleMessage(Message msg) {
		// The base class handles the message first; loading is then cleared for any message code.
		super.handleMessage(msg);
		setLoadingDone(true);
		hideLoadingBar();
		switch (msg.what) {
		case 0:
			List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
			int fileCount = GeneralRecyclerViewAdapter.getFileCount(generalListDatas);
			Log.i(TAG, "<handleMessage> fileCount = " + fileCount);
			// A count of zero or less shows the no-content view.
			if(fileCount <= 0) {
				setNoContentViewVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	@Override
	public void initToolBar() {
		super.initToolBar();
		
		//设置功能按钮不可见
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		
		// An explicit title wins; otherwise the cue file name with its extension removed is shown.
		if(title == null) {
			String cueFileName = FileManager.getFileName(cueFilePath);
			setToolbarTitle(StringUtil.removeExtension(cueFileName));
		} else {
			setToolbarTitle(title);
		}
	}

	@Override
	protected boolean isNeedAnimation() {
		return isNeedAnimation;
	}
	
	/**
	 * 添加头部
	 */
	private void addHeaderView() {
		Log.i(TAG, "<addHeaderView> start");
		// Needs cueInfo from the track-list callback. The row shows the sheet's file name and
		// artist with the default cue cover and no enter arrow, and is inserted at header index 0.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.general_list_item_layout, null);
		TextView title = (TextView)headView.findViewById(R.id.title);
		TextView subTitle = (TextView)headView.findViewById(R.id.subtitle);
		ImageView icon = (ImageView)headView.findViewById(R.id.item_icon);
		ImageView enter = (ImageView)headView.findViewById(R.id.enter);
		title.setText(cueInfo.getFileName());
		subTitle.setText(cueInfo.getArtist());
		subTitle.setVisibility(View.VISIBLE);
		enter.setVisibility(View.GONE);
		icon.setImageResource(R.drawable.default_cue_cover);
		recyclerViewAdapter.addHeaderView(headView, 0);
	}

	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> start");
		if(onBackClickListener == null) {
			getBaseActivity().popStackItem();
		} else {
			onBackClickListener.onBackClicked();
		}
	}
	
	/**
	 * Each track becomes a long-clickable row of data type 2 wrapping a SyncMediaItem. All items
	 * share the sheet's full path as play URL. Each id joins the sheet path and the track's show
	 * name, for example "/usb/music" and "01 Intro" give "/usb/music/01 Intro".
	 */
	private List<GeneralListData> getGeneralListData(CueInfo cueInfo) {
		List<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();
		if(cueInfo != null && cueInfo.getTrackList() != null) {
			int songCount = cueInfo.getTrackList().size();		//cue内的歌曲数
			for(int i = 0; i < songCount; ++i) {
				GeneralListData generalListData = new GeneralListData();
				generalListData.setTitle(cueInfo.getTrackList().get(i).getTrackShowName());
				generalListData.setDataType(2);
				
				SyncMediaItem mediaItem = new SyncMediaItem();
				mediaItem.setMediaType(0);
				// Item type follows the device type: 0 gives "4", 1 gives "24", 2 gives "23", and
				// anything else gives "0".
				switch (getCurSelectedDevice().getDeviceType()) {
					case 0:
						mediaItem.setItemType("4");
						break;
					case 1:
						mediaItem.setItemType("24");
						break;
					case 2:
						mediaItem.setItemType("23");
						break;
					default:
						mediaItem.setItemType("0");
						break;
				}
				mediaItem.setArtist(cueInfo.getArtist());
				mediaItem.setName(cueInfo.getTrackList().get(i).getTrackTitle());
				mediaItem.setId(cueInfo.getPath() + "/" + cueInfo.getTrackList().get(i).getTrackShowName());
				mediaItem.setGenre(cueInfo.getTrackList().get(i).getTrackGenre());
				mediaItem.setPlayUrl(cueInfo.getFullPath());

				generalListData.setObj(mediaItem);
				generalListData.setSupportLongClick(true);
				generalListDatas.add(generalListData);
			}
		}
		
		return generalListDatas;
	}
	
}
