/*
 * Holds three values on one scale: mMax and the range ends mLeft and mRight. The setters keep
 * mRight - mLeft at least mMinDiff. Values map linearly onto a track between two margins, each the
 * width of a handle, which is a third of the view's height. On ACTION_DOWN a touch picks the
 * nearer handle, and each following event moves that handle; every move redraws and calls both
 * listeners.
 */
package com.dalravik.aefiia.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range over a video's time, in milliseconds: two handles that the user drags over a track,
 * telling the listeners the range after each move.
 */
public class VideoRangeBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Uri mVideoUri;
    private long mMax;
    private long mLeft;
    private long mRight;
    private long mMinDiff;
    private boolean mDraggingLeft;
    private SeekBarChangeListener mSeekBarChangeListener;
    private OnSectionChange mOnSectionChange;

    public VideoRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUri(Uri videoUri) {
        mVideoUri = videoUri;
    }

    public void setMaxValue(int max) {
        setCropMaxInterval(max);
    }

    /**
     * The whole length; the range becomes all of it.
     */
    public void setCropMaxInterval(long max) {
        // Resets the range to the whole length and redraws, but notifies no listener.
        mMax = max;
        mLeft = 0;
        mRight = max;
        invalidate();
    }

    public void setLeftProgress(int left) {
        // Clamps to [0, mRight - mMinDiff]. For example, with right 8000 and minDiff 1000, a
        // request for 7500 gives 7000.
        mLeft = Math.max(0, Math.min(left, mRight - mMinDiff));
        changed();
    }

    public void setRightProgress(int right) {
        // Clamps to [mLeft + mMinDiff, mMax]. For example, with left 2000 and minDiff 1000, a
        // request for 2500 gives 3000.
        mRight = Math.min(mMax, Math.max(right, mLeft + mMinDiff));
        changed();
    }

    /**
     * Applies from the next setLeftProgress or setRightProgress; the current range is not clamped
     * again.
     */
    public void setProgressMinDiff(int minDiff) {
        mMinDiff = minDiff;
    }

    /**
     * Returned in the same unit as the maximum given to setCropMaxInterval.
     */
    public long getLeftSlideSecond() {
        return mLeft;
    }

    public long getRightSlideSecond() {
        return mRight;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        mSeekBarChangeListener = listener;
    }

    public void setOnSectionChange(OnSectionChange listener) {
        mOnSectionChange = listener;
    }

    /**
     * For example, a view 90 px tall gets 30 px handles.
     */
    private float handleWidth() {
        return getHeight() / 3f;
    }

    private float toX(long value) {
        float track = getWidth() - 2 * handleWidth();
        // With width 300 and height 90, the handles are 30 px and the track is 240 px, so 5000 of
        // 10000 maps to x = 150. A zero maximum puts every value at the track's start.
        return handleWidth() + (mMax == 0 ? 0 : track * value / mMax);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inverse of toX, clamped to [0, mMax]: x = 150 in the example above gives 5000.
        // Keeping the track at least 1 px avoids dividing by zero on a very narrow view.
        float track = Math.max(1, getWidth() - 2 * handleWidth());
        int value = (int) Math.max(0, Math.min(mMax, (event.getX() - handleWidth()) * mMax / track));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a tie the left handle wins. The choice stays in force for the move and up events
            // that follow.
            mDraggingLeft = Math.abs(event.getX() - toX(mLeft)) <= Math.abs(event.getX() - toX(mRight));
        }
        if (mDraggingLeft) {
            setLeftProgress(value);
        } else {
            setRightProgress(value);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void changed() {
        invalidate();
        if (mSeekBarChangeListener != null) {
            // This listener receives the long values narrowed to int.
            mSeekBarChangeListener.onChange((int) mLeft, (int) mRight);
        }
        if (mOnSectionChange != null) {
            mOnSectionChange.onChange(mLeft, mRight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = handleWidth();
        mPaint.setColor(0xFFDDDDDD);
        // The grey track fills the middle third of the height, with the chosen range tinted over
        // it. The left handle is drawn just left of mLeft and the right handle just right of
        // mRight, so at the ends they fill the margins.
        canvas.drawRect(w, getHeight() / 3f, getWidth() - w, getHeight() * 2 / 3f, mPaint);
        mPaint.setColor(0x883F7BF5);
        canvas.drawRect(toX(mLeft), getHeight() / 3f, toX(mRight), getHeight() * 2 / 3f, mPaint);
        mPaint.setColor(0xFF3F7BF5);
        canvas.drawRect(toX(mLeft) - w, 0, toX(mLeft), getHeight(), mPaint);
        mPaint.setColor(0xFFFF8A00);
        canvas.drawRect(toX(mRight), 0, toX(mRight) + w, getHeight(), mPaint);
    }

    public interface SeekBarChangeListener {
        void onChange(int left, int right);
    }

    public interface OnSectionChange {
        void onChange(long left, long right);
    }
}
