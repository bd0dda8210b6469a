/*
 * Read-only bottom sheet that renders the after-sales text as HTML in a WebView. onCreateView
 * inflates the layout and makes both buttons close the sheet. Before each show, setUiBeforShow
 * wraps the text in a page with a mobile viewport and width-capped images. It then loads that page
 * with the image host as base URL.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebView;

/**
 * 售后说明对话框 (read-only): shows the after-sales text as HTML.
 */
public class AfterSaleDialog extends BottomBaseDialog<AfterSaleDialog> {

    private ImageButton mBtnClose;
    private TextView mTvConfirm;
    private WebView mWebView;

    /**
     * Raw HTML as received; it may be null, empty or the text "null".
     */
    private String guarantee;

    public AfterSaleDialog(Context context, View animateView, String guarantee) {
        super(context, animateView);
        this.guarantee = guarantee;
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_aftersale, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mTvConfirm = inflate.findViewById(R.id.tv_confirm);
        mWebView = inflate.findViewById(R.id.web_view);

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Null, empty or the literal "null" shows the placeholder instead.
        String etHTML = !TextUtils.isEmpty(guarantee) && !TextUtils.equals(guarantee, "null") ? guarantee : "暂无售后说明";
        // Removes every DEL control character (U+007F) from the markup before it is rendered.
        etHTML = etHTML.replace("\u007f", "");
        // The viewport fixes the page at device width with zoom disabled, and images are capped at
        // the page width so they never scroll sideways.
        String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +
                "<style>" +
                "img{" +
                "max-width:100% !important;" +
                "} " +
                "</style></head><body>";
        String foot = "</body></html>";

        // Drops cache and history each time the sheet is shown, so content from an earlier show is
        // not reused.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Relative image paths in the markup resolve against the image host; "about:blank" is the
        // history URL.
        mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, head + etHTML + foot, "text/html", "UTF-8", "about:blank");
    }
}
