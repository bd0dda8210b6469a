/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation, not served by any registry): the activity
 * base of the fragment framework. Here it only looks fragments up by tag in the support fragment
 * manager.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /**
     * The fragment added under this tag, or null when there is none (or it is not a SupportFragment).
     */
    public SupportFragment findFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof SupportFragment ? (SupportFragment) fragment : null;
    }
}
