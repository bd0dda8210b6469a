/*
 * These Robolectric tests log in as a store, open the category tab of MainActivity and check its
 * two columns against the fake shop server held by the driver. Tapping a brand or sub-category on
 * the right must open ProductListActivity with that id as an extra and list its products.
 * Reopening the open category must not fetch it again. A failing brand service must leave the
 * stored brands in place. A category link tapped in the home page's web view must bring up the
 * category tab showing that category. setUp's login and tearDown's stop bracket every test.
 */
package com.example.ecrbtb.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.category.NewCategoryFragment;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.server.Fail;
import com.example.ecrbtb.widget.BottomBar;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Categories: the category tab's brands and categories lead to their product lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CategoryTest {
    /**
     * Created anew for each test; its server records calls and can have handlers replaced.
     */
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = (MainActivity) driver.login(false, "store1", "123456");
        driver.runServices();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // Tests find tabs by label, so the bottom bar must have all six items before any test
        // runs.
        assertTrue(driver.waitFor(() -> bar.getItemSize() == 6, 10000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Waits until the list's rv_content shows count rows, so the caller's row lookups never read a
     * half-loaded list.
     */
    private RecyclerView productsOf(Activity list, int count) {
        RecyclerView rv = list.findViewById(R.id.rv_content);
        assertTrue(driver.waitFor(() -> Views.shows(rv, count), 10000));
        return rv;
    }

    @Test
    public void brandsAndCategoriesOpenTheirProducts() throws Exception {
        Views.tab(main, "品类");
        driver.idle();
        // The fragment is looked up by its class name, which is the tag it is added under.
        View page = main.getSupportFragmentManager().findFragmentByTag(NewCategoryFragment.class.getName()).getView();
        RecyclerView left = page.findViewById(R.id.rv_category);
        RecyclerView right = page.findViewById(R.id.rv_content);
        // Three categories on the left and a brand on the right mean both columns have loaded; the
        // exact-list checks below would otherwise race the first response.
        assertTrue(driver.waitFor(() -> left.getChildCount() == 3 && Views.withText(right, "清泉") != null, 10000));
        assertEquals(Arrays.asList("品牌", "食品饮料", "日用百货"), Views.rows(left));
        assertTrue(Views.texts(right).containsAll(Arrays.asList("所有品牌", "清泉", "好味")));

        // a brand: its products (of its category)
        assertTrue(Views.tapItem(right, "清泉"));
        Activity list = driver.follow(5000);
        assertEquals(ProductListActivity.class, list.getClass());
        // The brand's id reaches the product list as the extra bid (1 for this brand); the default
        // 0 would mean it was missing.
        assertEquals(1, list.getIntent().getIntExtra("bid", 0));
        RecyclerView products = productsOf(list, 2);
        assertNotNull(Views.row(products, "清泉矿泉水 550ml"));
        assertNotNull(Views.row(products, "清泉果汁"));

        // a category with sub-categories opens them on the right; a sub-category its products
        Views.row(left, "食品饮料").performClick();
        assertTrue(driver.waitFor(() -> Views.withText(right, "推荐分类") != null, 10000));
        // tapped again, the open category is not asked for once more
        java.util.function.LongSupplier asked = () -> driver.server.calls.stream()
                .filter(c -> "vast.mall.category.getcatedetails".equals(c.get("method"))).count();
        long before = asked.getAsLong();
        Views.row(left, "食品饮料").performClick();
        // No new request within a second means the second tap on the open category reused what was
        // already shown.
        assertFalse(driver.waitFor(() -> asked.getAsLong() > before, 1000));
        assertTrue(Views.tapItem(right, "休闲零食"));
        list = driver.follow(5000);
        // The sub-category id travels as cid, here 3, and its list holds the one product of that
        // category.
        assertEquals(3, list.getIntent().getIntExtra("cid", 0));
        products = productsOf(list, 1);
        assertNotNull(Views.row(products, "好味薯片 原味 70g"));
    }

    @Test
    public void brandColumnShowsTheStoredBrandsWhenTheServerFails() throws Exception {
        Views.tab(main, "品类");
        driver.idle();
        View page = main.getSupportFragmentManager().findFragmentByTag(NewCategoryFragment.class.getName()).getView();
        RecyclerView left = page.findViewById(R.id.rv_category);
        RecyclerView right = page.findViewById(R.id.rv_content);
        assertTrue(driver.waitFor(() -> left.getChildCount() == 3 && Views.withText(right, "清泉") != null, 10000));

        // From now on the brand list request fails with this message, so returning to the brand
        // column must rely on what was loaded before.
        driver.server.on("vast.mall.brand.getbrandlist", r -> {
            throw Fail.refused("品牌服务维护中");
        });
        // Switching to another category first makes the brand column be asked for again when it is
        // tapped.
        Views.row(left, "食品饮料").performClick();
        assertTrue(driver.waitFor(() -> Views.withText(right, "推荐分类") != null, 10000));
        Views.row(left, "品牌").performClick();
        // The server's refusal text is what the user sees as a toast.
        assertTrue(driver.waitFor(() -> "品牌服务维护中".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Views.texts(right).containsAll(Arrays.asList("所有品牌", "清泉", "好味")));
    }

    @Test
    public void aHomeCategoryLinkReachesTheOpenCategoryTab() throws Exception {
        Views.tab(main, "分类");
        driver.idle();
        View page = main.getSupportFragmentManager().findFragmentByTag(FirstCategoryFragment.class.getName()).getView();
        RecyclerView products = page.findViewById(R.id.rv_content);
        // The category fragment's adapter must hold its first five products before leaving the
        // tab, so the later change to one row is caused by the link.
        assertTrue(driver.waitFor(() -> ((com.example.ecrbtb.mvp.category.adapter.ProductAdapter) products.getAdapter()).getData().size() == 5, 10000));

        // back on the home page, a link to a category
        Views.tab(main, "首页");
        driver.idle();
        // The SDK view wraps a platform WebView, whose Robolectric shadow gives access to the
        // installed WebViewClient.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.web_view)).getView();
        // Calling the client directly stands in for tapping a link to category 3; true means the
        // app handled the URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                driver.server.apiUrl() + "Supplier/Product/Category.aspx?cid=3"));
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // Both must hold together: the bar moved to the Category tab and its product list narrowed
        // to category 3's single product.
        assertTrue(driver.waitFor(() -> bar.getCurrentItemPosition() == bar.getItem("Category").getTabPosition()
                && Views.shows(products, 1), 10000));
        assertNotNull(Views.row(products, "好味薯片 原味 70g"));
    }
}
