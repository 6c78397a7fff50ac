/*
 * Lets the user pick several favorite entries (songs, photos, movies, folders, albums, genres,
 * artists or playlists) from a checkable, drag-sortable list and act on them together. The actions
 * are: queue them next or last on the player, add them to a favorite list, delete them, reorder
 * them or rename a playlist. A caller first passes the type code, the entries and an optional
 * playlist id through the static setList, and onCreate then builds the views and an adapter over
 * that same list. The adapter keeps one position-keyed checked flag per row, which row clicks, the
 * select-all header, drags and deletions all update. Deletions and moves go to
 * FavoriteDataManager, open browser fragments are told to reload, and a static weak-reference
 * handler lets other code refresh the list or close the screen.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.menu;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.basemodel.ArtistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteAlbumItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteArtistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteFolderItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteGenreItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteClassifyBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicAlbumBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicArtistBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicGenreBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoritePhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistSongFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.MCToast;
import com.oppo.oppomediacontrol.widget.dslv.DragSortListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteMultiSelectActivity extends BaseActivity {

	public static final String TAG = "FavoriteMultiSelectActivity";
	public static final boolean SUPPORT_SORT = true;
	/**
	 * Type code of the shown entries, set by setList and read by almost every branch: 0 songs, 1
	 * photos, 2 movies, 3 music folders, 4 photo folders, 5 movie folders, 6 albums, 7 genres, 8
	 * artists, 10 playlists. For 0 to 2 it is also compared with the now-playing item's media type
	 * in checkBtnVisibility.
	 */
	private static int dataType;
	/**
	 * Entries passed in by setList. The adapter is given this very list object, so removals and
	 * moves made through the adapter change it too, and the handler re-binds the adapter to it on
	 * PLAYLIST_DATA_UPDATED.
	 */
	private static List list = null;
	/**
	 * Id of the favorite playlist when the songs come from one playlist; null means the plain
	 * favorite songs list. Song deletion and song reordering choose their storage call by this
	 * value.
	 */
	private static String playlistId = null;
	private Context mContext;
	DragSortListView listView;
	Button btnNext, btnLast, btnFav, btnDelete;
	CheckBox headerCheckBox;
	/**
	 * Refilled by the favorite and delete actions with the entries that are checked at the moment
	 * of the click.
	 */
	List checkedList = null;
	List resetList = null;
	private FavoriteMultiSelectAdapter mAdapter = null;
    /**
     * Message codes handled by FavoriteMultiSelectHandler: 0 and 2 finish the activity, 1 re-binds
     * the list.
     */
    public static final int WORK_DONE_RESULT = 0;
    public static final int PLAYLIST_DATA_UPDATED = 1;
    public static final int FINISH_INSTANCE = 2;

    /**
     * Column indices into toastTextSourceId. OVER_LIMIT means the selection alone is larger than
     * 1000, FULL means the play queue already holds 1000 or more, and NO_SPACE means selection
     * plus queue would pass 1000.
     */
    public static final int PLAY_NEXT_OVER_LIMIT = 0;
    public static final int PLAY_NEXT_FULL = 1;
    public static final int PLAY_LAST_OVER_LIMIT = 2;
    public static final int PLAY_LAST_FULL = 3;
    public static final int PLAY_NEXT_NO_SPACE = 4;
    public static final int PLAY_LAST_NO_SPACE = 5;

	/**
	 * Shared static handler, replaced in onCreate when it is not bound to the current instance and
	 * cleared in onDestroy only by that instance; the delayed success toasts of the queue actions
	 * are posted through it.
	 */
	public static FavoriteMultiSelectHandler mHandler = null;

	/**
	 * Row above the list holding the select-all checkbox; it is added only when the list is not
	 * empty.
	 */
	private View editHeaderLayout;
	private View editHeader;

    /**
     * Toast texts for the queue actions. The row is chosen by the media type of the first selected
     * item (0 music, 1 photo, 2 movie) and the column by the PLAY_* constants; the NO_SPACE texts
     * take the remaining free count as a format argument.
     */
    public static int[][] toastTextSourceId = new int[][]{
        {R.string.toast_multi_play_next_over_limit_music,
            R.string.toast_play_next_full_music,
            R.string.toast_multi_play_last_over_limit_music,
            R.string.toast_play_last_full_music,
            R.string.toast_play_next_over_limite_music,
            R.string.toast_play_last_over_limite_music
        },
        {
            R.string.toast_multi_play_next_over_limit_photo,
            R.string.toast_play_next_full_photo,
            R.string.toast_multi_play_last_over_limit_photo,
            R.string.toast_play_last_full_photo,
            R.string.toast_play_next_over_limite_photos,
            R.string.toast_play_last_over_limite_photos
        },
        {
            R.string.toast_multi_play_next_over_limit_movie,
            R.string.toast_play_next_full_movie,
            R.string.toast_multi_play_last_over_limit_movie,
            R.string.toast_play_last_full_movie,
            R.string.toast_play_next_over_limite_movies,
            R.string.toast_play_last_over_limite_movies
        }
    };

	/**
	 * Must run before the activity is created, because onCreate reads these static fields. For
	 * songs the list becomes a copy without entries that cannot be played, so the caller's list
	 * stays as it was; other types keep the caller's list object itself.
	 */
	public static void setList(int _dataType, List _list, String _playlistId) {

		dataType = _dataType;
		playlistId = _playlistId;
		if(dataType == 0){ // songs
			list = getAllowStreamedList(_list);
		}else {
			list = _list;
		}
	}

	/**
	 * Adapter over the entry list that also owns the selection: isSelected maps each row position
	 * to its checked flag and is read by getView, the item click listener, getCheckedItemList and
	 * setTrackPosition.
	 */
	public class FavoriteMultiSelectAdapter extends BaseAdapter {
		private static final String TAG = "FavoriteMultiSelectAdapter";
		public Context mContext = null;
		List mList = null;
		/**
		 * Keyed by position, not by entry, so any reordering of the list must move the flags too,
		 * as setTrackPosition does. getView unboxes the stored value, so every shown position
		 * needs an entry here.
		 */
		private HashMap<Integer, Boolean> isSelected;


		public FavoriteMultiSelectAdapter(Context context, List list) {
			mContext = context;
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
		 * With reset true every position of the new list gets a false flag; with reset false the
		 * old flags stay as they were, still keyed by position.
		 */
		public void setList(List list, boolean reset) {
			mList = list;
			if (reset) {
				resetIsSelected();
			}
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		/**
		 * Writes keys 0 to size-1 only; keys beyond the current size left from a longer earlier
		 * list are kept in the map.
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
		 * Returns true for an empty list, because the loop has nothing to check.
		 */
		public boolean isAllSelected() {
			for (int i = 0; i < mList.size(); i++) {
				if(isSelected.get(i) == false){
					return false;
				}
			}
			return true;
		}

		/**
		 * These change only the list; the flag map is left alone, so callers shift the flags
		 * themselves.
		 */
		public void insert(Object media, int to) {
			mList.add(to, media);
		}
		public void remove(Object media) {
        	mList.remove(media);
        }
		/**
		 * List.removeAll drops every element equal to one in the selection, so equal duplicates of
		 * a selected entry go as well.
		 */
		public void remove(List selectedList) {
			mList.removeAll(selectedList);
        }

		@Override
		public int getCount() {
            return (mList == null ? 0 : mList.size());
        }
		@Override
        public Object getItem(int index) {
            return mList.get(index);
        }
		/**
		 * The row index serves as the id. The item click listener relies on this to address the
		 * flag of a row without the header offset.
		 */
		@Override
        public long getItemId(int index) {
            return index;
        }
		/**
		 * Reuses the row view through ViewHolder, then sets the drag handle, checkbox, title,
		 * subtitle and cover according to dataType. Every entry must be a GeneralListData, and for
		 * types 0 to 2 its object must be a SyncMediaItem.
		 */
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			GeneralListData mListItem = (GeneralListData) mList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.favorite_multi_select_item, null);

	            holder.nameText = (TextView) convertView.findViewById(R.id.playlistMusicName);
				holder.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
                holder.infoText = (TextView) convertView.findViewById(R.id.playlistMusicInfo);
                holder.itemCheckLayout = (LinearLayout) convertView.findViewById(R.id.itemCheckLayout);
	            holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);

	            holder.iconImage = (ImageView)convertView.findViewById(R.id.localIconImage);
	            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.renamePlaylistButton = (ImageButton) convertView.findViewById(R.id.rename_playlist);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Drag handle only on newer player versions, and never for playlists
			if ((PlayerManager.getPlayerVersion() != null)
					&& PlayerManager.getPlayerVersion().compareTo("UDP20X-50-0817") > 0) {
				// Reached only when the player version sorts after the reference string under
				// String.compareTo, which compares character by character, not by numeric parts.
				if (dataType == 10) { // playlist
					holder.dragHandle.setVisibility(View.GONE);
				}
			} else {
				holder.dragHandle.setVisibility(View.GONE);
			}

            // Display checkBox
            holder.checkBox.setChecked(isSelected.get(position)); // restore the state after using holder
    		Log.i(TAG, "checkBox position is: " + position + " " + isSelected.get(position));

			// Display title
			if (dataType == 0
					|| dataType == 2
					|| dataType == 1) {
				// Media entries show the title without its extension and show the extension in a
				// separate tag when it is not empty; every other type hides the tag.
				holder.nameText.setText(mListItem.getNoExtensionTitle());
				SyncMediaItem mediaItem = (SyncMediaItem) mListItem.getObj();
                String extension = mediaItem.getItemExtention();
                if (extension.length() > 0) {
                    holder.musicTag.setVisibility(View.VISIBLE);
                    holder.musicTag.setText(extension);
                } else {
                    holder.musicTag.setVisibility(View.GONE);
                }
			}else{
                holder.musicTag.setVisibility(View.GONE);
				holder.nameText.setText(mListItem.getTitle());
			}

	        // Display subTitle
            if((mListItem.getSubTitle() != null) && (mListItem.getSubTitle().length() > 0 )){
				holder.infoText.setText(mListItem.getSubTitle());
            	holder.infoText.setVisibility(View.VISIBLE);
            }else{
            	holder.infoText.setVisibility(View.GONE);
            }

            // Display artWork
            switch (dataType) {
			// Media items and albums or artists go through CoverLoadingHelper with a type-specific
			// parameter set, while playlists and genres get a fixed drawable picked by the night
			// theme.
			case 0: // songs
				SyncMediaItem mediaSongItem = (SyncMediaItem) mListItem.getObj();
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, mediaSongItem, holder.iconImage, CoverLoadingParas.CoverParasFactory(0));
				break;
			case 1: // photos
				SyncMediaItem mediaPhotoItem = (SyncMediaItem) mListItem.getObj();
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, mediaPhotoItem, holder.iconImage, CoverLoadingParas.CoverParasFactory(2));
				break;
			case 2: // movies
				SyncMediaItem mediaMovieItem = (SyncMediaItem) mListItem.getObj();
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, mediaMovieItem, holder.iconImage, CoverLoadingParas.CoverParasFactory(1));
				break;
			case 10: // playlists
				if (MediaTypeManager.isNightTheme()) {
					holder.iconImage.setImageResource(R.drawable.default_playlist_cover_black);
				} else {
					holder.iconImage.setImageResource(R.drawable.default_playlist_cover);
				}
				holder.renamePlaylistButton.setVisibility(View.VISIBLE);
				// Position is captured in a final local so the click handler reads the entry at
				// that row from the live list at click time.
				final int playlistIndex = position;
				holder.renamePlaylistButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.i(TAG, "<renamePlaylistButton:onClick> playlistIndex = " + playlistIndex);
						GeneralListData playlistItemData = (GeneralListData)mList.get(playlistIndex);
						showRenamePlaylistDialog(playlistItemData);
					}
				});
				break;
			case 6: // albums
				FavoriteAlbumItem album = (FavoriteAlbumItem) mListItem.getObj();
		        // Albums and artists carry no SyncMediaItem, so a temporary one with media type 0
		        // and the cover URL is built to reuse the same cover loader.
		        SyncMediaItem mediaItemAlbum = new SyncMediaItem();
				mediaItemAlbum.setMediaType(0);
				mediaItemAlbum.setCoverUrl(album.getCoverUrl());
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, mediaItemAlbum, holder.iconImage, CoverLoadingParas.CoverParasFactory(4));
				break;
			case 8: // artists
				ArtistItem artist = (ArtistItem)mListItem.getObj();
				SyncMediaItem mediaIcomItem = new SyncMediaItem();
				mediaIcomItem.setMediaType(0);
				mediaIcomItem.setCoverUrl(artist.getCoverUrl());
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, mediaIcomItem, holder.iconImage, CoverLoadingParas.CoverParasFactory(3));
				break;
			case 7: // genres
				if (MediaTypeManager.isNightTheme()) {
					holder.iconImage.setImageResource(R.drawable.default_genre_cover_black);
				} else {
					holder.iconImage.setImageResource(R.drawable.default_genre_cover);
				}
				break;

			case 4: // folders
			case 5:
			case 3:
				// Folder rows pass no item, so only the cover parameter set decides the image.
				CoverLoadingHelper.loadItemCover(FavoriteMultiSelectActivity.this, null, holder.iconImage, CoverLoadingParas.CoverParasFactory(5));
				break;
			default:
				break;
			}

			return convertView;
		}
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
			ImageButton renamePlaylistButton = null;
		}
	}
    /**
     * Handles the four action buttons. Next and last check the 1000-entry play queue limit before
     * syncing. Favorite hands the selection to the add-to-favorite screen. Delete asks for
     * confirmation and then updates the adapter, storage and browser fragments.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
			case R.id.playall_more_play_next:
			    Log.i(TAG, "Queue as next is clicked");
                {
                    // This local playlistId hides the static field: it is the playlist currently
                    // synced to the player, not the favorite playlist. When there is none, the
                    // current time in milliseconds, as a string, is used as a new id.
                    String playlistId = PlaylistSyncManager.getInstance(mContext, dataType).getCurrentSyncPlaylistId();
                    if ((null == playlistId) || (playlistId.length() <= 0)){
                        playlistId = "" + System.currentTimeMillis();
                    }
                    // Only entries wrapping a SyncMediaItem are queued, and the first of them
                    // picks the toast row.
                    List mediaItemList = getMediaList(getCheckedItemList());
                    if(mediaItemList.size() > 1000){
                        SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                        MCToast.makeText(FavoriteMultiSelectActivity.this, toastTextSourceId[select.getMediaType()][PLAY_NEXT_OVER_LIMIT], Toast.LENGTH_LONG).show();
                    }else{
                        // Example: the queue holds 990 and 15 are selected; 990 is below 1000, but
                        // 15 + 990 = 1005 is above it, so the NO_SPACE toast shows with spaceLeft
                        // 10 and nothing is sent. With 10 selected, 1000 is not above the limit
                        // and the sync goes ahead.
                        int spaceLeft = 1000 - IndexCal.getPlaylistCount();
                        if (IndexCal.getPlaylistCount() >= 1000) {
                            SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                            MCToast.makeText(FavoriteMultiSelectActivity.this, toastTextSourceId[select.getMediaType()][PLAY_NEXT_FULL], Toast.LENGTH_LONG).show();
                        } else if ((mediaItemList.size() + IndexCal.getPlaylistCount()) > 1000) {
                            SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                            MCToast.makeText(FavoriteMultiSelectActivity.this, String.format(getResources().getString(
                                    toastTextSourceId[select.getMediaType()][PLAY_NEXT_NO_SPACE]), "" + spaceLeft), Toast.LENGTH_LONG).show();

                        } else {
    						// The last constructor argument is -1 here and -2 in the play-last
    						// branch; that is the only difference between the two sync calls.
    						PlayAndSyncMusic.PlaySyncParas mPlaySyncParas = new PlayAndSyncMusic.PlaySyncParas(
                                    mediaItemList, (SyncMediaItem) mediaItemList.get(0), 
    								playlistId, -1);
                            PlayAndSyncMusic.syncManualAddPlaylist(mContext, mPlaySyncParas);
                            // This branch is reached only with a queue count below 1000, so
                            // spaceLeft is at least 1. After 500 ms the success toast shows and
                            // the screen closes.
                            if (spaceLeft > 0) {
                                mHandler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        MCToast.makeText(FavoriteMultiSelectActivity.this, R.string.play_next_success, Toast.LENGTH_LONG).show();
                                        back();
                                    }
                                }, 500);
                            }
    					}
    				}
                }
                break;
			// Same flow as the play-next branch, using the PLAY_LAST toast columns.
			case R.id.playall_more_play_last:
			    Log.i(TAG, "Queue as last is clicked");
                {
        		    String playlistId = PlaylistSyncManager.getInstance(mContext, dataType).getCurrentSyncPlaylistId();
                    if ((null == playlistId) || (playlistId.length() <= 0)){
                        playlistId = "" + System.currentTimeMillis();
                    }
                    List mediaItemList = getMediaList(getCheckedItemList());
                    if(mediaItemList.size() > 1000){
                        SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                        MCToast.makeText(FavoriteMultiSelectActivity.this, toastTextSourceId[select.getMediaType()][PLAY_LAST_OVER_LIMIT], Toast.LENGTH_LONG).show();
                    }else{
                        int spaceLeft = 1000 - IndexCal.getPlaylistCount();
                        if (IndexCal.getPlaylistCount() >= 1000) {
                            SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                            MCToast.makeText(FavoriteMultiSelectActivity.this, toastTextSourceId[select.getMediaType()][PLAY_LAST_FULL], Toast.LENGTH_LONG).show();
                        } else if ((mediaItemList.size()+IndexCal.getPlaylistCount()) > 1000) {
                            SyncMediaItem select = (SyncMediaItem) mediaItemList.get(0);
                            MCToast.makeText(FavoriteMultiSelectActivity.this, String.format(getResources().getString(
                                    toastTextSourceId[select.getMediaType()][PLAY_LAST_NO_SPACE]), "" + spaceLeft), Toast.LENGTH_LONG).show();
                        } else {
    						PlayAndSyncMusic.PlaySyncParas mPlaySyncParas = new PlayAndSyncMusic.PlaySyncParas(
                                mediaItemList, (SyncMediaItem)mediaItemList.get(0), 
    							playlistId, -2);
                            PlayAndSyncMusic.syncManualAddPlaylist(mContext, mPlaySyncParas);
                            if(spaceLeft > 0){
                                mHandler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        MCToast.makeText(FavoriteMultiSelectActivity.this, R.string.play_last_success,
                                        Toast.LENGTH_LONG).show();
                                        back();
                                    }
                                }, 500);
                            }
                        }
                    }
                }
                break;
            case R.id.playall_more_favorite:
                Log.i(TAG, "Favorite is clicked");
            	// With more than 5000 checked entries the click does nothing. The field is filled
            	// here because startMusicMoreFavActivity reads it.
            	checkedList = getCheckedItemList();
                if ((checkedList != null)
                        && (checkedList.size() > 5000)) {
                    return;
                } else {
                	startMusicMoreFavActivity();
                }
				break;
            case R.id.playall_more_delete:
                Log.i(TAG, "Delete is clicked");
                // Title and message come from deleteToastSourceId by dataType. On confirm, the
                // rows leave the adapter and the selection resets first; then the entries are
                // removed from storage by type, and the matching browser fragments reload.
                final MCDialogClass dialog = new MCDialogClass(FavoriteMultiSelectActivity.this, 2);
                dialog.setTitleVisible(true);
                dialog.setInputVisible(false);
                dialog.setTitle(deleteToastSourceId[0][dataType]);
                dialog.setContent(mContext.getString(deleteToastSourceId[1][dataType]));
                dialog.setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "<dialog:rightButton:onClick> start");
                        // Collected again inside the confirm handler, so it reflects the flags at
                        // the moment of confirming, not when the dialog opened.
                        checkedList = getCheckedItemList();
                        // The adapter holds the static list, so this removal also shrinks the list
                        // that configSelectedCountView and the handler read.
                        mAdapter.remove(checkedList);
                    	mAdapter.resetIsSelected();
                		configSelectedCountView(0);
                		mAdapter.notifyDataSetChanged();

                        // Remove from the data
                        switch (dataType) {
                        case 0: // songs
                    		// Null playlistId means the favorite songs list. Otherwise the songs
                    		// are removed from that playlist locally, and a delete request naming
                    		// the playlist is sent through FavoriteControl.
                    		if(playlistId == null){
                    			List songIds = getMediaList(checkedList);
                    			FavoriteDataManager.getInstance().removeMyFavoriteSongs(songIds);
                    			if(FavoriteMusicSongsBrowserFragment.getInstance() != null){
                    				FavoriteMusicSongsBrowserFragment.getInstance().updateData();
                    			}
                    		}else {
                    			List songItems = getMediaList(checkedList);
                    			FavoriteDataManager.getInstance().removeFavoritePlaylistSongs(playlistId, songItems);
                    			if(FavoriteMusicPlaylistSongFragment.getInstance() != null){
                    				FavoriteMusicPlaylistSongFragment.getInstance().updateData();
                    			}
                    			// sync fav playlist song
                    			List<SyncMediaItem> mediaItems = getMediaList(checkedList);
                                if ((mediaItems != null)
                                        && (mediaItems.isEmpty())) {
                                    Log.w(TAG, "mediaItems = null");
                                } else {
                                    FavoriteControl.deletePlaylistSongs(FavoritePlaylistData.getPlaylistSongList2(mediaItems, FavoritePlaylistData.getInstance().getPlaylistName(playlistId)), FavoritePlaylistData.getInstance().getPlaylistName(playlistId), null);
                                }
                    		}
                        	break;
                        case 1: // photos
                            FavoriteDataManager.getInstance().removeMyFavoritePhotos(getMediaList(checkedList));
                            if(FavoritePhotoBrowserFragment.getInstance() != null){
                                FavoritePhotoBrowserFragment.getInstance().updateData();
                            }
                        	break;
                        case 2: // movies
                            FavoriteDataManager.getInstance().removeMyFavoriteMovies(getMediaList(checkedList));
                            if(FavoriteMovieBrowserFragment.getInstance() != null){
                                FavoriteMovieBrowserFragment.getInstance().updateData();
                            }
                        	break;
                        case 4: // photo folders
                            // The three folder types share one set of folder browser fragments
                            // looked up under "path", and each open one reloads.
                            FavoriteDataManager.getInstance().removeMyFavoritePhotoFolders(getFolderList(checkedList));
                            List<Fragment> fragments = FavoriteFolderBrowserFragment.getInstances("path");
                            if (fragments != null && !fragments.isEmpty()) {
                                for (int i = 0; i < fragments.size(); i++) {
                                    FavoriteFolderBrowserFragment itemFragment = (FavoriteFolderBrowserFragment) fragments
                                            .get(i);
                                    itemFragment.updateData();
                                }
                            }
                        	break;
                        case 5: // movie folders
                            FavoriteDataManager.getInstance().removeMyFavoriteMovieFolders(getFolderList(checkedList));
                            List<Fragment> fragments1 = FavoriteFolderBrowserFragment.getInstances("path");
                            if (fragments1 != null && !fragments1.isEmpty()) {
                                for (int i = 0; i < fragments1.size(); i++) {
                                    FavoriteFolderBrowserFragment itemFragment = (FavoriteFolderBrowserFragment) fragments1
                                            .get(i);
                                    itemFragment.updateData();
                                }
                            }
                        	break;
                        case 3: // music folders
                            FavoriteDataManager.getInstance().removeMyFavoriteSongFolders(getFolderList(checkedList));
                            List<Fragment> folderItem = FavoriteFolderBrowserFragment.getInstances("path");
                            if (folderItem != null && !folderItem.isEmpty()) {
                                for (int i = 0; i < folderItem.size(); i++) {
                                    FavoriteFolderBrowserFragment itemFragment = (FavoriteFolderBrowserFragment) folderItem
                                            .get(i);
                                    itemFragment.updateData();
                                }
                            }
                        	break;
                        case 6: // albums
                          	FavoriteDataManager.getInstance().removeMyFavoriteAlbums(getAlbumList(checkedList));
                            if(FavoriteMusicAlbumBrowserFragment.getInstance() != null){
                                FavoriteMusicAlbumBrowserFragment.getInstance().updateData();
                            }
                        	break;
                        case 8: // artists
                            FavoriteDataManager.getInstance().removeMyFavoriteArtists(getArtistList(checkedList));
                            if(FavoriteMusicArtistBrowserFragment.getInstance() != null){
                                FavoriteMusicArtistBrowserFragment.getInstance().updateData();
                            }
                        	break;
                        case 7: // genres
                            FavoriteDataManager.getInstance().removeMyFavoriteGenres(getGenreList(checkedList));
                            if(FavoriteMusicGenreBrowserFragment.getInstance() != null){
                                FavoriteMusicGenreBrowserFragment.getInstance().updateData();
                            }
                        	break;
                        case 10: // playlists
                        	// Playlists are removed locally and a delete request for the same
                        	// items is sent through FavoriteControl.
                        	FavoriteDataManager.getInstance().removeFavoritePlaylists(getPlayListItems(checkedList));
                            if(FavoriteMusicPlaylistFragment.getInstance() != null){
                                FavoriteMusicPlaylistFragment.getInstance().updateData();
                            }
                            // delete playlist
                            FavoriteControl.deletePlaylist(getPlayListItems(checkedList), null);
                        	break;
                        default:
                        	break;
                        }

                        dialog.dismiss();

                        // Leaves the screen once nothing remains to select.
                        if ((mAdapter.getList() == null) || (mAdapter.getList().isEmpty())) {
                            back();
                        }
                    }
                });
                dialog.setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
			}
        }
	};

	/**
	 * This and the following get*List helpers unwrap GeneralListData entries whose object has the
	 * wanted class and skip every other entry, keeping input order; an empty input gives an empty
	 * list.
	 */
	private List<SyncMediaItem> getMediaList(List itemList) {
		List<SyncMediaItem> mediaItems = new ArrayList<SyncMediaItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof SyncMediaItem) {
					final SyncMediaItem syncMediaItem = (SyncMediaItem) generalListData.getObj();
					mediaItems.add(syncMediaItem);
				}
			}
		}
		return mediaItems;
	}

	private List<FavoriteAlbumItem> getAlbumList(List itemList) {
		List<FavoriteAlbumItem> albumItems = new ArrayList<FavoriteAlbumItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof FavoriteAlbumItem) {
					final FavoriteAlbumItem albumItem = (FavoriteAlbumItem) generalListData.getObj();
					albumItems.add(albumItem);
				}
			}
		}
		return albumItems;
	}

	private List<FavoriteArtistItem> getArtistList(List itemList) {
		List<FavoriteArtistItem> artistItems = new ArrayList<FavoriteArtistItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof FavoriteArtistItem) {
					final FavoriteArtistItem artistItem = (FavoriteArtistItem) generalListData.getObj();
					artistItems.add(artistItem);
				}
			}
		}
		return artistItems;
	}

	private List<FavoriteGenreItem> getGenreList(List itemList) {
		List<FavoriteGenreItem> genreItems = new ArrayList<FavoriteGenreItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof FavoriteGenreItem) {
					final FavoriteGenreItem genreItem = (FavoriteGenreItem) generalListData.getObj();
					genreItems.add(genreItem);
				}
			}
		}
		return genreItems;
	}

	private List<FavoriteFolderItem> getFolderList(List itemList) {
		List<FavoriteFolderItem> folderItems = new ArrayList<FavoriteFolderItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof FavoriteFolderItem) {
					final FavoriteFolderItem folderItem = (FavoriteFolderItem) generalListData.getObj();
					folderItems.add(folderItem);
				}
			}
		}
		return folderItems;
	}

	private List<FavoritePlaylistItem> getPlayListItems(List itemList) {
		List<FavoritePlaylistItem> playlistItems = new ArrayList<FavoritePlaylistItem>();
		for(Object item : itemList){
			if (item instanceof GeneralListData) {
				GeneralListData generalListData = (GeneralListData)item;
				if (generalListData.getObj() instanceof FavoritePlaylistItem) {
					final FavoritePlaylistItem playlistItem = (FavoritePlaylistItem) generalListData.getObj();
					playlistItems.add(playlistItem);
				}
			}
		}
		return playlistItems;
	}

	/**
	 * Copies the input, then drops entries whose media item cannot be played; i-- keeps the index
	 * on the element that moved into the removed slot. Example: in [A, B, C] with B and C
	 * unplayable, B goes at i = 1, i falls back to 0, the loop returns to 1 and finds C there.
	 * Each entry must wrap a SyncMediaItem.
	 */
	private static List<GeneralListData> getAllowStreamedList(List itemList) {
		List<GeneralListData> list = new ArrayList<GeneralListData>(itemList);
		for (int i = 0; i < list.size(); i++) {
			GeneralListData selectedData = list.get(i);
			SyncMediaItem mediaItem = (SyncMediaItem) selectedData.getObj();
			if (!mediaItem.isCanPlay()) {
				list.remove(selectedData);
				i--;
			}
		}
		return list;
	}

	/**
	 * Delete dialog texts: the first row holds titles and the second row holds messages, both
	 * indexed by dataType from 0 to 10. The folder types 3 to 5 share one text.
	 */
	private int[][] deleteToastSourceId = {
		{R.string.dlt_song,
		R.string.dlt_photo,
		R.string.dlt_movie,
    	R.string.dlt_folder,
    	R.string.dlt_folder,
    	R.string.dlt_folder,
    	R.string.dlt_album,
    	R.string.dlt_genre,
    	R.string.dlt_artist,
    	R.string.dlt_song,
    	R.string.dlt_playlist},
    	{R.string.dlt_song_select,
		R.string.dlt_photo_select,
		R.string.dlt_movie_select,
    	R.string.dlt_folder_select,
    	R.string.dlt_folder_select,
    	R.string.dlt_folder_select,
    	R.string.dlt_album_select,
    	R.string.dlt_genre_select,
    	R.string.dlt_artist_select,
    	R.string.dlt_song_select,
    	R.string.dlt_playlist_select}
	};

	/**
	 * A click on the header row arrives with id -1, because header rows have no adapter id, and
	 * toggles select-all. Any other click flips the flag of the row id, and the header checkbox
	 * then follows isAllSelected.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public  void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Log.d(TAG, "Item clicked: " + position);

            if (id == -1) {
                // set click on selectedAll view header
                if (headerCheckBox.isChecked()) {
                    headerCheckBox.setChecked(false);
                    mAdapter.resetIsSelected();
                    configSelectedCountView(0);
                } else {
                    headerCheckBox.setChecked(true);
                    mAdapter.selecteAll();
                }
            } else {
                // Get the status of the current Item
                if (mAdapter.getIsSelected().get((int)id) == true) { // from choose to not choose
                    mAdapter.getIsSelected().put((int)id, false);
                } else { // from not to choose to choose
                    mAdapter.getIsSelected().put((int)id, true);
                }

                if (mAdapter.isAllSelected()) {
                    headerCheckBox.setChecked(true);
                } else { // UnChecked
                    headerCheckBox.setChecked(false);
                }
            }

            // Counting every flag again keeps the title and the buttons right after either branch
            // above.
            int selectedCount = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if ((mAdapter.getIsSelected().get(i)) == true) {
                    selectedCount++;
                }
            }
            configSelectedCountView(selectedCount);

            mAdapter.notifyDataSetChanged();
        }
    };


	/**
	 * A drop on the same row is ignored, so no move is sent to storage.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {
			Log.d(TAG, "onDrop");
			if (from != to) {
				setTrackPosition(from, to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener(){
		@Override
		public void remove(int which) {
			mAdapter.remove((SyncMediaItem)mAdapter.getItem(which));
		}
	};

	/**
	 * Near the edge (w above 0.8) the speed is the item count divided by 0.001, so 50 items give
	 * 50000. Below that it grows linearly, so w = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile(){
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float)mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * The theme is set before super.onCreate so the views built afterwards use it. The init calls
	 * run in this order because initListviewData needs the list view and buttons bound by
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    Log.i(TAG, "onCreate");

		switch (MediaTypeManager.getCurrentThemeType()) {
		case 0: // music
			setTheme(R.style.musicTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
			break;
		case 1: // photo
			setTheme(R.style.photoTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.photo_bg);
			break;
        case 2: // movie
			setTheme(R.style.movieTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.movie_bg);
			break;
		case 3: // night
			setTheme(R.style.nightTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
			break;
		default:
			break;
		}

		super.onCreate(savedInstanceState);

		// The home activity serves as context for inflating the header, starting activities and
		// reaching the sync manager.
		mContext = HomeActivity.getInstance();

		// Replaced when missing or bound to another instance, so that messages reach this one.
		if(mHandler == null || mHandler.mActivity.get() != this){
			mHandler = new FavoriteMultiSelectHandler(this);
		}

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
	protected void onDestroy(){
	    // Cleared only when bound to this instance, so a newer instance keeps its own handler.
	    if (mHandler != null && mHandler.mActivity.get() == this) {
	        mHandler = null;
	    }
		super.onDestroy();
	}

    private void setListViewSelection() {
    }

	@Override
    public void onBackPressed() {
        back();
    }


	/**
	 * Inflates the screen layout into the fragment container provided by the base activity.
	 */
	@SuppressLint("InflateParams")
	private void initLayout() {
		View layoutView = LayoutInflater.from(this).inflate(R.layout.activity_favorite_multi_select, null);

		ViewGroup mFragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
		mFragmentContainer.addView(layoutView);
	}

	/**
	 * Binds buttons, header and drag listeners. The header is added before initListviewData sets
	 * the adapter, which older ListView versions require.
	 */
	private void initView() {
		listView = (DragSortListView) findViewById(R.id.playlist_drag);
		btnNext = (Button) findViewById(R.id.playall_more_play_next);
		btnLast = (Button) findViewById(R.id.playall_more_play_last);
		btnFav = (Button) findViewById(R.id.playall_more_favorite);
		btnDelete = (Button) findViewById(R.id.playall_more_delete);

		switch (dataType) {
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
		checkBtnVisibility();

        editHeaderLayout = LayoutInflater.from(mContext).inflate(R.layout.select_all_header_layout, null);
        editHeader = editHeaderLayout.findViewById(R.id.select_all_header);
        headerCheckBox = (CheckBox) editHeaderLayout.findViewById(R.id.headerCheckBox);

        listView.setOnItemClickListener(mOnItemClickListener);
        btnNext.setOnClickListener(mOnClickListener);
        btnLast.setOnClickListener(mOnClickListener);
        btnFav.setOnClickListener(mOnClickListener);
        btnDelete.setOnClickListener(mOnClickListener);

        listView.setHeaderDividersEnabled(false);
        if ((list != null) && (!list.isEmpty())) {
            listView.addHeaderView(editHeaderLayout);
        }

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setDragScrollProfile(ssProfile);
		listView.setDragEnabled(true);
	}

	/**
	 * Media types get all four buttons, and every other type gets only delete. Next and last then
	 * stay visible only when the player holds content of the same kind: a current photo for photo
	 * lists, or, with no photo playing, an item whose media type equals dataType.
	 */
	private void checkBtnVisibility() {
		switch (dataType) {
		case 0:
		case 1:
		case 2:
			// songs, photos, movies
			btnNext.setVisibility(View.VISIBLE);
			btnLast.setVisibility(View.VISIBLE);
			btnFav.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
			break;
		default:
			// only delete is available
			btnNext.setVisibility(View.GONE);
			btnLast.setVisibility(View.GONE);
			btnFav.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
			break;
		}

		boolean mFlag = true;
		if ((NowplayingInfo.getInstance().getPicItem() != null) && (dataType == 1)) {
			mFlag = false;
		} else {
			if (!NowplayingInfo.getInstance().isPicPlaying()) {
				if (NowplayingInfo.getInstance().getItem() != null) {
					Log.i(TAG, "<initView> " + NowplayingInfo.getInstance().getItem().getMediaType() + ", " + dataType);
					if (NowplayingInfo.getInstance().getItem().getMediaType() == dataType) {
						mFlag = false;
					}
				}
			}
		}

		if (mFlag) {
			btnNext.setVisibility(View.GONE);
			btnLast.setVisibility(View.GONE);
		}
	}

	private void initToolbar() {
	    Log.i(TAG, "<initToolBar>");
		getImgLeft().setVisibility(View.VISIBLE);
		getSpinner().setVisibility(View.GONE);
		getTxtLeft().setVisibility(View.GONE);

		getImgBtnRight().setVisibility(View.GONE);
        getImgBtnRight2().setVisibility(View.GONE);

		getImgLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
	}

	private void initListviewData() {
		checkedList = new ArrayList();
		resetList = new ArrayList();
		mAdapter = new FavoriteMultiSelectAdapter(this, list);
		listView.setAdapter(mAdapter);
		configSelectedCountView(0);
	}

	/**
	 * With nothing selected the title names the type. Otherwise the format is chosen from the
	 * first entry of the static list, so 3 checked songs format selected_songs with 3; non-media
	 * entries use selected_items. Button states are refreshed afterwards.
	 */
	private void configSelectedCountView(int selectedCount) {
		int count = selectedCount;
		String title = "";
		if (count <= 0) {
            switch (dataType) {
            case 0:
                title = getString(R.string.multi_select_songs);
                break;
            case 1:
                title = getString(R.string.multi_select_photos);
                break;
            case 2:
                title = getString(R.string.multi_select_movies);
                break;
            case 10:
                title = getString(R.string.multi_select_playlists);
                break;
            case 6:
                title = getString(R.string.multi_select_albums);
                break;
            case 8:
                title = getString(R.string.multi_select_artists);
                break;
            case 7:
                title = getString(R.string.multi_select_genres);
                break;
            case 4:
            case 5:
            case 3:
                title = getString(R.string.multi_select_folders);
                break;
            default:
                break;
            }

        } else {

            if (((GeneralListData) list.get(0)).getObj() instanceof SyncMediaItem) {
                SyncMediaItem select = (SyncMediaItem) ((GeneralListData) list.get(0)).getObj();
                switch (select.getMediaType()) {
                case 0: // music
                    title = String.format(getResources().getString(R.string.selected_songs), count);
                    break;
                case 1: // photo
                    title = String.format(getResources().getString(R.string.selected_photos), count);
                    break;
                case 2: // movie
                    title = String.format(getResources().getString(R.string.selected_movies), count);
                    break;
                default:
                    break;
                }
            } else {
                title = String.format(getResources().getString(R.string.selected_items), count);
            }

        }

		getTxtTitle().setText(title);
		checkBtnEnable();
	}

    /**
     * Walks the adapter list by index and keeps the entries whose flag is true, in list order.
     */
    public List getCheckedItemList() {
        List selectedList = new ArrayList();
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (mAdapter.getIsSelected().get(i) == true) {
            	selectedList.add(mAdapter.getList().get(i));
            }
        }
        return selectedList;
    }

    public List<String> getCheckedItemIdList() {
        List<String> ids = new ArrayList<String>();
        List items = getCheckedItemList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SyncMediaItem) {
                SyncMediaItem select = (SyncMediaItem) items.get(i);
                ids.add(select.getId());
            }
        }

        return ids;
    }

	/**
	 * overridePendingTransition right after finish sets the slide animation for this exit.
	 */
	protected void back() {
		finish();

		this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	/**
	 * The selection reaches AddToFavoriteFragment through its static setters, with the first media
	 * item's type as the favorite type, before the add-to-favorite screen starts from the home
	 * context.
	 */
	private void startMusicMoreFavActivity() {
		SyncMediaItem mediaItem;
		try {
			for(Object obj : checkedList){
				mediaItem = new SyncMediaItem((SyncMediaItem)obj);
				if(mediaItem!=null){
					if( mediaItem.getItemType().equals("5") ){
						continue;
					}else{
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<SyncMediaItem> items = getMediaList(checkedList);
		SyncMediaItem mediaItem1 = items.get(0);
		AddToFavoriteFragment.setFavoriteItems(items);
		AddToFavoriteFragment.setFavoriteType(mediaItem1.getMediaType());
		mContext.startActivity(new Intent(mContext, AddToFavoriteActivity.class));
	}

    /**
     * Starts the given activity from the home context with isStartNowplaying false and
     * isForceToPlay true.
     */
    private void startActivity(Class<?> cls) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra("isStartNowplaying", false);
        mIntent.putExtra("isForceToPlay", true);
        Log.i("startActivity", mIntent.getExtras().get("name") + " " + mIntent.getExtras().get("info"));
        mContext.startActivity(mIntent);
    }

	/**
	 * All four buttons are enabled at full opacity when at least one entry is checked; otherwise
	 * they are disabled at half opacity.
	 */
	private void checkBtnEnable() {
		if ((getCheckedItemList() != null) && (getCheckedItemList().size() > 0)) {
		    Log.i(TAG, "checkBtnEnable: true");
			btnNext.setEnabled(true);
			btnLast.setEnabled(true);
			btnFav.setEnabled(true);
			btnDelete.setEnabled(true);
		    btnNext.setAlpha(1.0f);
	        btnLast.setAlpha(1.0f);
	        btnFav.setAlpha(1.0f);
	        btnDelete.setAlpha(1.0f);
		} else {
		    Log.i(TAG, "checkBtnEnable: false");
			btnNext.setEnabled(false);
			btnLast.setEnabled(false);
			btnFav.setEnabled(false);
			btnDelete.setEnabled(false);
		    btnNext.setAlpha(0.5f);
		    btnLast.setAlpha(0.5f);
		    btnFav.setAlpha(0.5f);
		    btnDelete.setAlpha(0.5f);
		}
	}

	/**
	 * Static, so it holds the activity only through a weak reference; messages that arrive after
	 * the activity is collected are dropped.
	 */
	@SuppressLint("HandlerLeak")
	public static class FavoriteMultiSelectHandler extends Handler {

	    private final WeakReference<FavoriteMultiSelectActivity> mActivity;
	    
	    public FavoriteMultiSelectHandler(FavoriteMultiSelectActivity activity) {
	        mActivity = new WeakReference<FavoriteMultiSelectActivity>(activity);
	    }
	    
	    @Override
		public void handleMessage(Message msg) {
            FavoriteMultiSelectActivity activity = mActivity.get();
            if (activity != null) {
        	    Log.i(TAG, "Message Type is: "+msg.what);
        	    switch (msg.what) {
        	        case WORK_DONE_RESULT:
        	        {
        	            Log.w(TAG, "WORK_DONE_RESULT");
        	            activity.finish();
        	            break;
        	        }
        	        case PLAYLIST_DATA_UPDATED:
        	        {
        	            Log.w(TAG, "PLAYLIST_DATA_UPDATED");

        	            // msg.obj carries an optional Boolean. When it is true, the adapter is set
        	            // on the list view again before the list is re-bound.
        	            boolean isNew = false;
                        if(msg.obj != null){
                            isNew = (Boolean) msg.obj;
                        }

                        if (isNew) {
                            Log.i(TAG, "footer is visible");
                            activity.listView.setAdapter(activity.mAdapter);
        	            }
                        // setList resets every flag, so a refresh clears the user's selection.
                        activity.mAdapter.setList(list);
        	    		activity.mAdapter.notifyDataSetChanged();

                        break;
        	        }

        	        case FINISH_INSTANCE:
        	        {
        	            Log.i(TAG, "<handleMessage> FINISH_INSTANCE");
        	            activity.finish();
                        break;
                    }
        	            
        	        default:
        	            break;
        	    }
        	    super.handleMessage(msg);
            }
        }
	}

	/**
	 * Pre-fills the current name. Confirming with the same name just closes the dialog; a name
	 * already used by another playlist shows a toast and keeps the dialog open. Otherwise the
	 * rename request is sent, the item and the row title are updated, and the playlist fragment
	 * gets message 0.
	 */
	private void showRenamePlaylistDialog(final GeneralListData playlistItemData) {
		Log.i(TAG, "<showRenamePlaylistDialog> start");
		final FavoritePlaylistItem playlistItem = (FavoritePlaylistItem)playlistItemData.getObj();
		final MCDialogClass dialog = new MCDialogClass(this, 2);
        dialog.setTitle(getResources().getString(R.string.favorite_rename_playlist));
		dialog.setTitleVisible(true);
        dialog.setInputVisible(true);
		dialog.setInputText(playlistItem.getPlayListName());
		dialog.setInputTextClearButtonVisible(true);
		dialog.setMainContentVisible(false);
        dialog.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty input leaves the dialog open and changes nothing.
				if (dialog.getInputText().length() > 0) {
    				String playlistName = dialog.getInputText();
    				Log.i(TAG, "<dialog:onClick> playlistName = " + playlistName);

    				//check if playlistName has existed
                    FavoritePlaylistItem oldPlaylist = FavoritePlaylistData.getInstance().getPlaylistItemByName(playlistName);
                    if(oldPlaylist != null){
                        if(playlistItem.getPlayListName().equals(playlistName)){
                    	   dialog.dismiss();
                        }else{
                            MCToast.makeText(ApplicationManager.getInstance(), R.string.playlist_has_been_fav, Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    FavoriteControl.renamePlaylist(playlistItem, playlistName, null);
                    //update local UI
                    playlistItem.setPlayListName(playlistName);
                    playlistItemData.setTitle(playlistName);
                    mAdapter.notifyDataSetChanged();

    				notifyToFavoriteMusicPlaylistFragment(0);

                    dialog.dismiss();
			    }
			}
		});

		dialog.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Places the cursor after the existing name.
		EditText tempEt = dialog.getInputView();
		if (playlistItem.getPlayListName() != null) {
			tempEt.setSelection(playlistItem.getPlayListName().length());
		}

		tempEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "<onTextChanged> " + s.toString());
				// Input that is empty after trimming hides the clear button and makes the confirm
				// button unclickable at half opacity.
				if (s.toString().trim().isEmpty()) {
					dialog.getInputTextClearButton().setVisibility(View.GONE);
					dialog.getButtonRight().setAlpha(0.5f);
					dialog.getButtonRight().setClickable(false);
				} else {
					dialog.getInputTextClearButton().setVisibility(View.VISIBLE);
					dialog.getButtonRight().setAlpha(1.0f);
					dialog.getButtonRight().setClickable(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Sends an empty message with msgType to the playlist fragment's handler when that fragment
	 * exists; otherwise it only logs.
	 */
	public void notifyToFavoriteMusicPlaylistFragment(int msgType) {
		Log.i(TAG, "<notifyFavoritePlaylistUpdate> msgType = " + msgType);
		if (FavoriteMusicPlaylistFragment.getInstance() != null) {
			// update favorite playlist list UI 
			FavoriteMusicPlaylistFragment.getInstance().getHandler().sendEmptyMessage(msgType);
		} else {
			Log.i(TAG, "<notifyToFavoriteMusicPlaylistFragment> FavoriteMusicPlaylistFragment.getInstance() = null");
		}
	}

	/**
	 * Moves the entry and shifts the flags between from and to so each flag follows its entry.
	 * Example, moving from 1 to 3: positions 1 and 2 take the flags of 2 and 3, and position 3
	 * gets the moved entry's flag. The move is then written to storage.
	 */
	private void setTrackPosition(int from, int to) {
		boolean isSelected = mAdapter.getIsSelected().get(from);
		Object media = mAdapter.getItem(from);
		mAdapter.notifyDataSetChanged();
		mAdapter.remove(media);
		mAdapter.insert(media, to);
		if (from < to) {
			for (int i = from; i < to; i++) {
			    mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i+1));
			}
		} else {
			for (int i = from; i > to; i--) {
				mAdapter.getIsSelected().put(i, mAdapter.getIsSelected().get(i-1));
			}
		}
		mAdapter.getIsSelected().put(to, isSelected);

		switch (dataType) {
        // Songs move within the favorites or within the playlist named by playlistId. The other
        // listed types use adjustFavSongPosition with their type code, and playlists (10) fall to
        // default with no storage call.
        case 0: // songs
    		if (playlistId == null) {
    			FavoriteDataManager.getInstance().adjustFavSongPosition(from, to, dataType);
                FavoriteClassifyBrowserFragment.notifyFavoriteFragmentUpdate(dataType, false);
    		} else {
            	FavoriteDataManager.getInstance().adjustPlaylistSongPosition(from, to, playlistId);
                FavoriteClassifyBrowserFragment.notifyFavoriteFragmentUpdate(dataType, true);
        	}
            break;
		case 6:
		case 8:
		case 7:
		case 1:
		case 4:
		case 2:
		case 5:
		case 3:
			FavoriteDataManager.getInstance().adjustFavSongPosition(from, to, dataType);
            FavoriteClassifyBrowserFragment.notifyFavoriteFragmentUpdate(dataType, false);
			break;
		default:
			break;
		}
	}
}
