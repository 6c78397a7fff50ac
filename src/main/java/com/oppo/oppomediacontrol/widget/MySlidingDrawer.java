package com.oppo.oppomediacontrol.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.oppo.oppomediacontrol.R;

/**
 * A drawer that slides up from the bottom, like the framework SlidingDrawer. Its two children are
 * named by the XML attributes {@code handle} and {@code content}.
 * <p>
 * The content is as tall as the drawer and the handle rides on the content's top edge. Closed, the
 * handle rests on the drawer's bottom padding line and the content is hidden below it; open, the
 * content fills the drawer from its top and the handle is pushed out above it. So the handle's
 * bottom goes from (height - paddingBottom) when closed to 0 when open.
 * <p>
 * Closed: a tap on the handle opens the drawer and a vertical drag on it moves the drawer, also
 * when the drag starts on a button inside the handle. Open: touches go first to the content's own
 * views; a touch none of them takes drags the drawer, and such a touch ending without a drag (or an
 * up whose down the owner's touch listener consumed) closes the drawer only when {@link #canMove}
 * is true. A released drag settles open or closed by its fling direction, or else by which half
 * the content's top is in.
 */
public class MySlidingDrawer extends ViewGroup {
    private static final String TAG = "MySlidingDrawer";
    private static final int ANIMATION_DURATION = 250;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    /**
     * Read when a touch ends on the open drawer without dragging it: true lets that touch close
     * the drawer. The owner sets it from its touch listener, which runs before the drawer's own
     * handling of the same event.
     */
    public boolean canMove = false;

    private final int mHandleId;
    private final int mContentId;
    private View mHandle;
    private View mContent;

    private boolean mExpanded = false;
    private boolean mTracking = false;
    private boolean mMoved = false;
    private boolean mAnimating = false;
    private boolean mHandleDown = false;
    /** Top of the content in the drawer's coordinates; the handle's bottom is at the same y. */
    private int mContentTop = 0;
    private float mDownY;
    private int mDownTop;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private final Rect mHitRect = new Rect();

    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;
    private OnDrawerScrollListener mOnDrawerScrollListener;

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySlidingDrawer);
        mHandleId = a.getResourceId(R.styleable.MySlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.MySlidingDrawer_content, 0);
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        if (mHandle == null) {
            throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
        }
        mContent = findViewById(mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException("The content attribute must refer to an existing child.");
        }
        // Closed at start: the content is shown only while the drawer moves or is open.
        mContent.setVisibility(View.INVISIBLE);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        mOnDrawerScrollListener = listener;
    }

    public View getHandle() {
        return mHandle;
    }

    /** True once an opening has finished, false once a closing has finished. */
    public boolean isOpened() {
        return mExpanded;
    }

    /** True while the drawer slides by itself towards open or closed. */
    public boolean ismAnimating() {
        return mAnimating;
    }

    /**
     * Slides the drawer closed; the close listener and then onScrollEnded are called at the end.
     */
    public void animateClose() {
        mContent.setVisibility(View.VISIBLE);
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
        animateTo(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While a finger or an animation moves the drawer, a layout pass keeps its place.
        if (!mTracking && !mAnimating) {
            mContentTop = mExpanded ? 0 : getClosedTop();
        }
        int handleWidth = mHandle.getMeasuredWidth();
        int handleLeft = (getWidth() - handleWidth) / 2;
        mHandle.layout(handleLeft, mContentTop - mHandle.getMeasuredHeight(),
                handleLeft + handleWidth, mContentTop);
        mContent.layout(0, mContentTop, mContent.getMeasuredWidth(),
                mContentTop + mContent.getMeasuredHeight());
    }

    private int getClosedTop() {
        return getHeight() - getPaddingBottom();
    }

    /** Moves the content's top (and the handle's bottom) to the given y, kept within the drawer. */
    private void moveTo(int top) {
        top = Math.max(0, Math.min(top, getClosedTop()));
        int delta = top - mContentTop;
        mContentTop = top;
        mHandle.offsetTopAndBottom(delta);
        mContent.offsetTopAndBottom(delta);
        invalidate();
    }

    private boolean isOnHandle(MotionEvent ev) {
        mHandle.getHitRect(mHitRect);
        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Open, the content's own views get every touch first.
        if (mAnimating || mExpanded) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mHandleDown = isOnHandle(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that started on a button inside the handle is taken from the button.
                if (mHandleDown && !mTracking && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    float downY = mDownY;
                    startTracking(ev);
                    // The drawer follows the finger from where it went down.
                    mDownY = downY;
                    mMoved = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAnimating) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mExpanded || isOnHandle(ev)) {
                    startTracking(ev);
                    return true;
                }
                // Closed and away from the handle: the views under the drawer get the touch.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    mVelocityTracker.addMovement(ev);
                    if (!mMoved && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        moveTo(mDownTop + (int) (ev.getY() - mDownY));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    mVelocityTracker.addMovement(ev);
                    endTracking(true);
                } else if (mExpanded && canMove) {
                    // The owner consumed the down (e.g. on its close button) and lets this up
                    // close the drawer.
                    animateClose();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    endTracking(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTracking(MotionEvent ev) {
        mTracking = true;
        mMoved = false;
        mDownY = ev.getY();
        mDownTop = mContentTop;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
        mContent.setVisibility(View.VISIBLE);
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
    }

    /**
     * @param released true for a finger lifted (a tap may open or close), false for a cancel.
     */
    private void endTracking(boolean released) {
        mTracking = false;
        if (mMoved) {
            boolean open;
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = mVelocityTracker.getYVelocity();
            if (released && Math.abs(velocity) > mMinFlingVelocity) {
                // upwards opens, downwards closes
                open = velocity < 0;
            } else {
                open = mContentTop < getClosedTop() / 2;
            }
            Log.d(TAG, "drag released, velocity:" + velocity + " top:" + mContentTop + " open:" + open);
            animateTo(open);
        } else if (released && !mExpanded) {
            // a tap on the handle
            animateTo(true);
        } else if (released && canMove) {
            // a tap on the open drawer that the owner lets close it
            animateTo(false);
        } else {
            if (!mExpanded) {
                mContent.setVisibility(View.INVISIBLE);
            }
            if (mOnDrawerScrollListener != null) {
                mOnDrawerScrollListener.onScrollEnded();
            }
        }
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private void animateTo(final boolean open) {
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(mContentTop, open ? 0 : getClosedTop());
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimation(open);
            }
        });
        animator.start();
    }

    private void finishAnimation(boolean open) {
        mAnimating = false;
        mExpanded = open;
        moveTo(open ? 0 : getClosedTop());
        if (open) {
            if (mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            }
        } else {
            mContent.setVisibility(View.INVISIBLE);
            if (mOnDrawerCloseListener != null) {
                mOnDrawerCloseListener.onDrawerClosed();
            }
        }
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollEnded();
        }
    }
}
