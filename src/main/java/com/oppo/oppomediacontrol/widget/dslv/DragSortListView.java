package com.oppo.oppomediacontrol.widget.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oppo.oppomediacontrol.R;

/**
 * A ListView whose rows can be dragged to a new place. A drag starts when a touch goes down on a
 * row's visible {@code R.id.drag_handle} child; a picture of the row then follows the finger and
 * a line shows where it will land. Lifting the finger reports the move to the DropListener.
 * Removing a row by gesture is off, as in the library unless a list turns it on, which none of the
 * app's lists does (the favourites page's RemoveListener could not handle its rows), so the
 * RemoveListener is kept but not called. Positions given to listeners count adapter items only:
 * header views are not counted, so the first item after the headers is 0.
 * <p>
 * While the finger is in the top or bottom quarter of the list, the list scrolls by itself at the
 * speed the DragScrollProfile gives.
 */
public class DragSortListView extends ListView {
    private static final String TAG = "DragSortListView";
    private static final long SCROLL_STEP_MS = 16;

    /** Told where a dragged row was dropped. */
    public interface DropListener {
        /**
         * @param from adapter position the row was dragged from (headers not counted)
         * @param to   adapter position it was dropped at (headers not counted)
         */
        void drop(int from, int to);
    }

    /** Told which row was pulled off the list. */
    public interface RemoveListener {
        /** @param which adapter position of the row (headers not counted) */
        void remove(int which);
    }

    /** Speed of the scrolling while a row is dragged near the top or bottom edge. */
    public interface DragScrollProfile {
        /**
         * @param w how deep the finger is in the edge region, from 0 (inner end) to 1 (list edge)
         * @param t milliseconds since the last scroll step
         * @return scroll speed in pixels per millisecond
         */
        float getSpeed(float w, long t);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private DragScrollProfile mScrollProfile;
    private boolean mDragEnabled = true;

    private boolean mDragging = false;
    /** List position (headers counted) of the dragged row. */
    private int mDragPos;
    private Bitmap mFloatBitmap;
    private int mFloatTop;
    private int mRowLeft;
    /** How far the finger has moved sideways since the drag started. */
    private int mFloatLeft;
    private int mTouchOffsetY;
    private int mDownX;
    private int mLastY;
    private long mLastScrollTime;

    private final Paint mFloatPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private final Rect mHandleRect = new Rect();

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long t = now - mLastScrollTime;
            mLastScrollTime = now;
            dragScroll(t);
            postDelayed(this, SCROLL_STEP_MS);
        }
    };

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatPaint.setAlpha(192);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        mScrollProfile = profile;
    }

    /** Dragging is on unless switched off here. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && startDragAt((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveFloat((int) ev.getX(), (int) ev.getY());
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag when (x, y) is on the visible drag handle of an adapter row.
     */
    private boolean startDragAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || !isItemPosition(position)) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        mHandleRect.set(0, 0, handle.getWidth(), handle.getHeight());
        offsetDescendantRectToMyCoords(handle, mHandleRect);
        if (!mHandleRect.contains(x, y)) {
            return false;
        }

        mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mFloatBitmap));
        mDragPos = position;
        mTouchOffsetY = y - row.getTop();
        mFloatTop = row.getTop();
        mRowLeft = row.getLeft();
        mFloatLeft = 0;
        mDownX = x;
        mLastY = y;
        mDragging = true;
        mLastScrollTime = SystemClock.uptimeMillis();
        postDelayed(mScrollRunnable, SCROLL_STEP_MS);
        Log.d(TAG, "startDrag position:" + (position - getHeaderViewsCount()));
        invalidate();
        return true;
    }

    private boolean isItemPosition(int position) {
        int first = getHeaderViewsCount();
        return position >= first && position < getCount() - getFooterViewsCount();
    }

    private void moveFloat(int x, int y) {
        mLastY = y;
        mFloatTop = y - mTouchOffsetY;
        mFloatLeft = x - mDownX;
        invalidate();
    }

    /** One step of the edge scrolling, t milliseconds after the last one. */
    private void dragScroll(long t) {
        if (mScrollProfile == null || getHeight() == 0) {
            return;
        }
        float region = getHeight() / 4f;
        int dy = 0;
        if (mLastY < region) {
            float w = Math.min(1f, (region - mLastY) / region);
            dy = -(int) (mScrollProfile.getSpeed(w, t) * t);
        } else if (mLastY > getHeight() - region) {
            float w = Math.min(1f, (mLastY - (getHeight() - region)) / region);
            dy = (int) (mScrollProfile.getSpeed(w, t) * t);
        }
        if (dy != 0) {
            scrollListBy(dy);
            invalidate();
        }
    }

    /**
     * List position (headers counted) the floating row would land on: the row under its middle,
     * kept within the adapter rows.
     */
    private int getDropPosition() {
        int middle = mFloatTop + (mFloatBitmap != null ? mFloatBitmap.getHeight() / 2 : 0);
        int position = INVALID_POSITION;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (middle < child.getBottom() || i == count - 1) {
                position = getFirstVisiblePosition() + i;
                break;
            }
        }
        if (position == INVALID_POSITION) {
            position = mDragPos;
        }
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        return Math.max(first, Math.min(position, last));
    }

    private void stopDrag(boolean drop) {
        removeCallbacks(mScrollRunnable);
        int from = mDragPos - getHeaderViewsCount();
        int to = getDropPosition() - getHeaderViewsCount();
        mDragging = false;
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
        invalidate();
        if (!drop) {
            return;
        }
        Log.d(TAG, "drop from " + from + " to " + to);
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mDragging || mFloatBitmap == null) {
            return;
        }
        // A line on the edge of the row the dragged one will take the place of: its top when
        // moving up, its bottom when moving down.
        int target = getDropPosition();
        View targetRow = getChildAt(target - getFirstVisiblePosition());
        if (targetRow != null && target != mDragPos) {
            float lineY = target < mDragPos ? targetRow.getTop() : targetRow.getBottom();
            canvas.drawLine(0, lineY, getWidth(), lineY, mLinePaint);
        }
        canvas.drawBitmap(mFloatBitmap, mRowLeft + mFloatLeft, mFloatTop, mFloatPaint);
    }
}
