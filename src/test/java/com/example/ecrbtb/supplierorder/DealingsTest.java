/*
 * Tests the supplier's dealings screens from start to finish, using helpers inherited from
 * SupplierOrderFlow. A screening dialog sets the period; a reversed range must be refused without
 * a new page request. Store 3's totals are receivable 108 + 18 = 126, advance 200 and payable 9,
 * so its balance is 126 − 200 − 9 = −83. The test then opens the store's documents and its
 * receipts list. Selecting every unpaid order triggers a merged payment, and the test checks that
 * the cashier web page opens with the stored payment's Data value in its URL.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Dealings with the customers over April 2024: 玄武小卖部 owes 108.00 (GY240401001) and 18.00
 * (GY240405001, cash on delivery), paid 200.00 in advance (YC240402001) and waits for a 9.00 refund
 * (TH240412001); its May order and the other customers' earlier orders fall outside the period.
 */
@RunWith(RobolectricTestRunner.class)
public class DealingsTest extends SupplierOrderFlow {

    /** Picks a date in the screen dialog's date field through its date picker. */
    private void date(Dialog screen, int field, int year, int month, int day) {
        // Tapping the field opens a DatePickerDialog, which is then the latest dialog shown.
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so a month of 4 is passed as 3.
        picker.updateDate(year, month - 1, day);
        // The date only reaches the field when the positive button is pressed; idle() lets that
        // callback run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
    }

    /**
     * Walks adapter positions through row() rather than laid-out children, and skips rows that
     * have no view with that id.
     */
    private List<String> column(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i).findViewById(id);
            if (v != null) {
                l.add(text(row(rv, i), id));
            }
        }
        return l;
    }

    @Test
    public void listsDealingsInAPeriodAndAStoresReceipts() throws Exception {
        DealingsActivity dealings = menu(R.id.tv_menu_dealings, DealingsActivity.class);
        RecyclerView stores = dealings.findViewById(R.id.recycler);
        // Store 3 must be listed before the period is changed, so the later wait checks a reload
        // and not the first load.
        waitFor("the customers", () -> position(stores, Dealings.class, d -> d.StoreId == 3) >= 0);

        dealings.findViewById(R.id.tv_dealings_screen).performClick();
        Dialog screen = dialog();
        date(screen, R.id.tv_begin_time, 2024, 4, 30);
        // End date before begin date, to trigger the validation toast.
        date(screen, R.id.tv_end_time, 2024, 4, 1);
        // The request count is recorded before confirming, so an extra page request would be
        // noticed.
        int pages = calls("vast.supplier.dealings.page");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitToast("开始日期不能晚于结束日期");
        // An unchanged count shows that the invalid range never reached the server.
        assertEquals(pages, calls("vast.supplier.dealings.page"));
        date(screen, R.id.tv_begin_time, 2024, 4, 1);
        date(screen, R.id.tv_end_time, 2024, 4, 30);
        screen.findViewById(R.id.btn_confirm).performClick();
        // Both conditions are needed: EndTime proves the new period was sent, and the receivable
        // of 126 (108 + 18) proves the list reloaded with it.
        waitFor("the period's dealings", () -> "2024-04-30".equals(last("vast.supplier.dealings.page").get("EndTime"))
                && position(stores, Dealings.class, d -> d.StoreId == 3 && d.ReceivableAmount == 126) >= 0);
        assertEquals("2024-04-01", last("vast.supplier.dealings.page").get("BeginTime"));
        assertEquals("¥126.00", text(dealings.getWindow().getDecorView(), R.id.tv_receivable));
        assertEquals("¥200.00", text(dealings.getWindow().getDecorView(), R.id.tv_advance));
        assertEquals("¥9.00", text(dealings.getWindow().getDecorView(), R.id.tv_payable));
        // The overall balance equals receivable minus advance minus payable: 126 − 200 − 9 = −83.
        assertEquals("¥-83.00", text(dealings.getWindow().getDecorView(), R.id.tv_dealings_amount));
        View store = row(stores, position(stores, Dealings.class, d -> d.StoreId == 3));
        assertEquals("玄武小卖部", text(store, R.id.tv_name));
        assertEquals("¥-83.00", text(store, R.id.tv_dealings_amount));

        store.findViewById(R.id.fl_item).performClick();
        DealingsDetailActivity detail = follow(DealingsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        RecyclerView docs = detail.findViewById(R.id.recycler);
        // Four documents in the period: two orders, the advance payment and the refund.
        waitFor("the store's documents", () -> docs.getAdapter().getItemCount() == 4);
        assertTrue(texts(root).contains("2024-04-01 至 2024-04-30"));
        assertTrue(texts(root).contains("往来余额：¥-83.00"));
        assertEquals(Arrays.asList("GY240401001", "GY240405001", "YC240402001", "TH240412001"), column(docs, R.id.tv_oddNumber));
        assertEquals(Arrays.asList("订单", "订单", "预存款", "退款单"), column(docs, R.id.tv_type));
        // The form carries the store id as the string 3.
        assertEquals("3", last("vast.supplier.dealings.detail").get("StoreId"));

        detail.findViewById(R.id.tv_payment).performClick();
        driver.idle();
        DealingPayListActivity receipts = follow(DealingPayListActivity.class);
        RecyclerView orders = receipts.findViewById(R.id.recycler);
        // Only the two orders appear here; the advance payment and the refund are not offered for
        // collection.
        waitFor("the orders to collect", () -> items(orders, DealingPay.class).size() == 2);
        assertEquals(Arrays.asList("GY240401001", "GY240405001"), column(orders, R.id.order_check));
        assertEquals(Arrays.asList("¥108.00", "¥18.00"), column(orders, R.id.tv_receivable));
        // Paying with nothing selected shows the empty-selection toast instead of sending a
        // request.
        receipts.findViewById(R.id.tv_payment).performClick();
        waitToast(receipts.getString(R.string.empty_select_dealing_order));
        receipts.findViewById(R.id.cb_all).performClick();
        driver.idle();
        // Selecting all makes the total 108 + 18 = 126.
        assertTrue(text(receipts.getWindow().getDecorView(), R.id.tv_total).contains("126.00"));

        // Drains queued intents so the cashier page can be told apart from earlier screens.
        while (shadowOf(receipts.getApplication()).getNextStartedActivity() != null) {
        }
        receipts.findViewById(R.id.tv_payment).performClick();
        waitFor("the merged payment", () -> calls("vast.order.trade.mergepay") == 1);
        // The selected orders' ids are joined with a comma, in list order.
        assertEquals("6001,6005", last("vast.order.trade.mergepay").get("OrderIds"));
        JsonObject pay;
        synchronized (driver.server.state) {
            // The first record in mergePays, deep-copied under the state lock.
            pay = driver.server.state.table("mergePays").get(0).deepCopy();
        }
        assertEquals(126.0, J.dbl(pay, "Amount"), 0.001);
        // The stored Data is URL-safe Base64, and its decoded text contains the same id list
        // between pipes.
        assertTrue(new String(Base64.getUrlDecoder().decode(J.str(pay, "Data")), StandardCharsets.UTF_8).contains("|6001,6005|"));
        // A one-element array lets the lambda keep the intent it finds.
        final Intent[] cashier = new Intent[1];
        waitFor("the cashier page", () -> (cashier[0] = shadowOf(receipts.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MerchantWebActivity.class.getName(), cashier[0].getComponent().getClassName());
        // The cashier URL is the server's API address plus the cashier path, with the stored Data
        // value as its query.
        assertEquals(driver.server.apiUrl() + "Pay/Cashier.aspx?data=" + J.str(pay, "Data"), cashier[0].getStringExtra("merchant_url"));
    }
}
