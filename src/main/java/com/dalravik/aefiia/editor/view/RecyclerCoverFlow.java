/*
 * A RecyclerView whose own layout manager keeps a float scroll offset in pixels and rebuilds all
 * shown children from it on every layout and scroll. An offset of k times the item interval puts
 * item k in the middle. Children are placed around that centre, then scaled and optionally turned
 * by their distance from it. The view draws children far-to-near, and when scrolling stops it
 * scrolls by the leftover from distanceToRest.
 */
package com.dalravik.aefiia.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lays its items out as a horizontal cover flow: the middle one in front, the
 * others smaller beside it, turned as in 3D with set3DItem(true), repeating around with setLoop().
 * A scroll comes to rest with an item in the middle.
 */
public class RecyclerCoverFlow extends RecyclerView {

    /**
     * Created with the view and set as its layout manager, so set3DItem and setLoop reach it
     * directly.
     */
    private final CoverFlowLayoutManager mLayoutManager = new CoverFlowLayoutManager();

    public RecyclerCoverFlow(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(mLayoutManager);
        // Without this, getChildDrawingOrder is not consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public void set3DItem(boolean item3D) {
        mLayoutManager.mItem3D = item3D;
        mLayoutManager.requestLayout();
    }

    public void setLoop() {
        mLayoutManager.mLoop = true;
        mLayoutManager.requestLayout();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // the nearer to the middle, the later drawn, so the middle item is in front
        Integer[] order = new Integer[childCount];
        for (int i = 0; i < childCount; i++) {
            order[i] = i;
        }
        // Sorts by descending distance: children at 0, 120 and 240 px from the middle are drawn in
        // the order 240, 120, 0.
        Arrays.sort(order, (a, b) -> Float.compare(distance(getChildAt(b)), distance(getChildAt(a))));
        return order[drawingPosition];
    }

    private float distance(View child) {
        // Uses layout position only, so the scale and rotation set in layout do not change the
        // order.
        return Math.abs(child.getLeft() + child.getWidth() / 2f - getWidth() / 2f);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // For example, offset 130 with interval 100 rounds to item 1 at 100, so the view
            // scrolls by -30.
            int rest = mLayoutManager.distanceToRest();
            if (rest != 0) {
                smoothScrollBy(rest, 0);
            }
        }
    }

    static class CoverFlowLayoutManager extends LayoutManager {
        private static final float SIDE_SCALE = 0.7f;
        private static final float SIDE_ANGLE = 30f;
        boolean mItem3D;
        boolean mLoop;
        private float mOffset;
        /**
         * Starts at 1 so the first divisions by the interval are by a nonzero value. Every
         * laid-out child then sets it to 60% of its own width.
         */
        private int mInterval = 1;

        @Override
        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean canScrollHorizontally() {
            return true;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            detachAndScrapAttachedViews(recycler);
            int count = getItemCount();
            if (count == 0) {
                return;
            }
            // The centre in item units; for example, offset 250 with interval 100 gives 2.5.
            float centre = mOffset / mInterval;
            // Lays count positions centred on the rounded centre. With count 5 and centre 2.5,
            // Math.round gives 3, so positions 1 to 5 are laid, and 5 wraps to item 0 when
            // looping.
            int first = Math.round(centre) - (count - 1) / 2;
            int last = first + count - 1;
            // Without looping, the window is widened by one on each side and then clamped to
            // 0..count-1, so no position wraps.
            if (!mLoop) {
                first = Math.max(0, first - 1);
                last = Math.min(count - 1, last + 1);
            }
            for (int i = first; i <= last; i++) {
                // floorMod brings negative or too-large positions back into range; for example, -1
                // with 5 items gives 4.
                View child = recycler.getViewForPosition(Math.floorMod(i, count));
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int width = getDecoratedMeasuredWidth(child);
                int height = getDecoratedMeasuredHeight(child);
                // The interval is updated inside the loop, so the new value applies to this child
                // and the ones after it in the same pass.
                mInterval = Math.max(1, (int) (width * 0.6f));
                float shift = i - centre;
                // The shift in items times the interval moves the child from the centred spot. For
                // example, shift -1 with interval 120 places it 120 px to the left.
                int left = (int) ((getWidth() - width) / 2f + shift * mInterval);
                int top = (getHeight() - height) / 2;
                layoutDecorated(child, left, top, left + width, top + height);
                // near is capped at 1, so the scale falls from 1 at the centre to 0.7 at one item
                // away and stays there; shift 0.5 gives 0.85. The 3D turn grows the same way up to
                // 30 degrees, with the sign opposite to the shift.
                float near = Math.min(1f, Math.abs(shift));
                float scale = 1f - (1f - SIDE_SCALE) * near;
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setRotationY(mItem3D ? -Math.signum(shift) * SIDE_ANGLE * near : 0f);
            }
            // Views scrapped at the start and not reused are recycled. The scrap list is copied
            // because removing views changes it.
            for (ViewHolder unused : new ArrayList<>(recycler.getScrapList())) {
                removeAndRecycleView(unused.itemView, recycler);
            }
        }

        @Override
        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            float before = mOffset;
            mOffset += dx;
            if (!mLoop) {
                // Without looping, the offset stays between 0 and the centre position of the last
                // item.
                mOffset = Math.max(0, Math.min(mOffset, (getItemCount() - 1) * (float) mInterval));
            }
            onLayoutChildren(recycler, state);
            // Returns the distance actually consumed, which is less than dx at either end, so
            // RecyclerView can tell the edge was reached.
            return (int) (mOffset - before);
        }

        int distanceToRest() {
            // The distance in pixels from the current offset to the nearest whole item's centre;
            // it is 0 when an item already sits in the middle.
            return Math.round(Math.round(mOffset / mInterval) * (float) mInterval - mOffset);
        }
    }
}
