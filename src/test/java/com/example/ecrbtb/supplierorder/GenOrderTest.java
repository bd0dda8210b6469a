/*
 * Drives the flow of placing an order on behalf of a customer store against the driver's
 * in-process server. Picking the customer logs the app in as that store. Goods then go into its
 * cart, from the product row or through the spec picker. The confirm screen submits the order, and
 * the success dialog hands off to the cashier web screen. Assertions read both the screens and the
 * server's recorded calls and state. Each screen is taken with follow only after the click that
 * starts it, so the steps must run in this order.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenOrderActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ordering for a customer store (玄武小卖部, store 3): its login, its cart, its order. */
@RunWith(RobolectricTestRunner.class)
public class GenOrderTest extends SupplierOrderFlow {

    /**
     * Scans only the rows laid out as children, not adapter positions, so it returns null until
     * the list has loaded and bound that store; callers poll it through waitFor for that reason.
     */
    private View storeRow(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_storename);
            if (t != null && name.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private View productRow(RecyclerView rv, String name) {
        // Finds the Product's adapter position by exact name, then lays the list out through row,
        // so a row below the screen still yields a view; a missing product gives null, which lets
        // waitFor keep polling.
        int at = position(rv, Product.class, p -> name.equals(p.ProductName));
        return at < 0 ? null : row(rv, at);
    }

    @Test
    public void ordersForACustomerAndCollectsAtTheCashier() throws Exception {
        StoreListActivity stores = menu(R.id.tv_menu_gen_order, StoreListActivity.class);
        RecyclerView rv = stores.findViewById(R.id.recycler);
        waitFor("the customers", () -> storeRow(rv, "玄武小卖部") != null);
        // The row is looked up again because the polled lambda's result isn't kept.
        storeRow(rv, "玄武小卖部").performClick();
        // Runs the click's pending work so the started activity is queued before follow looks for
        // it.
        driver.idle();
        GenShoppingActivity shop = follow(GenShoppingActivity.class);
        // The shopping screen logs in as the picked store, store id 3, and the token it gets back
        // must appear on the later cart and order calls.
        assertEquals("3", last("vast.supplier.supplier.loginstore").get("StoreId"));

        // a single-spec goods from its row, a two-spec one through the spec picker
        RecyclerView products = shop.findViewById(R.id.rv_content);
        waitFor("the supplier's goods", () -> productRow(products, "清泉矿泉水 550ml") != null);
        // The water has a single spec, so its add button puts one unit straight into the cart
        // without a picker; the call count reaching 1 proves the request went out.
        productRow(products, "清泉矿泉水 550ml").findViewById(R.id.btn_add).performClick();
        waitFor("the water in the customer's cart", () -> calls("vast.order.cart.add") == 1);
        // The juice has two specs, so the same button opens GenGoodsActivity instead of adding
        // anything.
        productRow(products, "清泉果汁").findViewById(R.id.btn_add).performClick();
        driver.idle();
        GenGoodsActivity goods = follow(GenGoodsActivity.class);
        RecyclerView specs = goods.findViewById(R.id.recycler);
        waitFor("the specs", () -> specs.getChildCount() == 2);
        assertEquals("橙味", text(specs.getChildAt(0), R.id.tv_name));
        // Two taps on the first spec's plus set its quantity to 2 before the picker submits.
        specs.getChildAt(0).findViewById(R.id.btn_count_add).performClick();
        specs.getChildAt(0).findViewById(R.id.btn_count_add).performClick();
        // Submitting the picker makes the second cart.add call and then finishes the picker.
        goods.findViewById(R.id.tv_cart).performClick();
        waitFor("the juice in the cart", () -> calls("vast.order.cart.add") == 2);
        waitFor("the picker closes", goods::isFinishing);
        assertEquals("store-token-3", last("vast.order.cart.add").get("Token"));
        // The number in brackets is the total quantity, 1 water plus 2 juice = 3; the bar updates
        // after the cart calls return, hence the wait.
        waitFor("the cart bar", () -> "选好了(3)".equals(text(shop.getWindow().getDecorView(), R.id.tv_settlement)));
        assertEquals("合计：¥11.00", text(shop.getWindow().getDecorView(), R.id.tv_totup));

        shop.findViewById(R.id.tv_settlement).performClick();
        GenOrderActivity confirm = follow(GenOrderActivity.class);
        View root = confirm.getWindow().getDecorView();
        // The confirm screen loads the customer's address asynchronously; name, phone and address
        // arrive as one TextView joined by a newline.
        waitFor("the customer's address", () -> texts(root).contains("赵六（13800000003）\n江苏省 南京市 玄武区 中山路3号"));
        assertTrue(texts(root).contains("实付款：¥11.00"));
        confirm.findViewById(R.id.tv_commit).performClick();
        waitFor("the order placed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单提交成功，请选择下一步操作"));

        // the order is the customer's, with the supplier as seller, and its cart is empty
        JsonObject placed;
        // Server state is read under its own lock because the server thread may still write to it;
        // deepCopy lets the assertions run after the lock is released.
        synchronized (driver.server.state) {
            List<JsonObject> mine = driver.server.state.where("orders", "UserId", 3);
            // The last of user 3's orders is taken as the one just placed.
            placed = mine.get(mine.size() - 1).deepCopy();
            assertTrue(driver.server.state.where("cart", "UserId", 3).isEmpty());
        }
        assertEquals(1, J.integer(placed, "FKId"));
        assertEquals(2, J.integer(placed, "FKFlag"));
        assertEquals("玄武小卖部", J.str(placed, "UserName"));
        assertEquals(11.0, J.dbl(placed, "Payables"), 0.001);
        assertEquals("中山路3号", J.str(placed, "Address"));
        JsonArray lines = placed.getAsJsonArray("Children");
        // One order line per spec bought: the water and the orange juice.
        assertEquals(2, lines.size());
        assertEquals("store-token-3", last("vast.order.order.submit").get("Token"));

        JsonObject submission;
        synchronized (driver.server.state) {
            // The submit record of this order holds the Data value that the cashier URL must
            // carry.
            submission = driver.server.state.find("orderSubmits", "OrderId", J.integer(placed, "Id")).deepCopy();
        }
        // Drains activities started earlier, so the next one read is the cashier opened by the
        // dialog button.
        while (shadowOf(confirm.getApplication()).getNextStartedActivity() != null) {
        }
        clickInDialog("去收款");
        Intent cashier = shadowOf(confirm.getApplication()).getNextStartedActivity();
        assertEquals(MerchantWebActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier URL is the server's API root plus Pay/Cashier.aspx, with the submission's
        // Data as the query value, passed in the merchant_url extra.
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + J.str(submission, "Data"),
                cashier.getStringExtra("merchant_url"));
        waitFor("back to the customer's shop", confirm::isFinishing);
        // The confirm screen finishes with RESULT_OK to return to the customer's shop.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }
}
