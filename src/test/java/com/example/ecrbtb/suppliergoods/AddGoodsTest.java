/*
 * Robolectric tests of the supplier's add-product form, reached from the goods list's add bar.
 * setUp opens the list, waits for the add bar, clears screens started earlier and taps it, so each
 * test starts on a fresh AddGoodsActivity with the list still behind it. The tests fill the form
 * through its bottom-sheet dialogs (category, units, specs, batch prices), submit, and then check
 * the product the server stored, the list's contents and, in the full case, a buyer's search. The
 * tall-screen qualifier lets RecyclerViews lay out more rows as children, which the child-count
 * and column checks rely on. The rejection test checks the order of the form's checks and that no
 * save request reached the server.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;
import com.jaiky.imagespickers.ImageSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Adding a product from the supplier's goods list; buyers then find it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AddGoodsTest {
    private AppDriver driver;
    private GoodsUi ui;
    /**
     * The list is kept after the form opens, so the full test can check that the new product
     * appears in it.
     */
    private GoodsListActivity list;
    private AddGoodsActivity add;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ui = new GoodsUi(driver);
        list = ui.openList();
        // The add bar's visibility depends on the user's permissions, as the clerk tests show, so
        // it is polled before the tap.
        assertTrue(driver.waitFor(() -> list.findViewById(R.id.layout_bottom_add).getVisibility() == View.VISIBLE, 10000));
        // Clears the intents the list screen left queued, so follow returns the form this tap
        // starts.
        GoodsUi.forgetStarted();
        ui.click(list.findViewById(R.id.layout_bottom_add));
        add = (AddGoodsActivity) driver.follow(5000);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Idling after setText lets work posted by the text change run before the next step reads or
     * taps anything.
     */
    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        driver.idle();
    }

    /** Opens a bottom sheet of the form and returns it once its list shows text. */
    private Dialog sheet(int layoutId, String text) {
        ui.click(add.findViewById(layoutId));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue("sheet shows " + text, driver.waitFor(() -> GoodsUi.find(d.getWindow().getDecorView(), text) != null, 10000));
        return d;
    }

    /** Opens the unit sheet, types the base unit and ticks multi-unit. */
    private Dialog multiUnitSheet(String baseUnit) {
        ui.click(add.findViewById(R.id.layout_goods_unit));
        Dialog units = ShadowDialog.getLatestDialog();
        View u = units.getWindow().getDecorView();
        type(u, R.id.et_base_unit, baseUnit);
        ((CheckBox) u.findViewById(R.id.cb_multi_unit)).setChecked(true);
        driver.idle();
        return units;
    }

    /** Taps the view that shows text in the sheet (its row for a list row). */
    private void tap(Dialog d, String text) {
        // find returns null when no view shows the text, and the loop below then throws
        // NullPointerException.
        TextView t = GoodsUi.find(d.getWindow().getDecorView(), text);
        View v = t;
        // A list row usually handles the click on the row rather than on its label, so the loop
        // climbs from the label to the first clickable ancestor, stopping at the top view when
        // none is clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        ui.click(v);
    }

    private File photo() throws Exception {
        // A 32x32 RGB image, all black because new pixels are zero, written as a PNG to the app's
        // cache directory; only a real image file is needed for the picker's result.
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lemon-tea.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void addsATwoSpecProductWithUnitsTiersAndAPhotoThatBuyersFind() throws Exception {
        type(add.getWindow().getDecorView(), R.id.et_goods_barcode, "6900000000901");
        type(add.getWindow().getDecorView(), R.id.et_goods_name, "清泉柠檬茶");

        // category: drill down 食品饮料 > 饮料
        Dialog category = sheet(R.id.layout_goods_category, "食品饮料");
        tap(category, "食品饮料");
        // After tapping the top level the sheet lists that level's children, which arrive later,
        // so 饮料 is awaited before it is tapped.
        assertTrue(driver.waitFor(() -> GoodsUi.find(category.getWindow().getDecorView(), "饮料") != null, 10000));
        tap(category, "饮料");
        // Picking a leaf closes the sheet and writes the path, joined with >, into the category
        // field.
        assertTrue(!category.isShowing());
        assertEquals("食品饮料>饮料", ((TextView) add.findViewById(R.id.tv_goods_category)).getText().toString());

        // units: base 瓶, auxiliary 箱 = 12 瓶, sold by the 箱 by default
        Dialog units = multiUnitSheet("瓶");
        View u = units.getWindow().getDecorView();
        RecyclerView aux = u.findViewById(R.id.rv_multi_unit);
        // Ticking multi-unit yields exactly one empty auxiliary row, which is then given its name
        // and its relation of 12.
        assertTrue(driver.waitFor(() -> aux.getChildCount() == 1, 5000));
        type(aux.getChildAt(0), R.id.edit_name, "箱");
        type(aux.getChildAt(0), R.id.edit_relation, "12");
        // The default-unit grid lists units by name, so 箱 can be found there only after the row's
        // name has been typed.
        TextView box = GoodsUi.find(u.findViewById(R.id.grid_default_unit), "箱");
        ui.click(box);
        ui.click(u.findViewById(R.id.tv_confirm));
        // The form's unit field shows the base unit 瓶, not the chosen default 箱.
        assertEquals("瓶", ((TextView) add.findViewById(R.id.tv_goods_unit)).getText().toString());

        // two colours: one SKU each
        ui.click(add.findViewById(R.id.cb_goods_spec));
        Dialog specs = sheet(R.id.layout_goods_spec, "红色");
        tap(specs, "红色");
        tap(specs, "蓝色");
        ui.click(specs.getWindow().getDecorView().findViewById(R.id.tv_confirm));

        // batch setting: tier prices 1~10 at 5.00 and from 10 at 4.50 for every SKU, market price 6.00
        ui.click(add.findViewById(R.id.layout_batch_spec));
        Dialog batch = ShadowDialog.getLatestDialog();
        View b = batch.getWindow().getDecorView();
        android.support.design.widget.TabLayout tabs = b.findViewById(R.id.set_tab);
        // Tab 1 holds the tier prices and tab 2, selected later, the market price.
        tabs.getTabAt(1).select();
        RecyclerView tiers = b.findViewById(R.id.rv_step_price);
        assertTrue(driver.waitFor(() -> tiers.getChildCount() == 1, 5000));
        // The first tier already exists, so only its price is typed; tapping iv_add appends a
        // second tier, whose minimum is typed as 10.
        type(tiers.getChildAt(0), R.id.et_price, "5");
        ui.click(tiers.getChildAt(0).findViewById(R.id.iv_add));
        assertTrue(driver.waitFor(() -> tiers.getChildCount() == 2, 5000));
        type(tiers.getChildAt(1), R.id.et_min_quantity, "10");
        type(tiers.getChildAt(1), R.id.et_price, "4.5");
        // btn_setting_all applies the tiers to every SKU; the SKU list is then polled until it
        // shows both colours in order.
        ui.click(b.findViewById(R.id.btn_setting_all));
        RecyclerView skus = b.findViewById(R.id.recycler_saleprice);
        assertTrue(driver.waitFor(() -> GoodsUi.column(skus, R.id.tv_spec_name).equals(Arrays.asList("红色", "蓝色")), 5000));
        tabs.getTabAt(2).select();
        type(b, R.id.et_retail_price, "6");
        ui.click(b.findViewById(R.id.tv_confirm));

        // a photo from the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView photos = add.findViewById(R.id.photo_recycler);
        // The first photo cell is the add tile; once a photo is received the list has two
        // children, the photo and that tile.
        ui.click(photos.getChildAt(0).findViewById(R.id.fl_item));
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo().getAbsolutePath()));
        // The test answers the picker itself: receiveResult delivers RESULT_OK with the path list
        // under select_result to the form's onActivityResult.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertTrue(driver.waitFor(() -> photos.getChildCount() == 2, 5000));

        // Ticking the shelves box is what makes the stored product's Shelved read 1.
        ui.click(add.findViewById(R.id.cb_goods_shelves));
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("添加商品信息成功"));
        // The form finishes only after the save succeeds, so the server checks below run on a
        // stored product.
        assertTrue(driver.waitFor(add::isFinishing, 10000));

        JsonObject p = ui.product("清泉柠檬茶");
        assertEquals(1, J.integer(p, "Shelved"));
        assertEquals("6900000000901", J.str(p, "BarCode"));
        assertEquals(2, J.integer(p, "CategoryId"));
        // Pics holds a path made by the server, not the local file name, so only its shape is
        // matched.
        assertTrue(J.str(p, "Pics").matches("upload/images/2/1/\\d+\\.jpg"));
        List<JsonObject> goods = J.objects(p.getAsJsonArray("Goods"));
        assertEquals(2, goods.size());
        assertEquals("红色", J.str(goods.get(0), "SpecValue"));
        assertEquals("蓝色", J.str(goods.get(1), "SpecValue"));
        // Each SKU's name is the product name followed by its spec value in brackets.
        assertEquals("清泉柠檬茶[蓝色]", J.str(goods.get(1), "Name"));
        assertEquals("箱", J.str(goods.get(1), "DefaultUnit"));
        assertEquals(12.0, J.dbl(goods.get(1), "Radix"), 0);
        // 6.0 is the market price typed on the batch sheet's third tab, not one of the tier
        // prices.
        assertEquals(6.0, J.dbl(goods.get(1), "Price"), 0);
        List<JsonObject> rules = J.objects(goods.get(1).getAsJsonArray("PriceRules"));
        // Trace of the two tiers: the first runs from 1 to the second's minimum of 10 at 5.0, and
        // the last has MaxQuantity 0 with price 4.5, marking it open-ended.
        assertEquals(Arrays.asList(1.0, 10.0, 10.0, 0.0, 5.0, 4.5), Arrays.asList(J.dbl(rules.get(0), "MinQuantity"),
                J.dbl(rules.get(0), "MaxQuantity"), J.dbl(rules.get(1), "MinQuantity"), J.dbl(rules.get(1), "MaxQuantity"),
                J.dbl(rules.get(0), "Price"), J.dbl(rules.get(1), "Price")));

        // the list it came from shows it first on the on-sale tab
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The on-sale tab of the list behind the form must hold four rows with the new product
        // first.
        assertTrue(driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_name).size() == 4
                && "清泉柠檬茶".equals(GoodsUi.column(rv, R.id.tv_name).get(0)), 10000));

        // a buyer searching for it finds it
        driver.services = false;
        driver.login(false, "store1", "123456");
        ProductListActivity buyer = driver.start(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("search", "柠檬茶"));
        RecyclerView found = buyer.findViewById(R.id.rv_content);
        // Equality with a one-element list means the search finds exactly this product and nothing
        // else.
        assertTrue(driver.waitFor(() -> GoodsUi.column(found, R.id.tv_name).equals(Arrays.asList("清泉柠檬茶")), 10000));
    }

    @Test
    public void anAuxiliaryUnitPickedAsDefaultBeforeItIsTypedIsSavedAsTyped() {
        type(add.getWindow().getDecorView(), R.id.et_goods_name, "整箱矿泉水");
        tap(sheet(R.id.layout_goods_category, "日用百货"), "日用百货");
        Dialog units = multiUnitSheet("瓶");
        View u = units.getWindow().getDecorView();
        // 辅助单位1 is the label the still-unnamed first auxiliary row has in the grid; choosing it
        // before naming the row is the case under test.
        ui.click(GoodsUi.find(u.findViewById(R.id.grid_default_unit), "辅助单位1"));
        // an unnamed auxiliary unit is refused and the sheet stays open for it
        ui.click(u.findViewById(R.id.tv_confirm));
        assertTrue(ui.toast("请设置辅助单位1名称"));
        assertTrue(units.isShowing());
        RecyclerView aux = u.findViewById(R.id.rv_multi_unit);
        type(aux.getChildAt(0), R.id.edit_name, "箱");
        type(aux.getChildAt(0), R.id.edit_relation, "12");
        ui.click(u.findViewById(R.id.tv_confirm));
        // Without spec mode the tier list sits on the form itself; one tier priced 30 is enough
        // for the save to go through.
        type(((RecyclerView) add.findViewById(R.id.rv_step_price)).getChildAt(0), R.id.et_price, "30");
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("添加商品信息成功"));

        JsonObject g = J.objects(ui.product("整箱矿泉水").getAsJsonArray("Goods")).get(0);
        // The saved default is the name typed after the pick, not the placeholder label that was
        // tapped.
        assertEquals("箱", J.str(g, "DefaultUnit"));
        assertEquals(12.0, J.dbl(g, "Radix"), 0);
    }

    @Test
    public void refusesAProductWithoutNameCategoryUnitOrTierPrice() {
        // Each tap of btn_ok reports only the first missing field, so the fields are filled one at
        // a time in the order the form checks them: name, category, base unit, tier price.
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("请输入商品名称"));
        type(add.getWindow().getDecorView(), R.id.et_goods_name, "未定价商品");
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("请选择商品目录"));

        Dialog category = sheet(R.id.layout_goods_category, "日用百货");
        tap(category, "日用百货");
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("请设置商品的基础单位"));

        ui.click(add.findViewById(R.id.layout_goods_unit));
        View units = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Multi-unit stays off, so typing the base unit alone is enough to confirm the unit sheet.
        type(units, R.id.et_base_unit, "件");
        ui.click(units.findViewById(R.id.tv_confirm));
        // the one open tier has no price yet
        ui.click(add.findViewById(R.id.btn_ok));
        assertTrue(ui.toast("请设置阶梯销售价格"));
        // No save request was sent, and nothing is stored under the name.
        assertEquals(0, ui.calls("vast.mall.management.productsave"));
        assertNull(ui.product("未定价商品"));
    }
}
