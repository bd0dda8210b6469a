/*
 * Robolectric tests that drive the store's group-order screens against driver.server and check
 * both what the screens show and what the server stored. setUp logs in as store1 and waits for the
 * configs. Each test then opens the list through openOrders, which routes the store center's web
 * link, and taps rows, dialogs and tabs. Every order fills three adapter positions (header,
 * product, footer), so the three orders make nine entries: headers at 0, 3 and 6, footers at 2, 5
 * and 8. Because replies arrive asynchronously, every check that depends on one goes through
 * driver.waitFor.
 */
package com.example.ecrbtb.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.server.J;
import com.example.ecrbtb.utils.WebActivityUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group orders: the store's group orders by status, an order's detail and tabs, cancelling one, receiving one. */
@RunWith(RobolectricTestRunner.class)
public class GroupOrderTest {
    /**
     * Built fresh in every setUp and stopped in tearDown, so no server state or started screen
     * carries over from one test to the next.
     */
    private AppDriver driver;
    /**
     * The screen the login ends on. openOrders and the receipt test cast it to BaseActivity to
     * route web links through WebActivityUtils.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the store allowed the main screen's storage request before (no system prompt comes up)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before login: the config wait below can only succeed if the start-up services run.
        driver.services = true;
        // false picks the store login; the supplier logins in LoginTest pass true.
        main = driver.login(false, "store1", "123456");
        // the main screen's start-up services load the configs (the purchase-order list reads the comment config)
        assertTrue(driver.waitFor(() -> MyApplication.getInstance().getCommentConfig() != null, 15000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The store's three group orders, newest first: header, product and footer rows each. */
    @Test
    public void listsGroupOrdersByStatus() throws Exception {
        GroupOrderListActivity list = openOrders();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Position 0 is the first order's header. Positions 3 and 6 are the next two headers,
        // three entries apart, with the newest order number first.
        assertEquals("拼团单号：GB202401060001|待付定金", Ui.rowText(rv, 0, R.id.tv_number, R.id.tv_status));
        assertEquals("拼团单号：GB202401050001|拼团中", Ui.rowText(rv, 3, R.id.tv_number, R.id.tv_status));
        assertEquals("拼团单号：GB202312010001|拼团成功", Ui.rowText(rv, 6, R.id.tv_number, R.id.tv_status));
        // footers: pay and cancel for the unpaid order only; the order view once the group's trade order exists
        assertEquals("立即付款|取消拼团|", Ui.texts(Ui.row(rv, 2)).replaceFirst("^[^|]*\\|", ""));
        // Ui.texts skips views that are not VISIBLE, so hidden buttons add nothing and the
        // in-progress order's footer leaves an empty string.
        assertEquals("", Ui.texts(Ui.row(rv, 5)).replaceFirst("^[^|]*\\|", ""));
        assertEquals("订单详情|", Ui.texts(Ui.row(rv, 8)).replaceFirst("^[^|]*\\|", ""));

        // Opens the status filter as a dialog; the latest shown dialog is taken to be that one.
        list.findViewById(R.id.layout_all_order).performClick();
        RecyclerView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        String counts = "全部拼团(3)|待付定金(1)|已付定金(1)|拼团成功(1)|拼团失败(0)|已作废(0)|";
        // The counts arrive after the dialog opens, so the test waits until the whole list of
        // labels, totals included, matches.
        assertTrue(Ui.texts(statuses), driver.waitFor(() -> Ui.texts(statuses).equals(counts), 10000));
        // Entry 0 is "all", so entry 1 is the unpaid-deposit filter, whose count is 1.
        Ui.row(statuses, 1).findViewById(R.id.linear_item).performClick();
        // One matching order gives three entries (header, product, footer).
        assertTrue(driver.waitFor(() -> rows(rv) == 3, 10000));
        assertEquals("待付定金", Ui.text(list, R.id.tv_all_order));
        assertEquals("拼团单号：GB202401060001|待付定金", Ui.rowText(rv, 0, R.id.tv_number, R.id.tv_status));
    }

    @Test
    public void opensAnOrderWithItsTabsAndPaysTheDeposit() throws Exception {
        GroupOrderListActivity list = openOrders();
        // Entry 1 is the product row of the first order, the unpaid one; tapping it opens that
        // order's detail.
        Ui.row(list.findViewById(R.id.rv_content), 1).findViewById(R.id.item_view).performClick();
        GroupOrderDetailActivity detail = (GroupOrderDetailActivity) driver.follow(10000);
        assertNotNull(detail);
        // The status is filled in by a later reply, so the test waits for it before reading the
        // other fields.
        assertTrue(driver.waitFor(() -> Ui.text(detail, R.id.tv_status).equals("待付定金"), 10000));
        assertEquals("王小明|13800000001|浙江省杭州市西湖区文一路1号", Ui.text(detail, R.id.tv_recipient) + "|"
                + Ui.text(detail, R.id.tv_phone) + "|" + Ui.text(detail, R.id.tv_addressee));
        assertEquals("¥40.00", Ui.text(detail, R.id.tv_payables));
        TabLayout tabs = detail.findViewById(R.id.order_tab);
        assertEquals("订单信息|发票信息", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        // The tab pages load after the screen has been laid out, so the test waits until the order
        // number appears somewhere in the pager.
        assertTrue(driver.waitFor(() -> Ui.texts(detail.findViewById(R.id.order_viewpager)).contains("GB202401060001"), 10000));
        assertEquals("GB202401060001|拼团|未付定金|在线支付", Ui.text(detail, R.id.order_no) + "|" + Ui.text(detail, R.id.order_type)
                + "|" + Ui.text(detail, R.id.order_paystatus) + "|" + Ui.text(detail, R.id.order_paymode));
        // The invoice tab's text is checked right after select, with no wait.
        tabs.getTabAt(1).select();
        assertTrue(Ui.texts(detail.findViewById(R.id.order_viewpager)).contains("不开发票"));

        detail.findViewById(R.id.tv_payment).performClick();
        // The cashier is a started web screen, not a followed activity, so its intent is read from
        // the shadow application's started queue.
        Intent cashier = nextIntent(10000);
        assertEquals(MerchantWebActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier URL is built on the server's apiUrl, with the order number in the data
        // parameter.
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=GB202401060001-1", cashier.getStringExtra("merchant_url"));
    }

    @Test
    public void cancelsAnUnpaidGroupOrder() throws Exception {
        GroupOrderListActivity list = openOrders();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Footer 2 belongs to the unpaid order, the only one with a cancel button.
        Ui.row(rv, 2).findViewById(R.id.btn_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(driver.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Cancelling reloads the list: there are still nine entries, and the first header now
        // shows the cancelled status.
        assertTrue(driver.waitFor(() -> rows(rv) == 9 && Ui.rowText(rv, 0, R.id.tv_status).equals("交易取消"), 10000));
        // The server record with Id 3 is the order cancelled here; its Status must read -1.
        assertEquals(-1, J.integer(driver.server.state.find("groupOrders", "Id", 3), "Status"));
        // The button is GONE, not just disabled, so the order cannot be cancelled twice.
        assertEquals(View.GONE, Ui.row(rv, 2).findViewById(R.id.btn_cancel).getVisibility());
    }

    /** A group that succeeded became trade order XD202312200701, shipped: it is received from the purchase-order list. */
    @Test
    public void confirmsReceiptOfASucceededGroupsOrder() throws Exception {
        GroupOrderListActivity list = openOrders();
        // Footer 8 belongs to the succeeded group; its order-info button opens the trade order
        // instead of a group order.
        Ui.row(list.findViewById(R.id.rv_content), 8).findViewById(R.id.btn_orderinfo).performClick();
        BuyOrderDetailActivity order = (BuyOrderDetailActivity) driver.follow(10000);
        assertEquals("XD202312200701", order.getIntent().getStringExtra("order_num"));
        assertTrue(driver.waitFor(() -> Ui.text(order, R.id.tv_status).equals("待收货"), 10000));

        // The purchase-order list is reached by routing its web link, the same way openOrders
        // reaches the group list.
        assertTrue(new WebActivityUtils((BaseActivity) main).handelWebUrl(driver.server.apiUrl() + "WebStore/Supplier/OrderList.aspx"));
        BuyOrderListActivity orders = (BuyOrderListActivity) driver.follow(10000);
        RecyclerView rv = orders.findViewById(R.id.rv_content);
        // footer returns -1 until the list has loaded that order, so this waits for a position of
        // 0 or more.
        assertTrue(driver.waitFor(() -> footer(rv, "XD202312200701") >= 0, 10000));
        View receive = Ui.row(rv, footer(rv, "XD202312200701")).findViewById(R.id.btn_receiving);
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(driver.waitFor(() -> "订单确认成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the receipt is confirmed, the server's order record must hold Status 7.
        assertEquals(7, J.integer(driver.server.state.find("orders", "OddNumber", "XD202312200701"), "Status"));
    }

    // ------------------------------------------------------------------------------------

    /** Opens "my group orders" the way the store center's link does, and waits for the list. */
    private GroupOrderListActivity openOrders() throws Exception {
        // handelWebUrl must report that it handled the link; otherwise no screen opens and follow
        // would find nothing.
        assertTrue(new WebActivityUtils((BaseActivity) main).handelWebUrl(driver.server.apiUrl() + "Webstore/Supplier/GroupOrderList.aspx?flag=1"));
        GroupOrderListActivity list = (GroupOrderListActivity) driver.follow(10000);
        assertNotNull(list);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Nine entries means all three orders are loaded; the tests rely on these fixed positions.
        assertTrue(driver.waitFor(() -> rows(rv) == 9, 10000));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static int rows(RecyclerView rv) {
        // Counts adapter data, not laid-out child views, so rows that are off screen are counted
        // too.
        return ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData().size();
    }

    /** The position of the footer row (the Order itself) of the trade order with this number, or -1. */
    @SuppressWarnings("unchecked")
    private static int footer(RecyclerView rv, String oddNumber) {
        // Header and product entries are other MultiItemEntity types, so only Order instances are
        // compared by OddNumber. The first match wins.
        List<MultiItemEntity> data = ((BaseQuickAdapter<MultiItemEntity, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof Order && oddNumber.equals(((Order) data.get(i)).OddNumber)) return i;
        }
        return -1;
    }

    private Intent nextIntent(long ms) {
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign to a local variable.
        final Intent[] next = new Intent[1];
        // Each poll removes one intent from the queue. The boolean waitFor returns is ignored; the
        // assertNotNull below fails instead when nothing starts within ms.
        driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        assertNotNull(next[0]);
        return next[0];
    }
}
