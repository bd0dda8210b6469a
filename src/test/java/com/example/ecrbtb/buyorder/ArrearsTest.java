/*
 * Tests arrears against seeded data. Two unpaid orders on credit are listed, ticking them adds up
 * the amount due, and repaying sends their ids to vast.order.arrears.repay and asks for
 * MerchantWebActivity with a cashier URL. openArrears must run first, since it sets the screen and
 * rv that listed, total and the tests read.
 */
package com.example.ecrbtb.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Arrears: the store's orders on credit not yet paid (ArrearsListActivity) and their repayment. */
@RunWith(RobolectricTestRunner.class)
public class ArrearsTest extends BuyFlow {
    private ArrearsListActivity screen;
    private RecyclerView rv;

    private void openArrears() throws Exception {
        screen = open(ArrearsListActivity.class);
        rv = screen.findViewById(R.id.recycler);
        // Waits for ArrearsOrder items, so the checks see the server's reply rather than the empty
        // list the screen starts with.
        waitFor("arrears listed", () -> !items(rv, ArrearsOrder.class).isEmpty());
    }

    private List<String> listed() {
        List<String> l = new ArrayList<>();
        for (ArrearsOrder o : items(rv, ArrearsOrder.class)) {
            l.add(o.OddNumber);
        }
        return l;
    }

    private String total() {
        return ((TextView) screen.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void ticksTwoArrearsAndRepaysThem() throws Exception {
        openArrears();
        assertEquals(Arrays.asList("XD202402260007", "XD202402250006"), listed());
        assertEquals("订单编号：XD202402260007", text(row(rv, 0), R.id.tv_oddnum));
        assertEquals("应付金额：¥0.00", total());

        // Each tick adds that row's amount: 60.00 for the first row, then 48.00 more for the
        // second, 108.00 in all. With both rows ticked, cb_all turns on by itself.
        click(row(rv, 0).findViewById(R.id.order_check));
        assertEquals("应付金额：¥60.00", total());
        click(row(rv, 1).findViewById(R.id.order_check));
        assertEquals("应付金额：¥108.00", total());
        assertTrue("all ticked", ((android.widget.CheckBox) screen.findViewById(R.id.cb_all)).isChecked());

        click(screen.findViewById(R.id.tv_payment));
        // The first repay call lists the ticked orders' ids, 9007 and 9006, in row order.
        Map<String, String> form = call("vast.order.arrears.repay", 1);
        assertEquals("9007,9006", form.get("OrderIds"));
        Intent web = nextIntent();
        assertEquals(MerchantWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("merchant_url");
        // Only the start of the URL is compared, up to the amount 108.0 and the two fields after
        // it.
        assertTrue(url, url.startsWith(driver.server.apiUrl() + "Pay/Cashier.aspx?data=20|3|1|1|1|1|1|0|9007,9006|"
                + "XD202402260007,XD202402250006|108.0|1|0|"));
    }

    @Test
    public void repayNeedsATickedOrder() throws Exception {
        openArrears();
        // With nothing ticked, the click only shows a toast and no repay request goes out.
        click(screen.findViewById(R.id.tv_payment));
        waitToast("请选择要还款的订单");
        assertTrue(calls("vast.order.arrears.repay").isEmpty());

        // cb_all ticks and then unticks every row, moving the total between 108.00 and 0.00.
        click(screen.findViewById(R.id.cb_all));
        assertEquals("应付金额：¥108.00", total());
        click(screen.findViewById(R.id.cb_all));
        assertEquals("应付金额：¥0.00", total());
    }
}
