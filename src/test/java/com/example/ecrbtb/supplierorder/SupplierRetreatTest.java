/*
 * Drives the supplier's returns screens end to end against the test server: the list and its
 * search, then single returns opened in the detail screen and moved through their statuses with
 * the detail screen's confirm button and the dialogs it opens. Each test opens the list from the
 * menu, stores it in the shared list and rv fields, and finds rows through numbers() and open(),
 * which read the list adapter's data. Server state is read, and sometimes edited to play the
 * customer's part, always inside a block synchronized on that state object. The assertions check
 * both the parameters of the last request of a kind and the status, stock and batch rows the
 * server kept.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmReceiveDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The returns customers file with the supplier: the list, and one refund taken to its end. */
@RunWith(RobolectricTestRunner.class)
public class SupplierRetreatTest extends SupplierOrderFlow {
    /**
     * Set by each test when it opens the list; numbers() and open() read rv, so they need it set
     * first.
     */
    private SupplierRetreatListActivity list;
    private RecyclerView rv;

    private List<String> numbers() {
        List<String> l = new ArrayList<>();
        // The adapter's data mixes several item types, so only Retreat entries give a number;
        // RetreatOrder rows are matched in open() instead.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            if (o instanceof Retreat) {
                l.add(((Retreat) o).OddNumber);
            }
        }
        return l;
    }

    private SupplierRetreatDetailActivity open(String number) throws Exception {
        // Finds the RetreatOrder row whose nested Retreat has this number, clicks its header to
        // open the detail screen, and returns that screen once it has started.
        int at = position(rv, RetreatOrder.class, t -> number.equals(t.Retreat.OddNumber));
        row(rv, at).findViewById(R.id.header_view).performClick();
        return follow(SupplierRetreatDetailActivity.class);
    }

    private void waitStatus(SupplierRetreatDetailActivity detail, String status) {
        // Compares the status label's whole text, so a partial match does not count; the detail
        // screen loads its status after it opens.
        waitFor("status " + status, () -> status.equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
    }

    @Test
    public void takesARefundThroughApprovalReceiptAndRefund() throws Exception {
        // The list loads after the screen opens, so the test waits until a known number shows
        // before it searches.
        list = menu(R.id.tv_menu_retreat, SupplierRetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the returns", () -> numbers().contains("TH240410001"));
        ((EditText) list.findViewById(R.id.edt_search)).setText("TH24041");
        list.findViewById(R.id.btn_search).performClick();
        // The search keeps only the two numbers that start with the typed text, and the expected
        // order, 12001 before 10001, is checked exactly.
        waitFor("the searched returns", () -> numbers().equals(Arrays.asList("TH240412001", "TH240410001")));
        // The search text reaches the server inside the Condition parameter as a like clause
        // wrapped in percent signs.
        assertTrue(last("vast.order.retreat.list").get("Condition").contains("a.OddNumber like '%TH24041%'"));
        assertEquals("2", last("vast.order.retreat.list").get("toFKFlag"));

        // approve, with the supplier's return address
        SupplierRetreatDetailActivity detail = open("TH240410001");
        waitStatus(detail, "待审核");
        assertEquals("拒绝退货", text(detail.getWindow().getDecorView(), R.id.btn_cancel));
        assertEquals("审核通过", text(detail.getWindow().getDecorView(), R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        // Approving first opens a dialog listing the supplier's return addresses; the wait needs a
        // dialog that is both showing and holding the address text, since the addresses arrive
        // after the dialog opens.
        waitFor("the return addresses", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("孙仓管"));
        RecyclerView addresses = dialog().findViewById(R.id.recycler);
        row(addresses, 0).findViewById(R.id.linear_item).performClick();
        waitToast("审核通过申请成功");
        // Approval moves the return from its first status to Status 10 on the server, and the
        // chosen address is sent as one comma-joined string.
        assertEquals(10, J.integer(retreat(2001), "Status"));
        assertEquals("浙江省 杭州市 西湖区 文三路100号 退货仓,孙仓管,13900000021", last("vast.order.retreat.accept").get("Address"));
        waitStatus(detail, "已审核");

        // the customer sends the goods back (its own app), then the supplier receives them into a depot
        synchronized (driver.server.state) {
            JsonObject t = driver.server.state.find("retreats", "Id", 2001);
            t.addProperty("Status", 20);
        }
        // The open detail screen does not see the edited status, so it is closed and the return
        // opened again from the list.
        detail.finish();
        driver.idle();
        detail = open("TH240410001");
        waitStatus(detail, "待收货");
        // Stock of goods 31 in depot 22, read before receipt so the later check can expect exactly
        // 2 more.
        double before = stock(22, 31);
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog receive = dialog();
        assertTrue(receive instanceof ConfirmReceiveDialog);
        RadioGroup depots = receive.findViewById(R.id.rg_depot);
        // The receive dialog offers exactly two depots; picking by the radio button's text chooses
        // depot 22, which is then sent as DepotId.
        assertEquals(2, depots.getChildCount());
        ((RadioButton) withText(depots, "南京前置仓")).setChecked(true);
        receive.findViewById(R.id.btn_confirm).performClick();
        waitToast("确认收货成功");
        assertEquals("22", last("vast.order.retreat.toreceive").get("DepotId"));
        assertEquals(30, J.integer(retreat(2001), "Status"));
        // Receipt puts the 2 returned units back into depot 22's stock, so the count read before
        // plus 2 must match.
        waitFor("the goods back in stock", () -> stock(22, 31) == before + 2);
        waitStatus(detail, "待退款");

        // refund, a remark required
        assertEquals("确认退款", text(detail.getWindow().getDecorView(), R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog remark = dialog();
        // Confirming with an empty remark only toasts; the following check proves no refund
        // request went out.
        remark.findViewById(R.id.btn_confirm).performClick();
        waitToast("退款备注不能为空");
        assertEquals(0, calls("vast.order.retreat.refund"));
        ((EditText) remark.findViewById(R.id.et_desc)).setText("已退回余额");
        remark.findViewById(R.id.btn_confirm).performClick();
        waitToast("确认退款成功");
        assertEquals(40, J.integer(retreat(2001), "Status"));
        JsonObject refund;
        synchronized (driver.server.state) {
            // The refund row the server keeps for this return, looked up by RetreatId; its amount
            // is 12.0, compared within 0.001.
            refund = driver.server.state.find("orderRefunds", "RetreatId", 2001);
        }
        assertNotNull(refund);
        assertEquals(12.0, J.dbl(refund, "Amount"), 0.001);
        waitStatus(detail, "已退款");
    }

    /**
     * Status 20 with InventoryIn set makes the stock-in step fail; the confirm is tapped without
     * picking a depot.
     */
    @Test
    public void aFailedStockInIsShownAfterTheReceipt() throws Exception {
        synchronized (driver.server.state) {
            JsonObject t = driver.server.state.find("retreats", "Id", 2001);
            t.addProperty("Status", 20);
            t.addProperty("InventoryIn", true);
        }
        list = menu(R.id.tv_menu_retreat, SupplierRetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the returns", () -> numbers().contains("TH240410001"));
        SupplierRetreatDetailActivity detail = open("TH240410001");
        waitStatus(detail, "待收货");
        detail.findViewById(R.id.btn_confirm).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("确认入库失败");
        // The failure toast shows, yet the server still moves the return to Status 30 and the
        // screen to its next status.
        assertEquals(30, J.integer(retreat(2001), "Status"));
        waitStatus(detail, "待退款");
        // The failure text is still the latest toast, so no success toast followed it.
        assertEquals("确认入库失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans the depot's stock rows for the goods; a missing row returns 0, the same as an empty
     * stock.
     */
    private double stock(int depot, int goods) {
        synchronized (driver.server.state) {
            for (JsonObject st : driver.server.state.where("depotStocks", "DepotId", depot)) {
                if (J.is(st, "GoodsId", goods)) {
                    return J.dbl(st, "Stock");
                }
            }
        }
        return 0;
    }

    /**
     * An exchange ships goods back out, so its confirm opens the deliver dialog, which also asks
     * for the buyer's address.
     */
    @Test
    public void shipsAnExchangeFromADepotWithItsOwnCarriers() throws Exception {
        list = menu(R.id.tv_menu_retreat, SupplierRetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the returns", () -> numbers().contains("HH240413001"));
        SupplierRetreatDetailActivity detail = open("HH240413001");
        waitStatus(detail, "待发货");
        double before = stock(22, 31);
        assertEquals("确认发货", text(detail.getWindow().getDecorView(), R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        // The deliver dialog must be the latest one and showing before its views are used.
        waitFor("the deliver dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDeliverDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog deliver = dialog();
        View root = deliver.getWindow().getDecorView();
        assertTrue("an exchange goes to an address", shown(root, R.id.linear_select_address));
        ((RadioButton) withText(deliver.findViewById(R.id.rg_depot), "南京前置仓")).setChecked(true);
        // Picking the depot loads that depot's carriers, so the looper runs before the carrier
        // list is opened.
        driver.idle();
        deliver.findViewById(R.id.linear_select_express).performClick();
        driver.idle();
        // Only the two carriers of depot 22 are offered, in this order.
        assertEquals(Arrays.asList("中通快递", "圆通速递"), options(root));
        pick(root, "圆通速递");
        assertEquals("圆通速递", text(root, R.id.tv_express));
        ((EditText) deliver.findViewById(R.id.et_number)).setText("YT3000413");
        deliver.findViewById(R.id.btn_confirm).performClick();
        // With carrier and number filled but no address chosen, confirming only toasts.
        waitToast("请添加买家地址");
        // the buyer's addresses are fetched when the dialog opens: a tap before they arrive only toasts
        waitFor("the buyer's addresses", () -> org.robolectric.util.ReflectionHelpers.getField(deliver, "addressList") != null);
        deliver.findViewById(R.id.linear_select_address).performClick();
        RecyclerView addresses = dialog().findViewById(R.id.recycler);
        row(addresses, 0).findViewById(R.id.linear_item).performClick();
        driver.idle();
        deliver.findViewById(R.id.btn_confirm).performClick();
        waitToast("确认发货成功");

        assertEquals("圆通速递", last("vast.order.retreat.tosend").get("LogisticsName"));
        assertEquals("22", last("vast.order.retreat.tosend").get("DepotId"));
        assertEquals(40, J.integer(retreat(2004), "Status"));
        // Shipping takes the 2 exchanged units out of depot 22, and the return reaches Status 40.
        assertEquals(before - 2, stock(22, 31), 0.001);
        waitStatus(detail, "已发货");
    }

    /** The exchange's 2 bags of crisps go out of the default depot, one from each of its two batches. */
    @Test
    public void shipsAnExchangeFromTheBatchesPicked() throws Exception {
        // Turning on OpenBatchNumber makes each product row offer a batch picker before shipping.
        synchronized (driver.server.state) {
            driver.server.state.obj("inventory").addProperty("OpenBatchNumber", 1);
        }
        list = menu(R.id.tv_menu_retreat, SupplierRetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        waitFor("the returns", () -> numbers().contains("HH240413001"));
        SupplierRetreatDetailActivity detail = open("HH240413001");
        waitStatus(detail, "待发货");
        RecyclerView products = detail.findViewById(R.id.recycler_product);
        // The first product row's batch button opens the picker listing that goods' batches with
        // their stock.
        row(products, 0).findViewById(R.id.btn_selectbatch).performClick();
        Dialog picker = dialog();
        assertTrue(picker instanceof SelectBatchDialog);
        RecyclerView batches = picker.findViewById(R.id.recycler);
        assertEquals("SP20240301", text(row(batches, 0), R.id.tv_batch));
        assertEquals("120", text(row(batches, 0), R.id.tv_stock));
        assertEquals("SP20240315", text(row(batches, 1), R.id.tv_batch));
        // One unit is added from each of the two batches, 2 in all, matching the quantity shipped.
        row(batches, 0).findViewById(R.id.btn_count_add).performClick();
        row(batches, 1).findViewById(R.id.btn_count_add).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();

        // No depot is picked in the deliver dialog here; the stock check below reads depot 21.
        detail.findViewById(R.id.btn_confirm).performClick();
        waitFor("the deliver dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDeliverDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog deliver = dialog();
        deliver.findViewById(R.id.linear_select_express).performClick();
        pick(deliver.getWindow().getDecorView(), "顺丰速运");
        ((EditText) deliver.findViewById(R.id.et_number)).setText("SF3000413");
        waitFor("the buyer's addresses", () -> org.robolectric.util.ReflectionHelpers.getField(deliver, "addressList") != null);
        deliver.findViewById(R.id.linear_select_address).performClick();
        row(dialog().findViewById(R.id.recycler), 0).findViewById(R.id.linear_item).performClick();
        driver.idle();
        deliver.findViewById(R.id.btn_confirm).performClick();
        waitToast("确认发货成功");
        // The batches reach the server as XML inside the Retreat parameter; only the second
        // batch's entry is matched here.
        assertTrue(last("vast.order.retreat.tosend").get("Retreat").contains(
                "<BatchInventory><BatchNumber>SP20240315</BatchNumber><Quantity>1.0</Quantity></BatchInventory>"));
        synchronized (driver.server.state) {
            List<String> kept = new ArrayList<>();
            // The server keeps one row per batch picked, each with quantity 1 and flag 1, in pick
            // order.
            for (JsonObject b : driver.server.state.where("retreatBatches", "RetreatId", 2004)) {
                kept.add(J.str(b, "BatchNumber") + " x" + J.integer(b, "Quantity") + " flag " + J.integer(b, "Flag"));
            }
            assertEquals(Arrays.asList("SP20240301 x1 flag 1", "SP20240315 x1 flag 1"), kept);
            // Batch 8 drops from the 120 the picker showed to 119, and batch 9 also loses one
            // unit.
            assertEquals(119, J.integer(driver.server.state.find("goodsBatches", "Id", 8), "Stock"));
            assertEquals(179, J.integer(driver.server.state.find("goodsBatches", "Id", 9), "Stock"));
        }
        assertEquals(298, stock(21, 31), 0.001);
        waitStatus(detail, "已发货");
    }
}
