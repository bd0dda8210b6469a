/*
 * Helpers that find, read and tap views by the text they show, walking the view tree depth-first.
 * Hidden subtrees are skipped throughout, so only text a user could see counts. texts and withText
 * are the building blocks: row, rows and tab use them on list rows and bottom-bar tabs, and
 * tapItem handles grids whose clicks go through an AdapterView. homeLink works differently,
 * handing a URL to the home web view's client and returning the screen the app then starts.
 */
package com.example.ecrbtb.catalog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading and tapping views of a screen by the texts they show. */
final class Views {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Views() {
    }

    /** The texts of the visible TextViews under v, in tree order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // A view that is GONE or INVISIBLE contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return l;
        }
        // Buttons and EditTexts extend TextView, so their texts count too.
        if (v instanceof TextView) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are visited in index order, so the texts come out in tree order.
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The first visible view under root whose own text (TextView) or whose subtree shows text; null when none. */
    static View withText(View root, String text) {
        // A hidden view never matches, even when it has the text.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must equal the one sought; only a TextView itself is ever returned, so a
        // match is the innermost view showing the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The first match in child order wins.
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the tab of the main screen's bottom bar that shows title. */
    static void tab(android.app.Activity main, String title) {
        com.example.ecrbtb.widget.BottomBar bar = main.findViewById(com.example.ecrbtb.R.id.bottom_bar);
        for (int i = 0; i < bar.getItemSize(); i++) {
            if (texts(bar.getItem(i)).contains(title)) {
                bar.getItem(i).performClick();
                return;
            }
        }
        // The error lists every text of the bar, so a failing run shows which tabs there were.
        throw new AssertionError("no tab " + title + " in " + texts(bar));
    }

    /**
     * Follows a link of the home page (path under the shop's base URL) as the web view hands it to
     * the app, and returns the screen the app opens for it.
     */
    static android.app.Activity homeLink(com.example.ecrbtb.AppDriver driver, android.app.Activity main, String path) throws Exception {
        // The tencent WebView wraps a platform WebView, whose shadow holds the client the app set.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(com.example.ecrbtb.R.id.web_view)).getView();
        // true means the app took the link and opens a screen of its own; false means the page
        // would have loaded it.
        if (!org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, driver.server.apiUrl() + path)) {
            throw new AssertionError("the home page kept the link " + path);
        }
        // The screen the app started for the link, waited for up to five seconds.
        return driver.follow(5000);
    }

    /** The row (direct child) of a RecyclerView that shows text; null when none. */
    static View row(RecyclerView rv, String text) {
        // Only laid-out rows are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (withText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** A product list (ProductAdapter) holds count products and shows them all. */
    static boolean shows(RecyclerView rv, int count) {
        // More children than products are allowed, since the list may lay out views besides the
        // product rows.
        return ((com.example.ecrbtb.mvp.category.adapter.ProductAdapter) rv.getAdapter()).getData().size() == count
                && rv.getChildCount() >= count;
    }

    /** The texts of each row of a RecyclerView, joined with "|". */
    static List<String> rows(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // For example, a row showing a name and a price gives "name|price".
            l.add(String.join("|", texts(rv.getChildAt(i))));
        }
        return l;
    }

    /** Taps the item of an AdapterView (grid) under root that shows text; false when none shows it. */
    static boolean tapItem(View root, String text) {
        // Grids are tapped through performItemClick so their item click listener gets the
        // position, which a click on the child view would not reach.
        if (root instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) root;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (withText(grid.getChildAt(i), text) != null) {
                    // Children are only the visible items: with the first visible position at 3,
                    // child 1 is item 4.
                    int pos = grid.getFirstVisiblePosition() + i;
                    // The result is true only when the grid has an item click listener to call.
                    return grid.performItemClick(grid.getChildAt(i), pos, grid.getItemIdAtPosition(pos));
                }
            }
        }
        // Any ViewGroup is searched further, including the children of a grid that had no matching
        // item.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapItem(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
