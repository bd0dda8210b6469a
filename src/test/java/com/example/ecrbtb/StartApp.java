/*
 * Walks at most five screens from WelcomeActivity, printing each screen's class and view tree,
 * then prints the method of every call the server got.
 */
package com.example.ecrbtb;

import android.app.Activity;

import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not picked up by surefire (no *Test name): RunApp runs it. Starts the shop server stand-in and the
 * launcher activity, follows the screens the app opens, and prints each one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        // With services set, waits in follow also run the services the app starts, as a device
        // would.
        driver.services = true;
        try {
            Activity screen = driver.start(WelcomeActivity.class);
            // Stops after five screens, or at the first follow that finds no new screen within 20
            // s.
            for (int i = 0; screen != null && i < 5; i++) {
                System.out.println("=== " + screen.getClass().getName());
                System.out.println(ScreenDump.dump(screen.getWindow().getDecorView()));
                screen = driver.follow(20000);
            }
            for (java.util.Map<String, String> call : driver.server.calls) System.out.println("server: " + call.get("method"));
        } finally {
            driver.stop();
        }
    }
}
