/*
 * Shared steps for the store center tests. open logs in with services running, waits until the
 * start-up calls have filled in the shop's product and comment config, then keeps selecting the
 * StoreCenter tab until its store name view is shown. fragment finds a fragment either at the
 * activity's top level or one level down inside FirstMerchantFragment. Each step waits at most
 * WAIT.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;

/** Shared steps of the store center tests: log in as store1 and open the "我的" tab of the main screen. */
final class MyPage {
    /** How long a step may take (a loaded machine answers slowly). */
    static final long WAIT = 15000;

    private MyPage() {
    }

    /** Logs in as store1 and opens the StoreCenter tab; the services the app starts run from now on. */
    static MainActivity open(AppDriver driver) throws Exception {
        // Set before login, so the services started during login already run.
        driver.services = true;
        MainActivity main = (MainActivity) driver.login(false, "store1", "123456");
        assertNotNull(main);
        // the start-up chain has the shop's config (the purchase tiles read it when they are built)
        assertTrue(driver.waitFor(() -> MyApplication.getInstance().getProductConfig() != null
                && MyApplication.getInstance().getCommentConfig() != null, WAIT));
        // the main screen rebuilds its bar when the shop's foot bar arrives: tap again if that undid the tap
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        // Re-checked on every poll: getItem is null until the bar is built, and if a rebuild reset
        // the selection, the tab is clicked again.
        assertTrue(driver.waitFor(() -> {
            BottomBarTab tab = bar.getItem("StoreCenter");
            if (tab != null && bar.getCurrentItemPosition() != tab.getTabPosition()) {
                tab.performClick();
            }
            View v = main.findViewById(R.id.tv_store);
            // isShown requires every ancestor to be visible as well, so the view of an unselected
            // tab does not count.
            return v != null && v.isShown();
        }, WAIT));
        return main;
    }

    /** The fragment of the given class inside the "我的" tab (the tab itself or one of its pages). */
    static <F extends Fragment> F fragment(FragmentActivity main, Class<F> cls) {
        // Only the top level and FirstMerchantFragment's children are searched; a fragment nested
        // deeper gives null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            if (f instanceof FirstMerchantFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(child)) {
                        return cls.cast(child);
                    }
                }
            }
        }
        return null;
    }
}
