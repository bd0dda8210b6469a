package com.example.ecrbtb.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * @Desc 放大代理
 **/
public interface IPullToZoom<T extends View> {
    /**
     * Receives the attributes the owning view resolved, so the implementation can read its own
     * zoom settings from them.
     */
    void handleStyledAttributes(TypedArray a);

    /**
     * @return 获取HeadRootView
     */
    T getPullRootView();

    /**
     * @return 顶部HeaderView
     */
    View getHeaderView();

    /**
     * @return 放大View，也就是需要处理缩放的View
     */
    View getZoomView();

    /**
     * @return 是否可以下拉放大
     */
    boolean isPullToZoomEnabled();

    /**
     * @return 下拉放大是否处于正在放大的状态
     */
    boolean isZooming();

    /**
     * @return 回弹动画结束的事后，是否隐藏头部View来露出第一条Item
     */
    boolean isHideHeader();

    /**
     * @return 是否使用视差效果
     */
    boolean isParallax();
}
