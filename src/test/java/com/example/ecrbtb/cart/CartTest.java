/*
 * Exercises the cart tab: lines grouped by seller and promotion, quantity changes repriced by tier
 * and promotion, server refusals over stock and coupons, selection, deletion and settlement. Each
 * test logs in, fills the cart through CartFlow, opens the tab, then checks both the rendered rows
 * and the server's cart, product and coupon tables. Server state is changed directly in the middle
 * of a test to play other stores or a change in stock. With water and juice in the cart, the list
 * is seller at 0, promotion at 1, water at 2 and juice at 3.
 */
package com.example.ecrbtb.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart tab (FirstShoppingFragment): lines by seller and promotion, quantities, totals, selection, deletion. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends CartFlow {

    /** The rows of the cart list as "type:text" (seller name, promotion name, product name). */
    private List<String> rows(RecyclerView rv) {
        // Reads each adapter item's type to pick which view holds its label; any type other than
        // seller or promotion is read as a product row.
        List<String> l = new ArrayList<>();
        ShoppingAdapter a = (ShoppingAdapter) rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            MultiItemEntity e = a.getItem(i);
            View row = row(rv, i);
            switch (e.getItemType()) {
                case ShoppingAdapter.TYPE_SHOPPING_SELLER:
                    l.add("seller:" + text(row, R.id.seller_check));
                    break;
                case ShoppingAdapter.TYPE_SHOPPING_PROMOT:
                    l.add("promotion:" + text(row, R.id.ic_promotion));
                    break;
                default:
                    l.add("product:" + text(row, R.id.tv_name));
            }
        }
        return l;
    }

    @Test
    public void listsWhatWasAddedBySeller() throws Exception {
        login();
        secondSeller();
        waterAndJuice();
        // Three bottles of the second seller's only goods, in the base unit at rate 1.
        addToCart(2, 91, 911, 3, null, 1);
        FirstShoppingFragment cart = openCart();
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        List<String> expected = java.util.Arrays.asList(
                "seller:杭州示例食品有限公司", "promotion:满减", "product:清泉矿泉水 550ml", "product:清泉果汁",
                "seller:宁波示例日用品商行", "product:洁净洗衣液 2kg");
        // the promotion's name comes with the cart's discounts, asked for after the cart
        driver.waitFor(() -> rows(rv).equals(expected), 10000);
        // The wait's result is ignored, so when the rows never match, this assertion is what fails
        // and shows the difference.
        assertEquals(expected, rows(rv));
        View water = row(rv, 2);
        assertEquals("箱[24瓶]", text(water, R.id.tv_auxUnit));
        // 24 bottles at 2.00 each give 48.00.
        assertEquals("小计：¥48.00", text(water, R.id.tv_total_price));
    }

    @Test
    public void changingAQuantityRepricesByTierAndPromotion() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        RecyclerView rv = page.findViewById(R.id.recycler);
        // Before the change: 48.00 for water plus 18.00 for juice is 66.00, and 100 − 66 = 34 is
        // the shortfall the promotion row reports.
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥66.00"), 10000));
        assertTrue(driver.waitFor(() -> text(row(rv, 1), R.id.tv_promotion).equals("还差34元可享满100元减10元"), 10000));

        // one more box of water: 48 bottles reach the 1.80 tier, 86.40 + 18.00 reaches 满100减10
        row(rv, 2).findViewById(R.id.btn_count_add).performClick();
        // 48 × 1.80 = 86.40, plus 18.00 is 104.40, and less 10.00 that is 94.40.
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥94.40"), 10000));
        View water = row(rv, 2);
        // Price per box: 24 × 1.80 = 43.20.
        assertEquals("¥43.20", text(water, R.id.tv_price));
        assertEquals("小计：¥86.40", text(water, R.id.tv_total_price));
        assertEquals("箱[48瓶]", text(water, R.id.tv_auxUnit));
        assertTrue(driver.waitFor(() -> text(row(rv, 1), R.id.tv_promotion).equals("已满足满100元减10元"), 10000));
        // The 6 here equals 2 boxes plus 4 bottles.
        assertEquals("结算(6)", text(page, R.id.tv_settlement));
        com.google.gson.JsonObject line = driver.server.state.find("cart", "GoodsId", 11);
        // The server keeps base units in Quantity and boxes in AuxQty.
        assertEquals(48.0, line.get("Quantity").getAsDouble(), 0);
        assertEquals(2.0, line.get("AuxQty").getAsDouble(), 0);
    }

    @Test
    public void aQuantityTheServerRefusesIsShownAndPutBack() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        // the juice's stock falls to the 4 bottles in the cart while the cart is open
        driver.server.state.find("products", "ProductId", 2).getAsJsonArray("Goods").get(0).getAsJsonObject().addProperty("Stock", 4);
        row(rv, 3).findViewById(R.id.btn_count_add).performClick();
        assertTrue(driver.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).endsWith("库存不足"), 10000));
        // The counter returns to the 4 the server kept, and the server's line is unchanged.
        assertTrue(driver.waitFor(() -> text(row(rv, 3), R.id.et_count).equals("4"), 10000));
        assertEquals(4.0, driver.server.state.find("cart", "GoodsId", 21).get("Quantity").getAsDouble(), 0);
    }

    @Test
    public void deletingALineRemovesItEverywhere() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        RecyclerView rv = page.findViewById(R.id.recycler);
        // Deletes the juice at row 3; confirming in the dialog removes it on the server, leaving
        // only the water line, goods 11.
        row(rv, 3).findViewById(R.id.iv_delete).performClick();
        clickInDialog("确定");
        assertTrue(driver.waitFor(() -> serverCart().size() == 1, 10000));
        assertEquals(11, serverCart().get(0).get("GoodsId").getAsInt());
        // Seller, promotion and water remain, and the total drops to the water's 48.00.
        assertTrue(driver.waitFor(() -> rv.getAdapter().getItemCount() == 3, 5000));
        assertEquals("product:清泉矿泉水 550ml", rows(rv).get(2));
        assertEquals("合计：¥48.00", text(page, R.id.tv_totup));
    }

    @Test
    public void checkAllAndNone() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        RecyclerView rv = page.findViewById(R.id.recycler);
        android.widget.CheckBox all = page.findViewById(R.id.cb_all);
        // Every line starts out checked, so cb_all becomes checked once the cart has loaded.
        assertTrue(driver.waitFor(all::isChecked, 5000));

        // The first click unchecks every line on the server, which zeroes the total and count and
        // clears the seller and line boxes; the second click restores them all and the 66.00
        // total.
        all.performClick();
        assertTrue(driver.waitFor(() -> serverCart().stream().noneMatch(l -> l.get("IsChecked").getAsBoolean()), 10000));
        assertEquals("合计：¥0.00", text(page, R.id.tv_totup));
        assertEquals("结算(0)", text(page, R.id.tv_settlement));
        assertFalse(((android.widget.CheckBox) row(rv, 0).findViewById(R.id.seller_check)).isChecked());
        assertFalse(((android.widget.CheckBox) row(rv, 3).findViewById(R.id.cb_check)).isChecked());

        all.performClick();
        assertTrue(driver.waitFor(() -> serverCart().stream().allMatch(l -> l.get("IsChecked").getAsBoolean()), 10000));
        assertEquals("合计：¥66.00", text(page, R.id.tv_totup));
        assertTrue(((android.widget.CheckBox) row(rv, 3).findViewById(R.id.cb_check)).isChecked());
    }

    @Test
    public void claimsASellerCoupon() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        // The seller row's coupon link shows only once that seller's coupons have loaded.
        assertTrue(driver.waitFor(() -> row(rv, 0).findViewById(R.id.tv_coupon).isShown(), 10000));
        row(rv, 0).findViewById(R.id.tv_coupon).performClick();
        android.app.Activity coupons = follow();
        assertEquals(com.example.ecrbtb.mvp.shopping.CouponsActivity.class, coupons.getClass());
        RecyclerView list = coupons.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("立即领取", text(first, R.id.tv_receive));
        first.findViewById(R.id.tv_receive).performClick();
        // Claiming turns the button into a disabled 已领取, adds one userCoupons record for user 1
        // and raises the coupon's DrawCount to 1.
        assertTrue(driver.waitFor(() -> "已领取".equals(text(row(list, 0), R.id.tv_receive)), 10000));
        assertFalse(row(list, 0).findViewById(R.id.tv_receive).isEnabled());
        assertEquals(1, driver.server.state.where("userCoupons", "UserId", 1).size());
        assertEquals(1, driver.server.state.find("coupons", "Id", 1).get("DrawCount").getAsInt());
    }

    @Test
    public void settlesToTheOrderScreen() throws Exception {
        login();
        // The same cart as settle(): 2 boxes of water and 4 bottles of juice.
        addToCart(1, 1, 11, 48, "箱", 24);
        addToCart(1, 2, 21, 4, null, 1);
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥94.40"), 10000));
        page.findViewById(R.id.tv_settlement).performClick();
        android.app.Activity order = follow();
        assertEquals(com.example.ecrbtb.mvp.order.OrderActivity.class, order.getClass());
        assertTrue(driver.waitFor(() -> text(order.getWindow().getDecorView(), R.id.tv_payment).equals("实付款：¥94.40"), 10000));
        // The goods total of 104.40 is shown before the 10.00 promotion discount, which together
        // give the 94.40 paid.
        assertEquals("¥104.40", text(order.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("¥10.00", text(order.getWindow().getDecorView(), R.id.tv_discount_price));
        RecyclerView goods = order.findViewById(R.id.recycler_order);
        // The water line is shown in boxes with the bottles in brackets, and the juice in its base
        // unit.
        assertEquals("X2箱(48瓶)", text(row(goods, 0), R.id.tv_number));
        assertEquals("满100减10", text(row(goods, 0), R.id.tv_goods_discount));
        assertEquals("X4瓶", text(row(goods, 1), R.id.tv_number));
    }

    @Test
    public void aLineOutOfStockIsListedButLeftOutOfTotalsAndSettlement() throws Exception {
        login();
        waterAndJuice();
        // Setting water to 24 bottles again keeps it at one box, because addToCart sets the
        // quantity rather than adding to it.
        addToCart(1, 1, 11, 24, "箱", 24);
        // the juice sells out after it was put in the cart
        driver.server.state.find("products", "ProductId", 2).getAsJsonArray("Goods").get(0).getAsJsonObject().addProperty("Stock", 0);
        FirstShoppingFragment cart = openCart();
        View page = cart.getView();
        RecyclerView rv = page.findViewById(R.id.recycler);
        View juice = row(rv, 3);
        // An invalid line shows 无货 and loses its check box and counter.
        assertEquals("无货", text(juice, R.id.tv_invalid));
        assertFalse(juice.findViewById(R.id.cb_check).isShown());
        assertFalse(juice.findViewById(R.id.cart_num).isShown());
        // Only the water counts, giving 48.00 and a count of 1, while cb_all stays checked even
        // though the juice isn't.
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥48.00"), 10000));
        assertEquals("结算(1)", text(page, R.id.tv_settlement));
        assertTrue(((android.widget.CheckBox) page.findViewById(R.id.cb_all)).isChecked());

        page.findViewById(R.id.tv_settlement).performClick();
        android.app.Activity order = follow();
        RecyclerView goods = order.findViewById(R.id.recycler_order);
        // The order screen's list is awaited at two rows, with the water first.
        assertTrue(driver.waitFor(() -> goods.getAdapter().getItemCount() == 2, 10000));
        assertEquals("清泉矿泉水 550ml", text(row(goods, 0), R.id.tv_name));
    }

    @Test
    public void aCouponGoneMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        login();
        waterAndJuice();
        FirstShoppingFragment cart = openCart();
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        assertTrue(driver.waitFor(() -> row(rv, 0).findViewById(R.id.tv_coupon).isShown(), 10000));
        row(rv, 0).findViewById(R.id.tv_coupon).performClick();
        android.app.Activity coupons = follow();
        RecyclerView list = coupons.findViewById(R.id.recycler);
        // other stores take the last coupons while the sheet is open
        com.google.gson.JsonObject c = driver.server.state.find("coupons", "Id", 1);
        // Setting DrawCount to Quantity leaves no coupons for the server to give when the store
        // claims.
        c.addProperty("DrawCount", c.get("Quantity").getAsInt());
        row(list, 0).findViewById(R.id.tv_receive).performClick();
        // The server's message is shown as given, the button keeps 立即领取 and no coupon is recorded
        // for the store.
        assertTrue(driver.waitFor(() -> "优惠券已领完".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("立即领取", text(row(list, 0), R.id.tv_receive));
        assertTrue(driver.server.state.where("userCoupons", "UserId", 1).isEmpty());
    }
}
