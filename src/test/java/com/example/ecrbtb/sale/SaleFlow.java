/*
 * Base class for the sales tests: each test gets a fresh AppDriver logged in as store1 with its
 * services running, and tearDown cleans that up afterwards. Subclasses start screens through open
 * or follow, and both pass the screen to keep so tearDown can unregister it from EventBus. Tests
 * then wait on conditions, read the server's recorded calls and stored JSON, and find rows, texts,
 * dialogs and pickers in the view tree.
 */
package com.example.ecrbtb.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Shared steps of these tests: store1 logged in (it sells to its members, seed-sale.json), its
 * screens started the way the app starts them, and view helpers.
 */
public abstract class SaleFlow {
    /**
     * Created fresh in setUp for every test and stopped in tearDown, so no server state or
     * recorded calls carry over between tests.
     */
    protected AppDriver driver;
    /**
     * Every screen handed to keep, whether by open, follow or a subclass calling keep directly;
     * tearDown walks this list.
     */
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Login must return a screen before runServices runs; a null result fails the test in
        // setUp.
        assertNotNull(driver.login(false, "store1", "123456"));
        driver.runServices();
    }

    @After
    public void tearDown() {
        // EventBus is process-wide: screens left from this test must not answer the next one's events.
        for (Activity a : started) {
            // The isRegistered check is needed because a screen may never have registered or may
            // have unregistered itself.
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        // Sticky events outlive the screens that posted them and would be delivered to the next
        // test's screens as soon as they register.
        EventBus.getDefault().removeAllStickyEvents();
        // Stopped last, after the EventBus cleanup above.
        driver.stop();
    }

    /** Starts a screen with no extras, as WebActivityUtils does for the list pages. */
    protected <A extends Activity> A open(Class<A> cls) throws Exception {
        // Goes through keep so the new screen is unregistered in tearDown.
        return keep(driver.start(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    protected <A extends Activity> A keep(A a) {
        started.add(a);
        return a;
    }

    /** Starts the screen the app asked for next. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> cls) throws Exception {
        // Fails with "no screen started" on null; the class check below is an exact match, so a
        // subclass of cls also fails.
        Activity a = driver.follow(20000);
        assertNotNull("no screen started", a);
        assertEquals(cls, a.getClass());
        // The unchecked cast matches the class compared on the line above.
        return (A) keep(a);
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // The description becomes part of the failure message, for example "timed out: orders".
        assertTrue("timed out: " + what, driver.waitFor(condition, 20000));
    }

    /** The form of the last server call of method, or null. */
    protected Map<String, String> last(String method) {
        // Every match overwrites found, so the last recorded call wins. With calls
        // listbyseller(Status=5) and then listbyseller(SearchKeyword=...), the second one is
        // returned; null means the method was never called.
        Map<String, String> found = null;
        for (Map<String, String> c : driver.server.calls) {
            if (method.equals(c.get("method"))) {
                found = c;
            }
        }
        return found;
    }

    protected int calls(String method) {
        // Counts all recorded calls whose "method" entry equals method; 0 when none.
        int n = 0;
        for (Map<String, String> c : driver.server.calls) {
            n += method.equals(c.get("method")) ? 1 : 0;
        }
        return n;
    }

    protected JsonObject order(int id) {
        // The order as the server stores it, so a test can assert on it or change it.
        return driver.server.state.find("orders", "Id", id);
    }

    protected JsonObject retreat(int id) {
        return driver.server.state.find("retreats", "Id", id);
    }

    protected void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The adapter position of the first item the test accepts, -1 when none. */
    @SuppressWarnings("unchecked")
    protected static <T> int position(RecyclerView rv, Class<T> type, Predicate<T> test) {
        // The adapter must be a BaseQuickAdapter, otherwise this cast throws. Its data can mix
        // types, as in the sale list where each order has a SaleOrder item and an Order item, so
        // type filters before test runs.
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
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
        // A -1 from position fails here as "no row".
        assertTrue("no row", position >= 0);
        // Idle first, so pending adapter updates are applied before the layout.
        driver.idle();
        // With an exact 480 by 20000 size, every row gets bound. findViewHolderForAdapterPosition
        // returns null for rows that were not laid out.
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
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
        // themselves.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return l;
        }
        if (v instanceof TextView) {
            // Texts are collected depth first in child order: a TextView's own text comes before
            // anything inside it.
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
        // The whole text must match exactly; a view that only contains the text does not count.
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
        // The view with this id must be a TextView; if it is missing, findViewById returns null
        // and the dereference throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        // Only the view's own visibility is checked, not its parents'.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The dialog shown last, once it is showing. */
    protected Dialog dialog() {
        // Idle first so a dialog that a click asked for has time to show.
        driver.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue("dialog not showing", d.isShowing());
        return d;
    }

    /** Clicks the view with this text in the dialog shown last. */
    protected void clickInDialog(String text) {
        View root = dialog().getWindow().getDecorView();
        View b = withText(root, text);
        // On failure, the message lists every visible text in the dialog.
        assertNotNull(text + " in " + texts(root), b);
        b.performClick();
        // Idle afterwards so whatever the click started, such as a confirm dialog or a server
        // call, can run.
        driver.idle();
    }

    /**
     * Goes through dialog(), so it fails unless a dialog is showing.
     */
    protected void typeInDialog(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** Confirms the first entry of an OptionsPickerView laid over root. */
    protected void confirmPicker(View root) {
        // Nothing is scrolled, so the picker's current (first) entry is what gets confirmed.
        View ok = pickerConfirm(root);
        assertNotNull("picker confirm in " + texts(root), ok);
        ok.performClick();
        driver.idle();
    }

    /** The picker's "确定": a plain TextView, unlike the Buttons of the screens and dialogs. */
    private static View pickerConfirm(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Buttons are skipped because a search from a screen's root would otherwise match a Button
        // that has the same text.
        if (root instanceof TextView && !(root instanceof android.widget.Button)
                && "确定".equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = pickerConfirm(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
