/*
 * Lets a ViewDragHelper drag the first child to the right. On release the child settles either
 * back to 0 or fully off to the right. A settle that ends off-screen makes computeScroll call
 * swipeBack when the context is a StatusBarActivity. Touches are handled only while mDirectionMode
 * is 1, and a gesture that starts over content able to scroll back left is left to that content.
 */
package com.ralrobex.business.swipeback;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.business.base.StatusBarActivity;

/**
 * Drags its content to the right; released past a third of the width, the content slides out and
 * the activity's swipeBack() ends it. Direction mode 1 swipes from the left, -1 turns it off.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private int mDirectionMode = 1;
    /**
     * Edge-only mode: a drag must start at the left edge.
     */
    private boolean mSwipeFromEdge = false;
    /**
     * Decided on release and acted on once the settle animation has ended.
     */
    private boolean mFinishing = false;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Edge tracking makes onEdgeDragStarted fire, which is the only way a drag starts in edge
        // mode.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDirectionMode(int directionMode) {
        mDirectionMode = directionMode;
    }

    public void setSwipeFromEdge(boolean swipeFromEdge) {
        mSwipeFromEdge = swipeFromEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDirectionMode != 1 || getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // Content that can still scroll back to the left keeps the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && canScrollLeft(getChildAt(0), (int) ev.getX(), (int) ev.getY())) {
            mDragHelper.cancel();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDirectionMode != 1) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Claiming every event keeps the move and up events coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs the settle animation frame by frame; swipeBack is called only after it stops, with
        // the content already off-screen.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (mFinishing && getContext() instanceof StatusBarActivity) {
            mFinishing = false;
            ((StatusBarActivity) getContext()).swipeBack();
        }
    }

    private boolean canScrollLeft(View view, int x, int y) {
        if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // The point is moved into view's content space, scroll included, because the
                // children's bounds are given in that space.
                if (child.getVisibility() == VISIBLE
                        && canScrollLeft(child, x - view.getLeft() + view.getScrollX(), y - view.getTop() + view.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !mSwipeFromEdge && child == getChildAt(0);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            mDragHelper.captureChildView(getChildAt(0), pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper start a horizontal drag on this child once the
            // touch slop is passed.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Limits left to the range from 0 to the width, so the content only moves right and at
            // most fully off-screen.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // This is an integer third of the width: at 1080 px a release at 400 finishes and a
            // release at 300 springs back. Fling speed is not used.
            mFinishing = releasedChild.getLeft() > getWidth() / 3;
            mDragHelper.settleCapturedViewAt(mFinishing ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
