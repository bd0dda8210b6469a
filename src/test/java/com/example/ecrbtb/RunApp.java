/*
 * Runs StartApp in-process with JUnitCore, prints each failure's stack trace to standard error and
 * exits with 0 on success or 1 otherwise, so a shell can check the result.
 */
package com.example.ecrbtb;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs StartApp under Robolectric outside surefire and prints what is on screen. */
public final class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
