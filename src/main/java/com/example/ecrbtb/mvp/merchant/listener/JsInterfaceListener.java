/*
 * Page calls arrive with string arguments, which are captured as final locals so a posted Runnable
 * can still use them after the JS call has returned. Posted callbacks run in the order the page
 * made the calls. The listener is set once in the constructor, and a null listener turns every
 * call into a no-op.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * H5与Android交互的接口，以 "JsInterface" 注入WebView；页面调用 window.JsInterface.xxx(...)，
 * 每个方法转给 {@link JsCallBackListener} 对应的回调。
 * JS 调用在 WebView 的桥接线程上到达，这里转到主线程再回调（宿主会弹窗、跳转、改控件）；
 * 只有需要返回值的 getToken 直接回调。
 */
public class JsInterfaceListener {

    private JsCallBackListener mCallBack;
    /**
     * Bound to the main looper when this object is built, so posts land on the UI thread whichever
     * thread creates the bridge.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JsInterfaceListener(JsCallBackListener callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Checked once here; mCallBack is only set in the constructor, so the Runnable that runs later
     * sees the same non-null listener.
     */
    private void runOnMain(Runnable runnable) {
        if (mCallBack == null)
            return;
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so its call is posted rather than run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    // 商品搜索
    @JavascriptInterface
    public void productSearch(final String keyword) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.productSearch(keyword);
            }
        });
    }

    // 返回上一页
    @JavascriptInterface
    public void goBack() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnGoBackFunction();
            }
        });
    }

    // 登录
    @JavascriptInterface
    public void startLogin() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnStartLogin();
            }
        });
    }

    // 扫一扫，参数为接收扫码结果的JS函数名
    @JavascriptInterface
    public void JsOpenScanFunction(final String callBackName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.openScan(callBackName);
            }
        });
    }

    // 定位，参数为接收定位结果的JS函数名
    @JavascriptInterface
    public void JsStartLocationFunction(final String callBackName) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnGetLocationFunction(callBackName);
            }
        });
    }

    // 拍照/选一张图
    @JavascriptInterface
    public void JsTakePhotoFunction() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnTakePhotoFunction();
            }
        });
    }

    // 微信支付
    @JavascriptInterface
    public void wxpay(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnWechatPayFunction(json);
            }
        });
    }

    // 支付宝支付
    @JavascriptInterface
    public void alipay(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnOpenAlipayFunction(json);
            }
        });
    }

    // 设置门店名称
    @JavascriptInterface
    public void setStoreName(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnSetStoreName(json);
            }
        });
    }

    // 设置联系地址
    @JavascriptInterface
    public void setAddress(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnSetAddress(json);
            }
        });
    }

    // 多图选择
    @JavascriptInterface
    public void getMultiPickPhoto(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnMultiPickPhotoFunction(json);
            }
        });
    }

    // 分享
    @JavascriptInterface
    public void JsOpenShareFunction(final String url) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnShareFunction(url);
            }
        });
    }

    // 加入购物车后同步
    @JavascriptInterface
    public void JsSpeedJoinFunction(final String supplierId, final String productId, final String productNum) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // All three values arrive as strings from the page; turning them into numbers is
                // left to the callback.
                mCallBack.SpeedJoinFunction(supplierId, productId, productNum);
            }
        });
    }

    // 打开商品
    @JavascriptInterface
    public void JsOpenGoodsFunction(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OpenGoodsFunction(json);
            }
        });
    }

    // 页面传回支付Token
    @JavascriptInterface
    public void getRecordToken(final String token) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.OnGetRecordTokenFunction(token);
            }
        });
    }

    // 页面标题
    @JavascriptInterface
    public void setTitle(final String title) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mCallBack.setTitle(title);
            }
        });
    }

    // 获取token
    @JavascriptInterface
    public String getToken() {
        // Runs on the calling bridge thread because the page needs the string as the return value;
        // without a listener the page gets an empty string, not null.
        return mCallBack != null ? mCallBack.returnTokenFunction() : "";
    }
}
