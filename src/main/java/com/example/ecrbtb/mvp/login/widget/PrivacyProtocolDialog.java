/*
 * Shows the privacy policy in a full-width bottom dialog: onCreateView inflates the layout and
 * keeps the title, web view and close button, and setUiBeforShow, which uses those fields and so
 * must run after onCreateView, fills them. The page text comes from the bundled asset
 * privacy_policy.html with the app name put into both the title and the body. An absent or empty
 * asset yields a one-line placeholder page instead.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 隐私政策
 */
public class PrivacyProtocolDialog extends BottomBaseDialog<PrivacyProtocolDialog> {

    private TextView mTitleView;
    private WebView mWebView;
    private ImageButton mBtnClose;

    public PrivacyProtocolDialog(Context context) {
        super(context, null);
        init();
    }

    private void init(){
        // A width scale of 1.0 makes the dialog span the whole width.
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_privacy_protocol, null);
        mTitleView = (TextView) inflate.findViewById(R.id.tv_message);
        mWebView = (WebView) inflate.findViewById(R.id.web_view);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Clearing cache and history first means each showing loads the page afresh instead of
        // keeping a previous one.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        String appName = mContext.getResources().getString(R.string.app_name);
        mTitleView.setText(String.format(mContext.getResources().getString(R.string.register_privacy_policy), appName));

        mWebView.addJavascriptInterface(this, "JsInterface");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        String htmlStr = AssetsReader.getAssetsJson(mContext, "privacy_policy.html");
        // The null test comes first so StringUtils.isEmpty is never handed null.
        if(htmlStr==null || StringUtils.isEmpty(htmlStr)){
            htmlStr = "<center>暂无隐私政策</center>";
        }else{
            // 将政策模板中的应用名替换为当前应用名
            htmlStr = htmlStr.replace("示例商城", appName);
        }
        // Relative links in the policy resolve against Constants.BASE_URL, and "about:blank" is
        // given as the history URL.
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "UTF-8", "about:blank");

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyProtocolDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the close button's, so the keyboard is closed however
        // the dialog goes away.
        KeyBoardUtil.closeKeyboard(this);
    }
}
