/*
 * Robolectric tests of the account flows: store, supplier and multi-merchant login, form checks,
 * store and supplier registration with SMS codes, password retrieval, logout, and the terms
 * dialog. Each test gets a new AppDriver with services on and types into and taps the real
 * screens. It then checks toasts, started screens, the b2b_preference prefs and driver.server's
 * records. Dialogs and buttons are found by their text, and server calls are counted by method
 * name from the server's call log. SMS codes and account records are read from server state under
 * its lock.
 */
package com.example.ecrbtb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.login.RetrievePasswordActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: login, register, password retrieval and logout through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every test runs with services on; that is why logoutFromSettingsBackToLogin has to clear
        // the started services before logging out.
        driver.services = true;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private SharedPreferences prefs() {
        // The prefs file where the login writes login_flag, the store or supplier id and the token
        // that the tests check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    private int calls(String method) {
        int n = 0;
        // Every logged call is a map whose "method" entry holds the called method's name; a method
        // never called counts 0.
        for (Map<String, String> call : driver.server.calls) {
            if (method.equals(call.get("method"))) {
                n++;
            }
        }
        return n;
    }

    /** Taps a view (ButterKnife ignores a second tap until the main looper has run). */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        driver.idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast reads text. */
    private boolean toast(String text) {
        return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The shown dialog holding a text view that contains text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs still lists dialogs that were dismissed, so isShowing keeps only
            // those still on screen. The text may be part of a longer text.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null) {
                return d;
            }
        }
        return null;
    }

    /** The dialog's button (a text view) that reads exactly text, or null. */
    private static TextView button(Dialog dialog, String text) {
        // An exact match is needed because the confirm message itself contains the confirm
        // button's label, so a contains match could return the message instead of the button.
        return find(dialog.getWindow().getDecorView(), text, true);
    }

    /** The first text view under root whose text contains (or, exact, equals) text, or null. */
    private static TextView find(View root, String text, boolean exact) {
        String s = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        // The root is tested before its children, so the first match in depth-first order wins.
        if (s != null && (exact ? s.equals(text) : s.contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The SMS code the stand-in sent to mobile, or null. */
    private String code(String mobile) {
        synchronized (driver.server.state) {
            // Returns null when no code was recorded for that number, as registerRefusals expects.
            return driver.server.state.sentCodes.get(mobile);
        }
    }

    /** Forgets the screens asked for so far (the main screen's permission request). */
    private static void forgetStarted() {
        // The empty loop drains the queue one intent at a time until getNextStartedActivity
        // returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private JsonObject manager(String mobile) {
        // The lookup runs under the state object's lock, like code.
        synchronized (driver.server.state) {
            return driver.server.state.find("managers", "Mobile", mobile);
        }
    }

    @Test
    public void storeLoginOpensMain() throws Exception {
        Activity next = driver.login(false, "store1", "123456");
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }

    @Test
    public void supplierLoginOpensSupplierMain() throws Exception {
        Activity next = driver.login(true, "supplier1", "123456");
        // true picks the supplier login. A supplier that has goods lands on the supplier main
        // screen and is stored with login_flag 2.
        assertEquals(SupplierMainActivity.class, next.getClass());
        assertEquals(2, prefs().getInt("login_flag", 0));
        assertEquals(1, prefs().getInt("supplier_id", 0));
        assertEquals("supplier-token-1", prefs().getString("token", ""));
    }

    @Test
    public void supplierWithoutGoodsLogsInToInitialSetup() throws Exception {
        Activity next = driver.login(true, "supplier2", "123456");
        assertEquals(SupplierInitialActivity.class, next.getClass());
        // The default of -1 makes a missing extra fail the check, so the extra must be present and
        // equal to 0.
        assertEquals(0, next.getIntent().getIntExtra("InitFlag", -1));
    }

    @Test
    public void wrongPasswordRefused() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        type(login, R.id.et_user_name, "store1");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        assertTrue(toast("用户名或密码错误"));
        // A refused login starts no screen and leaves the login screen open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No token-login call is made, so the refusal comes before the token step; the empty token
        // below confirms nothing was stored.
        assertEquals(0, calls("vast.account.store.token.login"));
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void emptyOrShortFieldsRefusedBeforeAsking() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        click(login, R.id.btn_login);
        // Each refusal toasts immediately, so the toast is read without waiting: an empty name
        // first, then an empty password, then a five-character password.
        assertEquals(login.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_user_name, "store1");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.password_validate), ShadowToast.getTextOfLatestToast());
        // This condition never holds: the call only lets 300 ms pass, so a late request would
        // still be counted below.
        driver.waitFor(() -> false, 300);
        assertEquals(0, calls("vast.account.store.verify.login"));
    }

    @Test
    public void severalMerchantsPickedFromList() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        type(login, R.id.et_user_name, "chain");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The account named chain has several merchants, so instead of opening a screen the login
        // shows a picker dialog.
        assertTrue(driver.waitFor(() -> dialogWith("请选择进货商家") != null, 10000));
        Dialog picker = dialogWith("请选择进货商家");
        assertNotNull(find(picker.getWindow().getDecorView(), "鄞州超市", true));
        View row = find(picker.getWindow().getDecorView(), "玄武小卖部", true);
        // The text view found is inside the row; the climb goes up its parents to the linear_item
        // row, which is the view that is tapped.
        while (row.getId() != R.id.linear_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals(MainActivity.class, driver.follow(10000).getClass());
        // Picking the merchant stores that merchant's id and token.
        assertEquals(3, prefs().getInt("store_id", 0));
        assertEquals("store-token-3", prefs().getString("token", ""));
    }

    @Test
    public void registerStoreThenLogIn() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        // Waits until the role config has been requested at least once; the boolean result is not
        // checked.
        driver.waitFor(() -> calls("vast.core.role.config.get") > 0, 5000);
        click(login, R.id.tv_register);
        Activity register = driver.follow(5000);
        assertEquals(RegisterActivity.class, register.getClass());
        assertEquals(View.VISIBLE, register.findViewById(R.id.layout_invite_code).getVisibility());
        type(register, R.id.et_invite_code, "8888");
        type(register, R.id.et_company_name, "滨江便利店");
        type(register, R.id.et_mobile_phone, "13700000009");
        click(register, R.id.tv_verfiycode);
        assertTrue(toast("验证码发送成功"));
        TextView getCode = register.findViewById(R.id.tv_verfiycode);
        // The code button turns into a countdown while a code is pending.
        assertTrue(getCode.getText().toString().endsWith("s后重新获取"));
        // The code is read from the server's record of sent codes, not typed by hand.
        type(register, R.id.et_verfiycode, code("13700000009"));
        type(register, R.id.et_password, "abc123");
        ((android.widget.CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        assertTrue(toast("恭喜您！注册成功！"));
        JsonObject m = manager("13700000009");
        assertEquals("store", J.str(m, "Role"));
        // The new manager's StoreId links it to the newly created store, whose name must match the
        // company name entered.
        assertEquals("滨江便利店", J.str(driver.server.state.find("stores", "Id", J.integer(m, "StoreId")), "Name"));
        // the login screen is filled in with the new account; the register screen closes after 1 s
        assertEquals("13700000009", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("abc123", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // The clock is advanced 1.1 s, just past the 1 s close delay, and the screen must then be
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(register.isFinishing());
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class, driver.follow(10000).getClass());
    }

    @Test
    public void registerSupplierThenLogIn() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        ((android.widget.RadioButton) login.findViewById(R.id.rb_supplier_login)).setChecked(true);
        click(login, R.id.tv_register);
        Activity register = driver.follow(5000);
        assertEquals(2, register.getIntent().getIntExtra("login_flag", 0));
        assertEquals(View.GONE, register.findViewById(R.id.layout_invite_code).getVisibility());
        type(register, R.id.et_company_name, "温州示例五金厂");
        type(register, R.id.et_mobile_phone, "13900000009");
        click(register, R.id.tv_verfiycode);
        assertTrue(toast("验证码发送成功"));
        type(register, R.id.et_verfiycode, code("13900000009"));
        type(register, R.id.et_password, "abc123");
        ((android.widget.CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        assertTrue(toast("恭喜您！注册成功！"));
        assertEquals("supplier", J.str(manager("13900000009"), "Role"));
        // a new supplier has no goods yet: its first login opens the initial setup
        click(login, R.id.btn_login);
        // A new supplier has no goods, so it lands on the initial setup, as
        // supplierWithoutGoodsLogsInToInitialSetup shows for an existing account.
        assertEquals(SupplierInitialActivity.class, driver.follow(10000).getClass());
    }

    @Test
    public void registerRefusals() throws Exception {
        Activity register = driver.start(RegisterActivity.class);
        type(register, R.id.et_company_name, "滨江便利店");
        type(register, R.id.et_mobile_phone, "13700000009");
        // the code's own checks: invite code required, code must have been requested
        click(register, R.id.tv_verfiycode);
        // Asking for a code with no invite code is refused on the screen itself.
        assertEquals(register.getString(R.string.invite_code_empty), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_invite_code, "8888");
        click(register, R.id.btn_register);
        // Registering before any code was requested is refused by the screen's server_code_empty
        // check.
        assertEquals(register.getString(R.string.server_code_empty), ShadowToast.getTextOfLatestToast());
        // the server's: a wrong invite code, a mobile already registered; no code is sent
        type(register, R.id.et_invite_code, "1234");
        click(register, R.id.tv_verfiycode);
        assertTrue(toast("邀请码不正确或手机号码已注册"));
        // Both server refusals show the same toast text, so the toast is reset first; otherwise
        // the second wait could pass on the first toast.
        ShadowToast.reset();
        type(register, R.id.et_invite_code, "8888");
        type(register, R.id.et_mobile_phone, "13800000001");
        click(register, R.id.tv_verfiycode);
        assertTrue(toast("邀请码不正确或手机号码已注册"));
        // A refused request stores no code for either number, and the register method is never
        // called.
        assertNull(code("13700000009"));
        assertNull(code("13800000001"));
        assertEquals(0, calls("vast.account.store.register"));
    }

    @Test
    public void retrievePasswordThenLogIn() throws Exception {
        Activity login = driver.start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        Activity retrieve = driver.follow(5000);
        assertEquals(RetrievePasswordActivity.class, retrieve.getClass());
        type(retrieve, R.id.et_mobile_phone, "13800000001");
        click(retrieve, R.id.tv_verfiycode);
        assertTrue(toast("验证码发送成功"));
        type(retrieve, R.id.et_verfiycode, code("13800000001"));
        // A correct code moves to the second step, where the new password is entered.
        click(retrieve, R.id.btn_validate);
        View second = retrieve.findViewById(R.id.layout_second_step);
        assertTrue(driver.waitFor(() -> second.getVisibility() == View.VISIBLE, 10000));
        type(retrieve, R.id.et_new_password, "654321");
        type(retrieve, R.id.et_confirm_password, "654321");
        click(retrieve, R.id.btn_submit);
        View third = retrieve.findViewById(R.id.layout_third_step);
        assertTrue(driver.waitFor(() -> third.getVisibility() == View.VISIBLE, 10000));
        // The server must have stored the new password, which the login at the end then uses.
        assertEquals("654321", J.str(manager("13800000001"), "Password"));
        click(retrieve, R.id.tv_reset_password_success);
        assertTrue(retrieve.isFinishing());

        assertEquals(MainActivity.class, driver.login(false, "store1", "654321").getClass());
    }

    @Test
    public void logoutFromSettingsBackToLogin() throws Exception {
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        // Only screens started after this point remain in the started queue, so the login screen
        // the logout opens is the next one found.
        forgetStarted();
        Activity setting = driver.start(SettingActivity.class);
        // the services the login started end right after it on a phone; run late beside the logout,
        // the auto-login's answer would log the store in again
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        click(setting, R.id.btn_exit_login);
        Dialog confirm = dialogWith("你确定要退出登录吗?");
        // The exact-text match picks the button labelled only with the confirm text, not the
        // question that contains it.
        button(confirm, "确定").performClick();
        Activity next = driver.follow(10000);
        assertEquals(LoginActivity.class, next.getClass());
        // The logout must clear the stored token.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void termsShownWhenRegisterOpenedWithoutThem() throws Exception {
        // the login screen stores the register terms; the coupon gift opens Register with no extras
        driver.start(LoginActivity.class);
        // MainBiz is read as a singleton, so the terms the login screen stored are still there
        // when Register starts with no extras.
        MainBiz biz = MainBiz.getInstance(RuntimeEnvironment.getApplication());
        // Waits for the terms with key 1 to be stored before Register is opened.
        assertTrue(driver.waitFor(() -> biz.getRegisterProtocol(1) != null, 5000));
        Activity register = driver.start(RegisterActivity.class);
        click(register, R.id.tv_terms_service);
        Dialog terms = dialogWith("服务条款");
        assertNotNull(terms);
        android.webkit.WebView web = webView(terms.getWindow().getDecorView());
        // The terms are shown through loadDataWithBaseURL, so the last data loaded into the
        // WebView must contain the store agreement's title.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("门店入驻协议"));
    }

    private static android.webkit.WebView webView(View root) {
        // Returns the first WebView found depth-first, the root included, or null when there is
        // none.
        if (root instanceof android.webkit.WebView) {
            return (android.webkit.WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
