/*
 * Robolectric tests that drive the store's login-password and pay-password screens against the
 * fake server held by AppDriver. They check both the toasts the screens show and the records the
 * server keeps. Every test begins logged in through setUp, and tearDown stops the driver. Screens
 * are either started directly or reached through a settings row, whose tap is followed to the
 * activity it starts. fill types into EditTexts by id, manager reads the server's manager 101
 * record afresh, and called searches the server's call log by method name. Asynchronous results
 * are awaited with driver.waitFor, bounded by MyPage.WAIT.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.ChangePayPassActivity;
import com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;
import com.example.ecrbtb.server.J;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Store center: the login password and the pay password (change, retrieve). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The key under which the fake server stores the codes it sends; the retrieve screen shows it
     * with the middle digits masked as 138****0001.
     */
    private static final String MOBILE = "13800000001";
    /**
     * Created anew in setUp for each test and stopped in tearDown; it holds the fake server,
     * starts activities and polls conditions.
     */
    private AppDriver driver;
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        app = RuntimeEnvironment.getApplication();
        // The false first argument logs in as a store, as opposed to SettingsTest's supplier
        // logins with true; a null result fails the test before its body runs.
        assertNotNull(driver.login(false, "store1", "123456"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void changeLoginPasswordThenLoggedOut() throws Exception {
        Activity change = fromSettings(R.id.layout_change_pass);
        assertEquals(StoreChangePassActivity.class, change.getClass());
        // A five-character new password is below the six-character minimum, so the screen refuses
        // it with a toast.
        fill(change, R.id.et_old_pass, "123456", R.id.et_new_pass, "12345", R.id.et_confirm_pass, "12345");
        change.findViewById(R.id.btn_save).performClick();
        assertEquals("密码长度不足，请输入6至20位新密码", ShadowToast.getTextOfLatestToast());
        // The length check runs on the client: no modify call reaches the server.
        assertFalse(called("vast.account.store.password.modify"));
        // Lets queued work finish before the second attempt on the same screen.
        driver.idle();

        // the services the login started (UserLoginService's auto-login among them) end right after it on a
        // phone; run late beside the logout, the auto-login's answer would log the store in again
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Only the new and confirm fields are refilled; the old password 123456 typed in the first
        // fill is reused.
        fill(change, R.id.et_new_pass, "654321", R.id.et_confirm_pass, "654321");
        change.findViewById(R.id.btn_save).performClick();
        // Success is seen on the server side, as manager 101's Password becoming 654321.
        assertTrue(driver.waitFor(() -> "654321".equals(J.str(manager(), "Password")), MyPage.WAIT));
        // the screen asks UserLoginService to log out
        driver.services = true;
        // Service handling is turned on only after the started services were cleared above, so the
        // logout runs without the earlier auto-login.
        assertTrue(driver.waitFor(() -> !new BaseBiz(app).isLogin(), MyPage.WAIT));
    }

    @Test
    public void wrongOldPasswordsAreRefused() throws Exception {
        Activity change = driver.start(new Intent(app, StoreChangePassActivity.class));
        fill(change, R.id.et_old_pass, "000000", R.id.et_new_pass, "654321", R.id.et_confirm_pass, "654321");
        change.findViewById(R.id.btn_save).performClick();
        // The old password 000000 is wrong, so the server's refusal comes back as a toast; the
        // checks after it show nothing changed and the store stays logged in.
        assertTrue(driver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), MyPage.WAIT));
        assertEquals("123456", J.str(manager(), "Password"));
        assertTrue(new BaseBiz(app).isLogin());

        // Gives the manager a pay password, so the old-pay-password check has a value to compare
        // against.
        manager().addProperty("PayPassword", "111111");
        Activity pay = driver.start(new Intent(app, ChangePayPassActivity.class));
        // The login password is right and only the old pay password is wrong, so the refusal can
        // come from that check alone.
        fill(pay, R.id.et_login_pass, "123456", R.id.et_old_paypass, "000000",
                R.id.et_new_paypass, "222222", R.id.et_confirm_paypass, "222222");
        pay.findViewById(R.id.btn_save).performClick();
        assertTrue(driver.waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()), MyPage.WAIT));
        assertEquals("111111", J.str(manager(), "PayPassword"));
    }

    @Test
    public void retrieveThenChangeThePayPassword() throws Exception {
        Activity change = fromSettings(R.id.layout_change_paypass);
        assertEquals(ChangePayPassActivity.class, change.getClass());
        change.findViewById(R.id.tv_forget_paypass).performClick();
        // Waits for the activity that the forget-password link starts.
        Activity retrieve = driver.follow(MyPage.WAIT);
        assertEquals(RetrievePayPassActivity.class, retrieve.getClass());
        TextView mobile = retrieve.findViewById(R.id.tv_mobile_phone);
        assertTrue(driver.waitFor(() -> "138****0001".equals(mobile.getText().toString()), MyPage.WAIT));

        retrieve.findViewById(R.id.tv_verfiycode).performClick();
        // Both conditions must hold: the server has recorded a code for MOBILE, and the success
        // toast is showing.
        assertTrue(driver.waitFor(() -> driver.server.state.sentCodes.containsKey(MOBILE)
                && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), MyPage.WAIT));
        // Reads back the code the server actually sent, so the test never depends on its value.
        fill(retrieve, R.id.et_verfiycode, driver.server.state.sentCodes.get(MOBILE));
        retrieve.findViewById(R.id.btn_validate).performClick();
        // Steps are shown by visibility: layout_second_step appears after the code is validated,
        // and layout_third_step appears after the new password is saved.
        assertTrue(driver.waitFor(() -> retrieve.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE, MyPage.WAIT));
        fill(retrieve, R.id.et_new_password, "222222", R.id.et_confirm_password, "222222");
        retrieve.findViewById(R.id.btn_submit).performClick();
        assertTrue(driver.waitFor(() -> retrieve.findViewById(R.id.layout_third_step).getVisibility() == View.VISIBLE, MyPage.WAIT));
        assertEquals("222222", J.str(manager(), "PayPassword"));

        // The change screen opened first is still alive; its old pay password is now the retrieved
        // 222222.
        fill(change, R.id.et_login_pass, "123456", R.id.et_old_paypass, "222222",
                R.id.et_new_paypass, "333333", R.id.et_confirm_paypass, "333333");
        change.findViewById(R.id.btn_save).performClick();
        // On success the change screen finishes itself.
        assertTrue(driver.waitFor(change::isFinishing, MyPage.WAIT));
        assertEquals("333333", J.str(manager(), "PayPassword"));
    }

    @Test
    public void retrievalNeedsTheSentCode() throws Exception {
        Activity retrieve = driver.start(new Intent(app, RetrievePayPassActivity.class));
        assertTrue(driver.waitFor(() -> "138****0001".equals(((TextView) retrieve.findViewById(R.id.tv_mobile_phone)).getText().toString()), MyPage.WAIT));
        // no code asked for yet: refused by the screen
        fill(retrieve, R.id.et_verfiycode, "123456");
        retrieve.findViewById(R.id.btn_validate).performClick();
        // No code has been requested yet, so the screen never sends the validate call.
        assertFalse(called("vast.join.validatecode.validate"));
        driver.idle();

        retrieve.findViewById(R.id.tv_verfiycode).performClick();
        boolean sent = driver.waitFor(() -> driver.server.state.sentCodes.containsKey(MOBILE)
                && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), MyPage.WAIT);
        // The failure message joins the latest toast, the toast count and the server calls, to
        // explain a timeout.
        assertTrue(ShadowToast.getTextOfLatestToast() + ShadowToast.shownToastCount() + driver.server.calls, sent);
        // Picks a code that is sure to differ from the one sent: 111111 when the server sent
        // 000000, and 000000 otherwise.
        String wrong = driver.server.state.sentCodes.get(MOBILE).equals("000000") ? "111111" : "000000";
        fill(retrieve, R.id.et_verfiycode, wrong);
        retrieve.findViewById(R.id.btn_validate).performClick();
        assertTrue(driver.waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()), MyPage.WAIT));
        // A failed validation leaves the first step showing and sets no pay password.
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.layout_first_step).getVisibility());
        assertEquals("", J.str(manager(), "PayPassword"));
    }

    /** Opens the settings screen and taps one of its rows; returns the screen the row opened. */
    private Activity fromSettings(int row) throws Exception {
        Activity setting = driver.start(new Intent(app, SettingActivity.class));
        setting.findViewById(row).performClick();
        // Whatever activity the driver sees started next within MyPage.WAIT is returned, whichever
        // row was tapped.
        return driver.follow(MyPage.WAIT);
    }

    /**
     * Arguments alternate id, text; the i + 1 bound drops an unpaired last element. Each id must
     * name an EditText and each text must be a String, or the cast throws.
     */
    private static void fill(Activity a, Object... idText) {
        for (int i = 0; i + 1 < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private com.google.gson.JsonObject manager() {
        // Looked up on each call, so it reflects the server's latest edits; manager 101 is the
        // account whose Password the store1 tests change.
        return driver.server.state.find("managers", "ManagerId", 101);
    }

    private boolean called(String method) {
        // True if any logged call carries this method name.
        return driver.server.calls.stream().anyMatch(c -> method.equals(c.get("method")));
    }
}
