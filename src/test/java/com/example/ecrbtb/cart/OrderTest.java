/*
 * Drives the order confirmation screen end to end against the in-process test server, checking
 * both what the screen shows and what the server stores. Each test reaches the screen through the
 * cart flow inherited from CartFlow, acts on views and dialogs, and then waits on server state,
 * because requests finish asynchronously. The helpers find views and dialogs by id, read the
 * latest toast after idling the driver, count recorded server calls by method name, and filter
 * server tables. Tests cover address add, edit and delete, pay type, invoice and coupon with the
 * total that follows, submitting to the cashier, goods paid in points, and refusing to submit
 * without an address.
 */
package com.example.ecrbtb.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order confirmation (OrderActivity): addresses, pay type, invoice, coupon, submit; goods sold for points. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends CartFlow {

    /** The order screen's own view with this id (the supplier footer rows reuse some ids). */
    private static View ownChild(Activity order, int id) {
        // Only the direct children of the coupon row's parent are searched, so a nested view that
        // reuses the id is never returned; the result is null when no direct child has the id.
        android.view.ViewGroup page = (android.view.ViewGroup) order.findViewById(R.id.layout_coupons).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == id) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /** The dialog on top that holds a view with this id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown-dialog list is walked from its end, so when several dialogs hold the id the
        // most recently shown one still showing wins; dismissed dialogs are skipped by isShowing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private String toast() {
        // Idling first lets toasts posted to the main looper appear. The value is the latest toast
        // of the whole test, so a repeated text can be an older toast.
        driver.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private int calls(String method) {
        // Counts every recorded request whose method field matches; tests use a zero count to
        // prove a request was never sent.
        int n = 0;
        for (java.util.Map<String, String> c : driver.server.calls) {
            if (method.equals(c.get("method"))) {
                n++;
            }
        }
        return n;
    }

    private List<JsonObject> addresses() {
        // The server's address rows under FKId 1; tests index them in insertion order, so a newly
        // added address is the last element.
        return driver.server.state.where("addresses", "FKId", 1);
    }

    @Test
    public void addsEditsChoosesAndDeletesAnAddress() throws Exception {
        OrderActivity order = settle();
        // The screen starts with the one seeded address already chosen, formatted as name and
        // phone, a line break, then area and street.
        assertEquals("王小明（13800000001）\n浙江省 杭州市 西湖区 文一路1号", text(decor(order), R.id.radio_address));

        // add: the dialog's own check refuses an empty name before anything is sent
        order.findViewById(R.id.tv_add_address).performClick();
        Dialog add = dialogWith(R.id.et_name);
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900001111");
        ((EditText) add.findViewById(R.id.et_address)).setText("学院路5号");
        // The name is still empty here, so the dialog stops at its first check and no add request
        // reaches the server.
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入收货人姓名", toast());
        assertEquals(0, calls("vast.order.address.add"));

        ((EditText) add.findViewById(R.id.et_name)).setText("赵六");
        add.findViewById(R.id.btn_confirm).performClick();
        // With a name set, the next check is the area, which is still unset.
        assertEquals("请选择所在地区", toast());
        add.findViewById(R.id.tv_area).performClick();
        View confirmArea = withText(add.findViewById(R.id.fl_root), "确定");
        assertNotNull(confirmArea);
        // Confirming the picker without changing it keeps its starting selection, which the next
        // line checks.
        confirmArea.performClick();
        assertEquals("浙江省 杭州市 西湖区", text(add.getWindow().getDecorView(), R.id.tv_area));
        add.findViewById(R.id.btn_confirm).performClick();
        // The add request is asynchronous; success is judged by the server table growing to two
        // rows, polled for up to ten seconds.
        assertTrue(driver.waitFor(() -> addresses().size() == 2, 10000));
        JsonObject added = addresses().get(1);
        assertEquals("赵六", added.get("Name").getAsString());
        assertEquals("浙江省", added.get("Province").getAsString());
        assertEquals("学院路5号", added.get("Address").getAsString());

        // with two addresses the list opens: choose the new one
        assertTrue(driver.waitFor(() -> dialogWith(R.id.recycler) != null
                && ((RecyclerView) dialogWith(R.id.recycler).findViewById(R.id.recycler)).getAdapter().getItemCount() == 2, 10000));
        RecyclerView list = dialogWith(R.id.recycler).findViewById(R.id.recycler);
        assertEquals("赵六", text(row(list, 1), R.id.tv_name));
        // Choosing a row sets it as this order's address and closes the list, which the null
        // lookup below confirms.
        row(list, 1).findViewById(R.id.linear_item).performClick();
        driver.idle();
        assertEquals("赵六（13900001111）\n浙江省 杭州市 西湖区 学院路5号", text(decor(order), R.id.radio_address));
        assertNull(dialogWith(R.id.recycler));

        // edit it
        order.findViewById(R.id.btn_other_address).performClick();
        list = dialogWith(R.id.recycler).findViewById(R.id.recycler);
        // The edit link opens the same form dialog under a different title, prefilled from the
        // row.
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        assertTrue(driver.waitFor(() -> dialogWith(R.id.et_name) != null, 10000));
        Dialog edit = dialogWith(R.id.et_name);
        assertEquals("修改收货地址", text(edit.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("赵六", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("学院路6号");
        edit.findViewById(R.id.btn_confirm).performClick();
        // The edit is confirmed on the server row, and the unchanged row count shows it updated
        // the address rather than adding one.
        assertTrue(driver.waitFor(() -> "学院路6号".equals(addresses().get(1).get("Address").getAsString()), 10000));
        assertEquals(2, addresses().size());

        // delete it: the list opens again after the edit
        assertTrue(driver.waitFor(() -> dialogWith(R.id.recycler) != null && dialogWith(R.id.et_name) == null, 10000));
        list = dialogWith(R.id.recycler).findViewById(R.id.recycler);
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        // The delete asks for confirmation in a separate message dialog, whose confirm button
        // sends the delete.
        dialogWith(R.id.tv_message).findViewById(R.id.btn_confirm).performClick();
        assertTrue(driver.waitFor(() -> addresses().size() == 1, 10000));
        assertEquals("王小明", addresses().get(0).get("Name").getAsString());
        // one address left: it is chosen
        assertTrue(driver.waitFor(() -> text(decor(order), R.id.radio_address).startsWith("王小明"), 10000));
    }

    /** The store's orders on the server made by this test's submission. */
    private List<JsonObject> submitted() {
        // Only orders with a SubmitId are kept, so orders stored under UserId 1 without one never
        // count as this test's submission.
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject o : driver.server.state.where("orders", "UserId", 1)) {
            if (o.has("SubmitId")) {
                l.add(o);
            }
        }
        return l;
    }

    @Test
    public void payTypeInvoiceAndCouponAndTheTotalFollows() throws Exception {
        login();
        // the store claims the seller's 满50减5 coupon
        Coupon coupon = new com.google.gson.Gson().fromJson("{\"Id\":2}", Coupon.class);
        // The callback may fire off the test thread, so the answer is kept in an AtomicReference
        // and polled; an error is stored with a prefix so the assertion below prints it.
        AtomicReference<String> claimed = new AtomicReference<>();
        ShoppingBiz.getInstance(main).receiveCoupon(coupon, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                claimed.set(data);
            }

            @Override
            public void onError(String error) {
                claimed.set("error " + error);
            }
        });
        assertTrue(driver.waitFor(() -> claimed.get() != null, 10000));
        // The claim must succeed before settling, otherwise the order screen would offer no
        // coupon.
        assertEquals("100", claimed.get());
        OrderActivity order = settle();
        View page = decor(order);

        // pay type: online is the default, pick cash on delivery
        assertTrue(driver.waitFor(() -> withText(page, "货到付款") != null, 10000));
        assertNotNull(withText(page, "在线支付"));
        withText(page, "货到付款").performClick();
        driver.idle();
        // Choosing cash on delivery gives that option the first text colour and turns online
        // payment to the second.
        assertEquals(0xffff4242, ((TextView) withText(page, "货到付款")).getCurrentTextColor());
        assertEquals(0xff393939, ((TextView) withText(page, "在线支付")).getCurrentTextColor());

        // coupon: 5.00 off (the order's own coupon row, not the supplier footer's)
        View couponRow = order.findViewById(R.id.layout_coupons);
        View couponAmount = ownChild(order, R.id.linear_coupons_amount);
        // The order's coupon row first has to report that a coupon can be used, which needs the
        // coupon list to have loaded.
        assertTrue(driver.waitFor(() -> text(couponRow, R.id.tv_coupons).equals("有优惠券可用"), 10000));
        couponAmount.performClick();
        RecyclerView coupons = dialogWith(R.id.recycler).findViewById(R.id.recycler);
        assertEquals("满50减5", text(row(coupons, 0), R.id.tv_name));
        row(coupons, 0).findViewById(R.id.layout_item).performClick();
        driver.idle();
        assertEquals("-¥5.00", text(couponAmount, R.id.tv_coupons_amount));
        // Taking the 5.00 coupon off the 94.40 goods total leaves 89.40, the same 94.40 the submit
        // test pays without a coupon.
        assertEquals("实付款：¥89.40", text(page, R.id.tv_payment));

        // common invoice: 3% tax on 89.40
        order.findViewById(R.id.btn_common).performClick();
        Dialog invoice = dialogWith(R.id.et_rise);
        // An empty invoice title is refused with a toast and the dialog stays open for the retry.
        invoice.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入发票抬头", toast());
        ((EditText) invoice.findViewById(R.id.et_rise)).setText("西湖便利店");
        invoice.findViewById(R.id.btn_confirm).performClick();
        driver.idle();
        assertEquals("你已经选择开普通发票！", text(page, R.id.tv_invoice));
        // The tax is figured on the total after the coupon: 89.40 × 3% = 2.682, shown as 2.68, so
        // 89.40 + 2.68 = 92.08.
        assertEquals("¥2.68", text(page, R.id.tv_discount_tax));
        assertEquals("实付款：¥92.08", text(page, R.id.tv_payment));

        // the order the server makes carries the same choices and total
        order.findViewById(R.id.tv_commit).performClick();
        assertTrue(driver.waitFor(() -> submitted().size() == 1, 10000));
        JsonObject o = submitted().get(0);
        // PayTypeId 1 is the cash-on-delivery choice made above; the submit test, which keeps the
        // default online payment, stores 2.
        assertEquals(1, o.get("PayTypeId").getAsInt());
        assertEquals(1, o.get("InvoiceType").getAsInt());
        assertEquals("西湖便利店", o.getAsJsonObject("Invoice").get("InvTitle").getAsString());
        assertEquals(5.0, o.get("CouponDiscount").getAsDouble(), 0);
        assertEquals(2.68, o.get("InvoiceAmount").getAsDouble(), 0);
        assertEquals(92.08, o.get("Payables").getAsDouble(), 0);
        // Submitting also marks the claimed coupon as used on the server.
        assertTrue(driver.server.state.where("userCoupons", "UserId", 1).get(0).get("Used").getAsBoolean());
    }

    @Test
    public void submitsTheOrderEmptiesTheCartAndAsksForTheCashier() throws Exception {
        login();
        secondSeller();
        // Two lines from the first seller and one from a second seller go into the cart.
        addToCart(1, 1, 11, 48, "箱", 24);
        addToCart(1, 2, 21, 4, null, 1);
        addToCart(2, 91, 911, 3, null, 1);
        // the other seller's line is left out of this order
        FirstShoppingFragment cart = openCart();
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        // Row 5 is unchecked, and the wait on goods 911's IsChecked flag makes sure the server has
        // the change before the order is settled.
        row(rv, 5).findViewById(R.id.cb_check).performClick();
        assertTrue(driver.waitFor(() -> !driver.server.state.find("cart", "GoodsId", 911).get("IsChecked").getAsBoolean(), 10000));
        OrderActivity order = settle(cart);

        order.findViewById(R.id.tv_commit).performClick();
        // Submitting starts the cashier page, whose URL carries the Data value of the stored order
        // submission, and the order screen finishes.
        Activity cashier = follow();
        assertTrue(String.valueOf(cashier), cashier instanceof MerchantWebActivity);
        JsonObject submit = driver.server.state.table("orderSubmits").get(0);
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + submit.get("Data").getAsString(),
                cashier.getIntent().getStringExtra("merchant_url"));
        assertTrue(order.isFinishing());
        // The cashier uses the Tencent X5 WebView; its getView gives the platform WebView that
        // Robolectric's shadow can read the loaded URL from.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) cashier.findViewById(R.id.web_view)).getView();
        assertTrue(driver.waitFor(() -> String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl())
                .startsWith(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + submit.get("Data").getAsString()), 5000));

        List<JsonObject> orders = submitted();
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0);
        assertEquals(1, o.get("FKId").getAsInt());
        assertEquals(1, o.get("Status").getAsInt());
        assertEquals(0, o.get("PayStatus").getAsInt());
        assertEquals(2, o.get("PayTypeId").getAsInt());
        // 94.40 is the full total with online payment (PayTypeId 2), no coupon and no invoice, and
        // Children holds only the two checked lines.
        assertEquals(94.40, o.get("Payables").getAsDouble(), 0);
        assertEquals("王小明", o.get("RealName").getAsString());
        assertEquals(2, o.getAsJsonArray("Children").size());
        // only the ordered goods left the cart
        assertEquals(1, serverCart().size());
        assertEquals(911, serverCart().get(0).get("GoodsId").getAsInt());
    }

    @Test
    public void goodsSoldForPointsArePaidInPoints() throws Exception {
        login();
        // two packs of tissues at 200 points each, from a third seller
        addToCart(3, 62, 621, 2, null, 1);
        openCart().getView().findViewById(R.id.tv_settlement).performClick();
        Activity order = follow();
        // The wait covers both the points total, 2 × 200 = 400, and the loaded default address,
        // since submitting without an address is refused.
        assertTrue(driver.waitFor(() -> text(decor(order), R.id.tv_payment).equals("实付款：400积分")
                && text(decor(order), R.id.radio_address).startsWith("王小明"), 10000));
        assertNotNull(withText(decor(order), "200积分"));

        order.findViewById(R.id.tv_commit).performClick();
        assertTrue(driver.waitFor(() -> submitted().size() == 1, 10000));
        assertEquals(400, submitted().get(0).get("PayableIntegral").getAsInt());
        // Goods sold for points charge points only, so the money payable stays zero.
        assertEquals(0.0, submitted().get(0).get("Payables").getAsDouble(), 0);
    }

    @Test
    public void withoutAnAddressTheScreenRefusesToSubmit() throws Exception {
        login();
        // this store has no delivery address yet
        driver.server.state.table("addresses").removeIf(a -> a.get("FKId").getAsInt() == 1);
        addToCart(1, 2, 21, 4, null, 1);
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥18.00"), 10000));
        page.findViewById(R.id.tv_settlement).performClick();
        Activity order = follow();
        assertTrue(driver.waitFor(() -> text(decor(order), R.id.tv_payment).equals("实付款：¥18.00"), 10000));
        // The result of this wait is ignored; it only gives the default-address request time to be
        // made before the screen is used.
        driver.waitFor(() -> calls("vast.order.address.default") > 0, 5000);
        driver.idle();

        order.findViewById(R.id.tv_commit).performClick();
        // The screen refuses locally: no submit request is counted and the activity does not
        // finish.
        assertEquals("客官,请选择收货地址", toast());
        assertEquals(0, calls("vast.order.order.submit"));
        assertFalse(order.isFinishing());
    }
}
