/*
 * Shows the songs of one USB album, and the screen is always added to the back stack. onGetData
 * turns the album's song list into rows and posts them as MSG_TYPE_UPDATE_DATA. handleMessage lets
 * the base class load the adapter, then adds a header with cover, name and artist plus the file
 * count. Tapping a song either asks a non-local device to play that file over HTTP or starts local
 * playback and sync of the file list from the tapped song.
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
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbAlbumFragment extends MediaBrowserFragment {
	private static final String TAG = "UsbAlbumFragment";

	private UsbAlbum album = null;

	@SuppressLint("ValidFragment")
	public UsbAlbumFragment(UsbDevice usbDevice, UsbAlbum album) 
	{
		super(usbDevice, true);
		this.album = album;
	}

	@Override
	protected void onGetData() {
		Log.i(TAG, "<onGetData> start");
		
		// The header stays hidden until handleMessage finds at least one file, so an album with no
		// songs shows only the no-content view.
		setHeaderViewVisibility(View.GONE);
		
		// With no album no message is posted, so neither handleMessage runs.
		if (album == null) {
			Log.w(TAG, "<onGetData> album = null");
		} else {
			List<UsbClassifyFileInfo> songList = album.getSongList();
			List<GeneralListData> generalListDatas = getGeneralListData(songList);

			// Rows are handed over through the handler rather than set directly, so the adapter
			// update and header work happen together in handleMessage.
			Message msg = new Message();
			msg.what = MSG_TYPE_UPDATE_DATA;
			msg.obj = generalListDatas;
			getHandler().sendMessage(msg);
		}
	}
	
	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position)
	{
		super.onListItemClick(adapterView, view, position);
		
		Log.i(TAG, "<onListItemClick> position = " + position);
		
		// The row payload is the UsbClassifyFileInfo stored by getGeneralListData.
		UsbClassifyFileInfo item = (UsbClassifyFileInfo) recyclerViewAdapter.getData().get(position).getObj();
		// Device type 0 plays locally; any other device is asked to play the file itself
		if (getCurSelectedDevice().getDeviceType() != 0) {
			HttpClientRequest.OHttpClientRequestPlaynormalfile(null, item.getDir(), 
					position, item.getMediaType(), getCurSelectedDevice().getAppDeviceType(),
					getCurSelectedDevice().getName(), 0);
		} else {
			List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
			// Every row built here is a song row, so the tapped position is used directly as the
			// start index into pushList.
			PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(pushList, item, System.currentTimeMillis() + "", -1, position), false);

		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// The base class must run first: it hides loading, loads the rows into the adapter and
		// sets the no-content view before the header is added here.
		super.handleMessage(msg);
		
		switch (msg.what) {
		case MSG_TYPE_UPDATE_DATA:
			@SuppressWarnings("unchecked")
			List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
			int fileCount = GeneralRecyclerViewAdapter.getFileCount(generalListDatas);
			Log.i(TAG, "<handleMessage> fileCount = " + fileCount);
			// The header and media count appear only when the list holds at least one file row.
			if (fileCount > 0) {
				setHeaderViewVisibility(View.VISIBLE);
				addHeaderView(album);
				setMediaCount(0, fileCount);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void initToolBar()
	{
		Log.i(TAG, "<initToolBar> start");
		super.initToolBar();
		
		// Hides the spinner again after the base toolbar setup may have shown it.
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		
		if (isFromFavorite()) {
			setToolbarTitle(album.getName());
		} else {
			setToolbarTitle(album.getName());
		}
	}

	@Override
	protected void initAdapter() {
		Log.i(TAG, "<initAdapter> start");
		setAdapter(new GeneralRecyclerViewAdapter(this.getActivity(), new ArrayList<GeneralListData>()));
	}
	
	private void addHeaderView(UsbAlbum usbAlbum) {
		Log.i(TAG, "<addHeaderView> start");

		// The header reuses the plain list row layout, inflated without a parent. The enter arrow
		// is hidden and the album artist is shown as subtitle.
		headView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.general_list_item_layout, null);
		TextView title = (TextView) headView.findViewById(R.id.title);
		TextView subTitle = (TextView) headView.findViewById(R.id.subtitle);
		ImageView icon = (ImageView) headView.findViewById(R.id.item_icon);
		ImageView enter = (ImageView) headView.findViewById(R.id.enter);
		title.setText(usbAlbum.getName());
		subTitle.setText(usbAlbum.getArtist());
		subTitle.setVisibility(View.VISIBLE);
		enter.setVisibility(View.GONE);
		
		String uri = usbAlbum.getCoverUrl();
		Log.d(TAG, "album cover uri: " + uri);
		
		// Both themes share the same placeholder; only the error image switches to the black cover
		// in night theme.
		if(MediaTypeManager.isNightTheme()){
			Picasso.with(getActivity()).load(uri)
					.placeholder(R.drawable.default_album_cover)
					.error(R.drawable.default_album_cover_black)
					.fit()
					.centerInside()
					.into(icon);
		}else{
			Picasso.with(getActivity()).load(uri)
					.placeholder(R.drawable.default_album_cover)
					.error(R.drawable.default_album_cover)
					.fit()
					.centerInside()
					.into(icon);
		}
		recyclerViewAdapter.addHeaderView(headView, 0);
	}

	/**
	 * Builds one song row per entry, titled with the song name and subtitled with its artist. Each
	 * row keeps the UsbClassifyFileInfo as payload and the current device. A null list yields an
	 * empty list, which the base class shows as no content.
	 */
	private List<GeneralListData> getGeneralListData(
			List<UsbClassifyFileInfo> songList) 
	{
		List<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();
		
		if (songList != null) {
			int songCount = songList.size();
			for (int i = 0; i < songCount; ++i) {
				GeneralListData generalListData = new GeneralListData();
				generalListData.setLocalIconSourceId(0);
				generalListData.setTitle(songList.get(i).getName());
				generalListData.setSubTitle(songList.get(i).getArtist());
				// Data type 0 marks song rows, the same type the artist screen uses for its songs.
				generalListData.setDataType(0);
				generalListData.setObj(songList.get(i));
				generalListData.setSupportLongClick(true);
				generalListData.setDevice(getCurSelectedDevice());

				generalListDatas.add(generalListData);
			}
		}
		
		return generalListDatas;
	}
}
