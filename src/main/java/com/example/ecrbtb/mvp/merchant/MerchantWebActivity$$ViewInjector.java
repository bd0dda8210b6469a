/*
 * Binds the merchant web screen's toolbar, progress bar, refresh layout and web view fields to the
 * views with matching ids in the inflated layout, and clears them again.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class MerchantWebActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, whose description string names the field so a
     * missing id can be reported, and the view is cast straight to the field's declared type. A
     * layout whose view has another type fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final MerchantWebActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.toolbar_left_back, "field 'mToolbarBack'");
        target.mToolbarBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.toolbar_right_close, "field 'mToolbarClose'");
        target.mToolbarClose = (ImageView) view;
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (VpSwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = (WebView) view;
    }

    /**
     * Sets every field that inject filled back to null, so the activity stops holding the views.
     */
    public static void reset(MerchantWebActivity target) {
        target.mToolbar = null;
        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mToolbarClose = null;
        target.mProgressBar = null;
        target.mRefreshLayout = null;
        target.mWebView = null;
    }
}
