/*
 * Base fragment that pairs a horizontally scrolling row of tab headers with a ViewPager of child
 * fragments supplied by subclasses. onCreateView inflates the layout once and then runs initTab
 * before initViewPager: tab widths, scroll positions and indicator margins come from the widest
 * title and the screen width. As the pager scrolls, the listener moves the header scroll and the
 * indicator margin between curPager and dstPager. A tab click sets tabClicked so that scroll
 * callbacks do not move curPager. Subclasses must return titles, tab views, text views and
 * fragments in the same index order, because a page index selects from each list.
 */
package com.oppo.oppomediacontrol.view.general;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.util.DisplayUtils;
import com.oppo.oppomediacontrol.util.TabMove;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.MusicWhitePagerAdapter;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.util.List;

/**
 * Subclasses supply the layout, titles, tab views and fragments; the base class owns the tab
 * geometry and keeps the tab bar in step with the pager.
 */
public abstract class GeneralTabBrowserFragment extends BaseFragment {
    private final static String TAG = "GeneralTabBrowserFragment";

    private final static boolean CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM = true;

    /**
     * Root view cached across onCreateView calls, so inflation, the slide-in animation and the tab
     * and pager setup run only once per fragment instance.
     */
    protected View myView = null;
    protected int tabItemWidth = 0;
    protected List<String> tabItemTitles = null;
    protected List<View> tabItemViews = null;
    protected List<TextView> tabItemTextViews = null;
    private HorizontalScrollView tabHorizontalScrollView = null;
    private ImageView tabLine = null;
    protected CustomViewPager browserViewPager = null;
    private Context context = null;
    private MusicWhitePagerAdapter browserViewPagerAdapter = null;
    protected List<Fragment> browserFragments = null;
    /**
     * Cleared after the first animated inflation, so the slide-in runs at most once.
     */
    private boolean isCreated = true;
    /**
     * Horizontal scroll offset for each page, filled by getTabItemWidth; the scroll view is moved
     * to the negated entry.
     */
    private int[] tabPosList = null;
    /**
     * Indicator left margin in pixels for each page, filled together with tabPosList.
     */
    private int[] tabLinePosList = null;

    /**
     * Page the tab bar is anchored at; scroll interpolation starts from here.
     */
    protected int curPager = 0;
    /**
     * Page the tab bar is moving toward during a scroll or after a tab click.
     */
    private int dstPager = 0;
    /**
     * True while a click-started scroll is running; it stops onPageScrolled from changing curPager
     * or dstPager.
     */
    private boolean tabClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");

        super.onCreateView(inflater, container, savedInstanceState);

        // With no container nothing is inflated and the fragment has no view.
        if(container == null) {
            Log.w(TAG, "<onCreateView> container = null");
            return null;
        }

        if(myView == null) {
            myView = inflater.inflate(getLayoutSourceId(), container, false);

            View rightLayout = myView.findViewById(R.id.content_layout);
            View leftLayout = myView.findViewById(R.id.fragment_Page_Left);
            Log.i(TAG, "<onCreateView> (" + isCreated + ", " + isNeedAnimation() + ")");
            if (isCreated && isNeedAnimation()) {
                FragmentSlideHelper.fragmentSlideInAnim(getActivity(),
                        leftLayout, rightLayout);
                isCreated = false;
            }

            initContentView(inflater);
        }

        // Reapplied on every call, including when the cached view is returned, so a theme change
        // made while the view was detached still takes effect.
        ColorUiUtil.changeTheme(myView, getActivity().getTheme());

        return myView;
    }

    /**
     * Subclasses return false to skip the slide-in animation on first inflation.
     */
    protected boolean isNeedAnimation() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "<onViewCreated> start");

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        super.onDestroy();
    }

    /**
     * During a fast swipe this can differ from the pager's current item until the scroll settles.
     */
    public int getCurPager() {
        return curPager;
    }

    /**
     * initTab must run first: it sets tabLine and the position tables that the page-change
     * listener reads.
     */
    protected void initContentView(LayoutInflater inflater) {
        Log.i(TAG, "<initContentView> start");
        initTab();
        initViewPager();
    }

    /**
     * Hook for subclasses, called when a scroll settles on a page, whether it came from a swipe or
     * from a tab click.
     */
    protected void onPageChanaged(int pager) {
        Log.i(TAG, "<onPageChanaged> pager = " + pager);
    }

    private void initTab() {
        Log.i(TAG, "<initTab> start");

        // Titles must be set before getTabItemWidth, which reads them to build the position
        // tables.
        tabItemTitles = getTabItemTitles();
        tabItemWidth = getTabItemWidth();
        Log.i(TAG, "<initTab> tabItemWidth = " + tabItemWidth);

        //tab
        tabHorizontalScrollView = (HorizontalScrollView) myView.findViewById(R.id.tab_layout);
        // The tab bar is shown only for two or more titles; otherwise tabLine and the text views
        // stay null.
        if (tabItemTitles != null && tabItemTitles.size() > 1) {
            Log.i(TAG, "<initTab> more than one fragment, show tab");
            myView.findViewById(R.id.id_switch_tab_ll2).setVisibility(View.VISIBLE);
            tabItemViews = getTabItemViews();
            int tabItemCount = tabItemViews.size();
            for(int i = 0; i < tabItemCount; i++) {
                updateLinearLayoutViewWidth(tabItemViews.get(i),
                        tabItemWidth);
                tabItemViews.get(i).setOnClickListener(
                        new OnTabItemClickListener(i));
            }
            tabItemTextViews = getTabItemTextViews();

            tabLine = (ImageView) myView.findViewById(R.id.tab_indicator_img);
            updateRelativeLayoutViewWidth(tabLine, tabItemWidth);

            // The tab bar always starts on the first page, matching the pager's
            // setCurrentItem(curPager) in initViewPager.
            curPager = 0;
            highlightTab(curPager);
        } else {
            Log.i(TAG, "<initTab> one fragment, hide tab");
            myView.findViewById(R.id.id_switch_tab_ll2).setVisibility(View.GONE);
            curPager = 0;
        }
    }

    /**
     * Repeats initTab with the current titles and screen width, but keeps curPager and moves the
     * header scroll and indicator to it at once, without waiting for a scroll callback.
     */
    protected void resizeTab() {
        Log.i(TAG, "<resizeTab> start");

        tabItemTitles = getTabItemTitles();
        tabItemWidth = getTabItemWidth();
        Log.i(TAG, "<initTab> tabItemWidth = " + tabItemWidth);

        //tab
        tabHorizontalScrollView = (HorizontalScrollView) myView.findViewById(R.id.tab_layout);
        if (tabItemTitles != null && tabItemTitles.size() > 1) {
            Log.i(TAG, "<initTab> more than one fragment, show tab");
            myView.findViewById(R.id.id_switch_tab_ll2).setVisibility(View.VISIBLE);
            tabItemViews = getTabItemViews();
            int tabItemCount = tabItemViews.size();
            for(int i = 0; i < tabItemCount; i++) {
                updateLinearLayoutViewWidth(tabItemViews.get(i),
                        tabItemWidth);
                tabItemViews.get(i).setOnClickListener(
                        new OnTabItemClickListener(i));
            }
            tabItemTextViews = getTabItemTextViews();

            tabLine = (ImageView) myView.findViewById(R.id.tab_indicator_img);
            updateRelativeLayoutViewWidth(tabLine, tabItemWidth);

            highlightTab(curPager);

            // Uses the tables just rebuilt by getTabItemWidth, so the bar lines up with the new
            // widths.
            tabHorizontalScrollView.scrollTo(-tabPosList[curPager], 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
            lp.leftMargin = tabLinePosList[curPager];
            tabLine.setLayoutParams(lp);

        } else {
            Log.i(TAG, "<initTab> one fragment, hide tab");
            myView.findViewById(R.id.id_switch_tab_ll2).setVisibility(View.GONE);
            curPager = 0;
        }
    }

    private void initViewPager() {
        Log.i(TAG, "<initViewPager> start");

        browserViewPager = (CustomViewPager) myView.findViewById(R.id.viewpager);
        browserFragments = getBrowserFragments();

        if (browserViewPager != null) {
            // Clears leftover page views before a new adapter is attached.
            browserViewPager.removeAllViews();
        }

        browserViewPagerAdapter = new MusicWhitePagerAdapter(getChildFragmentManager(),
                browserFragments);

        // The limit equals the page count, so every child fragment stays alive while the user
        // moves between pages.
        browserViewPager.setOffscreenPageLimit(browserFragments.size());
        browserViewPager.setAdapter(browserViewPagerAdapter);
        browserViewPager.setCurrentItem(curPager);

        // The listener is attached only for two or more pages; it reads tabLine and the position
        // tables, which exist only then.
        if(browserFragments.size() > 1) {
            browserViewPager.setOnPageChangeListener(onPageChangeListener);
        }
    }

    protected abstract List<String> getTabItemTitles();
    protected abstract List<View> getTabItemViews();

    protected abstract int getLayoutSourceId();
    protected abstract List<Fragment> getBrowserFragments();
    protected abstract List<TextView> getTabItemTextViews();

    private int getTabItemWidth() {
        // Falls back to 1 pixel when there are no titles, and the position tables are then left
        // unset.
        int tabItemWidth = 1;
        int screenWidth = getScreenWidth();
        Log.i(TAG, "<getTabItemWidth> screenWidth = " + screenWidth);
        int tabMaxTitleLen = getTabMaxTitleLen();
        Log.i(TAG, "<getTabItemWidth> tabMaxTitleLen = " + tabMaxTitleLen);
        if (tabItemTitles != null && tabItemTitles.size() != 0) {
            // Each tab gets the widest title plus 50 pixels of padding; for example, with a
            // 120-pixel widest title on a 1080-pixel screen, TabMove receives 1080, the title
            // count and 170.
            TabMove tabMove = new TabMove(screenWidth, tabItemTitles.size(), 0, true,
                    tabMaxTitleLen + 50);
            tabPosList = tabMove.getTabPosList();
            tabLinePosList = tabMove.getTabLinePosList();
            tabItemWidth = tabMove.getTabLineWidth();
        }
        return tabItemWidth;
    }

    private int getScreenWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager()
                .getDefaultDisplay().getMetrics(dpMetrics);
        Log.i(TAG, "<getScreenWidth> " + dpMetrics.widthPixels);
        return dpMetrics.widthPixels;
    }

    /**
     * Returns the pixel width of the widest title at 14sp, truncated to an int. For example,
     * widths of 9.6 and 52.3 give 52; with no titles it returns 1.
     */
    private int getTabMaxTitleLen() {
        int tabLen = 0;
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtils.sp2px(14));
        if (tabItemTitles == null || tabItemTitles.size() == 0) {
            return 1;
        } else {
            int tabItemCount = tabItemTitles.size();
            for(int i = 0; i < tabItemCount; i++) {
                int curStrLen = (int) paint.measureText(tabItemTitles.get(i));
                if (curStrLen > tabLen) {
                    tabLen = curStrLen;
                }
            }
            return tabLen;
        }
    }

    private void updateLinearLayoutViewWidth(View v, int width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.width = width;
        v.setLayoutParams(lp);
    }

    private void updateRelativeLayoutViewWidth(View v, int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.width = width;
        v.setLayoutParams(lp);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pagerIndex) {
            Log.d(TAG, "<onPageSelected>  position = " + pagerIndex);

            highlightTab(pagerIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d(TAG, "<onPageScrolled> " + '('
                    + position + ", " + positionOffset
                    + ", " + positionOffsetPixels + ')');
            Log.d(TAG, "<onPageScrolled> " + "(curPager: " + curPager + ")");
            if(tabClicked == false) {
                // A swipe that has passed beyond curPager moves the anchor forward one page per
                // callback, unless the pager has already settled exactly on dstPager.
                if((position > curPager) && !(dstPager == position && Math.abs(positionOffset) < 10e-10)) {
                    curPager ++;
                    dstPager = position + 1;
                    // Clamped so that on the last page the target stays the last index.
                    if(dstPager >= tabItemTitles.size()) {
                        dstPager = tabItemTitles.size() - 1;
                    }
                }
                else if(position == curPager) {
                    dstPager = position + 1;
                    if(dstPager >= tabItemTitles.size()) {
                        dstPager = tabItemTitles.size() - 1;
                    }
                }
                else {
                    dstPager = position;
                }
            }

            // The fraction done is (position - curPager + offset) / (dstPager - curPager). Forward
            // from 0 at offset 0.4: dstPager 1, fraction 0.4. Backward from 2 with position 1 and
            // offset 0.7: dstPager 1, fraction -0.3 / -1 = 0.3.
            int tmp = (int)((tabPosList[dstPager] - tabPosList[curPager])
                    * (position - curPager + positionOffset) / (dstPager - curPager));
            tabHorizontalScrollView.scrollTo(-(tabPosList[curPager] + tmp), 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();

            lp.leftMargin= (int)(tabLinePosList[curPager]
                    + (tabLinePosList[dstPager] - tabLinePosList[curPager])
                    * (position - curPager + positionOffset) / (dstPager - curPager));
            // An offset under 1e-9 with position equal to dstPager means the pager is resting on
            // the target. The anchor then snaps exactly to it, so rounding from the interpolation
            // does not add up over many swipes.
            if((dstPager == position) && (Math.abs(positionOffset) < 10e-10)) {
                tabClicked = false;
                curPager = position;
                lp.leftMargin= tabLinePosList[curPager];
                tabHorizontalScrollView.scrollTo(-tabPosList[curPager], 0);
                Log.i(TAG, "<onPageScrolled>" + tabPosList[curPager]);

                onPageChanaged(curPager);
            }
            tabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged position is " + state);
            // If a tab-click scroll ends on another page, resync to the page the pager rests on.
            if (state == ViewPager.SCROLL_STATE_IDLE && tabClicked) {
                tabClicked = false;
                curPager = browserViewPager.getCurrentItem();
                dstPager = curPager;
                tabHorizontalScrollView.scrollTo(-tabPosList[curPager], 0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
                lp.leftMargin = tabLinePosList[curPager];
                tabLine.setLayoutParams(lp);
                onPageChanaged(curPager);
            }
        }
    };

    /**
     * Recoloring is posted 100 ms later on tabLine, so tabLine must be non-null. The theme is read
     * from HomeActivity's instance rather than this fragment's activity.
     */
    private void highlightTab(int pagerIndex) {
        Log.i(TAG, "<highlightTab> pagerIndex = " + pagerIndex);

        tabLine.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All titles are reset first, so exactly one title keeps the highlight colour.
                resetTabText();
                TypedValue typedValue = new TypedValue();
                HomeActivity.getInstance().getTheme().
                        resolveAttribute(R.attr.highlight, typedValue, true);
                tabItemTextViews.get(pagerIndex).setTextColor(typedValue.data);
            }
        }, 100);
    }

    private void resetTabText() {
        Log.i(TAG, "<resetTabText> start");

        int tabItemCount = tabItemTextViews.size();
        TypedValue typedValue = new TypedValue();
        HomeActivity.getInstance().getTheme().resolveAttribute(R.attr.text_sub_normal, typedValue, true);
        for(int i = 0; i < tabItemCount; i++) {
            tabItemTextViews.get(i).setTextColor(typedValue.data);
        }
    }

    private class OnTabItemClickListener implements View.OnClickListener {

        private int itemIndex = 0;

        public OnTabItemClickListener(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        @Override
        public void onClick(View v) {
            // Clicking the tab that is already current leaves swipe tracking active, because no
            // scroll toward a new page will follow.
            tabClicked = itemIndex != curPager;
            browserViewPager.setCurrentItem(itemIndex);
            // The clicked index becomes the fixed target, and curPager stays put until the scroll
            // settles.
            dstPager = itemIndex;
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // With a single page tabLine is null and highlightTab throws; the catch lets the rest of
        // the theme update go on.
        try{
            highlightTab(curPager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
