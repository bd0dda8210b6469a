/*
 * Exercises the supplier's customer screens end to end. Each test logs in as supplier1 with
 * services on, opens a customer list from a main-menu entry, drives it with SupplierUi taps and
 * typing, and checks both the screens and the server's stores and managers tables. The helpers
 * chain: list opens a list and waits for a row count, edit follows a row tap to the form and waits
 * for its info call, and save submits the form and waits for the list to reload. Reads and seeds
 * of server state hold its monitor, and lookups return deep copies, so assertions work on a
 * snapshot. The seeded data gives supplier1 four customers, one of them not yet enabled.
 */
package com.example.ecrbtb.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.store.AddStoreActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The supplier's customers: list, search, pick lists, add, edit and audit (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StoreTest {
    private AppDriver driver;
    private SupplierUi ui;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.services = true;
        ui = new SupplierUi(driver);
        // Logs in as supplier1. The returned main screen is the Activity every menu helper below
        // opens from.
        main = driver.login(true, "supplier1", "123456");
        assertEquals(SupplierMainActivity.class, main.getClass());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens the customer list from a main menu entry and waits until it shows count rows. */
    private StoreListActivity list(int menuId, int count) throws Exception {
        // The cast throws ClassCastException if the menu entry opens some other screen.
        StoreListActivity list = (StoreListActivity) ui.open(main, menuId);
        assertNotNull(list);
        RecyclerView rv = list.findViewById(R.id.recycler);
        // Waits on the exact row count, so a list that loads more or fewer rows times out after 10
        // s and fails the assert.
        assertTrue(driver.waitFor(() -> names(list).size() == count, 10000));
        return list;
    }

    private static List<String> names(Activity list) {
        return SupplierUi.names(list.findViewById(R.id.recycler));
    }

    private JsonObject store(String field, Object value) {
        // Both the lookup and the copy happen under the state's lock, and the copy can then be
        // read after the lock is released. Returns null when no store has that value.
        synchronized (driver.server.state) {
            JsonObject s = driver.server.state.find("stores", field, value);
            return s == null ? null : s.deepCopy();
        }
    }

    /** Opens a customer of the list for editing and waits for its record. */
    private AddStoreActivity edit(StoreListActivity list, String name) throws Exception {
        // Paired with follow below, as before every tap in these tests that opens a new screen.
        SupplierUi.forgetStarted();
        ui.click(SupplierUi.row(list.findViewById(R.id.recycler), name));
        AddStoreActivity edit = (AddStoreActivity) driver.follow(5000);
        // The title 编辑客户 tells the edit form apart from the add form, which is the same class with
        // the title 添加客户.
        assertEquals("编辑客户", SupplierUi.text(edit, R.id.toolbar_title));
        // Waits for the store info call, so the form is filled from the server before the test
        // reads it.
        assertTrue(driver.waitFor(() -> ui.calls("vast.store.shop.info") > 0, 5000));
        // A condition that is never true just lets 300 ms pass, giving the form time to apply the
        // info reply.
        driver.waitFor(() -> false, 300);
        return edit;
    }

    /** Saves the form and waits for the list to show name again (it reloads on UpdateStoreSuccessEvent). */
    private void save(Activity form, String message, StoreListActivity list, String name) {
        ui.click(form, R.id.btn_ok);
        assertTrue(ui.toast(message));
        // The form must close itself on success, while the list activity stays open and reloads.
        assertTrue(form.isFinishing());
        // Waiting on the name rather than on a count also covers an edit that renames a row.
        assertTrue(driver.waitFor(() -> names(list).contains(name), 10000));
    }

    @Test
    public void listStoresWithTypesAndLevelsAndSearch() throws Exception {
        // Four rows: supplier1's seeded customers, the one not yet enabled included.
        StoreListActivity list = list(R.id.tv_menu_store, 4);
        assertEquals("客户列表", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        // newest first, the one not yet enabled too
        assertEquals(Arrays.asList("城东待审小店", "玄武小卖部", "鄞州超市", "西湖便利店"), names(list));
        // the customer types and levels are loaded for the form
        assertTrue(driver.waitFor(() -> MyApplication.getInstance().getStoreTypes() != null
                && MyApplication.getInstance().getStoreLevels() != null, 5000));
        // Index 1 of each list is checked; index 0 is not asserted here.
        assertEquals("超市", MyApplication.getInstance().getStoreTypes().get(1).TypeName);
        assertEquals("VIP门店", MyApplication.getInstance().getStoreLevels().get(1).Name);
        // A search for 超市 matches only the name 鄞州超市, and clearing the box and searching again
        // brings all four rows back.
        SupplierUi.type(list, R.id.edt_search, "超市");
        ui.click(list, R.id.btn_search);
        assertTrue(driver.waitFor(() -> names(list).equals(Arrays.asList("鄞州超市")), 10000));
        ui.click(list, R.id.iv_search_clear);
        ui.click(list, R.id.btn_search);
        assertTrue(driver.waitFor(() -> names(list).size() == 4, 10000));
    }

    @Test
    public void pickListsShowEnabledCustomersOnly() throws Exception {
        // 收款记录 (flag 1): pick a customer to see its receipts
        StoreListActivity pay = list(R.id.tv_menu_dealing_pay, 3);
        assertEquals("选择客户", ((Toolbar) pay.findViewById(R.id.toolbar)).getTitle().toString());
        // The pick list has 3 rows, because the pending 城东待审小店 is left out.
        assertFalse(names(pay).contains("城东待审小店"));
        SupplierUi.forgetStarted();
        ui.click(SupplierUi.row(pay.findViewById(R.id.recycler), "鄞州超市"));
        Activity receipts = driver.follow(5000);
        assertEquals(DealingPayListActivity.class, receipts.getClass());
        // The picked customer's id reaches the receipts screen as the store_id extra. With 0 as
        // the default, a missing extra fails the assert.
        assertEquals(2, receipts.getIntent().getIntExtra("store_id", 0));
        // 代客下单 (flag 2): the same customers
        StoreListActivity order = list(R.id.tv_menu_gen_order, 3);
        // Both pick lists show the same names in the same order.
        assertEquals(names(pay), names(order));
    }

    @Test
    public void addStoreRefusingEmptyFields() throws Exception {
        StoreListActivity list = list(R.id.tv_menu_store, 4);
        // The result is ignored: the wait only gives the type list time to load before the add
        // form uses it.
        driver.waitFor(() -> MyApplication.getInstance().getStoreTypes() != null, 5000);
        SupplierUi.forgetStarted();
        ui.click(list, R.id.layout_bottom_add);
        Activity add = driver.follow(5000);
        assertEquals(AddStoreActivity.class, add.getClass());
        assertEquals("添加客户", SupplierUi.text(add, R.id.toolbar_title));
        // the default level is preselected
        assertEquals("普通门店", SupplierUi.text(add, R.id.tv_store_level));
        // empty name, empty mobile, no password: refused before asking the server
        ui.click(add, R.id.btn_ok);
        // Each tap reports only the first failing field, so the toasts come in the order name,
        // mobile, password.
        assertTrue(ui.toast("请输入客户名称"));
        SupplierUi.type(add, R.id.et_store_name, "滨江新店");
        ui.click(add, R.id.btn_ok);
        assertTrue(ui.toast("请输入手机号码"));
        SupplierUi.type(add, R.id.et_store_mobile, "13700000021");
        ui.click(add, R.id.btn_ok);
        assertTrue(ui.toast("密码长度不足，请输入6至20位密码"));
        // None of the three refusals led to a save call.
        assertEquals(0, ui.calls("vast.supplier.shop.save"));

        SupplierUi.type(add, R.id.et_store_password, "abc123");
        SupplierUi.type(add, R.id.et_store_address, "江南大道21号");
        ui.click(add, R.id.layout_store_type);
        // Picks from a chooser shown inside the form's root layout.
        ui.pick(add.findViewById(R.id.fl_root), "超市");
        assertEquals("超市", SupplierUi.text(add, R.id.tv_store_type));
        ((CheckBox) add.findViewById(R.id.cb_store_status)).setChecked(true);
        // The box checked above is expected to be saved as Status 1.
        save(add, "添加成功", list, "滨江新店");
        // The new customer goes to the top of the newest-first list.
        assertEquals("滨江新店", names(list).get(0));
        JsonObject added = store("Name", "滨江新店");
        // TypeId 2 is what the 超市 choice stores, and LevelId 1 comes from the preselected 普通门店.
        assertEquals(2, J.integer(added, "TypeId"));
        assertEquals(1, J.integer(added, "LevelId"));
        assertEquals(1, J.integer(added, "Status"));
        assertEquals("江南大道21号", J.str(added, "Address"));
        // the customer can log in with its mobile
        synchronized (driver.server.state) {
            JsonObject login = driver.server.state.find("managers", "Mobile", "13700000021");
            // The new manager account is tied to the new store by its Id and keeps the password as
            // typed.
            assertEquals(J.integer(added, "Id"), J.integer(login, "StoreId"));
            assertEquals("abc123", J.str(login, "Password"));
        }
    }

    @Test
    public void editStore() throws Exception {
        StoreListActivity list = list(R.id.tv_menu_store, 4);
        driver.waitFor(() -> MyApplication.getInstance().getStoreLevels() != null, 5000);
        // 城东待审小店 is the record with Id 11 that is read back below.
        AddStoreActivity edit = edit(list, "城东待审小店");
        assertEquals("城东待审小店", SupplierUi.text(edit, R.id.et_store_name));
        // a mobile login account can't be changed here
        assertEquals("13800000011", SupplierUi.text(edit, R.id.et_store_mobile));
        assertFalse(edit.findViewById(R.id.et_store_mobile).isEnabled());
        assertEquals("超市", SupplierUi.text(edit, R.id.tv_store_type));
        // The area shows province, city and district joined with >.
        assertEquals("浙江省>杭州市>上城区", SupplierUi.text(edit, R.id.tv_store_area));
        SupplierUi.type(edit, R.id.et_store_name, "城东便民店");
        ui.click(edit, R.id.layout_store_level);
        ui.pick(edit.findViewById(R.id.fl_root), "VIP门店");
        // the password stays as it is when left empty
        save(edit, "保存成功", list, "城东便民店");
        // Fields left untouched must survive the save: the address, and Status 0 because the box
        // stayed unchecked.
        JsonObject s = store("Id", 11);
        assertEquals("城东便民店", J.str(s, "Name"));
        assertEquals(2, J.integer(s, "LevelId"));
        assertEquals("VIP门店", J.str(s, "LevelName"));
        assertEquals("解放路11号", J.str(s, "Address"));
        assertEquals(0, J.integer(s, "Status"));
        synchronized (driver.server.state) {
            // The store's manager keeps the password 123456 because the field was left empty.
            assertEquals("123456", J.str(driver.server.state.find("managers", "StoreId", 11), "Password"));
        }
    }

    @Test
    public void auditStoreEnablesIt() throws Exception {
        StoreListActivity list = list(R.id.tv_menu_store, 4);
        AddStoreActivity edit = edit(list, "城东待审小店");
        CheckBox enabled = edit.findViewById(R.id.cb_store_status);
        // The pending customer opens with the enabled box unchecked.
        assertFalse(enabled.isChecked());
        enabled.setChecked(true);
        save(edit, "保存成功", list, "城东待审小店");
        assertEquals(1, J.integer(store("Id", 11), "Status"));
        // Checking the box sets both Status and Passed to 1.
        assertEquals(1, J.integer(store("Id", 11), "Passed"));
        // enabled, it can now be picked for receipts and orders
        StoreListActivity pay = list(R.id.tv_menu_dealing_pay, 4);
        // The pick list now holds 4 rows, because it shows only enabled customers.
        assertTrue(names(pay).contains("城东待审小店"));
    }

    @Test
    public void longListLoadsTheNextPage() throws Exception {
        // scrolling to the end asks for page 2, and the list then holds all 26
        BaseQuickAdapter<?, ?> adapter = scrollToTheEndWithChainStores(22);
        // 22 added to the 4 seeded customers make 26: a first page of 20, then 6 more.
        assertTrue(driver.waitFor(() -> adapter.getData().size() == 26, 10000));
        // 西湖便利店, the last of the seeded list, ends the whole list at index 25.
        assertEquals("西湖便利店", ((Store) adapter.getData().get(25)).ShopName);
    }

    @Test
    public void aListOneStoreLongerThanAPageLoadsThatStore() throws Exception {
        // 21 in all: scrolling to the end still asks for page 2, which holds the last one
        BaseQuickAdapter<?, ?> adapter = scrollToTheEndWithChainStores(17);
        // 17 + 4 = 21, one more than a page of 20, so page 2 holds only index 20.
        assertTrue(driver.waitFor(() -> adapter.getData().size() == 21, 10000));
        assertEquals("西湖便利店", ((Store) adapter.getData().get(20)).ShopName);
    }

    /** Gives supplier 1 that many more chain stores, opens its customer list at its first page of 20 and scrolls to the end. */
    private BaseQuickAdapter<?, ?> scrollToTheEndWithChainStores(int count) throws Exception {
        synchronized (driver.server.state) {
            // Ids start at 101, clear of seeded ids such as 11.
            for (int i = 1; i <= count; i++) {
                int id = 100 + i;
                driver.server.state.table("stores").add(J.obj("Id", id, "Name", "连锁分店" + i, "ShopName", "连锁分店" + i,
                        "Tel", "", "Status", 1, "LevelId", 1, "TypeId", 1));
                // The supplierStores rows make these stores supplier 1's customers, and their
                // AddTime of now puts them ahead of the seeded ones.
                driver.server.state.table("supplierStores").add(J.obj("SupplierId", 1, "StoreId", id, "AddTime", J.now()));
            }
        }
        StoreListActivity list = (StoreListActivity) ui.open(main, R.id.tv_menu_store);
        RecyclerView rv = list.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Waits for exactly the first page of 20 before scrolling.
        assertTrue(driver.waitFor(() -> adapter.getData().size() == 20, 10000));
        // The next page is asked for once the last row has been scrolled to.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        return adapter;
    }

    @Test
    public void saveRefusals() throws Exception {
        StoreListActivity list = list(R.id.tv_menu_store, 4);
        SupplierUi.forgetStarted();
        ui.click(list, R.id.layout_bottom_add);
        Activity add = driver.follow(5000);
        SupplierUi.type(add, R.id.et_store_name, "滨江新店");
        SupplierUi.type(add, R.id.et_store_password, "abc123");
        // the app's own check: a mobile number
        SupplierUi.type(add, R.id.et_store_mobile, "1370000");
        ui.click(add, R.id.btn_ok);
        // The app's own format check refuses the 7-digit number, so no save call is made.
        assertTrue(ui.toast("手机号码格式不对"));
        assertEquals(0, ui.calls("vast.supplier.shop.save"));
        // the server's: a mobile another customer logs in with
        SupplierUi.type(add, R.id.et_store_mobile, "13800000001");
        ui.click(add, R.id.btn_ok);
        // The server refuses this one: the form stays open and no store with that name is added.
        assertTrue(ui.toast("手机号码已被其他客户使用"));
        assertFalse(add.isFinishing());
        assertEquals(null, store("Name", "滨江新店"));
    }
}
