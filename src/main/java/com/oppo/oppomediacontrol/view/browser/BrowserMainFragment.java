/*
 * Hosts the browser's top level: a three-page swipe pager of media-source lists for music, movie
 * and photo, with tab labels and a sliding indicator line above it. Page selection, tab taps and
 * the toolbar popup all drive the shared media type in MediaTypeManager and, outside night theme,
 * the app theme; each maps page 0 to type 0, page 1 to type 2 and page 2 to type 1. Tapping a list
 * row opens a source fragment, chosen by the row's deviceType, through the base activity. Other
 * components post messages to the static handler to refresh the lists, dismiss the popup, leave a
 * disc browser or show a toast. The views built in initView are assumed present by later calls
 * such as changeTabHighlight and updateData.
 */
package com.oppo.oppomediacontrol.view.browser;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserHoldFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.FavoriteMainFragment;
import com.oppo.oppomediacontrol.view.browser.local.LocalTabBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.menu.ToolbarPopupWindow;
import com.oppo.oppomediacontrol.view.browser.network.CDFileBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.network.NetworkDeviceBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.UsbDeviceListFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.MCToast;
import com.oppo.oppomediacontrol.widget.ScrollPagerAdapter;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserMainFragment extends BaseFragment implements IOnConfigurationChange {
    private static final String TAG = "BrowserMainFragment";
    /**
     * Set to the hosting activity in onCreate; being static, it refers to the activity of the most
     * recently created instance of this fragment.
     */
    public static Context mContext = null;
    /**
     * Root view, inflated once; onCreateView returns this same view on later calls, so the pager
     * and listeners are not rebuilt.
     */
    public View myView = null;
    public BrowserView musicView = null;
    public BrowserView movieView = null;
    public BrowserView photoView = null;
    public CustomViewPager mViewPager = null;
    public ScrollPagerAdapter mPagerAdapter;
    private ToolbarPopupWindow popupWindow = null;
    /**
     * Number of tabs and pager pages; used as the divisor for the indicator width and its scroll
     * offsets.
     */
    private static int tabCount = 3;
    /**
     * Index of the selected pager page (0 music, 1 movie, 2 photo), not the media type code;
     * updated in onPageSelected and used for highlighting and for restoring the page after a
     * configuration change.
     */
    private int currentIndex = 0;
    /**
     * Width subtracted from the screen before it is divided among the tabs; it stays 0 within this
     * class, so each tab gets a third of the screen width.
     */
    private int leftLayoutWidth = 0;
    private ImageView mTabLine;
    private TextView mMusicText;
    private TextView mMovieText;
    private TextView mPhotoText;
    private View tabMusic;
    private View tabMovie;
    private View tabPhoto;
    /**
     * Created in onCreate and shared statically so other classes can reach the live fragment
     * through getHandler.
     */
    private static MyHandler handler = null;
    /**
     * Message codes understood by MyHandler; MSG_TYPE_SHOW_TOAST expects its text in msg.obj.
     */
    public static final int MSG_TYPE_UPDATE_DATA = 0;
    public static final int MSG_TYPE_HIDE_POPUP_WINDOW = 1;
    public static final int MSG_TYPE_DISC_REMOVED = 2;
    public static final int MSG_TYPE_SHOW_TOAST = 3;

    /**
     * Returns null until an instance's onCreate has run, so callers posting messages need to check
     * for that.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mContext = getActivity();
        super.onCreate(savedInstanceState);
        // Each new instance replaces the static handler, so messages posted afterwards reach only
        // the newest fragment.
        handler = new MyHandler(this);
        preLoadSourceData();
    }

    private void preLoadSourceData() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container there is nothing to attach to, so no view is created and the rest of
        // the setup is skipped.
        if (container == null) {
            return null;
        }

        // initView runs only on the first call; the cached view keeps its pager and tab state when
        // the fragment's view is recreated.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);
            initView();
        }
        // The theme is reapplied on every call, so a reused view picks up a theme that changed
        // while it was detached.
        ColorUiUtil.changeTheme(myView, getActivity().getTheme());
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Colors the tab for currentIndex at once; the page itself is selected after the delay
        // below.
        changeTabHighlight();
        // The page switch is posted 100 ms later and passes false, so the pager jumps without a
        // scroll animation; for example, a current media type of 1 (photo) selects page 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Media type order (music, photo, movie) differs from page order (music, movie, photo)
                int page = 0;
                switch (MediaTypeManager.getCurrentMediaType()) {
                    case 0:
                        page = 0;
                        break;
                    case 1:
                        page = 2;
                        break;
                    case 2:
                        page = 1;
                        break;
                    // An unknown media type leaves page at 0, the music page.
                    default:
                        break;
                }
                mViewPager.setCurrentItem(page, false);
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        ShowDeviceList();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar>");
        setToolbarTitle(R.string.browser_title);
        getBaseActivity().getImgLeft().setVisibility(View.GONE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.VISIBLE);

        getBaseActivity().getImgLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.getInstance().back(1);
            }
        });

        getBaseActivity().getSpinner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each spinner click, seeded with the current media type,
                // and kept in popupWindow so MSG_TYPE_HIDE_POPUP_WINDOW can dismiss it.
                popupWindow = new ToolbarPopupWindow(getActivity(), MediaTypeManager.getCurrentMediaType());
                popupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts from the current theme type, so an unrecognized item id leaves
                        // type at that value; menu ids map to the same codes as the pages: music
                        // 0, movie 2, photo 1.
                        int type = MediaTypeManager.getCurrentThemeType();
                        switch (v.getId()) {
                            case R.id.popup_menu_item_music:
                                type = 0;
                                break;
                            case R.id.popup_menu_item_movie:
                                type = 2;
                                break;
                            case R.id.popup_menu_item_photo:
                                type = 1;
                                break;
                            default:
                                break;
                        }
                        popupWindow.dismiss();
                        // The theme is switched only outside night theme and only when it differs;
                        // for example, choosing movie while the theme type is 0 calls
                        // chageTheme(2).
                        if (!MediaTypeManager.isNightTheme()
                                && type != MediaTypeManager.getCurrentThemeType()) {
                            HomeActivity.getInstance().chageTheme(type);
                        }

                        // Observers are notified only on an actual media type change, so
                        // reselecting the current type causes no refresh.
                        if (type != MediaTypeManager.getCurrentMediaType()) {
                            MediaTypeManager.setCurrentMediaType(type);
                            BrowserActivity.getInstance().getObserverHelper().notifyUpdate();
                        }
                        // Runs for every menu choice, keeping the toolbar icon in step with the
                        // media type even when nothing changed.
                        changeToolbarMenuIcon();
                    }
                });
                popupWindow.showPopupWindow(getBaseActivity().getSpinner());
            }
        });
    }

    @Override
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");
        // Rebuilds the tab views and a fresh pager adapter for the new configuration on the
        // existing myView, then reselects the page stored in currentIndex so the selection
        // survives the rebuild.
        initView();
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The tab colors are read from theme attributes rather than fixed resources, so they are
        // resolved again after a theme change.
        changeTabHighlight();
    }

    /**
     * A static nested class with only a weak reference, so pending messages do not keep the
     * fragment alive; once the fragment is gone, messages are logged and dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BrowserMainFragment> weakReference = null;

        public MyHandler(BrowserMainFragment fragment) {
            weakReference = new WeakReference<BrowserMainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
            BrowserMainFragment fragment = weakReference.get();
            if (fragment == null) {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            switch (msg.what) {
                case MSG_TYPE_UPDATE_DATA:
                    fragment.updateData();
                    break;
                case MSG_TYPE_HIDE_POPUP_WINDOW:
                    if (fragment.popupWindow != null) {
                        fragment.popupWindow.dismiss();
                        fragment.popupWindow = null;
                    }
                    break;
                case MSG_TYPE_DISC_REMOVED:
                    // On disc removal, this first pops a disc file browser if it is on top of the
                    // stack, then refreshes all three lists.
                    fragment.turnToMediaSourceFragment();
                    fragment.updateData();
                    break;
                case MSG_TYPE_SHOW_TOAST:
                    // The cast requires msg.obj to be a String or null; a null reaches showToast
                    // and is ignored there.
                    String toastContent = (String) msg.obj;
                    fragment.showToast(toastContent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Icons follow media type codes, not page order: 1 is photo and 2 is movie; any other value
     * leaves the icon unchanged.
     */
    private void changeToolbarMenuIcon() {
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_music);
                break;
            case 1:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_photo);
                break;
            case 2:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_movie);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the tab views from myView, so myView must already be inflated; it is called from
     * onCreateView and again from onConfigurationChanged.
     */
    private void initView() {
        Log.i(TAG, "<initView>");

        tabMusic = myView.findViewById(R.id.tab_music);
        tabMovie = myView.findViewById(R.id.tab_movie);
        tabPhoto = myView.findViewById(R.id.tab_photo);

        mMusicText = (TextView) myView.findViewById(R.id.browser_tab_music_text);
        mMovieText = (TextView) myView.findViewById(R.id.browser_tab_movie_text);
        mPhotoText = (TextView) myView.findViewById(R.id.browser_tab_photo_text);

        mTabLine = (ImageView) myView.findViewById(R.id.local_tab_indicator_img);
        // Labels are reloaded from resources on each run, so a rebuild after a configuration
        // change uses that configuration's strings.
        mMusicText.setText(getResources().getString(R.string.browser_tab_music));
        mMovieText.setText(getResources().getString(R.string.browser_tab_movie));
        mPhotoText.setText(getResources().getString(R.string.browser_tab_photo));

        tabMusic.setOnClickListener(mOnClickListener);
        tabMovie.setOnClickListener(mOnClickListener);
        tabPhoto.setOnClickListener(mOnClickListener);

        // The indicator width is set before the pager is wired, and onPageScrolled relies on the
        // screenWidth that is computed here.
        initTabLineWidth();
        initViewPager();
    }

    /**
     * Screen width in pixels, captured in initTabLineWidth and refreshed whenever initView runs
     * again.
     */
    private int screenWidth;

    private void initTabLineWidth() {
        Log.i(TAG, "<initTabLineWidth>");
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
                .getLayoutParams();
        // For example, a 1080 px width with leftLayoutWidth 0 and tabCount 3 gives a 360 px
        // indicator; integer division drops any remainder, so a 1000 px width gives 333.
        lp.width = (screenWidth - leftLayoutWidth) / tabCount;
        mTabLine.setLayoutParams(lp);
    }

    private void initViewPager() {
        Log.i(TAG, "<initViewPager>");
        mViewPager = (CustomViewPager) myView.findViewById(R.id.browser_viewpager);
        // View types 0, 1 and 2 follow the page order music, movie, photo; onMyItemClick reads
        // them back through getViewType.
        musicView = BrowserView.getInstance(getActivity(), 0);
        movieView = BrowserView.getInstance(getActivity(), 1);
        photoView = BrowserView.getInstance(getActivity(), 2);
        // Each view gets its own listener that holds that view, so a click looks up the tapped row
        // in the right list.
        musicView.setOnListItemClickListener(new onMyItemClick(musicView));
        movieView.setOnListItemClickListener(new onMyItemClick(movieView));
        photoView.setOnListItemClickListener(new onMyItemClick(photoView));
        List<View> list = new ArrayList<View>();
        list.clear();
        list.add(musicView);
        list.add(movieView);
        list.add(photoView);

        mPagerAdapter = new ScrollPagerAdapter(list);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // An offscreen limit equal to the page count keeps all three pages attached, so swiping
        // never tears down a list.
        mViewPager.setOffscreenPageLimit(list.size());
    }

    /**
     * Opens the fragment for a tapped source row; the row's "deviceType" entry picks the target,
     * and for local rows the tab's view type is checked as well.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        BrowserView tabView = null;

        public onMyItemClick(BrowserView tabView) {
            this.tabView = tabView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            if (tabView == null) {
                return;
            }
            // The row map must hold an Integer under "deviceType", or unboxing fails; the codes
            // follow the log labels: 2 local, 3 share, 4 USB, 5 favorite, 6 disc, and any other
            // code does nothing.
            int type = (Integer) tabView.getmItemList().get(position).get("deviceType");
            Log.i(TAG, "viewType: " + tabView.getViewType() + ", index: " + Integer.toString(position) + ", deviceType: " + type);
            switch (type) {
                case 2: {
                    Log.i(TAG, "<onMyItemClick:onItemClick> DEVICE_LOCAL");
                    // Each of the three tab view types opens a new LocalTabBrowserFragment; any
                    // other view type opens nothing.
                    switch (tabView.getViewType()) {
                        case 0:
                            LocalTabBrowserFragment musicFragment = new LocalTabBrowserFragment();
                            getBaseActivity().showFragment(musicFragment);
                            break;
                        case 1:
                            LocalTabBrowserFragment movieFragment = new LocalTabBrowserFragment();
                            getBaseActivity().showFragment(movieFragment);
                            break;
                        case 2:
                            LocalTabBrowserFragment photoFragment = new LocalTabBrowserFragment();
                            getBaseActivity().showFragment(photoFragment);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 3: {
                    Log.i(TAG, "<onMyItemClick:onItemClick> DEVICE_SHARE");
                    NetworkDeviceBrowserFragment deviceBrowserFragment = new NetworkDeviceBrowserFragment();
                    getBaseActivity().showFragment(deviceBrowserFragment);
                    break;
                }
                case 4: {
                    Log.i(TAG, "<onMyItemClick:onItemClick> DEVICE_USB");
                    UsbDeviceListFragment usbDeviceListFragment = new UsbDeviceListFragment();
                    getBaseActivity().showFragment(usbDeviceListFragment);
                    break;
                }
                case 5: {
                    Log.i(TAG, "<onMyItemClick:onItemClick> DEVICE_FAVORITE");
                    FavoriteMainFragment favoriteMainFragment = new FavoriteMainFragment();
                    getBaseActivity().showFragment(favoriteMainFragment);
                    break;
                }
                case 6: {
                    Log.i(TAG, "<onMyItemClick:onItemClick> DEVICE_DISC");
                    onDeviceDiscClick();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Disc type 0 is browsed as a folder; every other type first records the disc kind and
         * stops DLNA playback, then chooses between a file browser and a player request.
         */
        private void onDeviceDiscClick() {
            Log.i(TAG, "<onDeviceDiscClick> discType = " + DiscManager.getDiscType());
            if (DiscManager.getDiscType() == 0) {
                // Passes the disc's path, the current media type, the disc itself and true.
                DeviceFolderBrowserHoldFragment deviceFolderBrowserFragment = new DeviceFolderBrowserHoldFragment(DiscManager.getDisc().getPath(), MediaTypeManager.getCurrentMediaType(), DiscManager.getDisc(), true);
                getBaseActivity().showFragment(deviceFolderBrowserFragment);
            } else {
                // Stores the disc's device type string in NowplayingInfo before any request is
                // sent.
                NowplayingInfo.getInstance().setDiscType(DiscManager.getDisc().getStrDeviceType());
                if (NowplayingInfo.getInstance().isDlnaPlaying()){
                    // While DLNA playback is active, this sends the "STP" remote key, clears the
                    // three DLNA flags and then blocks the click handler's thread for one second
                    // before continuing.
                    HttpClientRequest.OHttpClientRequestSendremotekey(null,"STP");
                    NowplayingInfo.getInstance().setDlnaAudioPlaying(false);
                    NowplayingInfo.getInstance().setDlnaVideoPlaying(false);
                    NowplayingInfo.getInstance().setDlnaPicPlaying(false);
                    try {
                        Thread.sleep((long) (1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Disc types 1 to 4 open a file browser on the disc contents.
                if ((DiscManager.getDiscType() == 1)
                        || (DiscManager.getDiscType() == 2)
                        || (DiscManager.getDiscType() == 3)
                        || (DiscManager.getDiscType() == 4)) {
                    Log.i(TAG, "<onDeviceDiscClick> " + NowplayingInfo.getInstance().isDiscPlaying());
                    CDFileBrowserFragment cdFileBrowserFragment = new CDFileBrowserFragment(DiscManager.getDisc());
                    getBaseActivity().showFragment(cdFileBrowserFragment);
                } else {
                    // Otherwise, when video is playing and the playing state matches the inserted
                    // disc (a disc playing with bdtype 1 against disc_dvdvid or disc_dvdaud, a
                    // BDMV playing with bdtype 1 or 5 against disc_bdmv, or a BDMV playing with
                    // bdtype 1 against disc_bdav), only the disc info and cover are fetched; in
                    // every other case a prepare-for-play request is sent.
                    if (NowplayingInfo.getInstance().isVideoPlaying() && (
                            (NowplayingInfo.getInstance().isDiscPlaying() && (1 == NowplayingInfo.getInstance().getBdtype()) && DiscManager.getDisc().getStrDeviceType().equals("disc_dvdvid")) ||
                                    (NowplayingInfo.getInstance().isDiscPlaying() && (1 == NowplayingInfo.getInstance().getBdtype()) && DiscManager.getDisc().getStrDeviceType().equals("disc_dvdaud")) ||

                                    (NowplayingInfo.getInstance().isBdmvPlaying() && (1 == NowplayingInfo.getInstance().getBdtype()) && DiscManager.getDisc().getStrDeviceType().equals("disc_bdmv")) ||
                                    (NowplayingInfo.getInstance().isBdmvPlaying() && (5 == NowplayingInfo.getInstance().getBdtype()) && DiscManager.getDisc().getStrDeviceType().equals("disc_bdmv")) ||
                                    (NowplayingInfo.getInstance().isBdmvPlaying() && (1 == NowplayingInfo.getInstance().getBdtype()) && DiscManager.getDisc().getStrDeviceType().equals("disc_bdav")))
                            ) {
                        HttpClientRequest.mHttpClientRequestGetdvdbdgninfo(null,null);
                        HttpClientRequest.mHttpClientRequestGetdvdbdgncover(null,null);

                    }
                    else
                    {
                        HttpClientRequest.mHttpClientRequestPrepareforplaydisc(null, null);
                    }

                }
            }
        }
    }

    private void ShowDeviceList() {
    }

    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        return list;
    }

    /**
     * Keeps currentIndex, the media type and the theme in step with the visible page, and moves
     * the indicator while the user drags.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position);
            currentIndex = position;
            // Same mapping as the other selectors: page 1 sets type 2 and page 2 sets type 1; in
            // night theme the theme is left alone, but the media type changes either way.
            if (position == 0) {
                if (!MediaTypeManager.isNightTheme()) {
                    HomeActivity.getInstance().chageTheme(0);
                }
                MediaTypeManager.setCurrentMediaType(0);
            } else if (position == 1) {
                if (!MediaTypeManager.isNightTheme()) {
                    HomeActivity.getInstance().chageTheme(2);
                }
                MediaTypeManager.setCurrentMediaType(2);
            } else if (position == 2) {
                if (!MediaTypeManager.isNightTheme()) {
                    HomeActivity.getInstance().chageTheme(1);
                }
                MediaTypeManager.setCurrentMediaType(1);
            }

            BrowserMainFragment.this.changeTabHighlight();
        }

        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {
            Log.d(TAG, "onPageScrolled");
            // Moves the tab indicator along with the page scroll
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
                    .getLayoutParams();

            Log.d(TAG, "currentIndex: " + currentIndex + ", position: " + position + ", offset:" + offset);

            // Dragging right from page k reports position k, with offset rising from 0 to 1;
            // dragging left reports position k-1, and -(1 - offset) moves the line back toward
            // k-1; for example, with a 360 px tab, currentIndex 1, position 0 and offset 0.25 give
            // -0.75*360 + 360 = 90 px.
            if (currentIndex == 0 && position == 0) {
                lp.leftMargin = (int) (offset
                        * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
                        * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 1 && position == 0) {
                lp.leftMargin = (int) (-(1 - offset)
                        * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
                        * ((screenWidth - leftLayoutWidth) / tabCount));

            } else if (currentIndex == 1 && position == 1) {
                lp.leftMargin = (int) (offset
                        * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
                        * ((screenWidth - leftLayoutWidth) / tabCount));
            } else if (currentIndex == 2 && position == 1) {
                lp.leftMargin = (int) (-(1 - offset)
                        * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
                        * ((screenWidth - leftLayoutWidth) / tabCount));

            } else if (currentIndex == 2 && position == 2) {
                lp.leftMargin = (int) (offset
                        * ((screenWidth - leftLayoutWidth) * 1.0 / tabCount) + currentIndex
                        * ((screenWidth - leftLayoutWidth) / tabCount));
            }

            // Any other pair of currentIndex and position leaves leftMargin as it was, though the
            // params are still reapplied.
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            Log.d(TAG, "onPageScrollStateChanged position is " + position);
        }
    };

    /**
     * Tab taps select pages by index with the default smooth scroll; the resulting onPageSelected
     * then updates the media type, theme and highlight.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_music:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.tab_movie:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.tab_photo:
                    mViewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears all three label colors first, then colors the label for currentIndex and the
     * indicator with the theme's highlight attribute; an index outside 0 to 2 leaves every label
     * normal and the line's color unchanged.
     */
    private void changeTabHighlight() {
        resetTextView();
        TypedValue typedValue = new TypedValue();
        // Colors are resolved from HomeActivity's theme, so that activity instance must exist when
        // this runs.
        HomeActivity.getInstance().getTheme()
                .resolveAttribute(R.attr.highlight, typedValue, true);
        switch (currentIndex) {
            case 0:
                mMusicText.setTextColor(typedValue.data);
                mTabLine.setBackgroundColor(typedValue.data);
                break;
            case 1:
                mMovieText.setTextColor(typedValue.data);
                mTabLine.setBackgroundColor(typedValue.data);
                break;
            case 2:
                mPhotoText.setTextColor(typedValue.data);
                mTabLine.setBackgroundColor(typedValue.data);
                break;
            default:
                break;
        }
    }

    /**
     * Sets all three labels to the color of the text_sub_normal theme attribute.
     */
    private void resetTextView() {
        TypedValue typedValue = new TypedValue();
        HomeActivity.getInstance().getTheme()
                .resolveAttribute(R.attr.text_sub_normal, typedValue, true);
        mMusicText.setTextColor(typedValue.data);
        mMovieText.setTextColor(typedValue.data);
        mPhotoText.setTextColor(typedValue.data);

    }


    /**
     * Calls into all three BrowserViews, so initViewPager must have run before any update message
     * is handled.
     */
    private void updateData() {
        Log.i(TAG, "<updateData> start");
        musicView.updateData();
        movieView.updateData();
        photoView.updateData();
    }

    /**
     * Pops only one back-stack entry, and only when the top fragment is a CDFileBrowserFragment;
     * any other top fragment is left in place.
     */
    private void turnToMediaSourceFragment() {
        Log.i(TAG, "<turnToMediaSourceFragment> start");
        Fragment currentFragment = getBaseActivity().peekStackItem();
        if (currentFragment instanceof CDFileBrowserFragment) {
            getBaseActivity().popStackItem();
        }
    }

    /**
     * Null text is ignored; otherwise a long toast is shown through the ApplicationManager
     * instance rather than this fragment's activity.
     */
    private void showToast(String toastContent) {
        Log.i(TAG, "<showToast> toastContent = " + toastContent);
        if (toastContent != null) {
            MCToast.makeText(ApplicationManager.getInstance(), toastContent, Toast.LENGTH_LONG).show();
        }
    }

}
