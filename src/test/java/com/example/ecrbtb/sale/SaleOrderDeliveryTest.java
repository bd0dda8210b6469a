/*
 * Ships sales order 5003 from the list's ship button, through the delivery screen, and checks both
 * the screen and what the server stores. openDelivery opens the list, waits for its seven orders,
 * clicks the footer's ship button, follows to the delivery screen and waits for its two products.
 * ship picks the first carrier in the picker, types a tracking number, commits and waits for the
 * screen to close. The first test ships from the default depot and gets a partial shipment; the
 * second switches depot and gets a full one.
 */
package com.example.ecrbtb.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDeliveryActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shipping a sales order: depot, carrier, tracking number. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderDeliveryTest extends SaleFlow {
    /**
     * All four fields are set by openDelivery, which each test must call first.
     */
    private SaleOrderListActivity list;
    private RecyclerView orders;
    private SaleOrderDeliveryActivity delivery;
    private RecyclerView products;

    /** From the list's 发货 button of order 5003 (1 box of water, 10 bottles of orange juice). */
    private void openDelivery() throws Exception {
        list = open(SaleOrderListActivity.class);
        orders = list.findViewById(R.id.rv_content);
        // Seven Order items means the list has loaded; each order also has a SaleOrder header item
        // in the same adapter.
        waitFor("orders", () -> items(orders, Order.class).size() == 7);
        // The ship button sits on the order's footer row, which is the Order item rather than the
        // SaleOrder header.
        View footer = row(orders, position(orders, Order.class, o -> o.Id == 5003));
        assertTrue(shown(footer, R.id.btn_delivery));
        footer.findViewById(R.id.btn_delivery).performClick();
        delivery = follow(SaleOrderDeliveryActivity.class);
        products = delivery.findViewById(R.id.recycler_product);
        waitFor("goods to ship", () -> items(products, DeliveryProduct.class).size() == 2);
    }

    private RadioGroup depots() {
        return delivery.findViewById(R.id.rg_depot);
    }

    private String count(int position) {
        // Lays the product list out again on each read, so the value comes from the row as
        // currently bound.
        return ((EditText) row(products, position).findViewById(R.id.et_count)).getText().toString();
    }

    private void ship(String number) {
        // Tapping the carrier field opens the picker over fl_root; the assert below checks that
        // its first entry is 顺丰速运.
        delivery.findViewById(R.id.tv_express).performClick();
        confirmPicker(delivery.findViewById(R.id.fl_root));
        assertEquals("顺丰速运", text(delivery.getWindow().getDecorView(), R.id.tv_express));
        ((EditText) delivery.findViewById(R.id.et_number)).setText(number);
        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        waitToast("确认发货成功");
        // A successful commit ends with the toast and then the screen finishing.
        waitFor("the screen closes", delivery::isFinishing);
    }

    @Test
    public void shipsWithACarrierAndNumber() throws Exception {
        openDelivery();
        assertEquals(2, depots().getChildCount());
        // With two depots, the first one, 杭州总仓, is checked when the screen opens.
        assertEquals("杭州总仓", ((RadioButton) depots().findViewById(depots().getCheckedRadioButtonId())).getText().toString());
        assertEquals("24", count(0));
        // The quantity field starts at the depot's stock (5) when that is less than the 10
        // ordered.
        assertEquals("only the depot's 5 bottles", "5", count(1));

        // Commit is checked in order: first the carrier, then the tracking number. Neither failed
        // attempt reaches the server, as the assert on vast.order.goods.send below shows.
        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        waitToast("请选择快递公司");
        delivery.findViewById(R.id.tv_express).performClick();
        confirmPicker(delivery.findViewById(R.id.fl_root));
        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        waitToast("请输入快递单号");
        assertEquals(0, calls("vast.order.goods.send"));

        ship("SF2000001");
        java.util.Map<String, String> sent = last("vast.order.goods.send");
        assertEquals("顺丰速运", sent.get("LogisticsName"));
        assertEquals("SF2000001", sent.get("LogisticsOdd"));
        // IsFull is "0" because only 5 of the 10 bottles of juice go out, which leaves the order
        // at status 10.
        assertEquals("0", sent.get("IsFull"));
        JsonObject o = order(5003);
        assertEquals("partly shipped", 10, o.get("Status").getAsInt());
        JsonObject juice = o.getAsJsonArray("Children").get(1).getAsJsonObject();
        // SippingQuantity is the field name as stored.
        assertEquals("this shipment's quantity, not the ordered one", 5.0, juice.get("SippingQuantity").getAsDouble(), 0);
        JsonObject dispatch = driver.server.state.find("orderDispatches", "OrderId", 5003);
        assertEquals("SF2000001", dispatch.get("LogisticsOdd").getAsString());
        // The list reloads after the delivery screen closes; the header's status text is read only
        // once the reloaded Order shows status 10.
        waitFor("the list shows it partly shipped", () -> position(orders, Order.class, x -> x.Id == 5003 && x.Status == 10) >= 0);
        assertEquals("部分发货", text(row(orders, position(orders, SaleOrder.class, s -> s.Order.Id == 5003)), R.id.tv_status));
    }

    @Test
    public void anotherDepotReloadsOnceAndShipsFromIt() throws Exception {
        openDelivery();
        // Opening the screen loads the goods for the default depot exactly once.
        assertEquals(1, calls("vast.order.sendgoods.get"));
        ((RadioButton) depots().getChildAt(1)).setChecked(true);
        waitFor("the second depot's stock", () -> "10".equals(count(1)));
        assertEquals("2", last("vast.order.sendgoods.get").get("depotId"));
        // Only a pause: the result is ignored. It gives an unwanted extra reload up to 500 to show
        // up in the count below.
        driver.waitFor(() -> false, 500);
        assertEquals("no reload loop", 2, calls("vast.order.sendgoods.get"));
        assertEquals("西湖分仓", ((RadioButton) depots().findViewById(depots().getCheckedRadioButtonId())).getText().toString());

        ship("SF2000002");
        assertEquals("2", last("vast.order.goods.send").get("DepotId"));
        // Depot 2 holds the full 10 bottles, so the whole order ships and the status becomes 6.
        assertEquals("fully shipped", 6, order(5003).get("Status").getAsInt());
        JsonObject stock = null;
        // Several stock rows can belong to depot 2; the loop keeps the last one for goods 21.
        for (JsonObject st : driver.server.state.where("depotStocks", "DepotId", 2)) {
            if (st.get("GoodsId").getAsInt() == 21) {
                stock = st;
            }
        }
        assertEquals(40.0, stock.get("Stock").getAsDouble(), 0);
    }
}
