/*
 * These tests extend SupplierOrderFlow and use its helpers to open screens, wait for conditions,
 * read dialogs and read the fake server's stored orders and logged calls. openEdit opens unpaid
 * order 6001's edit screen from its row footer in the list. It waits until the two original lines
 * show. One test changes the delivery address, adds a picked goods item, deletes the first line
 * and saves, then checks the stored order. The other gives the order a tax and checks the shown
 * tax and payable with a discount and without one.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.goods.SelectGoodsActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierUpdateOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing an unpaid order (6001: 24 bottles of water, 10 bags of crisps) from the list. */
@RunWith(RobolectricTestRunner.class)
public class SupplierUpdateOrderTest extends SupplierOrderFlow {
    private SupplierUpdateOrderActivity edit;
    /**
     * The edit screen's product list; names reads the current lines from it.
     */
    private RecyclerView lines;

    private void openEdit() throws Exception {
        RecyclerView rv = orderList(6001);
        // The footer of order 6001 is found through the adapter position of the Order whose Id is
        // 6001.
        View footer = row(rv, position(rv, Order.class, o -> o.Id == 6001));
        assertTrue(shown(footer, R.id.btn_update));
        footer.findViewById(R.id.btn_update).performClick();
        edit = follow(SupplierUpdateOrderActivity.class);
        lines = edit.findViewById(R.id.recycler_product);
        // Waiting for the exact two names in order means the order's lines have loaded before
        // anything is edited.
        waitFor("the order's goods", () -> names().equals(Arrays.asList("清泉矿泉水 550ml", "好味薯片 原味 70g")));
    }

    /**
     * Returns the OrderItemName of each line in adapter order, so adds and deletes can be checked
     * by position.
     */
    private List<String> names() {
        List<String> l = new ArrayList<>();
        for (OrderItem i : items(lines, OrderItem.class)) {
            l.add(i.OrderItemName);
        }
        return l;
    }

    @Test
    public void changesTheGoodsAndTheAddress() throws Exception {
        openEdit();
        assertTrue(text(edit.getWindow().getDecorView(), R.id.radio_address).startsWith("赵六（13800000003）"));
        // the server logs the call before it answers: wait for the reply to reach the screen
        waitFor("the customer's addresses", () -> org.robolectric.util.ReflectionHelpers.getField(edit, "mAddressList") != null);
        edit.findViewById(R.id.btn_other_address).performClick();
        RecyclerView addresses = dialog().findViewById(R.id.recycler);
        // The address list was asked for with FKId "3", the order's customer, and returned two
        // addresses.
        assertEquals("3", last("vast.order.address.list").get("FKId"));
        assertEquals(2, addresses.getAdapter().getItemCount());
        row(addresses, 1).findViewById(R.id.linear_item).performClick();
        driver.idle();
        assertTrue(text(edit.getWindow().getDecorView(), R.id.radio_address).startsWith("钱七（13800000033）"));

        edit.findViewById(R.id.btn_add_goods).performClick();
        driver.idle();
        SelectGoodsActivity select = follow(SelectGoodsActivity.class);
        RecyclerView goods = select.findViewById(R.id.rv_content);
        waitFor("the goods to pick", () -> withText(goods, "苹果味") != null);
        View apple = withText(goods, "苹果味");
        // The matched view is the text inside the item; the test climbs to the enclosing fl_item
        // view and clicks that as the whole item.
        while (apple.getId() != R.id.fl_item) {
            apple = (View) apple.getParent();
        }
        apple.performClick();
        select.findViewById(R.id.btn_ok).performClick();
        waitFor("the picked goods added", () -> names().size() == 3);

        // Deleting the first line, the water, needs the dialog's confirmation; the crisps and the
        // new juice remain.
        row(lines, 0).findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        driver.idle();
        assertEquals(Arrays.asList("好味薯片 原味 70g", "清泉果汁"), names());

        edit.findViewById(R.id.btn_ok).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("订单修改成功");
        waitFor("the screen closes", edit::isFinishing);

        JsonObject o = order(6001);
        JsonArray children = o.getAsJsonArray("Children");
        assertEquals(2, children.size());
        // The crisps keep their existing line id 60012, and the new line carries goods 22.
        assertEquals(60012, children.get(0).getAsJsonObject().get("Id").getAsInt());
        assertEquals(22, children.get(1).getAsJsonObject().get("GoodsId").getAsInt());
        assertEquals("钱七", o.get("RealName").getAsString());
        assertEquals("北京西路8号", o.get("Address").getAsString());
        assertEquals(65.0, o.get("ProductAmount").getAsDouble(), 0.001);
        // The payable is the product amount of 65.0 plus the order's freight.
        assertEquals(65.0 + o.get("Freight").getAsDouble(), o.get("Payables").getAsDouble(), 0.001);
    }

    @Test
    public void aDiscountOnATaxedOrderShowsThePayableWithItsNewTax() throws Exception {
        // The order now carries 10% tax: 10.8 on a pre-tax 108, for a payable of 118.8.
        synchronized (driver.server.state) {
            JsonObject o = driver.server.state.find("orders", "Id", 6001);
            o.addProperty("TaxRate", 0.1);
            o.addProperty("Taxes", 10.8);
            o.addProperty("Payables", 118.8);
        }
        openEdit();
        edit.findViewById(R.id.btn_discount).performClick();
        ((android.widget.EditText) edit.findViewById(R.id.et_discount_rate)).setText("0.5");
        driver.idle();
        // A rate of 0.5 halves 108 to 54, whose 10% tax is 5.40, for a payable of 59.40.
        assertEquals("5.40", text(edit.getWindow().getDecorView(), R.id.edit_total_tax));
        assertEquals("¥59.40", text(edit.getWindow().getDecorView(), R.id.tv_payable_amount));
        // back to no discount: the whole tax again
        edit.findViewById(R.id.btn_no_discount).performClick();
        driver.idle();
        // Turning the discount off brings back the original 10.80 tax and 118.80 payable.
        assertEquals("10.80", text(edit.getWindow().getDecorView(), R.id.edit_total_tax));
        assertEquals("¥118.80", text(edit.getWindow().getDecorView(), R.id.tv_payable_amount));
    }
}
