/*
 * Covers the store's sales list as seller: the status filter and search, cancel, price adjustment,
 * cancel-request audits and receipt confirmation. Each order appears as two adapter items, a
 * SaleOrder header (number, buyer, status) and an Order footer (price and action buttons). header
 * and footer find those rows by order id. An action is checked three ways: the server call's form
 * through last, the stored order through order, and the list once it has reloaded (waitListed).
 */
package com.example.ecrbtb.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sales orders of the store as seller: the list, its filter and search, and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderListTest extends SaleFlow {
    private SaleOrderListActivity list;
    private RecyclerView rv;

    /**
     * Seven Order items means the first, unfiltered page has loaded.
     */
    private void openList() throws Exception {
        list = open(SaleOrderListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the store's 7 sales orders", () -> items(rv, Order.class).size() == 7);
    }

    /**
     * Order numbers in adapter order; header items are skipped by the type filter.
     */
    private List<String> numbers() {
        List<String> l = new ArrayList<>();
        for (Order o : items(rv, Order.class)) {
            l.add(o.OddNumber);
        }
        return l;
    }

    private View header(int orderId) {
        return row(rv, position(rv, SaleOrder.class, s -> s.Order.Id == orderId));
    }

    private View footer(int orderId) {
        return row(rv, position(rv, Order.class, o -> o.Id == orderId));
    }

    /** Waits until the reloaded list shows the order with this status. */
    private void waitListed(int orderId, int status) {
        waitFor("order " + orderId + " listed with status " + status,
                () -> position(rv, Order.class, o -> o.Id == orderId && o.Status == status) >= 0);
    }

    @Test
    public void listsByStatusAndSearches() throws Exception {
        openList();
        assertEquals("newest first", Arrays.asList("S240307001", "S240306001", "S240305001", "S240304001",
                "S240303001", "S240302001", "S240301001"), numbers());
        View done = header(5005);
        assertEquals("订单号：S240305001", text(done, R.id.tv_number));
        assertEquals("李四", text(done, R.id.tv_user_name));
        assertEquals("已完成", text(done, R.id.tv_status));

        // Opens the status dialog; row 3 is the to-ship entry with its count in brackets, and
        // clicking it reloads the list with Status "5".
        list.findViewById(R.id.layout_all_order).performClick();
        RecyclerView statuses = dialog().findViewById(R.id.recycler);
        View toShip = row(statuses, 3);
        assertEquals("待发货(3)", text(toShip, R.id.tv_name));
        toShip.findViewById(R.id.linear_item).performClick();
        waitFor("orders to ship", () -> numbers().equals(Arrays.asList("S240306001", "S240303001", "S240302001")));
        assertEquals("5", last("vast.order.order.listbyseller").get("Status"));
        assertEquals("待发货", ((android.widget.TextView) list.findViewById(R.id.tv_all_order)).getText().toString());

        ((EditText) list.findViewById(R.id.edt_search)).setText(" S240303 ");
        list.findViewById(R.id.btn_search).performClick();
        waitFor("the searched order", () -> numbers().equals(Arrays.asList("S240303001")));
        assertEquals("S240303", last("vast.order.order.listbyseller").get("SearchKeyword"));
    }

    @Test
    public void cancelsAnOrderWithAReason() throws Exception {
        openList();
        View footer = footer(5001);
        assertTrue(shown(footer, R.id.btn_cancel));
        footer.findViewById(R.id.btn_cancel).performClick();
        Dialog d = dialog();
        ((RadioGroup) d.findViewById(R.id.rg_reason)).check(R.id.rb_other);
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("请输入订单取消原因");
        assertEquals(0, calls("vast.order.trade.cancel"));

        typeInDialog(R.id.et_other, "客户电话取消");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("订单取消成功");
        // Cause carries the option's label, while the typed text ends up as the order's
        // CancelReason.
        assertEquals("其它原因", last("vast.order.trade.cancel").get("Cause"));
        assertEquals(8, order(5001).get("Status").getAsInt());
        assertEquals("客户电话取消", order(5001).get("CancelReason").getAsString());
        waitListed(5001, 8);
        assertEquals("已作废", text(header(5001), R.id.tv_status));
        // A cancelled order (status 8, 已作废) has no cancel button.
        assertFalse(shown(footer(5001), R.id.btn_cancel));
    }

    @Test
    public void adjustsThePrice() throws Exception {
        openList();
        footer(5001).findViewById(R.id.btn_adjust_price).performClick();
        // The adjust dialog may show after the click returns, so wait for it to be the latest
        // dialog and showing before dialog() reads it.
        waitFor("adjust dialog", () -> ShadowDialog.getLatestDialog() instanceof AdjustPriceDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = dialog();
        assertEquals("S240301001", text(d.getWindow().getDecorView(), R.id.tv_oddnumber));
        assertEquals("¥96.40", text(d.getWindow().getDecorView(), R.id.tv_originalprice));
        // A spread of -6.4 on the original 96.40 gives the 90.0 payable asserted below.
        typeInDialog(R.id.et_spread_price, "-6.4");
        typeInDialog(R.id.et_reason, "老客户优惠");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("调价成功");

        JsonObject o = order(5001);
        assertEquals(90.0, o.get("Payables").getAsDouble(), 0.001);
        // The adjustment is stored on the order's adjusts array with the amount and the reason.
        JsonObject adjust = o.getAsJsonArray("adjusts").get(0).getAsJsonObject();
        assertEquals(-6.4, adjust.get("AdjustAmount").getAsDouble(), 0.001);
        assertEquals("老客户优惠", adjust.get("Cause").getAsString());
        waitFor("the list shows the new amount", () -> position(rv, Order.class, x -> x.Id == 5001 && x.Payables == 90.0) >= 0);
        // The price text must contain the new amount with two decimals; the failure message shows
        // the actual text.
        assertTrue(text(footer(5001), R.id.tv_price), text(footer(5001), R.id.tv_price).contains("90.00"));
    }

    @Test
    public void adjustRefusesATotalBelowZeroAndASecondAdjustment() throws Exception {
        openList();
        // Gives the stored order an earlier adjustment before the dialog opens.
        JsonArray earlier = new JsonArray();
        earlier.add(J.obj("OriginalAmount", 100.0, "AdjustAmount", -3.6, "Cause", "早先调过"));
        order(5001).add("adjusts", earlier);
        footer(5001).findViewById(R.id.btn_adjust_price).performClick();
        waitFor("adjust dialog", () -> ShadowDialog.getLatestDialog() instanceof AdjustPriceDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = dialog();
        // A lone minus sign is not a number and is refused without an insert call.
        typeInDialog(R.id.et_spread_price, "-");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("请输入调整价格");
        assertEquals(0, calls("vast.order.adjust.insert"));

        // -100 would take the 96.40 total below zero.
        typeInDialog(R.id.et_spread_price, "-100");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("请输入调整价格且不能大于实付价格");
        assertEquals(0, calls("vast.order.adjust.insert"));

        // -1 is a valid amount, but the earlier adjustment refuses it, and Payables stays at 96.4.
        typeInDialog(R.id.et_spread_price, "-1");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("只允许对订单调价一次");
        assertEquals(96.4, order(5001).get("Payables").getAsDouble(), 0.001);
    }

    /** Opens the audit dialog of the order, gives an opinion and confirms the choice. */
    private void audit(int orderId, String choice, String opinion) {
        View footer = footer(orderId);
        assertTrue(shown(footer, R.id.btn_audit_cancel));
        footer.findViewById(R.id.btn_audit_cancel).performClick();
        Dialog d = dialog();
        assertTrue(d instanceof AuditCancelDialog);
        // The first choice, made without an opinion, only shows the toast; the choice is clicked
        // again after typing.
        clickInDialog(choice);
        waitToast("请输入审核意见");
        typeInDialog(R.id.et_opinion, opinion);
        clickInDialog(choice);
        Dialog confirm = dialog();
        // The confirm text depends on the choice: 通过 asks to 同意, anything else to 拒绝.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(
                "您确定" + ("通过".equals(choice) ? "同意" : "拒绝") + "取消此订单吗？"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitToast("订单取消审核成功");
    }

    @Test
    public void approvesAndRefusesCancelRequests() throws Exception {
        openList();
        // While a cancel request is pending, the order has no ship button and its header shows the
        // buyer's reason.
        assertFalse("no shipping while a cancel request is pending", shown(footer(5002), R.id.btn_delivery));
        assertEquals("买错了，申请取消", text(header(5002), R.id.tv_cancelreason));

        audit(5002, "通过", "同意退款");
        // Approving sends Status "1", cancels the order (8) and records a refund of 30.0.
        assertEquals("1", last("vast.order.trade.auditcancel").get("Status"));
        assertEquals(8, order(5002).get("Status").getAsInt());
        JsonObject refund = driver.server.state.find("orderRefunds", "OrderId", 5002);
        assertEquals(30.0, refund.get("Amount").getAsDouble(), 0.001);
        waitListed(5002, 8);

        audit(5006, "拒绝", "已备货，不能取消");
        // Refusing sends Status "-1", and the order stays at status 4.
        assertEquals("-1", last("vast.order.trade.auditcancel").get("Status"));
        assertEquals(4, order(5006).get("Status").getAsInt());
        // The wait ends once the reloaded order's CancelStatus is no longer 0; the audit button is
        // then gone and shipping is offered.
        waitFor("the refused request gone", () -> position(rv, Order.class, o -> o.Id == 5006 && o.CancelStatus != 0) >= 0);
        assertFalse(shown(footer(5006), R.id.btn_audit_cancel));
        assertTrue("cash on delivery can ship now", shown(footer(5006), R.id.btn_delivery));
    }

    @Test
    public void confirmsReceipt() throws Exception {
        openList();
        assertEquals("待收货", text(header(5004), R.id.tv_status));
        footer(5004).findViewById(R.id.btn_receiving).performClick();
        waitToast("收货成功");
        // The receipt call sends the order number. It moves the order to status 7 and marks its
        // dispatch as status 1.
        assertEquals("S240304001", last("vast.order.trade.chkreceiving").get("OddNumber"));
        assertEquals(7, order(5004).get("Status").getAsInt());
        assertEquals(1, driver.server.state.find("orderDispatches", "OrderId", 5004).get("Status").getAsInt());
        waitListed(5004, 7);
        assertEquals("已完成", text(header(5004), R.id.tv_status));
    }
}
