/*
 * Registers a shortage for the out-of-stock chips through the dialog on the often-bought page,
 * which needs a mobile number and the SMS code the driver's server records in sentCodes. The
 * registration is checked in the server's scanty table and in ScantyGoodsActivity, where it is
 * removed after a confirmation. The second test checks that a wrong code or a malformed number is
 * refused without registering anything.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shortages: register one (phone and SMS code) from the often-bought list, list and remove it. */
@RunWith(RobolectricTestRunner.class)
public class ShortageTest extends QuickOrderFlow {
    private static final String MOBILE = "13912345678";
    /**
     * Set by openDialogAndSendCode so the tests can later check whether the dialog closed.
     */
    private Dialog dialog;

    /** Opens the shortage dialog of the out-of-stock chips (third row of 常购) and has a code sent to MOBILE. */
    private View openDialogAndSendCode() throws Exception {
        RecyclerView rv = list(quickOrderPage(2));
        // Row 2 of 常购 is the chips, last in that list's order.
        row(rv, 2).findViewById(R.id.tv_scanty).performClick();
        dialog = lastDialog();
        // The dialog's views live under its own window's decor view, not under the activity.
        View v = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        ((EditText) v.findViewById(R.id.et_mobilePhone)).setText(MOBILE);
        v.findViewById(R.id.tv_verfiycode).performClick();
        // The code appears in sentCodes only once the server has handled the send, so the test
        // waits for it before reading it.
        assertTrue(driver.waitFor(() -> driver.server.state.sentCodes.containsKey(MOBILE), 10000));
        return v;
    }

    @Test
    public void registerListAndRemoveShortage() throws Exception {
        View sheet = openDialogAndSendCode();
        assertEquals("好味薯片 原味 70g", text(sheet, R.id.tv_productName));
        ((EditText) sheet.findViewById(R.id.et_mobileCode)).setText(driver.server.state.sentCodes.get(MOBILE));
        sheet.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("登记成功"));
        assertFalse(dialog.isShowing());
        // ToFKId 1 ties the registration to store 1, and GoodsId 31 is the chips' goods.
        List<JsonObject> registered = driver.server.state.where("scanty", "ToFKId", 1);
        assertEquals(1, registered.size());
        assertEquals(31, registered.get(0).get("GoodsId").getAsInt());
        assertEquals(MOBILE, registered.get(0).get("Mobile").getAsString());

        // my shortage list
        Activity a = driver.start(ScantyGoodsActivity.class);
        // An activity has no fragment view, so the list is looked up under its content view.
        RecyclerView rv = list(a.findViewById(android.R.id.content), R.id.rv_content);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
        assertTrue(texts(row(rv, 0)).toString(), texts(row(rv, 0)).containsAll(java.util.Arrays.asList("好味薯片 原味 70g", "无货")));
        // remove it, after confirming
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = lastDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "您确认要移除吗？移除后将不再通知"));
        confirm.getWindow().getDecorView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(toast("删除成功"));
        assertTrue(driver.server.state.where("scanty", "ToFKId", 1).isEmpty());
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
    }

    @Test
    public void wrongCodeRefused() throws Exception {
        View sheet = openDialogAndSendCode();
        String code = driver.server.state.sentCodes.get(MOBILE);
        ((EditText) sheet.findViewById(R.id.et_mobileCode)).setText(code.equals("000000") ? "111111" : "000000");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("验证码错误"));
        assertTrue(dialog.isShowing());
        assertTrue(driver.server.state.table("scanty").isEmpty());
        // a malformed mobile never reaches the server
        long sent = calls("vast.mall.scanty.mobilecode");
        ((EditText) sheet.findViewById(R.id.et_mobilePhone)).setText("1391234");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("手机号码格式不对"));
        sheet.findViewById(R.id.tv_verfiycode).performClick();
        assertEquals(sent, calls("vast.mall.scanty.mobilecode"));
        // Only the wrong-code submit reached the registration call; the malformed-number submit
        // never did.
        assertEquals(1, calls("vast.mall.goods.scanty"));
    }
}
