/*
 * Opens a finished sales order's detail from the list header and walks its six tabs, which sit
 * under two TabLayouts. order_tab holds order info, receipts and deliveries; invoice_tab holds
 * invoice, log and returns. The first tab of each layout shows without being selected, which is
 * why tab is called only for indexes 1 and 2. A second test opens the detail directly for an order
 * of another seller and expects a refusal toast and the screen to close.
 */
package com.example.ecrbtb.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sales order detail and its six tabs. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderDetailTest extends SaleFlow {

    /**
     * tabs is the id of the TabLayout, since the screen has two. Idle after selecting, so the
     * tab's content can start loading.
     */
    private void tab(SaleOrderDetailActivity detail, int tabs, int index) {
        ((TabLayout) detail.findViewById(tabs)).getTabAt(index).select();
        driver.idle();
    }

    @Test
    public void opensTheDetailAndEachTab() throws Exception {
        SaleOrderListActivity list = open(SaleOrderListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        waitFor("orders", () -> items(rv, Order.class).size() == 7);
        // Clicking the header row, not the footer, opens the detail; follow below checks that the
        // detail was started with the order number as order_num.
        row(rv, position(rv, SaleOrder.class, s -> s.Order.Id == 5005)).findViewById(R.id.header_view).performClick();
        SaleOrderDetailActivity detail = follow(SaleOrderDetailActivity.class);
        assertEquals("S240305001", detail.getIntent().getStringExtra("order_num"));

        RecyclerView products = detail.findViewById(R.id.recycler_product);
        waitFor("order items", () -> items(products, OrderItem.class).size() == 2);
        assertEquals("已完成", text(detail.getWindow().getDecorView(), R.id.tv_status));
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.tv_recipient));
        assertEquals("浙江省杭州市西湖区文三路66号", text(detail.getWindow().getDecorView(), R.id.tv_addressee));
        // layout_bottom_btn holds the order's actions, and it is hidden for this finished order.
        assertFalse("a finished order offers no action", shown(detail.getWindow().getDecorView(), R.id.layout_bottom_btn));

        // 订单信息
        waitFor("order info tab", () -> "S240305001".equals(text(detail.getWindow().getDecorView(), R.id.order_no)));
        // The order info tab is the first tab of order_tab, so the waitFor above needs no tab
        // selection.
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.order_member));
        assertEquals("已付款", text(detail.getWindow().getDecorView(), R.id.order_paystatus));
        assertEquals("请尽快发货", text(detail.getWindow().getDecorView(), R.id.order_remark));
        // 收/退款信息
        tab(detail, R.id.order_tab, 1);
        waitFor("receipts tab", () -> "T2024030500001".equals(text(detail.getWindow().getDecorView(), R.id.payment_serial)));
        // The receipts tab shows a payment and the no-refund text together.
        assertTrue(shown(detail.getWindow().getDecorView(), R.id.tv_no_refund));
        // 发货信息
        tab(detail, R.id.order_tab, 2);
        RecyclerView deliveries = detail.findViewById(R.id.recycler_delivery);
        waitFor("deliveries tab", () -> items(deliveries, OrderDeliver.class).size() == 1);
        assertEquals("SF1000001", items(deliveries, OrderDeliver.class).get(0).LogisticsOdd);
        // The delivery row is laid out through row before its status text is read.
        assertEquals("已收货", text(row(deliveries, 0), R.id.delivery_status));
        // 发票信息
        waitFor("invoice tab", () -> "增值税发票".equals(text(detail.getWindow().getDecorView(), R.id.invoice_type)));
        assertEquals("杭州李四贸易有限公司", text(detail.getWindow().getDecorView(), R.id.company_name));
        // 订单日志
        tab(detail, R.id.invoice_tab, 1);
        RecyclerView logs = detail.findViewById(R.id.recycler_log);
        waitFor("log tab", () -> items(logs, OrderLog.class).size() == 3);
        // The first log entry is the receipt confirmation.
        assertEquals("确认收货", items(logs, OrderLog.class).get(0).ProcInfo);
        // 退换货
        tab(detail, R.id.invoice_tab, 2);
        // retrea_delivery is the returns list's id as it stands.
        RecyclerView returns = detail.findViewById(R.id.retrea_delivery);
        waitFor("returns tab", () -> items(returns, OrderRetreat.class).size() == 6);
    }

    @Test
    public void anOrderOfAnotherSellerIsRefusedAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleOrderDetailActivity.class);
        // The number belongs to an order that store1 does not sell, so the detail refuses it.
        intent.putExtra("order_num", "S240308001");
        SaleOrderDetailActivity detail = keep(driver.start(intent));
        waitFor("refusal", () -> "您没有权限查看此订单信息！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the screen closes", detail::isFinishing);
        // The detail asks for the order as seller, with IsBuyer "0".
        assertEquals("0", last("vast.order.trade.getorderinfo").get("IsBuyer"));
    }
}
