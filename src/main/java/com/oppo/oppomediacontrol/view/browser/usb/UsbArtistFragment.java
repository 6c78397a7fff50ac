/*
 * Shows one USB artist as a single list in which each of the artist's albums is followed by its
 * songs. onGetData builds these rows and posts them as MSG_TYPE_UPDATE_DATA. The base
 * handleMessage loads the rows into the adapter, and this class then shows the header and the file
 * count. Tapping an album row opens a UsbAlbumFragment for that album with the same search flag,
 * while tapping a song row starts playback and sync of the list's file items from that song.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbArtistFragment extends MediaBrowserFragment
{
	private static final String TAG = "UsbArtistFragment";

	private UsbArtist artist = null;

	public UsbArtistFragment(UsbDevice usbDevice, UsbArtist artist) 
	{
		super(usbDevice, true);
		this.artist = artist;
	}

	@Override
	protected void onGetData() 
	{
		// The header stays hidden unless handleMessage later counts at least one file.
		setHeaderViewVisibility(View.GONE);
		
		if (artist == null) {
			Log.w(TAG, "<onGetData> artist = null");
		} else {
			List<UsbAlbum> usbAlbums = artist.getAlbumList();
			List<UsbClassifyFileInfo> songList = artist.getSongList();
			List<GeneralListData> generalListDatas = getGeneralListData(usbAlbums, songList);
			
			Message msg = new Message();
			msg.what = MSG_TYPE_UPDATE_DATA;
			msg.obj = generalListDatas;
			getHandler().sendMessage(msg);
		}
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) 
	{
		Log.i(TAG, "<onListItemClick> position = " + position);
		
		// A row holds either a UsbAlbum or a UsbClassifyFileInfo payload; a tap on any other
		// payload does nothing.
		if (getAdapter().getData().get(position).getObj() instanceof UsbAlbum) {
			// The cast holds because the device arrived through this class's UsbDevice constructor
			// argument and was stored by the base constructor.
			UsbAlbumFragment usbAlbumFragment  = new UsbAlbumFragment((UsbDevice) getCurSelectedDevice(), (UsbAlbum)getAdapter().getData().get(position).getObj());
			// Passes on the search flag, so the album screen's toolbar shows or hides the search
			// button the same way as this one.
			usbAlbumFragment.setFromSearch(isFromSearch());
			BrowserActivity.getInstance().showFragment(usbAlbumFragment);
		} else if (getAdapter().getData().get(position).getObj() instanceof UsbClassifyFileInfo) {
			
			UsbClassifyFileInfo item = (UsbClassifyFileInfo) recyclerViewAdapter.getData().get(position).getObj();
			List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
			// The start index comes from pushList.indexOf rather than position because album rows
			// are mixed in. With albums A (3 songs) and B (2 songs), B's first song sits at
			// adapter position 5 but is the fourth song row. indexOf gives -1 if the item is not
			// in pushList.
			PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(pushList, item, System.currentTimeMillis() + "", -1, pushList.indexOf(item)), false);

		}
		
		
	}
	
	@Override
	protected void onPlayAllButtonClick(View view) {
		Log.i(TAG, "<onPlayAllButtonClick> start");
		
		super.onPlayAllButtonClick(view);
	}

	@Override
	protected void onRandomButtonClick(View view) {
		Log.i(TAG, "<onRandomButtonClick> start");
		
		super.onRandomButtonClick(view);
	}
	
	@Override
	protected void initAdapter() {
		Log.i(TAG, "<initAdapter> start");
		setAdapter(new GeneralRecyclerViewAdapter(this.getActivity(), new ArrayList<GeneralListData>()) {

			@Override
			protected void onSetIcon(ImageView icon, GeneralListData item) {

				// Songs (data type 0) show no icon; albums show their cover
				if (item.getDataType() == 0) {
					icon.setVisibility(View.GONE);
				} else {
					icon.setVisibility(View.VISIBLE);
					// Cancels any cover load still pending for this recycled view before it is
					// reused for another album.
					Picasso.with(UsbArtistFragment.this.getActivity()).cancelRequest(icon);
					UsbAlbum mediaItem = (UsbAlbum)item.getObj();
					// The theme picks the fallback cover, which serves as placeholder, as error
					// image and when no cover URL exists.
					int iconSourceId;
					if (MediaTypeManager.isNightTheme()){
						iconSourceId = R.drawable.default_album_cover_black;
					}else{
						iconSourceId = R.drawable.default_album_cover;
					}
					if (mediaItem != null && mediaItem.getCoverUrl() != null) {
						Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
						// If starting the load throws, the fallback cover is shown instead.
						try {
							Picasso.with(UsbArtistFragment.this.getActivity())
									.load(mediaItem.getCoverUrl())
									.placeholder(iconSourceId)
									.error(iconSourceId)
									.fit()
									.centerInside()
									.into(icon);
						} catch (Exception e) {
							e.printStackTrace();
							icon.setImageResource(iconSourceId);
						}
					} else {
						icon.setImageResource(iconSourceId);
					}
					
				}
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case MSG_TYPE_UPDATE_DATA:
			
			@SuppressWarnings("unchecked")
			List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
			int fileCount = GeneralRecyclerViewAdapter.getFileCount(generalListDatas);
			Log.i(TAG, "<handleMessage> fileCount = " + fileCount);
			// Unlike the album screen, no header view is inserted here; only the header visibility
			// and media count change.
			if (fileCount > 0) {
				setHeaderViewVisibility(View.VISIBLE);
				setMediaCount(0, fileCount);
			}
			
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initToolBar(){
		Log.i(TAG, "<initToolBar> start");
		super.initToolBar();
		
		// The spinner is hidden again after the base setup, whatever the search flag.
		getBaseActivity().getSpinner().setVisibility(View.GONE);

		if (isFromFavorite()) {
			setToolbarTitle(artist.getName());
		} else {
			setToolbarTitle(artist.getName());
		}
	}

	/**
	 * Albums A with 3 songs and B with 2 give 7 rows in the order A, A's three songs, B, B's two
	 * songs. Album rows use data type and subtype 1 and show the album artist. Song rows use data
	 * type 0 and have no subtitle, so the adapter above hides their icon.
	 */
	private List<GeneralListData> getGeneralListData(List<UsbAlbum> albumList, List<UsbClassifyFileInfo> songList) {
		List<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();
		if (albumList != null) {
			int albumCount = albumList.size();
			for (int i = 0; i < albumCount; ++i) {
				GeneralListData generalListData = new GeneralListData();
				generalListData.setTitle(albumList.get(i).getName());
				generalListData.setSubTitle(albumList.get(i).getArtist());
				generalListData.setDataType(1);
				generalListData.setDataSubType(1);
				generalListData.setObj(albumList.get(i));
				generalListData.setSupportLongClick(true);
				generalListData.setDevice(getCurSelectedDevice());

				generalListDatas.add(generalListData);
				
				List<UsbClassifyFileInfo> songList_ = albumList.get(i).getSongList();
				
				// An album whose song list is null still gets its own row, with no song rows after
				// it.
				if (songList_ != null) {
					int songCount = songList_.size();
					for (int j = 0; j < songCount; ++j) {
						GeneralListData generalListData_ = new GeneralListData();
						generalListData_.setLocalIconSourceId(0);
						generalListData_.setTitle(songList_.get(j).getName());
						generalListData_.setDataType(0);
						generalListData_.setObj(songList_.get(j));
						generalListData_.setSupportLongClick(true);
						generalListData_.setDevice(getCurSelectedDevice());
						generalListDatas.add(generalListData_);
					}

				}
			}
		}

		return generalListDatas;
	}
}
