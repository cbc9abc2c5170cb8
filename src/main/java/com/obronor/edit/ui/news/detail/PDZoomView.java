/*
 * Zoomable image view that adds its own tap detection on top of the parent's touch handling.
 * onTouchEvent records the raw position on ACTION_DOWN and, on an ACTION_UP within 20 pixels of
 * it, calls the listener set through setPDClickListener and consumes the event. Every other event,
 * including the down, goes on to the parent.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lib.lhh.fiv.library.FrescoZoomImageView;

public class PDZoomView extends FrescoZoomImageView {

    public PDZoomView(Context context) {
        super(context);
    }

    public PDZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private long clickTime = 0;
    // 记录按下时的坐标
    private int lastX, lastY;
    private boolean isDrag = false;
    private OnClickListener onClickListener;

    /**
     * 设置点击事件
     *
     * @param l
     */
    public void setPDClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Distances use raw screen coordinates and are truncated to int: down at (100, 100) and up at
     * (112, 116) gives sqrt(144 + 256) = 20, a tap; (113, 116) gives about 20.6, truncated to 20,
     * also a tap; (115, 116) gives about 21.9, truncated to 21, so it passes to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // 事件的触摸点
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        // 获取最直接的Action
        int action = motionEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                // 移动距离不超过20，视为点击事件
                if ((int) Math.sqrt(Math.pow((x - lastX), 2)
                        + Math.pow((y - lastY), 2)) <= 20) {
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                    isDrag = false;
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }
}
