/*
 * Opens order 6004 from the supplier's list and checks the detail request, the header and the
 * products. It then checks each tab: info, receipt and dispatch on order_tab, then log and returns
 * on invoice_tab. Each tab loads its data when selected, so every select is followed by a wait for
 * a text only that tab shows.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One supplier order (6004, completed: shipped, paid, two returns filed) opened from the list, with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SupplierOrderDetailTest extends SupplierOrderFlow {

    @Test
    public void opensAnOrderWithItsTabs() throws Exception {
        SupplierOrderDetailActivity detail = openDetail(6004);
        View root = detail.getWindow().getDecorView();
        waitFor("the order", () -> "已完成".equals(text(root, R.id.tv_status)));
        // The order number is sent Base64 encoded, so the recorded form value is decoded with the
        // MIME decoder before comparing.
        assertEquals("GY240404001", new String(java.util.Base64.getMimeDecoder().decode(
                last("vast.order.trade.getorderinfo").get("OddNumber")), java.nio.charset.StandardCharsets.UTF_8));
        // FromFKFlag 2 is the same value GenOrderTest finds as FKFlag on the orders it places.
        assertEquals("2", last("vast.order.trade.getorderinfo").get("FromFKFlag"));
        assertEquals("赵六", text(root, R.id.tv_recipient));
        assertEquals("江苏省南京市玄武区中山路3号", text(root, R.id.tv_addressee));
        assertTrue(texts(detail.findViewById(R.id.recycler_product)).contains("好味薯片 原味 70g"));

        TabLayout tabs = detail.findViewById(R.id.order_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("订单信息", tabs.getTabAt(0).getText().toString());
        waitFor("the info tab", () -> "GY240404001".equals(text(root, R.id.order_no)));
        tabs.getTabAt(1).select();
        waitFor("the receipt tab", () -> texts(root).contains("T2024040400001"));
        // The receipt tab queries the server by order id.
        assertEquals("6004", last("vast.order.trade.receiverefundinfo").get("OrderId"));
        tabs.getTabAt(2).select();
        waitFor("the dispatch tab", () -> texts(root).contains("SF1000604"));
        assertTrue(texts(root).contains("FH240404001"));
        TabLayout more = detail.findViewById(R.id.invoice_tab);
        more.getTabAt(1).select();
        waitFor("the log tab", () -> texts(root).contains("订单发货"));
        more.getTabAt(2).select();
        waitFor("the returns tab", () -> texts(root).contains("TH240410001"));
        assertTrue(texts(root).contains("HH240411001"));
    }
}
