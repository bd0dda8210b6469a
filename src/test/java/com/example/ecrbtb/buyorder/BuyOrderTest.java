/*
 * Tests the store's purchase orders against seeded orders: listing, filtering by status and
 * searching; the detail screen and the buttons it shows; cancelling, confirming receipt and buying
 * again; paying one order or several merged; submitting a waiting order; and refusing another
 * store's order. Each test drives the real screens, then checks what the screen shows and what
 * reached the server, through calls and the server's orders and cart tables. Screens come from
 * openList, detail or driver.start, and follow or nextIntent take the screens the app asks for.
 * Cashier URLs are compared in full, including the MD5 of the data with a fixed suffix.
 */
package com.example.ecrbtb.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.util.MD5;

/** Purchase orders: the store's order list (BuyOrderListActivity) and order detail; submitting a waiting order. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderTest extends BuyFlow {
    /**
     * Order numbers from the seeded data, each in the state its test needs. UNPAID and UNPAID2
     * await payment, SHIPPED awaits receipt, DONE is finished, ON_CREDIT has a different pay type
     * from UNPAID, and WAITING awaits submission.
     */
    private static final String UNPAID = "XD202403010001", UNPAID2 = "XD202403020002", SHIPPED = "XD202403030003",
            DONE = "XD202402150004", ON_CREDIT = "XD202402250006", WAITING = "XD202402100000";

    private BuyOrderListActivity list;
    private RecyclerView rv;

    /** Opens the order list (the 我的订单 tile) and waits for its first page. */
    private void openList() throws Exception {
        list = open(BuyOrderListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        // Waits for the first page to replace the empty list, so later reads see the server's
        // orders.
        waitFor("orders listed", () -> !listed().isEmpty());
    }

    /** The order numbers of the listed orders, in order. */
    private List<String> listed() {
        List<String> l = new ArrayList<>();
        for (TradeOrder t : items(rv, TradeOrder.class)) {
            // The list holds TradeOrder headers and Order footers; only the headers are read here.
            l.add(t.Order.OddNumber);
        }
        return l;
    }

    private View header(String odd) {
        // position gives -1 for an order that isn't listed, which row turns into a failed
        // assertion.
        return row(rv, position(rv, TradeOrder.class, t -> odd.equals(t.Order.OddNumber)));
    }

    private View footer(String odd) {
        // The footer is the Order row holding the order's buttons, such as cancel, pay, receive
        // and buy again.
        return row(rv, position(rv, Order.class, o -> odd.equals(o.OddNumber)));
    }

    /** Picks a status in the list's filter dialog; returns its text, e.g. "待收货(2)". */
    private String filter(String status) {
        click(list.findViewById(R.id.layout_all_order));
        // The count in the label isn't known in advance, so the label is found by prefix and then
        // clicked by its full text.
        String label = ((TextView) withText(dialog().getWindow().getDecorView(), status + "(", true)).getText().toString();
        clickInDialog(label, false);
        return label;
    }

    private JsonObject order(String odd) {
        // Reads the order as the server now holds it, so a test can see what a request changed.
        return driver.server.state.find("orders", "OddNumber", odd);
    }

    @Test
    public void listsOrdersByStatusAndSearchesOne() throws Exception {
        openList();
        assertTrue(listed().containsAll(Arrays.asList(UNPAID, SHIPPED, DONE)));
        assertFalse("another store's order", listed().contains("XD202403010010"));
        assertEquals("订单号：" + UNPAID, text(header(UNPAID), R.id.tv_number));
        assertEquals("待付款", text(header(UNPAID), R.id.tv_status));

        String label = filter("待收货");
        // Picking 待收货 sends the list request again; it is the second one, after the first page,
        // and asks for Status 6.
        Map<String, String> asked = call("vast.order.order.listbybuyers", 2);
        assertEquals("6", asked.get("Status"));
        // Until UNPAID is gone, the list may still show the previous page.
        waitFor("only orders to receive", () -> !listed().contains(UNPAID));
        assertTrue(listed().contains(SHIPPED));
        // The count in the filter's label must match the number of orders the list shows.
        assertEquals("待收货(" + listed().size() + ")", label);
        for (String odd : listed()) {
            assertEquals("待收货", text(header(odd), R.id.tv_status));
        }
        assertEquals("待收货", ((TextView) list.findViewById(R.id.tv_all_order)).getText().toString());

        filter("全部订单");
        // the whole list first, so that its reply can't come after the search's
        waitFor("all orders", () -> listed().contains(UNPAID));
        ((EditText) list.findViewById(R.id.edt_search)).setText("0004");
        click(list.findViewById(R.id.btn_search));
        // Searching 0004 leaves only DONE, whose number ends in it.
        waitFor("the order searched for", () -> listed().equals(Arrays.asList(DONE)));
        // The search is the fourth list request: first page, 待收货, 全部订单, then this one.
        assertEquals("0004", call("vast.order.order.listbybuyers", 4).get("SearchKeyword"));
    }

    @Test
    public void opensAnOrderDetail() throws Exception {
        openList();
        click(header(UNPAID).findViewById(R.id.header_content));
        // follow checks that the screen asked for is a BuyOrderDetailActivity and keeps it for
        // tearDown.
        BuyOrderDetailActivity detail = follow(BuyOrderDetailActivity.class);
        RecyclerView products = detail.findViewById(R.id.recycler_product);
        // One product row means the detail's reply has been shown.
        waitFor("the order's goods", () -> products.getAdapter().getItemCount() == 1);

        View root = detail.getWindow().getDecorView();
        assertEquals("还需支付¥48.00", text(root, R.id.tv_payables));
        assertTrue(shown(root, R.id.btn_payment));
        assertEquals("张三", text(root, R.id.tv_recipient));
        assertEquals("13800000001", text(root, R.id.tv_phone));
        assertEquals("浙江省杭州市西湖区文一路1号", text(root, R.id.tv_addressee));
        View item = row(products, 0);
        assertEquals("清泉矿泉水 550ml", text(item, R.id.tv_name));
        assertEquals("550ml", text(item, R.id.tv_spec));
        assertEquals(4, ((android.support.design.widget.TabLayout) detail.findViewById(R.id.order_tab)).getTabCount());
    }

    @Test
    public void orderDetailShowsOnlyTheBuyersButtons() throws Exception {
        // Every action button except btn_payment; for a buyer none of them may show, whatever the
        // order's state.
        int[] others = {R.id.btn_commit_order, R.id.btn_confirm_deliver, R.id.btn_stop_delivery, R.id.btn_cancel_order,
                R.id.btn_adjust_price, R.id.btn_update, R.id.btn_cashier, R.id.btn_receiving, R.id.btn_account,
                R.id.btn_audit_cancel, R.id.btn_audit_order};
        View unpaid = detail(UNPAID).getWindow().getDecorView();
        // Waits for the reply first, so the buttons are checked as the loaded order sets them.
        waitFor("the amount due", () -> "还需支付¥48.00".equals(text(unpaid, R.id.tv_payables)));
        assertTrue(shown(unpaid, R.id.btn_payment));
        for (int id : others) {
            // The resource name is the failure message, so a failing check names the button.
            assertFalse(unpaid.getResources().getResourceEntryName(id), shown(unpaid, id));
        }

        View done = detail(DONE).getWindow().getDecorView();
        waitFor("the order done", () -> "已完成".equals(text(done, R.id.tv_status)));
        assertFalse(shown(done, R.id.btn_payment));
        for (int id : others) {
            assertFalse(done.getResources().getResourceEntryName(id), shown(done, id));
        }
    }

    /** Starts an order's detail as the list does (order_num). */
    private BuyOrderDetailActivity detail(String odd) throws Exception {
        // Starts the detail directly with order_num, as the list does, without clicking a row.
        return keep(driver.start(new Intent(RuntimeEnvironment.getApplication(), BuyOrderDetailActivity.class)
                .putExtra("order_num", odd)));
    }

    @Test
    public void cancelsAnOrderWithAReason() throws Exception {
        openList();
        // Cancel opens a dialog of reasons; choosing 其它原因 also needs a typed reason.
        click(footer(UNPAID).findViewById(R.id.btn_cancel));
        clickInDialog("其它原因", false);
        clickInDialog("确定", false);
        // With the reason box empty, 确定 only shows a toast and nothing is sent.
        waitToast("请输入订单取消原因");
        assertTrue("the empty reason is refused", calls("vast.order.trade.cancel").isEmpty());

        ((EditText) dialog().findViewById(R.id.et_other)).setText("地址填错了");
        clickInDialog("确定", false);
        // The form carries the chosen cause and the typed text in separate fields.
        Map<String, String> form = call("vast.order.trade.cancel", 1);
        assertEquals("其它原因", form.get("Cause"));
        assertEquals("地址填错了", form.get("OtherCause"));
        waitToast("订单取消成功");
        // The server's order now has Status 8, and the list shows it as 已作废 once refreshed.
        assertEquals(8, order(UNPAID).get("Status").getAsInt());
        waitFor("the list shows it void", () -> "已作废".equals(text(header(UNPAID), R.id.tv_status)));
    }

    @Test
    public void confirmsReceipt() throws Exception {
        openList();
        View receive = footer(SHIPPED).findViewById(R.id.btn_receiving);
        assertEquals("立即收货", ((TextView) receive).getText().toString());
        click(receive);
        clickInDialog("确定", false);
        waitToast("订单确认成功");
        // The server's order now has Status 7, and the list shows it as 已完成 once refreshed.
        assertEquals(7, order(SHIPPED).get("Status").getAsInt());
        waitFor("the list shows it done", () -> "已完成".equals(text(header(SHIPPED), R.id.tv_status)));
    }

    @Test
    public void buysAgainIntoTheCartTab() throws Exception {
        openList();
        click(footer(DONE).findViewById(R.id.btn_againbuy));
        waitToast("加入进货车成功");
        // Buying DONE again puts its two goods into user 1's cart: 48 of GoodsId 11 and 6 of
        // GoodsId 22.
        List<JsonObject> cart = driver.server.state.where("cart", "UserId", 1);
        assertEquals(2, cart.size());
        assertEquals(48, driver.server.state.find("cart", "GoodsId", 11).get("Quantity").getAsInt());
        assertEquals(6, driver.server.state.find("cart", "GoodsId", 22).get("Quantity").getAsInt());
        // The list closes itself, and the main screen's bottom bar moves to the item tagged Cart.
        assertTrue(list.isFinishing());
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        waitFor("the cart tab", () -> "Cart".equals(bar.getItem(bar.getCurrentItemPosition()).getTag()));
    }

    @Test
    public void payAsksForTheCashierPage() throws Exception {
        openList();
        click(footer(UNPAID).findViewById(R.id.btn_pay));
        // Paying one order asks for MerchantWebActivity; nextIntent takes that intent without
        // starting the web screen.
        Intent web = nextIntent();
        assertEquals(MerchantWebActivity.class.getName(), web.getComponent().getClassName());
        // The MD5 of the data plus a fixed suffix follows the data after one more '|'.
        String sign = "20|2|0|1|1|1|1|0|9001|" + UNPAID + "|48.0|1|0";
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + sign + "|" + MD5.md5(sign + "|ecplus"),
                web.getStringExtra("merchant_url"));
    }

    /** Back from the detail's cashier page, the detail reloads and shows the order paid. */
    @Test
    public void detailReloadsOnReturnFromTheCashierPage() throws Exception {
        // Built with its own controller, not driver.start, so the test can take it through pause,
        // stop and restart itself.
        ActivityController<BuyOrderDetailActivity> c = Robolectric.buildActivity(BuyOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyOrderDetailActivity.class).putExtra("order_num", UNPAID)).setup();
        BuyOrderDetailActivity detail = keep(c.get());
        View root = detail.getWindow().getDecorView();
        waitFor("the amount due", () -> "还需支付¥48.00".equals(text(root, R.id.tv_payables)));
        click(detail.findViewById(R.id.btn_payment));
        assertEquals(MerchantWebActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Marks the order paid on the server before the detail comes back.
        order(UNPAID).addProperty("PayStatus", 1);
        // Leaving and returning runs the detail's lifecycle again; a second getorderinfo call
        // shows it reloaded, and with PayStatus 1 the pay button is hidden.
        c.pause().stop().restart().start().resume();
        waitFor("the detail reloaded, paid", () -> calls("vast.order.trade.getorderinfo").size() == 2 && !shown(root, R.id.btn_payment));
    }

    @Test
    public void submitsAWaitingOrderThenAsksForItsCashierPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyOrderDetailActivity.class)
                .putExtra("order_num", WAITING);
        BuyOrderDetailActivity detail = keep(driver.start(intent));
        View root = detail.getWindow().getDecorView();
        // Waits until the detail shows 待提交 with its current pay type, 在线支付, before anything is
        // changed.
        waitFor("the order to submit", () -> "待提交".equals(text(root, R.id.tv_status))
                && "在线支付".equals(text(root, R.id.order_paymode)));
        assertTrue(shown(root, R.id.btn_commit_order));
        // Pay type and address come from dialogs filled by server replies, so each pick first
        // waits for its row and then clicks it; both picks reach the server only with the submit.
        click(detail.findViewById(R.id.btn_edit_paymode));
        waitFor("the pay types", () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "线下转账", false) != null);
        clickInDialog("线下转账", false);
        click(detail.findViewById(R.id.btn_edit_recipient));
        waitFor("the addresses", () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "王小明", false) != null);
        clickInDialog("王小明", false);

        click(detail.findViewById(R.id.btn_commit_order));
        clickInDialog("确定", false);
        // The app asks for the cashier page only after the submit has gone through.
        Intent web = nextIntent();
        Map<String, String> form = call("vast.order.trade.submitorder", 1);
        assertEquals("1", form.get("AddressId"));
        assertEquals("4", form.get("PayTypeId"));
        JsonObject o = order(WAITING);
        // The server's record now has Status 1, the chosen recipient and PayStatus 0.
        assertEquals(1, o.get("Status").getAsInt());
        assertEquals("王小明", o.get("RealName").getAsString());
        assertEquals(0, o.get("PayStatus").getAsInt());
        String sign = "20|4|0|1|1|1|1|0|9000|" + WAITING + "|27.0|1|0";
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + sign + "|" + MD5.md5(sign + "|ecplus"),
                web.getStringExtra("merchant_url"));
    }

    @Test
    public void mergedPayTakesOrdersOfOnePayType() throws Exception {
        openList();
        // Ticking UNPAID and then ON_CREDIT is refused with a toast because their pay types
        // differ; UNPAID2 shares UNPAID's type, so it joins.
        click(header(UNPAID).findViewById(R.id.pay_check));
        click(header(ON_CREDIT).findViewById(R.id.pay_check));
        waitToast("非一种支付方式不能合并付款");
        click(header(UNPAID2).findViewById(R.id.pay_check));
        driver.idle();
        // With two orders ticked, the bottom bar shows their sum: 48.00 + 45.00 = 93.00.
        assertTrue(shown(list.getWindow().getDecorView(), R.id.layout_bottom_btn));
        assertEquals("金额：¥93.00", ((TextView) list.findViewById(R.id.tv_total_price)).getText().toString());

        click(list.findViewById(R.id.btn_merge_pay));
        // The merged data joins both ids and both numbers with commas and carries the summed
        // amount.
        String sign = "20|2|1|1|1|1|1|0|9001,9002|" + UNPAID + "," + UNPAID2 + "|93.0|1|0";
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + sign + "|" + MD5.md5(sign + "|ecplus"),
                nextIntent().getStringExtra("merchant_url"));
    }

    @Test
    public void anotherStoresOrderIsNotShown() throws Exception {
        // This order belongs to another store, so the detail refuses it with a toast and leaves
        // the products and recipient empty.
        BuyOrderDetailActivity detail = detail("XD202403010010");
        waitToast("您没有权限查看此订单信息");
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.recycler_product)).getAdapter().getItemCount());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_recipient));
    }
}
