/*
 * Ties a sliding now-playing drawer to the bottom tab bar. The tab bar slides down by its own
 * height as the drawer opens and back up as it closes, and focus moves between the minibar title
 * and the now-playing title. The constructor stores itself as the shared instance and wires the
 * drawer's open, close, scroll and touch listeners. Touch moves track the handle's bottom edge to
 * reposition the tab bar, and after a release or back a 16 ms timer keeps following the drawer's
 * animation until it stops. tabTop and tabHeight are measured on touch and again after
 * onConfigurationChanged.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingMinibar;
import com.oppo.oppomediacontrol.widget.MySlidingDrawer;

import java.util.Timer;
import java.util.TimerTask;

public class SlidingDrawerManager {
    private static final String TAG = "SlidingDrawerManager";
    /**
     * Last constructed manager; null until the first constructor call.
     */
    private static SlidingDrawerManager instance = null;
    private MySlidingDrawer mDrawer;
    private NowplayingMinibar minibar;
    private NowplayingManager mNowplayingManager;
    /**
     * Set by the open and close listeners; onScrollEnded also checks the drawer's own state.
     */
    private boolean mDrawerIsOpened = false;
    Context mContext;
    View mView;
    private Timer moveBottomTabTimer;
    TabWidget tabWidget;
    /**
     * Tab bar's resting top and height in pixels; 0 means not yet measured, which the touch
     * handler checks before using them.
     */
    int tabHeight = 0;
    int tabTop = 0;

    /**
     * cleared while the drawer handle is being dragged, so that a drag
     * is not taken as a click on the cover.
     */
    boolean isCoverClick = true;
    /**
     * Handle bottom seen at the last touch event; a change means the drawer is being dragged.
     */
    int offsetY = 0;

    public SlidingDrawerManager(Context context, View view, TabWidget widget) {
        // Each new manager replaces the instance that getInstance returns.
        instance = this;

        mContext = context;
        mView = view;
        tabWidget = widget;
        initSlidingDrawer();

    }

    public static synchronized SlidingDrawerManager getInstance() {
        return instance;
    }

    private void initSlidingDrawer() {
        mDrawer = (MySlidingDrawer) mView.findViewById(R.id.sliding);
        minibar = new NowplayingMinibar(mContext, mView.findViewById(R.id.nowplaying_minibar));
        mNowplayingManager = new NowplayingManager(mContext,
                mView.findViewById(R.id.page_nowplaying), minibar);

        // Keeps the tab bar drawn above the drawer; this is repeated on scroll start and on each
        // touch.
        tabWidget.bringToFront();

        startMinibarTitleScroll();
        mDrawer.setOnDrawerOpenListener(new MySlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                Log.i(TAG, "SlidingDrawer setOnDrawerOpenListener setTop:" + (tabTop + tabHeight));
                // Open state: the tab bar sits below its resting top by its full height, the same
                // position moveBottomTab reaches when the handle bottom is 0.
                tabWidget.setY(tabTop + tabHeight);
                mDrawerIsOpened = true;
                startNowplayingTitleScroll();

            }
        });

        mDrawer.setOnDrawerCloseListener(new MySlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                Log.i(TAG, "SlidingDrawer setOnDrawerCloseListener setTop:" + tabTop);
                tabWidget.setY(tabTop);
                mDrawerIsOpened = false;
                startMinibarTitleScroll();
            }
        });

        mDrawer.setOnDrawerScrollListener(new MySlidingDrawer.OnDrawerScrollListener() {

            @Override
            public void onScrollStarted() {
                Log.i(TAG, "SlidingDrawer onScrollStarted");
                tabWidget.bringToFront();
                // Fallback measurement for a scroll that starts before any touch has measured the
                // tab.
                if (tabHeight == 0) {
                    tabHeight = tabWidget.getHeight();
                }
            }

            @Override
            public void onScrollEnded() {
                Log.i(TAG, "SlidingDrawer onScrollEnded");
                if (mDrawerIsOpened || mDrawer.isOpened()) {
                    startNowplayingTitleScroll();
                } else {
                    startMinibarTitleScroll();
                }
            }
        });

        mDrawer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ScreenSizeManager.getScreenWidth();
                ScreenSizeManager.getScreenHeight();
                tabWidget.bringToFront();

                int y = (int) event.getY();
                int x = (int) event.getX();
                Log.d("SlidingDrawerManager", "mDrawer action:" + event.getAction() + " x:"
                        + x + " y:" + y);

                // Measures once, and again after onConfigurationChanged sets bNeedResize.
                if (tabTop == 0 || tabHeight == 0 || bNeedResize) {
                    tabTop = tabWidget.getTop();
                    tabHeight = tabWidget.getHeight();
                    bNeedResize = false;
                }
                View handleex = mView.findViewById(R.id.nowplaying_cover_frame);

                Rect frameex = new Rect();
                handleex.getHitRect(frameex);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 触摸屏幕时刻
                    isCoverClick = true;
                    // A press starts a possible cover click; remembering the handle bottom lets a
                    // later move tell a drag from a tap.
                    offsetY = mDrawer.getHandle().getBottom();
                    if (mDrawer.isOpened()) {
                        if (ScreenSizeManager.isTablet()) {
                            int[] location = new int[2];
                            handleex.getLocationOnScreen(location);
                            int x0 = location[0];
                            int y0 = location[1];
                            frameex.right += x0;
                            frameex.bottom += y0 - 50;
                            frameex.left = x0;
                        }
                        Log.d("SlidingDrawerManager", "mDrawer frameex.left:" + frameex.left
                                + " frameex.right" + frameex.right + " frameex.top"
                                + frameex.top + " frameex.bottom" + frameex.bottom);
                        // While the drawer is open, a press outside the cover frame is consumed by
                        // returning true, so the drawer never sees it and cannot be dragged from
                        // there.
                        if (!frameex.contains(x, y)) {
                            Log.d("SlidingDrawerManager", "mDrawer !frameex.contains(x, y)");
                            return true;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 松开时刻
                    if (mDrawer.isOpened()) {
                        View change = mView.findViewById(R.id.nowplaying_change);
                        Rect rd = new Rect();
                        Rect rd1 = new Rect();
                        // Hit areas of the down and change buttons; a Rect left empty contains no
                        // point.
                        if (!ScreenSizeManager.isTablet()) {
                            View down = mView.findViewById(R.id.nowplaying_down);
                            down.getHitRect(rd);
                            change.getHitRect(rd1);
                        }

                        // Down button: the drawer may move, the tab bar starts following its
                        // animation, and returning false lets the drawer also get the release.
                        if (rd.contains(x, y)) {
                            Log.d("SlidingDrawerManager", "mDrawer down click.");
                            mDrawer.canMove = true;
                            moveBottomTabStart();
                            return false;
                        } else if (rd1.contains(x, y)) {
                            Log.d("SlidingDrawerManager", "mDrawer change click.");
                            mNowplayingManager.changeCurrFragment();
                            return false;
                        } else {
                            mDrawer.canMove = false;
                            // A cover click needs the release inside the cover frame with no drag
                            // since the press; after a drag the flag is reset for the next
                            // gesture.
                            if (frameex.contains(x, y) && isCoverClick == true) {
                                mNowplayingManager.coverOnClick();
                            }
                            if (isCoverClick == false) {
                                isCoverClick = true;
                            }

                        }
                    }
                    // Runs after every release that reaches here, whether the drawer is open or
                    // closed, so the tab bar follows any settling animation.
                    moveBottomTabStart();
                } else {
                    Log.d("SlidingDrawerManager", "mDrawer offsetY:" + offsetY + " getBottom:"
                            + mDrawer.getHandle().getBottom());
                    // Acts only when the handle really moved; a drag clears isCoverClick so the
                    // release will not count as a cover click.
                    if (offsetY != mDrawer.getHandle().getBottom()) {
                        offsetY = mDrawer.getHandle().getBottom();
                        isCoverClick = false;
                        moveBottomTab(mDrawer.getHandle().getBottom());
                    }
                    // 滑动时刻
                }
                return false;
            }
        });

    }

    private void moveBottomTab(int y) {
        Log.i(TAG, "moveBottomTab y:" + y + " tabTop:" + tabTop + " tabHeight:" + tabHeight);
        // Maps the handle bottom linearly: y = tabTop gives tabTop (closed) and y = 0 gives tabTop
        // + tabHeight (open). Example: tabTop 1000, tabHeight 100 and y 500 give 1000 + 100 × 0.5
        // = 1050. Needs tabTop to be measured first.
        int top = tabTop
                + (int) (tabHeight * (1.0 - (float) y / (float) tabTop));
        tabWidget.setY(top);
    }

    // moves the bottom tab along with the drawer while it is animating
    private void moveBottomTabStart() {
        // Cancels the previous follower so only one runs at a time.
        if (moveBottomTabTimer != null) {
            moveBottomTabTimer.cancel();
        }
        // The local copy lets a task stop its own timer even after a newer call has replaced
        // moveBottomTabTimer.
        final Timer timer = moveBottomTabTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The Timer runs off the UI thread, so each 16 ms tick posts to the drawer's
                // thread; once animation ends, cancel() stops this TimerTask and timer.cancel()
                // ends the timer's thread.
                mDrawer.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.i(TAG, "ismAnimating:" + mDrawer.ismAnimating());
                        if (mDrawer.ismAnimating()) {
                            moveBottomTab(mDrawer.getHandle().getBottom());
                        } else {
                            cancel();
                            timer.cancel();
                        }
                    }
                });

            }
        };
        moveBottomTabTimer.schedule(task, 0, 16);
    }

    public boolean getDrawIsOpen() {
        return mDrawer.isOpened();
    }

    public void back() {
        if (mDrawer.isOpened()) {
            mDrawer.canMove = true;
            mDrawer.animateClose();
            moveBottomTabStart();
        }
    }

    public void startNowplayingTitleScroll() {
        Log.d(TAG, "startNowplayingTitleScroll");
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                View v = mView.findViewById(R.id.nowplaying_music_title);
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.requestFocusFromTouch();
            }
        }, 500);
    }

    public void startMinibarTitleScroll() {
        // Skipped while the drawer is open so focus stays on the now-playing title.
        if (!mDrawer.isOpened()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    View v = mView.findViewById(R.id.nowplaying_minibar_title);
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.requestFocusFromTouch();
                }
            }, 500);
        }
    }

    public void stopMinibarTitleScroll() {
        Log.d(TAG, "stopMinibarTitleScroll");
        View v = mView.findViewById(R.id.nowplaying_minibar_title);
        v.clearFocus();
    }

    /**********************************************************
     * description: when the screen orientation changes, the tab top/height
     * are measured again on the next touch.
     */
    private boolean bNeedResize = false;
    /**
     * Only raises the flag; the next touch re-reads tabTop and tabHeight before the tab bar is
     * moved.
     */
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");

        // ready for resizing of the top/height of the tab when the screen rotation.
        bNeedResize = true;

    }

}
