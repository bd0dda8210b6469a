/*
 * Robolectric tests of the settings screen and of the account-edit screens for a store and for a
 * supplier, run against AppDriver's fake server. setUp does not log in: each test logs in as
 * store1, supplier1 or supplier2 itself, or not at all for the about screen. Edits are checked
 * twice, once in the server's tables through state.find and J.str, and once in the copy the app
 * keeps locally through BaseBiz. prefs opens the app's shared-preferences file, where the push
 * switch is stored, and called searches the server's call log.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreSettingActivity;
import com.example.ecrbtb.mvp.merchant.SupplierSettingActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Store center: the settings screen, and the store's and the supplier's account settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void settingsTogglePushAndClearTheCache() throws Exception {
        assertNotNull(driver.login(false, "store1", "123456"));
        // Placed under the app's cache directory in image_manager_disk_cache before the screen
        // opens, so the size the screen shows includes it.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 200 * 1024 = 204800 zero bytes, enough that the shown size does not start with 0.
            out.write(new byte[200 * 1024]);
        }
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        CheckBox push = setting.findViewById(R.id.cb_message_push);
        TextView cacheSize = setting.findViewById(R.id.tv_cache_size);
        assertTrue(push.isChecked());
        // The failure message carries the size text actually shown.
        assertFalse(cacheSize.getText().toString(), cacheSize.getText().toString().startsWith("0"));

        // The first tap stops push and stores jpush_isstop as true; the second tap restarts it and
        // stores false. Each getBoolean default is the opposite of the expected value, so a
        // missing key fails.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertTrue(prefs().getBoolean("jpush_isstop", false));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
        assertFalse(prefs().getBoolean("jpush_isstop", true));

        // Clearing deletes the seeded file and replaces the size with a done label.
        setting.findViewById(R.id.layout_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("已清理", cacheSize.getText().toString());
    }

    @Test
    public void editTheStoresSettings() throws Exception {
        assertNotNull(driver.login(false, "store1", "123456"));
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        setting.findViewById(R.id.layout_account_setting).performClick();
        Activity edit = driver.follow(MyPage.WAIT);
        assertEquals(StoreSettingActivity.class, edit.getClass());
        EditText mobile = edit.findViewById(R.id.et_store_mobile);
        EditText address = edit.findViewById(R.id.et_store_address);
        // These are the values seeded on the server for store 1.
        assertEquals("0571-88000001", mobile.getText().toString());
        assertEquals("文一路1号", address.getText().toString());

        // an empty address is refused before anything is sent
        address.setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入联系地址", ShadowToast.getTextOfLatestToast());
        assertFalse(called("vast.store.shop.edit"));

        // Valid values this time; on success the screen finishes itself.
        mobile.setText("13911112222");
        address.setText("文一路2号");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(driver.waitFor(edit::isFinishing, MyPage.WAIT));
        // The server's store 1 record and the locally saved Store must both hold the new phone
        // number and address.
        JsonObject store = driver.server.state.find("stores", "Id", 1);
        assertEquals("13911112222", J.str(store, "Tel"));
        assertEquals("文一路2号", J.str(store, "Address"));
        Store local = new BaseBiz(app).getStore();
        assertEquals("13911112222", local.Tel);
        assertEquals("文一路2号", local.Address);
    }

    @Test
    public void editTheSuppliersSettings() throws Exception {
        driver.services = true; // a supplier's login asks a service whether the supplier is set up
        // true selects the supplier login.
        assertNotNull(driver.login(true, "supplier1", "123456"));
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        setting.findViewById(R.id.layout_account_setting).performClick();
        Activity edit = driver.follow(MyPage.WAIT);
        assertEquals(SupplierSettingActivity.class, edit.getClass());
        EditText address = edit.findViewById(R.id.et_supplier_address);
        EditText intro = edit.findViewById(R.id.et_supplier_intro);
        // The name is only read, through a TextView cast; the test never edits it.
        assertEquals("杭州示例食品有限公司", ((TextView) edit.findViewById(R.id.et_supplier_name)).getText().toString());
        assertEquals("文三路100号", address.getText().toString());

        address.setText("文三路200号");
        intro.setText("食品、饮料批发");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(driver.waitFor(edit::isFinishing, MyPage.WAIT));
        // The server's supplier 1 record gets both fields; only the address is checked in the
        // local Supplier.
        JsonObject supplier = driver.server.state.find("suppliers", "Id", 1);
        assertEquals("文三路200号", J.str(supplier, "Address"));
        assertEquals("食品、饮料批发", J.str(supplier, "Intro"));
        Supplier local = new BaseBiz(app).getSupplier();
        assertEquals("文三路200号", local.Address);
    }

    /** A supplier not yet set up: 商品初始化 shows once the server says so, 修改支付密码 never. */
    @Test
    public void aSuppliersSettingsShowInitialButNoPayPassword() throws Exception {
        // Without services the setup check would never run, and the initial row would not appear.
        driver.services = true;
        assertNotNull(driver.login(true, "supplier2", "123456"));
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        // The initial row shows only after the server answers, so the test waits for it; the
        // pay-password row stays hidden for a supplier.
        assertTrue(driver.waitFor(() -> setting.findViewById(R.id.layout_product_initial).isShown(), MyPage.WAIT));
        assertFalse(setting.findViewById(R.id.layout_change_paypass).isShown());
    }

    @Test
    public void aboutShowsItsTitleAndTheAppsVersion() throws Exception {
        // No login is needed to reach the about screen.
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        setting.findViewById(R.id.layout_about_app).performClick();
        Activity about = driver.follow(MyPage.WAIT);
        assertEquals("关于我们", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("ecrbtb V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file b2b_preference, opened in MODE_PRIVATE.
        return app.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    private boolean called(String method) {
        // True if any logged server call has this method name.
        return driver.server.calls.stream().anyMatch(c -> method.equals(c.get("method")));
    }
}
