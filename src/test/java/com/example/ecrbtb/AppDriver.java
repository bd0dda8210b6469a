package com.example.ecrbtb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.ecrbtb.server.ShopServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the shop server stand-in: starts the stand-in, points the app's settings at it
 * (b2b_preference api_url, base_url, image_url; other named hosts through the HTTP proxy setting),
 * starts screens the way the app starts them and waits, bounded, for the main looper and the network.
 */
public final class AppDriver {
    public final ShopServer server;
    private ActivityController<? extends Activity> current;

    public AppDriver() throws java.io.IOException {
        server = ShopServer.start().useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).edit()
                .putString("api_url", server.apiUrl())
                .putString("base_url", server.apiUrl())
                .putString("image_url", server.apiUrl())
                .commit();
        MyApplication.getInstance().initBaseUrl();
    }

    /** Starts an activity with the given intent (its component names the class) and shows it. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        current = c;
        idle();
        return c.get();
    }

    public <A extends Activity> A start(Class<A> cls) throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits (at most ms) until the app asks for the next screen, and starts it; null when none came. */
    public Activity follow(long ms) throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return next[0] == null || next[0].getComponent() == null ? null : start(next[0]);
    }

    /**
     * Logs in through the app's login screen (store, or supplier when supplier is true) and returns
     * the screen the app opens next (null when it opens none within the wait).
     */
    public Activity login(boolean supplier, String user, String password) throws ClassNotFoundException {
        Activity login = start(com.example.ecrbtb.mvp.login.LoginActivity.class);
        ((android.widget.RadioButton) login.findViewById(supplier ? R.id.rb_supplier_login : R.id.rb_store_login)).setChecked(true);
        ((android.widget.EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return follow(15000);
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds or ms pass; returns the condition. The looper's
     * clock moves on with the real one, so the app's delayed messages (time-outs, countdowns) come due.
     */
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long start = System.currentTimeMillis(), end = start + ms, last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public void stop() {
        server.stop();
    }
}
