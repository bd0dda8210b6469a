/*
 * Drives the goods sheet of a product on the main screen's shop through the whole app, checking
 * the server's stored state behind it. Each test logs in, starts the main screen's services and
 * waits for the server's six-tab bottom bar. The sheet is reached from a product detail opened by
 * a home-page link, or started directly as a barcode scan would start it. Quantities are chosen by
 * tapping the counter or typing into it, tier prices are read from the row, and the outcome is
 * checked in the server's cart table and on the bottom bar's cart badge.
 */
package com.example.ecrbtb.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.server.J;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Goods sheet: a unit and a quantity whose tier price applies, added to the cart; the badge follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GoodsTest {
    private AppDriver driver;
    /**
     * Kept after setUp because the cart badge checked at the end of a test lives on this screen's
     * bottom bar.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The false flag and credentials are passed to the driver's login as they stand; the
        // screen it ends on is the main screen.
        main = (MainActivity) driver.login(false, "store1", "123456");
        driver.runServices();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // Tests start only once the bar has all six tabs from the server, so later lookups such as
        // getItem("Cart") find their tab.
        assertTrue(driver.waitFor(() -> bar.getItemSize() == 6, 10000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The goods sheet of the water, opened from its detail's 加入进货单. */
    private GoodsActivity openGoods() throws Exception {
        // Opens the detail of product 1 of supplier 1, the product whose goods the tests buy.
        DetailActivity detail = (DetailActivity) Views.homeLink(driver, main, "Supplier/Product/Product.aspx?pid=1&sid=1");
        // Three parameter tabs mean the detail has loaded, so the tap on tv_cart below acts on a
        // loaded product rather than an empty screen.
        assertTrue(driver.waitFor(() -> ((android.support.design.widget.TabLayout) detail.findViewById(R.id.param_tab)).getTabCount() == 3, 10000));
        detail.findViewById(R.id.tv_cart).performClick();
        // The activity the detail starts for that tap, waited for up to five seconds.
        return (GoodsActivity) driver.follow(5000);
    }

    @Test
    public void tierPriceAndAddToCart() throws Exception {
        GoodsActivity goods = openGoods();
        RecyclerView rv = goods.findViewById(R.id.recycler);
        // One row, and its unit choice 箱 shown, means the goods list has arrived and the row can
        // be tapped.
        assertTrue(driver.waitFor(() -> rv.getChildCount() == 1 && Views.withText(rv, "箱") != null, 10000));
        View row = rv.getChildAt(0);
        // the spec, tagged with the promotion it takes part in
        assertEquals(" 满减 550ml", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥2.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        // by the case (24 bottles): one case at the base tier, two cases (48 bottles) at the 48+ tier
        Views.withText(row, "箱").performClick();
        // Lets the unit change reach the row before the counter is used; rows are looked up again
        // afterwards because the list may bind a new view.
        driver.idle();
        // From nothing to one case: 24 bottles at the base ¥2.00 give 24 × 2.00 = ¥48.00 per case.
        rv.getChildAt(0).findViewById(R.id.btn_count_add).performClick();
        driver.idle();
        assertEquals("¥48.00", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        // Two cases are 48 bottles, which reaches the 48+ tier of ¥1.80 per bottle, so a case now
        // shows 24 × 1.80 = ¥43.20.
        rv.getChildAt(0).findViewById(R.id.btn_count_add).performClick();
        driver.idle();
        assertEquals("¥43.20", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        goods.findViewById(R.id.tv_cart).performClick();
        assertTrue(driver.waitFor(() -> "加入进货单成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server's cart rows for user 1, the logged-in store.
        List<JsonObject> cart = driver.server.state.where("cart", "UserId", 1);
        assertEquals(1, cart.size());
        assertEquals(11, J.integer(cart.get(0), "GoodsId"));
        // The quantity is stored in bottles, 2 cases × 24 = 48, while AuxUnit keeps the unit the
        // store chose.
        assertEquals(48.0, J.dbl(cart.get(0), "Quantity"), 0);
        assertEquals("箱", J.str(cart.get(0), "AuxUnit"));

        // the cart count the app asks for next reaches the badge
        driver.runServices();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        assertTrue(driver.waitFor(() -> Views.texts(bar.getItem("Cart")).contains("1"), 5000));
    }

    @Test
    public void aTypedQuantityIsTakenAndNoneIsRefused() throws Exception {
        GoodsActivity goods = openGoods();
        RecyclerView rv = goods.findViewById(R.id.recycler);
        assertTrue(driver.waitFor(() -> rv.getChildCount() == 1 && Views.withText(rv, "箱") != null, 10000));

        // nothing chosen: refused by the sheet itself
        int calls = driver.server.calls.size();
        goods.findViewById(R.id.tv_cart).performClick();
        assertEquals(goods.getString(R.string.empty_num), ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request: no cart add is among the new calls.
        assertTrue(driver.server.calls.subList(calls, driver.server.calls.size()).stream()
                .noneMatch(c -> "vast.order.cart.add".equals(c.get("method"))));

        // "." alone typed: the counter's check after its pause takes it as no quantity, and still nothing is chosen
        ((EditText) rv.getChildAt(0).findViewById(R.id.et_count)).setText(".");
        // Advancing the main looper by three seconds lets the counter's delayed check run without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        goods.findViewById(R.id.tv_cart).performClick();
        assertEquals(goods.getString(R.string.empty_num), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server's cart either.
        assertTrue(driver.server.state.where("cart", "UserId", 1).isEmpty());

        // 48 bottles typed in: the counter takes it (after its pause) and the 48+ tier applies
        ((EditText) rv.getChildAt(0).findViewById(R.id.et_count)).setText("48");
        // Typed without choosing 箱, the 48 counts in bottles, and the row shows the 48+ tier's
        // per-bottle price of ¥1.80.
        assertTrue(driver.waitFor(() -> "¥1.80".contentEquals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText()), 5000));
        goods.findViewById(R.id.tv_cart).performClick();
        assertTrue(driver.waitFor(() -> "加入进货单成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The stored quantity is the 48 typed, unchanged.
        assertEquals(48.0, J.dbl(driver.server.state.where("cart", "UserId", 1).get(0), "Quantity"), 0);
    }

    /** The crisps' barcode scanned, its only goods out of stock: the sheet shows neither button. */
    @Test
    public void scanWithNothingToBuyShowsNoButtons() throws Exception {
        // A product as the scan result hands it to the sheet, serialized to JSON below as the
        // product_data extra.
        Product p = new Product();
        p.ProductId = 3;
        p.ProductName = "好味薯片 原味 70g";
        p.BarCode = "6900000000031";
        p.Unit = "袋";
        // The sheet is started directly with the product id, the product JSON and the scan flag,
        // as after a scan, not through a detail screen.
        Intent scan = new Intent(main, GoodsActivity.class).putExtra("pid", 3)
                .putExtra("product_data", new Gson().toJson(p)).putExtra("scan_flag", true);
        GoodsActivity goods = driver.start(scan);
        RecyclerView rv = goods.findViewById(R.id.recycler);
        // One row and a hidden bottom layout mean the sheet has loaded the out-of-stock goods and
        // hidden its buttons.
        assertTrue(driver.waitFor(() -> rv.getChildCount() == 1 && goods.findViewById(R.id.linear_bottom).getVisibility() != View.VISIBLE, 10000));
        List<String> shown = Views.texts(goods.getWindow().getDecorView());
        // The shown texts are the failure message, so a failing run lists what the screen did
        // show.
        assertTrue(shown.toString(), !shown.contains("去结算") && !shown.contains("加入购物车"));
    }
}
