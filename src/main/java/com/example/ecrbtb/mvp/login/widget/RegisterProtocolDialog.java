/*
 * Shows the registration terms of service, given as an HTML body fragment, in a full-width bottom
 * dialog. The content is passed to the constructor or replaced through setContent. setUiBeforShow,
 * which relies on the views found in onCreateView, wraps the content in a full XHTML page with a
 * mobile viewport and an image-width style rule, then loads it into the web view. Empty or null
 * content becomes a placeholder notice.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 注册协议
 */
public class RegisterProtocolDialog extends BottomBaseDialog<RegisterProtocolDialog> {
    /**
     * Reassigned in setUiBeforShow with the placeholder and with the control character removed, so
     * a later showing reuses the processed text.
     */
    private String mContent;
    private TextView mTitleView;
    private WebView mWebView;
    private ImageButton mBtnClose;


    public RegisterProtocolDialog(Context context, String content) {
        super(context, null);
        mContent = content;
        init();
    }
    private void init(){
        widthScale(1.0f);
    }

    /**
     * Takes effect at the next setUiBeforShow, since the content is only read there.
     */
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_register_protocol, null);
        mTitleView = (TextView) inflate.findViewById(R.id.tv_message);
        mWebView = (WebView) inflate.findViewById(R.id.web_view);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mTitleView.setText(String.format(mContext.getResources().getString(R.string.register_terms_service), mContext.getResources().getString(R.string.app_name)));
        // TextUtils.isEmpty covers both null and "", so the replace call below never runs on null.
        if(TextUtils.isEmpty(mContent)){
            mContent = "<center>暂无服务条款</center>";
        }
        // 去掉内容中的 DEL 控制字符
        mContent = mContent.replace("\u007f", "");

        String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">"
                + "<head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />"
                + "<meta name=\"keywords\" content=\"webview Android\" />" +
                "<style>img{max-width:100%% !important;} </style>" +
                "</head>"
                + "<body>";
        // String.format turns each "%%" in head into a single "%", so the style rule reaches the
        // page as max-width:100% !important; any new "%" added to head must be doubled the same
        // way or format will treat it as a specifier.
        String htmlStr = String.format(head) + mContent + "</body></html>";

        mWebView.addJavascriptInterface(this, "JsInterface");
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is switched on for this page, together with the "JsInterface" object added
        // just above.
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "UTF-8", "about:blank");
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterProtocolDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }
}
