/*
 * Shared helpers for the supplier goods tests. An instance wraps an AppDriver for the actions that
 * need it: login and navigation, tapping, waiting for toasts, and reading the fake server's call
 * log and stored products. Static helpers read rows and texts out of views without a driver.
 * Navigation always follows the same order: drain queued started intents, tap, then call
 * driver.follow to get the new activity. Stored products are read under a lock on server.state and
 * returned as Gson deep copies, so later changes to the state do not alter what a test holds.
 */
package com.example.ecrbtb.suppliergoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reaching and reading the supplier's goods screens. */
final class GoodsUi {
    /**
     * Shared with the test that created it; tearDown there stops it.
     */
    private final AppDriver driver;

    GoodsUi(AppDriver driver) {
        this.driver = driver;
    }

    /** Logs in as supplier1 and opens the goods list from the main screen's menu, as the supplier does. */
    GoodsListActivity openList() throws Exception {
        // a supplier login waits for GetCoreConfigService to tell whether the supplier is set up
        driver.services = true;
        // The returned activity must be the supplier main screen, otherwise the assertion below
        // fails and the menu id would not exist.
        Activity main = driver.login(true, "supplier1", "123456");
        assertEquals(SupplierMainActivity.class, main.getClass());
        // The goods menu entry becomes visible only after the login finishes loading, so tapping
        // it earlier would do nothing.
        assertTrue(driver.waitFor(() -> main.findViewById(R.id.tv_menu_goods).getVisibility() == View.VISIBLE, 10000));
        forgetStarted();
        click(main.findViewById(R.id.tv_menu_goods));
        return (GoodsListActivity) driver.follow(5000);
    }

    /** Taps a view, then runs the main looper (ButterKnife ignores a second tap until it has run). */
    void click(View v) {
        v.performClick();
        driver.idle();
    }

    static void forgetStarted() {
        // Each getNextStartedActivity call removes one queued intent, so looping until null
        // empties the queue. The empty body is intended.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits until the latest toast reads text. */
    boolean toast(String text) {
        // Only the latest toast is compared. An older toast with the same text would satisfy the
        // wait at once, which is why consecutive checks use different texts.
        return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The texts of the views with this id in the rows of rv, in order. */
    static List<String> column(RecyclerView rv, int id) {
        // Rows that lack the id, or where it is not a TextView, are skipped. The result can
        // therefore be shorter than the child count.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                l.add(((TextView) v).getText().toString());
            }
        }
        return l;
    }

    /** The row of rv whose view with this id reads text, or null. */
    static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            // contentEquals compares characters against the CharSequence, so spans and styling are
            // ignored. The first matching row wins.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under v, in tree order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A view that is INVISIBLE or GONE contributes nothing, and neither does anything under
        // it.
        if (v.getVisibility() != View.VISIBLE) {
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

    /** The first visible TextView under root that reads text, or null. */
    static TextView find(View root, String text) {
        // Depth-first search that skips hidden subtrees and returns on the first match, so a
        // parent's own text is checked before its children's.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** How many times the app called method. */
    int calls(String method) {
        // Counts the logged requests whose method field matches. Calls made earlier in the test
        // are included, so callers compare before and after values.
        int n = 0;
        for (Map<String, String> call : driver.server.calls) {
            n += method.equals(call.get("method")) ? 1 : 0;
        }
        return n;
    }

    /** The last form the app posted for method, or null. */
    Map<String, String> lastCall(String method) {
        // The whole log is scanned and the latest match kept. It returns null when the method was
        // never called, so chaining .get on the result would throw.
        Map<String, String> last = null;
        for (Map<String, String> call : driver.server.calls) {
            if (method.equals(call.get("method"))) {
                last = call;
            }
        }
        return last;
    }

    /** A copy of the stored product with that ProductId. */
    JsonObject product(int productId) {
        synchronized (driver.server.state) {
            // find's result is deep-copied inside the lock, so the test thread never holds a live
            // object from the server state.
            return driver.server.state.find("products", "ProductId", productId).deepCopy();
        }
    }

    /** A copy of supplier 1's stored product with that name, or null. */
    JsonObject product(String name) {
        synchronized (driver.server.state) {
            // Matches on ProductName alone; the first stored product with that name is returned.
            JsonObject p = driver.server.state.find("products", "ProductName", name);
            return p == null ? null : p.deepCopy();
        }
    }

    /**
     * Reads the Shelved field as an int. The detail tests expect 1 for on sale and 0 for off sale.
     */
    static int shelved(JsonObject p) {
        return J.integer(p, "Shelved");
    }
}
