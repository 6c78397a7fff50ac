/*
 * Lists the user's favourite music playlists as rows built from the shared FavoritePlaylistData
 * store, and lets the user open a playlist, enter multi-select editing, or create a new playlist
 * through an input dialog. The static parsePlaylist reads the downloaded playlist JSON from
 * external storage and refills that store. requestData downloads the file, parses it, then posts
 * RECENT_DATA_UPDATED so handleMessage calls updateData to rebuild the rows. A static instance is
 * published between onCreate and onDestroy. The fragment is registered with the BrowserActivity
 * observer helper while attached, and onUpdate pops the back stack.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myplaylists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteFileParser;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.FavoriteMultiSelectActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavoriteMusicPlaylistFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {

    private static final String TAG = "FavoriteMusicPlaylistFragment";

    /**
     * Message codes for handleMessage; each one selects the method that runs.
     */
    public static final int RECENT_DATA_UPDATED = 0;
    public static final int PLAYLIST_CREATE_FAILED = 1;
    public static final int PLAYLIST_DELETE_FAILED = 2;
    public static final int PLAYLIST_RENAME_FAILED = 3;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static FavoriteMusicPlaylistFragment instance = null;
    /**
     * Rows shown by the adapter, created on the first updateData call and cleared and refilled on
     * every later call. Its indexes are the click positions read in onListItemClick.
     */
    public List<GeneralListData> dataList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pairs with the unregister in onDetach, so onUpdate can only be called for this fragment
        // while it is attached.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new FavoritePlaylistAdapter(getActivity(), dataList);
    }

    @Override
    protected void onGetData() {
        // The loading bar shown here is hidden again at once by updateData, which reads the
        // in-memory store and does not wait for a download.
        setHeaderViewVisibility(View.GONE);
        showLoadingBar();
        updateData();
    }

    @Override
    public void onThemeUpdate() {
        Log.i(TAG, "<onThemeUpdate> start");
        // Rebuilding the rows switches every cover icon between the night and day drawables.
        updateData();
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
        // The download target is the same file that parsePlaylist opens below. parsePlaylist
        // receives only the part after the external storage directory and resolves it against that
        // directory itself.
        String fileFullName = Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/oppomediacontrol" + "/myplaylists_all.json";
        HttpClientRequest.httpClientDownloadFavoriteMyPlaylists( fileFullName, new CallBackInterface() {
            @Override
            public void updateData(Object data) {
                Log.i(TAG, "<updateData> Favorite DB file get!");
                parsePlaylist("/oppomediacontrol" + "/myplaylists_all.json");
                // The refresh goes through the fragment's handler, so updateData runs from
                // handleMessage and not inside the download callback.
                getHandler().sendEmptyMessage(RECENT_DATA_UPDATED);
            }
        });
    }

    public void updateData() {
        Log.i(TAG, "<updateData>");
        setLoadingDone(true);
        hideLoadingBar();

        if(dataList == null) {
            dataList = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from adding the same playlists twice.
        dataList.clear();
        GeneralListData generalListData;
        List<FavoritePlaylistItem> listItems = FavoritePlaylistData.getInstance().getFavoritePlaylists();
        for (FavoritePlaylistItem item: listItems) {
            generalListData = new GeneralListData();
            generalListData.setDataType(1);
            generalListData.setTitle(item.getPlayListName());
            // The subtitle is the bare song count as text; a playlist with 12 songs shows "12".
            generalListData.setSubTitle(item.getSongCount()+"");
            if (MediaTypeManager.isNightTheme()) {
                generalListData.setLocalIconSourceId(R.drawable.default_playlist_cover_black);
            } else {
                generalListData.setLocalIconSourceId(R.drawable.default_playlist_cover);
            }
            generalListData.setObj(item);
            dataList.add(generalListData);
        }

        // With no playlists the empty view is shown and the edit button is greyed, because there
        // is nothing to select. With one or more playlists both are reversed.
        if(dataList.size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
            getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
        } else {
            setNoContentViewVisibility(View.GONE);
            getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
        }
        // setNewData receives this same list object each time, so the adapter always shows what
        // this method just built.
        recyclerViewAdapter.setNewData(dataList);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The three failure hooks reached from handleMessage only log.
     */
    public void playlistCreateFailed() {
        Log.i(TAG, "<playlistCreateFailed> start");
    }

    public void playlistDeleteFailed() {
        Log.i(TAG, "<playlistDeleteFailed> start");
    }

    public void playlistRenameFailed() {
        Log.i(TAG, "<playlistRenameFailed> start");
    }

    /**
     * Builds an "albums, songs" label for an artist from the DmsMediaScanner maps. An artist
     * missing from a map counts as zero. For example, 2 albums and 15 songs give the album plural
     * for 2, then the comma string, then the song plural for 15.
     */
    private String getSubTitle(String artist) {
        String albumsCountText;
        String songsCountText;
        int albumsCount = 0;
        int songsCount = 0;
        if (DmsMediaScanner.artistAlbumMap.get(artist) != null) {
            albumsCount = DmsMediaScanner.artistAlbumMap.get(artist).size();
        }
        if (DmsMediaScanner.artistMap.get(artist) != null) {
            songsCount = DmsMediaScanner.artistMap.get(artist).size();
        }
        albumsCountText = getResources().getQuantityString(R.plurals.album_pl, albumsCount, albumsCount);
        songsCountText = getResources().getQuantityString(R.plurals.song_pl, songsCount, songsCount);
        return albumsCountText + getResources().getString(R.string.comma) + songsCountText;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // updateData stores a FavoritePlaylistItem as each row's object, so this cast holds while
        // the adapter positions match dataList.
        String playlistId = ((FavoritePlaylistItem)dataList.get(position).getObj()).getId();
        String playlistName = ((FavoritePlaylistItem)dataList.get(position).getObj()).getPlayListName();
        FavoriteMusicPlaylistSongFragment f = new FavoriteMusicPlaylistSongFragment();
        Bundle b = new Bundle();
        // The song fragment receives the playlist's id and name under these two keys.
        b.putString("playlistId", playlistId);
        b.putString("playlistName", playlistName);
        f.setArguments(b);
        getBaseActivity().showFragment(f);
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RECENT_DATA_UPDATED:
                updateData();
                break;

            case PLAYLIST_CREATE_FAILED:
                playlistCreateFailed();
                break;

            case PLAYLIST_DELETE_FAILED:
                playlistDeleteFailed();
                break;

            case PLAYLIST_RENAME_FAILED:
                playlistRenameFailed();
                break;

            default:
                break;
        }
    }

    @Override
    public void initToolBar() {
        // Shows the back icon and the edit and add buttons, and hides the spinner and left text.
        setToolbarTitle(getResources().getString(R.string.favorite_browser_playlist));
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.VISIBLE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.VISIBLE);
        getBaseActivity().getImgBtnRight().setImageResource(R.drawable.actionbar_edit);
        getBaseActivity().getImgBtnRight2().setImageResource(R.drawable.actionbar_add);
        getBaseActivity().getImgBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ImgBtnRight> onClick");
                // The adapter's current rows are handed to the multi-select screen through a
                // static setter, before the activity is started, not through the Intent.
                FavoriteMultiSelectActivity.setList(10, recyclerViewAdapter.getData(), null);
                startActivity(new Intent(FavoriteMusicPlaylistFragment.this.getActivity(), FavoriteMultiSelectActivity.class));
            }
        });
        getBaseActivity().getImgBtnRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ImgBtnRight2> onClick");
                showCreatePlaylistDialog();
                // After the dialog opens, focus moves to the toolbar title.
                getBaseActivity().getTxtTitle().setFocusable(true);
                getBaseActivity().getTxtTitle().setFocusableInTouchMode(true);
                getBaseActivity().getTxtTitle().requestFocus();
            }
        });
    }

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
                // The right button is enabled only while the trimmed text is non-empty, and this
                // check also rejects an empty string.
                if(dialog.getInputText().length() > 0) {
                    String playlistName = dialog.getInputText();
                    Log.i(TAG, "<dialog:onClick> playlistName = " + playlistName);
                    // Names are checked against the existing playlists. A match only shows a toast
                    // and leaves the dialog open so the user can change the name.
                    FavoritePlaylistItem item = FavoritePlaylistData.getInstance().getPlaylistItemByName(playlistName);
                    if(item != null) {
                        MCToast.makeText(getActivity(), R.string.playlist_has_been_fav, Toast.LENGTH_LONG).show();
                    } else {
                        item = new FavoritePlaylistItem();
                        item.setPlayListName(playlistName);
                        // The id is the current time in milliseconds written as a decimal string;
                        // a clock value of 123456789 gives "123456789".
                        item.setId(System.currentTimeMillis() + "");
                        item.setSongCount(0);

                        // The playlist is added locally first, then a create request is sent with
                        // no callback. updateData then rebuilds the rows from
                        // FavoritePlaylistData.
                        FavoriteDataManager.getInstance().addFavoritePlaylist(item);
                        FavoriteControl.createPlaylist(item.getPlayListName(), null);
                        updateData();
                        recyclerViewAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        MCToast.makeText(getActivity(), R.string.playlist_has_been_created, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
        // The input starts empty, so the right button starts disabled at half opacity until the
        // watcher below enables it.
        dialog.getButtonRight().setAlpha(0.5f);
        dialog.getButtonRight().setClickable(false);
        EditText editText = dialog.getInputView();
        editText.setHint(R.string.favorite_new_playlist_hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "<onTextChanged> " + s.toString());
                // Text made only of spaces counts as empty, so it hides the clear button and
                // disables the right button again.
                if(s.toString().trim().isEmpty()) {
                    dialog.getInputTextClearButton().setVisibility(View.GONE);
                    dialog.getButtonRight().setAlpha(0.5f);
                    dialog.getButtonRight().setClickable(false);
                } else {
                    dialog.getInputTextClearButton().setVisibility(View.VISIBLE);
                    dialog.getButtonRight().setAlpha(1f);
                    dialog.getButtonRight().setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static FavoriteMusicPlaylistFragment getInstance() {
        return instance;
    }

    @Override
    public void onUpdate() {
        // A refresh signal from the observer helper removes the top item from the activity's back
        // stack.
        getBaseActivity().popStackItem();
    }

    public static void parsePlaylist(String playlistFileName) {
        Log.i(TAG, "<parsePlaylist> playlistFileName = " + playlistFileName);
        // Starting from an empty object means a missing file or a read error still passes a JSON
        // object to the parser, which then replaces the stored playlists.
        JSONObject json = new JSONObject();
        try {
            String fileContent;
            String encoding = "UTF-8";// 字符编码(可解决中文乱码问题 )
            File file = new File(Environment.getExternalStorageDirectory().getPath(),
                    playlistFileName);
            if (file.isFile() && file.exists()) {
                // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);
                // 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                try {
                // Each line is parsed on its own and replaces json, so the last line that parses
                // wins. A line that fails to parse throws out of the loop, leaving the last good
                // value.
                while ((fileContent = bufferedReader.readLine()) != null) {
                    Log.i(TAG, "<parsePlaylist> " + fileContent);
                    json = new JSONObject(fileContent);
                }
                } finally {
                    // Closing the reader also closes the FileInputStream it wraps, even when
                    // parsing throws.
                    read.close();
                }
            } else {
                Log.w(TAG, "Cannot find myplaylists_all.json file.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parsed list is stored even when it is null. The song list for each playlist is then
        // stored under that playlist's id.
        List<FavoritePlaylistItem> list = FavoriteFileParser.getNewInstance().parseMyPlaylistAll(json);
        FavoritePlaylistData.getInstance().setFavoritePlaylists(list);
        if (list != null) {
            for (int i = 0; i < list.size(); i ++) {
                FavoritePlaylistData.getInstance().setFavoritePlaylistData(list.get(i).getId(),
                        FavoritePlaylistData.getPlaylistSongList(list.get(i).getPlaylistSongList()));
            }
        }
    }

    /**
     * Row binding and icons are left entirely to GeneralRecyclerViewAdapter; both overrides only
     * call the superclass.
     */
    private class FavoritePlaylistAdapter extends GeneralRecyclerViewAdapter {
        public FavoritePlaylistAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(GeneralRecyclerViewAdapter.ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView imgIcon, GeneralListData item) {
            super.onSetIcon(imgIcon, item);
        }
    }
}
