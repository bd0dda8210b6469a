/*
 * Covers the supplier's order list. It reads header rows, combines search with the status filter,
 * and uses the footer actions that cancel, refuse a cancel request, stop shipping and enter
 * payment. Each action is checked in the server's state and then in the reloaded list. Every order
 * appears as a SupplierOrder header item followed by an Order footer item, and header and footer
 * find each laid-out row by order id. openList waits for order 6001 as the sign that the list has
 * loaded.
 */
package com.example.ecrbtb.supplierorder;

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
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The supplier's order list: status filter, search and cancelling an order; stopping a partly shipped order, entering one on account. */
@RunWith(RobolectricTestRunner.class)
public class SupplierOrderListTest extends SupplierOrderFlow {
    private SupplierOrderListActivity list;
    private RecyclerView rv;

    private void openList() throws Exception {
        list = menu(R.id.tv_menu_order, SupplierOrderListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the supplier's orders", () -> position(rv, Order.class, o -> o.Id == 6001) >= 0);
    }

    /**
     * Order numbers of the Order items in adapter order, which is the order the list shows them
     * in.
     */
    private List<String> numbers() {
        List<String> l = new ArrayList<>();
        for (Order o : items(rv, Order.class)) {
            l.add(o.OddNumber);
        }
        return l;
    }

    private View header(int orderId) {
        return row(rv, position(rv, SupplierOrder.class, s -> s.Order.Id == orderId));
    }

    /**
     * The footer row is the one that carries the action buttons.
     */
    private View footer(int orderId) {
        return row(rv, position(rv, Order.class, o -> o.Id == orderId));
    }

    /** Picks the status in the filter dialog whose entry starts with name. */
    private void filter(String name) {
        // Each entry in the status dialog reads as a name followed by a count in brackets, so the
        // match on name plus an opening bracket can't hit a longer name that begins the same way.
        list.findViewById(R.id.layout_all_order).performClick();
        RecyclerView statuses = dialog().findViewById(R.id.recycler);
        for (int i = 0; i < statuses.getAdapter().getItemCount(); i++) {
            View entry = row(statuses, i);
            if (text(entry, R.id.tv_name).startsWith(name + "(")) {
                entry.findViewById(R.id.linear_item).performClick();
                return;
            }
        }
        throw new AssertionError("no status " + name);
    }

    @Test
    public void listsByStatusAndSearches() throws Exception {
        openList();
        View pending = header(6005);
        assertEquals("订单号：GY240405001", text(pending, R.id.tv_number));
        assertEquals("玄武小卖部", text(pending, R.id.tv_user_name));
        assertEquals("下错单了，申请取消", text(pending, R.id.tv_cancelreason));
        assertEquals("待付款", text(header(6001), R.id.tv_status));

        ((EditText) list.findViewById(R.id.edt_search)).setText(" GY24040 ");
        list.findViewById(R.id.btn_search).performClick();
        waitFor("the searched orders", () -> numbers().equals(Arrays.asList("GY240406001", "GY240405001",
                "GY240404001", "GY240403001", "GY240402001", "GY240401001")));
        assertEquals("GY24040", last("vast.order.order.listbyseller").get("SearchKeyword"));

        filter("待发货");
        // The filter keeps the search: status 5 and the keyword go out together, narrowing the six
        // matches to the two orders waiting to ship.
        waitFor("orders to ship", () -> numbers().equals(Arrays.asList("GY240405001", "GY240402001")));
        assertEquals("5", last("vast.order.order.listbyseller").get("Status"));
        assertEquals("GY24040", last("vast.order.order.listbyseller").get("SearchKeyword"));
        // The chosen status replaces the filter's label.
        assertEquals("待发货", text(list.getWindow().getDecorView(), R.id.tv_all_order));
        assertTrue(shown(footer(6002), R.id.btn_delivery));
        assertFalse("no shipping while the buyer asks to cancel", shown(footer(6005), R.id.btn_delivery));
    }

    @Test
    public void cancelsAnUnpaidOrderWithAReason() throws Exception {
        openList();
        assertFalse("a paid order can't be cancelled", shown(footer(6002), R.id.btn_cancel));
        footer(6001).findViewById(R.id.btn_cancel).performClick();
        Dialog d = dialog();
        ((RadioGroup) d.findViewById(R.id.rg_reason)).check(R.id.rb_other);
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("请输入订单取消原因");
        assertEquals(0, calls("vast.order.trade.cancel"));

        typeInDialog(R.id.et_other, "客户改从别家进货");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("订单取消成功");
        // FKFlag 2 is sent as the canceller's flag; status 8 is the voided state, shown as 已作废.
        assertEquals("2", last("vast.order.trade.cancel").get("FKFlag"));
        assertEquals(8, order(6001).get("Status").getAsInt());
        assertEquals("客户改从别家进货", order(6001).get("CancelReason").getAsString());
        // The list reloads asynchronously, so the test waits on the item's new status before
        // reading the row again.
        waitFor("the list shows it voided", () -> position(rv, Order.class, o -> o.Id == 6001 && o.Status == 8) >= 0);
        assertEquals("已作废", text(header(6001), R.id.tv_status));
        assertFalse(shown(footer(6001), R.id.btn_cancel));
    }

    @Test
    public void refusesACustomersCancelRequest() throws Exception {
        openList();
        View footer = footer(6005);
        assertFalse(shown(footer, R.id.btn_delivery));
        footer.findViewById(R.id.btn_audit_cancel).performClick();
        // Refusing without an opinion only shows a toast, and the dialog stays open for typing.
        clickInDialog("拒绝");
        waitToast("请输入审核意见");
        typeInDialog(R.id.et_opinion, "货已备好，请收货");
        clickInDialog("拒绝");
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定拒绝取消此订单吗？"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitToast("订单取消审核成功");
        // A refusal is sent as Status -1; the order keeps status 4 and its CancelStatus becomes
        // -1.
        assertEquals("-1", last("vast.order.trade.auditcancel").get("Status"));
        assertEquals(-1, order(6005).get("CancelStatus").getAsInt());
        assertEquals(4, order(6005).get("Status").getAsInt());
        waitFor("the request gone", () -> position(rv, Order.class, o -> o.Id == 6005 && o.CancelStatus == -1) >= 0);
        assertFalse(shown(footer(6005), R.id.btn_audit_cancel));
        assertTrue("cash on delivery can ship now", shown(footer(6005), R.id.btn_delivery));
    }

    @Test
    public void stopsShippingAPartlyShippedOrder() throws Exception {
        openList();
        assertEquals("部分发货", text(header(6008), R.id.tv_status));
        // Stopping goes through a confirm dialog, after which the order moves to status 6, the
        // shipped state.
        footer(6008).findViewById(R.id.btn_stop_delivery).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("订单终止发货成功");
        assertEquals(6, order(6008).get("Status").getAsInt());
        synchronized (driver.server.state) {
            // paid: what was not shipped (4 bottles of juice, 12 of water) waits to be refunded
            assertEquals(42.0, driver.server.state.find("orderRefunds", "OrderId", 6008).get("Amount").getAsDouble(), 0);
        }
        waitFor("the list reloaded", () -> position(rv, Order.class, o -> o.Id == 6008 && o.Status == 6) >= 0);
        assertEquals("待收货", text(header(6008), R.id.tv_status));
        assertFalse(shown(footer(6008), R.id.btn_stop_delivery));
    }

    @Test
    public void entersAnOrderOnAccount() throws Exception {
        openList();
        // Entering payment on account also goes through a confirm dialog; afterwards PayStatus is
        // 1 and the footer drops the button.
        footer(6009).findViewById(R.id.btn_account).performClick();
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定订单款项已入账吗？"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitToast("入账成功");
        assertEquals(1, order(6009).get("PayStatus").getAsInt());
        waitFor("the list reloaded", () -> position(rv, Order.class, o -> o.Id == 6009 && o.PayStatus == 1) >= 0);
        assertFalse(shown(footer(6009), R.id.btn_account));
    }
}
