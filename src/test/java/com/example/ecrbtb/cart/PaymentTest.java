/*
 * Tests that a payment answer other than success leaves the order unpaid, for both WeChat and
 * Alipay. Each test submits an order, reaches the cashier web page, registers a subscriber that
 * records the app's payment events, and feeds in a failed payment answer the way the payment SDK
 * would deliver it. It then checks the recorded events, that the web view did not load a new page,
 * and that the server order's PayStatus is still 0.
 */
package com.example.ecrbtb.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderPaySuccessEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Payment: the cashier page is a billing service that is not rebuilt, and a payment answer that
 * is not a success leaves the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends CartFlow {

    /** Records the payment events the app posts. */
    public static class Events {
        /**
         * Events may be posted from a thread other than the test's, so the list is safe to add to
         * and read from across threads.
         */
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(OrderPaySuccessEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(OrderUpdateSuccessEvent e) {
            seen.add(e);
        }
    }

    /**
     * Registered only once the cashier is open, so only events raised while the cashier is showing
     * are recorded.
     */
    private final Events events = new Events();

    @After
    public void unregister() {
        // Unregistering after every test keeps this subscriber from receiving events in later
        // tests that share the default EventBus.
        EventBus.getDefault().unregister(events);
    }

    /** Orders and opens the cashier page (MerchantWebActivity on Pay/Cashier.aspx). */
    private MerchantWebActivity cashier() throws Exception {
        // settle reaches the order screen; submitting it with the default choices leads to the
        // cashier.
        settle().findViewById(R.id.tv_commit).performClick();
        Activity cashier = follow();
        assertTrue(String.valueOf(cashier), cashier instanceof MerchantWebActivity);
        EventBus.getDefault().register(events);
        return (MerchantWebActivity) cashier;
    }

    private JsonObject order() {
        // The test's submission is the first one made, so it is found by SubmitId 1.
        return driver.server.state.find("orders", "SubmitId", 1);
    }

    @Test
    public void aWeChatAnswerThatIsNotASuccessLeavesTheOrderUnpaid() throws Exception {
        MerchantWebActivity cashier = cashier();
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) cashier.findViewById(R.id.web_view)).getView();
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.contains("Pay/Cashier.aspx?data="));

        // WeChat answers the pay request through <package>.wxapi.WXPayEntryActivity, as its SDK sends it
        PayResp resp = new PayResp();
        // A non-success code is packed into the bundle with the token key and sent to the app's
        // WXPayEntryActivity through MMessageActV2, as a WeChat answer is delivered.
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        resp.errStr = "不支持";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Activity entry = follow();
        assertTrue(String.valueOf(entry), entry instanceof WXPayEntryActivity);
        // The entry activity only passes the answer on and then finishes.
        assertTrue(entry.isFinishing());

        // the cashier screen hears a failure: no paid event, the page stays, the order stays unpaid
        driver.waitFor(() -> false, 500);
        assertEquals(1, events.seen.size());
        // The cashier receives exactly one OrderPaySuccessEvent and it carries ERR_COMM, not the
        // ERR_UNSUPPORT code that was sent.
        assertEquals(BaseResp.ErrCode.ERR_COMM, ((OrderPaySuccessEvent) events.seen.get(0)).errCode);
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, order().get("PayStatus").getAsInt());
    }

    @Test
    public void anAlipayAnswerThatIsNotASuccessLeavesTheOrderUnpaid() throws Exception {
        MerchantWebActivity cashier = cashier();
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) cashier.findViewById(R.id.web_view)).getView();
        String shown = shadowOf(web).getLastLoadedUrl();
        // The page's JavaScript bridge is fetched from the shadow under the name JsInterface, so
        // the test can call it the way the cashier page would.
        JsInterfaceListener bridge = (JsInterfaceListener) shadowOf(web).getJavascriptInterface("JsInterface");

        // the cashier page hands the pay order to the app; the Alipay SDK answers (no wallet here) and PayResult reads it
        bridge.alipay("{\"orderNumber\":\"" + order().get("OddNumber").getAsString() + "\",\"payables\":\"94.40\","
                + "\"gatewayUrl\":\"\",\"tragetUrl\":\"Pay/Success.aspx?r=a|b\",\"recordToken\":\"rt-1\"}");
        // The loading dialog showing and then closing marks the SDK round trip; 40 seconds are
        // allowed for the SDK to answer without a wallet.
        assertTrue(driver.waitFor(() -> loading() != null, 5000));
        assertTrue(driver.waitFor(() -> !loading().isShowing(), 40000));

        assertTrue(events.seen.isEmpty());
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, order().get("PayStatus").getAsInt());
    }

    /** The loading dialog ("正在加载...") shown last, or null before one was shown. */
    private static android.app.Dialog loading() {
        // All shown dialogs are scanned and the last one holding the loading text is kept, so a
        // later loading dialog replaces an earlier one.
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (withText(d.getWindow().getDecorView(), "正在加载...") != null) {
                found = d;
            }
        }
        return found;
    }
}
