/*
 * Shows the screen where one or more selected media items are added either to the user's favorites
 * or, for songs, to a favorite playlist. Callers first store the items and a type code through the
 * static setters, and the fragment then reads that shared state. The header, the list rows, the
 * toolbar and the click handling all depend on it. Row 0 always adds to the favorites list, and
 * later rows add songs to an existing playlist. The toolbar button can instead create a new
 * playlist that receives the songs. onDestroy clears the static state, so the setters must run
 * again before each new instance is shown.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoritePhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.browser.menu.PlayallMoreActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.util.ArrayList;
import java.util.List;

public class AddToFavoriteFragment extends GeneralRecyclerViewFragment {
    static final String TAG = "AddToFavoriteFragment";

    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live fragment only
     * while it exists.
     */
    private static AddToFavoriteFragment instance = null;
    /**
     * Type code read by every branch: 0 uses the song strings and data, 1 the photo ones and 2 the
     * movie ones. The default of -1 matches none of them, so titles stay unset and a click on row
     * 0 does nothing.
     */
    private static int favoriteType = -1;
    /**
     * Items chosen for adding; the first one drives the header and the cover. Entries are cast to
     * SyncMediaItem, so callers must store that type.
     */
    private static List favoriteItems = null;

    public static AddToFavoriteFragment getInstance() {
        return instance;
    }

    public static void setFavoriteItems(List list) {
        // A null list becomes an empty list, which suppresses the header rather than causing a
        // null dereference later.
        favoriteItems = (list == null) ? new ArrayList() : list;
    }

    /**
     * Wraps a single item in a one-element list. A null argument is ignored and leaves any earlier
     * selection in place.
     */
    public static void setFavoriteItems(Object obj) {
        if(obj != null) {
            List list = new ArrayList();
            list.add(obj);
            favoriteItems = list;
        }
    }

    public static void setFavoriteType(int type) {
        favoriteType = type;
    }

    public static int getFavoriteType() {
        return favoriteType;
    }

    /**
     * Builds song rows whose icons come from the media store's album art and whose select button
     * opens a music popup menu.
     */
    protected class LocalMusicSongAdapter extends GeneralRecyclerViewAdapter {
        public LocalMusicSongAdapter(Context context, List<GeneralListData> itemDataList) {
            super(context, itemDataList);
        }

        @Override
        protected void convert(ItemViewHolder holder, GeneralListData item) {
            super.convert(holder, item);
        }

        @Override
        protected void onSetIcon(ImageView iconView, GeneralListData item) {
            // Album art is addressed by album id through the content provider. The row's object
            // must be a LocalDlnaMediaItem or this cast throws.
            String albumUri = "content://media/external/audio/albumart/" + ((LocalDlnaMediaItem) item.getObj()).getAlbumId();

            Log.d(TAG, "album cover uri: " + albumUri);

            // Picasso loads the art asynchronously and shows the default music cover while loading
            // and when no art exists.
            Picasso.with(getActivity()).load(albumUri)
                    .placeholder(R.drawable.default_music_cover)
                    .error(R.drawable.default_music_cover)
                    .fit().centerInside().into(iconView);
        }

        @Override
        protected void onSelectButtonClick(View view, ItemViewHolder viewHolder, int position) {
            super.onSelectButtonClick(view, viewHolder, position);

            SyncMediaItem item = (SyncMediaItem) getData().get(position).getObj();
            // The popup gets the clicked position, the item and the adapter's file list, so its
            // actions can work on the whole list.
            MusicPopupMenu mmenu = new MusicPopupMenu(BrowserMainFragment.mContext,
                    position, item, getFileItemList(), "playlistId");

            mmenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected boolean isNeedAnimation() {
        return false;
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new GeneralRecyclerViewAdapter(getActivity(), dataList);
    }

    @Override
    protected void initHeadView(LayoutInflater inflater) {
        Log.i(TAG, "<initHeadView> start");
        // The header appears only when there is something to add. An empty or null selection
        // leaves headView unset.
        if ((favoriteItems != null) && (favoriteItems.size() > 0)) {
            headView = inflater.inflate(R.layout.add_to_favorites_header_layout, null);

            TextView localMusicNameText = (TextView) headView.findViewById(R.id.localMusicNameText);
            TextView localMusicInfoText = (TextView) headView.findViewById(R.id.localMusicInfoText);
            ImageView iconImage = (ImageView) headView.findViewById(R.id.localIconImage);

            SyncMediaItem item = (SyncMediaItem)favoriteItems.get(0);
            // With several items the header shows a generic per-type title and a count subtitle;
            // with one item it shows that item's own name and details.
            if(favoriteItems.size() > 1) {
                switch(favoriteType) {
                    case 0:
                        localMusicNameText.setText(R.string.multi_select_songs);
                        break;
                    case 1:
                        localMusicNameText.setText(R.string.multi_select_photos);
                        break;
                    case 2:
                        localMusicNameText.setText(R.string.multi_select_movies);
                        break;
                }
                String headerSubtitle = getHeaderSubTitle();
                localMusicInfoText.setText(headerSubtitle);
                setFavoriteHeaderCover(iconImage);
            } else {
                localMusicNameText.setText(item.getName());
                // An empty display string hides the info line completely instead of leaving a
                // blank gap under the name.
                if (item.getDisplayInfo().length() > 0) {
                    localMusicInfoText.setVisibility(View.VISIBLE);
                    localMusicInfoText.setText(item.getDisplayInfo());
                } else {
                    localMusicInfoText.setVisibility(View.GONE);
                }
                setFavoriteHeaderCover(iconImage);
            }
        }
    }

    @Override
    protected void onGetData() {
        updateData();
    }

    private List<GeneralListData> dataList;

    /**
     * Rebuilds the rows from scratch on every call. Row 0 is always the favorites entry, followed
     * for songs only by one row per existing playlist. The order matters because onListItemClick
     * treats position 0 as favorites and casts every other row's object to a playlist.
     */
    protected void updateData() {
        Log.i(TAG, "<updateData>");
        // 初始化列表数据
        if (dataList == null) {
            dataList = new ArrayList<GeneralListData>();
        }
        // Clearing the same list instance keeps the adapter's reference valid when setNewData is
        // called again.
        dataList.clear();

        // 我的收藏
        GeneralListData myFavorite = new GeneralListData();
        myFavorite.setDataType(2);
        switch(favoriteType) {
            case 0:
                myFavorite.setTitle(getResources().getString(R.string.favorite_browser_my_favorite_music));
                break;
            case 1:
                myFavorite.setTitle(getResources().getString(R.string.favorite_browser_my_favorite_photo));
                break;
            case 2:
                myFavorite.setTitle(getResources().getString(R.string.favorite_browser_my_favorite_movie));
                break;
        }
        myFavorite.setSubTitle(getFavoriteSubTitle());
        myFavorite.setLocalIconSourceId(R.drawable.device_favorite);
        // A null object marks the favorites row; onListItemClick recognises it by position, not by
        // this value.
        myFavorite.setObj(null);
        dataList.add(myFavorite);

        // 播放列表
        if(favoriteType == 0) {
            for (FavoritePlaylistItem item : FavoritePlaylistData.getInstance().getFavoritePlaylists()) {
                GeneralListData listData = new GeneralListData();
                listData.setDataType(2);
                listData.setTitle(item.getPlayListName());
                // The subtitle is the playlist's song count as text; for example, a playlist
                // holding 12 songs shows "12".
                listData.setSubTitle(item.getSongCount() + "");
                // The night theme uses a darker default playlist cover.
                if(MediaTypeManager.isNightTheme()) {
                    listData.setLocalIconSourceId(R.drawable.default_playlist_cover_black);
                } else {
                    listData.setLocalIconSourceId(R.drawable.default_playlist_cover);
                }
                listData.setObj(item);
                dataList.add(listData);
            }
        }

        if (dataList.size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
        } else {
            setNoContentViewVisibility(View.GONE);
        }

        recyclerViewAdapter.setNewData(dataList);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the current size of the matching favorites collection as text, for example "5" for
     * five favorite photos when the type is 1. An unknown type returns an empty string.
     */
    private String getFavoriteSubTitle() {
        String subTitle = "";

        switch(favoriteType) {
            case 0:
                subTitle = MyFavoritesData.getInstance().getmFavoriteSongs().size() + "";
                break;
            case 1:
                subTitle = MyFavoritesData.getInstance().getmFavoritePhotos().size() + "";
                break;
            case 2:
                subTitle = MyFavoritesData.getInstance().getmFavoriteMovies().size() + "";
                break;
        }

        return subTitle;
    }

    /**
     * Fills the per-type format string with the number of selected items; three selected songs
     * pass 3 to the songs pattern. This method reads favoriteItems directly, so it must only be
     * called once the header check has confirmed the list is non-empty.
     */
    private String getHeaderSubTitle() {
        String subTitle = "";

        int songCount = favoriteItems.size();

        switch(favoriteType) {
            case 0:
                subTitle = String.format(getResources().getString(R.string.favorite_header_subtitle_songs), songCount);
                break;
            case 1:
                subTitle = String.format(getResources().getString(R.string.favorite_header_subtitle_photos), songCount);
                break;
            case 2:
                subTitle = String.format(getResources().getString(R.string.favorite_header_subtitle_movies), songCount);
                break;
        }

        return subTitle;
    }

    /**
     * The cover always comes from the first selected item, even when several are selected. Each
     * type passes its own cover parameter set to the loader.
     */
    private void setFavoriteHeaderCover(ImageView iconImage) {
        SyncMediaItem item = (SyncMediaItem)favoriteItems.get(0);

        switch(favoriteType) {
            case 0:
                CoverLoadingHelper.loadItemCover(BrowserMainFragment.mContext,
                        item,
                        iconImage,
                        CoverLoadingParas.CoverParasFactory(8));
                break;
            case 1:
                CoverLoadingHelper.loadItemCover(BrowserMainFragment.mContext,
                        item,
                        iconImage,
                        CoverLoadingParas.CoverParasFactory(10));
                break;
            case 2:
                CoverLoadingHelper.loadItemCover(BrowserMainFragment.mContext,
                        item,
                        iconImage,
                        CoverLoadingParas.CoverParasFactory(9));
                break;
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // Stays false on the playlist path, so only a successful favorites add reaches the
        // close-and-notify block at the end.
        boolean addToFavoriteResult = false;

        // Position 0 is the favorites row built first in updateData. Every other position is a
        // playlist row.
        if (position == 0) {
            // 添加到我的收藏
            switch(favoriteType) {
                case 0:
                    addToFavoriteResult = FavoriteDataManager.getInstance().addMyFavoriteSongs(favoriteItems);
                    // After adding, the matching favorites browser, if it is open, is sent message
                    // 0 so its list reflects the new entries.
                    if(FavoriteMusicSongsBrowserFragment.getInstance() != null) {
                        FavoriteMusicSongsBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                    }
                    break;
                case 1:
                    addToFavoriteResult = FavoriteDataManager.getInstance().addMyFavoritePhotos(favoriteItems);
                    if(FavoritePhotoBrowserFragment.getInstance() != null) {
                        FavoritePhotoBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                    }
                    break;
                case 2:
                    addToFavoriteResult = FavoriteDataManager.getInstance().addMyFavoriteMovies(favoriteItems);
                    if(FavoriteMovieBrowserFragment.getInstance() != null) {
                        FavoriteMovieBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                    }
                    break;
                // An unset or unknown type does nothing, and the screen stays open.
                default:
                    return;
            }
        } else {
            // 添加到播放列表
            FavoritePlaylistItem playlistItem = (FavoritePlaylistItem) recyclerViewAdapter.getData().get(position).getObj();
            if(favoriteItems == null || favoriteItems.isEmpty()) {
                Log.w(TAG, "<onListItemClick> favoriteItems = null");
                return;
            } else {
                SyncMediaItem musicItem = (SyncMediaItem) favoriteItems.get(0);
                // The playlist path returns here without closing the screen. Closing happens later
                // in onAddToPlaylistSucceed, when handleMessage receives the success message.
                FavoriteControl.addSongsToPlaylist(favoriteItems, playlistItem, null);
                return;
            }
        }

        // Only a successful add closes this screen, and then message 2 goes to whichever of the
        // two calling screens still has a live handler.
        if(true == addToFavoriteResult) {
            getBaseActivity().back(0);
            if(PlayallMoreActivity.mHandler != null) {
                PlayallMoreActivity.mHandler.sendEmptyMessage(2);
            }
            if(FavoriteMultiSelectActivity.mHandler != null) {
                FavoriteMultiSelectActivity.mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    /**
     * Message code that handleMessage turns into the close-and-toast sequence of
     * onAddToPlaylistSucceed.
     */
    public static final int MSG_TYPE_ADD_TO_PLAYLIST_SUCCEED = 0;
    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> " + msg.what);
        switch(msg.what) {
            case MSG_TYPE_ADD_TO_PLAYLIST_SUCCEED:
                onAddToPlaylistSucceed();
                break;
        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar>");

        // Songs get the title that covers both favorites and playlists; all other types get the
        // favorites-only title.
        switch(favoriteType) {
            case 0:
                setToolbarTitle(R.string.favorite_add_to_favorite);
                break;
            default:
                setToolbarTitle(R.string.favorite_add_to_favorite_only);
                break;
        }

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);

        // The right button creates playlists, so it is shown only for songs. Its click listener is
        // still attached for other types, but the button stays hidden.
        if(favoriteType == 0) {
            getBaseActivity().getImgBtnRight().setVisibility(View.VISIBLE);
            getBaseActivity().getImgBtnRight().setImageResource(R.drawable.actionbar_add);
        } else {
            getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        }

        getBaseActivity().getImgLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().back(0);
            }
        });

        getBaseActivity().getImgBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ImgBtnRight> onClick");
                showCreatePlaylistDialog();
            }
        });
    }

    /**
     * Opens a dialog that asks for a new playlist name. The confirm button starts disabled and the
     * text watcher below turns it on or off.
     */
    private void showCreatePlaylistDialog() {
        Log.i(TAG, "<showCreatePlaylistDialog> start");
        final MCDialogClass dialog = new MCDialogClass(getActivity(), 2);
        dialog.setTitle(getResources().getString(R.string.favorite_new_playlist));
        dialog.setTitleVisible(true);
        dialog.setInputVisible(true);
        dialog.setMainContentVisible(false);

        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher enables the button only for text that is not blank once trimmed, so
                // this length check guards against empty input only.
                if(dialog.getInputText().length() > 0) {
                    final String playlistName = dialog.getInputText();
                    Log.i(TAG, "<dialog:onClick> playlistName = " + playlistName);

                    // An existing playlist with the same name is rejected with a toast, and the
                    // dialog stays open for another name.
                    if(FavoritePlaylistData.getInstance().getPlaylistItemByName(playlistName) != null) {
                        MCToast.makeText(getActivity(), R.string.playlist_has_been_fav, 1).show();
                    } else if(favoriteItems.size() > 1000) {
                        // 列表最大容量判断
                        final HomeActivity activity = HomeActivity.getInstance();
                        if(activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                String fullString = String.format(ApplicationManager.getInstance().getResources().getString(R.string.playlist_fullext), dialog.getInputText());
                                MCToast.makeText(ApplicationManager.getInstance(), fullString, 1).show();

                                // 创建播放列表
                                FavoriteControl.createPlaylist(dialog.getInputText(), null);
                            }
                        });

                        // 新增播放列表数据
                        FavoritePlaylistItem item = new FavoritePlaylistItem();
                        item.setPlayListName(dialog.getInputText());
                        // The local id is the current time in milliseconds, written as decimal
                        // text.
                        item.setId(System.currentTimeMillis() + "");
                        item.setSongCount(0);
                        FavoriteDataManager.getInstance().addFavoritePlaylist(item, null);

                        // 刷新数据
                        updateData();
                        recyclerViewAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        // 新增播放列表数据
                        final FavoritePlaylistItem item = new FavoritePlaylistItem();
                        item.setPlayListName(dialog.getInputText());
                        item.setId(System.currentTimeMillis() + "");
                        item.setSongCount(0);
                        FavoriteDataManager.getInstance().addFavoritePlaylist(item, null);

                        // 刷新数据
                        updateData();
                        recyclerViewAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                        // The selection is copied into a local first, because back(0) below can
                        // destroy this fragment. onDestroy then sets favoriteItems to null before
                        // the callback runs.
                        final List selectedItems = favoriteItems;
                        FavoriteControl.createPlaylist(item.getPlayListName(), new CallBackInterface() {
                            @Override
                            public void updateData(Object object) {
                                Log.i(TAG, "<updateData> start");
                                FavoriteControl.addSongsToPlaylist(selectedItems, item, null);
                            }
                        });

                        // The screen closes right away without waiting for the remote create or
                        // the song add to finish.
                        getBaseActivity().back(0);
                        if(PlayallMoreActivity.mHandler != null) {
                            PlayallMoreActivity.mHandler.sendEmptyMessage(2);
                        }
                        if(FavoriteMultiSelectActivity.mHandler != null) {
                            FavoriteMultiSelectActivity.mHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        });

        dialog.show();
        // The button is disabled after show(), when the dialog's button exists. It stays disabled
        // until the user types text that is not blank.
        dialog.getButtonRight().setAlpha(0.5f);
        dialog.getButtonRight().setClickable(false);

        EditText input = dialog.getInputView();
        input.setHint(R.string.favorite_new_playlist_hint);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "<onTextChanged> " + s.toString());
                // Trimming means spaces alone count as empty: the clear button is hidden and the
                // confirm button is dimmed to half opacity and made unclickable.
                if(s.toString().trim().isEmpty()) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Log.i(TAG, "<onCreate> start");
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets all shared static state, so a later screen cannot reuse this screen's type,
        // selection or instance.
        favoriteType = -1;
        favoriteItems = null;
        instance = null;
    }

    /**
     * Runs for the success message and repeats the close-and-notify steps of a favorites add. It
     * then shows a confirmation toast through the application context, which stays valid after
     * this fragment has gone.
     */
    private void onAddToPlaylistSucceed() {
        Log.i(TAG, "<onAddToPlaylistSucceed> start");
        getBaseActivity().back(0);
        if(PlayallMoreActivity.mHandler != null) {
            PlayallMoreActivity.mHandler.sendEmptyMessage(2);
        }
        if(FavoriteMultiSelectActivity.mHandler != null) {
            FavoriteMultiSelectActivity.mHandler.sendEmptyMessage(2);
        }
        MCToast.makeText(ApplicationManager.getInstance(), R.string.add_to_playlist, 1).show();
    }
}
