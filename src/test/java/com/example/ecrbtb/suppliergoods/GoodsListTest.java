/*
 * Tests the supplier's goods list: the on-sale and off-sale tabs, the product counts shown in
 * their labels, and keyword search. Loading is asynchronous, so every check polls through
 * driver.waitFor for up to ten seconds. shows() compares the whole name column in order, and
 * counts() compares both tab labels at once. The last assertion reads the Condition string the app
 * posted for the product page, taken from the fake server's call log.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The supplier's goods list: on-sale and off-sale tabs with their counts, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GoodsListTest {
    private AppDriver driver;
    private GoodsUi ui;
    private GoodsListActivity list;
    private RecyclerView rv;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ui = new GoodsUi(driver);
        list = ui.openList();
        rv = list.findViewById(R.id.rv_content);
        tabs = list.findViewById(R.id.updown_tab);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * An exact list comparison, so an extra, missing or reordered row keeps the wait polling until
     * it times out. column() reads only the rows currently laid out as children.
     */
    private boolean shows(String... names) {
        return driver.waitFor(() -> GoodsUi.column(rv, R.id.tv_name).equals(Arrays.asList(names)), 10000);
    }

    /**
     * The tab labels put a space between the two characters and the count in brackets, as in 上
     * 架(3).
     */
    private boolean counts(int onSale, int offSale) {
        return driver.waitFor(() -> ("上 架(" + onSale + ")").equals(String.valueOf(tabs.getTabAt(0).getText()))
                && ("下 架(" + offSale + ")").equals(String.valueOf(tabs.getTabAt(1).getText())), 10000);
    }

    @Test
    public void listsOnSaleAndOffSaleProductsAndSearches() {
        // on sale, newest first, with price and stock
        assertTrue(shows("好味薯片 原味 70g", "清泉果汁", "清泉矿泉水 550ml"));
        // Three products on sale and two off sale before any search.
        assertTrue(counts(3, 2));
        assertEquals("库存1000", ((android.widget.TextView) GoodsUi.row(rv, R.id.tv_name, "清泉矿泉水 550ml")
                .findViewById(R.id.tv_stock)).getText().toString());
        // off sale
        tabs.getTabAt(1).select();
        assertTrue(shows("好味牛肉干 100g", "清泉苏打水 330ml"));
        // a keyword searches both tabs across all categories
        ((EditText) list.findViewById(R.id.edt_search)).setText("清泉");
        ui.click(list.findViewById(R.id.btn_search));
        assertTrue(shows("清泉苏打水 330ml"));
        // The keyword re-counts both tabs: 3→2 on sale and 2→1 off sale.
        assertTrue(counts(2, 1));
        tabs.getTabAt(0).select();
        assertTrue(shows("清泉果汁", "清泉矿泉水 550ml"));
        // Selecting tab 0 sent the last page request, so it carries listtype selling. It also
        // carries categoryid 0, the keyword inside CDATA, and a status filter using the !=
        // operator.
        assertEquals("<listtype>selling</listtype><categoryid>0</categoryid><keywords><![CDATA[清泉]]></keywords>"
                + "<status Oper=\"!=\">-1</status>", ui.lastCall("vast.mall.management.productpage").get("Condition"));
    }
}
