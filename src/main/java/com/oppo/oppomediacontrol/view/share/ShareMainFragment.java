/*
 * Builds the share screen: the user edits a prefilled post about the current media item and sends
 * it, with the item's cover, to Sina Weibo, WeChat, WeChat Moments, Facebook or Twitter through
 * ShareSDK. onCreateView wires the views, picks a default target from the locale, fills the
 * caption from string templates and starts cover loading, which saves a scaled JPEG to external
 * storage through saveMyBitmap. Tapping confirm and finishing the picture save are joined through
 * confirmHasBeenClicked and localPicIsReady, and whichever happens second sends EXCUTE_SHARE to
 * ShareHandler. Platform outcomes reach MyPlatformActionListener and are posted to MsgHandler,
 * which shows toasts and dialogs. setSyncMediaItem must be called before the view is created,
 * because several setup steps read syncMediaItem without a null check.
 */
package com.oppo.oppomediacontrol.view.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelperCallback;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.LocationHelper;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMainFragment extends BaseFragment implements BaseActivity.IOnBackClicked{
    /**
     * Created in onCreate and held statically so code outside this fragment can post
     * SHARE_SEND_IMAGE, EXCUTE_SHARE or UPDATE_LOCATION to it; it stays null until the first
     * onCreate.
     */
    public static ShareHandler myShareHandler = null;
    private View myview;
    private String TAG = "ShareMainFragment";

    private Context mContext = null;

    private ImageView picture = null;
    private TextView name = null;
    private TextView artist = null;
    private LinearLayout info = null;
    private String type = null;
    private String from = null;
    private String pictureStr = null;
    private String track = null;
    private String album = null;
    private long albumId = -1;
    private String artistStr = null;
    private String playUrl = null;
    private String url = null;
    /**
     * Empty until the geocoding callback in getLocation returns a non-empty place; it then holds
     * the place with two leading spaces, so appending it to the picture time gives, for example,
     * "12:00  Paris".
     */
    private String picLocation = "";

    private EditText saySth = null;
    private TextView wordsnum = null;
    private ImageView sinaBtn = null;
    private ImageView friendsterBtn = null;
    private ImageView facebookBtn = null;
    private ImageView wechatBtn = null;
    private ImageView twitterBtn = null;
    /**
     * Selected share target: 1 Sina Weibo, 2 WeChat, 3 WeChat Moments (the friendster button), 4
     * Facebook, 5 Twitter. It picks the cached caption, the share method and the error handling.
     */
    private int touch_index = 1;
    private Platform platform = null;
    /**
     * Facebook.ShareParams is used as the parameter object for every platform, not only Facebook;
     * onCancel reads it only to check that a share was started.
     */
    private Facebook.ShareParams sp = null;
    /**
     * Static, so it must be set through setSyncMediaItem before this fragment builds its view; the
     * media type it reports (0 audio, 1 picture, 2 video as the templates use them) steers the
     * title, cover and caption code.
     */
    private static SyncMediaItem syncMediaItem = null;
    /**
     * Static cover handed in through setCoverBitmap, or filled by loadItemCoverBitmap on a worker
     * thread; saveMyBitmap replaces it with a scaled copy and then sets it back to null.
     */
    private static Bitmap coverBitmap = null;
    private MsgHandler msgHandler = null;
    /**
     * "zh" when the locale country is CN, otherwise "en"; it chooses the visible buttons, the
     * default target and the placeholder order in initText.
     */
    private String language = "zh";
    /**
     * Per-target caption caches; null means the caption has not been built yet, so setText calls
     * initText. mTextWatcher keeps them in step with the user's edits.
     */
    private String sinaWeiboText = null;
    private String wechatText = null;
    private String wechatMomentsText = null;
    private String facebookText = null;
    private String twitterText = null;
    private String contentText = null;
    private String subTitleText = null;
    /**
     * handler and getRun are built in initClock; every listener callback removes any pending post
     * of getRun, so a queued failure report is cancelled once the SDK reports an outcome.
     */
    private Handler handler = null;
    /**
     * Main-thread handler for the delayed cover loading and the delayed Sina, Facebook and Twitter
     * share calls.
     */
    private Handler mhandler = null;
    private Runnable getRun = null;
    /**
     * Last outcome seen by the listener: "cancel", "complete" or "error".
     */
    private String result = null;
    /**
     * Set by the confirm button and cleared when EXCUTE_SHARE runs, on cancel and in onResume for
     * the WeChat targets; while true, a later picture-ready event starts the share.
     */
    private boolean confirmHasBeenClicked = false;
    /**
     * Set once the share picture has been written, or found missing, so a later confirm can share
     * at once instead of waiting.
     */
    private boolean localPicIsReady = false;
    /**
     * Absolute path of the saved share image, or null when no cover could be written;
     * shareSinaTwitterFacebook passes it on as the image path.
     */
    private String SDcardPath = null;

    /**
     * Action codes compared against the actionType passed to the platform listener; only
     * ACTION_AUTHORIZING and ACTION_SHARE are tested.
     */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int UPDATE_LOCATION = 10;
    /**
     * What codes for ShareHandler, which also handles EXCUTE_SHARE and UPDATE_LOCATION;
     * SHARE_SEND_IMAGE expects the picture string in msg.obj.
     */
    public static final int SHARE_SEND_IMAGE = 0;
    public static final int SHARE_SEND_ID3INFO = 1;

    /**
     * What codes for MsgHandler only; DIALOG_SHOW_PROGRESS carries a Boolean in msg.obj.
     */
    public static final int DIALOG_SHOW_PROGRESS = 0;
    public static final int DIALOG_SHARE_WEIXIN_NOT_INSTALL = 1;
    public static final int DIALOG_SHARE_COMPLETE = 2;
    public static final int DIALOG_SHARE_DUPLICATE = 3;
    public static final int DIALOG_SHARE_REQUESTLIMIT = 4;
    public static final int DIALOG_SHRAE_FAILED = 5;
    public static final int DIALOG_NETWORK_CONNECTION_TIMEOUT = 6;
    public static final int DIALOG_SHRAE_CANCELED = 7;

    /**
     * Handled by ShareHandler; its value 2 matches DIALOG_SHARE_COMPLETE, which does not clash
     * because each code goes to a different handler.
     */
    public static final int EXCUTE_SHARE = 2;

    /**
     * Substrings searched for in the platform error message in onError; the Facebook ones include
     * escaped quotes, so they match the JSON text as it appears inside the message.
     */
    private static final String TwitterDuplicate = "Status is a duplicate.";
    private static final String SinaDuplicate = "repeat content!";
    private static final String FacebookDuplicate = "\\\"code\\\":506";
    private static final String FacebookRequestLimit = "\\\"code\\\":341";
    private static final String FacebookRequestNoImage = "\\\"code\\\":12";

    /**
     * Empty constructor used when the system re-creates the fragment; in that case none of the
     * media fields below are set, because they are not kept in arguments.
     */
    public ShareMainFragment() {
    }

    /**
     * Stores the shared item's fields; albumId is unboxed into a long, so passing a null Long
     * throws a NullPointerException here.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ShareMainFragment(String type, String from, String picture, String track, String album, String artist, String url, String playUrl, Long albumId) {
        this.type = type;
        this.from = from;
        this.pictureStr = picture;
        this.track = track;
        this.album = album;
        this.artistStr = artist;
        this.url = url;
        this.playUrl = playUrl;
        this.albumId = albumId;
    }

    /**
     * Builds the three handlers here, on the main thread, so messages posted from worker threads
     * or SDK callbacks are handled on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        ShareSDK.initSDK(getActivity());
        mContext = getActivity();
        myShareHandler = new ShareHandler();
        msgHandler = new MsgHandler();
        mhandler = new Handler();
    }

    /**
     * Returns no view when there is no container. The setup order matters: setLang must run before
     * setFunc, which chooses the default target from the language; initView must run before
     * setFunc and setValue, which use the found views; and initClock runs last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container == null) {
            return null;
        } else {
            // The inflated view is kept, so a second onCreateView reuses it instead of inflating
            // again.
            if (myview == null) {
                myview = inflater.inflate(R.layout.share_activity_layout, container, false);
            }
            setLang();
            initView();
            setFunc();
            getLocation();
            setValue();
            initClock();
            return myview;
        }
    }

    /**
     * For the two WeChat targets, coming back to this screen clears the pending confirm and hides
     * the progress bar, so the user can confirm again.
     */
    @Override
    public void onResume() {
        if (touch_index == 2 || touch_index == 3) {
            confirmHasBeenClicked = false;
            sendShowProgressing(false);
        }
        super.onResume();
    }

    /**
     * Must be called before the fragment's view is created; the setup steps dereference this item
     * directly.
     */
    public static void setSyncMediaItem(SyncMediaItem s) {
        syncMediaItem = s;
    }

    /**
     * Optional preloaded cover; when set, setImage shows and saves it at once instead of loading
     * it through the cover helper.
     */
    public static void setCoverBitmap(Bitmap bt) {
        coverBitmap = bt;
    }

    /**
     * Prepares a runnable that reports a failed share; the listener callbacks remove it from
     * handler.
     */
    private void initClock() {
        handler = new Handler();
        getRun = new Runnable() {
            public void run() {
                sendShareFailed();
            }
        };
    }

    /**
     * Only the country is checked, so a zh_TW or zh_HK locale still gets "en" and the English
     * layout.
     */
    private void setLang() {
        System.out.println(getResources().getConfiguration().locale.getCountry());
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            language = "zh";
        } else {
            language = "en";
        }
    }

    private void initView() {
        info = (LinearLayout) myview.findViewById(R.id.info);
        picture = (ImageView) myview.findViewById(R.id.picture);
        name = (TextView) myview.findViewById(R.id.name);
        artist = (TextView) myview.findViewById(R.id.artist);
        saySth = (EditText) myview.findViewById(R.id.saysth);
        wordsnum = (TextView) myview.findViewById(R.id.wordsnum);
        sinaBtn = (ImageView) myview.findViewById(R.id.sina);
        wechatBtn = (ImageView) myview.findViewById(R.id.wechat);
        friendsterBtn = (ImageView) myview.findViewById(R.id.friendster);
        facebookBtn = (ImageView) myview.findViewById(R.id.facebook);
        twitterBtn = (ImageView) myview.findViewById(R.id.twitter);
    }

    /**
     * performClick runs the click listener at once, so touch_index and the first caption are set
     * before setValue runs.
     */
    private void setFunc() {
        saySth.addTextChangedListener(mTextWatcher);
        sinaBtn.setOnClickListener(mOnClickListener);
        wechatBtn.setOnClickListener(mOnClickListener);
        friendsterBtn.setOnClickListener(mOnClickListener);
        facebookBtn.setOnClickListener(mOnClickListener);
        twitterBtn.setOnClickListener(mOnClickListener);

        // In the English layout only Facebook and Twitter stay visible, and Facebook is the
        // default target.
        if (language.equals("zh")) {
            sinaBtn.performClick();
        } else {
            facebookBtn.performClick();
            sinaBtn.setVisibility(View.GONE);
            wechatBtn.setVisibility(View.GONE);
            friendsterBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the title, cover and caption, then shows the caption length in wordsnum; theme type 3
     * gets white counter text, any other theme black.
     */
    private void setValue() {
    	setTitleandSubtitle();
        setImage(pictureStr);
        setText(touch_index);
        wordsnum.setText("" + saySth.getText().length());
        // The watcher below is added after the first caption is set, so it reacts only to later
        // changes, including captions swapped in by a platform switch.
        if(MediaTypeManager.getCurrentThemeType() == 3){
            wordsnum.setTextColor(getResources().getColor(R.color.white));
        }else{
            wordsnum.setTextColor(getResources().getColor(R.color.black));
        }
        // Enables the confirm button only while the text has non-blank content
        saySth.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                Log.i(TAG, "s.length() = " + s.length());

                String str = s.toString();

                // Only space characters count as blank: "   " disables confirm, but a caption
                // holding only a tab or newline enables it.
                if (str.length() == 0 || str.replaceAll(" ", "").length() == 0) {

                    ColorStateList btn_text_grey = getBaseActivity().getResources().getColorStateList(R.color.btn_prs_fg_hot);
                    getBaseActivity().getTxtRight().setTextColor(btn_text_grey);
                    getBaseActivity().getTxtRight().setClickable(false);


                } else {
                    ColorStateList btn_text_hot = getBaseActivity().getResources().getColorStateList(R.color.white);
                    getBaseActivity().getTxtRight().setTextColor(btn_text_hot);
                    getBaseActivity().getTxtRight().setClickable(true);

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

/**
 * Title and subtitle come from track, artist and album: track "T", artist "A", album "B" gives "T"
 * over "A-B"; with no track the album becomes the title. The media type checks below then override
 * the subtitle for video and picture items.
 */
private void setTitleandSubtitle() {
		
		Log.i(TAG , "track = " + track);

        // With a track but no artist, the subtitle is the album, which may be null or empty.
        if (track != null && !track.equals("")) {
            name.setText(track);
            if (artistStr != null && !artistStr.equals("")) {

                if (album != null && !album.equals("")) {
                    artist.setText(artistStr + "-" + album);
                } else {
                    artist.setText(artistStr);
                }
            } else {
                artist.setText(album);
            }

        } else {
            name.setText(album);
            if (artistStr != null && !artistStr.equals("")) {
                artist.setText(artistStr);
            }else{
            	artist.setVisibility(View.GONE);
            }
        }
        // Video items always hide the subtitle and center the title vertically; audio items keep
        // the text set above.
        if(syncMediaItem.getMediaType() == 2){
        	artist.setVisibility(View.GONE);
            name.setGravity(Gravity.CENTER_VERTICAL);
        } else if(syncMediaItem.getMediaType() == 1){
        	if(syncMediaItem.getPicTime() == null || syncMediaItem.getPicTime().equals("")){
	    		artist.setVisibility(View.GONE);
                name.setGravity(Gravity.CENTER_VERTICAL);
	    	}else{
	    		 // Picture items with a capture time show it followed by picLocation;
	    		 // UPDATE_LOCATION calls this method again once the place is known.
	    		 artist.setText(syncMediaItem.getPicTime()+picLocation);
	    	}
        }
	}

    /**
     * Chooses the cover source by media type; types 0, 2 and 1 differ only in the
     * CoverParasFactory value passed to the helper. With no preset bitmap the helper loads the
     * view and loadItemCoverBitmap fetches the bitmap from the view's tag on a worker thread; with
     * a preset bitmap it is shown and saved right away on this thread.
     */
    private void setImage(String url) {
        Log.d(TAG, "url = " + url);
        Log.d(TAG, "type = " + type);
        Pattern network = Pattern.compile("(http://|ftp://|https://|www)" +
                "{0,1}[^\u4e00-\u9fa5\\s]*?" +
                "\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
        Log.d(TAG, "pictureStr = " + pictureStr + "$");
        Log.d(TAG, "syncMediaItem.getCoverUrl() = " + syncMediaItem.getCoverUrl());
        Log.d(TAG, "syncMediaItem.getMediaType() = " + syncMediaItem.getMediaType());
        if (syncMediaItem.getMediaType() == 0) {
            if (coverBitmap == null) {
                CoverLoadingHelperCallback.loadItemCover(mContext, syncMediaItem, picture, CoverLoadingParas.CoverParasFactory(8));
                loadItemCoverBitmap();
            } else {
                picture.setImageBitmap(coverBitmap);
                // saveMyBitmap signals the picture as ready even when saving fails, which keeps a
                // pending confirm from waiting forever.
                try {
                    saveMyBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(syncMediaItem.getMediaType() == 2){
        	   if (coverBitmap == null) {
                   CoverLoadingHelperCallback.loadItemCover(mContext, syncMediaItem, picture, CoverLoadingParas.CoverParasFactory(9));
                   loadItemCoverBitmap();
               } else {
                   picture.setImageBitmap(coverBitmap);
                   try {
                       saveMyBitmap();
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           } else if(syncMediaItem.getMediaType() == 1){
        	   if (coverBitmap == null) {
                   CoverLoadingHelperCallback.loadItemCover(mContext, syncMediaItem, picture, CoverLoadingParas.CoverParasFactory(10));
                   loadItemCoverBitmap();
               } else {
                   picture.setImageBitmap(coverBitmap);
                   try {
                       saveMyBitmap();
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
    }

    /**
     * Fetches a share bitmap on a new thread according to type and from. Only a null result feeds
     * back into the share flow: it marks the picture ready and, if confirm is already pending,
     * starts the share without a picture. Any exception inside the thread is swallowed.
     */
    public void getPic() {
        Runnable getRun = new Runnable() {
            public void run() {
                try {

                    Bitmap b = null;
                    Pattern network = Pattern.compile("(http://|ftp://|https://|www)" +
                            "{0,1}[^\u4e00-\u9fa5\\s]*?" +
                            "\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
                    Log.d(TAG, "pictureStr1 = " + pictureStr);
                    Log.d(TAG, "picture.getTag() = " + picture.getTag());
                    Log.d(TAG, "from = " + from);
                    // For songs the URL comes from the cover view's tag, which the cover helper
                    // sets; for tidal songs an empty tag falls back to the default cover drawable,
                    // for other sources b stays null.
                    if (type.equals("song")) {
                        if (from.equals("tidal")) {
                            if (picture.getTag() == null || picture.getTag().equals("")) {
                                b = Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                        .get();
                            } else {
                                if (picture.getTag() instanceof String) {
                                    String url = (String) picture.getTag();
                                    if (url.contains("xiami")) ;
                                    b = Picasso.with(mContext).load((url)).get();
                                }
                            }
                        } else {
                            if (picture.getTag() == null || picture.getTag().equals("")) {
                                b = null;
                                Log.d(TAG, "getTag() == null");
                            } else {
                                if (picture.getTag() instanceof String) {
                                    Log.d(TAG, "getTag() !== null");
                                    String url = (String) picture.getTag();
                                    if (url.contains("xiami")) ;
                                    b = Picasso.with(mContext).load((url)).get();
                                }
                            }
                        }
                    } else if (type.equals("album")) {
                        // Album, playlist and artist covers are loaded only when pictureStr looks
                        // like a network URL, and album and playlist only when from is "tidal"; an
                        // IOException falls back to the default cover drawable.
                        if (pictureStr != null && network.matcher(pictureStr).matches() && from.equals("tidal")) {
                            try {
                                b = Picasso.with(mContext)
                                        .load((pictureStr))
                                        .placeholder(R.drawable.local_music_cover_default)
                                        .error(R.drawable.local_music_cover_default)
                                        .get();
                            } catch (IOException e) {
                                b = Picasso.with(mContext)
                                        .load(R.drawable.local_music_cover_default)
                                        .get();
                                e.printStackTrace();
                            }
                        }
                    } else if (type.equals("playlist")) {
                        Log.d(TAG, "share playlist");
                        if (pictureStr != null && network.matcher(pictureStr).matches() && from.equals("tidal")) {
                            try {
                                b = Picasso.with(mContext)
                                        .load((pictureStr))
                                        .placeholder(R.drawable.local_music_cover_default)
                                        .error(R.drawable.local_music_cover_default)
                                        .get();
                            } catch (IOException e) {
                                b = Picasso.with(mContext)
                                        .load(R.drawable.local_music_cover_default)
                                        .get();
                                e.printStackTrace();
                            }
                        }
                    } else if (type.equals("artist")) {
                        Log.d(TAG, "share artist");
                        if (pictureStr != null && network.matcher(pictureStr).matches()) {
                            try {
                                b = Picasso.with(mContext)
                                        .load((pictureStr))
                                        .placeholder(R.drawable.local_music_cover_default)
                                        .error(R.drawable.local_music_cover_default)
                                        .get();
                            } catch (IOException e) {
                                b = Picasso.with(mContext)
                                        .load(R.drawable.local_music_cover_default)
                                        .get();
                                e.printStackTrace();
                            }
                        }
                    }
                    // A loaded bitmap is only logged; it is not saved or passed on.
                    if (b != null) {
                        Log.d(TAG, "b != null");
                    } else {
                        if (confirmHasBeenClicked) {
                            myShareHandler.sendEmptyMessage(EXCUTE_SHARE);
                        }
                        localPicIsReady = true;
                        Log.d(TAG, "bitmap is null,share without picture");
                    }
                } catch (Exception e) {
                	
                }
            }
        };
        Thread getTh = new Thread(getRun);
        getTh.start();

    }

    /**
     * Writes coverBitmap to a fixed file under external storage and records the path in
     * SDcardPath, or sets it to null when there is no bitmap or no stream. Afterwards it marks the
     * picture as ready and starts the share if confirm is already pending, then closes the stream
     * and clears coverBitmap.
     */
    public void saveMyBitmap() throws IOException {
        Log.i(TAG, "saveMyBitmap");
        String filepath = Environment.getExternalStorageDirectory().getPath();
        String filename = "/oppomediacontrol/share.png";
        SDcardPath = filepath + filename;
        Log.i(TAG, "SDcardPath = " + SDcardPath);
        File file = new File(filepath + filename);
        // Deleting first means an image left by an earlier share is never sent again: if this save
        // fails, the file is gone and SDcardPath is null.
        file.delete();
        if (!file.exists()) {
            Log.i(TAG, "file not exists");
            File destDir = file.getParentFile();
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                Log.i(TAG, "create file success");
            }
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        try {
            // With no bitmap the share still goes ahead, but without an image path.
            if (coverBitmap == null || fOut == null) {
                Log.i(TAG, "bitmap is null");
                SDcardPath = null;
            } else {
                Log.i(TAG, "bitmap width = " + coverBitmap.getWidth() + "height = " + coverBitmap.getHeight());
                // Scale down so that the longer side is at most 1280 pixels
                int dstwidth = coverBitmap.getWidth();
                int dstheight = coverBitmap.getHeight();
                // Square or landscape images wider than 1280 are scaled by width: 2560x1440 gives
                // rate 0.5 and 1280x720. Taller portrait images are scaled by height: 1000x3000
                // gives rate about 0.4267 and 426x1280. A 1280x1280 image is left as is.
                if (dstwidth > 1280 && (dstwidth > dstheight || dstwidth == dstheight)) {
                    double rate = 1280 / (double) dstwidth;
                    Log.i(TAG, "rate = " + rate);
                    dstwidth = 1280;
                    dstheight = (int) (dstheight * rate);
                } else if (dstheight > 1280 && dstheight > dstwidth) {
                    double rate = 1280 / (double) dstheight;
                    Log.i(TAG, "rate = " + rate);
                    dstheight = 1280;
                    dstwidth = (int) (dstwidth * rate);
                }
                Log.i(TAG, "bitmap dstwidth = " + dstwidth + " dstheight = " + dstheight);
                // The scaled copy replaces coverBitmap; compress writes it as JPEG at quality 100
                // into the open stream.
                coverBitmap = Bitmap.createScaledBitmap(coverBitmap, dstwidth, dstheight, true);
                boolean bool = coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                Log.i(TAG, "bool = " + bool);
            }
            // Locks the same monitor as the confirm click handler, so of the two checks (confirm
            // seeing localPicIsReady, or this block seeing confirmHasBeenClicked) the one that
            // runs second sends EXCUTE_SHARE.
            synchronized (this) {
                if (confirmHasBeenClicked) {
                    Log.i(TAG, "confirmHasBeenClicked is true");
                    myShareHandler.sendEmptyMessage(EXCUTE_SHARE);
                }
                localPicIsReady = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "compress failed");
        }
        try {
            if (fOut != null) {
                fOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fOut != null) {
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing the static cover means a later share screen loads its own cover instead of
        // reusing this one.
        coverBitmap = null;
    }

    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen.
     */
    @Override
    public void onBackClicked() {
        ShareActivity.getInstance().hideSoftInputKeyBoard(saySth);
        ShareActivity.getInstance().finish();
    }

    /**
     * Each target button resets all icons, highlights its own, records its index in touch_index
     * and shows that target's cached or freshly built caption.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Icons are reset first so only the newly chosen button shows its pressed image.
            initSrc();
            switch (v.getId()) {
                case R.id.sina:
                    touch_index = 1;
                    sinaBtn.setImageResource(R.drawable.share_sina_down);
                    break;
                case R.id.wechat:
                    touch_index = 2;
                    wechatBtn.setImageResource(R.drawable.share_wechat_down);
                    break;
                case R.id.friendster:
                    touch_index = 3;
                    friendsterBtn.setImageResource(R.drawable.share_friendster_down);
                    break;
                case R.id.facebook:
                    touch_index = 4;
                    facebookBtn.setImageResource(R.drawable.share_facebook_down);
                    break;
                case R.id.twitter:
                    touch_index = 5;
                    twitterBtn.setImageResource(R.drawable.share_twitter_down);
                    break;
                default:
                    break;
            }
            // touch_index is already updated, so the text change fired by setText is cached under
            // the newly chosen target.
            setText(touch_index);
        }
    };

    private void initSrc() {
        sinaBtn.setImageResource(R.drawable.share_sina);
        friendsterBtn.setImageResource(R.drawable.share_friendster);
        facebookBtn.setImageResource(R.drawable.share_facebook);
        wechatBtn.setImageResource(R.drawable.share_wechat);
        twitterBtn.setImageResource(R.drawable.share_twitter);
    }

    /**
     * Only items with a latitude are geocoded; the callback stores the place in picLocation and
     * asks ShareHandler to rebuild the subtitle and caption.
     */
    private void getLocation() {
        Log.i(TAG , "latitude = " + syncMediaItem.getPicLatitude() + "Logitude = " +  syncMediaItem.getPicLongitude());
    	if (syncMediaItem.getPicLatitude() != null && !syncMediaItem.getPicLatitude().equals("")) {
    		LocationHelper.getInstance(getActivity()).getLocationString(syncMediaItem.getPicLatitude(),
	    				syncMediaItem.getPicLongitude(),new LocationHelper.ILocationCallback() {
	    		            @Override
	    		            public void OnGetLocation(String result) {
	    		            	Log.v(TAG, "location" + result);
	    		                Log.v(TAG, "Latitude: " + syncMediaItem.getPicLatitude()
	    		                            + " Longitude: " + syncMediaItem.getPicLongitude());
	    		                // An empty or null place keeps picLocation empty, but the refresh
	    		                // is still sent.
	    		                if(result != null && !result.equals("")){
	    	    		        	   picLocation = "  " + result;
	    	    		           }
	    		                // Goes through ShareHandler so the view updates run on the main
	    		                // thread.
	    		                myShareHandler.sendEmptyMessage(UPDATE_LOCATION);
	    		            }
	    		        }
	    		      );
    	}
	}

    /**
     * Builds the default caption for a target from a string template: Sina Weibo uses its own
     * templates, the other four share one set, and unknown media types fall back to the audio
     * template. The parameter shadows the field, so callers pass the index to fill.
     */
    private void initText(int touch_index) {
        StringBuffer buffer = new StringBuffer();
        String text = null;
        String text1 = null;
        if (touch_index == 1) {
        	if(syncMediaItem.getMediaType() == 0){
        		buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoSinaAUDIO));
        	   } else if(syncMediaItem.getMediaType() == 2){
        		  buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoSinaVIDEO));
               } else if(syncMediaItem.getMediaType() == 1){
            	 buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoSinaPICTURE));  
               } else{
               	buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoSinaAUDIO));
               }
        } else if (touch_index == 2 || touch_index == 3 || touch_index == 4 || touch_index == 5) {
        	if(syncMediaItem.getMediaType() == 0){
        		buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoAUDIO));
        	}else if(syncMediaItem.getMediaType() == 2){
    			buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoVIDEO));
    		}else if(syncMediaItem.getMediaType() == 1){
    			buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoPICTURE));
    		}else{
    			buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoAUDIO));
    		}
        } else {
        	buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoAUDIO));
        }
        Log.i(TAG , "syncMediaItem.getName() " + syncMediaItem.getName());
        // The template holds two "xxx" placeholders: player type and media title, in language-dependent order
        if (language.equals("zh")) {
        	if(syncMediaItem.getMediaType() == 0){
        		Log.i(TAG , "song buffer.toString() = " + buffer.toString());
        		// Matcher.quoteReplacement is needed because replaceFirst and replaceAll treat "$"
        		// and "\" in the replacement as group references; a title like "Cash $1" would
        		// otherwise break or change.
        		text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
        		Log.i(TAG , "song text = " + text);
                if (artistStr != null && !artistStr.equals("")) {
                		text1 = text.replaceAll("xxx",
                            Matcher.quoteReplacement(artistStr + "-" + track));
                } else {
                		text1 = text.replaceAll("xxx", Matcher.quoteReplacement("" + track));
                }
                Log.i(TAG , "song text1 = " + text1);
        	}else if(syncMediaItem.getMediaType() == 2){
        			text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
	        		Log.i(TAG , "song text = " + text);
	        		text1 = text.replaceAll("xxx", Matcher.quoteReplacement(track));
	                Log.i(TAG , "song text1 = " + text1);
        	}else if(syncMediaItem.getMediaType() == 1){
        		text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
        		Log.i(TAG , "song text = " + text);
        		if(syncMediaItem.getPicTime() == null || syncMediaItem.getPicTime().equals("")){
	    			text1 = text.replaceAll("xxx", Matcher.quoteReplacement(track));
	    		}else{
	    			// Picture captions carry the capture time and place in brackets, for example
	    			// track "IMG_1" with time "12:00" and place "Paris" gives "IMG_1(12:00
	    			// Paris)".
	    			text1 = text.replaceAll("xxx", Matcher.quoteReplacement(track+"("+syncMediaItem.getPicTime()+picLocation+")"));
	    		}
                Log.i(TAG , "song text1 = " + text1);
        	}
        } else {
        	if(syncMediaItem.getMediaType() == 0){
        		 Log.i(TAG , "song buffer.toString() = " + buffer.toString());
        		 if (artistStr != null && !artistStr.equals("")) {
        			    // In the English templates the first "xxx" takes the media title and every
        			    // remaining one the player type, the reverse of the Chinese order.
        			    text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(artistStr + "-" + track));
				} else {
					text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement("" + track));	
				}
        		 Log.i(TAG , "song text = " + text);
        		 text1 = text.replaceAll("xxx",  Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
				 Log.i(TAG , "song text1 = " + text1);
        	}else if(syncMediaItem.getMediaType() == 2){
        		
        		text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(track));
        		Log.i(TAG , "song text = " + text);
        		text1 = text.replaceAll("xxx",  Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
   			    Log.i(TAG , "song text1 = " + text1);
        	}else if(syncMediaItem.getMediaType() == 1){
        		if(syncMediaItem.getPicTime() == null || syncMediaItem.getPicTime().equals("")){
	    			text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(track));
	    		}else{
	    			text = buffer.toString().replaceFirst("xxx", Matcher.quoteReplacement(track+"("+syncMediaItem.getPicTime()+picLocation+")"));
	    		}
        		Log.i(TAG , "song text = " + text);
        		text1 = text.replaceAll("xxx",  Matcher.quoteReplacement(PlayerManager.getmConnecttedPlayer().getType()));
   			    Log.i(TAG , "song text1 = " + text1);
        	}
        }

        if (touch_index == 1) {
            sinaWeiboText = text1;
        } else if (touch_index == 2) {
            wechatText = text1;
        } else if (touch_index == 3) {
            wechatMomentsText = text1;
        } else if (touch_index == 4) {
            facebookText = text1;
        } else if (touch_index == 5) {
            twitterText = text1;
        }

        // The caption is cached for its target and shown; setting it also fires mTextWatcher,
        // which updates the counter and caches the same text again.
        contentText = text1;
        saySth.setText(contentText);

    }

    /**
     * Shows the cached caption for the chosen target, so edits survive switching targets; a target
     * seen for the first time gets a caption built by initText.
     */
    private void setText(int touch_index) {
        if (touch_index == 1) {
            if (sinaWeiboText != null) {
                saySth.setText(sinaWeiboText);
            } else {
                initText(touch_index);
            }
        } else if (touch_index == 2) {
            if (wechatText != null) {
                saySth.setText(wechatText);
            } else {
                initText(touch_index);
            }
        } else if (touch_index == 3) {
            if (wechatMomentsText != null) {
                saySth.setText(wechatMomentsText);
            } else {
                initText(touch_index);
            }
        } else if (touch_index == 4) {
            if (facebookText != null) {
                saySth.setText(facebookText);
            } else {
                initText(touch_index);
            }
        } else if (touch_index == 5) {
            if (twitterText != null) {
                saySth.setText(twitterText);
            } else {
                initText(touch_index);
            }
        }
        // Puts the cursor after the last character so the user types at the end of the prefilled
        // caption.
        saySth.setSelection(saySth.getText().toString().length());
    }

    /**
     * Keeps the character counter up to date and saves every edit into the cache of the currently
     * selected target.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            wordsnum.setText("" + saySth.getText().length());
            // Because onClick updates touch_index before changing the text, a platform switch
            // stores the new caption under the new target, not the old one.
            if (touch_index == 1) {
                sinaWeiboText = saySth.getText().toString();
            } else if (touch_index == 2) {
                wechatText = saySth.getText().toString();
            } else if (touch_index == 3) {
                wechatMomentsText = saySth.getText().toString();
            } else if (touch_index == 4) {
                facebookText = saySth.getText().toString();
            } else if (touch_index == 5) {
                twitterText = saySth.getText().toString();
            }
        }
    };

    /**
     * Direct toggle of the activity's progress bar; it must be called on the main thread, unlike
     * sendShowProgressing, which posts.
     */
    public void shareShowProgressing(boolean visibility) {
        if (visibility) {
            getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
        } else {
            getBaseActivity().getProgressBar().setVisibility(View.GONE);
        }
    }

    /**
     * Shares the caption and URL as text to WeChat (index 2) or WeChat Moments (index 3) with no
     * image path; it is only called for those two indexes, so platform is set.
     */
    public void shareWechatFriendster() {
        platform = null;
        sp = new Facebook.ShareParams();
        if (touch_index == 2) {
            Log.d(TAG, "---------->wechat_touched_down<----------!");
            platform = ShareSDK.getPlatform(ShareActivity.getInstance().getApplicationContext(),
                    Wechat.NAME);
        } else if (touch_index == 3) {
            Log.d(TAG, "---------->friendster_touched_down<----------!");
            platform = ShareSDK.getPlatform(ShareActivity.getInstance().getApplicationContext(),
                    WechatMoments.NAME);
        }
        // The link is appended after a space: caption "Hi" and url "u" give "Hi u".
        sp.setText(saySth.getText().toString() + " " + url);
        Log.i(TAG, "text = " + sp.getText());
        sp.setShareType(1);
        platform.setPlatformActionListener(new MyPlatformActionListener());
        platform.share(sp);
        getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
    }

    /**
     * Shares caption, URL and the saved image path to Sina Weibo (1), Facebook (4) or Twitter (5);
     * an outcome is reported later through MyPlatformActionListener.
     */
    private void shareSinaTwitterFacebook() {
        platform = null;
        sp = new Facebook.ShareParams();
        if (touch_index == 1) {
            platform = ShareSDK.getPlatform(ShareActivity.getInstance().getApplicationContext(),
                    SinaWeibo.NAME);
        } else if (touch_index == 4) {
            platform = ShareSDK.getPlatform(ShareActivity.getInstance().getApplicationContext(),
                    Facebook.NAME);
            // The stored Facebook account is removed before each Facebook share.
            platform.removeAccount(false);
        } else if (touch_index == 5) {
            platform = ShareSDK.getPlatform(ShareActivity.getInstance().getApplicationContext(),
                    Twitter.NAME);
        }
        sp.setText(saySth.getText().toString() + " " + url);
        Log.i(TAG, "text = " + saySth.getText().toString() + url);
        // SDcardPath may be null when no cover was saved, in which case no image path is given.
        sp.setImagePath(SDcardPath);
        Log.i(TAG, "before share SDcardPath = " + SDcardPath);
        platform.setPlatformActionListener(new MyPlatformActionListener());
        platform.share(sp);
        getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);

    }

    /**
     * Reads the top-level "error" string from a Sina Weibo error body; any JSON problem is printed
     * and null is returned.
     */
    private String mParseSinaErrorThrowable(String res) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            message = jsonObject.getString("error");
            Log.e("mParseSinaError", "message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Reads the "message" of the first entry in the top-level "errors" array.
     */
    private String mParseErrorThrowable(String res) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray jsonArray = jsonObject.getJSONArray("errors");
            JSONObject jsonObjectitem = (JSONObject) jsonArray.opt(0);
            message = jsonObjectitem.getString("message");
            Log.e("mParseThrowable", "message is111111111:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Expects "error" to hold JSON text whose "errors" field is itself JSON array text, and
     * returns the first entry's "message".
     */
    @Deprecated
    private String mParseTwitterMessageThrowable(String res) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            String error = jsonObject.getString("error");
            Log.d(TAG, "error is:" + error);
            String errors = new JSONObject(error).getString("errors");
            Log.d(TAG, "errors is:" + errors);
            JSONArray jsonArray = new JSONArray(errors);
            JSONObject jsonObjectitem = (JSONObject) jsonArray.get(0);

            message = jsonObjectitem.getString("message");
            Log.d(TAG, "message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Reads error.message from a Facebook error body; returns null if either key is missing.
     */
    public String mParseFacebookMessageThrowable(String res) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            message = jsonObject.getJSONObject("error").getString("message");
            Log.e("mParseThrowable", "message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Reads error.type from a Facebook error body; returns null on any JSON problem.
     */
    public String mParseFacebookTypeThrowable(String res) {
        String mtype = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            mtype = jsonObject.getJSONObject("error").getString("type");
            Log.e("mtype", "mtype is:" + mtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mtype;

    }

    /**
     * Reads error.code from a Facebook error body as a string.
     */
    public String mParseFacebookNoImageMessageThrowable(String res) {
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            message = jsonObject.getJSONObject("error").getString("code");
            Log.e("mParseFacebookThrowable", "code is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * Posts the progress change to MsgHandler so it can be called from any thread; nothing is
     * posted once the activity is finishing.
     */
    private void sendShowProgressing(boolean isVisible) {
        if (msgHandler != null && !ShareActivity.getInstance().isFinishing()) {
            Message msg = new Message();
            msg.obj = isVisible;
            msg.what = DIALOG_SHOW_PROGRESS;
            msgHandler.sendMessage(msg);
        }
    }

    private void sendWeixinFriendShowNotInstall() {
        if (msgHandler != null && !ShareActivity.getInstance().isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_WEIXIN_NOT_INSTALL);
        }
    }

    /**
     * Complete, failed and canceled results are posted even while the activity is finishing; the
     * other reports are dropped then.
     */
    private void sendShareComplete() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_COMPLETE);
        }
    }

    private void sendShareDuplicate() {
        if (msgHandler != null && !ShareActivity.getInstance().isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_DUPLICATE);
        }
    }

    private void sendShareShowRequestLimit() {
        if (msgHandler != null && !ShareActivity.getInstance().isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_REQUESTLIMIT);
        }
    }

    private void sendShareFailed() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHRAE_FAILED);
        }
    }

    private void sendShareNetworkConnectionTimeout() {
        if (msgHandler != null && !ShareActivity.getInstance().isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_NETWORK_CONNECTION_TIMEOUT);
        }
    }

    private void sendShareCanceled() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHRAE_CANCELED);
        }
    }

    /**
     * Runs on the main thread and turns posted results into progress bar changes, toasts or
     * dialogs; unknown codes are ignored.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIALOG_SHOW_PROGRESS:
                    // msg.obj must be a Boolean; sendShowProgressing always sets one.
                    boolean isVisible = (Boolean) msg.obj;
                    if (isVisible && getBaseActivity().getProgressBar() != null) {
                        getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
                    } else {
                        getBaseActivity().getProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case DIALOG_SHARE_WEIXIN_NOT_INSTALL:
                    weixinFriendShowNotInstall();
                    break;
                case DIALOG_SHARE_COMPLETE:
                    Log.d(TAG, "DIALOG_SHARE_COMPLETE");
                    shareComplete();
                    break;
                case DIALOG_SHARE_DUPLICATE:
                    shareDuplicate();
                    break;
                case DIALOG_SHARE_REQUESTLIMIT:
                    shareShowRequestLimit();
                    break;
                case DIALOG_SHRAE_FAILED:
                    shareFailed();
                    break;
                case DIALOG_NETWORK_CONNECTION_TIMEOUT:
                    shareNetworkConnectionTimeout();
                    break;
                case DIALOG_SHRAE_CANCELED:
                    Log.d(TAG, "DIALOG_SHRAE_CANCELED");


                    shareCanceled();
                    break;
                default:
                    break;
            }
        }
    }

    private void weixinFriendShowNotInstall() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        MCDialogClass dialog = new MCDialogClass(ShareActivity.getInstance(), 1);
        dialog.setTitle(getResources().getString(R.string.share));
        dialog.setTitleVisible(false);
        dialog.setContent(getResources().getString(R.string.shareWeixinNotInstall));
        dialog.show();
    }

    /**
     * A successful share hides the keyboard, shows a toast and closes the share screen.
     */
    private void shareComplete() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        ShareActivity.getInstance().hideSoftInputKeyBoard(saySth);
        MCToast.makeText(ShareActivity.getInstance(), R.string.shareSuccessful, Toast.LENGTH_SHORT).show();
        ShareActivity.getInstance().finish();
    }

    private void shareDuplicate() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        MCDialogClass dialog = new MCDialogClass(ShareActivity.getInstance(), 1);
        dialog.setTitle(getResources().getString(R.string.share));
        dialog.setTitleVisible(false);
        dialog.setContent(getResources().getString(R.string.shareDuplicate));
        dialog.show();
    }

    private void shareShowRequestLimit() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        MCDialogClass dialog = new MCDialogClass(ShareActivity.getInstance(), 1);
        dialog.setTitle(getResources().getString(R.string.share));
        dialog.setTitleVisible(false);
        dialog.setContent(getResources().getString(R.string.shareRequstLimit));
        dialog.show();
    }

    /**
     * Failure and cancel only hide the progress bar and keyboard and show a toast; the screen
     * stays open so the user can try again.
     */
    private void shareFailed() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        ShareActivity.getInstance().hideSoftInputKeyBoard(saySth);
        MCToast.makeText(ShareActivity.getInstance(), R.string.shareFailed, Toast.LENGTH_SHORT).show();
    }

    private void shareNetworkConnectionTimeout() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        MCDialogClass dialog = new MCDialogClass(ShareActivity.getInstance(), 1);
        dialog.setTitle(getResources().getString(R.string.share));
        dialog.setTitleVisible(false);
        dialog.setContent(getResources().getString(R.string.shareNetConnectTimeout));
        dialog.show();
    }

    private void shareCanceled() {
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        ShareActivity.getInstance().hideSoftInputKeyBoard(saySth);
        MCToast.makeText(ShareActivity.getInstance(), R.string.shareCanceled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives ShareSDK outcomes for the current share and turns each into messages for
     * MsgHandler, after removing any pending getRun post.
     */
    private class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int action) {
            Log.i(TAG, "onCancel");
            result = "cancel";
            handler.removeCallbacks(getRun);
            switch (action) {
                case ACTION_AUTHORIZING:
                    if (sp != null) {
                        sendShareCanceled();
                    }
                    break;
                case ACTION_SHARE:
                    sendShareCanceled();
                    // After a canceled Facebook or Twitter share the stored account is removed, so
                    // the next attempt starts from scratch.
                    if (touch_index == 4) {
                        platform.removeAccount();
                    } else if (touch_index == 5) {
                        platform.removeAccount();
                    }
                    break;
                default:
                    break;
            }
            sendShowProgressing(false);
        }

        /**
         * Any completed action counts as a successful share, whatever the actionType.
         */
        @Override
        public void onComplete(Platform platform, int actionType, HashMap<String, Object> res) {
            Log.i(TAG, "action = " + actionType);
            Log.i(TAG, "onComplete");
            result = "complete";
            handler.removeCallbacks(getRun);
            sendShareComplete();
            sendShowProgressing(false);
        }

        @Override
        public void onError(Platform platform, int actionType, Throwable throwable) {
            Log.i(TAG, "onError");
            Log.i(TAG, "action = " + actionType);
            throwable.printStackTrace();
            Log.i(TAG, "onError1");
            result = "error";
            handler.removeCallbacks(getRun);
            // The exception is matched by simple class name; each of the three WeChat names leads
            // to the not-installed dialog, and handling then continues below.
            String expName = throwable.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                    || "WechatTimelineNotSupportedException".equals(expName)
                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                Log.d(TAG, "WechatClientNotExistExceptionWechatClientNotExistException");
                sendWeixinFriendShowNotInstall();
            }
            Log.i(TAG, "res.getMessage() = " + throwable.getMessage());
            // With no message only the progress bar is hidden, so no failure toast is shown.
            if (throwable.getMessage() == null) {
                sendShowProgressing(false);
            } else {
                switch (actionType) {
                    // Authorization errors end here: Twitter gets the failure toast, Facebook the
                    // connection timeout dialog; other targets fall through to the checks below.
                    case ACTION_AUTHORIZING:
                        if (touch_index == 5) {
                            Log.i(TAG, "twitter validat failed,retry!");
                            sendShareFailed();
                            sendShowProgressing(false);
                            return;
                        }
                        if (touch_index == 4) {
                            sendShareNetworkConnectionTimeout();
                            sendShowProgressing(false);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                sendShowProgressing(false);
                // For Sina Weibo only a duplicate message produces a dialog; other Sina errors
                // just hide the progress bar, as do errors for the WeChat targets.
                if (touch_index == 1) {
                    if (throwable.getMessage().contains(SinaDuplicate)) {
                        sendShareDuplicate();
                    }
                } else if (touch_index == 4) {
                	Log.i(TAG, "res.getMessage()1 = " + throwable.getMessage());
                	if(throwable.getMessage().contains(FacebookRequestLimit)){
                		sendShareShowRequestLimit();
                		return;
                	}
                	// A Facebook error containing the no-image code is reported as a completed
                	// share, which closes the screen.
                	if(throwable.getMessage().contains(FacebookRequestNoImage)){
                		sendShareComplete();
                		return;
                	}
                }
                // For Facebook and Twitter either duplicate substring gives the duplicate dialog;
                // any other message gives the failure toast.
                if (touch_index == 4 || touch_index == 5) {
                    if (throwable.getMessage().contains(FacebookDuplicate) || throwable.getMessage().contains(TwitterDuplicate)) {
                        sendShareDuplicate();
                    } else {
                        sendShareFailed();
                    }
                }
            }

        }
    }

    /**
     * Main-thread handler for new cover data, share execution and location updates; it is reached
     * through the static myShareHandler.
     */
    public class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE_SEND_IMAGE:
                    // msg.obj must be non-null; its string becomes the new cover source.
                    pictureStr = msg.obj.toString();
                    setImage(pictureStr);
                    // Wait for the cover view to receive its tag before loading the bitmap
                    mhandler.postDelayed(new Runnable() {
                        public void run() {
                            if (picture.getTag() == null) {
                                mhandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadItemCoverBitmap();
                                    }
                                }, 400);
                            } else {
                            	loadItemCoverBitmap();
                            }
                        }
                    }, 400);
                    break;
                case EXCUTE_SHARE:
                    Log.i(TAG, "touch_index = " + touch_index);
                    // Sina, Facebook and Twitter shares start after a 200 ms delay on mhandler;
                    // the WeChat targets share at once.
                    if (touch_index == 1 || touch_index == 4 || touch_index == 5) {
                        mhandler.postDelayed(new Runnable() {
                            public void run() {
                                shareSinaTwitterFacebook();
                            }
                        }, 200);
                    } else if (touch_index == 2 || touch_index == 3) {
                        shareWechatFriendster();
                    }
                    // Cleared straight away, before a delayed share actually runs, so a new
                    // confirm is accepted again from this point.
                    confirmHasBeenClicked = false;
                    break;
                // Rebuilds the subtitle and the current target's caption with the new place,
                // replacing that target's cached caption, including any edits.
                case UPDATE_LOCATION:
                	setTitleandSubtitle();
                	initText(touch_index);
                	break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up the toolbar: left text is Cancel, which finishes the activity, and right text is OK,
     * which confirms the share; the image buttons and spinner are hidden.
     */
    @Override
    public void initToolBar() {

        Log.i(TAG, "<initToolBar>");
        setToolbarTitle(R.string.share);
        getBaseActivity().getImgLeft().setVisibility(View.GONE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setText(R.string.remote_cancel);
        getBaseActivity().getTxtLeft().setTextColor(getResources().getColor(R.color.white));
        getBaseActivity().getTxtLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmHasBeenClicked = false;
                ShareActivity.getInstance().finish();
            }
        });
        getBaseActivity().getTxtRight().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtRight().setText(R.string.remote_ok);
        getBaseActivity().getTxtRight().setTextColor(getResources().getColor(R.color.white));
        getBaseActivity().getTxtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the fragment, the same monitor saveMyBitmap uses, so confirm and
                // picture-ready cannot both miss each other; a second click while a confirm is
                // pending does nothing.
                synchronized (ShareMainFragment.this) {
                    if (confirmHasBeenClicked == false) {
                        confirmHasBeenClicked = true;
                        // If the picture is not ready yet, sharing starts once it has been saved
                        if (localPicIsReady) {
                            Log.i(TAG, "local PIC is ready! ");
                            myShareHandler.sendEmptyMessage(EXCUTE_SHARE);
                        }
                        // The progress bar is shown even when the share is still waiting for the
                        // picture.
                        getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    /**
     * Downloads the cover named by the cover view's tag on a new thread and saves it; a missing
     * tag or failed download leaves coverBitmap null.
     */
    private void loadItemCoverBitmap() {
        Runnable loadRun = new Runnable() {
            public void run() {
                try {
                    Log.i(TAG, "loadItemCoverBitmap");
                    String uri = (String) picture.getTag();
                    if (uri == null || uri.equals("")) {
                        Log.i(TAG, "tag is null!");
                        coverBitmap = null;
                    } else {
                        // Picasso's get() blocks, which is why this runs on its own thread. A
                        // failed download counts as no cover.
                        try {
                            coverBitmap = Picasso.with(mContext).load(uri).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                            coverBitmap = null;
                        }
                    }
                    // Called even with no bitmap, so the picture is marked ready and a pending
                    // confirm still starts the share without an image.
                    saveMyBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread loadTh = new Thread(loadRun);
        loadTh.start();
    }


    /**
     * Draws a drawable at its intrinsic size into a new bitmap; drawables with no intrinsic size
     * report -1, which makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Opaque drawables get the smaller RGB_565 format; anything with transparency needs
        // ARGB_8888 to keep its alpha.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
