/*
 * Watches touches that start on its content and takes over a gesture once it moves away from the
 * chosen edge more than it moves across. From then on the first child follows the finger along one
 * axis. mDownX, mDownY and mOffset are shared by the intercept and touch handlers, so every later
 * move is measured from the down position that onInterceptTouchEvent records.
 */
package com.obtetix.lib.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from one edge. Released past a quarter of the layout's size,
 * the drag closes the activity; short of it, the content goes back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * TOP unless setDragEdge changes it; changing it mid-gesture switches the axis that along and
     * across use.
     */
    private DragEdge mDragEdge = DragEdge.TOP;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The latest drag distance, never below 0; on release it is compared with the threshold.
     */
    private float mOffset;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    private boolean isVertical() {
        return mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.BOTTOM;
    }

    /**
     * How far the pointer moved away from the drag edge, and across it.
     */
    private float along(MotionEvent event) {
        // With RIGHT, a down at x 500 and a move to x 380 give dx -120, so the result is 120:
        // positive means away from that edge.
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (mDragEdge) {
            case LEFT:
                return dx;
            case RIGHT:
                return -dx;
            case TOP:
                return dy;
            default:
                return -dy;
        }
    }

    private float across(MotionEvent event) {
        return Math.abs(isVertical() ? event.getX() - mDownX : event.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mOffset = 0;
            return false;
        }
        // A move is taken only when its distance away from the edge beats both the touch slop and
        // the sideways distance. With a slop of 16 px, 40 px along and 10 px across intercept,
        // while 40 px along and 50 px across leave the gesture to the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && along(event) > mTouchSlop && along(event) > across(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps later events coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamping at 0 keeps the content from moving past its rest position toward the
                // edge.
                mOffset = Math.max(0, along(event));
                // LEFT and TOP move the content toward positive x or y, RIGHT and BOTTOM toward
                // negative.
                float sign = mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.TOP ? 1 : -1;
                if (content != null) {
                    if (isVertical()) {
                        content.setTranslationY(sign * mOffset);
                    } else {
                        content.setTranslationX(sign * mOffset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For a vertical layout 1600 px high the threshold is 400 px. A context that is
                // not an Activity never finishes, so its content springs back instead.
                if (mOffset > (isVertical() ? getHeight() : getWidth()) / 4f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else if (content != null) {
                    content.animate().translationX(0).translationY(0).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
