/*
 * Shows a product introduction in a full-width bottom dialog with a Tencent X5 WebView. The HTML
 * fragment is stored by the constructor and loaded in setUiBeforShow, each time the dialog is
 * about to show. The fragment is wrapped in a fixed XHTML page whose style limits images to the
 * page width. Both the close button and the confirm text just dismiss the dialog.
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

public class IntroductionDialog extends BottomBaseDialog<IntroductionDialog> {

    private ImageButton mBtnClose;
    private TextView mTvSettingConfirm;
    private WebView mWebView;

    private String productIntro;

    public IntroductionDialog(Context context, View animateView, String productIntro) {
        super(context, animateView);
        this.productIntro = productIntro;
        init();
    }

    private void init() {
        //屏幕宽度
        widthScale(1f);

    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_introduction, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);

        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);

        mWebView = inflate.findViewById(R.id.web_view);

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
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
        initImageParam();
    }

    private void initImageParam() {
        // Clearing cache and history before each load stops a previous page's state from carrying
        // over.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // A null or empty intro, or the literal text "null", is replaced with placeholder text.
        String etHTML = !TextUtils.isEmpty(productIntro) && !TextUtils.equals(productIntro, "null") ? productIntro : "暂无商品介绍";
        // Removes DEL control characters (U+007F) from the content.
        etHTML = etHTML.replace("\u007f", "");
        // The viewport meta turns off zooming, and the image rule keeps wide images inside the
        // screen.
        String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\">" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +
                "<meta name=\"keywords\" content=\"webview Android\" />" +
                "<style>" +
                "img{" +
                "max-width:100% !important;" +
                "} " +
                "</style></head><body>";

        String foot = "</body></html>";
        String htmlStr = head + etHTML + foot;

        // Registers this dialog under the name "JsInterface" for page scripts and turns on
        // JavaScript.
        mWebView.addJavascriptInterface(this, "JsInterface");
        // 打开js支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Constants.IMAGE_URL is the base for relative image paths in the content; "about:blank"
        // is the history URL.
        mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, htmlStr, "text/html", "UTF-8", "about:blank");//图片路径
    }

}
