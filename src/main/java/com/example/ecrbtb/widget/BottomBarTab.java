/*
 * Builds a tab view in code: a centred vertical stack of a 24dp icon and a one-line title, and a
 * badge laid directly in the FrameLayout so that it overlaps the icon. BottomBar calls setSelected
 * to swap between the two icon resources and title colours, and assigns the position with
 * setTabPosition. setUnreadCount shows or hides the badge. Sizes are converted from dp with this
 * view's display metrics.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * One tab of {@link BottomBar}: an icon above a title, plus a red unread badge at the icon's
 * top right. Selecting the tab swaps in the selected icon and the primary colour.
 */
public class BottomBarTab extends FrameLayout {

    /**
     * The title colour used when the tab is not selected; the selected colour comes from the
     * colorPrimary resource.
     */
    private static final int COLOR_UNSELECTED = Color.parseColor("#8A8A8A");
    private static final int COLOR_BADGE = Color.parseColor("#FF4242");

    private ImageView mIcon;
    private TextView mTvTitle;
    private TextView mTvUnreadCount;
    /**
     * A resource id of 0 means no icon, and it is then never set.
     */
    private int mIconRes;
    private int mSelectedIconRes;
    /**
     * This stays -1 until BottomBar.addItem assigns the tab's index.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        // This form has no title and no icons, so only the badge can be changed later.
        this(context, attrs, null, 0, 0);
    }

    public BottomBarTab(Context context, AttributeSet attrs, String title, int icon, int selectedIcon) {
        super(context, attrs);
        this.mIconRes = icon;
        this.mSelectedIconRes = selectedIcon;
        // init runs after the icon fields are set because it reads mIconRes.
        init(context, title);
    }

    private void init(Context context, String title) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        addView(content, contentParams);

        mIcon = new ImageView(context);
        int iconSize = dp2px(24);
        if (mIconRes != 0) mIcon.setImageResource(mIconRes);
        content.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvTitle.setTextColor(COLOR_UNSELECTED);
        mTvTitle.setSingleLine(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 2dp gap separates the title from the icon.
        titleParams.topMargin = dp2px(2);
        content.addView(mTvTitle, titleParams);

        // 未读数角标：红色圆角底、白字，位于图标右上方，默认隐藏
        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvUnreadCount.setTextColor(Color.WHITE);
        mTvUnreadCount.setGravity(Gravity.CENTER);
        mTvUnreadCount.setSingleLine(true);
        // The badge is 16dp high with a minimum width of 16dp and a corner radius of half its
        // height, so one digit sits in a circle and "99+" in a pill.
        int badgeSize = dp2px(16);
        mTvUnreadCount.setMinWidth(badgeSize);
        mTvUnreadCount.setPadding(dp2px(4), 0, dp2px(4), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(COLOR_BADGE);
        badgeBg.setCornerRadius(badgeSize / 2f);
        ViewCompat.setBackground(mTvUnreadCount, badgeBg);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize);
        badgeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // FrameLayout adds the left margin to the centred position. The badge centre therefore
        // sits 20dp right of the tab centre, which is 8dp past the right edge of the 24dp icon.
        badgeParams.leftMargin = dp2px(20);
        badgeParams.topMargin = dp2px(2);
        addView(mTvUnreadCount, badgeParams);
        mTvUnreadCount.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the View's selected state in step for anything reading isSelected.
        super.setSelected(selected);
        if (selected) {
            // With no selected icon, the current image stays and only the colour changes.
            if (mSelectedIconRes != 0) mIcon.setImageResource(mSelectedIconRes);
            mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            if (mIconRes != 0) mIcon.setImageResource(mIconRes);
            mTvTitle.setTextColor(COLOR_UNSELECTED);
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    /**
     * 设置未读数量，小于等于0时隐藏角标，超过99显示"99+"
     */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            // Zero and negative counts both hide the badge; 99 shows "99" and 100 shows "99+".
            mTvUnreadCount.setVisibility(View.GONE);
        } else {
            mTvUnreadCount.setVisibility(View.VISIBLE);
            mTvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    private int dp2px(float dp) {
        // The cast truncates rather than rounds, so 2dp at density 2.625 gives 5px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
