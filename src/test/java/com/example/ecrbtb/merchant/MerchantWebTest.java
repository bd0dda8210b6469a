/*
 * Drives MerchantWebActivity under Robolectric as a logged-in store1 and acts as the page's
 * JavaScript by calling the bridge object the activity registers on its web view. Each test opens
 * the cashier page and reads the loaded address, headers and bridge from the shadow of the X5
 * view's inner platform WebView. It then calls the bridge from a separate thread and feeds
 * WeChat's pay reply back through the app's WXPayEntryActivity. The test instance is registered on
 * the default EventBus between setUp and tearDown, so onOrderUpdate counts the
 * OrderUpdateSuccessEvent posts made during one test.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Store center: the server's pages in MerchantWebActivity and their JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class MerchantWebTest {
    /**
     * The pay request as a page hands it to wxpay. After an OK reply the test expects targetUrl to
     * be loaded with "|1" appended to its r value and ecrApp=android added, giving
     * Pay/Success.aspx?r=D1|20|1&ecrApp=android.
     */
    private static final String PAY_JSON = "{\"appId\":\"wx0001\",\"partner\":\"1900000001\",\"nonceStr\":\"n1\","
            + "\"package\":\"prepay_id=wx201\",\"timeStamp\":\"1700000000\",\"paySign\":\"s1\","
            + "\"targetUrl\":\"Pay/Success.aspx?r=D1|20\",\"recordToken\":\"rt-1\"}";
    private AppDriver driver;
    private Context app;
    /**
     * Counts OrderUpdateSuccessEvent posts; JUnit builds a new instance per test, so it starts at
     * 0 in each one.
     */
    private int orderUpdates;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        app = RuntimeEnvironment.getApplication();
        // A null from login means the login failed, so every test stops here instead of opening
        // the page without an account.
        assertNotNull(driver.login(false, "store1", "123456"));
        // Registered before any test step, so the order update posted after a successful pay is
        // counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The bus is process-wide; unregistering before the driver stops keeps this instance from
        // receiving events after its test has ended.
        EventBus.getDefault().unregister(this);
        driver.stop();
    }

    @Subscribe
    public void onOrderUpdate(OrderUpdateSuccessEvent e) {
        orderUpdates++;
    }

    @Test
    public void pageBridgeCallsReachTheApp() throws Exception {
        Activity web = openCashier();
        ShadowWebView page = page(web);
        // The relative merchant_url is resolved against the server's API root and tagged with
        // ecrApp=android; the same marker goes out as the ECR-APP request header.
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=pd1&ecrApp=android", page.getLastLoadedUrl());
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("ECR-APP"));

        // Looked up by the name the page's script uses to reach the app.
        Object bridge = page.getJavascriptInterface("JsInterface");
        call(() -> ((JsInterfaceListener) bridge).startLogin());
        // nextScreen waits, because the bridge call may only post the start to the main thread.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        // WeChat pay: the stand-in device has no WeChat, the app says so; WeChat's answer then goes
        // through the app's WXPayEntryActivity and the page moves on to the success page
        call(() -> ((JsInterfaceListener) bridge).wxpay(PAY_JSON));
        assertTrue(driver.waitFor(() -> shows(web, app.getString(R.string.wechat_environment)), MyPage.WAIT));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(driver.waitFor(() -> (driver.server.apiUrl() + "Pay/Success.aspx?r=D1|20|1&ecrApp=android")
                .equals(page.getLastLoadedUrl()), MyPage.WAIT));
        // Exactly one post; a second one would mean the reply was handled twice.
        assertEquals(1, orderUpdates);
    }

    @Test
    public void aCancelledPayStaysOnTheCashier() throws Exception {
        Activity web = openCashier();
        ShadowWebView page = page(web);
        call(() -> ((JsInterfaceListener) page.getJavascriptInterface("JsInterface")).wxpay(PAY_JSON));
        assertTrue(driver.waitFor(() -> shows(web, app.getString(R.string.wechat_environment)), MyPage.WAIT));
        // A cancel must show the cancel text, leave the cashier as the last loaded page and post
        // no order update.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(driver.waitFor(() -> shows(web, app.getString(R.string.pay_result_cancel)), MyPage.WAIT));
        assertTrue(page.getLastLoadedUrl().contains("Pay/Cashier.aspx"));
        assertEquals(0, orderUpdates);
    }

    /** Opens the cashier page the way the app does (WebActivityUtils.startWebActivity with a relative address). */
    private Activity openCashier() throws Exception {
        // The activity prefixes the server's API root itself, as the URL check in the first test
        // shows.
        return driver.start(new Intent(app, MerchantWebActivity.class).putExtra("merchant_url", "Pay/Cashier.aspx?data=pd1"));
    }

    private static ShadowWebView page(Activity web) {
        // The X5 WebView wraps a platform android.webkit.WebView, returned by getView; only that
        // inner view has a Robolectric shadow that records loads and bridge objects.
        WebView x5 = web.findViewById(R.id.web_view);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    /** Calls the bridge the way a page does: on the web view's own thread, not the main one. */
    private void call(Runnable js) throws InterruptedException {
        // Named like the platform's bridge thread, so the app's handler runs off the main thread
        // just as it does for a real page.
        Thread t = new Thread(js, "JavaBridge");
        t.start();
        // The join is bounded by WAIT so a hung call cannot block the test; idle then runs
        // whatever the call posted to the main looper.
        t.join(MyPage.WAIT);
        driver.idle();
    }

    /** WeChat's reply to the pay request, sent to the app's WXPayEntryActivity as WeChat sends it. */
    private void weChatAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Matches the prepay_id carried in PAY_JSON's package field.
        resp.prepayId = "wx201";
        Bundle bundle = new Bundle();
        // toBundle writes the reply in the SDK's own bundle form, which the entry activity reads
        // back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        // Under Robolectric this start is only recorded; nextScreen picks it up and the driver
        // launches it.
        MMessageActV2.send(app, args);
        // WeChat marks what it sends with its token
        Activity entry = driver.start(nextScreen().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // The entry activity finishes once it has handled the reply, so its result has reached the
        // web page before the test checks it.
        assertTrue(driver.waitFor(entry::isFinishing, MyPage.WAIT));
    }

    private Intent nextScreen() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out; getNextStartedActivity
        // removes it from Robolectric's queue, so each call yields the next start.
        assertTrue(driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, MyPage.WAIT));
        return next[0];
    }

    /** Whether a text (a toast-like Snackbar, a label) is on the screen. */
    private static boolean shows(Activity a, String text) {
        // Searching from the decor view also covers Snackbars attached above the activity's
        // content.
        return find(a.getWindow().getDecorView(), text);
    }

    private static boolean find(View v, String text) {
        // Only an exact match of the whole text counts, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
