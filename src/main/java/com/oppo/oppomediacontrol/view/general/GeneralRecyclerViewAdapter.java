/*
 * Binds a list of GeneralListData rows into a RecyclerView through BaseQuickAdapter, and styles
 * each row by its data type. Type 0 rows get an options button, an extension tag and a now-playing
 * indicator. Type 1 rows get an enter arrow. Type 2 rows show only the indicator. Long presses and
 * the options button open MusicPopupMenu or GeneralPopupMenu. Every position passed on is the
 * layout position minus the header count, so it indexes getData(). Playing state is read from the
 * NowplayingInfo singleton and DataManager at bind time, so a row's indicator only changes when
 * that row is bound again.
 */
package com.oppo.oppomediacontrol.view.general;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.basemodel.AlbumItem;
import com.oppo.oppomediacontrol.model.basemodel.ArtistItem;
import com.oppo.oppomediacontrol.model.basemodel.FolderItem;
import com.oppo.oppomediacontrol.model.basemodel.GenreItem;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.DisplayUtils;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.browser.menu.GeneralPopupMenu;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class GeneralRecyclerViewAdapter extends BaseQuickAdapter<GeneralListData, GeneralRecyclerViewAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Shared row click listener. It stays null until setOnClickListener is called, and convert
     * only attaches it to rows bound after that, so rows already on screen keep their old state
     * until they are bound again.
     */
    private View.OnClickListener mOnClickListener;

    public GeneralRecyclerViewAdapter(Context context, List<GeneralListData> list) {
        // Each row is inflated from this layout, and ItemViewHolder looks up its child views by id
        // inside it.
        super(R.layout.general_list_item_layout, list);
        mContext = context;
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        // Makes the library build ItemViewHolder, which caches the row's child views, instead of a
        // plain BaseViewHolder.
        return new ItemViewHolder(view);
    }

    @Override
    protected void convert(final ItemViewHolder holder, final GeneralListData item) {
        // Holders are recycled, so the else branch clears the listener; otherwise a row could keep
        // the long-press action of the row it last showed.
        if (item.getDataType() == 0 || item.isSupportLongClick()) {
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is computed when the press happens, not when the row is bound,
                    // so it follows any shift in the list since binding.
                    onItemLongClick(v, item.getDataType(), holder.getLayoutPosition() - getHeaderLayoutCount());
                    return true;
                }
            });
        } else {
            holder.layout.setOnLongClickListener(null);
        }
        Log.i(TAG, "<convert> " + item.getDataType() + ", " + item.getTitle());
        switch (item.getDataType()) {
            case 0:
                holder.enter.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectButtonClick(v, holder, holder.getLayoutPosition() - getHeaderLayoutCount());
                    }
                });
                // The indicator shows on the first match, in this order: the playing item's id,
                // the playing picture's id, the track id, then the playing file path equal to this
                // item's play URL. Rows whose object is not a SyncMediaItem leave the indicator
                // and tag as they were.
                if (item.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem tItem = (SyncMediaItem) item.getObj();
                    NowplayingInfo.getInstance().getItem();
                    if (NowplayingInfo.getInstance().getItem() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (NowplayingInfo.getInstance().getPicItem() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (NowplayingInfo.getInstance().getTrackId() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getTrackId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (NowplayingInfo.getInstance().getFilePath() != null
                            && tItem.getPlayUrl() != null
                            && NowplayingInfo.getInstance().getFilePath().equals(tItem.getPlayUrl())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.indicator.setVisibility(View.GONE);
                    }

                    // When the item has no extension of its own, it falls back to
                    // StringUtil.getExtension of the row title.
                    String itemExtention = tItem.getItemExtention();
                    if (itemExtention == null || itemExtention.length() <= 0) {
                        itemExtention = StringUtil.getExtension(item.getTitle());
                    }

                    if (itemExtention.length() > 0) {
                        holder.musicTag.setVisibility(View.VISIBLE);
                        holder.musicTag.setText(itemExtention);

                        // The title gets 40dp of right padding while the tag is visible and 0
                        // otherwise. This resets any padding left over from a recycled row.
                        holder.title.setPadding(0, 0, DisplayUtils.dip2px(40), 0);
                    } else {
                        holder.musicTag.setVisibility(View.GONE);
                        holder.title.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            case 1:
                // Type 1 rows show only the enter arrow; every other accessory is hidden and the
                // padding is reset.
                holder.enter.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
                holder.musicTag.setVisibility(View.GONE);
                holder.title.setPadding(0, 0, 0, 0);
                break;
            case 2:
                // Type 2 rows start with everything hidden. They use the same id checks as type 0,
                // but the last test is cue-track playback instead of a file path match.
                holder.enter.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
                holder.musicTag.setVisibility(View.GONE);
                holder.title.setPadding(0, 0, 0, 0);
                if (item.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem tItem = (SyncMediaItem) item.getObj();
                    NowplayingInfo.getInstance().getItem();
                    if (NowplayingInfo.getInstance().getItem() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (NowplayingInfo.getInstance().getPicItem() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (NowplayingInfo.getInstance().getTrackId() != null
                            && tItem.getId().equals(NowplayingInfo.getInstance().getTrackId())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else if (isCueFilePlaying(tItem, holder.getLayoutPosition() - getHeaderLayoutCount())) {
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.indicator.setVisibility(View.GONE);
                    }
                }
                break;
        }

        if (item.getDataType() == 0) {
            // Type 0 rows show the title without its extension, since the extension is shown in
            // the tag.
            holder.title.setText(item.getNoExtensionTitle());
        } else {
            holder.title.setText(item.getTitle());
        }

        // A null or empty subtitle hides the subtitle view, so an empty line takes no space.
        if (item.getSubTitle() != null && !item.getSubTitle().equals("")) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(item.getSubTitle());
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }

        // The logo is tagged with the data index, so code that handles the icon can find its row.
        // Subclasses can change the icon through onSetIcon.
        holder.logo.setTag(holder.getLayoutPosition() - getHeaderLayoutCount());
        onSetIcon(holder.logo, item);

        if (mOnClickListener != null) {
            // The tag carries the data index, which is how the shared listener tells which row was
            // clicked.
            holder.getConvertView().setTag(holder.getLayoutPosition() - getHeaderLayoutCount());
            holder.getConvertView().setOnClickListener(mOnClickListener);
        }

        // Theme colours are applied again on every bind, so a recycled row matches the current day
        // or night theme.
        ColorUiUtil.changeTheme(holder.convertView, mContext.getTheme());
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    protected void onSetIcon(ImageView itemIconView, GeneralListData item) {
        // A resource id above 0 shows that drawable; 0 or a negative value hides the icon.
        if (item.getLocalIconSourceId() > 0) {
            itemIconView.setImageResource(item.getLocalIconSourceId());
            itemIconView.setVisibility(View.VISIBLE);
        } else {
            itemIconView.setVisibility(View.GONE);
        }
    }

    protected void onSelectButtonClick(View v, ItemViewHolder holder, int position){
        // The holder can be null when this is reached from a long press; only v and position are
        // used.
        Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
        List<SyncMediaItem> fileItemList = getFileItemList();
        int allItemCount = getData().size();
        // folders come before files, so the file index is shifted by the folder count
        int folderCount = allItemCount - fileItemList.size();
        Log.i(TAG, "<onSelectButtonClick> folderCount = " + folderCount);
        // The popup gets a list of files only, so the index is shifted into it. For example, with
        // 3 folders and 5 files, position 4 becomes file index 1. getFileItemList is called again
        // here and builds a fresh list.
        new MusicPopupMenu(mContext, position - folderCount, (SyncMediaItem) getData().get(position).getObj(), getFileItemList(), "playlistId").showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void onItemLongClick(View v, int dataType, int position) {
        Log.i(TAG, "<onItemLongClick> dataType = " + dataType + ", position = " + position);
        // Type 0 opens the music menu and type 1 the general menu. Type 2 rows can be long-pressed
        // when flagged, but nothing happens for them here.
        switch (dataType) {
            case 0:
                onSelectButtonClick(v, null, position);
                break;
            case 1:
                GeneralListData item = getData().get(position);
                new GeneralPopupMenu(mContext, getCoverUrl(item), getDefaultIconId(item), getTitle(item), getSubTitle(item), isFavorite(item), null).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    private String getCoverUrl(GeneralListData item){
        String coverUrl = null;
        if (item.getObj() instanceof ArtistItem) {
            ArtistItem artistItem = (ArtistItem) item.getObj();
            coverUrl = artistItem.getCoverUrl();
        } else if (item.getObj() instanceof AlbumItem) {
            AlbumItem albumItem = (AlbumItem) item.getObj();
            coverUrl = albumItem.getCoverUrl();
        } else if (item.getObj() instanceof GenreItem) {
            coverUrl = null;
        } else if (item.getObj() instanceof FolderItem) {
            coverUrl = null;
        } else if (item.getObj() instanceof List) {
            @SuppressWarnings("unchecked")
            List<LocalDlnaMediaItem> songList = (List<LocalDlnaMediaItem>) item.getObj();
            if (songList != null && !songList.isEmpty() && songList.get(0) instanceof LocalDlnaMediaItem) {
                LocalDlnaMediaItem localSearchItem = songList.get(0);
                coverUrl = "content://media/external/audio/albumart/" + localSearchItem.getAlbumId();
            }
        }
        return coverUrl;
    }

    private int getDefaultIconId(GeneralListData item){
        // Sub types 0 to 3 pick the artist, album, genre or folder placeholder, with the black
        // variant used in night theme. Any other sub type returns 0.
        int defaultId = 0;
        switch (item.getDataSubType()) {
            case 0 :
                if (MediaTypeManager.isNightTheme()) {
                    defaultId = R.drawable.default_artist_cover_black;
                } else {
                    defaultId = R.drawable.default_artist_cover;
                }
                break;
            case 1 :
                if (MediaTypeManager.isNightTheme()) {
                    defaultId = R.drawable.default_album_cover_black;
                } else {
                    defaultId = R.drawable.default_album_cover;
                }
                break;
            case 2 :
                if (MediaTypeManager.isNightTheme()) {
                    defaultId = R.drawable.default_genre_cover_black;
                } else {
                    defaultId = R.drawable.default_genre_cover;
                }
                break;
            case 3 :
                if (MediaTypeManager.isNightTheme()) {
                    defaultId = R.drawable.default_folder_cover_black;
                } else {
                    defaultId = R.drawable.default_folder_cover;
                }
                break;
        }
        return defaultId;
    }

    private String getTitle(GeneralListData item){
        return item.getTitle();
    }

    private String getSubTitle(GeneralListData item){
        String tag = null;
        // An McDevice gives its name and a UPnP Device gives its friendly name. No device means
        // local music, shown with a string resource. A device of any other class leaves the tag
        // null.
        if (item.getDevice() != null) {
            if (item.getDevice() instanceof McDevice) {
                McDevice mediaServerDevice = (McDevice) item.getDevice();
                tag = mediaServerDevice.getName();
            } else if (item.getDevice() instanceof Device) {
                Device mediaServerDevice = (Device) item.getDevice();
                tag = mediaServerDevice.getFriendlyName();
            }
        } else {
            tag = mContext.getString(R.string.local_browser_music_item);
        }
        return tag;
    }

    private boolean isFavorite(GeneralListData item){
        return false;
    }

    public List<SyncMediaItem> getFileItemList() {
        // Keeps only type 0 rows holding a SyncMediaItem, in list order. This list is the file
        // list used by the music menu, and a new list is built on every call.
        List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
        for (GeneralListData item : getData()) {
            if (item.getDataType() == 0 && item.getObj() instanceof SyncMediaItem){
                list.add((SyncMediaItem) item.getObj());
            }
        }
        return list;
    }

    /**
     * 获得文件在列表中的数量
     *
     * @param musicList 音乐列表
     * @return int
     */
    public static int getFileCount(List<GeneralListData> musicList) {
        // Counts every row whose type is not 1, so type 2 rows count as files here, unlike in
        // getFileItemList. A null list gives 0. For example, types [1, 1, 0, 2] give 2.
        int count = 0;
        if (musicList == null) {
            count = 0;
        } else {
            int playListSize = musicList.size();
            for (int i = 0; i < playListSize; i++) {
                if (1 != musicList.get(i).getDataType()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * 判断Cue序的文件是否正在播放
     *
     * @param musicItem cue序的文件item
     * @param cuePosition ListView position
     * @return true - 正在播放
     */
    private boolean isCueFilePlaying(SyncMediaItem musicItem, int cuePosition) {
        // Cue playback must be active, and a file path must be known, before any match is tried.
        if (!NowplayingInfo.getInstance().isCuePlaying()) {
            return false;
        }
        String currentPlayUrl = NowplayingInfo.getInstance().getFilePath();
        Log.i(TAG, "<isCueFilePlaying> cueFullPath = " + currentPlayUrl);
        // DataManager.cueplayingtrackindex is compared one higher than the row index, so track
        // index 3 matches row 2.
        if (currentPlayUrl == null || DataManager.cueplayingtrackindex - 1 != cuePosition) {
            return false;
        }
        // The playing path can extend the item's play URL, so a prefix match counts as playing.
        if (currentPlayUrl.startsWith(musicItem.getPlayUrl())) {
            return true;
        } else if (musicItem.getItemType().equals("23")
                || musicItem.getItemType().equals("24")) {
            String cueFileName = musicItem.getPlayUrl();
            String noMntPathName = FileManager.getNameWithoutMntPath(cueFileName);
            Log.i(TAG, "<isCueFilePlaying> " + noMntPathName + ", " + musicItem.getPlayUrl());
            if (currentPlayUrl.contains(noMntPathName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Inner holder that looks up each child view once per inflated row, so convert can reach it
     * through a field instead of calling findViewById on every bind.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public View layout;
        public ImageView logo;
        public ImageButton more;
        public ImageView enter;
        public TextView title;
        public TextView subTitle;
        public TextView musicTag;
        public ImageView indicator;

        public ItemViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.item_layout);
            logo = (ImageView) itemView.findViewById(R.id.item_icon);
            indicator = (ImageView) itemView.findViewById(R.id.nowplaying_indicator);
            more = (ImageButton) itemView.findViewById(R.id.option);
            enter = (ImageView) itemView.findViewById(R.id.enter);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subtitle);
            musicTag = (TextView) itemView.findViewById(R.id.file_tag);
        }
    }
}
