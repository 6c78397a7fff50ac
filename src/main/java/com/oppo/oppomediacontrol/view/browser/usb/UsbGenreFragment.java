/*
 * Shows the songs of one USB genre as a list and starts playback when a song is tapped. onGetData
 * turns the genre's song list into GeneralListData rows and posts them to the fragment's handler
 * as message 0. handleMessage then counts the files and shows the header with that count only when
 * there is at least one. initAdapter installs an adapter whose icon callback loads each song's
 * cover through Picasso, falling back to a theme-dependent default cover. The genre is fixed at
 * construction and read by both onGetData and initToolBar.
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
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbGenre;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * USB的类别
 */
@SuppressLint("ValidFragment")
public class UsbGenreFragment extends MediaBrowserFragment
{
	/**
	 * Set only by the constructor; when null, onGetData posts nothing and the toolbar title is
	 * empty.
	 */
	private UsbGenre genre = null;
	
	private static final String TAG = "UsbGenreFragment";
	
	/**
	 * 构造函数
	 * @param device 当前选择的UPnP设备
	 * @param genre 类别
	 */
	public UsbGenreFragment(UsbDevice device, UsbGenre genre)
	{
		// The second superclass argument is fixed to true here, while the movie and album browsers
		// take it from their caller.
		super(device, true);
		this.genre = genre;
	}
	
	@Override
	protected void onGetData()
	{
		Log.i(TAG, "<onGetData> start");
		setRightToolViewType(2);
		// The header stays hidden until handleMessage finds at least one file in the rows.
		setHeaderViewVisibility(View.GONE);
		
		if (genre == null)
		{
			// No message is posted in this case, so handleMessage never runs for this load and the
			// header stays hidden.
			Log.w(TAG, "<onGetData> genre = null");
		}else
		{
			List<UsbClassifyFileInfo> songList = genre.getSongList();
			List<GeneralListData> generalListDatas = getGeneralListData(songList);
			// The rows travel as message 0, which is the only case handleMessage reads, and it
			// casts obj back to List<GeneralListData>.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = generalListDatas;
			getHandler().sendMessage(msg);
		}
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view,
			int position)
	{
		super.onListItemClick(adapterView, view, position);
		
		Log.i(TAG, "<onListItemClick> position = " + position);
		// Each row's obj is the UsbClassifyFileInfo stored by getGeneralListData, which is why
		// this cast holds.
		UsbClassifyFileInfo item = (UsbClassifyFileInfo) recyclerViewAdapter.getData().get(position).getObj();
		List pushList = recyclerViewAdapter.getFileItemList();
		// The whole file list is passed along with the tapped item and its position, so playback
		// can continue through the rest of the genre; the current time in milliseconds, as a
		// string, is the third argument.
		PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), 
				new PlayAndSyncMusic.PlaySyncParas(pushList, item, 
						System.currentTimeMillis() + "", -1, position), false);
	}

	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what)
		{
			case 0:
				@SuppressWarnings("unchecked")
				List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
				// The header count comes from getFileCount rather than from the list size, and a
				// count of 0 leaves the header hidden.
				int fileCount = GeneralRecyclerViewAdapter.getFileCount(generalListDatas);
				Log.i(TAG, "<handleMessage> fileCount = " + fileCount);
				if (fileCount > 0)
				{
					setHeaderViewVisibility(View.VISIBLE);
					setMediaCount(0, fileCount);
				}
				break;
		}
	}

	@Override
	public void initToolBar()
	{
		Log.i(TAG, "<initToolBar> start");
		super.initToolBar();
		
		getBaseActivity().showToolbarLayout();
		// Falls back to an empty title when no genre was given.
		setToolbarTitle(genre != null ? genre.getName() : "");
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
		
		// The search button is hidden when the fragment was opened from search and shown
		// otherwise.
		if (isFromSearch())
		{
			getBaseActivity().setSearchButtonVisible(View.GONE);
		}else
		{
			getBaseActivity().setSearchButtonVisible(View.VISIBLE);
		}
	}

	@Override
	protected void initAdapter()
	{
		Log.i(TAG, "<initAdapter> start");
		setAdapter(new GeneralRecyclerViewAdapter(getActivity(), 
				new ArrayList<GeneralListData>()) {
                @Override
                protected void onSetIcon(ImageView icon, GeneralListData item) {
                	// Cancels any pending load on this reused ImageView, so a slower request for
                	// an earlier row cannot land on the current one.
                	Picasso.with(UsbGenreFragment.this.getActivity()).cancelRequest(icon);
                	int iconSourceId;
                	UsbClassifyFileInfo mediaItem = (UsbClassifyFileInfo) item.getObj();
                	
                	// The same default drawable serves as placeholder, as error image, and as the
                	// direct fallback below.
                	if (MediaTypeManager.isNightTheme() == true)
                	{
                		iconSourceId = R.drawable.default_music_cover_black;
                	}else
                	{
	                	iconSourceId = R.drawable.default_music_cover;
                	}
                	// A missing item or a null cover URL skips the network load and shows the
                	// default cover at once.
                	if (mediaItem!= null && mediaItem.getCoverUrl() != null)
                	{
                		Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
                		// The catch only covers exceptions thrown while the request is built or
                		// started; a load that fails later is handled by the error image.
                		try
                		{
	                		Picasso.with(UsbGenreFragment.this.getActivity())
	                		.load(mediaItem.getCoverUrl())
	                		.placeholder(iconSourceId)
	                		.error(iconSourceId)
	                		.fit()
	                		.centerInside()
	                		.into(icon);
                		} catch (Exception e)
                		{
                			e.printStackTrace();
                			icon.setImageResource(iconSourceId);
                		}
                	} else {
                		icon.setImageResource(iconSourceId);
                	}
                }
            });
	}
	
	/**
	 * 将音乐列表转化成列表数据
	 * @return 列表数据
	 */
	private List<GeneralListData> getGeneralListData(List<UsbClassifyFileInfo> songList)
	{
		// Always returns a list: an empty one when songList is null, unlike the movie and album
		// converters, which return null.
		List<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();
		if (songList != null)
		{
			int songCount = songList.size();
			
			for (int i = 0; i < songCount; i++)
			{
				GeneralListData generalListData = new GeneralListData();
				
				generalListData.setTitle(songList.get(i).getName());
				// Artist and album are joined with a dash; for example, artist "A" and album "B"
				// give the subtitle "A - B".
				generalListData.setSubTitle(songList.get(i).getArtist() + " - " + songList.get(i).getAlbum());
				generalListData.setDataType(0);
				generalListData.setObj(songList.get(i));
				generalListData.setSupportLongClick(true);
				// Each row carries the currently selected device along with its song.
				generalListData.setDevice(getCurSelectedDevice());
				
				generalListDatas.add(generalListData);
			}
		}
		
		return generalListDatas;
	}

}
