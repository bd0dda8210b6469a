/*
 * Robolectric tests of the promotions list, filtered by status tab, and of the flash-sale list,
 * with its bottom-bar states, countdowns, price sort and search. shows waits until the list's
 * names match, asserts them, and lays out the rows so that row lookups work. names reads whichever
 * bean type the adapter holds. started, label and lastCall inspect the started intents, a row's
 * private label text, and the last call the server logged. One test adds a sale that starts a few
 * seconds from now and waits for its row to turn live.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.promotions.PromotionsActivity;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promotions (by state, open one) and flash sales (by state, countdown, search). */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends QuickOrderFlow {

    private static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // Discount rows give Name and PanicBuyProduct rows give Title; anything else is cast
            // to Product, and any other type throws.
            l.add(o instanceof Discount ? ((Discount) o).Name : o instanceof PanicBuyProduct ? ((PanicBuyProduct) o).Title
                    : ((Product) o).ProductName);
        }
        return l;
    }

    /** Waits until the list shows exactly these names. */
    private void shows(RecyclerView rv, String... expected) {
        String want = String.join(",", expected);
        // The wait's result is ignored, so the assertEquals after it reports the mismatch.
        driver.waitFor(() -> String.join(",", names(rv)).equals(want), 10000);
        assertEquals(want, String.join(",", names(rv)));
        layout(rv);
    }

    private Map<String, String> lastCall() {
        // The most recent server call; it throws if no call has been logged.
        return driver.server.calls.get(driver.server.calls.size() - 1);
    }

    /** The status label a promotion row draws. */
    private static String label(View row) throws Exception {
        // LabelTextView keeps its text in the private field mLabelText, read here by reflection;
        // this helper breaks if that field is renamed.
        java.lang.reflect.Field f = com.example.ecrbtb.widget.labelview.LabelTextView.class.getDeclaredField("mLabelText");
        f.setAccessible(true);
        return (String) f.get(row.findViewById(R.id.label_status));
    }

    /** The next screen the app asked for (none within 1 s: null). */
    private Intent started() {
        Intent[] next = new Intent[1];
        // Unlike the other helpers, it accepts intents without a component; each poll consumes one
        // intent.
        driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 1000);
        return next[0];
    }

    @Test
    public void promotionsByStateAndOpenOne() throws Exception {
        login();
        Activity a = driver.start(PromotionsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_content);
        TabLayout tabs = a.findViewById(R.id.status_tab);
        shows(rv, "饮料满100减10");
        assertEquals("进行中", label(row(rv, 0)));
        // The failure message lists all the row's texts.
        assertTrue(texts(row(rv, 0)).toString(), texts(row(rv, 0)).contains("满100元减10元"));

        tabs.getTabAt(1).select();
        shows(rv, "日用百货满200打9折");
        assertEquals("未开始", label(row(rv, 0)));
        tabs.getTabAt(2).select();
        shows(rv, "元旦日用百货满50减5");
        assertEquals("已结束", label(row(rv, 0)));
        // an ended promotion does not open
        started();
        row(rv, 0).findViewById(R.id.fl_item).performClick();
        assertNull(started());

        tabs.getTabAt(0).select();
        shows(rv, "饮料满100减10");
        row(rv, 0).findViewById(R.id.fl_item).performClick();
        Intent next = started();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sid", 0));
        assertEquals(1, next.getIntExtra("promid", 0));
        // the promotion's products: the water and the juice
        Activity products = driver.start(next);
        RecyclerView list = products.findViewById(R.id.rv_content);
        // Waits for two products; the checks below then hold whatever order they come in.
        driver.waitFor(() -> names(list).size() == 2, 10000);
        assertTrue(names(list).toString(), names(list).containsAll(java.util.Arrays.asList("清泉矿泉水 550ml", "清泉果汁")));
        assertEquals(2, names(list).size());
    }

    @Test
    public void flashSalesByStateWithCountdown() throws Exception {
        login();
        Activity a = driver.start(PanicBuyListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_content);
        // running, by Reorder: the sold-out juice, then the water with its time left to the end
        shows(rv, "清泉果汁秒杀", "清泉矿泉水限时特价");
        assertEquals("已抢光", text(row(rv, 0), R.id.tv_panic_buy));
        // A sold-out row hides its time; the running row shows the time left to its end.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_start_time).getVisibility());
        assertEquals("马上抢", text(row(rv, 1), R.id.tv_panic_buy));
        String left = text(row(rv, 1), R.id.tv_start_time);
        assertTrue(left, left.matches("\\d+天\\d\\d时\\d\\d分\\d\\d秒"));
        // The countdown ticks: its text must change within 3 s.
        assertTrue(driver.waitFor(() -> !text(row(rv, 1), R.id.tv_start_time).equals(left), 3000));

        // a running sale opens the product as a flash-sale item
        row(rv, 1).findViewById(R.id.tv_panic_buy).performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product arrives as JSON in product_data, with DiscountType 2 and DiscountId 1.
        Product p = new Gson().fromJson(detail.getStringExtra("product_data"), Product.class);
        assertEquals(1, p.ProductId);
        assertEquals(2, p.DiscountType);
        assertEquals(1, p.DiscountId);

        // upcoming
        ((BottomBar) a.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        shows(rv, "好味薯片周年特价");
        assertEquals("即将开始", text(row(rv, 0), R.id.tv_panic_buy));
        assertTrue(row(rv, 0).findViewById(R.id.tv_start_time).getVisibility() == View.VISIBLE);
    }

    @Test
    public void upcomingFlashSaleStartsWhenItsCountdownEnds() throws Exception {
        login();
        Activity a = driver.start(PanicBuyListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_content);
        shows(rv, "清泉果汁秒杀", "清泉矿泉水限时特价");
        // a sale that starts in a few seconds
        JsonObject sale = driver.server.state.find("panicBuys", "Id", 3).deepCopy();
        sale.addProperty("Id", 4);
        sale.addProperty("Title", "即将开抢的薯片");
        // Starts 5 s after the local time now, in the yyyy-MM-dd'T'HH:mm:ss format.
        sale.addProperty("StartTime", LocalDateTime.now().plusSeconds(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        sale.addProperty("EndTime", "2034-12-31T23:59:59");
        driver.server.state.table("panicBuys").add(sale);
        ((BottomBar) a.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        // Switching to the upcoming tab reloads the list, which now includes the added sale.
        shows(rv, "好味薯片周年特价", "即将开抢的薯片");
        assertEquals("即将开始", text(row(rv, 1), R.id.tv_panic_buy));
        // when the countdown to the start ends the row turns into a running sale
        assertTrue(driver.waitFor(() -> "马上抢".equals(text(row(rv, 1), R.id.tv_panic_buy)), 15000));
    }

    @Test
    public void flashSaleSearchAndPriceSort() throws Exception {
        login();
        Activity a = driver.start(PanicBuyListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_content);
        shows(rv, "清泉果汁秒杀", "清泉矿泉水限时特价");
        // 价格 (third tab while running): dearest first, a second tap flips the order
        TabLayout sort = a.findViewById(R.id.sort_tab);
        ((View) sort.getTabAt(2).getCustomView().getParent()).performClick();
        // The juice is dearer, so the descending order keeps it first; the ascending tap puts the
        // water first.
        shows(rv, "清泉果汁秒杀", "清泉矿泉水限时特价");
        // The sort is sent to the server in OrderBy.
        assertEquals("<Price>DESC</Price>", lastCall().get("OrderBy"));
        ((View) sort.getTabAt(2).getCustomView().getParent()).performClick();
        shows(rv, "清泉矿泉水限时特价", "清泉果汁秒杀");
        assertEquals("<Price>ASC</Price>", lastCall().get("OrderBy"));

        ((EditText) a.findViewById(R.id.et_search)).setText("矿泉水");
        // Searching narrows the list to the water's sale.
        a.findViewById(R.id.btn_search).performClick();
        shows(rv, "清泉矿泉水限时特价");
    }
}
