/*
 * Static helpers for the group tests. row forces a RecyclerView to bind a given adapter position,
 * and rowText, text and texts read TextView texts from the result. findAll collects views of one
 * class. holdReply wraps a ShopServer handler so that its reply waits on a latch the test
 * releases. The private constructor keeps the class from being instantiated.
 */
package com.example.ecrbtb.group;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.server.ShopServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reads the group screens' views (rows of a RecyclerView, texts, views of a class) and times the stand-in's replies. */
final class Ui {
    private Ui() {
    }

    /**
     * Holds the stand-in's reply to this method until the returned latch is counted down (at most
     * 5 s), as a real network answers after the screen's first frame: the detail screens post what
     * they load to their tabs, which exist only once the screen has been laid out.
     */
    static CountDownLatch holdReply(ShopServer server, String method) {
        // The current handler is captured before it is replaced, and the wrapper delegates to it.
        // Calling this twice for one method wraps the previous wrapper.
        ShopServer.Handler h = server.methods.get(method);
        CountDownLatch latch = new CountDownLatch(1);
        server.on(method, r -> {
            try {
                // await returns false on timeout and that result is ignored, so after 5 s the
                // reply goes out even if the latch was never counted down. On interrupt the flag
                // is restored and the reply still goes out.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return h.handle(r);
        });
        return latch;
    }

    /** The laid-out view of adapter position pos (the list is scrolled to it first). */
    static View row(RecyclerView rv, int pos) {
        // A scroll only takes effect on the next layout pass, so measure and layout are forced
        // here using the view's current size and bounds.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // This is null when the position was not bound, for example past the end of the data; that
        // case becomes an AssertionError naming the position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) throw new AssertionError("no row at " + pos);
        return h.itemView;
    }

    /** The texts of the row's views with these ids, joined by '|'. */
    static String rowText(RecyclerView rv, int pos, int... ids) {
        View row = row(rv, pos);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Separators go only between texts, so ids tv_number and tv_status give
            // "number|status" with no trailing '|', unlike texts.
            if (sb.length() > 0) sb.append('|');
            // Throws ClassCastException if an id names a view that is not a TextView, and
            // NullPointerException if the row does not contain that id.
            sb.append(((TextView) row.findViewById(id)).getText());
        }
        return sb.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under v, each followed by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped together with all its children, even visible ones.
        if (v.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText are TextViews too, so their labels and contents
        // are included, in depth-first order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static <T extends View> List<T> findAll(View v, Class<T> cls) {
        List<T> l = new ArrayList<>();
        find(v, cls, l);
        return l;
    }

    private static <T extends View> void find(View v, Class<T> cls, List<T> l) {
        // The root view itself is included when it matches; matches are listed depth-first in
        // child order.
        if (cls.isInstance(v)) l.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, l);
        }
    }
}
