/*
 * Base class for the purchase tests. setUp builds an AppDriver, logs in as store1 and keeps the
 * main screen; tearDown unregisters every kept screen from EventBus before stopping the driver.
 * Subclasses open screens with open, follow or keep so each one lands in started. They act through
 * click and the dialog helpers, wait with waitFor, call and waitToast, and check the server
 * through calls and record. The list helpers read BaseQuickAdapter data and force a layout to
 * reach rows.
 */
package com.example.ecrbtb.buyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AppDriver;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of these tests: store1 logged in (its purchase orders, arrears and returns are in
 * seed-buyorder.json), its screens started the way the app starts them, and view helpers.
 */
public abstract class BuyFlow {
    protected AppDriver driver;
    protected Activity main;
    /**
     * Every screen a test opened through keep; tearDown walks this list to unregister them.
     */
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Login must open a screen within its wait, or setUp fails on the assertion below.
        main = keep(driver.login(false, "store1", "123456"));
        assertNotNull(main);
        // Runs the services started during login and by the main screen, once, before any test
        // step.
        driver.runServices();
    }

    @After
    public void tearDown() {
        // EventBus is process-wide: screens left from this test must not answer the next one's events.
        for (Activity a : started) {
            // Only registered screens are unregistered, since not every kept screen subscribes.
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        driver.stop();
    }

    /** Starts a screen with no extras, as WebActivityUtils does for the purchase tiles. */
    protected <A extends Activity> A open(Class<A> cls) throws Exception {
        return keep(driver.start(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    protected <A extends Activity> A keep(A a) {
        started.add(a);
        return a;
    }

    /** Starts the screen the app asked for next, which must be a cls. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> cls) throws Exception {
        // Waits up to 10 s; null means the app asked for no screen, or for one with no component.
        Activity a = driver.follow(10000);
        assertNotNull("no screen started", a);
        assertEquals(cls, a.getClass());
        return (A) keep(a);
    }

    /** The next screen of the app asked for (not started; system screens such as permission requests are passed over). */
    protected Intent nextIntent() {
        Intent[] next = new Intent[1];
        // Each read removes the intent, so component-less ones such as permission screens are
        // dropped here and never seen by a later call.
        waitFor("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Clicks a view and runs what the click posted (ButterKnife re-enables clicks that way). */
    protected void click(View v) {
        assertNotNull(v);
        v.performClick();
        // idle runs the click's posted work at once, so a click made right after this one is not
        // swallowed by the debounce.
        driver.idle();
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // Every wait in these tests has the same 10 s limit, and the failure message names what
        // was awaited.
        assertTrue("timed out: " + what, driver.waitFor(condition, 10000));
    }

    /** Waits for the n-th call (from 1) of method and returns its form. */
    protected Map<String, String> call(String method, int n) {
        // Calls are counted from the start of the test, so n = 2 means the second request of that
        // method, e.g. the list's reload after its first page.
        waitFor(n + " x " + method, () -> calls(method).size() >= n);
        return calls(method).get(n - 1);
    }

    protected List<Map<String, String>> calls(String method) {
        List<Map<String, String>> l = new ArrayList<>();
        // The server keeps every request in arrival order as a form map whose method entry names
        // the API.
        for (Map<String, String> c : driver.server.calls) {
            if (method.equals(c.get("method"))) {
                l.add(c);
            }
        }
        return l;
    }

    protected JsonObject record(String table, int id) {
        // Looks a record up by its Id in the server's state, to check what a request changed.
        return driver.server.state.find(table, "Id", id);
    }

    protected void waitToast(String text) {
        // The failure message includes the latest toast, so a wrong text shows what appeared
        // instead.
        waitFor("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The adapter position of the first item of the type the test accepts, -1 when none. */
    @SuppressWarnings("unchecked")
    protected static <T> int position(RecyclerView rv, Class<T> type, Predicate<T> test) {
        // The adapter must be a BaseQuickAdapter or the cast throws. Positions count every item,
        // whatever its type, so they match the adapter positions row expects.
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Lists that mix item types are searched only among items of the requested type.
            if (type.isInstance(data.get(i)) && test.test((T) data.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The items of a type in the list's adapter. */
    protected static <T> List<T> items(RecyclerView rv, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            if (type.isInstance(o)) {
                l.add(type.cast(o));
            }
        }
        return l;
    }

    /** Lays the list out tall enough for every row and returns the row view at position. */
    protected View row(RecyclerView rv, int position) {
        assertTrue("no row", position >= 0);
        driver.idle();
        // Measures and lays out the list 480 wide and 20000 tall so every row gets a view holder;
        // a row lying past that height would still have none and fail the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts in a view tree, in order. */
    protected static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A hidden view is skipped with its whole subtree, so text inside a gone parent is never
        // listed.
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

    /** The first visible view under root whose text is text (or starts with it, when prefix), or null. */
    protected static View withText(View root, String text, boolean prefix) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String t = ((TextView) root).getText().toString();
            // With prefix, "待收货(" matches "待收货(2)"; filter relies on this to find a label whose
            // count it doesn't know.
            if (prefix ? t.startsWith(text) : t.equals(text)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first in child order: the first match in that order is returned.
                View v = withText(((ViewGroup) root).getChildAt(i), text, prefix);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /** The dialog shown last, once it is showing. */
    protected Dialog dialog() {
        // idle first, so a dialog shown from a posted message is already up when it is read.
        driver.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue("dialog not showing", d.isShowing());
        return d;
    }

    /** Clicks the view whose text is (or starts with, when prefix) text in the dialog shown last. */
    protected void clickInDialog(String text, boolean prefix) {
        View root = dialog().getWindow().getDecorView();
        View b = withText(root, text, prefix);
        assertNotNull(text + " in " + texts(root), b);
        // a row's text view is not clickable itself: click its nearest clickable parent
        while (!b.isClickable() && b.getParent() instanceof View) {
            b = (View) b.getParent();
        }
        click(b);
    }
}
