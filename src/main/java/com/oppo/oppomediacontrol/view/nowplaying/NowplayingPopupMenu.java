/*
 * Builds the bottom popup menu for the now-playing screen and reads the current item and its
 * metadata from the NowplayingInfo singleton. The constructor picks the item by type, then calls
 * three steps in order. showViewList inflates the views and sets which buttons show, showItemInfo
 * fills in the cover, text and favorite heart, and itemClickProcessList wires the listeners. The
 * order matters because the later steps use the views found in showViewList. Most buttons send an
 * HTTP request, start an activity or toggle a favorite, then close without animation. dismiss
 * closes only after a slide-out animation ends.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteDataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.AddToFavoriteFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.share.ShareActivity;
import com.oppo.oppomediacontrol.view.share.ShareMainFragment;
import com.oppo.oppomediacontrol.widget.MCToast;

/**
 * The constructor stores itself in the static instance field, so getInstance returns the last menu
 * built, even after it has closed, or null if none has been built yet.
 */
public class NowplayingPopupMenu extends PopupWindow {

    private Button btnGapless;
    private Button btnAddFav;
    private Button btnOpenFav;
    private Button btnAudioSet;
    private Button btnSubtitleSet;
    private Button btnZoom;
    private Button btnTrans;
    private Button btnSpeed;
    private Button btnShare;
    private Button btnCancel;
    private Context mContext;

    /**
     * The root view inflated from the layout. It is cast to RelativeLayout, becomes the popup's
     * content view and owns the menu-key listener.
     */
    private RelativeLayout mLinearLayout; // 总布局
    private LayoutInflater inflater;
    /**
     * The item used by the favorite, add-to-favorite and share actions. It is null for a type
     * other than 0, 1 or 2, or when NowplayingInfo has no item.
     */
    private SyncMediaItem mItem = null;
    private ImageView coverIcon;
    private ImageView btnFastFav;
    private TextView title;
    private TextView sub;
    private View musicInfoView;
    /**
     * Set while the slide-out animation runs, so that a repeated dismiss does not start a second
     * animation.
     */
    private boolean isDismissing = false;

    private ScrollView sv;
    /**
     * menu slides in and out with the popup. bg fades in and out, and tapping it closes the menu.
     */
    private LinearLayout menu;
    private ImageView bg;

    // 0: music, 1: picture, 2: movie
    private int currType = -1;

    /**
     * Cached result of the last checkIsMyFavorite call. The heart's click handler uses it to
     * choose between removing and adding the item.
     */
    private boolean isFav = false;
    private static NowplayingPopupMenu instance = null;

    public static final int FAV_MSG_CHANGE = 0;
    private static final String TAG = "NowplayingPopupMenu";

    public static NowplayingPopupMenu getInstance() {
        return instance;
    }
    /**
     * Static, and replaced each time a menu is constructed. The Handler binds to the looper of the
     * thread that runs the constructor.
     */
    public static MyHandler mHandler;

    @SuppressLint("InflateParams")
    public NowplayingPopupMenu(Context context, int type) {
        super(context);
        instance = this;
        mHandler = new MyHandler();
        Log.i(TAG, "init PopupMenu");
        mContext = context;
        currType = type;
        Log.i(TAG, "type is " + currType);
        // Music and movie share NowplayingInfo's main item, while pictures use a separate item, so
        // a movie menu and a music menu read the same source.
        switch (currType) {
            case 0:
            case 2:
                mItem = NowplayingInfo.getInstance().getItem();
                break;
            case 1:
                mItem = NowplayingInfo.getInstance().getPicItem();
                break;
        }

        // showItemInfo and itemClickProcessList dereference the views that showViewList looks up,
        // so showViewList must run first.
        showViewList();
        showItemInfo();
        itemClickProcessList();

    }

    /**
     * Makes two independent decisions. It hides the quick-favorite heart for any of the listed
     * playback sources, for item type "3" and for file type 16, and shows it otherwise. It then
     * picks the heart icon and isFav from MyFavoritesData by media type. With a null item, or a
     * media type other than 0 to 2, the icon and isFav are left as they were, and isFav starts
     * false.
     */
    private void checkIsMyFavorite(SyncMediaItem mItem) {
        if (NowplayingInfo.getInstance().isBdmvPlaying()
                || NowplayingInfo.getInstance().isDiscPlaying()
                || NowplayingInfo.getInstance().is_cifs_playing()
                || NowplayingInfo.getInstance().is_nfs_playing()
                || NowplayingInfo.getInstance().isDlnaPlaying()
                || NowplayingInfo.getInstance().isDlnaAudioPlaying()
                || NowplayingInfo.getInstance().isDlnaPicPlaying()
                || NowplayingInfo.getInstance().isDlnaVideoPlaying() || NowplayingInfo.getInstance().isCuePlaying()) {
            btnFastFav.setVisibility(View.INVISIBLE);
        } else {
            // getItemType is checked for null before equals is called, so an item without a type
            // counts as not "3".
            if (mItem != null && mItem.getItemType() != null
                    && mItem.getItemType().equals("3")) {
                btnFastFav.setVisibility(View.INVISIBLE);
            } else if (NowplayingInfo.getInstance().getFileType() == 16) {// dlna video item
                btnFastFav.setVisibility(View.INVISIBLE);
            } else {
                btnFastFav.setVisibility(View.VISIBLE);
            }
        }
        // Example: a song already in the favorite songs gets the pressed icon and isFav = true, so
        // the next heart tap removes it.
        if (mItem != null) {
            switch (mItem.getMediaType()) {
                case 0:// song
                    if (MyFavoritesData.getInstance().isContainSong(mItem)) {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                    break;
                case 1:// photo
                    if (MyFavoritesData.getInstance().isContainPhoto(mItem)) {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                    break;
                case 2:// movie
                    if (MyFavoritesData.getInstance().isContainMovie(mItem)) {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else {
                        btnFastFav
                                .setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                    break;
            }
        }

    }

    private void showViewList() {
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params from XML are not applied. The width
        // and height are set on the popup below instead.
        mLinearLayout = (RelativeLayout) inflater.inflate(
                R.layout.nowplaying_popup_menu_list, null);

        coverIcon = (ImageView) mLinearLayout.findViewById(R.id.menu_music_icon);
        title = (TextView) mLinearLayout.findViewById(R.id.menu_music_title);
        sub = (TextView) mLinearLayout.findViewById(R.id.menu_music_info);
        btnFastFav = (ImageView) mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
        musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);

        // button initial
        btnGapless = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_gapless);
        btnAddFav = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_addtofav);
        btnOpenFav = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_openfav);
        btnAudioSet = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_audioset);
        btnSubtitleSet = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_subtitleset);
        btnZoom = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_zoom);
        btnSpeed = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_speed);
        btnTrans = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_transition);
        btnShare = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_share);
        btnCancel = (Button) mLinearLayout
                .findViewById(R.id.nowplaying_menu_cancel);

        sv = (ScrollView) mLinearLayout.findViewById(R.id.menu_scroll_view);
        bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
        menu = (LinearLayout) mLinearLayout.findViewById(R.id.menu_music_menu);

        // Visibility rules. For type 0 with file type 15, only audio settings is shown among these
        // buttons. For other type 0 items, add-to-favorites shows only when none of the listed
        // sources is playing and the item type is not "3", and gapless is always hidden. Type 2
        // shows audio, subtitle and zoom unless the item type is "3" or the file type is 16. Every
        // other type shows only transition and speed. Share and cancel keep their layout
        // visibility.
        if (currType == 0) {
		   if(NowplayingInfo.getInstance().getFileType()==15)// dlna audio item
            {
                btnGapless.setVisibility(View.GONE);
                btnAddFav.setVisibility(View.GONE);
                btnOpenFav.setVisibility(View.GONE);
                
                btnAudioSet.setVisibility(View.VISIBLE);
                btnSubtitleSet.setVisibility(View.GONE);
                btnZoom.setVisibility(View.GONE);
                btnTrans.setVisibility(View.GONE);
                btnSpeed.setVisibility(View.GONE);
            }
            else {
                if (NowplayingInfo.getInstance().isDiscPlaying()
                        || NowplayingInfo.getInstance().is_cifs_playing()
                        || NowplayingInfo.getInstance().is_nfs_playing()
                        || NowplayingInfo.getInstance().isDlnaPlaying()
                        || NowplayingInfo.getInstance().isDlnaAudioPlaying()
                        || NowplayingInfo.getInstance().isCuePlaying()) {
                    btnGapless.setVisibility(View.GONE);
                    btnAddFav.setVisibility(View.GONE);
                    btnOpenFav.setVisibility(View.GONE);
                } else {
                    if (mItem != null && mItem.getItemType() != null
                            && mItem.getItemType().equals("3")) {
                        btnGapless.setVisibility(View.GONE);
                        btnAddFav.setVisibility(View.GONE);
                        btnOpenFav.setVisibility(View.GONE);
                    } else {
                        btnGapless.setVisibility(View.GONE);
                        btnAddFav.setVisibility(View.VISIBLE);
                        btnOpenFav.setVisibility(View.GONE);
                    }
                }
                btnAudioSet.setVisibility(View.GONE);
                btnSubtitleSet.setVisibility(View.GONE);
                btnZoom.setVisibility(View.GONE);
                btnTrans.setVisibility(View.GONE);
                btnSpeed.setVisibility(View.GONE);
            }
        } else if (currType == 2) {

            btnGapless.setVisibility(View.GONE);
            btnAddFav.setVisibility(View.GONE);
            btnOpenFav.setVisibility(View.GONE);

            btnTrans.setVisibility(View.GONE);
            btnSpeed.setVisibility(View.GONE);
            if (mItem != null && mItem.getItemType() != null
                    && mItem.getItemType().equals("3")) {
                btnAudioSet.setVisibility(View.GONE);
                btnSubtitleSet.setVisibility(View.GONE);
                btnZoom.setVisibility(View.GONE);
            } else if (NowplayingInfo.getInstance().getFileType() == 16) {// dlna video item
                btnAudioSet.setVisibility(View.GONE);
                btnSubtitleSet.setVisibility(View.GONE);
                btnZoom.setVisibility(View.GONE);
            } else {
                btnAudioSet.setVisibility(View.VISIBLE);
                btnSubtitleSet.setVisibility(View.VISIBLE);
                btnZoom.setVisibility(View.VISIBLE);
            }
        } else {
            btnGapless.setVisibility(View.GONE);
            btnAddFav.setVisibility(View.GONE);
            btnOpenFav.setVisibility(View.GONE);
            btnAudioSet.setVisibility(View.GONE);
            btnSubtitleSet.setVisibility(View.GONE);
            btnZoom.setVisibility(View.GONE);
            btnTrans.setVisibility(View.VISIBLE);
            btnSpeed.setVisibility(View.VISIBLE);
        }

        setContentView(mLinearLayout);
        // PopupWindow needs a non-null background to react to outside touches and the back key,
        // hence the empty BitmapDrawable.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is made focusable so it takes key input. The root view is also made focusable,
        // so that its OnKeyListener receives the menu key.
        setFocusable(true);
        setOutsideTouchable(true);

        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());

        // 菜单滑入，背景淡入
        SlideInAnim(menu);
        fideInAnim(bg);
    }

    /**
     * Each of these update methods is public, so a holder of getInstance can refresh a single part
     * later without rebuilding the menu.
     */
    private void showItemInfo() {
        updateCover();
        updateName();
        updateFavorite();
    }

    /**
     * Each type uses the shared cover bitmap from NowplayingInfo and falls back to its own default
     * drawable when that bitmap is null. Other types leave the image unchanged.
     */
    public void updateCover() {

        // music
        if (currType == 0) {

            if (null == NowplayingInfo.getInstance().getCoverBitmap()) {
                coverIcon
                        .setImageResource(R.drawable.minibar_music_default);
            } else {
                coverIcon.setImageBitmap(NowplayingInfo.getInstance()
                        .getCoverBitmap());
            }

        } else if (currType == 1) {// pic

            if (null == NowplayingInfo.getInstance().getCoverBitmap()) {
                coverIcon
                        .setImageResource(R.drawable.minibar_photo_default);
            } else {
                coverIcon.setImageBitmap(NowplayingInfo.getInstance()
                        .getCoverBitmap());
            }

        } else if (currType == 2) {// movie
            if (null == NowplayingInfo.getInstance().getCoverBitmap()) {
                coverIcon
                        .setImageResource(R.drawable.minibar_movie_default);
            } else
                coverIcon.setImageBitmap(NowplayingInfo.getInstance()
                        .getCoverBitmap());
        }

    }

    /**
     * Fills the title and subtitle from NowplayingInfo by type. The share action later copies the
     * title text, so this must run before the share button can be used.
     */
    public void updateName() {

        String name, info;

        if (currType == 0) {

            // For disc audio the title falls back from track title to disc title, then disc name,
            // then disc type. The subtitle is the disc artist.
            if (NowplayingInfo.getInstance().isDiscPlaying() && !NowplayingInfo.getInstance().isVideoPlaying()) {

                if (NowplayingInfo.getInstance().getTrackTitle() != null) {
                    name = NowplayingInfo.getInstance().getTrackTitle();
                } else {
                    if (NowplayingInfo.getInstance().getDiscTitle() != null) {
                        name = NowplayingInfo.getInstance().getDiscTitle();
                    } else {
                        if (NowplayingInfo.getInstance().getDiscName() != null) {
                            name = NowplayingInfo.getInstance().getDiscName();
                        } else {
                            name = NowplayingInfo.getInstance().getDiscType();
                        }
                    }
                }

                info = NowplayingInfo.getInstance().getDiscArtist();
            } else {

                // Example: with a null music title, file name "a.flac", artist "X" and album "Y",
                // the name becomes "a.flac" and the info becomes "X - Y". With a null artist the
                // info is just the album, which may itself be null.
                name = NowplayingInfo.getInstance().getMusicTitle();
                if (name == null) {
                    name = NowplayingInfo.getInstance().getFileName();
                }
                info = NowplayingInfo.getInstance().getMusicArtist();
                if (info == null) {
                    info = NowplayingInfo.getInstance().getMusicAlbum();
                } else {
                    if (NowplayingInfo.getInstance().getMusicAlbum() != null) {
                        info = info
                                + " - "
                                + NowplayingInfo.getInstance()
                                .getMusicAlbum();
                    }
                }
            }
        } else if (currType == 1) {
            name = NowplayingInfo.getInstance().getPhotoName();
            info = NowplayingInfo.getInstance().getPhotoTime();
        } else if (currType == 2) {
            name = NowplayingInfo.getInstance().getFileName();
            // Resolution and size are joined with " - " only when the size is non-null.
            info = NowplayingInfo.getInstance().getMovieResolution();
            if (NowplayingInfo.getInstance().getMovieSize() != null) {
                info = info + " - "
                        + NowplayingInfo.getInstance().getMovieSize();
            }
        } else {
            // Returns before setText, so an unknown type keeps whatever text the layout set.
            return;
        }

        title.setText(name);
        sub.setText(info);
    }

    public void updateFavorite() {
        checkIsMyFavorite(mItem);
    }

    /**
     * Calls the base implementation. The FAV_MSG_CHANGE case performs no action of its own.
     */
    public class MyHandler extends Handler {

        public MyHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAV_MSG_CHANGE:
                    break;
            }

        }
    }

    public void itemClickProcessList() {
        btnFastFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "Fast favorite is clicked");
                // Without an item there is nothing to add or remove, so the menu just closes.
                if (mItem == null) {
                    dismissNoAnim();
                    return;
                }
                // When isFav is true, removes the item from the favorite list matching its media
                // type and shows the cancel toast. Otherwise it adds the item, without a toast.
                // The heart icon is not redrawn because the popup closes right after, and the next
                // menu reads the favorites again.
                if (isFav) {
                    switch (mItem.getMediaType()) {
                        case 0:// song
                            FavoriteDataManager.getInstance()
                            .removeMyFavoriteSongs(mItem);
                            break;
                        case 1:// photo
                            FavoriteDataManager.getInstance()
                            .removeMyFavoritePhotos(mItem);
                            break;
                        case 2:// movie
                            FavoriteDataManager.getInstance()
                            .removeMyFavoriteMovies(mItem);
                            break;
                    }
                    MCToast.makeText(ApplicationManager.getInstance(),
                            R.string.cancel_favorite, 1).show();
                } else if (!isFav) {
                    switch (mItem.getMediaType()) {
                        case 0:// song
                            FavoriteDataManager.getInstance()
                            .addMyFavoriteSongs(mItem);
                            break;
                        case 1:// photo
                            FavoriteDataManager.getInstance()
                            .addMyFavoritePhotos(mItem);
                            break;
                        case 2:// movie
                            FavoriteDataManager.getInstance()
                            .addMyFavoriteMovies(mItem);
                            break;
                    }
                }
                dismissNoAnim();
            }
        });

        btnGapless.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnGapless is clicked");
                // Sends the gapless request with both arguments null, then closes at once.
                HttpClientRequest.OHttpClientRequestSetgaplessplay(null, null);
                dismissNoAnim();
            }
        });

        btnAddFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnAddFav is clicked");
                if (mItem != null) {
                    // The item and its media type are handed over through static setters on
                    // AddToFavoriteFragment. They must be set before the activity starts so the
                    // fragment finds them.
                    AddToFavoriteFragment.setFavoriteItems(mItem);
                    AddToFavoriteFragment.setFavoriteType(mItem.getMediaType());
                    mContext.startActivity(new Intent(mContext,
                            AddToFavoriteActivity.class));
                }
                dismissNoAnim();
            }
        });

        btnAudioSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnAudioSet is clicked");

                // The mode id goes into the "type" extra for NowplayingSettingActivity. This file
                // uses 0 for audio, 1 for subtitle, 4 for speed and 3 for transition.
                startSettingActivity(0);
                dismissNoAnim();
            }
        });
        btnSubtitleSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnSubtitleSet is clicked");
                startSettingActivity(1);
                dismissNoAnim();
            }
        });
        btnZoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnZoom is clicked");
                // Sends the remote key "ZOM" and leaves the menu open, unlike the other actions,
                // so the user can tap it repeatedly.
                HttpClientRequest.OHttpClientRequestSendremotekey(null, "ZOM");
            }
        });

        btnSpeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Although the log text says btnTrans, this listener belongs to the speed button
                // and opens mode 4.
                Log.i(TAG, "btnTrans is clicked");
                startSettingActivity(4);
                dismissNoAnim();
            }
        });

        btnTrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnTrans is clicked");
                startSettingActivity(3);
                dismissNoAnim();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "Share is clicked");
                Log.d(TAG, "item.getName() = " + NowplayingInfo.getInstance().getFileName());
                Log.d(TAG, "item.getAlbum() = " + NowplayingInfo.getInstance().getMusicAlbum());
                Log.d(TAG, "item.getArtist() = " + NowplayingInfo.getInstance().getMusicArtist());
                Log.d(TAG, "item.getCoverUrl() = " + NowplayingInfo.getInstance().getCoverUrl());
                // The extras always use type "song" and from "other", whatever currType is. The
                // track extra is the title text already shown, so it matches what updateName
                // chose.
                Intent mIntent = new Intent(mContext, ShareActivity.class);
                mIntent.putExtra("type", "song");
                mIntent.putExtra("from", "other");
                mIntent.putExtra("image", NowplayingInfo.getInstance().getCoverUrl());
                mIntent.putExtra("albumId", NowplayingInfo.getInstance().getAlbumId());// albumId
                mIntent.putExtra("url", NowplayingInfo.getInstance().getShareUrl());
                mIntent.putExtra("playUrl", NowplayingInfo.getInstance().getShareUrl());
                mIntent.putExtra("track", (CharSequence) title.getText());
                mIntent.putExtra("album", NowplayingInfo.getInstance().getMusicAlbum());
                mIntent.putExtra("artist", NowplayingInfo.getInstance().getMusicArtist());
                // With no item, a fresh SyncMediaItem is built whose media type copies currType.
                // For a type outside 0 to 2 its media type is left at the default.
                if (mItem == null) {
                    Log.i(TAG, "mItem is null, create it");
                    SyncMediaItem item = new SyncMediaItem();
                    switch (currType) {
                        case 0:
                            item.setMediaType(0);
                            break;
                        case 1:
                            item.setMediaType(1);
                            break;
                        case 2:
                            item.setMediaType(2);
                            break;
                    }
                    ShareMainFragment.setSyncMediaItem(item);
                } else {
                    ShareMainFragment.setSyncMediaItem(mItem);
                }

                // The cover bitmap is passed to ShareMainFragment only when NowplayingInfo has
                // one.
                if (NowplayingInfo.getInstance().getCoverBitmap() != null) {
                    ShareMainFragment.setCoverBitmap(NowplayingInfo.getInstance().getCoverBitmap());
                }
                mContext.startActivity(mIntent);
                // Uses HomeActivity.getInstance() to apply the slide-up-from-bottom transition to
                // the share activity.
                HomeActivity.getInstance().overridePendingTransition(
                        R.anim.activity_slide_in_bottom,
                        R.anim.activity_anim_null);
                dismissNoAnim();
            }
        });

        // Cancel and the background both use the animated dismiss, unlike the action buttons.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "itemCancel onClick");
                dismiss();
            }
        });

        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "bg onClick");
                dismiss();
            }
        });

    }

    /**
     * Every settings button reaches NowplayingSettingActivity through this helper. Only the
     * integer "type" extra tells the buttons apart.
     */
    private void startSettingActivity(int modeId) {
        Intent mIntent = new Intent(mContext, NowplayingSettingActivity.class);
        mIntent.putExtra("type", modeId);
        mContext.startActivity(mIntent);
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss");
        if (!isDismissing && isShowing()) {
            SlideOutAnim(menu);
            fideOutAnim(bg);
        } else {
            Log.i(TAG, "Dismiss is in progress, return.");
        }

    }

    /**
     * Calls the superclass directly. This skips the animation and the isDismissing guard and
     * removes the window at once.
     */
    public void dismissNoAnim() {
        Log.i(TAG, "dismiss");
        super.dismiss();
    }

    /**
     * Fade only, with no listener; the slide-out on the menu alone decides when the window is
     * removed.
     */
    private void fideOutAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_out_alpha);
        v.startAnimation(anim);
    }

    private void fideInAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_in_alpha);
        v.startAnimation(anim);
    }

    private void SlideOutAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_out_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag goes up when the animation actually starts and comes down in
                // onAnimationEnd, just before removal is posted.
                isDismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Removal is posted to the thread's message queue instead of running inside the
                // animation callback, so the window is taken down after the current callback
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "dismiss NowplayingPopupMenu");
                        // Must call the superclass explicitly, because calling dismiss here would
                        // enter the overridden method and start another slide-out.
                        NowplayingPopupMenu.super.dismiss();
                    }
                });
            }
        });
        v.startAnimation(anim);
    }

    private void SlideInAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_in_bottom);
        v.startAnimation(anim);
    }

    /**
     * Closes the menu with animation on a menu-key press while it is showing. It returns false for
     * every key, so the event is never marked handled and other handling still sees it.
     */
    class LayouOnKeyEvent implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i(TAG, "keyCode:" + keyCode);
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_MENU) {
                if (NowplayingPopupMenu.this.isShowing()) {
                    dismiss();
                }
            }
            return false;
        }
    }

}
