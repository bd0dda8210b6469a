/*
 * Base for the quick-order tests: each test gets a fresh AppDriver, logs store 1 in through
 * login(), and quickOrderPage drives the bottom bar and pager to one page whose fragment later
 * helpers inspect. list and row force a tall layout so any row can be fetched by position, texts
 * and withText walk visible view trees, and cartLine, calls and methods read what the driver's
 * server recorded. Every wait goes through driver.waitFor with a timeout and is asserted, so a
 * stalled screen fails the test instead of hanging it.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of these tests: store 1 logged in, the quick-order tab and its pages, view helpers. */
public abstract class QuickOrderFlow {
    /**
     * Created anew before every test and stopped after it, so no server state or activity carries
     * over from one test to the next.
     */
    protected AppDriver driver;
    /**
     * Set by login(); quickOrderPage and the subclasses read it, so login or quickOrderPage must
     * run first.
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

    /** Tells when the main screen has rebuilt its tabs from the server's foot bar (it then shows 首页 again). */
    public static class FootBarProbe {
        /**
         * Volatile because the test thread polls it through waitFor while the event may be posted
         * from another thread.
         */
        volatile boolean seen;

        /**
         * Priority -1 places this subscriber after those at the default priority 0 in the same
         * thread mode, so seen turns true only once they have handled the event.
         */
        @Subscribe(priority = -1)
        public void onFootBar(HomeFootBarEvent event) {
            seen = true;
        }
    }

    /** Logs store 1 in and waits until the main screen has settled on its server tabs. */
    protected MainActivity login() throws Exception {
        FootBarProbe probe = new FootBarProbe();
        // Registered before logging in so a foot-bar event posted during login is not missed, and
        // unregistered once seen so it receives nothing afterwards.
        EventBus.getDefault().register(probe);
        main = (MainActivity) driver.login(false, "store1", "123456");
        assertNotNull(main);
        driver.runServices();
        // Without this wait the tabs could still be rebuilt under the test, replacing the bar item
        // or fragments it is about to use.
        assertTrue(driver.waitFor(() -> probe.seen, 10000));
        EventBus.getDefault().unregister(probe);
        return main;
    }

    /** Logs in, opens the 快速订货 tab and its page (0 目录, 1 收藏, 2 常购, 3 复购, 4 扫码); returns that page's fragment. */
    protected Fragment quickOrderPage(int page) throws Exception {
        login();
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // The FastOrder item exists only once the server tabs are built, so the test waits for it
        // instead of clicking at once.
        assertTrue(driver.waitFor(() -> bar.getItem("FastOrder") != null, 10000));
        bar.getItem("FastOrder").performClick();
        driver.idle();
        FirstQuickOrderFragment quick = null;
        // If several FirstQuickOrderFragment instances are registered, the last one in the
        // manager's list wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstQuickOrderFragment) {
                quick = (FirstQuickOrderFragment) f;
            }
        }
        assertNotNull(quick);
        ViewPager pager = quick.getView().findViewById(R.id.viewpager);
        // false turns off the smooth scroll, so the switch completes within the idle that follows.
        pager.setCurrentItem(page, false);
        driver.idle();
        // The wait below succeeds only if getItem hands back the instance the pager attached; a
        // fresh instance would never resume.
        Fragment shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        assertTrue(driver.waitFor(shown::isResumed, 5000));
        return shown;
    }

    /** Waits until the fragment's list (R.id.recycler) has data rows, lays it out and returns it. */
    protected RecyclerView list(Fragment f) {
        return list(f.getView(), R.id.recycler);
    }

    protected RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Data rows means a non-empty data list in a BaseQuickAdapter; any other adapter counts as
        // still empty. The message carries the server method names in call order, to show what the
        // app asked for.
        assertTrue("list stays empty after " + methods(), driver.waitFor(() -> rv.getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty(), 10000));
        layout(rv);
        return rv;
    }

    /** Lays a list out tall enough for every row. */
    protected void layout(RecyclerView rv) {
        driver.idle();
        // An exact 480 by 8000 pixel size lays out far more rows than a screen holds, so view
        // holders exist for rows that would otherwise be off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
    }

    /** The row view at adapter position. */
    protected View row(RecyclerView rv, int position) {
        // Laid out again on every call because clicks may have changed the data;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder,
        // which fails the assertion below.
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts in a view tree, in order. */
    protected static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return l;
        }
        // Depth-first preorder: a view's own text comes before its children's, and children go
        // left to right; TextView subclasses such as buttons and edit fields count too.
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
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; the first hit in depth-first order wins, and hidden
        // subtrees are skipped as in texts.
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

    protected static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last (a Robolectric-tracked one). */
    protected Dialog lastDialog() {
        // Only dialogs Robolectric tracks are seen, and the latest one may already be dismissed,
        // so callers check isShowing themselves.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Waits (bounded) for a toast with this text. */
    protected boolean toast(String text) {
        // ShadowToast remembers the toasts shown so far, so a toast shown before this call also
        // counts.
        return driver.waitFor(() -> ShadowToast.showedToast(text), 10000);
    }

    /** The store's cart line of a goods on the server, or null. */
    protected JsonObject cartLine(int goodsId) {
        // UserId 1 is the logged-in store 1; the first line for that goods is returned.
        for (JsonObject l : driver.server.state.where("cart", "UserId", 1)) {
            if (l.get("GoodsId").getAsInt() == goodsId) {
                return l;
            }
        }
        return null;
    }

    /** How many Route.axd calls of this method the app made. */
    protected long calls(String method) {
        // Counts every recorded call with that method name, whatever its parameters.
        return driver.server.calls.stream().filter(c -> method.equals(c.get("method"))).count();
    }

    /** The methods the app called, in order. */
    protected List<String> methods() {
        List<String> l = new ArrayList<>();
        for (java.util.Map<String, String> c : driver.server.calls) {
            l.add(c.get("method"));
        }
        return l;
    }
}
