/*
 * Shows a product's HTML description in a WebView, or an empty-state label when there is nothing
 * to show. The product arrives in the fragment arguments and is read back in initInstanceState.
 * initView then binds the views and renders once. Later ProductParameterEvent posts for the same
 * product swap in the new data and render again. Subclasses change only which HTML getHtml picks;
 * the wrapping, base URL and empty handling stay here.
 */
package com.example.ecrbtb.mvp.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情页"图文详情":商品介绍 HTML(显示标准介绍时前后加上统一的头部、尾部介绍)
 */
public class ImageFragment extends BasePageFragment {

    private WebView mWebView;
    private TextView mTvEmpty;
    protected Product mProduct;

    public static ImageFragment newInstance(Product product) {
        return withProduct(new ImageFragment(), product);
    }

    /**
     * Generic so subclasses such as GuaranteeFragment get their own type back while sharing the
     * "product" argument key that initInstanceState reads.
     */
    protected static <T extends ImageFragment> T withProduct(T fragment, Product product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        if (getArguments() != null) {
            // mProduct stays null without arguments, and showHtml then falls back to the empty
            // state.
            mProduct = getArguments().getParcelable("product");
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

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registration happens here, so product events are only received once the view is being
        // built.
        registerEventBus();
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empyt);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        showHtml();
    }

    /**
     * 要显示的 HTML 内容
     */
    protected String getHtml(Product product) {
        // When ShowStandIntro is 1, the shared header and footer wrap the intro. For example,
        // HeadIntro "<p>a</p>", Intro "null" and FootIntro null give "<p>a</p>". Any other value
        // shows the intro alone.
        if (product.ShowStandIntro == 1) {
            return nonNull(product.HeadIntro) + nonNull(product.Intro) + nonNull(product.FootIntro);
        }
        return nonNull(product.Intro);
    }

    private static String nonNull(String html) {
        // A literal "null" string counts as missing, just like null or empty, so it is never
        // rendered as text.
        return StringUtils.isEmpty(html) || html.equals("null") ? "" : html;
    }

    private void showHtml() {
        // The result of getHtml is filtered again because overrides such as GuaranteeFragment
        // return a raw field that may be null or "null".
        String html = mProduct != null ? nonNull(getHtml(mProduct)) : "";
        if (StringUtils.isEmpty(html)) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            // Wraps the fragment in a full UTF-8 page whose viewport is locked to device width.
            // Images are capped at 100% width so wide pictures do not force horizontal scrolling.
            String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />"
                    + "<style>img{max-width:100% !important;}</style></head><body>" + html + "</body></html>";
            // 图片多为相对路径,以图片服务器为基准
            mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, page, "text/html", "utf-8", null);
            mWebView.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 详情重新加载后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ProductParameterEvent event) {
        // Only an event for the same ProductId is accepted, so a detail reload of another product
        // cannot overwrite this page.
        if (event.mProduct != null && mProduct != null && event.mProduct.ProductId == mProduct.ProductId) {
            mProduct = event.mProduct;
            // Skips rendering while the views are not bound; the new mProduct is still kept for
            // the next showHtml.
            if (mWebView != null) {
                showHtml();
            }
        }
    }
}
