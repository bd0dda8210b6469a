/*
 * Tests adding goods to an order the supplier is editing. The test seeds the fake server with an
 * unpaid order that has one line of water, then starts SupplierUpdateOrderActivity directly with
 * an Order carrying that order's keys. From the edit screen it opens SelectGoodsActivity and
 * checks the filter posted for the goods page. It then searches for juice, taps SKUs and confirms.
 * Finally the edited order's item list must show the original line plus only the picked SKU.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.supplier.goods.SelectGoodsActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierUpdateOrderActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking SKUs for an order the supplier is editing (SelectGoodsActivity from SupplierUpdateOrderActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SelectGoodsTest {
    private AppDriver driver;
    private GoodsUi ui;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ui = new GoodsUi(driver);
        // Logs in as supplier1; the returned list activity is not used, only the session.
        ui.openList();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void picksSkusForAnOrderBeingEdited() throws Exception {
        // store 1's unpaid order with supplier 1: two bottles of water
        JsonArray lines = new JsonArray();
        // The line links to order 9801, product 1 and goods 11. Two bottles at 2.0 give the
        // Payables of 4.0.
        lines.add(J.obj("Id", 98011, "OrderId", 9801, "FKFlag", 2, "FKId", 1, "ProductId", 1, "GoodsId", 11, "Quantity", 2,
                "AuxQty", 2, "AuxRate", 1, "AuxPrice", 2.0, "Price", 2.0, "SalePrice", 2.0, "Payables", 4.0, "Name", "清泉矿泉水 550ml",
                "ProductName", "清泉矿泉水 550ml", "OrderItemName", "清泉矿泉水 550ml", "GoodsName", "清泉矿泉水 550ml",
                "SpecValue", "550ml", "Unit", "瓶", "AuxUnit", "瓶"));
        // The order is added under the state's lock, the same lock GoodsUi takes when reading
        // products.
        synchronized (driver.server.state) {
            // Order totals match the single line: ProductNum 2 and Payables 4.0. Children holds
            // the lines built above.
            driver.server.state.table("orders").add(J.obj("Id", 9801, "FKFlag", 2, "FKId", 1, "UserId", 1, "Status", 1,
                    "PayStatus", 0, "PayTypeId", 2, "OrderTypeId", 0, "OddNumber", "D202401019801", "Payables", 4.0,
                    "ProductAmount", 4.0, "ProductNum", 2, "AddTime", J.now(), "UserName", "西湖便利店", "RealName", "王店长",
                    "Mobile", "13800000001", "Province", "浙江省", "City", "杭州市", "Area", "西湖区", "Address", "文一路1号",
                    "Children", lines));
        }
        // Only the key fields are set, with values matching the seeded order, so the screen can
        // ask the server for that order.
        Order order = new Order();
        order.Id = 9801;
        order.FKFlag = 2;
        order.FKId = 1;
        order.UserId = 1;
        order.OddNumber = "D202401019801";
        SupplierUpdateOrderActivity edit = driver.start(new Intent(RuntimeEnvironment.getApplication(),
                SupplierUpdateOrderActivity.class).putExtra("order_data", order));
        RecyclerView items = edit.findViewById(R.id.recycler_product);
        // The seeded line must show before the add-goods button is used, so the new SKU can be
        // checked against it.
        assertTrue(driver.waitFor(() -> GoodsUi.column(items, R.id.tv_name).equals(Arrays.asList("清泉矿泉水 550ml")), 10000));

        // Drains queued intents so follow() returns the picker started by the next tap.
        GoodsUi.forgetStarted();
        ui.click(edit.findViewById(R.id.btn_add_goods));
        SelectGoodsActivity select = (SelectGoodsActivity) driver.follow(5000);
        RecyclerView rv = select.findViewById(R.id.rv_content);
        // the supplier's goods on sale, one row per SKU
        assertTrue(driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_spec).equals(Arrays.asList("70g", "苹果味", "橙味", "550ml")), 10000));
        // The filter sent for the goods page names user 1 and sets the flags shown.
        assertEquals("<UserId>1</UserId><supplierdroit>1</supplierdroit><productdroit>1</productdroit><categorydroit>1"
                + "</categorydroit><isunitprice>1</isunitprice>", ui.lastCall("vast.mall.goods.page").get("Condition"));
        ((EditText) select.findViewById(R.id.edt_search)).setText("果汁");
        ui.click(select.findViewById(R.id.btn_search));
        assertTrue(driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_spec).equals(Arrays.asList("苹果味", "橙味")), 10000));
        // Each fl_item tap toggles that SKU; click() runs the looper between taps.
        ui.click(GoodsUi.row(rv, R.id.tv_spec, "苹果味").findViewById(R.id.fl_item));
        ui.click(GoodsUi.row(rv, R.id.tv_spec, "橙味").findViewById(R.id.fl_item));
        // A second tap on orange undoes the first, which is why only apple appears in the order
        // afterwards.
        ui.click(GoodsUi.row(rv, R.id.tv_spec, "橙味").findViewById(R.id.fl_item));
        ui.click(select.findViewById(R.id.btn_ok));
        // Confirming closes the picker and hands the selection back to the edit screen.
        assertTrue(select.isFinishing());

        // the order being edited gains the picked SKU, at its price
        assertTrue(driver.waitFor(() -> GoodsUi.column(items, R.id.tv_name).equals(Arrays.asList("清泉矿泉水 550ml", "清泉果汁")), 10000));
        // Apple is the only flavour added; orange was tapped twice and so is not picked.
        assertEquals(Arrays.asList("550ml", "苹果味"), GoodsUi.column(items, R.id.tv_spec));
    }
}
