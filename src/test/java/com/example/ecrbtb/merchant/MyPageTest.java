/*
 * Checks the 我的 page of MainActivity: the store header, the message badge and the purchase tiles
 * of MerchantPurchaseFragment, whose GridView adapter holds Merchant items with a Name and a
 * Count. Tests change the fake server's tables and settings before MyPage.open, then read the
 * tiles through the adapter. Clicking a tile is checked by mapping the started Intent to a screen
 * class with its flag, or to the merchant_url a MerchantWebActivity would load.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsActivity;
import com.example.ecrbtb.server.J;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Store center: the "我的" page, its header and its purchase tiles. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void myPageShowsStoreAndCounts() throws Exception {
        // store1's purchase orders: two open, one received, one cancelled
        driver.server.state.table("orders").clear();
        for (int status : new int[]{1, 6, 7, -1}) {
            // Ids come out as 900 + status (901, 906, 907, 899), so each is unique.
            driver.server.state.table("orders").add(J.obj("Id", 900 + status, "UserId", 1, "FKFlag", 2, "FKId", 1, "Status", status));
        }
        MainActivity main = MyPage.open(driver);
        assertEquals("西湖便利店", ((TextView) main.findViewById(R.id.tv_store)).getText().toString());
        assertEquals("store1", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
        assertTrue(driver.waitFor(() -> main.findViewById(R.id.btn_sign).getVisibility() == View.VISIBLE, MyPage.WAIT));
        // the seed holds one unread order message for store1
        assertTrue(driver.waitFor(() -> main.findViewById(R.id.iv_message).getVisibility() == View.VISIBLE, MyPage.WAIT));
        // Only two of the four orders count on the tile; the count arrives after the server's
        // answer, hence the wait.
        assertTrue(driver.waitFor(() -> count(tiles(main), "采购订单") == 2, MyPage.WAIT));
    }

    @Test
    public void eachPurchaseTileOpensItsScreenOrPage() throws Exception {
        MainActivity main = MyPage.open(driver);
        // LinkedHashMap keeps the insertion order, which is the tile order compared below.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("采购订单", BuyOrderListActivity.class.getName());
        expected.put("我的退换货", RetreatListActivity.class.getName());
        expected.put("采购授信", "WebStore/Credit/MyCredit.aspx");
        expected.put("采购积分", "WebStore/Integral/MyIntegral.aspx");
        expected.put("我的优惠券", "WebStore/Market/MyCouponList.aspx");
        expected.put("预存款", "WebStore/Finance/Recharge.aspx");
        expected.put("欠款订单", ArrearsListActivity.class.getName());
        // Both group tiles open the same screen and differ only by the flag extra, which opened()
        // appends.
        expected.put("我的拼团", GroupOrderListActivity.class.getName() + " flag=1");
        expected.put("我的预售", GroupOrderListActivity.class.getName() + " flag=2");
        expected.put("我的评价", "WebStore/Shop/Comments.aspx");
        expected.put("缺货登记", ScantyGoodsActivity.class.getName());
        // The ledger tile opens an absolute address carrying CustomerId=1 and the URL-encoded main
        // page as returnUrl; the other web tiles give relative paths.
        expected.put("往来账", driver.server.apiUrl() + "Qct/Wlz.aspx?CustomerId=1&returnUrl="
                + java.net.URLEncoder.encode(driver.server.apiUrl() + "Webstore/Main.aspx", "UTF-8"));
        assertTrue(driver.waitFor(() -> names(tiles(main)).equals(new ArrayList<>(expected.keySet())), MyPage.WAIT));

        GridView grid = MyPage.fragment(main, MerchantPurchaseFragment.class).getView().findViewById(R.id.gridview);
        for (Map.Entry<String, String> e : expected.entrySet()) {
            // The index is looked up by name each time rather than assumed from the map's order.
            int i = names(grid.getAdapter()).indexOf(e.getKey());
            // getView(i, null, grid) builds a fresh tile bound to item i; clicking its ripple_view
            // runs the click listener that getView set.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.ripple_view).performClick();
            Intent[] next = new Intent[1];
            // The tile's name is the failure message, so a failing assertion names the tile.
            assertTrue(e.getKey(), driver.waitFor(() -> (next[0] = nextScreen()) != null, MyPage.WAIT));
            assertEquals(e.getKey(), e.getValue(), opened(next[0]));
        }
    }

    @Test
    public void creditAndLedgerTilesNeedTheirAccounts() throws Exception {
        driver.server.state.table("credits").clear();
        // With no credit rows and no qct setting, the server answers that there is neither a
        // credit account nor a ledger.
        driver.server.state.settings.remove("qct");
        MainActivity main = MyPage.open(driver);
        // both answers (no credit, no ledger) are in before the tiles are read
        assertTrue(driver.waitFor(() -> called("vast.sync.qct.wlzurl") && called("vast.credit.account.get"), MyPage.WAIT));
        // A condition that never holds turns waitFor into a 500 ms pause, giving the tiles time to
        // be rebuilt after both answers.
        driver.waitFor(() -> false, 500);
        List<String> names = names(tiles(main));
        assertTrue(names.contains("采购订单"));
        assertTrue(names.toString(), !names.contains("采购授信") && !names.contains("往来账"));
    }

    private boolean called(String method) {
        return driver.server.calls.stream().anyMatch(c -> method.equals(c.get("method")));
    }

    /** The next screen the app started (the system's permission requests left aside), or null. */
    private static Intent nextScreen() {
        Intent next;
        // The empty body is intended: each call removes one entry, so component-less starts are
        // dropped until a screen start or null is left.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            // e.g. android.content.pm.action.REQUEST_PERMISSIONS from the main screen
        }
        return next;
    }

    /** What a tile opened: the screen (with its group flag), or the page a web screen loads. */
    private static String opened(Intent intent) {
        String cls = intent.getComponent().getClassName();
        if (cls.equals(MerchantWebActivity.class.getName())) {
            return intent.getStringExtra("merchant_url");
        }
        // hasExtra is checked first, so a screen without a flag gives just its class name.
        return intent.hasExtra("flag") ? cls + " flag=" + intent.getIntExtra("flag", 0) : cls;
    }

    private static ListAdapter tiles(MainActivity main) {
        MerchantPurchaseFragment f = MyPage.fragment(main, MerchantPurchaseFragment.class);
        assertNotNull(f);
        return ((GridView) f.getView().findViewById(R.id.gridview)).getAdapter();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            l.add(((Merchant) adapter.getItem(i)).Name);
        }
        return l;
    }

    private static int count(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Merchant m = (Merchant) adapter.getItem(i);
            if (m.Name.equals(name)) {
                // A missing tile gives -1, which never equals an expected count, so a wait on it
                // keeps polling.
                return m.Count;
            }
        }
        return -1;
    }
}
