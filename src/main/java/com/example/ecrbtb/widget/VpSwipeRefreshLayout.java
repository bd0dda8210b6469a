/*
 * Follows each gesture from ACTION_DOWN in onInterceptTouchEvent. Once the finger has moved past
 * the touch slop horizontally, and further sideways than down, it stops intercepting so a child
 * receives the horizontal drag. mIsVpDragger holds that decision until UP or CANCEL. Otherwise
 * SwipeRefreshLayout's own interception decides.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags to its children (banners, ViewPagers): once a
 * gesture moves more sideways than down, it is not intercepted for the rest of that gesture.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    // 是否正在横向拖动
    private boolean mIsVpDragger;
    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The device's touch slop in pixels, the smallest movement treated as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, none of its later moves is intercepted, even
                // if they turn downward.
                if (mIsVpDragger) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Example: slop 24px, moved 40 across and 10 down: 40 > 24 and 40 > 10, so the
                // gesture is horizontal.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared at the end of every gesture so the next one is judged afresh.
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
