/*
 * Builds the USB-device section of a global search result screen: the constructor wraps the raw
 * search hits in dataList once into GeneralListData rows, whose title, subtitle and themed default
 * cover depend on searchType. The block adapter previews only the first three rows and loads each
 * cover URL into its icon, falling back to a themed default image. Tapping a row opens an artist
 * or album fragment, or hands songs, photos and movies to PlayAndSyncMusic. The more button opens
 * a full browser fragment fed with every wrapped row. Each method branches on searchType the same
 * way, as the casts show: 0 artist, 1 album, 2 song, 5 movie, 6 photo.
 */
package com.oppo.oppomediacontrol.view.globalsearch.block;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbMovie;
import com.oppo.oppomediacontrol.model.usb.UsbPhoto;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.usb.UsbAlbumFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbArtistFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicAlbumBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicArtistBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbPhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchUsbBlock extends GlobalSearchBlock
{
	private static final String TAG = "GlobalSearchUsbBlock";

	/**
	 * Device the hits came from; it is attached to every row and passed to each fragment opened
	 * from this block.
	 */
	private UsbDevice usbDevice = null;

	public GlobalSearchUsbBlock(Context context, LayoutInflater inflater, UsbDevice usbDevice, List dataList, int searchType,
			String searchKey)
	{
		// usbDevice must be non-null, since its name is read for the block title before anything
		// else runs.
		super(context, inflater, usbDevice.getName(), null, dataList, 3, searchType, searchKey);
		this.usbDevice = usbDevice;
		// Runs after usbDevice is assigned because getGeneralListData stores that device in every
		// row; itemList ends up null when dataList is null.
		this.itemList = getGeneralListData();
	}

	protected int getIconResourceId()
	{
		return R.drawable.device_usb;
	}

	/**
	 * Copies at most the first three rows of itemList into a new list, so with eight hits the
	 * preview shows indices 0, 1 and 2; a null itemList gives an adapter over an empty list.
	 */
	protected GeneralRecyclerViewAdapter getBlockAdater()
	{
		// the block previews at most three items
		List<GeneralListData> datas = new ArrayList<GeneralListData>();
		if (itemList != null)
		{
			for(int i = 0, dataListSize = itemList.size() ; i < dataListSize && i < 3; i++)
				datas.add(itemList.get(i));
		}

		GeneralRecyclerViewAdapter baseAdapter = new GeneralRecyclerViewAdapter(context, datas)
		{
			@Override
			protected void onSetIcon(ImageView icon, GeneralListData item)
			{
				// Themed fallback image; it is 0 for a searchType with no default, such as 3.
				int iconSourceId = getDefaultIconSourceId();
				// Each branch casts the row's stored object to the type that searchType implies,
				// so a row holding another type throws ClassCastException; types not listed here
				// leave the icon untouched.
				switch (GlobalSearchUsbBlock.this.searchType)
				{
					case 0:
						UsbArtist mediaItem = (UsbArtist)item.getObj();
						if (mediaItem != null && mediaItem.getCoverUrl() != null)
						{
							Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
							try
							{
								// Placeholder and error image are both the themed default, so the
								// icon shows it while loading and if the download fails;
								// fit().centerInside() scales the cover to the view's size.
								Picasso.with(GlobalSearchUsbBlock.this.context).load(mediaItem.getCoverUrl()).placeholder(iconSourceId)
										.error(iconSourceId).fit().centerInside().into(icon);
							}
							catch (Exception e)
							{
								// An exception while building the request falls back to the
								// default image, so the row still gets an icon.
								e.printStackTrace();
								icon.setImageResource(iconSourceId);
							}
						} else
							icon.setImageResource(iconSourceId);
						break;
					case 1:
						UsbAlbum usbAlbum = (UsbAlbum)item.getObj();
						if (usbAlbum != null && usbAlbum.getCoverUrl() != null)
						{
							Log.i(TAG, "<onSetIcon> cover url = " + usbAlbum.getCoverUrl());
							try
							{
								Picasso.with(GlobalSearchUsbBlock.this.context).load(usbAlbum.getCoverUrl()).placeholder(iconSourceId)
										.error(iconSourceId).fit().centerInside().into(icon);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								icon.setImageResource(iconSourceId);
							}
						} else
							icon.setImageResource(iconSourceId);
						break;
					case 2:
						UsbClassifyFileInfo usbMusic = (UsbClassifyFileInfo)item.getObj();
						if (usbMusic != null && usbMusic.getCoverUrl() != null)
						{
							Log.i(TAG, "<onSetIcon> cover url = " + usbMusic.getCoverUrl());
							try
							{
								Picasso.with(GlobalSearchUsbBlock.this.context).load(usbMusic.getCoverUrl()).placeholder(iconSourceId)
										.error(iconSourceId).fit().centerInside().into(icon);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// Songs fall back to the row's own local icon, which
								// getGeneralListData set to the themed music cover.
								icon.setImageResource(item.getLocalIconSourceId());
							}
						} else
							icon.setImageResource(iconSourceId);
						break;
					case 6:
						UsbPhoto usbPhoto = (UsbPhoto)item.getObj();
						if (usbPhoto != null && usbPhoto.getCoverUrl() != null)
						{
							Log.i(TAG, "<onSetIcon> cover url = " + usbPhoto.getCoverUrl());
							try
							{
								Picasso.with(GlobalSearchUsbBlock.this.context).load(usbPhoto.getCoverUrl()).placeholder(iconSourceId)
										.error(iconSourceId).fit().centerInside().into(icon);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								icon.setImageResource(iconSourceId);
							}
						} else
							icon.setImageResource(iconSourceId);
						break;
					case 5:
						UsbMovie usbVideo = (UsbMovie)item.getObj();
						if (usbVideo != null && usbVideo.getCoverUrl() != null)
						{
							Log.i(TAG, "<onSetIcon> cover url = " + usbVideo.getCoverUrl());
							try
							{
								Picasso.with(GlobalSearchUsbBlock.this.context).load(usbVideo.getCoverUrl()).placeholder(iconSourceId)
										.error(iconSourceId).fit().centerInside().into(icon);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								icon.setImageResource(iconSourceId);
							}
						} else
							icon.setImageResource(iconSourceId);
						break;
				}
			}
		};

		return baseAdapter;
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position)
	{
		Log.i(TAG, "<onListItemClick> position = " + position);
		switch (searchType)
		{
			case 0:
				UsbArtistFragment artistFragment = new UsbArtistFragment(this.usbDevice, (UsbArtist)this.dataList.get(position));
				artistFragment.setFromSearch(true);
				// Shown through the BrowserActivity singleton, unlike the more button, which goes
				// through the block's own context.
				BrowserActivity.getInstance().showFragment(artistFragment);
				break;
			case 1:
				UsbAlbumFragment albumFragment = new UsbAlbumFragment(this.usbDevice, (UsbAlbum)this.dataList.get(position));
				albumFragment.setFromSearch(true);
				BrowserActivity.getInstance().showFragment(albumFragment);
				break;
			case 2:
				Log.i(TAG, "<onListItemClick> position = " + position);
				UsbClassifyFileInfo fileInfo = (UsbClassifyFileInfo)this.getAdapter().getData().get(position).getObj();
				List pushList = this.getAdapter().getFileItemList();
				PlayAndSyncMusic.startPlayAndSyncMusic(this.context,
				new PlayAndSyncMusic.PlaySyncParas(pushList, fileInfo, System.currentTimeMillis() + "", -1, position), false);
				break;
			case 6:
				Log.i(TAG, "<onListItemClick> position = " + position);
				UsbPhoto photo = (UsbPhoto)this.getAdapter().getData().get(position).getObj();
				List photoList = this.getAdapter().getFileItemList();
				PlayAndSyncMusic.startPlayAndSyncMusic(this.context,
				new PlayAndSyncMusic.PlaySyncParas(photoList, photo, System.currentTimeMillis() + "", -1, position), false);
				break;
			case 5:
				Log.i(TAG, "<onListItemClick> position = " + position);
				UsbMovie video = (UsbMovie)this.getAdapter().getData().get(position).getObj();
				List videoList = this.getAdapter().getFileItemList();
				PlayAndSyncMusic.startPlayAndSyncMusic(this.context,
				new PlayAndSyncMusic.PlaySyncParas(videoList, video, System.currentTimeMillis() + "", -1, position), false);
				break;
		}

	}

	@Override
	protected View.OnClickListener getMoreViewClickListener()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i(TAG, "<getMoreViewClickListener:onClick> searchType = " + searchType);
				switch (searchType)
				{
					case 0:
						UsbMusicArtistBrowserFragment fragment1 = new UsbMusicArtistBrowserFragment(usbDevice, true);
						fragment1.setData(itemList);
						fragment1.setFromSearch(true);
						((BaseActivity)context).showFragment(fragment1);
						break;
					case 1:
						UsbMusicAlbumBrowserFragment fragment2 = new UsbMusicAlbumBrowserFragment(usbDevice, true);
						fragment2.setData(itemList);
						fragment2.setFromSearch(true);
						((BaseActivity)context).showFragment(fragment2);
						break;
					case 2:
						UsbMusicSongsBrowserFragment fragment3 = new UsbMusicSongsBrowserFragment(usbDevice, true);
						fragment3.setData(itemList);
						fragment3.setFromSearch(true);
						((BaseActivity)context).showFragment(fragment3);
						break;
					case 6:
						UsbPhotoBrowserFragment fragment4 = new UsbPhotoBrowserFragment(usbDevice, true);
						fragment4.setData(itemList);
						fragment4.setFromSearch(true);
						((BaseActivity)context).showFragment(fragment4);
						break;
					case 5:
						UsbMovieBrowserFragment fragment5 = new UsbMovieBrowserFragment(usbDevice, true);
						fragment5.setData(itemList);
						fragment5.setFromSearch(true);
						((BaseActivity)context).showFragment(fragment5);
						break;
				}
			}
		};

		return clickListener;
	}

	/**
	 * Wraps each dataList element in a GeneralListData that is long-clickable, carries usbDevice
	 * and keeps the element itself via setObj for the click and icon code. Returns null for a null
	 * dataList and an empty list for an empty one. The element at index i becomes row i, which the
	 * click handler relies on.
	 */
	private List<GeneralListData> getGeneralListData()
	{
		Log.i(TAG, "<getGeneralListData> start");
		if (this.dataList == null)
		{
			Log.w(TAG, "<getGeneralListData> dataList = null");
			return null;
		}

		List<GeneralListData> generalListDataList = new ArrayList<GeneralListData>();
		for(int i = 0, dataListSize = this.dataList.size() ; i < dataListSize; i++)
		{
			GeneralListData generalListData = new GeneralListData();
			generalListData.setSupportLongClick(true);
			generalListData.setDevice(this.usbDevice);
			switch (this.searchType)
			{
				case 0:
					UsbArtist artist = (UsbArtist)this.dataList.get(i);
					generalListData.setDataType(1);
					generalListData.setDataSubType(0);
					generalListData.setTitle(artist.getName());
					// The default icon follows the theme at build time and matches what
					// getDefaultIconSourceId returns for the same searchType.
					if (MediaTypeManager.isNightTheme())
						generalListData.setLocalIconSourceId(R.drawable.default_artist_cover_black);
					else
						generalListData.setLocalIconSourceId(R.drawable.default_artist_cover);
					break;
				case 1:
					generalListData.setDataType(1);
					generalListData.setDataSubType(1);
					UsbAlbum album = (UsbAlbum)dataList.get(i);
					generalListData.setTitle(album.getName());
					// Albums show their artist as subtitle; artists, photos and movies get no
					// subtitle.
					generalListData.setSubTitle(album.getArtist());
					if (MediaTypeManager.isNightTheme())
						generalListData.setLocalIconSourceId(R.drawable.default_album_cover_black);
					else
						generalListData.setLocalIconSourceId(R.drawable.default_album_cover);
					break;
				case 2:
					generalListData.setDataType(0);
					UsbClassifyFileInfo usbSong = (UsbClassifyFileInfo)dataList.get(i);
					generalListData.setTitle(usbSong.getName());
					generalListData.setSubTitle(usbSong.getDisplayInfo());
					if (MediaTypeManager.isNightTheme())
						generalListData.setLocalIconSourceId(R.drawable.default_music_cover_black);
					else
						generalListData.setLocalIconSourceId(R.drawable.default_music_cover);

					break;
				// Type 3 only sets a data type; the row gets no title or icon but still holds the
				// raw element.
				case 3:
					generalListData.setDataType(1);
					break;
				case 6:
					generalListData.setDataType(0);
					UsbPhoto photo = (UsbPhoto)dataList.get(i);
					generalListData.setTitle(photo.getName());
					if (MediaTypeManager.isNightTheme())
						generalListData.setLocalIconSourceId(R.drawable.default_photo_cover_black);
					else
						generalListData.setLocalIconSourceId(R.drawable.default_photo_cover);
					break;
				case 5:
					generalListData.setDataType(0);
					UsbMovie movie = (UsbMovie)dataList.get(i);
					generalListData.setTitle(movie.getName());
					if (MediaTypeManager.isNightTheme())
						generalListData.setLocalIconSourceId(R.drawable.default_movie_cover_black);
					else
						generalListData.setLocalIconSourceId(R.drawable.default_movie_cover);
					break;
			}

			// The raw element is stored for every searchType, including ones the switch does not
			// handle.
			generalListData.setObj(dataList.get(i));
			generalListDataList.add(generalListData);
		}

		return generalListDataList;
	}

	/**
	 * Maps searchType to a default cover, using the black variant when the night theme is on; for
	 * example, searchType 1 at night gives default_album_cover_black. Any type other than 0, 1, 2,
	 * 5 or 6 returns 0.
	 */
	private int getDefaultIconSourceId()
	{
		int iconSourceId = 0;
		if (MediaTypeManager.isNightTheme())
			switch (searchType)
			{
				case 0:
					iconSourceId = R.drawable.default_artist_cover_black;
					break;
				case 1:
					iconSourceId = R.drawable.default_album_cover_black;
					break;
				case 2:
					iconSourceId = R.drawable.default_music_cover_black;
					break;
				case 5:
					iconSourceId = R.drawable.default_movie_cover_black;
					break;
				case 6:
					iconSourceId = R.drawable.default_photo_cover_black;
					break;
			} else
			switch (searchType)
			{
				case 0:
					iconSourceId = R.drawable.default_artist_cover;
					break;
				case 1:
					iconSourceId = R.drawable.default_album_cover;
					break;
				case 2:
					iconSourceId = R.drawable.default_music_cover;
					break;
				case 5:
					iconSourceId = R.drawable.default_movie_cover;
					break;
				case 6:
					iconSourceId = R.drawable.default_photo_cover;
					break;
			}
		return iconSourceId;
	}
}
