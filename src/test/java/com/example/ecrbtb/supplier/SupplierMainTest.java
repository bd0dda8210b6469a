/*
 * Robolectric tests that drive the supplier side of the app through an AppDriver: they log in as
 * the supplier or as a clerk, then check what the main screen shows. Each test gets a fresh driver
 * in setUp, with services switched on before SupplierUi is built around it, and tearDown stops
 * that driver. Server data is seeded or read while holding a lock on driver.server.state, then
 * compared with texts the screen shows once the app's requests have been answered. SupplierUi
 * supplies the waits, taps and menu navigation, and goodsListOf gives the two permission tests the
 * same login-then-open-goods path.
 */
package com.example.ecrbtb.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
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

/** The supplier's main screen: its counts, and the buttons a manager's permissions show. */
@RunWith(RobolectricTestRunner.class)
public class SupplierMainTest {
    private AppDriver driver;
    private SupplierUi ui;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Switched on before any login, so every login in these tests runs with it set, including
        // the one whose started services the logout test later clears.
        driver.services = true;
        ui = new SupplierUi(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Expected figure for the on-sale tile, computed from the server's product table rather than
     * fixed, so the first test still holds if the seed products change; a product counts only when
     * both Shelved and Status read 1.
     */
    private int shelvedProducts(int supplier) {
        int n = 0;
        // Locking state keeps this loop from interleaving with any other code that synchronizes on
        // the same object while the table is walked.
        synchronized (driver.server.state) {
            for (JsonObject p : driver.server.state.where("products", "SupplierId", supplier)) {
                n += J.integer(p, "Shelved") == 1 && J.integer(p, "Status") == 1 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void supplierLoginLandsOnMainWithItsCounts() throws Exception {
        // an order placed with supplier 1 today, paid and waiting to be sent
        synchronized (driver.server.state) {
            // Added before login so the figures the main screen loads already include it; the
            // assertions below expect it to be today's only order, giving a count of 1, and its
            // Payables of 128.5 must show as 128.50, so the tile formats to two decimals.
            driver.server.state.table("orders").add(J.obj("Id", 9901, "OddNumber", "T9901", "FKFlag", 2, "FKId", 1,
                    "UserId", 1, "UserName", "store1", "Status", 5, "PayStatus", 1, "PayTypeId", 2, "OrderTypeId", 0,
                    "AddTime", J.now(), "Payables", 128.5));
        }
        Activity main = driver.login(true, "supplier1", "123456");
        assertEquals(SupplierMainActivity.class, main.getClass());
        // shows polls, because the figure appears only after the request is answered; the two
        // tiles read just below use text(), which reads once without waiting.
        assertTrue(ui.shows(main, R.id.tv_sale_product, shelvedProducts(1) + "\n在售商品"));
        assertEquals("1\n今日订单", SupplierUi.text(main, R.id.tv_today_order_count));
        assertEquals("128.50\n今日订单金额", SupplierUi.text(main, R.id.tv_today_order_amount));
        assertTrue(ui.shows(main, R.id.tv_supplier_name, "杭州示例食品有限公司"));
        assertTrue(ui.shows(main, R.id.tv_software_name, "订货宝 标准版"));
        // the data package is open: today's data shows
        assertTrue(driver.waitFor(() -> main.findViewById(R.id.layout_data).getVisibility() == View.VISIBLE, 5000));
        // the order badge follows vast.order.deal.counts (the order above waits to be sent)
        assertTrue(driver.waitFor(() -> SupplierUi.text(main, R.id.tv_menu_order).matches("订单管理\\([1-9]\\d*\\)"), 10000));
    }

    /** Logs in a clerk of supplier 1, waits for its permissions and opens the goods list from the menu. */
    private Activity goodsListOf(String clerk, Activity[] mainOut) throws Exception {
        Activity main = driver.login(true, clerk, "123456");
        assertEquals(SupplierMainActivity.class, main.getClass());
        // The main screen goes back through the one-element array, so a caller can check its order
        // menu after this method has moved on to the goods list.
        mainOut[0] = main;
        // The goods entry's visibility follows the clerk's permissions, which come from the
        // server, so it is polled before the tap; tapping a hidden entry would open nothing.
        assertTrue(driver.waitFor(() -> main.findViewById(R.id.tv_menu_goods).getVisibility() == View.VISIBLE, 10000));
        Activity goods = ui.open(main, R.id.tv_menu_goods);
        assertEquals(GoodsListActivity.class, goods.getClass());
        return goods;
    }

    @Test
    public void managerWithoutPermissionDoesNotSeeItsButtons() throws Exception {
        // clerk1: goods "1" (view) only, no order handling
        Activity[] main = new Activity[1];
        Activity goods = goodsListOf("clerk1", main);
        assertEquals(View.GONE, goods.findViewById(R.id.layout_bottom_add).getVisibility());
        // Read without a wait because goodsListOf has already waited for the permission-driven
        // goods entry before this line runs.
        assertEquals(View.GONE, main[0].findViewById(R.id.tv_menu_order).getVisibility());
    }

    @Test
    public void managerWithPermissionSeesItsButtons() throws Exception {
        // clerk2: goods "1,2,4" (2 = add), order handling
        Activity[] main = new Activity[1];
        Activity goods = goodsListOf("clerk2", main);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.layout_bottom_add).getVisibility());
        assertEquals(View.VISIBLE, main[0].findViewById(R.id.tv_menu_order).getVisibility());
    }

    @Test
    public void supplierLogoutFromSettingsLandsOnLogin() throws Exception {
        Activity main = driver.login(true, "supplier1", "123456");
        // open forgets screens started earlier, so the activity it returns is the settings screen
        // and not the main screen the login started.
        Activity setting = ui.open(main, R.id.btn_setting);
        // the services the login started end right after it on a phone; run late beside the logout,
        // the auto-login's answer would log the supplier in again
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ui.click(setting, R.id.btn_exit_login);
        // Logging out asks for confirmation in a dialog; its button is found in the latest dialog
        // by its text and tapped.
        ui.click(SupplierUi.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(driver.follow(10000) instanceof LoginActivity);
        // getString's default equals the expected value, so both a removed key and a blanked token
        // pass this check.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("b2b_preference", 0).getString("token", ""));
    }
}
