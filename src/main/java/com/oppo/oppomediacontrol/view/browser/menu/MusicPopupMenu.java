/*
 * Builds and runs a bottom pop-up menu for one media item (song, photo or movie, by media type 0,
 * 1 or 2) taken from a browsed list. The constructor inflates the layout, works out which buttons
 * to show from the item and from NowplayingInfo's playback state, then wires click handlers and
 * sets the quick-favorite icon. The handlers queue the item into the current sync playlist, add it
 * to or remove it from favorites, or open the favorite and share screens. Closing either plays a
 * slide-out animation, guarded by isDismissing, or closes at once through dismissNoAnim. A static
 * handler lets other code push favorite changes into the menu that is showing.
 */
package com.oppo.oppomediacontrol.view.browser.menu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.control.sync.IndexCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlaylistSyncManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.FavoriteMultiSelectActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteMusicSongsBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoritePhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.share.ShareActivity;
import com.oppo.oppomediacontrol.view.share.ShareMainFragment;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.util.List;
import java.util.Map;

/**
 * Each instance serves one item; the view fields are filled by showViewList and read by every
 * other method, so they are null until the constructor has run it.
 */
public class MusicPopupMenu extends PopupWindow {
    private static final String TAG = "MusicPopupMenu";
    ImageView bg;
    LinearLayout menu;
    TextView title;
    TextView info;
    Button btnPlayNext;
    Button btnPlayLast;
    Button btnFavorite;
    Button btnShare;
    Button btnSpeaker;
    Button btnShowArtist;
    Button btnShowAlbum;
    Button btnCancel;
    ImageView btnFastFav;
    ImageView coverIcon;
    ScrollView sv;
    /**
     * Index of mItem inside mList; the queue buttons read the element at this index.
     */
    private int mPosition = 0;
    private SyncMediaItem mItem = null;
    private List mList = null;
    private Context mContext;
    private RelativeLayout mLinearLayout;
    private View musicInfoView;
    public static final int FAV_MSG_CHANGE = 0;
    /**
     * Static and replaced by every new menu, so messages sent to it reach only the most recently
     * built menu.
     */
    public static MyHandler mHandler;
    private String mPlaylistId = "";
    /**
     * True from the start of the slide-out animation until its end, so a second animated dismiss
     * in that time is ignored.
     */
    private boolean isDismissing = false;
    /**
     * Mirrors whether mItem is in My Favorites; it picks remove or add when the quick-favorite
     * icon is tapped.
     */
    private boolean isFav;
    private LayoutInflater inflater;
    /**
     * Toast text for "queue as next", indexed by media type: 0 music, 1 photo, 2 movie.
     */
    private int[] playNextSourceId = { R.string.music_added_to_queue, R.string.photo_added_to_queue,
            R.string.movie_added_to_queue };

    @SuppressLint("InflateParams")
    public MusicPopupMenu(Context context, int position, SyncMediaItem Item, List list, String playlistId) {
        super(context);
        mHandler = new MyHandler();
        Log.i(TAG, "init PopupMenu");
        mContext = context;
        mPosition = position;
        mItem = Item;
        mList = list;
        mPlaylistId = playlistId;

        showViewList();
        itemClickProcessList();

        isFav = false;
        checkIsMyFavorite(mItem);
    }

    /**
     * Checks the favorite list that matches the media type and sets both the icon and isFav. For
     * any other media type nothing changes, so isFav keeps the false set by the constructor and
     * the icon keeps its layout default.
     */
    private void checkIsMyFavorite(SyncMediaItem item) {
        switch (item.getMediaType()) {
        case 0:
            if (MyFavoritesData.getInstance().isContainSong(item)) {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                isFav = true;
            } else {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                isFav = false;
            }

            break;
        case 1:
            if (MyFavoritesData.getInstance().isContainPhoto(item)) {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                isFav = true;
            } else {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                isFav = false;
            }
            break;
        case 2:
            if (MyFavoritesData.getInstance().isContainMovie(item)) {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                isFav = true;
            } else {
                btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                isFav = false;
            }
            break;
        }

    }

    @SuppressWarnings("deprecation")
    private void showViewList() {
        // The layout is inflated with no parent because the PopupWindow becomes its container
        // through setContentView.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.music_popup_menu_list,
                null);
        coverIcon = (ImageView) mLinearLayout.findViewById(R.id.menu_music_icon);
        title = (TextView) mLinearLayout.findViewById(R.id.menu_music_title);
        info = (TextView) mLinearLayout.findViewById(R.id.menu_music_info);
        musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);
        btnFastFav = (ImageView) mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
        btnPlayNext = (Button) mLinearLayout.findViewById(R.id.menu_music_play_next);
        btnPlayLast = (Button) mLinearLayout.findViewById(R.id.menu_music_play_last);
        btnFavorite = (Button) mLinearLayout.findViewById(R.id.menu_music_favorite);
        btnShare = (Button) mLinearLayout.findViewById(R.id.menu_music_share);
        btnSpeaker = (Button) mLinearLayout.findViewById(R.id.menu_music_speaker);
        btnShowArtist = (Button) mLinearLayout.findViewById(R.id.menu_music_show_artist);
        btnShowAlbum = (Button) mLinearLayout.findViewById(R.id.menu_music_show_album);
        btnCancel = (Button) mLinearLayout.findViewById(R.id.menu_music_cancel);
        sv = (ScrollView) mLinearLayout.findViewById(R.id.menu_scroll_view);
        bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
        menu = (LinearLayout) mLinearLayout.findViewById(R.id.menu_music_menu);

        // Runs before setContentView; for some item types it registers a layout listener that
        // sizes the scroll view once the buttons have been measured.
        configLayoutHeight();

        this.setContentView(mLinearLayout);
        // Gives the window a non-null, empty background so PopupWindow can handle outside touches,
        // which setOutsideTouchable relies on.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        title.setText(mItem.getNoExtName());
        // The info line is hidden when the display info is empty, so the title stands alone.
        if (!mItem.getDisplayInfo().equals("")) {
            info.setVisibility(View.VISIBLE);
            info.setText(mItem.getDisplayInfo());
        } else {
            info.setVisibility(View.GONE);
        }
        boolean playMusic = NowplayingInfo.getInstance().isAudioPlaying();
        boolean playMovie = NowplayingInfo.getInstance().isVideoPlaying();
        boolean playPicture = NowplayingInfo.getInstance().isPicPlaying();

        // Both queue buttons start hidden and are shown only when the item's media type matches
        // what is playing. A song needs audio playing with file type 0, a photo needs pictures
        // with file type 2, and a movie needs video with file type 1.
        btnPlayNext.setVisibility(View.GONE);
        btnPlayLast.setVisibility(View.GONE);
        switch (mItem.getMediaType()) {
        case 0:
            btnFavorite.setText(R.string.pop_menu_fav);
            CoverLoadingHelper.loadItemCover(mContext, mItem, coverIcon,
                    CoverLoadingParas.CoverParasFactory(8));

            // if music is playing
            if ((playMusic && (NowplayingInfo.getInstance().getFileType() == 0))) {
                btnPlayNext.setVisibility(View.VISIBLE);
                btnPlayNext.setText(R.string.pop_menu_play_next_music);
                btnPlayLast.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            btnFavorite.setText(R.string.pop_menu_fav_only);
            CoverLoadingHelper.loadItemCover(mContext, mItem, coverIcon,
                    CoverLoadingParas.CoverParasFactory(10));

            // if is playing Picture
            if ((playPicture && NowplayingInfo.getInstance().getFileType() == 2)) {
                btnPlayNext.setVisibility(View.VISIBLE);
                btnPlayNext.setText(R.string.pop_menu_play_next_photo);
                btnPlayLast.setVisibility(View.VISIBLE);
            }
            break;
        case 2:
            btnFavorite.setText(R.string.pop_menu_fav_only);
            CoverLoadingHelper.loadItemCover(mContext, mItem, coverIcon,
                    CoverLoadingParas.CoverParasFactory(9));

            // if is playing viedo
            if ((playMovie && NowplayingInfo.getInstance().getFileType() == 1)) {
                btnPlayNext.setVisibility(View.VISIBLE);
                btnPlayNext.setText(R.string.pop_menu_play_next_movie);
                btnPlayLast.setVisibility(View.VISIBLE);
            }
            break;
        }

        // if is cue file or cue song is playing, not show queue as next and
        // queue as last
        if (NowplayingInfo.getInstance().getItem() != null) {
            if ((NowplayingInfo.getInstance().getItem().getItemType()
                    .equals("3"))
                    || NowplayingInfo.getInstance().getItem().isCueFile() || NowplayingInfo.getInstance().isCuePlaying()) {
                btnPlayNext.setVisibility(View.GONE);
                btnPlayLast.setVisibility(View.GONE);
            }
        }
        // A cue item, or any cue playback, also hides the queue buttons and switches the favorite
        // label to the plain variant used for photos and movies.
        if (mItem.isCueFile() || NowplayingInfo.getInstance().isCuePlaying()) {
            btnPlayNext.setVisibility(View.GONE);
            btnPlayLast.setVisibility(View.GONE);
            btnFavorite.setText(R.string.pop_menu_fav_only);
        }

        // hide favorite, queue as next and queue as last buttons for these item types
        if (mItem.getItemType().equals("23") || mItem.getItemType().equals("3")
                || mItem.getItemType().equals("24")) {
            btnFastFav.setVisibility(View.GONE);
            btnPlayNext.setVisibility(View.GONE);
            btnPlayLast.setVisibility(View.GONE);
            btnFavorite.setVisibility(View.GONE);
        }
        // The root view is made focusable so its key listener receives the Menu key while the
        // popup holds focus.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());

        // Menu and backdrop animate in together; dismiss() runs the matching out-animations on the
        // same two views.
        SlideInAnim(menu);
        fideInAnim(bg);

    }

    /**
     * For item types "11" and "13" the artist and album buttons are shown and the scroll view
     * height is set from a measured button height; for all other types both buttons are hidden.
     */
    private void configLayoutHeight() {
        if (mItem.getItemType().equals("11")
                || mItem.getItemType().equals("13")) {
            btnShowArtist.setVisibility(View.VISIBLE);
            btnShowAlbum.setVisibility(View.VISIBLE);
            // calculate and set content height
            ViewTreeObserver vto = btnPlayNext.getViewTreeObserver();
            // Button heights are zero until the first layout pass, so the sizing is put off to a
            // global layout listener. It removes itself on its first call, so it runs only once.
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(16)
                    public void onGlobalLayout() {
                        btnPlayNext.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = btnShowArtist.getHeight();
                        Log.i(TAG, "onGlobalLayout: " + height);
                        ViewGroup.LayoutParams lp = sv.getLayoutParams();
                        // Five button heights plus 30 pixels. With buttons 120 pixels high, the
                        // scroll view becomes 5*120+30 = 630 pixels, and any further buttons
                        // scroll.
                        lp.height = height * 5 + 30;// set 5 button
                        sv.setLayoutParams(lp);
                        sv.requestLayout();
                    }
                });
            }
        } else {
            btnShowArtist.setVisibility(View.GONE);
            btnShowAlbum.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    public void itemClickProcessList() {

        // Quick favorite toggles membership based on isFav. Removal also tells the matching
        // favorite browser fragment, if one exists, to refresh by sending message 0 to its
        // handler. isFav is not updated here because the popup closes right after.
        btnFastFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Fast favorite is clicked");
                if (isFav) {
                    switch (mItem.getMediaType()) {
                    case 0:
                        FavoriteDataManager.getInstance().removeMyFavoriteSongs(mItem);
                        if (FavoriteMusicSongsBrowserFragment.getInstance() != null) {
                            FavoriteMusicSongsBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                        }
                        break;
                    case 1:
                        FavoriteDataManager.getInstance().removeMyFavoritePhotos(mItem);
                        if (FavoritePhotoBrowserFragment.getInstance() != null) {
                            FavoritePhotoBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                        }
                        break;
                    case 2:
                        FavoriteDataManager.getInstance().removeMyFavoriteMovies(mItem);
                        if (FavoriteMovieBrowserFragment.getInstance() != null) {
                            FavoriteMovieBrowserFragment.getInstance().getHandler().sendEmptyMessage(0);
                        }
                        break;
                    }
                    MCToast.makeText(ApplicationManager.getInstance(), R.string.cancel_favorite, Toast.LENGTH_LONG).show();
                } else {
                    if (!isFav) {
                        switch (mItem.getMediaType()) {
                        case 0:
                            FavoriteDataManager.getInstance().addMyFavoriteSongs(mItem);
                            break;
                        case 1:
                            FavoriteDataManager.getInstance().addMyFavoritePhotos(mItem);
                            break;
                        case 2:
                            FavoriteDataManager.getInstance().addMyFavoriteMovies(mItem);
                            break;
                        }
                    }
                }
                MusicPopupMenu.this.dismiss();
            }

        });
        // A click listener that does nothing makes the header consume its own taps instead of
        // leaving them unhandled.
        musicInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }

        });

        // play next
        btnPlayNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Queue as next is clicked" + IndexCal.getPlaylistCount());
                // The item is queued only while the playlist count plus this one stays within
                // 1000. A count of 999 is allowed and reaches 1000; a count of 1000 shows the
                // limit toast.
                if ((IndexCal.getPlaylistCount() + 1) <= 1000) {
                    String playlistId = PlaylistSyncManager
                            .getInstance(mContext, mItem.getMediaType()).getCurrentSyncPlaylistId();

                    // With no current sync playlist, the current time in milliseconds is used as a
                    // new playlist id.
                    if (playlistId == null || playlistId.length() <= 0)
                        playlistId = "" + System.currentTimeMillis();
                    // subList(mPosition, mPosition + 1) is a one-element list with just this item;
                    // at position 3 it holds element 3 only. The last argument, -1, is the only
                    // value that differs from the queue-as-last path, which passes -2.
                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(
                            mList.subList(mPosition, mPosition + 1),
                            (SyncMediaItem) mList.get(mPosition), playlistId, -1));
                    // Closes without animation since the action is done and a toast follows.
                    MusicPopupMenu.this.dismissNoAnim();
                    MCToast.makeText(ApplicationManager.getInstance(), playNextSourceId[mItem.getMediaType()],
                            Toast.LENGTH_LONG).show();
                } else {
                    MCToast.makeText(
                            ApplicationManager.getInstance(),
                            FavoriteMultiSelectActivity.toastTextSourceId[mItem.getMediaType()][1],
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        // play last
        btnPlayLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Queue as last is clicked");
                if ((IndexCal.getPlaylistCount() + 1) <= 1000) {
                    String playlistId = PlaylistSyncManager
                            .getInstance(mContext, mItem.getMediaType()).getCurrentSyncPlaylistId();

                    if (playlistId == null || playlistId.length() <= 0)
                        playlistId = "" + System.currentTimeMillis();
                    PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(
                            mList.subList(mPosition, mPosition + 1),
                            (SyncMediaItem) mList.get(mPosition), playlistId, -2));
                    MusicPopupMenu.this.dismissNoAnim();
                    MCToast.makeText(ApplicationManager.getInstance(), R.string.added_to_end_of_queue,
                            Toast.LENGTH_LONG).show();
                } else {
                    MCToast.makeText(
                            ApplicationManager.getInstance(),
                            FavoriteMultiSelectActivity.toastTextSourceId[mItem.getMediaType()][3],
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        // favorite
        btnFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Favorite is clicked");
                AddToFavoriteFragment.setFavoriteItems(mItem);
                AddToFavoriteFragment.setFavoriteType(mItem.getMediaType());
                mContext.startActivity(new Intent(mContext, AddToFavoriteActivity.class));
                MusicPopupMenu.this.dismissNoAnim();
            }
        });
        // share
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "Share is clicked");
                if (mItem instanceof SyncMediaItem) {
                    SyncMediaItem item = mItem;
                    Log.d(TAG, "item.getName() = " + item.getNoExtName());
                    Log.d(TAG, "item.getAlbum() = " + item.getAlbum());
                    Log.d(TAG, "item.getArtist() = " + item.getArtist());
                    Log.d(TAG, "item.getCoverUrl() = " + item.getCoverUrl());
                    Log.d(TAG, "item.getItemType() = " + item.getItemType());
                    Log.d(TAG, "isFromThisDevice = " + item.isFromThisDevice());
                    Intent mIntent = new Intent(mContext, ShareActivity.class);
                    mIntent.putExtra("type", "song");
                    mIntent.putExtra("from", "other");
                    mIntent.putExtra("image", item.getCoverUrl());
                    mIntent.putExtra("albumId", item.getAlbumId());
                    mIntent.putExtra("url", item.getShareUrl());
                    mIntent.putExtra("playUrl", item.getPlayUrl());
                    mIntent.putExtra("track", item.getNoExtName());
                    mIntent.putExtra("album", item.getAlbum());
                    mIntent.putExtra("artist", item.getArtist());
                    ShareMainFragment.setSyncMediaItem(item);
                    mContext.startActivity(mIntent);
                    // The slide-in transition has to be set on an Activity. When the context is
                    // not one, the HomeActivity instance is used instead.
                    if ((mContext instanceof BrowserActivity)
                            || (mContext instanceof Activity)) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
                    } else {
                        HomeActivity.getInstance().overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
                    }
                }
                MusicPopupMenu.this.dismissNoAnim();
            }
        });
        // speaker
        btnSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Speaker is clicked");
                MusicPopupMenu.this.dismissNoAnim();
            }
        });
        // show artist
        btnShowArtist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Show artist is clicked");
                MusicPopupMenu.this.dismissNoAnim();
            }
        });
        // show album
        btnShowAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Show album is clicked");
                MusicPopupMenu.this.dismissNoAnim();
            }
        });

        // cancel
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "itemCancel onClick");
                MusicPopupMenu.this.dismiss();
            }

        });
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "bg onClick");
                MusicPopupMenu.this.dismiss();
            }

        });
    }

    private void startFavActivity(Class<?> cls) {
    }

    private void startActivity(Class<?> cls) {
    }

    /**
     * Overridden so every ordinary close, including taps outside the window and the Menu key,
     * plays the slide-out first. The window itself is closed later by the animation listener, and
     * calls made while isDismissing is true are dropped.
     */
    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss");
        if (isDismissing) {
            Log.i(TAG, "Dismiss is in progress, return.");
        } else {
            SlideOutAnim(menu);
            fideOutAnim(bg);
        }
    }

    /**
     * Closes the window at once and skips the animations and the isDismissing guard.
     */
    public void dismissNoAnim() {
        Log.i(TAG, "dismiss");
        super.dismiss();
    }

    private void fideOutAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha);
        v.startAnimation(anim);
    }

    private void fideInAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha);
        v.startAnimation(anim);
    }

    /**
     * The listener sets isDismissing when the animation starts and clears it at the end, then
     * calls PopupWindow's own dismiss. Calling this.dismiss() there would start the animation
     * again.
     */
    private void SlideOutAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_out_bottom);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                isDismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                isDismissing = false;
                // post the real dismiss so it runs after the animation callback returns
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "dismiss NowplayingPopupMenu");
                        MusicPopupMenu.super.dismiss();
                    }
                });

            }

        });
        v.startAnimation(anim);
    }

    private void SlideInAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_in_bottom);
        v.startAnimation(anim);
    }

    /**
     * Listens for the Menu key on the popup's root view: pressing it while the menu is showing
     * starts the animated dismiss. It returns false, so the event also goes on to other handlers.
     */
    class LayouOnKeyEvent implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i(TAG, "keyCode:" + keyCode);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                    MusicPopupMenu.this.dismiss();
                }
            }
            return false;
        }
    }

    /**
     * Handles FAV_MSG_CHANGE messages whose obj is a map with a Boolean "favorite" and a String
     * "id". The icon and isFav change only when the id equals mItem's id; other ids and other
     * message codes are ignored.
     */
    public class MyHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case FAV_MSG_CHANGE:
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Log.d(TAG, "the map is " + map);
                boolean favorite = (Boolean) map.get("favorite");
                String id = (String) map.get("id");
                if (id.equals(mItem.getId()) && favorite == true) {
                    Log.d(TAG, "set is favorite");
                    btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                    isFav = true;
                } else if (id.equals(mItem.getId()) && favorite == false) {
                    Log.d(TAG, "set is not favorite");
                    btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                    isFav = false;
                }
                break;
            }
        }
    }

}
