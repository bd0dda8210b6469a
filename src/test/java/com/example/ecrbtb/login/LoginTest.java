package com.example.ecrbtb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.mvp.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** #3 accounts: logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void storeLoginOpensMain() throws Exception {
        Activity next = driver.login(false, "store1", "123456");
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }
}
