/*
 * Walks supplier2, whose site is not set up yet, through the three-step setup screen: pick an
 * industry, keep the preselected template package, then start the import. The tests check both the
 * screen and the server's products and suppliers tables. choose finds a grid item by its text and
 * taps its button, runSetup chains the three steps, and the counting helpers read server state
 * under its lock. The tests cover the full run, which step is visible when, refusals that stop the
 * chain, and a setup started again from settings while a main screen is already open.
 */
package com.example.ecrbtb.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The supplier's initial setup: industry, template package, import, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SupplierInitialTest {
    private AppDriver driver;
    private SupplierUi ui;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.services = true;
        ui = new SupplierUi(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps the choice button of the grid item that shows name. */
    private void choose(Activity initial, int gridId, String name) {
        GridView grid = initial.findViewById(gridId);
        // Waits until the adapter has items, since the grid fills only after the server replies.
        assertTrue(driver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no convertView builds a fresh item view off screen, just to read its
            // text and reach its button.
            View item = adapter.getView(i, null, grid);
            if (SupplierUi.find(item, name) != null) {
                ui.click(item.findViewById(R.id.btn_template));
                return;
            }
        }
        // Fails the test when no item shows that name.
        throw new AssertionError("no " + name);
    }

    /** Picks an industry, keeps the preselected first package and starts the setup. */
    private void runSetup(Activity initial, String industry) {
        choose(initial, R.id.grid_template_category, industry);
        ui.click(initial, R.id.btn_first_next);
        // Packages load after step one, so the second next waits for them and keeps the first one
        // as preselected.
        GridView packages = initial.findViewById(R.id.grid_template_package);
        assertTrue(driver.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0, 10000));
        ui.click(initial, R.id.btn_second_next);
        assertEquals(View.VISIBLE, initial.findViewById(R.id.layout_third_step).getVisibility());
        ui.click(initial, R.id.btn_start_initial);
    }

    private JsonObject supplier(int id) {
        synchronized (driver.server.state) {
            // deepCopy lets callers read the supplier after the lock is released.
            return driver.server.state.find("suppliers", "Id", id).deepCopy();
        }
    }

    private int products(int supplier) {
        synchronized (driver.server.state) {
            // Counts every product of that supplier, shelved or not.
            return driver.server.state.where("products", "SupplierId", supplier).size();
        }
    }

    private int shelved(int supplier) {
        int n = 0;
        synchronized (driver.server.state) {
            for (JsonObject p : driver.server.state.where("products", "SupplierId", supplier)) {
                // Counts a product only when both Shelved and Status are 1.
                n += J.integer(p, "Shelved") == 1 && J.integer(p, "Status") == 1 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void initialSetupPicksTemplateThenMainFollows() throws Exception {
        Activity initial = driver.login(true, "supplier2", "123456");
        assertEquals(SupplierInitialActivity.class, initial.getClass());
        // 食品饮料 has initial products, so the whole chain runs.
        runSetup(initial, "食品饮料");
        assertEquals("[食品饮料]", SupplierUi.text(initial, R.id.tv_selected_template));
        assertEquals("[清新绿]", SupplierUi.text(initial, R.id.tv_selected_package));
        assertTrue(ui.shows(initial, R.id.tv_initial_message, "站点初始化已完成！"));
        // the industry's products are the supplier's now, and its site uses its copy of the package
        assertEquals(2, products(2));
        assertTrue(J.integer(supplier(2), "TemplateId") > 0);
        assertEquals(View.VISIBLE, initial.findViewById(R.id.btn_close).getVisibility());
        SupplierUi.forgetStarted();
        ui.click(initial, R.id.btn_close);
        Activity main = driver.follow(5000);
        assertEquals(SupplierMainActivity.class, main.getClass());
        // The main screen shows the two imported products as on sale.
        assertTrue(ui.shows(main, R.id.tv_sale_product, "2\n在售商品"));
        assertTrue(ui.shows(main, R.id.tv_supplier_name, "宁波示例日用品商行"));
        // supplier 2 has no data package: today's data stays hidden
        driver.waitFor(() -> ui.calls("vast.supplier.datamarket.authority") > 0, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.layout_data).getVisibility());
    }

    @Test
    public void setupShowsOnlyTheCurrentStep() throws Exception {
        Activity initial = driver.login(true, "supplier2", "123456");
        // isShown needs the view and all of its ancestors to be visible, so it tells which step is
        // on screen.
        assertTrue(initial.findViewById(R.id.btn_first_next).isShown());
        assertFalse(initial.findViewById(R.id.btn_second_next).isShown());
        assertFalse(initial.findViewById(R.id.btn_start_initial).isShown());
        choose(initial, R.id.grid_template_category, "食品饮料");
        ui.click(initial, R.id.btn_first_next);
        assertTrue(initial.findViewById(R.id.grid_template_package).isShown());
        assertFalse(initial.findViewById(R.id.grid_template_category).isShown());
        assertFalse(initial.findViewById(R.id.btn_start_initial).isShown());
        GridView packages = initial.findViewById(R.id.grid_template_package);
        assertTrue(driver.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0, 10000));
        ui.click(initial, R.id.btn_second_next);
        assertTrue(initial.findViewById(R.id.btn_start_initial).isShown());
        assertFalse(initial.findViewById(R.id.btn_second_next).isShown());
        // the close button comes only once the setup is done
        assertFalse(initial.findViewById(R.id.btn_close).isShown());
    }

    @Test
    public void setupRefusalsAndEarlyClose() throws Exception {
        Activity initial = driver.login(true, "supplier2", "123456");
        // no industry picked: step one holds
        GridView grid = initial.findViewById(R.id.grid_template_category);
        // Waits only for the adapter, not for items, since no item is tapped before next.
        assertTrue(driver.waitFor(() -> grid.getAdapter() != null, 10000));
        ui.click(initial, R.id.btn_first_next);
        assertTrue(ui.toast("请选择一个行业"));
        assertEquals(View.VISIBLE, initial.findViewById(R.id.layout_first_step).getVisibility());
        // an industry without initial products: the import is refused and the chain stops there
        runSetup(initial, "日用百货");
        assertTrue(ui.toast("初始化商品数据导入失败"));
        assertEquals("初始化商品数据导入失败", SupplierUi.text(initial, R.id.tv_initial_message));
        // No template package download is asked for once the import has failed.
        assertEquals(0, ui.calls("vast.theme.template.downpackage"));
        // The start button stays visible, so the setup can be run again.
        assertEquals(View.VISIBLE, initial.findViewById(R.id.btn_start_initial).getVisibility());
        assertEquals(0, products(2));
        // closing before the end asks first
        initial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent straight to onKeyDown, and idle then lets the confirmation dialog show.
        driver.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        // A 取消 button marks it as the confirmation dialog.
        assertNotNull(SupplierUi.find(confirm.getWindow().getDecorView(), "取消"));
    }

    @Test
    public void setupFromSettingsRefreshesOpenMain() throws Exception {
        // supplier 2 closes the setup at login, so the main screen opens with no products
        Activity first = driver.login(true, "supplier2", "123456");
        // Back, then 确定 in the dialog, closes the setup and opens the main screen with whatever is
        // already shelved.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.idle();
        ui.click(SupplierUi.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Activity main = driver.follow(5000);
        assertEquals(SupplierMainActivity.class, main.getClass());
        // before holds the shelved count supplier 2 starts with, so the test doesn't depend on it.
        int before = shelved(2);
        assertTrue(ui.shows(main, R.id.tv_sale_product, before + "\n在售商品"));
        Activity setting = ui.open(main, R.id.btn_setting);
        assertEquals(SettingActivity.class, setting.getClass());
        // with no products, the settings offer the setup
        assertTrue(driver.waitFor(() -> setting.findViewById(R.id.layout_product_initial).isShown(), 10000));
        SupplierUi.forgetStarted();
        ui.click(setting, R.id.layout_product_initial);
        Activity initial = driver.follow(5000);
        // InitFlag 1 marks a setup started from settings.
        assertEquals(1, initial.getIntent().getIntExtra("InitFlag", -1));
        runSetup(initial, "食品饮料");
        assertTrue(ui.shows(initial, R.id.tv_initial_message, "站点初始化已完成！"));
        SupplierUi.forgetStarted();
        ui.click(initial, R.id.btn_close);
        // from settings no new main screen is opened: the open one reloads
        assertTrue(initial.isFinishing());
        // No activity was started after the close.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the two products of the industry were added
        assertEquals(before + 2, shelved(2));
        assertTrue(ui.shows(main, R.id.tv_sale_product, before + 2 + "\n在售商品"));
    }
}
