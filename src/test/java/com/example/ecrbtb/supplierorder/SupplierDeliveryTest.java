/*
 * Exercises shipping order 6002 from the supplier's order detail. It covers the delivery screen's
 * default depot, quantities and carrier, and switching to another depot with its own quantities
 * and carriers. It also covers a short shipment that needs confirming, a carrier tap made before
 * the data arrives, and shipping from picked stock batches. Every test starts from openDelivery,
 * which fills the detail, delivery and products fields that count and checkedDepot read. After
 * submitting, the tests check the server's order, dispatch and batch records and then wait for the
 * detail screen to reload.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.mvp.supplier.order.SupplierDeliveryActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.server.ShopServer;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shipping a paid order (6002: 10 bottles of orange juice, 12 of water) from its detail, also from the batches picked. */
@RunWith(RobolectricTestRunner.class)
public class SupplierDeliveryTest extends SupplierOrderFlow {
    /**
     * Set by openDelivery, or by hand in the carrier-tap test, and read by the helpers below;
     * JUnit builds a fresh instance for each test, so nothing carries over.
     */
    private SupplierOrderDetailActivity detail;
    private SupplierDeliveryActivity delivery;
    private RecyclerView products;

    /**
     * Waits for the detail to show 待发货 before pressing deliver, then waits until the adapter holds
     * both order lines as DeliveryProduct items.
     */
    private void openDelivery() throws Exception {
        detail = openDetail(6002);
        waitFor("the order", () -> "待发货".equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
        detail.findViewById(R.id.btn_confirm_deliver).performClick();
        delivery = follow(SupplierDeliveryActivity.class);
        products = delivery.findViewById(R.id.recycler_product);
        waitFor("goods to ship", () -> items(products, DeliveryProduct.class).size() == 2);
    }

    private String checkedDepot() {
        RadioGroup depots = delivery.findViewById(R.id.rg_depot);
        // getCheckedRadioButtonId is -1 when nothing is checked, and findViewById then gives null,
        // so this helper needs a checked depot.
        return ((RadioButton) depots.findViewById(depots.getCheckedRadioButtonId())).getText().toString();
    }

    private String count(int position) {
        // Reads the quantity to ship typed in the row at that adapter position; position 0 is the
        // juice and 1 the water.
        return ((EditText) row(products, position).findViewById(R.id.et_count)).getText().toString();
    }

    @Test
    public void shipsAnOrderFromItsDetail() throws Exception {
        openDelivery();
        // The default depot fills each row with the full ordered quantities, 10 and 12, and
        // prefills own logistics with the order's number as the tracking number.
        assertEquals("杭州中心仓", checkedDepot());
        assertEquals("10", count(0));
        assertEquals("12", count(1));
        assertEquals("自有物流", text(delivery.getWindow().getDecorView(), R.id.tv_express));
        assertEquals("GY240402001", ((EditText) delivery.findViewById(R.id.et_number)).getText().toString());

        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        waitToast("确认发货成功");
        waitFor("the screen closes", delivery::isFinishing);
        JsonObject o = order(6002);
        // Status 6 is the shipped state that the list shows as 待收货.
        assertEquals(6, o.get("Status").getAsInt());
        JsonObject sent = driver.server.state.find("orderDispatches", "OrderId", 6002);
        assertEquals("自有物流", sent.get("LogisticsName").getAsString());
        assertEquals("GY240402001", sent.get("LogisticsOdd").getAsString());
        // 21 is the default depot's id; the other depot, picked in the next test, is sent as 22.
        assertEquals(21, sent.get("DepotId").getAsInt());

        View root = detail.getWindow().getDecorView();
        waitFor("the detail reloaded", () -> "待收货".equals(text(root, R.id.tv_status)));
        ((TabLayout) detail.findViewById(R.id.order_tab)).getTabAt(2).select();
        RecyclerView shipments = detail.findViewById(R.id.recycler_delivery);
        waitFor("the dispatch tab shows the shipment", () -> shipments.getAdapter().getItemCount() > 0);
        assertEquals("自有物流", text(row(shipments, 0), R.id.courier_company));
        assertEquals("GY240402001", text(row(shipments, 0), R.id.courier_number));
    }

    @Test
    public void aDepotLimitsTheCarriersAndAShortShipmentNeedsConfirming() throws Exception {
        openDelivery();
        RadioGroup depots = delivery.findViewById(R.id.rg_depot);
        // Checking a depot's radio button by its label makes the screen fetch that depot's goods
        // again.
        for (int i = 0; i < depots.getChildCount(); i++) {
            if (((RadioButton) depots.getChildAt(i)).getText().toString().equals("南京前置仓")) {
                ((RadioButton) depots.getChildAt(i)).setChecked(true);
            }
        }
        // Both conditions are awaited together, so the old count of 10 isn't read while the
        // depot's goods are still loading.
        waitFor("the depot's goods", () -> "南京前置仓".equals(checkedDepot()) && "5".equals(count(0)));
        assertEquals("22", last("vast.order.sendgoods.get").get("depotId"));
        assertEquals("12", count(1));

        delivery.findViewById(R.id.tv_express).performClick();
        View root = delivery.findViewById(R.id.fl_root);
        // The carriers offered are the supplier's own logistics first, then the chosen depot's
        // carriers.
        assertEquals("the depot's carriers and the supplier's own", Arrays.asList("自有物流", "中通快递", "圆通速递"), options(root));
        pick(root, "圆通速递");
        assertEquals("圆通速递", text(delivery.getWindow().getDecorView(), R.id.tv_express));
        ((EditText) delivery.findViewById(R.id.et_number)).setText("YT2000602");
        // Only 5 of the 10 juice are shipped, so a confirm dialog comes up before any send call,
        // as the zero count checks.
        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("此订单商品未全部发货，确认分多次发货吗？"));
        assertEquals(0, calls("vast.order.goods.send"));
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("确认发货成功");

        // LogisticsId 3 is the picked carrier; IsFull 0 marks a partial shipment, which puts the
        // order in status 10 with 5 juice shipped, shown as 部分发货.
        assertEquals("3", last("vast.order.goods.send").get("LogisticsId"));
        assertEquals("圆通速递", last("vast.order.goods.send").get("LogisticsName"));
        assertEquals("0", last("vast.order.goods.send").get("IsFull"));
        JsonObject o = order(6002);
        assertEquals(10, o.get("Status").getAsInt());
        assertEquals(5, o.getAsJsonArray("Children").get(0).getAsJsonObject().get("SippingQuantity").getAsDouble(), 0);
        waitFor("the detail reloaded", () -> "部分发货".equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
    }

    @Test
    public void aCarrierTapBeforeTheGoodsArriveDoesNothing() throws Exception {
        detail = openDetail(6002);
        waitFor("the order", () -> "待发货".equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
        // The latch holds the server's sendgoods.get reply for up to 5 seconds, so the carrier
        // field is tapped while goods and carriers are still missing; the saved handler then
        // answers as usual.
        CountDownLatch reply = new CountDownLatch(1);
        ShopServer.Handler get = driver.server.methods.get("vast.order.sendgoods.get");
        driver.server.on("vast.order.sendgoods.get", r -> {
            try {
                reply.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return get.handle(r);
        });
        detail.findViewById(R.id.btn_confirm_deliver).performClick();
        delivery = follow(SupplierDeliveryActivity.class);
        // This early tap is made with nothing loaded yet; the test only needs it not to fail.
        delivery.findViewById(R.id.tv_express).performClick();
        // Releases the held reply.
        reply.countDown();
        products = delivery.findViewById(R.id.recycler_product);
        waitFor("goods to ship", () -> items(products, DeliveryProduct.class).size() == 2);
        // Once the goods are in, the same tap opens a picker that includes own logistics.
        delivery.findViewById(R.id.tv_express).performClick();
        assertTrue(options(delivery.findViewById(R.id.fl_root)).contains("自有物流"));
    }

    @Test
    public void shipsFromTheBatchesPicked() throws Exception {
        synchronized (driver.server.state) {
            // Batch numbers are turned on in the inventory settings before openDelivery, so the
            // delivery screen loads with them enabled.
            driver.server.state.obj("inventory").addProperty("OpenBatchNumber", 1);
        }
        openDelivery();
        row(products, 0).findViewById(R.id.btn_selectbatch).performClick();
        waitFor("the juice's batches", () -> ShadowDialog.getLatestDialog() instanceof SelectSendBatchDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog batches = ShadowDialog.getLatestDialog();
        // The batch request goes by goods id, and 21 is the juice's.
        assertEquals("21", last("vast.mall.goods.batchs").get("GoodsIds"));
        assertTrue(texts(batches.getWindow().getDecorView()).containsAll(Arrays.asList("JZ20240301", "JZ20240320")));
        // Confirming without changes keeps the batch the dialog selected; the row shows JZ20240301
        // and still ships 10.
        batches.findViewById(R.id.btn_confirm).performClick();
        assertEquals("JZ20240301", text(row(products, 0), R.id.tv_batch_code));
        assertEquals("10", count(0));

        delivery.findViewById(R.id.btn_commit_delivery).performClick();
        // Unlike the first test, a confirm dialog comes up here before the send call goes out.
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("确认发货成功");
        assertEquals("1", last("vast.order.goods.send").get("IsBatch"));
        assertEquals(10, order(6002).getAsJsonArray("Children").get(0).getAsJsonObject().get("SippingQuantity").getAsDouble(), 0);
        synchronized (driver.server.state) {
            // The stock of both batches is checked after 10 juice have shipped.
            assertEquals(20, driver.server.state.find("goodsBatches", "Id", 1).get("Stock").getAsDouble(), 0);
            assertEquals(70, driver.server.state.find("goodsBatches", "Id", 2).get("Stock").getAsDouble(), 0);
        }
    }
}
