/*
 * mTabs is in display order, and each tab's position equals its index because tabs are only ever
 * appended and clearItem empties the list. mCurrentPosition names the selected tab, and selectTab
 * is the one place where selection changes. mDispatching is true only while the listener runs,
 * which is how setCurrentItem knows to move the selection silently.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: a row of equally wide {@link BottomBarTab}s, exactly one of them
 * selected. A tap or {@link #setCurrentItem(int)} reports the change to the listener; a call to
 * setCurrentItem made from inside the listener only moves the selection back or forth without
 * reporting again, so a listener can undo a switch without looping.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * This starts at 0, so the first tab added is shown as selected.
     */
    private int mCurrentPosition = 0;
    // 正在回调监听器时为true
    private boolean mDispatching = false;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The tab's position is the index it will have in mTabs.
        tab.setTabPosition(mTabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always notifies, including a tap on the tab that is already selected,
                // which is reported as a reselect.
                selectTab(tab.getTabPosition(), true);
            }
        });
        // A width of 0 with weight 1 gives every tab an equal share of the bar.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        mTabs.add(tab);
        // 第一个Tab默认选中
        tab.setSelected(tab.getTabPosition() == mCurrentPosition);
        return this;
    }

    public void clearItem() {
        removeAllViews();
        mTabs.clear();
        // This is reset so the first tab added afterwards is selected again.
        mCurrentPosition = 0;
    }

    public BottomBarTab getItem(int index) {
        if (index < 0 || index >= mTabs.size()) return null;
        return mTabs.get(index);
    }

    /**
     * 按Tag查找Tab，没有时返回null
     */
    public BottomBarTab getItem(String tag) {
        if (tag == null) return null;
        for (BottomBarTab tab : mTabs) {
            // The String tag is compared to each view tag with equals, so tabs without a tag never
            // match.
            if (tag.equals(tab.getTag())) {
                return tab;
            }
        }
        return null;
    }

    public int getItemSize() {
        return mTabs.size();
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public void setCurrentItem(int position) {
        // A position out of range is ignored rather than throwing.
        if (position < 0 || position >= mTabs.size()) return;
        // 在监听回调中调用时只移动选中状态，不再回调
        selectTab(position, !mDispatching);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mListener = onTabSelectedListener;
    }

    /**
     * For example, with tab 0 selected, a tap on 2 deselects 0, selects 2 and calls
     * onTabSelected(2, 0). If the listener then calls setCurrentItem(0), the selection moves back
     * silently, and onTabUnselected(0) is skipped because the current position equals 0 again.
     */
    private void selectTab(int position, boolean notify) {
        int prePosition = mCurrentPosition;
        // When the same tab is tapped again, nothing is deselected.
        if (position != prePosition) {
            BottomBarTab preTab = getItem(prePosition);
            if (preTab != null) preTab.setSelected(false);
        }
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;

        if (!notify || mListener == null) return;
        // The finally block clears the flag even if the listener throws, so later setCurrentItem
        // calls notify again.
        mDispatching = true;
        try {
            if (position == prePosition) {
                mListener.onTabReselected(position);
            } else {
                mListener.onTabSelected(position, prePosition);
                // This is checked after onTabSelected, because the listener may have moved the
                // selection back.
                if (mCurrentPosition != prePosition) mListener.onTabUnselected(prePosition);
            }
        } finally {
            mDispatching = false;
        }
    }

    /**
     * For a switch, onTabSelected is called before onTabUnselected; a repeated tap calls only
     * onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
