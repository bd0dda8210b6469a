/*
 * Drives the store's returns screens end to end against the in-process server: open the list, wait
 * for its rows, tap a return to reach its detail, then work the ship-back dialog and check both
 * the screen and the server's record. The helpers depend on one another in that order, since
 * openDetail needs the RecyclerView that openList keeps in rv, and openShipBack needs the detail
 * that openDetail returns. Tests read and change the server's "retreats" and batch tables
 * directly, both to check what the app sent and to play the supplier's side.
 */
package com.example.ecrbtb.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.retreat_list.widget.SelectBatchDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Returns to suppliers: the store's return list (RetreatListActivity) and return detail. */
@RunWith(RobolectricTestRunner.class)
public class RetreatTest extends BuyFlow {
    /**
     * Every test works on the refund; the exchange only appears in the list, where it comes ahead
     * of the refund.
     */
    private static final String REFUND = "TH202403050001", EXCHANGE = "HH202403060002";

    /**
     * Set by openList; listed and openDetail read rv, so openList must run first in each test.
     */
    private RetreatListActivity list;
    private RecyclerView rv;

    private void openList() throws Exception {
        list = open(RetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        // Loading is asynchronous, so the list is read only once at least one return has arrived;
        // an empty server list would time out here.
        waitFor("returns listed", () -> !listed().isEmpty());
    }

    /**
     * The return numbers of the loaded rows in adapter order, taken from each RetreatOrder's
     * Retreat.OddNumber.
     */
    private List<String> listed() {
        List<String> l = new ArrayList<>();
        for (RetreatOrder t : items(rv, RetreatOrder.class)) {
            l.add(t.Retreat.OddNumber);
        }
        return l;
    }

    /** Taps the return's header in the list and waits for its detail. */
    private RetreatDetailActivity openDetail(String odd) throws Exception {
        // Finds the adapter position whose return number matches, lays that row out and taps its
        // header_view rather than the row itself.
        click(row(rv, position(rv, RetreatOrder.class, t -> odd.equals(t.Retreat.OddNumber))).findViewById(R.id.header_view));
        RetreatDetailActivity detail = follow(RetreatDetailActivity.class);
        // Waits until tv_retreat_no carries the requested number, so a detail that is still
        // loading or shows another return is never used.
        waitFor("the return shown", () -> odd.equals(text(detail.getWindow().getDecorView(), R.id.tv_retreat_no)));
        return detail;
    }

    /** The ship-back dialog, opened by the detail's 确认发货 once the carriers are loaded. */
    private Dialog openShipBack(RetreatDetailActivity detail) {
        // Checks that the bottom button is the ship action; once the return is refunded, the same
        // button id reads 确认收款 instead.
        assertEquals("确认发货", text(detail.getWindow().getDecorView(), R.id.btn_confirm));
        click(detail.findViewById(R.id.btn_confirm));
        call("vast.annex.logistics.list", 1);
        waitFor("the ship-back dialog", () -> dialog().findViewById(R.id.et_number) != null);
        return dialog();
    }

    /** Picks the first carrier in the dialog's picker. */
    private void pickCarrier(Dialog d) {
        click(d.findViewById(R.id.linear_select_express));
        List<View> oks = new ArrayList<>();
        collect(d.getWindow().getDecorView(), "确定", oks);
        click(oks.get(oks.size() - 1)); // the picker's, laid over the dialog last
    }

    /**
     * Depth-first search that adds every visible TextView whose text equals text, in traversal
     * order; a view that isn't VISIBLE hides its whole subtree, so buttons of closed layers are
     * never collected.
     */
    private static void collect(View v, String text, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, into);
            }
        }
    }

    private JsonObject retreat(String odd) {
        // The server's record of one return, looked up by OddNumber; the tests read its Status and
        // overwrite it to stand in for the supplier.
        return driver.server.state.find("retreats", "OddNumber", odd);
    }

    @Test
    public void shipsAReturnBackAndConfirmsItsRefund() throws Exception {
        openList();
        // The exchange is listed first, so the list order is not the order the constants are
        // declared in.
        assertEquals(Arrays.asList(EXCHANGE, REFUND), listed());
        RetreatDetailActivity detail = openDetail(REFUND);
        View root = detail.getWindow().getDecorView();
        assertEquals("已审核", text(root, R.id.tv_status));
        assertEquals("清泉果汁 苹果味", text(row(detail.findViewById(R.id.recycler_product), 0), R.id.tv_name));

        Dialog ship = openShipBack(detail);
        pickCarrier(ship);
        // The first carrier in the picker is 顺丰速运, which later shows in the logistics list
        // together with the typed number.
        assertEquals("顺丰速运", text(ship.getWindow().getDecorView(), R.id.tv_express));
        ((EditText) ship.findViewById(R.id.et_number)).setText("SF1234567890");
        click(ship.findViewById(R.id.btn_confirm));
        // The send request is made once, and its form must carry the typed tracking number under
        // OddNumber.
        Map<String, String> form = call("vast.order.retreat.send", 1);
        assertEquals("SF1234567890", form.get("OddNumber"));
        waitToast("确认发货成功");
        // Shipping moves the server's Status from 10, the value the validation test finds
        // untouched, to 20, which the detail shows as 待收货 with its bottom buttons hidden.
        assertEquals(20, retreat(REFUND).get("Status").getAsInt());
        waitFor("the detail shows it on its way", () -> "待收货".equals(text(root, R.id.tv_status)));
        assertFalse(shown(root, R.id.layout_bottom_btn));
        assertTrue(texts(detail.findViewById(R.id.recycler_logistic)).toString(),
                texts(detail.findViewById(R.id.recycler_logistic)).toString().contains("顺丰速运 SF1234567890"));

        // the supplier receives the goods and refunds them (its own screens)
        retreat(REFUND).addProperty("Status", 40);
        // Finishing the detail returns to the list, which reloads; waiting for the second list
        // request makes the reopened row carry Status 40 instead of the earlier state.
        detail.finish();
        waitFor("the list reloaded", () -> calls("vast.order.retreat.list").size() >= 2);
        detail = openDetail(REFUND);
        View root2 = detail.getWindow().getDecorView();
        waitFor("the refund shown", () -> "已退款".equals(text(root2, R.id.tv_status)));
        // At Status 40 the same bottom button becomes 确认收款, and confirming it through the dialog's
        // 确定 moves the return to 50, shown as 已完成.
        assertEquals("确认收款", text(root2, R.id.btn_confirm));
        click(detail.findViewById(R.id.btn_confirm));
        clickInDialog("确定", false);
        waitToast("确认收款成功");
        assertEquals(50, retreat(REFUND).get("Status").getAsInt());
        waitFor("the detail shows it done", () -> "已完成".equals(text(root2, R.id.tv_status)));
    }

    /** The shop keeps batch numbers; the line was shipped 4 + 2 from two batches the store keeps in its depot. */
    @Test
    public void shipsAReturnBackFromTheBatchesPicked() throws Exception {
        synchronized (driver.server.state) {
            // Turns batch numbers on for the shop while holding the state's monitor, as the reads
            // further down also do.
            driver.server.state.obj("inventory").addProperty("OpenBatchNumber", 1);
        }
        openList();
        RetreatDetailActivity detail = openDetail(REFUND);
        View product = row(detail.findViewById(R.id.recycler_product), 0);
        // With batches on, the product row lists the batches it was shipped from: 4 from
        // QG20240120 and 2 from QG20240205.
        assertTrue(texts(product).toString(), texts(product).containsAll(Arrays.asList("发货批次：", "QG20240120", "X4", "QG20240205", "X2")));
        click(product.findViewById(R.id.btn_selectbatch));
        Dialog batches = dialog();
        assertTrue(batches instanceof SelectBatchDialog);
        // The quantity to return is the sum of the shipped batches, 4 + 2 = 6, shown as a double.
        assertEquals("应退总数：6.0", text(batches.getWindow().getDecorView(), R.id.tv_return_quantity));
        // Confirming without changing anything keeps the default pick, after which the row shows
        // 选中批次：.
        click(batches.findViewById(R.id.btn_confirm));
        assertTrue(texts(row(detail.findViewById(R.id.recycler_product), 0)).contains("选中批次："));

        Dialog ship = openShipBack(detail);
        pickCarrier(ship);
        ((EditText) ship.findViewById(R.id.et_number)).setText("SF1234567891");
        click(ship.findViewById(R.id.btn_confirm));
        // The Retreat field of the send form carries the batch lines as XML; this check only looks
        // for the second batch with its 2 units.
        assertTrue(call("vast.order.retreat.send", 1).get("Retreat").contains(
                "<BatchInventory><BatchNumber>QG20240205</BatchNumber><Quantity>2.0</Quantity></BatchInventory>"));
        waitToast("确认发货成功");
        synchronized (driver.server.state) {
            List<String> kept = new ArrayList<>();
            // Lists the batch lines stored for return 801 in table order, each as a "number
            // xQuantity flag Flag" string.
            for (JsonObject b : driver.server.state.where("retreatBatches", "RetreatId", 801)) {
                kept.add(b.get("BatchNumber").getAsString() + " x" + b.get("Quantity").getAsInt() + " flag " + b.get("Flag").getAsInt());
            }
            assertEquals(Arrays.asList("QG20240120 x4 flag 0", "QG20240205 x2 flag 0"), kept);
            // Batch records 104 and 105 both drop to zero stock once the goods leave the store's
            // depot.
            assertEquals("out of the store's depot", 0, record("goodsBatches", 104).get("Stock").getAsInt());
            assertEquals(0, record("goodsBatches", 105).get("Stock").getAsInt());
        }
        View root = detail.getWindow().getDecorView();
        // The row then marks the original batch with [原], and the wait needs both that mark and
        // the 待收货 status.
        waitFor("the detail shows the batches sent", () -> "待收货".equals(text(root, R.id.tv_status))
                && texts(row(detail.findViewById(R.id.recycler_product), 0)).contains("[原]QG20240120"));
    }

    @Test
    public void shippingBackNeedsACarrierAndANumber() throws Exception {
        openList();
        Dialog ship = openShipBack(openDetail(REFUND));
        // Confirming with nothing filled in must be refused with the carrier message; after a
        // carrier is picked but no number typed, it must be refused with the number message.
        click(ship.findViewById(R.id.btn_confirm));
        waitToast("请选择快递公司");
        pickCarrier(ship);
        click(ship.findViewById(R.id.btn_confirm));
        waitToast("请输入快递单号");
        // Neither refusal closes the dialog, sends a request or changes Status, which stays 10.
        assertTrue(ship.isShowing());
        assertTrue(calls("vast.order.retreat.send").isEmpty());
        assertEquals(10, retreat(REFUND).get("Status").getAsInt());
    }
}
