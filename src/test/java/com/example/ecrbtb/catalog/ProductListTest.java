/*
 * Exercises the product list opened by category, by search and by promotion, checking both the
 * rows shown and the parameters of the last product page request the server received. Tests log
 * in, then open the list with an intent whose extras choose the category or the supplier and
 * promotion. Helpers read the product names in row order and wait until they match an expected
 * list. Searching goes through the separate search screen, which hands its keyword back to the
 * list and keeps it as a history chip the next time.
 */
package com.example.ecrbtb.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.search.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Product list: search through the search screen, sort, filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductListTest {
    private AppDriver driver;
    /**
     * Set by open, and replaced each time a test opens the list again.
     */
    private ProductListActivity list;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Logged in once; each test then starts the list itself.
        driver.login(false, "store1", "123456");
    }

    /**
     * Starts the list for the intent and points rv at its product rows, so helpers read the newest
     * list.
     */
    private void open(Intent intent) throws Exception {
        list = driver.start(intent);
        rv = list.findViewById(R.id.rv_content);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Collects the names of the laid-out rows in order; rows without a tv_name view are skipped.
     */
    private List<String> names() {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                l.add(name.getText().toString());
            }
        }
        return l;
    }

    /**
     * Polls for up to ten seconds until the adapter holds exactly as many products as names, all
     * are laid out, and their names equal the given ones in order.
     */
    private boolean showsNames(String... names) {
        return driver.waitFor(() -> Views.shows(rv, names.length) && names().equals(Arrays.asList(names)), 10000);
    }

    /**
     * The last product page request the server saw, found by scanning all calls; null when none
     * was made.
     */
    private Map<String, String> lastPageCall() {
        Map<String, String> last = null;
        for (Map<String, String> c : driver.server.calls) {
            if ("vast.mall.product.page".equals(c.get("method"))) {
                last = c;
            }
        }
        return last;
    }

    /**
     * The click is sent to the custom view's parent, the tab's own view, which is what selects or
     * reselects the tab.
     */
    private void tapSortTab(int position) {
        TabLayout tabs = list.findViewById(R.id.sort_tab);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
    }

    @Test
    public void searchSortAndFilter() throws Exception {
        // as NewCategoryFragment opens a category: 食品饮料 (with its sub-categories)
        open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("cid", 1));
        // Category 1 includes its sub-categories, so products of all three appear.
        assertTrue(showsNames("好味薯片 原味 70g", "清泉果汁", "清泉矿泉水 550ml"));

        // search: the box opens the search screen, whose keyword comes back to the list
        list.findViewById(R.id.et_search).performClick();
        // Tapping the box doesn't search in place but starts the search screen.
        SearchActivity search = (SearchActivity) driver.follow(5000);
        ((EditText) search.findViewById(R.id.et_search)).setText("清泉");
        search.findViewById(R.id.btn_search).performClick();
        // The search screen closes itself once it has handed back the keyword.
        assertTrue(search.isFinishing());
        // Only the two products whose names contain 清泉 are left.
        assertTrue(showsNames("清泉果汁", "清泉矿泉水 550ml"));
        assertEquals("清泉", ((TextView) list.findViewById(R.id.et_search)).getText().toString());

        // sort by price: the first tap ascending, the second descending
        tapSortTab(2);
        // Ascending puts the cheaper water before the juice.
        assertTrue(showsNames("清泉矿泉水 550ml", "清泉果汁"));
        tapSortTab(2);
        assertTrue(showsNames("清泉果汁", "清泉矿泉水 550ml"));
        // Both taps ask the server to sort by minprice; only the direction changes.
        assertEquals("minprice", lastPageCall().get("SortField"));

        // filter: a flavour and a price range from the drawer
        list.findViewById(R.id.screen_layout).performClick();
        RecyclerView drawer = list.findViewById(R.id.rv_screen);
        // The drawer's options come from the server, so the test waits until the flavour 原味 is
        // shown.
        assertTrue(driver.waitFor(() -> Views.withText(drawer, "原味") != null, 5000));
        Views.withText(drawer, "原味").performClick();
        Views.withText(drawer, "3以下").performClick();
        // Confirming applies both choices in a single new request.
        list.findViewById(R.id.tv_confirm).performClick();
        assertTrue(showsNames("清泉矿泉水 550ml"));
        // The range 3以下 reaches the server as a minprice condition with an upper bound of 3.
        assertEquals("<minprice>,3</minprice>", lastPageCall().get("Condition"));
        // The flavour choice reaches the request in extattrs.
        assertEquals("1|原味|口味", lastPageCall().get("extattrs"));
    }

    @Test
    public void aSearchedWordComesBackAsAHistoryChip() throws Exception {
        // Searching once from this list stores the word in the search history.
        open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("cid", 1));
        list.findViewById(R.id.et_search).performClick();
        SearchActivity search = (SearchActivity) driver.follow(5000);
        ((EditText) search.findViewById(R.id.et_search)).setText("清泉");
        search.findViewById(R.id.btn_search).performClick();

        // the category opened again: its search screen shows the word as a chip, and a tap searches it
        open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("cid", 1));
        // Reopened by category, the list shows all three products again, with no search applied.
        assertTrue(showsNames("好味薯片 原味 70g", "清泉果汁", "清泉矿泉水 550ml"));
        list.findViewById(R.id.et_search).performClick();
        SearchActivity again = (SearchActivity) driver.follow(5000);
        // The chip is looked up by its text inside the history layout only.
        Views.withText(again.findViewById(R.id.layout_history), "清泉").performClick();
        // A chip tap searches at once and closes the search screen, like the search button.
        assertTrue(again.isFinishing());
        assertTrue(showsNames("清泉果汁", "清泉矿泉水 550ml"));
    }

    @Test
    public void aPromotionListShowsItsRulesAndOnlyItsProducts() throws Exception {
        // as a promotion of the detail or goods sheet opens it
        open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("sid", 1).putExtra("promid", 1));
        // Only the promotion's two products are listed.
        assertTrue(showsNames("清泉果汁", "清泉矿泉水 550ml"));
        View header = list.findViewById(R.id.layout_discount_header);
        // The header is shown only once the promotion's rules have loaded.
        assertTrue(driver.waitFor(header::isShown, 5000));
        assertEquals("以下商品正参与如下促销活动", ((TextView) list.findViewById(R.id.tv_discount_title)).getText().toString());
        String rules = String.join("\n", Views.texts(list.findViewById(R.id.layout_discount_content)));
        // The rule lines are joined to one string, which is also the failure message.
        assertTrue(rules, rules.contains("100") && rules.contains("10"));
        // The promotion id from the intent is sent as ruleId with the page request.
        assertEquals("1", lastPageCall().get("ruleId"));
    }
}
