/*
 * Base for the supplier order tests. Before each test it builds an AppDriver, logs in as supplier1
 * with services on and keeps the main screen; after each test it unregisters every kept screen
 * from EventBus and stops the driver. Screens are reached through menu or follow, which record
 * them in started so tearDown can find them. waitFor polls through the driver with a 20-second
 * limit. The other helpers read the server's recorded calls and state, find adapter items and
 * laid-out rows, collect visible texts, and drive dialogs and an options picker's NumberPicker.
 */
package com.example.ecrbtb.supplierorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Shared steps of these tests: supplier1 logged in on its main screen (its orders, returns and
 * customers in seed-supplierorder.json), screens opened from the main menu, and view helpers.
 */
public abstract class SupplierOrderFlow {
    protected AppDriver driver;
    protected SupplierMainActivity main;
    /**
     * Every activity the test reached, in the order reached, kept so tearDown can unregister them
     * all.
     */
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the supplier login goes through UserLoginService
        driver.services = true;
        // Login must land on SupplierMainActivity; if it doesn't, the failure message shows what
        // opened instead.
        Activity a = driver.login(true, "supplier1", "123456");
        assertTrue(String.valueOf(a), a instanceof SupplierMainActivity);
        main = keep((SupplierMainActivity) a);
        // Runs the driver's services once login is done, before any test step.
        driver.runServices();
    }

    @After
    public void tearDown() {
        // EventBus is process-wide: screens left from this test must not answer the next one's events.
        for (Activity a : started) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        // Sticky events left behind would otherwise reach the next test's subscribers as they
        // register.
        EventBus.getDefault().removeAllStickyEvents();
        driver.stop();
    }

    /**
     * Records a screen for tearDown and returns it, so the call can wrap an expression.
     */
    protected <A extends Activity> A keep(A a) {
        started.add(a);
        return a;
    }

    /** Taps a menu entry of the main screen and returns the screen it opens. */
    protected <A extends Activity> A menu(int id, Class<A> cls) throws Exception {
        // Drains activities started earlier, so follow sees only the one this click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        main.findViewById(id).performClick();
        driver.idle();
        return follow(cls);
    }

    /** Starts the screen the app asked for next. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> cls) throws Exception {
        // Asks the driver for the next started activity, waiting up to 20000 ms; null means none
        // started in time.
        Activity a = driver.follow(20000);
        assertNotNull("no screen started", a);
        // The classes are compared exactly, so a subclass fails.
        assertEquals(cls, a.getClass());
        return (A) keep(a);
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // The driver polls the condition for up to 20000 ms; the message names what was awaited.
        assertTrue("timed out: " + what, driver.waitFor(condition, 20000));
    }

    /** The form of the last server call of method, or null. */
    protected Map<String, String> last(String method) {
        Map<String, String> found = null;
        // Walks every recorded call and keeps overwriting found, so the latest matching call wins;
        // each form carries its method name under the key method.
        for (Map<String, String> c : driver.server.calls) {
            if (method.equals(c.get("method"))) {
                found = c;
            }
        }
        return found;
    }

    protected int calls(String method) {
        int n = 0;
        for (Map<String, String> c : driver.server.calls) {
            n += method.equals(c.get("method")) ? 1 : 0;
        }
        return n;
    }

    protected JsonObject order(int id) {
        synchronized (driver.server.state) {
            // Read under the state's lock, and deepCopy keeps later server writes from changing
            // what the test asserts on.
            return driver.server.state.find("orders", "Id", id).deepCopy();
        }
    }

    protected JsonObject retreat(int id) {
        // Same as order, for the retreats records.
        synchronized (driver.server.state) {
            return driver.server.state.find("retreats", "Id", id).deepCopy();
        }
    }

    protected void waitToast(String text) {
        // Only the latest toast is compared, so an older toast with the same text counts only
        // while no other toast has come since.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The adapter position of the first item the test accepts, -1 when none. */
    @SuppressWarnings("unchecked")
    protected static <T> int position(RecyclerView rv, Class<T> type, Predicate<T> test) {
        // Only lists backed by a BaseQuickAdapter work here; any other adapter fails the cast.
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Items of other types are skipped, so in a list mixing SupplierOrder headers and
            // Order items the predicate sees only the chosen type.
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
        // Runs pending work first so the adapter's latest data gets bound.
        driver.idle();
        // An exact 480 by 20000 pixel layout binds rows far down the list, which a normal screen
        // height would leave without a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Fails when the position lies beyond what the 20000-pixel layout holds.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts in a view tree, in order. */
    protected static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A view that is invisible or gone drops its whole subtree, and a null view gives an empty
        // list.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return l;
        }
        if (v instanceof TextView) {
            // Buttons and EditTexts are TextViews, so their texts are collected too.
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
        // Depth-first, so the first match in child order wins; hidden subtrees are never searched.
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
        // Fails with a cast or null error when the id is missing or not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The dialog shown last, once it is showing. */
    protected Dialog dialog() {
        waitFor("a dialog showing", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view with this text in the dialog shown last. */
    protected void clickInDialog(String text) {
        View root = dialog().getWindow().getDecorView();
        // Only visible views are searched, so a hidden button with the same text isn't clicked.
        View b = withText(root, text);
        assertNotNull(text + " in " + texts(root), b);
        b.performClick();
        driver.idle();
    }

    protected void typeInDialog(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** In the options picker shown under root: turns the first wheel to the entry that reads option and confirms. */
    protected void pick(View root, String option) {
        NumberPicker wheel = wheel(root);
        assertNotNull("no picker in " + texts(root), wheel);
        // The index of the matching entry in the displayed values becomes the wheel's value.
        String[] shown = wheel.getDisplayedValues();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(option)) {
                wheel.setValue(i);
                // The 确定 button is looked for two levels above the wheel, inside the picker's own
                // layout, so a 确定 elsewhere on the screen isn't hit.
                View ok = withText((View) wheel.getParent().getParent(), "确定");
                assertNotNull(ok);
                ok.performClick();
                driver.idle();
                return;
            }
        }
        throw new AssertionError("no option " + option + " in " + Arrays.toString(shown));
    }

    /** The entries of the options picker shown under root. */
    protected List<String> options(View root) {
        NumberPicker wheel = wheel(root);
        assertNotNull("no picker in " + texts(root), wheel);
        return Arrays.asList(wheel.getDisplayedValues());
    }

    private static NumberPicker wheel(View v) {
        // Visibility is checked only on the picker itself, so unlike texts and withText it also
        // searches under hidden parents.
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Opens the supplier's order list from the main menu and waits for the order. */
    protected RecyclerView orderList(int orderId) throws Exception {
        SupplierOrderListActivity list = menu(R.id.tv_menu_order, SupplierOrderListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The list counts as loaded once the order's Order item is in the adapter.
        waitFor("the supplier's orders", () -> position(rv, Order.class, o -> o.Id == orderId) >= 0);
        return rv;
    }

    /** Opens an order's detail from the list (its header row). */
    protected SupplierOrderDetailActivity openDetail(int orderId) throws Exception {
        RecyclerView rv = orderList(orderId);
        // Each order has a SupplierOrder header item and an Order item; the header row's
        // header_view is what opens the detail.
        row(rv, position(rv, SupplierOrder.class, s -> s.Order.Id == orderId)).findViewById(R.id.header_view).performClick();
        return follow(SupplierOrderDetailActivity.class);
    }
}
