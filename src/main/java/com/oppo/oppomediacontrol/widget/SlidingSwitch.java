/*
 * Draws a two-state toggle from bitmaps and flips it on a tap, animating the thumb across the
 * track on a background thread. onTouchEvent picks the start and end x of the thumb centre, sets
 * the state to sliding, starts an AnimationSlidingRunnable and reports the new checked value to
 * the listener. The runnable then updates mDestX and mSwitchState from its own thread and asks for
 * redraws with postInvalidate. Depending on mSwitchState, onDraw paints the full off image, the
 * full on image, or a split image with the on track left of mDestX and the off track right of it.
 * Text positions are cached, so they are recomputed whenever the text, typeface or bitmaps change.
 */
package com.oppo.oppomediacontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;

public class SlidingSwitch extends View {
    public static final String TAG = "SlidingSwitch";

    /**
     * Values of mSwitchState; onDraw gives sliding and dragging alike the split drawing around
     * mDestX, and only off and on get a full image.
     */
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON  = 1;
    public static final int SWITCH_SLIDING = 2;
    public static final int SWITCH_DRAGGING = 3;


    // switch on/off text
    private CharSequence mTextOn  = "";
    private CharSequence mTextOff = "";
    // switch checked status
    private boolean mIsChecked = false;
    // switch available status
    private boolean mIsAvailable = false;
    private boolean mSupportDragging = false;

    // switch state, include: off, on, sliding or dragging
    private int mSwitchState = SWITCH_OFF;

    private int mSrcX = 0;
    /**
     * X of the thumb centre in view pixels while sliding or dragging; the animation thread writes
     * it, onDraw reads it, and it is the boundary between the on and off track drawing.
     */
    private int mDestX = 0;
    /**
     * Size of the on track bitmap; it also sets the view size through setLayoutParams and bounds
     * the thumb's travel.
     */
    private int mBmpOnWidth = 0;
    private int mBmpOnHeight = 0;
    private int mBmpThumbWidth = 0;

    /**
     * Extra shift for the text: it moves the off text right and the on text left by this many
     * pixels.
     */
    private int mTextPadding = 0;
    private int mTextOnDrawX = 0;
    private int mTextOnDrawY = 0;
    private int mTextOffDrawX = 0;
    private int mTextOffDrawY = 0;

    private Paint mPaintText;
    private Paint mPaintBitmap;
    private Bitmap mBmpSwitchOn = null;
    private Bitmap mBmpSwitchOff = null;
    private Bitmap mBmpSwitchThumb = null;
    private Bitmap mBmpSwitchOnNa = null;
    private Bitmap mBmpSwitchOffNa = null;
    private Bitmap mBmpSwitchThumbNa = null;

    private OnSwitchChangedListener mOnSwitchChangedListener = null;

    /**
     * Called from onTouchEvent each time a touch changes the checked value; setChecked does not
     * call it.
     */
    public interface OnSwitchChangedListener {
        void onSwitchChanged(SlidingSwitch switchView, boolean isChecked);
    }

    public SlidingSwitch(Context context) {
        super(context);
        init();
    }

    public SlidingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both the normal and the not-available bitmaps are loaded here. The track and thumb sizes
     * must be cached before calculateTextBounds runs, because it reads them.
     */
    private void init() {
        Resources r = getResources();

        mBmpSwitchOff = BitmapFactory.decodeResource(r, R.drawable.switch_bg);
        mBmpSwitchOn = BitmapFactory.decodeResource(r, R.drawable.switch_track_bg);
        mBmpSwitchThumb = BitmapFactory.decodeResource(r,R.drawable.switch_thumb);
        mBmpSwitchOffNa = BitmapFactory.decodeResource(r,R.drawable.switch_bg_na);
        mBmpSwitchOnNa = BitmapFactory.decodeResource(r,R.drawable.switch_track_bg_na);
        mBmpSwitchThumbNa = BitmapFactory.decodeResource(r,R.drawable.switch_thumb_na);

        mBmpOnWidth = mBmpSwitchOn.getWidth();
        mBmpOnHeight = mBmpSwitchOn.getHeight();
        mBmpThumbWidth = mBmpSwitchThumb.getWidth();

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(20);
        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        calculateTextBounds();

        mPaintBitmap = new Paint();
    }

    /**
     * Replaces the requested width and height with the on track bitmap's size, so the view takes
     * that size whatever the layout asks; the passed params object is changed in place.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = mBmpOnWidth;
        params.height = mBmpOnHeight;
        super.setLayoutParams(params);
    }

    /**
     * compute the draw positions of the on/off text
     */
    private void calculateTextBounds() {
        // The off text is centred in the space right of a thumb at the left edge, and the on text
        // in the space left of a thumb at the right edge. Both are centred vertically on half the
        // thumb width. Example: track 100, thumb 40, padding 0, text 20 wide gives off x = 0 + 40
        // + (100-40-20)/2 = 60 and on x = 20.
        Rect bound = new Rect();

        mPaintText.getTextBounds(mTextOff.toString(), 0, mTextOff.toString().length(), bound);
        mTextOffDrawX = mTextPadding + mBmpThumbWidth + (mBmpOnWidth - mBmpThumbWidth - bound.width())/2;
        mTextOffDrawY = mBmpThumbWidth/2 + bound.height()/2;
        Log.i(TAG, "mTextOff bound="+bound.toShortString()+", mTextOffDrawX="+mTextOffDrawX);

        mPaintText.getTextBounds(mTextOn.toString(), 0, mTextOn.toString().length(), bound);
        mTextOnDrawX = (mBmpOnWidth - mBmpThumbWidth - bound.width())/2 - mTextPadding;
        mTextOnDrawY = mBmpThumbWidth/2 + bound.height()/2;
        Log.i(TAG, "mTextOn bound="+bound.toShortString());
    }

    /**
     * set the switch on resource
     * @param resId
     */
    public void setSwitchOnResource(int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        if (bmp != null) {
            mBmpSwitchOn = bmp;
            mBmpOnHeight = bmp.getHeight();
            mBmpOnWidth = bmp.getWidth();
            calculateTextBounds();
        }
    }

    /**
     * set the switch off resource
     * @param resId
     */
    public void setSwitchOffResource(int resId) {
        // The off image has no size fields of its own; drawing and layout keep using the on
        // track's width and height.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        if (bmp != null) {
            mBmpSwitchOff = bmp;
            calculateTextBounds();
        }
    }

    /**
     * set the thumb resource
     * @param resId
     */
    public void setThumbResource(int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        if (bmp != null) {
            mBmpSwitchThumb = bmp;
            mBmpThumbWidth = bmp.getWidth();
            calculateTextBounds();
        }
    }

    /**
     * set the on/off listener
     * @param listener
     */
    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        mOnSwitchChangedListener = listener;
    }


    public void setTextOff(CharSequence textOff) {
        mTextOff = textOff;
        calculateTextBounds();
        invalidate();
    }

    public CharSequence getTextOff() {
        return mTextOff;
    }

    public void setTextOn(CharSequence textOn) {
        mTextOn = textOn;
        calculateTextBounds();
        invalidate();
    }

    public CharSequence getTextOn() {
        return mTextOn;
    }

    /**
     * Text positions depend on the measured text, so they are recomputed here; no redraw is
     * requested.
     */
    public void setSwitchTypeface(Typeface tf) {
        mPaintText.setTypeface(tf);
        calculateTextBounds();
    }

    public void setSwitchTextAppearance(Context context, int resid) {
        calculateTextBounds();
    }

    /**
     * Shifts the cached positions by the difference between the new and old padding instead of
     * measuring again. Example: going from 0 to 4 moves the off text 4 right and the on text 4
     * left. A later calculateTextBounds call gives the same positions.
     */
    public void setThumbTextPadding(int pixels) {
        mTextOffDrawX = mTextOffDrawX - mTextPadding + pixels;
        mTextOnDrawX = mTextOnDrawX + mTextPadding - pixels;
        mTextPadding = pixels;
    }

    /**
     * Jumps straight to the end state, with no animation and no listener call; postInvalidate lets
     * this run from any thread.
     */
    public void setChecked(boolean checked) {
        mIsChecked = checked;
        mSwitchState = (checked) ? SWITCH_ON : SWITCH_OFF;
        postInvalidate();
    }

    /**
     * While not available, touches are consumed but ignored, and onDraw uses the not-available
     * bitmaps.
     */
    public void setAvailable(boolean available) {
        mIsAvailable = available;
        postInvalidate();
    }

    public void setSupportDragging(boolean supportDragging) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, even when the switch is unavailable, so the switch keeps the
        // rest of the gesture and views below it don't get the touch.
        if (mIsAvailable) {
            int action = event.getAction();
            int curX = Math.round(event.getX());
            Log.d(TAG, "onTouchEvent action="+ action +", x="+ curX);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mSupportDragging) {
                        // do nothing now
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag move counts only while the finger keeps the whole thumb inside the
                    // track, between half a thumb width from either end.
                    if (mSupportDragging && curX > mBmpThumbWidth/2 && curX < mBmpOnWidth-mBmpThumbWidth/2) {
                        // make thumb dragging with mouse
                        mDestX = curX;
                        mSwitchState = SWITCH_DRAGGING;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release during a running slide is ignored, so a second tap cannot start a
                    // competing animation thread.
                    if (mSwitchState != SWITCH_SLIDING) {
                        // release thumb and keep  dragging
                        if (mSupportDragging && mSwitchState == SWITCH_DRAGGING) {
                            // After a drag, the release point picks the side: left of the track's
                            // middle turns the switch off, otherwise on. The start x is clamped to
                            // the thumb's travel range, and the listener fires only if the checked
                            // value changes.
                            if (curX < mBmpOnWidth/2) {
                                // release thumb to left
                                int srcX = Math.max(curX, mBmpThumbWidth/2);
                                srcX = Math.min(srcX, mBmpOnWidth-mBmpThumbWidth/2);
                                int destX = mBmpThumbWidth/2;
                                mSwitchState = SWITCH_SLIDING;
                                Runnable runnable =
                                        new AnimationSlidingRunnable(srcX, destX);
                                new Thread(runnable).start();
                                if (mIsChecked) {
                                    mIsChecked = !mIsChecked;
                                    if (mOnSwitchChangedListener != null)
                                        mOnSwitchChangedListener.onSwitchChanged(this, mIsChecked);
                                }
                            } else {
                                // release thumb to right
                                int srcX = Math.max(curX, mBmpThumbWidth/2);
                                srcX = Math.min(srcX, mBmpOnWidth-mBmpThumbWidth/2);
                                int destX = mBmpOnWidth-mBmpThumbWidth/2;
                                mSwitchState = SWITCH_SLIDING;
                                Runnable runnable =
                                        new AnimationSlidingRunnable(srcX, destX);
                                new Thread(runnable).start();
                                if (!mIsChecked) {
                                    mIsChecked = !mIsChecked;
                                    if (mOnSwitchChangedListener != null)
                                        mOnSwitchChangedListener.onSwitchChanged(this, mIsChecked);
                                }
                            }
                            break;
                        }


                        // A plain tap always toggles: the thumb slides from its current end to the
                        // other one. Example: track 100, thumb 40, unchecked gives a slide from 20
                        // to 80.
                        int srcX, destX;
                        if (mIsChecked) {
                            srcX = mBmpOnWidth-mBmpThumbWidth/2;
                            destX = mBmpThumbWidth/2;
                        } else {
                            srcX = mBmpThumbWidth/2;
                            destX = mBmpOnWidth-mBmpThumbWidth/2;
                        }

                        mSwitchState = SWITCH_SLIDING;

                        Runnable runnable =
                                new AnimationSlidingRunnable(srcX, destX);
                        new Thread(runnable).start();

                        // The flag flips at once, before the animation ends, so the listener
                        // already sees the final value while the thumb is moving.
                        mIsChecked = !mIsChecked;

                        if (mOnSwitchChangedListener != null)
                            mOnSwitchChangedListener.onSwitchChanged(this, mIsChecked);
                    }
                default:
                    break;
            }
        }
        return true;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Off state: the full off track, the thumb at the left edge, and grey off text.
        if (mSwitchState == SWITCH_OFF) {
            // draw background
            drawBitmap(canvas, null, null, mIsAvailable ? mBmpSwitchOff:mBmpSwitchOffNa);
            // draw switch thumb
            drawBitmap(canvas, null, null, mIsAvailable?mBmpSwitchThumb:mBmpSwitchThumbNa);
            // draw text
            mPaintText.setColor(Color.rgb(105,105,105));
            canvas.drawText(mTextOff.toString(), mTextOffDrawX, mTextOffDrawY,
                    mPaintText);
        }
        //Switch is ON
        else if (mSwitchState == SWITCH_ON) {

            // draw background
            drawBitmap(canvas, null, null, mIsAvailable?mBmpSwitchOn:mBmpSwitchOnNa);

            // The thumb moves to the right end by the width difference. The canvas is restored
            // before the text is drawn, so the text uses view coordinates.
            int count = canvas.save();
            // draw switch thumb
            canvas.translate(mBmpSwitchOn.getWidth()-mBmpSwitchThumb.getWidth(), 0);
            drawBitmap(canvas, null, null, mIsAvailable?mBmpSwitchThumb:mBmpSwitchThumbNa);
            // draw text
            mPaintText.setColor(Color.WHITE);
            canvas.restoreToCount(count);
            canvas.drawText(mTextOn.toString(), mTextOnDrawX, mTextOnDrawY, mPaintText);

        }
        //Switch is SLIDING
        else {
            // draw background

            drawBitmap(canvas, new Rect(0, 0, mDestX, mBmpOnHeight),
                    new Rect(0, 0, mDestX, mBmpOnHeight), mIsAvailable?mBmpSwitchOn:mBmpSwitchOn);


            // draw text
            mPaintText.setColor(Color.WHITE);
            // The on text is drawn in full before the off track, so that track paints over it
            // right of mDestX.
            canvas.drawText(mTextOn.toString(), mTextOnDrawX, mTextOnDrawY,
                    mPaintText);

            int count = canvas.save();
            // draw background off
            canvas.translate(mDestX, 0);
            // The source rect starts at mDestX and the canvas is shifted by mDestX, so the off
            // image's columns land in their own place. Example: mDestX 60, track 100 copies
            // columns 60 to 100 onto 60 to 100.
            drawBitmap(canvas,
                    new Rect(mDestX, 0, mBmpOnWidth, mBmpOnHeight),
                    new Rect(0, 0, mBmpOnWidth-mDestX, mBmpOnHeight),
                    mIsAvailable?mBmpSwitchOff:mBmpSwitchOffNa);
            canvas.restoreToCount(count);

            // draw text
            count = canvas.save();
            // The clip keeps the off text to the off part of the track.
            canvas.clipRect(mDestX, 0, mBmpOnWidth, mBmpOnHeight);
            mPaintText.setColor(Color.rgb(105,105,105));
            canvas.drawText(mTextOff.toString(), mTextOffDrawX, mTextOffDrawY,
                    mPaintText);
            canvas.restoreToCount(count);

            // draw switch thumb
            count = canvas.save();
            // mDestX is the thumb centre, so the thumb's left edge lies half a thumb width before
            // it.
            canvas.translate(mDestX-mBmpThumbWidth/2, 0);
            drawBitmap(canvas, null, null, mIsAvailable?mBmpSwitchThumb:mBmpSwitchThumbNa);
            canvas.restoreToCount(count);
        }
    }

    /**
     * A null dst draws the whole bitmap at the origin at its own size, and a null src takes the
     * whole bitmap.
     */
    public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
        canvas.drawBitmap(bitmap,
                src,
                (dst==null) ? new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()):dst,
                mPaintBitmap);
    }

    /**
     * Steps mDestX from start toward end on its own thread, asking for a redraw at each step, then
     * sets the state by which half of the track the end point lies in.
     */
    private class AnimationSlidingRunnable implements Runnable {
        private int mStartX = 0;
        private int mEndX = 0;
        private int mIntervalX = 0;
        private int mIntervalTime = 0;


        public AnimationSlidingRunnable(int startX, int endX) {
            // Defaults: 5 pixels per step and 10 ms between steps.
            this(startX, endX, 5, 10);
        }

        public AnimationSlidingRunnable(int startX, int endX, int xCoordInterval, int timeInterval) {
            mStartX = startX;
            mEndX = endX;
            mIntervalX = xCoordInterval;
            mIntervalTime = timeInterval;
        }

        public void run() {
            // The sign of the step follows the direction of travel.
            int intervalX = (mEndX > mStartX) ? mIntervalX:-mIntervalX;

            Log.d(TAG, "start Animation: [ "+ mStartX +" , "+ mEndX +" ]");
            int x = mStartX + intervalX;
            // The loop stops once x is within one step of the end, and the jump to mEndX follows.
            // Example: 20 to 80 draws 25 through 70, because at 75 the distance is 5, which is not
            // above 5, and then 80.
            while(Math.abs(x-mEndX)>mIntervalX) {
                mDestX = x;
                mSwitchState = SWITCH_SLIDING;
                postInvalidate();

                x = x + intervalX;
                try {
                    Thread.sleep(mIntervalTime);
                }
                catch (InterruptedException e) {
                    // An interruption only prints the stack trace, and the animation goes on with
                    // the next step.
                    e.printStackTrace();
                }
            }

            // when the sliding is ended, need to reset the switch state (off or on)
            mDestX = mEndX;
            // The end state comes from the final position against the track's middle; for example,
            // 80 > 50 gives on.
            mSwitchState = (mDestX > mBmpOnWidth/2) ? SWITCH_ON:SWITCH_OFF;
            postInvalidate();
        }
    }
}
