/*
 * Shared setup and view helpers for the cart tests: each test gets a fresh AppDriver, logs store1
 * in, fills its cart through ShoppingBiz as the app's own screens would, then opens the cart tab
 * and reads its views. Quantities reach the server through speedJoinToCart, and the tests then
 * wait for the screens to show the server's prices and promotions. The view helpers force a tall
 * layout so that every RecyclerView row has a holder, and they collect only visible texts. follow
 * turns the next activity the app starts into a running one, so a flow can cross screens.
 */
package com.example.ecrbtb.cart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of these tests: a store logged in, goods put in its cart the way the app's counters
 * and goods sheet do (ShoppingBiz.speedJoinToCart), the cart tab opened, and view helpers.
 */
public abstract class CartFlow {
    /**
     * Created anew before each test and stopped after it, so server state never carries over from
     * one test to the next.
     */
    protected AppDriver driver;
    /**
     * Set by login; addToCart and openCart use it, so login must come first.
     */
    protected MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    protected MainActivity login() throws Exception {
        main = (MainActivity) driver.login(false, "store1", "123456");
        assertNotNull(main);
        driver.runServices();
        return main;
    }

    /** A second seller for this test only: supplier 2 sells one goods (product 91, goods 911, 10.00 a piece). */
    protected void secondSeller() {
        // A deep copy of product 1, so the seeded product keeps its own fields while the copy is
        // renamed and given to supplier 2.
        JsonObject p = driver.server.state.find("products", "ProductId", 1).deepCopy();
        p.addProperty("ProductId", 91);
        p.addProperty("ProductGoodsId", 911);
        p.addProperty("SupplierId", 2);
        p.addProperty("FKId", 2);
        p.addProperty("ProductName", "洁净洗衣液 2kg");
        // The copy's first goods is reused as goods 911; an empty PriceRules leaves it at the flat
        // 10.00 price.
        JsonObject g = p.getAsJsonArray("Goods").get(0).getAsJsonObject();
        g.addProperty("Id", 911);
        g.addProperty("ProductId", 91);
        g.addProperty("SupplierId", 2);
        g.addProperty("Name", "洁净洗衣液 2kg");
        g.addProperty("Unit", "瓶");
        g.addProperty("SalesPrice", 10.0);
        g.add("PriceRules", new com.google.gson.JsonArray());
        // The Goods array is replaced by one holding only the changed goods, so no other goods of
        // product 1 are duplicated under the new product.
        p.add("Goods", new com.google.gson.JsonArray());
        p.getAsJsonArray("Goods").add(g);
        p.add("AuxiliaryUnits", new com.google.gson.JsonArray());
        // The product goes straight into the server's table, so this must run before the goods is
        // put in a cart or listed.
        driver.server.state.table("products").add(p);
    }

    /** Sets the cart quantity of a goods as the app's counters do; auxUnit null = the base unit. */
    protected void addToCart(int supplierId, int productId, int goodsId, double quantity, String auxUnit, double auxRate) {
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = supplierId;
        // The cart line belongs to the store that ShoppingBiz reports as logged in.
        cart.UserId = ShoppingBiz.getInstance(main).getStoreId();
        cart.ProductId = productId;
        cart.GoodsId = goodsId;
        cart.Quantity = quantity;
        cart.AuxUnit = auxUnit == null ? "" : auxUnit;
        cart.AuxRate = auxRate;
        // AuxQty is the quantity in aux units: 24 bottles at rate 24 give 1 box and 48 give 2; the
        // base unit uses rate 1, and a rate of 0 would make AuxQty infinite.
        cart.AuxQty = quantity / auxRate;
        // The listener may be called on another thread, so its outcome goes through an
        // AtomicReference; an error is kept as its String so that it becomes the failure message
        // below.
        AtomicReference<Object> result = new AtomicReference<>();
        ShoppingBiz.getInstance(main).speedJoinToCart(Collections.singletonList(cart), supplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                result.set(data);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        });
        // Fails if neither callback arrived within ten seconds; the next line fails if the
        // callback was an error.
        assertTrue(driver.waitFor(() -> result.get() != null, 10000));
        assertTrue(String.valueOf(result.get()), result.get() instanceof SpeedJoinResponse);
    }

    /** The usual cart: 1 box (24 bottles) of water and 4 bottles of orange juice, both in the 满100减10 promotion. */
    protected void waterAndJuice() {
        // Water at 24 bottles per 箱 comes to 48.00 and juice to 18.00, 66.00 together, which is
        // 34.00 short of the 100 the promotion needs.
        addToCart(1, 1, 11, 24, "箱", 24);
        addToCart(1, 2, 21, 4, null, 1);
    }

    /** Opens the cart tab and waits for its list. */
    protected FirstShoppingFragment openCart() {
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // The bottom bar's items appear only after loading, so the Cart item is awaited before it
        // is clicked.
        assertTrue(driver.waitFor(() -> bar.getItem("Cart") != null, 10000));
        bar.getItem("Cart").performClick();
        driver.idle();
        FirstShoppingFragment found = null;
        // If several FirstShoppingFragments are attached, the last one in the manager's list is
        // taken.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstShoppingFragment) {
                found = (FirstShoppingFragment) f;
            }
        }
        assertNotNull(found);
        FirstShoppingFragment cart = found;
        RecyclerView rv = cart.getView().findViewById(R.id.recycler);
        // The cart counts as ready once it has rows or shows the empty-cart text, so an empty cart
        // does not time out.
        assertTrue(driver.waitFor(() -> rv.getAdapter().getItemCount() > 0 || texts(cart.getView()).contains(
                main.getString(R.string.empty_shopping_cart)), 10000));
        return cart;
    }

    /** Lays the list out tall enough for every row and returns the row view at position. */
    protected View row(RecyclerView rv, int position) {
        driver.idle();
        // An exact 480 by 8000 layout gives holders to all rows of a list that fits; a row lying
        // below 8000 pixels would have no holder and fail the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts in a view tree, in order. */
    protected static List<String> texts(View v) {
        // Pre-order and depth-first: a view's own text comes before its children's, and a view
        // that isn't VISIBLE hides its whole subtree.
        List<String> l = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return l;
        }
        if (v instanceof TextView) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The first visible view under root whose text is text, or null. */
    protected static View withText(View root, String text) {
        // Same traversal as texts, but it stops at the first match.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text in the dialog shown last. */
    protected void clickInDialog(String text) {
        // ShadowDialog gives the last dialog created, which may already be dismissed; the failure
        // message lists that dialog's texts.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = withText(d.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + texts(d.getWindow().getDecorView()), b);
        b.performClick();
        driver.idle();
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing or its view isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The store's cart lines on the server. */
    protected List<JsonObject> serverCart() {
        // Lines with UserId 1, read straight from the server's table.
        return driver.server.state.where("cart", "UserId", 1);
    }

    /**
     * Waits for the next screen the app starts and starts it; system intents without a component
     * (the permission requests of the main screen) are passed over.
     */
    protected Activity follow() throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        // Drains the queue of started intents and skips those with no component, which are
        // consumed as well. If none arrives within ten seconds, the wait's result is ignored and
        // null is returned.
        driver.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        return next[0] == null ? null : driver.start(next[0]);
    }

    /** Two boxes of water and four bottles of juice (104.40, 满100减10 takes 10.00) settled from the cart. */
    protected OrderActivity settle() throws Exception {
        // Logs in only if no earlier step did, so settle can start a test on its own or follow
        // other steps.
        if (main == null) {
            login();
        }
        // 48 bottles reach the 1.80 tier: 86.40 plus 18.00 for the juice is 104.40, and less 10.00
        // that is 94.40, the total the next method waits for.
        addToCart(1, 1, 11, 48, "箱", 24);
        addToCart(1, 2, 21, 4, null, 1);
        return settle(openCart());
    }

    protected OrderActivity settle(FirstShoppingFragment cart) throws Exception {
        View page = cart.getView();
        // Settlement is tried only once the cart's total shows the promotion.
        assertTrue(driver.waitFor(() -> text(page, R.id.tv_totup).equals("合计：¥94.40"), 10000));
        page.findViewById(R.id.tv_settlement).performClick();
        Activity order = follow();
        assertTrue(String.valueOf(order), order instanceof OrderActivity);
        // The order screen must show the same amount and the address line the tests expect before
        // it is returned.
        assertTrue(driver.waitFor(() -> text(decor(order), R.id.tv_payment).equals("实付款：¥94.40")
                && text(decor(order), R.id.radio_address).startsWith("王小明"), 10000));
        return (OrderActivity) order;
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }
}
