/*
 * Robolectric tests of claiming and then using a coupon from the coupon list, built on
 * QuickOrderFlow's driver, login and row helpers. coupons opens the list and checks that the
 * server's two coupons loaded. nextStarted polls Robolectric's queue of started activities to see
 * where a tap led. A claim is checked on the button's text, in the server's userCoupons and
 * coupons tables, and again after the list is reopened.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupon list: claim a coupon, then use it. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest extends QuickOrderFlow {

    /**
     * Each getNextStartedActivity call takes an intent off Robolectric's queue, so intents without
     * a component are consumed and skipped. The wait lasts up to 5000 ms, and the result is null
     * if nothing arrives.
     */
    private Intent nextStarted() {
        // A one-element array, so the lambda can store the intent it found.
        Intent[] next = new Intent[1];
        driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 5000);
        return next[0];
    }

    /** Opens the coupon list and returns it laid out, with 满100减10 first. */
    private RecyclerView coupons() throws Exception {
        Activity a = driver.start(CouponListActivity.class);
        RecyclerView rv = list(a.findViewById(android.R.id.content), R.id.rv_content);
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        assertEquals(2, data.size());
        assertEquals("满100减10", ((Coupon) data.get(0)).Name);
        return rv;
    }

    @Test
    public void claimCouponFromTheList() throws Exception {
        login();
        RecyclerView rv = coupons();
        // The button text is laid out one character per line.
        assertEquals("立\n即\n领\n取", text(row(rv, 0), R.id.tv_receive));
        row(rv, 0).findViewById(R.id.tv_receive).performClick();
        assertTrue(toast("领取成功"));
        // one claim per store: the coupon is now to be used
        assertEquals("立\n即\n使\n用", text(row(rv, 0), R.id.tv_receive));
        // The server now holds exactly one claim for user 1, whose Id is 1, and coupon 1's
        // DrawCount has risen to 1.
        List<JsonObject> mine = driver.server.state.where("userCoupons", "UserId", 1);
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).get("Id").getAsInt());
        assertEquals(1, driver.server.state.find("coupons", "Id", 1).get("DrawCount").getAsInt());

        // shown so again when the list is opened anew; 立即使用 opens the coupon's products
        nextStarted();
        RecyclerView again = coupons();
        assertEquals("立\n即\n使\n用", text(row(again, 0), R.id.tv_receive));
        assertEquals("立\n即\n领\n取", text(row(again, 1), R.id.tv_receive));
        row(again, 0).findViewById(R.id.tv_receive).performClick();
        Intent use = nextStarted();
        assertEquals(ProductListActivity.class.getName(), use.getComponent().getClassName());
        // The product list is opened with the extras sid 1 and promid 1.
        assertEquals(1, use.getIntExtra("sid", 0));
        assertEquals(1, use.getIntExtra("promid", 0));
        // Using a coupon does not add another claim.
        assertEquals(1, driver.server.state.where("userCoupons", "UserId", 1).size());
    }

    @Test
    public void claimNeedsLogin() throws Exception {
        // No login here: the tap leads to LoginActivity, and no receive call reaches the server.
        RecyclerView rv = coupons();
        row(rv, 0).findViewById(R.id.tv_receive).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, calls("vast.market.coupon.receive"));
    }
}
