package com.example.ecrbtb.mvp.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Generated with butter knife code.
 */
public class CouponsActivity$$ViewInjector {
    /**
     * Sets the value for {@code findById} fields.
     *
     * @param finder Finder to use for lookup
     * @param target Instance of {@code CouponsActivity} to set the field values on
     * @param source Instance referencing views
     */
    public static void inject(final ButterKnife.Finder finder, final com.example.ecrbtb.mvp.shopping.CouponsActivity target, Object source) {
        View view;
        // Each view is looked up as required, so a layout without one of these ids fails here and
        // names the field in the message.
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mRecycler = ((
                RecyclerView
                ) view);
        view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
        target.mTvClose = ((
                TextView
                ) view);
        // The debouncing listener drops a repeat tap that comes right after another, so finish is
        // not triggered twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        // Passes the clicked view so onClick can switch on its id.
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.fl_page, "field 'mFlPage'");
        target.mFlPage = ((
                FrameLayout
                ) view);
    }

    /**
     * Resets the {@code findById} fields to {@code null} for the given instance of
     * {@code CouponsActivity}.
     *
     * @param target Target instance to unset findById fields on
     */
    public static void reset(com.example.ecrbtb.mvp.shopping.CouponsActivity target) {
        // Clears the injected views so the activity no longer points at them after reset.
        target.mRecycler = null;
        target.mTvClose = null;
        target.mFlPage = null;
    }
}
