/*
 * Shows a fixed-length row of digit slots on a text view: the text holds up to mTextMaxCount
 * digits, four by default, added with putDigit and removed with popDigit. onDraw paints the text
 * itself as slots, without calling the superclass draw. Slots are mBmpEmptyWidth wide with gaps of
 * the same width, so slot i starts at x = 2 * i * width. A filled slot shows its digit, or the
 * full bitmap in password mode, and an empty slot shows the empty bitmap. Bitmap and typeface
 * setters recompute the digit offsets through calculateTextBounds. OnFinishInputListener is told
 * when the last slot is filled.
 */
package com.oppo.oppomediacontrol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;

public class SeparateEditText extends ColorTextView {

    public static final String TAG = "SeparateEditText";
    // pattern values
    private boolean mIsPassword = false;

    // attribute values
    private Bitmap mBmpEmpty;
    private Bitmap mBmpFull;
    private int mTextMaxCount;

    // size values
    private int mDestX = 0; // sliding
    /**
     * The empty bitmap's width is the unit for the whole layout: slot width, gap width, text size,
     * and the row band from y = w to y = 2w.
     */
    private int mBmpEmptyWidth = 0;
    private int mBmpEmptyHeight = 0;
    private int mBmpFullWidth = 0;
    private int mTextDrawX = 0;
    private int mTextDrawY = 0;
    private Paint mPaintText;
    private Paint mPaintBitmap;
    private OnFinishInputListener mOnFinshInputListener;

    private Context mContext;

    public SeparateEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SeparateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SeparateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The text size is set to the slot width before calculateTextBounds, because the offsets
     * depend on the measured glyph.
     */
    private void init() {
        Resources r = getResources();

        mBmpEmpty = BitmapFactory.decodeResource(r, R.drawable.separate_edit_line);
        mBmpFull = BitmapFactory.decodeResource(r, R.drawable.separate_edit_dot);

        mBmpEmptyWidth = mBmpEmpty.getWidth();
        mBmpEmptyHeight = mBmpEmpty.getHeight();
        mBmpFullWidth = mBmpFull.getWidth();

        Log.i(TAG, "mBmpEmptyWidth=" + mBmpEmptyWidth);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(mBmpEmptyWidth);
        mPaintText.setTypeface(Typeface.DEFAULT);

        setTextThemeColor();
        calculateTextBounds();

        mPaintBitmap = new Paint();

        mTextMaxCount = 4;

        setText("");
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // Room for every slot with one gap between each pair: width 20 and count 4 give 20*4*2 -
        // 20 = 140, four slots plus three gaps. MATCH_PARENT is left alone; WRAP_CONTENT and
        // smaller positive widths are raised to this. The count is read at call time, so a later
        // setMaxTextCount does not resize the view.
        int minWidth = mBmpEmptyWidth * mTextMaxCount * 2 - mBmpEmptyWidth;

        if (ViewGroup.LayoutParams.MATCH_PARENT == params.width) {

        } else if (ViewGroup.LayoutParams.WRAP_CONTENT == params.width) {
            params.width = minWidth;
        } else if (params.width < minWidth && params.width > 0) {
            params.width = minWidth;
        }

        if (ViewGroup.LayoutParams.MATCH_PARENT == params.height) {

        } else if (ViewGroup.LayoutParams.WRAP_CONTENT == params.height) {
            // Three slot widths high, leaving a band one slot high above and below the row.
            params.height = mBmpEmptyWidth * 3;
        }

        super.setLayoutParams(params);
    }

    /**
     * Uses the glyph 8 to centre digits in a square slot: a 40 px slot and bounds of 22x30 give
     * offsets of 9 and 5.
     */
    private void calculateTextBounds() {
        Rect bound = new Rect();
        String ch = "8";
        mPaintText.getTextBounds(ch, 0, ch.length(), bound);
        mTextDrawX = (mBmpEmptyWidth - bound.width()) / 2;
        mTextDrawY = (mBmpEmptyWidth - bound.height()) / 2;
    }

    /**
     * 设置空心圆的绘制位图
     * 
     * @param resId
     *            资源ID
     */
    public void setEmptyResource(int resId) {
        Bitmap resource = BitmapFactory.decodeResource(getResources(), resId);
        // If decoding fails, the current bitmap is kept; the text size is not changed here, so
        // digits keep their old size while the offsets are recomputed for the new width.
        if (resource != null) {
            mBmpEmpty = resource;

            mBmpEmptyWidth = resource.getWidth();
            mBmpEmptyHeight = resource.getHeight();

            calculateTextBounds();
        }
    }

    /**
     * 设置实心圆的绘制位图（在开启密码模式时使用）
     * 
     * @param resId
     *            资源ID
     */
    public void setFullResource(int resId) {
        Bitmap resource = BitmapFactory.decodeResource(getResources(), resId);
        if (resource != null) {
            mBmpFull = resource;

            // onDraw scales the full bitmap into the slot square, so its own size does not change
            // the layout.
            mBmpFullWidth = resource.getWidth();

            calculateTextBounds();
        }
    }

    /**
     * 设置绘制文字的字体
     * 
     * @see Typeface
     * @param tp
     *            文字字体
     */
    public void setTextTypeface(Typeface tp) {
        mPaintText.setTypeface(tp);

        calculateTextBounds();
    }

    /**
     * 设置密码模式
     * 
     * @param isPassword
     *            true为密码模式，不显示输入的数字；false为显示输入的数字
     */
    public void setIsPassword(boolean isPassword) {
        // This replaces any bitmap set through setEmptyResource with the built-in one for the
        // chosen mode.
        mIsPassword = isPassword;

        Resources r = getResources();
        if (isPassword == true) {
            mBmpEmpty = BitmapFactory.decodeResource(r, R.drawable.separate_edit_cicle);
        } else {
            mBmpEmpty = BitmapFactory.decodeResource(r, R.drawable.separate_edit_line);
        }

        mBmpEmptyWidth = mBmpEmpty.getWidth();
        mBmpEmptyHeight = mBmpEmpty.getHeight();

        calculateTextBounds();
        postInvalidate();
    }

    /**
     * 设置最大输入数目
     * 
     * @param count
     *            输入最大数
     * @retrun 是否设置成功
     */
    public boolean setMaxTextCount(int count) {
        boolean result = false;
        // Counts of zero or less are rejected; existing text longer than the new count is kept,
        // and onDraw draws only the first count characters.
        if (count <= 0) {
            result = false;
        } else {
            mTextMaxCount = count;
            result = true;

            postInvalidate();
        }

        return result;
    }

    public int getMaxTextCount() {
        return mTextMaxCount;
    }

    /**
     * 添加一个字符，当输入字符数达到最大输入数目时，会调用{@linkplain #setOnFinishInputListener}注册的回调函数
     */
    public void putDigit(int digit) {
        CharSequence curText = getText();
        int curTextCount = curText.length();

        // When the row is full, the call is ignored and the listener is not fired again; the digit
        // is appended as its decimal string, so 12 would add two characters.
        if (curTextCount < mTextMaxCount) {
            curText = curText.toString() + String.valueOf(digit);
            setText(curText);
            postInvalidate();

            // after add a character then judge text ended
            if (curText.length() >= mTextMaxCount) {
                // Fires on the call that fills the row, for example the fourth digit when the
                // count is 4.
                if(mOnFinshInputListener != null) mOnFinshInputListener.onFinishInput(this);
            }
        }
    }

    /**
     * 删除一个字符。当没有字符时，返回 “-1”
     * 
     * @return 被删除的字符；（没有要删除的字符时，返回 “-1”）
     */
    public int popDigit() {
        String curText = getText().toString();
        String remainderText;
        int popDigit = -1;

        if (curText.length() == 0) {
            popDigit = -1;
        } else {
            // The last character is parsed back into a number; for an empty text the method
            // returns -1 and changes nothing.
            popDigit = Integer.valueOf(curText.substring(curText.length() - 1));

            // resume text
            remainderText = curText.substring(0, curText.length() - 1);
            setText(remainderText);
            postInvalidate();
        }

        return popDigit;
    }

    /**
     * 清空已输入字符
     * 
     * @return 已输入字符串
     */
    public CharSequence clearText() {
        // Returns the text held before the clear, so the caller can still use the finished entry.
        CharSequence text = getText();

        setText("");
        postInvalidate();

        return text;
    }

    /**
     * 用于输入密码时，当输入密码与已设置密码不匹配时，调用
     */
    public void passwordMismatched() {
        // Clears the entry so the user can retype; unlike clearText, it returns nothing and posts
        // no redraw itself.
        setText("");
    }

    /**
     * 设置完成输入监听器
     */
    public void setOnFinishInputListener(OnFinishInputListener listener) {
        this.mOnFinshInputListener = listener;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        Rect src = null;
        Rect dst = null;

        String text = getText().toString();

        int curTextCount = text.length();

        // One slot per allowed character: indexes below the text length are drawn filled, and the
        // rest are drawn empty.
        for (int i = 0; i < mTextMaxCount; ++i) {
            if (curTextCount > i) {
                if (mIsPassword == true) {
                    int x = mBmpEmptyWidth * 2 * i;
                    // The dot fills the slot square, spanning y from the slot width to twice it, the
                    // same band the digits use.
                    dst = new Rect(x, mBmpEmptyWidth, x + mBmpEmptyWidth, mBmpEmptyWidth + mBmpEmptyWidth);
                    drawBitmap(canvas, src, dst, mBmpFull);
                } else {
                    String curText = text.substring(i, i + 1).toString();
                    int x = mBmpEmptyWidth * i * 2;
                    // Baseline at 2w - mTextDrawY: with w = 40 and an offset of 5 it is 75, so a
                    // 30 px glyph spans 45 to 75, centred in the 40 to 80 band.
                    canvas.drawText(curText, x + mTextDrawX, mBmpEmptyWidth - mTextDrawY + mBmpEmptyWidth, mPaintText);
                    Log.i(TAG, "has text '" + curText + "'");
                }
            } else {
                if (mIsPassword == true) {
                    int x = mBmpEmptyWidth * 2 * i;
                    dst = new Rect(x, mBmpEmptyWidth, x + mBmpEmptyWidth, mBmpEmptyWidth + mBmpEmptyWidth);
                    drawBitmap(canvas, src, dst, mBmpEmpty);
                } else {
                    int x = mBmpEmptyWidth * 2 * i;
                    // The empty bitmap keeps its own height and sits bottom-aligned at y = 2w, so
                    // a thin line image lies along the bottom edge of the slot.
                    dst = new Rect(x, mBmpEmptyWidth * 2 - mBmpEmptyHeight, x + mBmpEmptyWidth, mBmpEmptyWidth * 2);
                    drawBitmap(canvas, src, dst, mBmpEmpty);
                }
            }
        }
    }

    /**线程， 用于滑动动画*/
    private class AnimationSlidingRunnable implements Runnable {
        private int mStartX;
        private int mEndX;
        private int mIntervalX;
        private int mIntervalTime;

        public AnimationSlidingRunnable(int startX, int endX) {
            this(startX, endX, 5, 10);
        }

        public AnimationSlidingRunnable(int startX, int endX, int xCoordInterval, int timeInterval) {
            mStartX = startX;
            mEndX = endX;
            mIntervalX = xCoordInterval;
            mIntervalTime = timeInterval;
        }

        @Override
        public void run() {
            int curX = mStartX;
            int interval = mEndX > mStartX ? mIntervalX : -mIntervalX;

            Log.d(TAG, "start Animation: [ " + mStartX + " , " + mEndX + " ]");

            for (curX = mStartX + interval; Math.abs(curX - mEndX) > mIntervalX; curX += interval) {
                mDestX = curX;
                postInvalidate();

                try {
                    Thread.sleep(mIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mDestX = mEndX;
            postInvalidate();
        }
    }

    /**
     * A null src draws the whole bitmap; a null dst falls back to the bitmap's own size at the
     * origin.
     */
    private void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bmp) {
        if (null == dst) {
            dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        }

        canvas.drawBitmap(bmp, src, dst, mPaintBitmap);
    }

    /**
     * 完成输入的监听器接口
     */
    public interface OnFinishInputListener {
        public void onFinishInput(SeparateEditText view);
    }

    /**
     * Takes the text colour from the text_normal attribute of the context's theme and redraws;
     * calling it again picks up a changed theme.
     */
    public void setTextThemeColor() {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.text_normal, typedValue, true);
        mPaintText.setColor(typedValue.data);
        postInvalidate();
    }
}
