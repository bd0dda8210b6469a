/*
 * Runs the seller's side of returns (TH numbers) and exchanges (HH numbers) against the driver's
 * server: listing by status and number, then, from the detail screen, approving with a return
 * address, rejecting with a reason, confirming receipt with or without batches, refunding, and
 * shipping exchange goods. openList and openDetail set the shared list, rv and detail fields, and
 * each action is checked in three places: the toast, the server's recorded call and state, and the
 * status the detail shows. Status codes run through -10, 0, 10, 30 and 40; 30 and 40 read 待退款 and
 * 已退款 for a return but 待发货 and 已发货 for an exchange.
 */
package com.example.ecrbtb.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Returns and exchanges the store's customers filed against it. */
@RunWith(RobolectricTestRunner.class)
public class OrderRetreatTest extends SaleFlow {
    /**
     * Stays open while a detail runs, so tests can check that the list follows the change.
     */
    private OrderRetreatListActivity list;
    /**
     * Its rows mix RetreatOrder header items with Retreat items, and each is found by position
     * with a predicate on its type.
     */
    private RecyclerView rv;
    private OrderRetreatDetailActivity detail;

    private void openList() throws Exception {
        list = open(OrderRetreatListActivity.class);
        rv = list.findViewById(R.id.rv_content);
        // Six Retreat items means the store's whole seeded list has loaded.
        waitFor("the store's 6 returns", () -> items(rv, Retreat.class).size() == 6);
    }

    private List<String> numbers() {
        List<String> l = new ArrayList<>();
        for (Retreat t : items(rv, Retreat.class)) {
            l.add(t.OddNumber);
        }
        return l;
    }

    /** Opens the return's detail from its row in the list. */
    private void openDetail(int retreatId) throws Exception {
        openList();
        // Tapping the return's header row opens its detail, and the test follows that activity.
        row(rv, position(rv, RetreatOrder.class, h -> h.Retreat.Id == retreatId)).findViewById(R.id.header_view).performClick();
        detail = follow(OrderRetreatDetailActivity.class);
        RecyclerView products = detail.findViewById(R.id.recycler_product);
        // The detail counts as ready only once its goods list has items.
        waitFor("the return's goods", () -> !items(products, RetreatItem.class).isEmpty());
    }

    private View screen() {
        return detail.getWindow().getDecorView();
    }

    private void waitStatus(int retreatId, int status, String shown) {
        // Checks the server status and the on-screen label together, so passing means the server
        // changed and the screen refreshed.
        waitFor("status " + shown, () -> retreat(retreatId).get("Status").getAsInt() == status
                && shown.equals(text(screen(), R.id.tv_status)));
    }

    /** Waits until the detail's action opens a dialog of this type. */
    private Dialog waitDialog(Class<? extends Dialog> type) {
        // The latest dialog must be of this type and showing; an older dialog still on record does
        // not count.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    @Test
    public void listsReturnsByStatusAndSearches() throws Exception {
        openList();
        // All six returns of the store, before any filter.
        assertEquals(Arrays.asList("TH240301009", "HH240312002", "TH240312001", "TH240311001", "HH240310002", "TH240310001"), numbers());
        View header = row(rv, position(rv, RetreatOrder.class, h -> h.Retreat.Id == 1002));
        assertEquals("申请人：李四", text(header, R.id.tv_seller));
        assertEquals("换货号：HH240310002", text(header, R.id.tv_number));
        // The status sits on the Retreat row, while the applicant and number sit on the
        // RetreatOrder header of the same return.
        assertEquals("状态：待审核", text(row(rv, position(rv, Retreat.class, t -> t.Id == 1002)), R.id.tv_status));

        list.findViewById(R.id.layout_all_order).performClick();
        RecyclerView statuses = dialog().findViewById(R.id.recycler);
        // Row 1 of the status picker is 待审核, and its count of 2 matches the two returns the filter
        // then shows.
        View waiting = row(statuses, 1);
        assertEquals("待审核(2)", text(waiting, R.id.tv_name));
        waiting.findViewById(R.id.linear_item).performClick();
        waitFor("returns awaiting review", () -> numbers().equals(Arrays.asList("HH240310002", "TH240310001")));

        ((EditText) list.findViewById(R.id.edt_search)).setText("HH2403");
        list.findViewById(R.id.btn_search).performClick();
        waitFor("the searched return", () -> numbers().equals(Arrays.asList("HH240310002")));
        // The search keeps the status filter chosen before it, so the condition joins Status = 0
        // with a LIKE on the typed number.
        assertEquals(" a.Status = 0 and  a.OddNumber like '%HH2403%'", last("vast.order.retreat.list").get("Condition"));
    }

    @Test
    public void approvesAReturnWithAnAddress() throws Exception {
        openDetail(1001);
        assertEquals("待审核", text(screen(), R.id.tv_status));
        assertEquals("审核通过", text(screen(), R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        // Approving a return first asks which address the goods come back to.
        Dialog d = waitDialog(SelectAddressDialog.class);
        RecyclerView addresses = d.findViewById(R.id.recycler);
        View first = row(addresses, 0);
        assertEquals("王小明", text(first, R.id.tv_name));
        first.findViewById(R.id.linear_item).performClick();
        waitToast("审核通过申请成功");
        // The chosen address goes out as one string: region and street, then name, then phone,
        // separated by commas.
        assertEquals("浙江省 杭州市 西湖区 文一路1号,王小明,13800000001", last("vast.order.retreat.accept").get("Address"));
        waitStatus(1001, 10, "已审核");
        JsonObject taken = driver.server.state.find("retreatLogistics", "RetreatId", 1001);
        // IsTaken 1 marks the seller's receipt row for this return, shown below as 商家收货信息.
        assertEquals(1, taken.get("IsTaken").getAsInt());
        assertFalse("nothing left for the seller to do", shown(screen(), R.id.layout_bottom_btn));
        RecyclerView logistics = detail.findViewById(R.id.recycler_logistic);
        assertEquals("商家收货信息", text(row(logistics, 0), R.id.tv_title_receipt));
        // rv belongs to the list activity still open behind the detail, so this shows the list
        // refreshed with status 10.
        waitFor("the list follows", () -> position(rv, Retreat.class, t -> t.Id == 1001 && t.Status == 10) >= 0);
    }

    @Test
    public void rejectsAnExchangeWithAReason() throws Exception {
        openDetail(1002);
        assertEquals("拒绝换货", text(screen(), R.id.btn_cancel));
        detail.findViewById(R.id.btn_cancel).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.btn_confirm).performClick();
        // An empty reason is refused in the app; the zero count below shows nothing was sent.
        waitToast("拒绝理由不能为空");
        assertEquals(0, calls("vast.order.retreat.reject"));
        ((EditText) d.findViewById(R.id.et_desc)).setText("商品已拆封");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("审核拒绝申请成功");
        // A refused return is status -10, shown as 审核失败, and the reject button goes away.
        waitStatus(1002, -10, "审核失败");
        assertEquals("商品已拆封", last("vast.order.retreat.reject").get("Descs"));
        assertFalse(shown(screen(), R.id.btn_cancel));
    }

    @Test
    public void confirmsTheGoodsCameBack() throws Exception {
        openDetail(1003);
        assertEquals("确认收货", text(screen(), R.id.btn_confirm));
        assertFalse("no reject button past the review", shown(screen(), R.id.btn_cancel));
        detail.findViewById(R.id.btn_confirm).performClick();
        // The detail's button opens a confirmation, and that dialog's own confirm sends the
        // receipt.
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("确认收货成功");
        waitStatus(1003, 30, "待退款");
        assertNotNull(last("vast.order.retreat.inventoryin"));
        JsonObject juice = null;
        for (JsonObject st : driver.server.state.where("depotStocks", "DepotId", 1)) {
            if (st.get("GoodsId").getAsInt() == 21) {
                juice = st;
            }
        }
        // The message's 3 returned bottles mean depot 1 held 5 of goods 21 before.
        assertEquals("3 bottles back in stock", 8.0, juice.get("Stock").getAsDouble(), 0);
        // After the receipt, the same button moves on to the refund step.
        assertEquals("确认退款", text(screen(), R.id.btn_confirm));
    }

    /** The line was shipped 7 + 5 from two batches; 2 + 1 of the 3 returned go back into them. */
    @Test
    public void receivesTheGoodsIntoTheBatchesPicked() throws Exception {
        // The state is locked while it is changed and read here; OpenBatchNumber 1 turns on batch
        // picking for the receipt.
        synchronized (driver.server.state) {
            driver.server.state.obj("inventory").addProperty("OpenBatchNumber", 1);
        }
        openDetail(1003);
        row(detail.findViewById(R.id.recycler_product), 0).findViewById(R.id.btn_selectbatch).performClick();
        Dialog d = waitDialog(SelectBatchDialog.class);
        RecyclerView batches = d.findViewById(R.id.recycler);
        assertEquals("JZ20240215", text(row(batches, 0), R.id.tv_batch));
        assertEquals("JZ20240301", text(row(batches, 1), R.id.tv_batch));
        d.findViewById(R.id.btn_confirm).performClick();
        // The picker starts from the shipped 7 and 5, which is 12 against the 3 returned, so the
        // first confirm is refused.
        waitToast("选择退货批次数量不等于退货数量！请仔细核对！");
        // Five minus taps on row 0 and four on row 1: 7 - 5 = 2 and 5 - 4 = 1, together the 3
        // returned.
        for (int i = 0; i < 9; i++) {
            row(batches, i < 5 ? 0 : 1).findViewById(R.id.btn_count_minus).performClick();
        }
        d.findViewById(R.id.btn_confirm).performClick();
        // With the counts matching the returned quantity, the dialog closes.
        assertFalse(d.isShowing());

        detail.findViewById(R.id.btn_confirm).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitToast("确认收货成功");
        waitStatus(1003, 30, "待退款");
        synchronized (driver.server.state) {
            List<String> kept = new ArrayList<>();
            for (JsonObject b : driver.server.state.where("retreatBatches", "RetreatId", 1003)) {
                kept.add(b.get("BatchNumber").getAsString() + " x" + b.get("Quantity").getAsInt() + " flag " + b.get("Flag").getAsInt());
            }
            // Each picked batch is stored with its own quantity and Flag 1, in batch order.
            assertEquals(Arrays.asList("JZ20240215 x2 flag 1", "JZ20240301 x1 flag 1"), kept);
            assertEquals(2, driver.server.state.find("goodsBatches", "Id", 103).get("Stock").getAsInt());
            assertEquals(6, driver.server.state.find("goodsBatches", "Id", 102).get("Stock").getAsInt());
        }
    }

    @Test
    public void confirmsTheRefund() throws Exception {
        openDetail(1004);
        assertEquals("确认退款", text(screen(), R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_desc)).setText("已退回余额");
        d.findViewById(R.id.btn_confirm).performClick();
        waitToast("确认退款成功");
        waitStatus(1004, 40, "已退款");
        JsonObject refund = driver.server.state.find("orderRefunds", "RetreatId", 1004);
        // The refund is recorded against order 5005 for an amount of 24.
        assertEquals(24.0, refund.get("Amount").getAsDouble(), 0);
        assertEquals(5005, refund.get("OrderId").getAsInt());
    }

    @Test
    public void onlyAnExchangeRowShowsTheGoodsExchangedIn() throws Exception {
        openDetail(1001);
        List<String> refund = texts(row(detail.findViewById(R.id.recycler_product), 0));
        assertTrue(refund.toString(), refund.contains("清泉果汁 橙味"));
        // A return row shows neither the exchange price nor the batch picker.
        assertFalse(refund.toString(), refund.contains("换货价") || refund.contains("选择批次号"));

        // A second openDetail opens a new list and detail and replaces the fields from the first
        // pass.
        openDetail(1005);
        List<String> exchange = texts(row(detail.findViewById(R.id.recycler_product), 0));
        // The goods taken in exchange are marked with the [换入] prefix.
        assertTrue(exchange.toString(), exchange.contains("[换入]清泉果汁 苹果味"));
    }

    /** Picks the first carrier and a tracking number in the exchange's ship dialog and confirms. */
    private void shipExchange() {
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog d = waitDialog(ConfirmDeliverDialog.class);
        d.findViewById(R.id.linear_select_express).performClick();
        // confirmPicker accepts the first carrier, 顺丰速运, as the assertion after it shows.
        confirmPicker(d.getWindow().getDecorView());
        assertEquals("顺丰速运", text(d.getWindow().getDecorView(), R.id.tv_express));
        ((EditText) d.findViewById(R.id.et_number)).setText("SF3000001");
        d.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void shipsTheExchangeGoods() throws Exception {
        openDetail(1005);
        assertEquals("确认发货", text(screen(), R.id.btn_confirm));
        shipExchange();
        waitToast("确认发货成功");
        waitStatus(1005, 40, "已发货");
        java.util.Map<String, String> sent = last("vast.order.retreat.tosend");
        // Parameters are recorded as strings, so the id is compared as "1005".
        assertEquals("1005", sent.get("id"));
        assertEquals("顺丰速运", sent.get("LogisticsName"));
        assertEquals("SF3000001", sent.get("OddNumber"));
        // Row 104 is the logistics row toward the buyer, now updated with the tracking number.
        JsonObject toBuyer = driver.server.state.find("retreatLogistics", "Id", 104);
        assertEquals("SF3000001", toBuyer.get("OddNumber").getAsString());
        JsonObject apple = null;
        for (JsonObject st : driver.server.state.where("depotStocks", "DepotId", 2)) {
            if (st.get("GoodsId").getAsInt() == 22) {
                apple = st;
            }
        }
        // Sending out the 2 apple juices leaves 28, so depot 2 held 30 of goods 22 before.
        assertEquals("2 apple juices sent out", 28.0, apple.get("Stock").getAsDouble(), 0);
        RecyclerView logistics = detail.findViewById(R.id.recycler_logistic);
        waitFor("the buyer's row with the carrier", () -> {
            for (RetreatLogistic l : items(logistics, RetreatLogistic.class)) {
                // IsTaken 0 marks the row toward the buyer, as opposed to the seller's receipt
                // row.
                if (l.IsTaken == 0 && "SF3000001".equals(l.OddNumber)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anExchangeShortOfStockIsNotShipped() throws Exception {
        openDetail(1005);
        // Stock is cut to 1 after the detail has opened, below the 2 apple juices the exchange
        // ships.
        for (JsonObject st : driver.server.state.where("depotStocks", "DepotId", 2)) {
            if (st.get("GoodsId").getAsInt() == 22) {
                st.addProperty("Stock", 1);
            }
        }
        shipExchange();
        waitToast("发货失败，请检查发货商品库存是否足够发货");
        // The status stays 30, which reads 待发货 for an exchange, and the ship button is still
        // shown.
        assertEquals(30, retreat(1005).get("Status").getAsInt());
        assertEquals("待发货", text(screen(), R.id.tv_status));
        assertTrue(shown(screen(), R.id.btn_confirm));
    }
}
