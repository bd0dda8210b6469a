/*
 * Checks start-up: AppDriver's constructor has already run MyApplication, so the test checks the
 * instance and that Constants.API_URL holds the server's URL. It then shows WelcomeActivity and
 * expects its progress text to be visible.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts: MyApplication.onCreate runs its start-up and WelcomeActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // stop waits for the app's late calls before shutting the server, so none reach the next
        // test.
        driver.stop();
    }

    @Test
    public void startsAndShowsWelcome() throws Exception {
        assertNotNull(MyApplication.getInstance());
        assertEquals(driver.server.apiUrl(), Constants.API_URL);
        WelcomeActivity welcome = driver.start(WelcomeActivity.class);
        TextView progress = welcome.findViewById(R.id.tv_progress);
        assertTrue(progress.isShown());
    }
}
