// Stand-in for Jay-Goo's RangeSeekBar (com.jaygoo.widget), which no registry serves: a bar from 0
// to 100 with one thumb that the user drags; a drag lands on the nearest of its seven stops.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    /**
     * Fixed in this stub: the real widget reads its range, step count and thumb mode from XML
     * attributes, which the constructor here only passes on to View.
     */
    private static final int STEPS = 6;

    private final Thumb mLeftSeekBar = new Thumb();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mLeftSeekBar.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public Thumb getLeftSeekBar() {
        return mLeftSeekBar;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * radius();
        float progress = (event.getX() - radius()) / width * 100f;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            progress = Math.round(progress * STEPS / 100f) * 100f / STEPS;
        }
        setProgress(progress);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        float x = r + (getWidth() - 2 * r) * mLeftSeekBar.progress / 100f;
        mPaint.setColor(0xFFCCCCCC);
        mPaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, cy, getWidth() - r, cy, mPaint);
        for (int i = 0; i <= STEPS; i++) {
            canvas.drawCircle(r + (getWidth() - 2 * r) * i / STEPS, cy, r / 3, mPaint);
        }
        mPaint.setColor(0xFF3F7BF5);
        canvas.drawCircle(x, cy, r, mPaint);
    }

    /**
     * The bar's thumb.
     */
    public static final class Thumb {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }
}
