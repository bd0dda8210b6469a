/*
 * Renders product HTML from a GroupProduct in a WebView, or shows an empty text when there is no
 * content. The product comes from the fragment arguments, and subclasses pick which HTML field to
 * show through getHtml. showHtml wraps that HTML in a full page with images capped to the page
 * width. After each load, an injected script routes image taps through the JsInterface bridge to
 * openImage, which opens ImageBrowseActivity at the tapped image. An EventBus event with the same
 * product Id replaces the product and re-renders.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团商品"图文详情"：显示 GroupProduct.Intro (HTML)，点击图片进入图片浏览
 */
public class GroupImageFragment extends BasePageFragment {

    private WebView mWebView;
    private TextView mTvEmpty;
    protected GroupProduct mGroupProduct;
    /**
     * Image src values from the current HTML, filled by showHtml; openImage uses them to find the
     * tapped image's position.
     */
    private ArrayList<String> mImages;//HTML中的图片

    public static GroupImageFragment newInstance(GroupProduct product) {
        return withProduct(new GroupImageFragment(), product);
    }

    /**
     * Generic so that each subclass's newInstance gets its own type back; the key product_data
     * must match the one read in initInstanceState.
     */
    protected static <T extends GroupImageFragment> T withProduct(T fragment, GroupProduct product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product_data", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Without arguments, mGroupProduct stays null and showHtml falls back to the empty view.
        if (getArguments() != null) {
            mGroupProduct = getArguments().getParcelable("product_data");
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_web;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * 要显示的 HTML
     */
    protected String getHtml(GroupProduct product) {
        return product.Intro;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empyt);
        // JavaScript must be enabled for the click script injected in onPageFinished to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The bridge name must match window.JsInterface in the injected script; only
        // @JavascriptInterface methods such as openImage are exposed.
        mWebView.addJavascriptInterface(this, "JsInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so each re-render by showHtml reattaches click
                // handlers to the new img elements.
                super.onPageFinished(view, url);
                // 注入js函数监听图片点击
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++) {" +
                        "      objs[i].onclick=function() { " +
                        "            window.JsInterface.openImage(this.src); " +
                        "        }" +
                        "   }" +
                        "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself; every link goes to
                // startWebUrlOrActivity instead.
                startWebUrlOrActivity(url);
                return true;
            }
        });
        showHtml();
    }

    private void showHtml() {
        String html = mGroupProduct != null ? getHtml(mGroupProduct) : null;
        // Both an empty value and the literal text "null" count as no content.
        if (TextUtils.isEmpty(html) || TextUtils.equals(html, "null")) {
            //无数据显示空界面,隐藏webview
            mTvEmpty.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            // Every U+007F character is removed before image extraction and rendering.
            html = html.replace("\u007f", "");
            mImages = CommonUtils.matchHtml(html, "img", "src");
            String page = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /><style>img{max-width:100% !important;} </style></head><body>"
                    + html + "</body></html>";
            // Constants.BASE_URL is the base for relative URLs, so relative image paths in the
            // HTML resolve against it.
            mWebView.loadDataWithBaseURL(Constants.BASE_URL, page, "text/html", "utf-8", "about:blank");
            mWebView.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 图片点击 (网页线程调用)
     */
    @JavascriptInterface
    public void openImage(final String imgSrc) {
        if (TextUtils.isEmpty(imgSrc) || _mActivity == null) {
            return;
        }
        // JavascriptInterface methods are called off the UI thread, so starting the activity is
        // posted back to it.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> images = new ArrayList<>();
                if (mImages != null) {
                    images.addAll(mImages);
                }
                // Works on a copy, so clearing it never empties mImages. Example: with mImages [a,
                // b, c], a tap on b opens all three at position 1; a tap on d, which is not in the
                // list, opens just [d] at 0.
                int position = images.indexOf(imgSrc);
                if (position < 0) {
                    images.clear();
                    images.add(imgSrc);
                    position = 0;
                }
                Intent intent = new Intent(_mActivity, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
    }

    /**
     * 详情加载后刷新。从链接进入时只有拼团Id(ProductId为0)，所以按拼团Id匹配
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupProductParameterEvent event) {
        // Matches on Id only. If the view is not created yet, the new product is kept and initView
        // renders it later.
        if (event.mGroupProduct != null && mGroupProduct != null && event.mGroupProduct.Id == mGroupProduct.Id) {
            mGroupProduct = event.mGroupProduct;
            if (mWebView != null) {
                showHtml();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes a late event skip showHtml instead of reaching a
        // destroyed WebView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
