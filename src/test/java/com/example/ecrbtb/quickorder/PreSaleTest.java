/*
 * Robolectric tests of the pre-sale list, the pre-sale detail and reserving, run against the fake
 * server with QuickOrderFlow's helpers. openDetail is the shared path: open the list, tap the
 * first row, start the intent the tap recorded, and wait for the goods to load. Server edits, such
 * as the LevelIds on group buy 61 or a seeded group order, are made before openDetail so that the
 * detail loads them. Reserving is checked through the GroupOrder that the detail hands to
 * GroupOrderActivity in the order_data extra.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pre-sales: list by state, detail, reserve (to the group order screen) and its checks. */
@RunWith(RobolectricTestRunner.class)
public class PreSaleTest extends QuickOrderFlow {

    /**
     * Keeps taking intents off the queue until one targets cls, for up to 10000 ms; other intents
     * are consumed and lost, and the result is null on timeout.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()), 10000);
        return next[0];
    }

    private String names(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // Joins product names with commas, with none before the first, so one product gives
            // just its name.
            sb.append(sb.length() == 0 ? "" : ",").append(((GroupProduct) o).ProductName);
        }
        return sb.toString();
    }

    /** Opens the pre-sale list and from it the detail of its first running pre-sale, loaded with its goods. */
    private Activity openDetail() throws Exception {
        Activity list = driver.start(PreSaleListActivity.class);
        RecyclerView rv = list(list.findViewById(android.R.id.content), R.id.rv_content);
        row(rv, 0).findViewById(R.id.fl_item).performClick();
        // Robolectric only records the intent the tap produced, so the driver starts it itself.
        Activity detail = driver.start(nextStarted(PreSaleDetailActivity.class));
        RecyclerView goods = detail.findViewById(R.id.rv_rules);
        // The goods load asynchronously; they are laid out afterwards so that row() finds views.
        assertTrue(driver.waitFor(() -> goods.getAdapter().getItemCount() > 0, 10000));
        layout(goods);
        return detail;
    }

    private TextView pay(Activity detail) {
        return detail.findViewById(R.id.tv_pay);
    }

    @Test
    public void preSaleListDetailAndReserve() throws Exception {
        login();
        Activity list = driver.start(PreSaleListActivity.class);
        RecyclerView rv = list(list.findViewById(android.R.id.content), R.id.rv_content);
        assertEquals("清泉矿泉水 550ml", names(rv));
        assertEquals("去抢购", text(row(rv, 0), R.id.tv_group_buy));
        // The countdown reads days, then two-digit hours, minutes and seconds.
        assertTrue(text(row(rv, 0), R.id.tv_start_time).matches("\\d+天\\d\\d时\\d\\d分\\d\\d秒"));
        // upcoming pre-sales
        ((BottomBar) list.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        // The second tab reloads asynchronously, so the test waits for the new name before laying
        // out the rows.
        assertTrue(driver.waitFor(() -> names(rv).equals("清泉果汁"), 10000));
        layout(rv);
        assertEquals("即将开始", text(row(rv, 0), R.id.tv_group_buy));

        // openDetail opens a new list on its default tab, the running one.
        Activity detail = openDetail();
        // The detail states the time remaining until the end.
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.tv_start_time).matches("剩余\\d+天\\d\\d时\\d\\d分\\d\\d秒结束"));
        assertTrue(driver.waitFor(() -> "立即购买".equals(pay(detail).getText().toString()), 10000));
        // one tap on + gives the least quantity (24 bottles), then reserve
        RecyclerView goods = detail.findViewById(R.id.rv_rules);
        row(goods, 0).findViewById(R.id.btn_count_add).performClick();
        pay(detail).performClick();
        Intent order = nextStarted(GroupOrderActivity.class);
        GroupOrder o = order.getParcelableExtra("order_data");
        // The parcel carries Flag 2, group buy 61, a quantity of 24, and goods 11 as the first
        // item.
        assertEquals(2, o.Flag);
        assertEquals(61, o.GroupId);
        assertEquals(24.0, o.TotalQuantity, 0);
        assertEquals(11, o.Goods.get(0).GoodsId);
    }

    @Test
    public void reserveChecks() throws Exception {
        login();
        // a level the pre-sale is not open to (store 1 is level 1)
        JsonObject sale = driver.server.state.find("groupBuys", "Id", 61);
        // With LevelIds set to 2 only, the store's level 1 is barred.
        sale.addProperty("LevelIds", "2");
        Activity barred = openDetail();
        assertTrue(driver.waitFor(() -> "无购买权限".equals(pay(barred).getText().toString()), 10000));
        // When barred, the button is also not clickable.
        assertFalse(pay(barred).isClickable());

        // no quantity chosen
        sale.addProperty("LevelIds", "1,2");
        Activity detail = openDetail();
        assertTrue(driver.waitFor(() -> "立即购买".equals(pay(detail).getText().toString()), 10000));
        pay(detail).performClick();
        assertTrue(toast("请选择购买数量"));
        // With no quantity chosen, the screen stops before any order-info call reaches the server.
        assertEquals(0, calls("vast.order.groupbuy.getorderinfo"));

        // the store already holds its one order of this pre-sale (LimitOrders 1)
        driver.server.state.table("groupOrders").add(com.example.ecrbtb.server.J.obj("Id", 6101, "GroupId", 61, "Flag", 2,
                "UserId", 1, "Status", 1, "Products", new com.google.gson.JsonArray()));
        Activity limited = openDetail();
        assertTrue(driver.waitFor(() -> "已达购买上限".equals(pay(limited).getText().toString()), 10000));
        assertFalse(pay(limited).isClickable());
    }

    /** A pre-sale whose LevelIds are not in order ("2,1") is still open to store 1's level 1. */
    @Test
    public void unorderedLevelIdsStillOpenThePreSaleToTheStoresLevel() throws Exception {
        login();
        driver.server.state.find("groupBuys", "Id", 61).addProperty("LevelIds", "2,1");
        Activity detail = openDetail();
        // The wait's result is ignored; the assertions below report the text actually shown.
        driver.waitFor(() -> "立即购买".equals(pay(detail).getText().toString()), 10000);
        assertEquals("立即购买", pay(detail).getText().toString());
        assertTrue(pay(detail).isClickable());
    }

    @Test
    public void favouriteFromPreSaleDetail() throws Exception {
        login();
        // Cleared first, so exactly one favourite for product 1 means the tap added it.
        driver.server.state.table("favorites").clear();
        // Reset to false, so the later true shows that the tap set it.
        MyApplication.getInstance().setUpdateTabArray(3, false);
        Activity detail = openDetail();
        detail.findViewById(R.id.tv_collection).performClick();
        assertTrue(toast("商品收藏成功"));
        assertEquals(1, driver.server.state.where("favorites", "ProductId", 1).size());
        // the quick-order favourites tab (slot 3) is told to reload
        assertTrue(MyApplication.getInstance().getUpdateTabArray(3));
    }
}
