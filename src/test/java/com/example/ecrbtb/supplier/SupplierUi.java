/*
 * Helpers the supplier tests share for acting on and reading screens under Robolectric. Taps go
 * through click, which performs the click and then lets the driver idle. Reads either take a
 * view's text at once (text, texts, names, row, find) or poll through the driver with a 10000
 * limit (shows, toast). open chains forgetStarted, click and driver.follow, so the activity it
 * returns is the one that tap started rather than one queued earlier. The tree searches walk
 * children depth-first in index order and stop at the first match.
 */
package com.example.ecrbtb.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Acting on and reading the supplier screens (main, initial setup, customers). */
final class SupplierUi {
    /**
     * Used for idling after taps, for polling waits, for following started screens and for reading
     * the server's call log; the static helpers do not need it.
     */
    private final AppDriver driver;

    SupplierUi(AppDriver driver) {
        this.driver = driver;
    }

    /** Taps a view, then runs the main looper (ButterKnife ignores a second tap until it has run). */
    void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    void click(View v) {
        v.performClick();
        driver.idle();
    }

    /**
     * Sets the text directly and does not idle: listeners called synchronously by setText run now,
     * but any work they post waits for the next idle.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException when the view with that id is not a TextView, and
        // NullPointerException when the activity has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the text view shows text. */
    boolean shows(Activity a, int id, String text) {
        // The comparison is exact, so a tile's expected text must include its label and the
        // newline before it, as in the count, a newline, then the label.
        return driver.waitFor(() -> text.equals(text(a, id)), 10000);
    }

    /** Waits until the latest toast reads text. */
    boolean toast(String text) {
        // Compares only the latest toast, so an earlier toast with the same text still satisfies
        // the wait until another toast replaces it.
        return driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** How many times the app called method. */
    int calls(String method) {
        int n = 0;
        // Each recorded call is a map of request fields and only its method entry is compared; a
        // call without that entry never matches, because method.equals(null) is false.
        for (Map<String, String> call : driver.server.calls) {
            if (method.equals(call.get("method"))) {
                n++;
            }
        }
        return n;
    }

    /** Forgets the screens asked for so far. */
    static void forgetStarted() {
        // The loop body is empty because the condition itself takes one started intent per call,
        // and the loop ends when null comes back.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Taps a menu entry of the main screen and returns the screen it opens. */
    Activity open(Activity main, int menuId) throws ClassNotFoundException {
        // Without this, intents left by the login or by earlier taps would still be queued when
        // follow looks for the new screen.
        forgetStarted();
        click(main, menuId);
        return driver.follow(5000);
    }

    /** The texts of the visible TextViews under v, in tree order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // An invisible view hides its whole subtree, so neither it nor its children are listed;
        // only each view's own visibility flag is checked.
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        // Subclasses such as Button and EditText are TextViews too, so their texts are listed as
        // well.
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

    /** The names of the customer rows a RecyclerView shows (the load-more footer left out). */
    static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Only attached children are visited, meaning the rows currently laid out and not the
        // whole adapter; a child without tv_storename, such as the footer, is skipped by the null
        // check.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_storename);
            if (name != null) {
                l.add(name.getText().toString());
            }
        }
        return l;
    }

    /** The customer row of a RecyclerView that shows name, or null. */
    static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_storename);
            // The whole name must match, so a row whose name merely contains the text is not
            // returned.
            if (t != null && name.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The first TextView under root that reads exactly text, or null. */
    static TextView find(View root, String text) {
        // The root itself is tested first, so a matching TextView root is returned without
        // searching further; below a ViewGroup the search goes depth-first in child order.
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

    /** In the options picker shown under root: turns the first wheel to the entry that reads option and confirms. */
    void pick(View root, String option) {
        // The first visible NumberPicker under root is taken as the wheel; when none is found,
        // wheel returns null and the next line throws NullPointerException.
        NumberPicker wheel = wheel(root);
        String[] shown = wheel.getDisplayedValues();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(option)) {
                // Uses the displayed index as the value, which lands on the right entry only when
                // the picker's minimum is 0.
                wheel.setValue(i);
                // The confirm button is looked up from the wheel's grandparent rather than from
                // root, so a 确定 elsewhere under root cannot be found first.
                click(find((View) wheel.getParent().getParent(), "确定"));
                return;
            }
        }
        // No label matched exactly; the wheel is left where it was.
        throw new AssertionError("no option " + option);
    }

    private static NumberPicker wheel(View v) {
        // Only the picker's own visibility is checked, not its ancestors', so a picker inside a
        // hidden parent can still be returned.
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
}
