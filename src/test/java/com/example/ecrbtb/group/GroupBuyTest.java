/*
 * Covers group buying end to end against the server's stored state: the group-buy list and its two
 * tabs, a group's detail with tier prices and tabs, and joining with a quantity up to the
 * submitted group order and its cashier link. Setup grants storage permission, lets the start-up
 * services run at login and waits for the order config the group order is priced with. Groups are
 * opened through the list the way a home-page link opens it. Refusals are checked both from the
 * app's own checks, which make no request, and from the server's reply to a submit.
 */
package com.example.ecrbtb.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.server.J;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Group buying: the group-buy list, a group's detail and its tabs, joining it and submitting the group order. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the store allowed the main screen's storage request before (no system prompt comes up)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before login so the start-up services run as part of it, loading the order config
        // waited for below.
        driver.services = true;
        main = driver.login(false, "store1", "123456");
        // the main screen's start-up services load the order config (its freight mode prices the group order)
        assertTrue(driver.waitFor(() -> MyApplication.getInstance().getCoreConfig() != null, 15000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void listsGroupBuysByTab() throws Exception {
        GroupListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The first tab holds the two groups that are on.
        assertTrue(driver.waitFor(() -> rows(rv) == 2, 10000));
        // rowText joins the texts of the given views of one row with "|"; the water row has no old
        // price, so it is read without tv_old_price.
        assertEquals("清泉果汁|¥4.00|¥4.50|去拼团|已拼10瓶", Ui.rowText(rv, 0, R.id.tv_name, R.id.tv_price, R.id.tv_old_price, R.id.tv_group_buy, R.id.tv_actual_quantity));
        assertEquals("清泉矿泉水 550ml|¥1.60|去拼团|已拼60瓶", Ui.rowText(rv, 1, R.id.tv_name, R.id.tv_price, R.id.tv_group_buy, R.id.tv_actual_quantity));

        ((BottomBar) list.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        // The second tab holds only the group yet to start.
        assertTrue(driver.waitFor(() -> rows(rv) == 1 && Ui.rowText(rv, 0, R.id.tv_name).equals("好味薯片 原味 70g"), 10000));
        // A group yet to start shows its opening time instead of a joined quantity.
        assertEquals("即将开始|01月01日 09:00开团", Ui.rowText(rv, 0, R.id.tv_group_buy, R.id.tv_actual_quantity));
    }

    @Test
    public void opensGroupWithItsTabs() throws Exception {
        GroupDetailActivity detail = openGroup(1);
        RecyclerView tiers = detail.findViewById(R.id.rv_rules);
        // Tiers are listed by rising quantity with the lower price for the larger group.
        assertEquals("100瓶以上|¥1.90", Ui.rowText(tiers, 0, R.id.tv_rules, R.id.tv_price));
        assertEquals("300瓶以上|¥1.60", Ui.rowText(tiers, 1, R.id.tv_rules, R.id.tv_price));
        // 60 bottles joined, and the first tier needs 100, so 100 − 60 = 40 more give ¥1.90.
        assertEquals("已拼60瓶，再拼40瓶，享受拼团价¥1.90", Ui.text(detail, R.id.tv_group_info));
        TabLayout tabs = detail.findViewById(R.id.param_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("图文详情|商品参数|售后保障", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());
        // The detail and after-sales tabs are web views, while the parameter tab is native views,
        // so two web views are expected.
        List<WebView> webs = Ui.findAll(detail.getWindow().getDecorView(), WebView.class);
        assertEquals(2, webs.size());
        // The pages' HTML arrives with the detail, so the test waits for both pages' contents.
        assertTrue(driver.waitFor(() -> html(webs.get(0)).contains("拼团专享：天然矿泉水") && html(webs.get(1)).contains("7天无理由退货"), 10000));
        tabs.getTabAt(1).select();
        // The parameters are read as joined texts, each name and value shown as "name|value".
        String params = Ui.texts(detail.findViewById(R.id.param_viewpager));
        assertTrue(params, params.contains("品牌|清泉") && params.contains("条码|6900000000011") && params.contains("单位|瓶"));
    }

    /** A shared link names only the group (id, supplier, type): the tabs fill in once the detail has loaded. */
    @Test
    public void opensAGroupFromALinkWithItsParameters() throws Exception {
        // The detail reply is held until the latch is counted down, so the screen opens with only
        // the link's values.
        CountDownLatch shown = Ui.holdReply(driver.server, "vast.market.groupbuy.detail");
        // true means the URL was taken over by the app.
        assertTrue(new WebActivityUtils((BaseActivity) main).handelWebUrl(driver.server.apiUrl() + "Market/Supplier/GroupProduct.aspx?id=1&sid=1&g=1"));
        GroupDetailActivity detail = (GroupDetailActivity) driver.follow(10000);
        // Releases the held reply so the detail can load.
        shown.countDown();
        // The join button reads 一键拼团 once the detail has loaded.
        assertTrue(driver.waitFor(() -> Ui.text(detail, R.id.tv_group_buy).equals("一键拼团"), 10000));
        ((TabLayout) detail.findViewById(R.id.param_tab)).getTabAt(1).select();
        assertTrue(driver.waitFor(() -> Ui.texts(detail.findViewById(R.id.param_viewpager)).contains("品牌|清泉"), 10000));
    }

    @Test
    public void joinsWithAQuantityAndSubmitsTheGroupOrder() throws Exception {
        GroupOrderActivity order = joinGroup1With4();
        // 4 bottles at the 100+ tier's ¥1.90: 4 × 1.90 = ¥7.60.
        assertEquals("¥7.60", Ui.text(order, R.id.tv_total_price));
        assertEquals("提交拼团", Ui.text(order, R.id.tv_commit));
        order.findViewById(R.id.tv_commit).performClick();

        // The order screen starts the cashier once the server accepts the order.
        Intent cashier = nextIntent(10000);
        // The server's state held four group orders before, so the new one has Id 5.
        JsonObject created = driver.server.state.find("groupOrders", "Id", 5);
        assertNotNull(created);
        assertEquals(MerchantWebActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier link carries the new order's GroupNumber with "-1" appended.
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + J.str(created, "GroupNumber") + "-1",
                cashier.getStringExtra("merchant_url"));
        assertEquals(0, J.integer(created, "PayStatus"));
        // The earnest of 2.0 is the ¥2.00 payable the order screen showed.
        assertEquals(2.0, J.dbl(created, "Earnest"), 0.001);
        assertEquals(4.0, J.dbl(created.getAsJsonArray("Products").get(0).getAsJsonObject(), "Quantity"), 0.001);
        assertEquals("王小明", J.str(created.getAsJsonArray("Consignee").get(0).getAsJsonObject(), "Name"));
    }

    /** The stand-in refuses the submit when the group stock ran out meanwhile: the screen stays, ready to submit again. */
    @Test
    public void aRefusedSubmitKeepsTheOrderScreen() throws Exception {
        GroupOrderActivity order = joinGroup1With4();
        // Changed directly in the server's state, after the order screen was priced but before the
        // submit.
        JsonObject item = driver.server.state.find("groupBuys", "Id", 1).getAsJsonArray("Items").get(0).getAsJsonObject();
        // 3 left is less than the 4 bottles asked for.
        item.addProperty("GroupStock", 3);   // other stores took the rest
        order.findViewById(R.id.tv_commit).performClick();
        assertTrue(driver.waitFor(() -> "拼团库存不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(order.isFinishing());
        assertEquals("提交拼团", Ui.text(order, R.id.tv_commit));
        // Still the four orders there were, so no order was created.
        assertEquals(4, driver.server.state.table("groupOrders").size());
    }

    /** The app's own checks refuse a join with no quantity, or before the group starts, without asking the server. */
    @Test
    public void refusesAJoinWithoutQuantityOrBeforeTheStart() throws Exception {
        GroupDetailActivity detail = openGroup(1);
        // Tapped before any quantity is chosen.
        detail.findViewById(R.id.tv_group_buy).performClick();
        assertEquals(detail.getString(R.string.empty_order), ShadowToast.getTextOfLatestToast());

        // Finished so the next group opens on its own screen.
        detail.finish();
        // Group 3 is the one yet to start, in the list's second tab.
        GroupDetailActivity upcoming = openGroup(3);
        assertEquals("即将开始", Ui.text(upcoming, R.id.tv_group_buy));
        upcoming.findViewById(R.id.tv_group_buy).performClick();
        assertEquals("活动即将开始，敬请关注！", ShadowToast.getTextOfLatestToast());
        // No order info request was made during the whole test, so both refusals came from the
        // app.
        for (Map<String, String> c : driver.server.calls) {
            assertFalse(c.get("method").equals("vast.order.groupbuy.getorderinfo"));
        }
    }

    /** A group that allows one order per store: the store's open order uses it up. */
    @Test
    public void aStoreAtItsOrderLimitCannotJoin() throws Exception {
        GroupDetailActivity detail = openGroup(2);
        TextView buy = detail.findViewById(R.id.tv_group_buy);
        // The button changes only once the detail has loaded, so the test waits for the limit
        // text.
        assertTrue(driver.waitFor(() -> buy.getText().toString().equals(detail.getString(R.string.amount_of_purchase)), 10000));
        // At the limit, the button takes no taps.
        assertFalse(buy.isClickable());
    }

    /** A group whose LevelIds are not in order ("2,1") is still for sale to the store's level 1. */
    @Test
    public void aGroupWithUnorderedLevelIdsIsForSaleToTheStoresLevel() throws Exception {
        // Set in the server's state before the group is opened, so the detail arrives with the
        // reordered ids.
        driver.server.state.find("groupBuys", "Id", 1).addProperty("LevelIds", "2,1");
        GroupDetailActivity detail = openGroup(1);
        TextView buy = detail.findViewById(R.id.tv_group_buy);
        // Only waits; the result is checked by the asserts below.
        driver.waitFor(() -> buy.getText().toString().equals("一键拼团"), 10000);
        assertEquals("一键拼团", buy.getText().toString());
        assertTrue(buy.isClickable());
    }

    // ------------------------------------------------------------------------------------

    /** Opens group 1, picks 4 bottles on its spec row, joins, and waits for the priced group order. */
    private GroupOrderActivity joinGroup1With4() throws Exception {
        GroupDetailActivity detail = openGroup(1);
        RecyclerView specs = detail.findViewById(R.id.rv_spec);
        // One spec row for the group's single goods.
        assertTrue(driver.waitFor(() -> rows(specs) == 1, 10000));
        View add = Ui.row(specs, 0).findViewById(R.id.btn_count_add);
        add.performClick();   // the first tap jumps to the minimum of 2
        add.performClick();
        add.performClick();
        // Two steps after the minimum: 2, 3, 4.
        assertEquals("4", Ui.rowText(specs, 0, R.id.et_count));
        // Joining starts the group order screen.
        detail.findViewById(R.id.tv_group_buy).performClick();
        GroupOrderActivity order = (GroupOrderActivity) driver.follow(10000);
        assertNotNull(order);
        // Loaded means the default address and the ¥2.00 payable are both shown.
        assertTrue(driver.waitFor(() -> Ui.text(order, R.id.radio_address).startsWith("王小明（13800000001）")
                && Ui.text(order, R.id.tv_payment).equals("应付金额：¥2.00"), 10000));
        return order;
    }

    /** Opens the group-buy list the way a home-page link does. */
    private GroupListActivity openList() throws Exception {
        // true means the app took the link rather than the web view.
        assertTrue(new WebActivityUtils((BaseActivity) main).handelWebUrl(driver.server.apiUrl() + "Market/Supplier/GroupList.aspx"));
        return (GroupListActivity) driver.follow(10000);
    }

    /** Opens the group with this id from its tab of the list and waits for its detail. */
    private GroupDetailActivity openGroup(int id) throws Exception {
        GroupListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Group 3 is only in the second tab; the first tab's rows are awaited so the switch
        // happens after that first list has arrived.
        if (id == 3) {
            assertTrue(driver.waitFor(() -> rows(rv) > 0, 10000));
            ((BottomBar) list.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        }
        // Waits until the group is in the adapter's data; -1 means not yet.
        assertTrue(driver.waitFor(() -> position(rv, id) >= 0, 10000));
        // The adapter position is used as the row index, which holds while all rows fit on screen.
        Ui.row(rv, position(rv, id)).performClick();
        GroupDetailActivity detail = (GroupDetailActivity) driver.follow(10000);
        assertNotNull(detail);
        // loaded: the tier prices come with the detail (the screen shows the list's copy until then)
        RecyclerView tiers = detail.findViewById(R.id.rv_rules);
        // The detail first shows the list's copy of the group; rows in the tier list mean the
        // detail reply has replaced it.
        assertTrue(driver.waitFor(() -> rows(tiers) > 0, 10000));
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static int rows(RecyclerView rv) {
        // Counts the adapter's data, not the laid-out children.
        return ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData().size();
    }

    @SuppressWarnings("unchecked")
    private static int position(RecyclerView rv, int groupId) {
        // Each item is a GroupProduct, matched by its Id; -1 when no item has it.
        List<Object> data = ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((com.example.ecrbtb.mvp.group_list.bean.GroupProduct) data.get(i)).Id == groupId) return i;
        }
        return -1;
    }

    private static String html(WebView web) {
        // The HTML last passed to loadDataWithBaseURL, or an empty string when nothing has been
        // loaded.
        String data = shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
        return data == null ? "" : data;
    }

    private Intent nextIntent(long ms) {
        // A one-element array lets the lambda keep the intent it took.
        final Intent[] next = new Intent[1];
        // Each poll takes the next started screen off the application's queue, so the one found is
        // returned, not read again.
        driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        assertNotNull(next[0]);
        return next[0];
    }
}
