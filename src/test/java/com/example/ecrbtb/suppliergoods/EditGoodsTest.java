/*
 * These tests open the supplier's goods list, switch to its off-sale tab, open a product's detail
 * and tap its edit button. That opens AddGoodsActivity for the supplier's own product or
 * EditGoodsActivity for a quoted one. They then check what the editor shows and what a save writes
 * into the fake server's state. The shared edit helper also raises the product's order limit on
 * the server between the detail and the editor, so an editor that shows only the detail's cached
 * data would fail the limit checks. Other tests cover taps made before the detail arrives, a spec
 * mode locked by a cart, a blank name, and tier prices set for all specs and then changed for one.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Editing an off-sale product from its detail: the supplier's own one, and a quoted one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class EditGoodsTest {
    private AppDriver driver;
    private GoodsUi ui;
    /**
     * Opened by setUp and kept, so tests can read its tabs after an editor closes.
     */
    private GoodsListActivity list;
    /**
     * Set by edit; tests read it after saving to see the detail refresh.
     */
    private GoodsDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ui = new GoodsUi(driver);
        list = ui.openList();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** From the off-sale tab, opens the product's detail and taps its edit button. */
    private Activity edit(String name) throws Exception {
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // the first page has come before the tab changes (a late answer would refill the list)
        assertTrue(driver.waitFor(() -> rv.getChildCount() > 0, 10000));
        ((android.support.design.widget.TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).select();
        // The row for the named product only appears once the off-sale tab's data has loaded.
        assertTrue(driver.waitFor(() -> GoodsUi.row(rv, R.id.tv_name, name) != null, 10000));
        GoodsUi.forgetStarted();
        ui.click(GoodsUi.row(rv, R.id.tv_name, name).findViewById(R.id.tv_name));
        detail = (GoodsDetailActivity) driver.follow(5000);
        // the edit button shows from the list's data at once; which editor it opens is known once the detail has loaded
        RecyclerView skus = detail.findViewById(R.id.rv_goods);
        // Waiting for the SKU rows as well as the button makes sure the detail has loaded, which
        // decides whether the button opens the own or the quoted editor.
        assertTrue(driver.waitFor(() -> skus.getChildCount() > 0
                && detail.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE, 10000));
        // meanwhile the product gets an order limit on the PC: the editor shows the detail's (cached)
        // data at once and then the server's, and an edit is typed once the server's has arrived
        synchronized (driver.server.state) {
            // Both editors later show this limit of 50 ("50.0" and "…最多50袋"), which proves they
            // replaced the cached data with the server's.
            driver.server.state.find("products", "ProductName", name).addProperty("BuyUpperLimit", 50);
        }
        GoodsUi.forgetStarted();
        ui.click(detail.findViewById(R.id.tv_edit));
        // The caller casts the result to the editor class it expects, so a wrong editor fails with
        // a ClassCastException.
        return driver.follow(5000);
    }

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling lets text watchers and posted work run before the next step reads or saves the
        // form.
        driver.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Price of each tier of the first Goods entry, in stored order; other entries are
     * ignored. For the quoted product after its edit this gives [12.0, 10.5].
     */
    private static List<Double> prices(JsonObject p) {
        List<JsonObject> rules = J.objects(J.objects(p.getAsJsonArray("Goods")).get(0).getAsJsonArray("PriceRules"));
        Double[] l = new Double[rules.size()];
        for (int i = 0; i < l.length; i++) {
            l[i] = J.dbl(rules.get(i), "Price");
        }
        return Arrays.asList(l);
    }

    @Test
    public void editsOwnProduct() throws Exception {
        AddGoodsActivity form = (AddGoodsActivity) edit("清泉苏打水 330ml");
        assertEquals("编辑商品", text(form, R.id.toolbar_title));
        assertTrue(driver.waitFor(() -> "50.0".equals(text(form, R.id.edit_max_limit)), 10000));
        assertEquals("食品饮料>饮料", text(form, R.id.tv_goods_category));
        RecyclerView tiers = form.findViewById(R.id.rv_step_price);
        assertTrue(driver.waitFor(() -> tiers.getChildCount() == 1, 5000));
        assertEquals("3.00", ((EditText) tiers.getChildAt(0).findViewById(R.id.et_price)).getText().toString());
        type(form.getWindow().getDecorView(), R.id.et_goods_name, "清泉苏打水 330ml 新装");
        // The single tier's price changes from 3.00 to 3.2; saving must store it as the only tier.
        type(tiers.getChildAt(0), R.id.et_price, "3.2");
        ui.click(form.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("保存商品信息成功"));
        assertTrue(driver.waitFor(form::isFinishing, 10000));

        JsonObject p = ui.product(51);
        assertEquals("清泉苏打水 330ml 新装", J.str(p, "ProductName"));
        assertEquals(Arrays.asList(3.2), prices(p));
        // Goods id 511 is unchanged, so the save updated the existing SKU rather than adding one.
        assertEquals(511, J.integer(J.objects(p.getAsJsonArray("Goods")).get(0), "Id"));
        // The own editor was not asked to shelve it, so it stays off sale (0).
        assertEquals(0, J.integer(p, "Shelved"));
        // The limit set on the server meanwhile survives the save, because the form held the
        // server's value and not the cached one.
        assertEquals(50.0, J.dbl(p, "BuyUpperLimit"), 0);
        // the texts it was not asked to change come back as they were
        assertEquals("<p>微甜气泡。</p>", J.str(p, "Intro"));
        assertEquals("<p>破损包换。</p>", J.str(p, "Guarantee"));
        // the detail behind it shows the new name
        assertTrue(driver.waitFor(() -> "清泉苏打水 330ml 新装".equals(text(detail, R.id.tv_product_name)), 10000));
    }

    @Test
    public void editsQuotedProduct() throws Exception {
        EditGoodsActivity form = (EditGoodsActivity) edit("好味牛肉干 100g");
        assertEquals("编辑引用商品", text(form, R.id.toolbar_title));
        assertTrue(driver.waitFor(() -> "最少1袋，最多50袋".equals(text(form, R.id.tv_buy_limit)), 10000));
        assertEquals("食品饮料>休闲零食", text(form, R.id.tv_goods_category));
        assertEquals("6900000000521", text(form, R.id.tv_goods_barcode));
        RecyclerView tiers = form.findViewById(R.id.rv_step_price);
        // The quoted product has two tiers; only the second is edited.
        assertTrue(driver.waitFor(() -> tiers.getChildCount() == 2, 5000));
        type(form.getWindow().getDecorView(), R.id.et_goods_name, "好味牛肉干 100g 特价");
        type(tiers.getChildAt(1), R.id.et_price, "10.5");
        ((CheckBox) form.findViewById(R.id.cb_goods_shelves)).setChecked(true);
        ui.click(form.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("修改引用商品信息成功"));
        assertTrue(driver.waitFor(form::isFinishing, 10000));

        JsonObject p = ui.product(52);
        assertEquals("好味牛肉干 100g 特价", J.str(p, "ProductName"));
        assertEquals(1, J.integer(p, "Shelved"));
        assertEquals(Arrays.asList(12.0, 10.5), prices(p));
        // MinPrice follows the tiers, and 10.5 is the lower of 12.0 and 10.5.
        assertEquals(10.5, J.dbl(p, "MinPrice"), 0);
        // back on sale: the list's on-sale tab (reloaded) counts it
        android.support.design.widget.TabLayout tabs = list.findViewById(R.id.updown_tab);
        // The on-sale tab's count includes the product only after the list reloads.
        assertTrue(driver.waitFor(() -> "上 架(4)".equals(String.valueOf(tabs.getTabAt(0).getText())), 10000));
    }

    @Test
    public void tapsBeforeTheDetailHasComeAreIgnored() throws Exception {
        // The stored handler is kept so the wrapper can delay the product info reply by 1.5
        // seconds and then answer as usual.
        com.example.ecrbtb.server.ShopServer.Handler info = driver.server.methods.get("vast.mall.management.productinfo");
        driver.server.on("vast.mall.management.productinfo", r -> {
            java.util.concurrent.locks.LockSupport.parkNanos(1_500_000_000L);
            return info.handle(r);
        });
        // Starting the editor directly with only an id and a name mirrors what it has before the
        // detail arrives.
        EditGoodsActivity form = driver.start(new Intent(RuntimeEnvironment.getApplication(), EditGoodsActivity.class)
                .putExtra("pid", 52).putExtra("product_data", J.obj("ProductId", 52, "ProductName", "好味牛肉干 100g").toString()));
        // The barcode is empty until the delayed detail comes.
        assertEquals("", text(form, R.id.tv_goods_barcode));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Each of these rows would open a dialog once loaded; tapping them early must open none.
        for (int id : new int[]{R.id.layout_goods_unit, R.id.layout_batch_spec, R.id.layout_goods_introduction, R.id.layout_goods_aftersale}) {
            ui.click(form.findViewById(id));
        }
        // The same dialog count before and after proves all four taps were ignored.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // the detail then comes and the screen is still there to show it
        assertTrue(driver.waitFor(() -> "6900000000521".equals(text(form, R.id.tv_goods_barcode)), 10000));
    }

    @Test
    public void aProductInUseKeepsItsSpecModeAndAQuotedOneNeedsAName() throws Exception {
        // a store has the soda in its cart: its spec mode is locked
        synchronized (driver.server.state) {
            // A cart line holding goods 511 of product 51 makes that product count as in use.
            driver.server.state.table("cart").add(J.obj("Id", 901, "UserId", 1, "ProductId", 51, "GoodsId", 511, "Quantity", 2));
        }
        // Counts the isquoted replies, so the test knows when the editor has learned whether its
        // spec mode may change.
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        com.example.ecrbtb.server.ShopServer.Handler isQuoted = driver.server.methods.get("vast.mall.product.isquoted");
        driver.server.on("vast.mall.product.isquoted", r -> {
            Object n = isQuoted.handle(r);
            answered.incrementAndGet();
            return n;
        });
        AddGoodsActivity own = (AddGoodsActivity) edit("清泉苏打水 330ml");
        // Needs both the answer counted and the server data shown before the spec box is tapped.
        assertTrue(driver.waitFor(() -> answered.get() == 1 && "50.0".equals(text(own, R.id.edit_max_limit)), 10000));
        // The condition is always false, so this only waits 500 ms. The count goes up before the
        // reply is delivered, and the screen needs time to apply it.
        driver.waitFor(() -> false, 500); // the answer reaches the screen
        ui.click(own.findViewById(R.id.cb_goods_spec));
        assertTrue(ui.toast("该商品已使用，不能启用或者关闭商品规格"));
        // The refused tap leaves the spec box unchecked.
        assertFalse(((CheckBox) own.findViewById(R.id.cb_goods_spec)).isChecked());
        // Both screens are closed so the next edit starts again from the list.
        own.finish();
        detail.finish();
        driver.idle();

        // a quoted product is not saved without a name
        EditGoodsActivity quoted = (EditGoodsActivity) edit("好味牛肉干 100g");
        assertTrue(driver.waitFor(() -> "最少1袋，最多50袋".equals(text(quoted, R.id.tv_buy_limit)), 10000));
        // A name of only a space must count as no name.
        type(quoted.getWindow().getDecorView(), R.id.et_goods_name, " ");
        ui.click(quoted.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("请输入商品名称"));
        // The check fails before any save request is sent, and the stored name stays as it was.
        assertEquals(0, ui.calls("vast.mall.management.updatesupplierproduct"));
        assertEquals("好味牛肉干 100g", J.str(ui.product(52), "ProductName"));
    }

    @Test
    public void tiersSetForAllSpecsAreThenEditedOneSpecAtATime() throws Exception {
        // the quoted product gets a second size
        synchronized (driver.server.state) {
            // Gives product 52 a spec and a second goods entry (id 522, size 200g), copied deeply
            // so its price rules are separate objects.
            JsonObject p = driver.server.state.find("products", "ProductId", 52);
            p.add("Specification", com.google.gson.JsonParser.parseString("[{\"Id\":2,\"Name\":\"容量\",\"ShowType\":\"text\"}]"));
            JsonObject g = p.getAsJsonArray("Goods").get(0).getAsJsonObject().deepCopy();
            g.addProperty("Id", 522);
            g.addProperty("SpecValue", "200g");
            p.getAsJsonArray("Goods").add(g);
        }
        EditGoodsActivity form = (EditGoodsActivity) edit("好味牛肉干 100g");
        assertTrue(driver.waitFor(() -> "最少1袋，最多50袋".equals(text(form, R.id.tv_buy_limit)), 10000));
        // Opens the batch dialog; its second tab holds a template tier that can be applied to
        // every spec.
        ui.click(form.findViewById(R.id.layout_batch_spec));
        View b = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.support.design.widget.TabLayout) b.findViewById(R.id.set_tab)).getTabAt(1).select();
        RecyclerView template = b.findViewById(R.id.rv_step_price);
        assertTrue(driver.waitFor(() -> template.getChildCount() == 1, 5000));
        type(template.getChildAt(0), R.id.et_price, "10");
        // Setting all copies the template price of 10 into each spec's tiers; the list below then
        // shows one row per spec.
        ui.click(b.findViewById(R.id.btn_setting_all));
        RecyclerView skus = b.findViewById(R.id.recycler_saleprice);
        assertTrue(driver.waitFor(() -> skus.getChildCount() == 2
                && ((RecyclerView) skus.getChildAt(0).findViewById(R.id.rv_step_price)).getChildCount() == 1, 5000));
        // Only the first spec's tier changes to 9, so the second keeps the 10 from the template.
        type(((RecyclerView) skus.getChildAt(0).findViewById(R.id.rv_step_price)).getChildAt(0), R.id.et_price, "9");
        ui.click(b.findViewById(R.id.tv_confirm));
        ui.click(form.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("修改引用商品信息成功"));

        List<JsonObject> goods = J.objects(ui.product(52).getAsJsonArray("Goods"));
        assertEquals(9.0, J.dbl(J.objects(goods.get(0).getAsJsonArray("PriceRules")).get(0), "Price"), 0);
        // The save stores the first goods entry with 9 and the second with 10, one spec at a time.
        assertEquals(10.0, J.dbl(J.objects(goods.get(1).getAsJsonArray("PriceRules")).get(0), "Price"), 0);
    }
}
