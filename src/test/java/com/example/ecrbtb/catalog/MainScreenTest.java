/*
 * Checks the main screen against the server: the bottom bar's tabs come from the server's foot
 * bar, and the home page loads in the web view with the app's header and the store's token cookie.
 * Links the page hands over open native screens, and the page's JavaScript bridge opens the
 * product list. A tab that needs login starts the login screen instead of switching. Every test
 * makes a fresh driver; all but the last log in first, while the last starts the main screen
 * logged out.
 */
package com.example.ecrbtb.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.widget.BottomBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Main screen: the bottom bar from the server's foot bar, the home page with its links and bridge, a tab that needs login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainScreenTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // No login here, because cartTabAsksForLoginWhenLoggedOut needs a logged-out main screen.
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void tabsComeFromTheServer() throws Exception {
        MainActivity main = (MainActivity) driver.login(false, "store1", "123456");
        driver.runServices();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // The bar is built from the server's foot-bar reply, so its six tabs appear only once
        // services have run and that reply has arrived.
        assertTrue(driver.waitFor(() -> bar.getItemSize() == 6, 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // The first text under each tab is taken as its title.
            titles.add(Views.texts(bar.getItem(i)).get(0));
        }
        assertEquals(java.util.Arrays.asList("首页", "分类", "品类", "快速订货", "购物车", "我的"), titles);
    }

    @Test
    public void homeLoadsItsPageAndTheBridgeSearchOpensTheList() throws Exception {
        MainActivity main = (MainActivity) driver.login(false, "store1", "123456");
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(R.id.web_view);
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();
        // The home page is the supplier's default page on the server's base URL, with the
        // ecrApp=android query.
        String home = driver.server.apiUrl() + "Supplier/Default.aspx?ecrApp=android";
        assertTrue(driver.waitFor(() -> home.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        // The page is loaded with the ECR-APP header set to android.
        assertEquals("android", shadowOf(web).getLastAdditionalHttpHeaders().get("ECR-APP"));
        // The store's login token is set as a cookie for the home URL before the page loads.
        assertTrue(com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(home).contains("ecr_store_token=store-token-1"));

        // the page calls window.JsInterface.productSearch(keyword)
        com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener bridge =
                (com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener) shadowOf(web).getJavascriptInterface("JsInterface");
        // Called directly on the bridge object, as the page would call it.
        bridge.productSearch("果汁");
        Activity list = driver.follow(5000);
        assertEquals(com.example.ecrbtb.mvp.product_list.ProductListActivity.class, list.getClass());
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.rv_content);
        // One product in the list means the search for the keyword has returned.
        assertTrue(driver.waitFor(() -> Views.shows(rv, 1), 10000));
        assertTrue(Views.texts(rv.getChildAt(0)).contains("清泉果汁"));
        // The keyword passed through the bridge is filled into the list's search box.
        assertEquals("果汁", ((TextView) list.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void homeLinksOpenNativeScreens() throws Exception {
        MainActivity main = (MainActivity) driver.login(false, "store1", "123456");

        // a product link opens the native detail of that product
        Activity detail = Views.homeLink(driver, main, "Supplier/Product/Product.aspx?pid=2&sid=1");
        // The app keeps the product link and opens the native detail instead of the web page.
        assertEquals(DetailActivity.class, detail.getClass());
        TextView name = detail.findViewById(R.id.tv_name);
        assertTrue(driver.waitFor(() -> "清泉果汁".contentEquals(name.getText()), 10000));

        // a link to a product no longer on sale: the detail shows the server's refusal
        Views.homeLink(driver, main, "Supplier/Product/Product.aspx?pid=99&sid=1");
        // Product 99 is unknown to the server, and its refusal text reaches the detail as a toast.
        assertTrue(driver.waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void cartTabAsksForLoginWhenLoggedOut() throws Exception {
        // Started without logging in, so tabs that need login can't open.
        MainActivity main = driver.start(MainActivity.class);
        driver.runServices();
        // The bar is built only after the foot-bar request, so the test waits for it to be made.
        assertTrue(driver.waitFor(() -> driver.server.calls.stream().anyMatch(c -> "vast.theme.footbar.get".equals(c.get("method"))), 10000));
        // Used only to let 500 ms pass for the reply; the condition is never true and the result
        // is ignored.
        driver.waitFor(() -> false, 500);
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // Empties the queue of started screens so that the next one read after the Cart tap is the
        // one that tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens asked for before: none of them is the login
        }

        // The Cart tab needs login, so the tap starts the login screen.
        bar.getItem("Cart").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the bar stays on the tab it was on; a tab without login switches
        assertEquals(0, bar.getCurrentItemPosition());
        bar.getItem("Category").performClick();
        assertEquals(bar.getItem("Category").getTabPosition(), bar.getCurrentItemPosition());
        // Switching to Category starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
