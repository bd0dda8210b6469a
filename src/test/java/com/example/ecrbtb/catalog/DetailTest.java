/*
 * Checks the product detail screen reached from a home-page product link: its header fields, its
 * three tabs, gifts, ratings and related products, the favourite toggle, coupon claiming, and a
 * product this store has no purchase right to. Each test starts a fresh app and server, logs in as
 * store1 and waits until the tab strip has its three tabs. Tab pages are reached through the view
 * pager's adapter, and the web tabs are read from the HTML last handed to their web view; server
 * tables confirm favourites and claimed coupons.
 */
package com.example.ecrbtb.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.server.J;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Product detail: its three tabs, favourite on and off, claiming a coupon; a product the store has no purchase right to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DetailTest {
    private AppDriver driver;
    private Activity main;
    private DetailActivity detail;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.login(false, "store1", "123456");
        // a product link of the home page opens its detail
        detail = (DetailActivity) Views.homeLink(driver, main, "Supplier/Product/Product.aspx?pid=1&sid=1");
        // Three tabs mean the detail data has loaded; the tests below read the tab pages without
        // waiting again.
        assertTrue(driver.waitFor(() -> ((TabLayout) detail.findViewById(R.id.param_tab)).getTabCount() == 3, 10000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View page(int i) {
        ViewPager pager = detail.findViewById(R.id.param_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private String html(int i) {
        // The web tabs are filled by loadDataWithBaseURL, so the shadow's record of that call
        // holds the HTML to search.
        return shadowOf((WebView) page(i).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheProductAndItsThreeTabs() {
        assertEquals("清泉矿泉水 550ml", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("整箱更优惠", ((TextView) detail.findViewById(R.id.tv_vicetitle)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.param_tab);
        assertEquals("图文详情", tabs.getTabAt(0).getText().toString());
        assertEquals("商品参数", tabs.getTabAt(1).getText().toString());
        assertEquals("售后保障", tabs.getTabAt(2).getText().toString());

        assertTrue(html(0).contains("天然矿泉水。"));
        tabs.getTabAt(1).select();
        RecyclerView params = page(1).findViewById(R.id.recycler);
        // The parameter list fills after the tab is selected, so one known value is waited for
        // before the rest are checked.
        assertTrue(driver.waitFor(() -> Views.texts(params).contains("浙江杭州"), 5000));
        assertTrue(Views.texts(params).containsAll(java.util.Arrays.asList("清泉", "6900000000011", "净含量", "550ml")));
        tabs.getTabAt(2).select();
        assertTrue(html(2).contains("正品保障。"));
        // the gift and the shop's coupons come with it
        assertEquals("¥1.80 ~ ¥2.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // with its gift, ratings and the shop's other products
        View gifts = detail.findViewById(R.id.rv_gift);
        assertTrue(driver.waitFor(() -> String.join("", Views.texts(gifts)).contains("清泉果汁 橙味 X1"), 5000));
        TextView ratings = detail.findViewById(R.id.tv_comments);
        // Only the start of the ratings text is compared, the count of two ratings in brackets.
        assertTrue(driver.waitFor(() -> ratings.getText().toString().startsWith("商品评价（2）"), 5000));
        RecyclerView likes = detail.findViewById(R.id.rv_like);
        assertTrue(driver.waitFor(() -> Views.row(likes, "清泉果汁") != null && Views.row(likes, "好味薯片 原味 70g") != null, 5000));
    }

    private boolean favourited() {
        for (com.google.gson.JsonObject f : driver.server.state.where("favorites", "UserId", 1)) {
            // True when any of UserId 1's favourite rows points at product 1.
            if (J.integer(f, "ProductId") == 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void favouriteOnAndOff() {
        TextView favourite = detail.findViewById(R.id.tv_collection);
        // The starting state is read from the server, so the test holds whether or not product 1
        // starts as a favourite.
        boolean before = favourited();
        assertEquals(before ? "已收藏" : "收藏", favourite.getText().toString());
        favourite.performClick();
        assertTrue(driver.waitFor(() -> (before ? "收藏" : "已收藏").contentEquals(favourite.getText()), 5000));
        assertEquals(!before, favourited());

        // A second tap has to bring both the label and the server row back to where they started.
        favourite.performClick();
        assertTrue(driver.waitFor(() -> (before ? "已收藏" : "收藏").contentEquals(favourite.getText()), 5000));
        assertEquals(before, favourited());
    }

    @Test
    public void claimsACoupon() {
        RecyclerView coupons = detail.findViewById(R.id.rv_coupon);
        // The shop's two coupons have to be laid out before one can be tapped by its amount text.
        assertTrue(driver.waitFor(() -> coupons.getChildCount() == 2, 5000));
        assertTrue(detail.findViewById(R.id.layout_coupon).isShown());
        Views.row(coupons, "¥10").findViewById(R.id.fl_item).performClick();
        assertTrue(driver.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, driver.server.state.where("userCoupons", "UserId", 1).size());
        assertEquals("满100减10", J.str(driver.server.state.where("userCoupons", "UserId", 1).get(0), "Name"));

        // one per store: a second claim shows the server's refusal
        Views.row(coupons, "¥10").findViewById(R.id.fl_item).performClick();
        // The repeat claim is done once the toast stops reading as a success; the refusal text is
        // then checked, and the server still holds one claimed coupon.
        assertTrue(driver.waitFor(() -> !"领取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("已达领取上限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, driver.server.state.where("userCoupons", "UserId", 1).size());
    }

    @Test
    public void aProductForVipStoresOnlyIsNotForSaleToThisStore() throws Exception {
        // the hand wash is limited to VIP stores; store1 is a plain one
        DetailActivity vip = (DetailActivity) Views.homeLink(driver, main, "Supplier/Product/Product.aspx?pid=61&sid=3");
        TextView price = vip.findViewById(R.id.tv_price);
        assertTrue(driver.waitFor(() -> "无购买权限".contentEquals(price.getText()), 10000));
        vip.findViewById(R.id.tv_cart).performClick();
        // The add-to-cart tap is refused at once with the same text the price shows, with no wait
        // for the server.
        assertEquals("无购买权限", ShadowToast.getTextOfLatestToast());
    }
}
