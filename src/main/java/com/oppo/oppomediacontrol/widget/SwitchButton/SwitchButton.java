package com.oppo.oppomediacontrol.widget.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A toggle switch: a rounded track in the configuration's on or off colour with a round thumb at
 * the right (checked) or left (unchecked) end. A click toggles it; the CompoundButton listener
 * hears every change. Drawn at half alpha while disabled.
 */
public class SwitchButton extends CompoundButton {

    private Configuration mConfig;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConfig = Configuration.getDefault(context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /**
     * Colours and size to draw with; the view is measured and drawn again.
     */
    public void setConfiguration(Configuration config) {
        mConfig = config;
        requestLayout();
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mConfig.getWidth(), widthMeasureSpec),
                resolveSize(mConfig.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The switch keeps its configured size and sits centred in whatever room it is given.
        float trackW = Math.min(w, mConfig.getWidth());
        float trackH = Math.min(h, mConfig.getHeight());
        float left = (w - trackW) / 2f;
        float top = (h - trackH) / 2f;
        mTrackRect.set(left, top, left + trackW, top + trackH);
        float radius = trackH / 2f;
        int alpha = isEnabled() ? 255 : 128;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? mConfig.getOnColor() : mConfig.getOffColor());
        mPaint.setAlpha(alpha * (mPaint.getColor() >>> 24) / 255);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        float thumbRadius = radius - mConfig.getThumbMargin();
        float cx = isChecked() ? mTrackRect.right - radius : mTrackRect.left + radius;
        mPaint.setColor(mConfig.getThumbColor());
        mPaint.setAlpha(alpha * (mPaint.getColor() >>> 24) / 255);
        canvas.drawCircle(cx, mTrackRect.centerY(), thumbRadius, mPaint);
    }
}
