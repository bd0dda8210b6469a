/*
 * Tests a supplier's product detail screen, which is reached by tapping a product in the goods
 * list. setUp logs in and opens the list through GoodsUi. open() then waits for the named row,
 * clears any started-activity intents that are still queued, taps the name, and waits for the SKU
 * list to fill. The first test reads the detail labels, the first SKU's barcode and tier prices,
 * and checks that the edit action is hidden. The second taps the shelves checkbox twice. Each time
 * it checks the toast, the stored Shelved flag, the edit action's visibility, and the reloaded
 * list behind the detail screen.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A product of the supplier's goods list: its detail, taking it off and putting it on sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GoodsDetailTest {
    private AppDriver driver;
    private GoodsUi ui;
    private GoodsListActivity list;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ui = new GoodsUi(driver);
        list = ui.openList();
        rv = list.findViewById(R.id.rv_content);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Casts the view to TextView, so it fails if the id is missing from the layout or names a view
     * of another type.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the name of a listed product and returns its detail screen, loaded. */
    private GoodsDetailActivity open(String name) throws Exception {
        // The list loads asynchronously, and row() returns null until the named row is laid out,
        // so the test polls for up to ten seconds.
        assertTrue(driver.waitFor(() -> GoodsUi.row(rv, R.id.tv_name, name) != null, 10000));
        // Clearing the queue of started intents first leaves only the intent from this tap for
        // follow() to pick up.
        GoodsUi.forgetStarted();
        // The row is looked up again here because the one found inside the wait lambda is not
        // kept.
        ui.click(GoodsUi.row(rv, R.id.tv_name, name).findViewById(R.id.tv_name));
        GoodsDetailActivity detail = (GoodsDetailActivity) driver.follow(5000);
        RecyclerView skus = detail.findViewById(R.id.rv_goods);
        // At least one SKU row must exist, because the tests read getChildAt(0) directly.
        assertTrue(driver.waitFor(() -> skus.getChildCount() > 0, 10000));
        return detail;
    }

    @Test
    public void opensAProductWithItsSkusAndTierPrices() throws Exception {
        GoodsDetailActivity detail = open("清泉矿泉水 550ml");
        assertEquals("清泉矿泉水 550ml", text(detail, R.id.tv_product_name));
        assertEquals("商品目录：食品饮料>饮料", text(detail, R.id.tv_category));
        assertEquals("商品品牌：清泉", text(detail, R.id.tv_brand));
        assertEquals("单位：瓶", text(detail, R.id.tv_unit));
        assertTrue(text(detail, R.id.tv_multiUnit).contains("箱"));
        assertTrue(text(detail, R.id.tv_stock).endsWith("总库存"));
        // The first SKU row, which is the 550ml spec for this product.
        View sku = ((RecyclerView) detail.findViewById(R.id.rv_goods)).getChildAt(0);
        assertEquals("规格：550ml", ((TextView) sku.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("6900000000011", ((TextView) sku.findViewById(R.id.tv_bar_code)).getText().toString());
        assertEquals("阶梯售价", ((TextView) sku.findViewById(R.id.tv_price_title)).getText().toString());
        // texts() collects only visible TextViews in tree order, so hidden tier rows do not
        // appear. Two tiers are expected: 1 to 47 bottles at 2.00 and 48 or more at 1.80.
        assertEquals(Arrays.asList("1.0-47.0(瓶)  ¥2.00", "≧48.0(瓶)  ¥1.80"),
                GoodsUi.texts(sku.findViewById(R.id.layout_price)));
        // on sale: it can't be edited until it is taken off sale
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_shelves)).isChecked());
        // The edit action stays GONE while the checkbox reads on sale.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void takesAProductOffSaleAndPutsItBack() throws Exception {
        GoodsDetailActivity detail = open("清泉矿泉水 550ml");
        CheckBox shelves = detail.findViewById(R.id.cb_shelves);
        // click() runs the main looper after the tap, so the shelf request is sent before the
        // toast is awaited.
        ui.click(shelves);
        assertTrue(ui.toast("下架成功"));
        // Checks the server's stored product, not the screen; product 1 is the water opened above,
        // and Shelved drops to 0.
        assertEquals(0, GoodsUi.shelved(ui.product(1)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        // the list behind it reloads: the product has left the on-sale tab
        TabLayout tabs = list.findViewById(R.id.updown_tab);
        // The list behind the detail screen must reload by itself. The on-sale tab keeps the other
        // two products, and the off-sale count rises from 2 to 3.
        assertTrue(driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_name).equals(Arrays.asList("好味薯片 原味 70g", "清泉果汁"))
                && "下 架(3)".equals(String.valueOf(tabs.getTabAt(1).getText())), 10000));

        // A second tap on the same checkbox reverses the first.
        ui.click(shelves);
        assertTrue(ui.toast("上架成功"));
        assertEquals(1, GoodsUi.shelved(ui.product(1)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
        // Back on sale, the on-sale tab again holds three rows.
        assertTrue(driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_name).size() == 3, 10000));
    }
}
