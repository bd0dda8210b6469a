/*
 * Drives the app under Robolectric against a ShopServer. The constructor starts the server, writes
 * its URLs into the app's settings and clears the static state a real process start would clear.
 * start, follow and login then open screens, and waitFor pumps the main looper in step with real
 * time. Screens come from intents the app leaves with Robolectric's shadow application, which
 * follow takes one at a time; runServices drains started services the same way, by hand or from
 * waitFor when services is set. stop must come last.
 */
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
 * (b2b_preference api_url, base_url, image_url, ks_server_url; other named hosts through the HTTP proxy setting),
 * starts screens the way the app starts them and waits, bounded, for the main looper and the network.
 */
public final class AppDriver {
    /**
     * Each driver owns one server; tests read its calls and state to check what the app sent.
     */
    public final ShopServer server;
    private ActivityController<? extends Activity> current;
    /** When true, waitFor (and so follow and login) also runs the services the app starts (runServices). */
    public boolean services;

    public AppDriver() throws java.io.IOException {
        server = ShopServer.start().useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so initBaseUrl on the next line already finds the new URLs.
        app.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).edit()
                .putString("api_url", server.apiUrl())
                .putString("base_url", server.apiUrl())
                .putString("image_url", server.apiUrl())
                .putString("ks_server_url", server.chatUrl())
                .commit();
        MyApplication.getInstance().initBaseUrl();
        freshProcess(app);
        // a phone's shared storage is mounted (Robolectric's default is "removed")
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Robolectric gives each test a new Application and data folder but keeps the classes' static
     * state, so what a real process start would clear is cleared here: the xUtils database (kept
     * open by its static DbManager), the Biz singletons (their prefs and cached config belong to
     * the previous test's Application), the Retrofit client (bound to the previous server),
     * the default EventBus (it still holds the previous test's screens) and ButterKnife's click
     * debounce flag (a test that ends before its re-enabling post runs leaves it off, and the next
     * test's injected clicks would all be ignored), the chat client's KSManager (its session and
     * server paths belong to the previous test).
     */
    private static void freshProcess(Application app) {
        try {
            // Any failure in these reflective steps, such as a renamed field or a missing class,
            // ends in the IllegalStateException below, so a test never starts with half-reset
            // state.
            com.example.ecrbtb.utils.DBHelper.getInstance().dropDb();
            // The field is static (set on null), so turning it back to true restores clicks for
            // every debounced listener at once.
            java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            // With defaultInstance null, the next EventBus.getDefault() builds a new bus with no
            // subscribers.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // KSManager's instance is cleared to null the same way as the bus above.
            java.lang.reflect.Field chat = cn.jalsavel.core.KSManager.class.getDeclaredField("instance");
            chat.setAccessible(true);
            chat.set(null, null);
            // The classes root is found from MyApplication.class: four getParent calls climb from
            // .../com/example/ecrbtb/MyApplication.class past ecrbtb, example and com to the class
            // path root. Paths.get needs the classes as plain files, not inside a jar.
            java.net.URL root = AppDriver.class.getClassLoader().getResource("com/example/ecrbtb/MyApplication.class");
            java.nio.file.Path classes = java.nio.file.Paths.get(root.toURI()).getParent().getParent().getParent().getParent();
            java.util.List<java.nio.file.Path> holders;
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(classes.resolve("com/example/ecrbtb"))) {
                // Only Biz classes with a nested SingletonHolder leave a file ending in
                // Biz$SingletonHolder.class, so only those get a fresh instance.
                holders = files.filter(f -> f.toString().endsWith("Biz$SingletonHolder.class")).collect(java.util.stream.Collectors.toList());
            }
            for (java.nio.file.Path h : holders) {
                // Turns the file path into a binary class name, e.g.
                // com/example/ecrbtb/x/YBiz$SingletonHolder.class becomes
                // com.example.ecrbtb.x.YBiz$SingletonHolder. This relies on '/' being the path
                // separator.
                String name = classes.relativize(h).toString().replace('/', '.').replace(".class", "");
                // Cutting at the first '$' gives the outer Biz class.
                Class<?> biz = Class.forName(name.substring(0, name.indexOf('$')));
                biz.getMethod("getInstance", Context.class).invoke(null, app);
                java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                // The new Biz is built with this test's Application, so nothing the old instance
                // cached carries over.
                instance.set(null, biz.getConstructor(Context.class).newInstance(app));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not reset the app's static state", e);
        }
        com.example.ecrbtb.okhttp.RetrofitClient.resetInstance(app);
    }

    /** Starts an activity with the given intent (its component names the class) and shows it. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, or getComponent() is null and this throws; follow
        // checks for that before calling.
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the screen is fully
        // shown before idle runs what its start posted.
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
        // getNextStartedActivity removes each intent it returns, so every poll reads the next one.
        // An intent with no component also ends the wait, and follow then returns null instead of
        // starting it.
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
        // The click sends the login request to the server; follow then waits up to 15 s for the
        // screen the app opens on success.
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
        // last tracks how far the looper's clock has been moved, so each pass advances it by the
        // real time since the previous pass. For example, passes about 20 ms apart each idle about
        // 20 ms, so a 1000 ms delay posted by the app comes due after roughly 50 passes.
        long start = System.currentTimeMillis(), end = start + ms, last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // The condition is checked right after idling, so it sees what the messages just run
            // did; it can return true on the pass that crosses the deadline.
            if (condition.getAsBoolean()) return true;
            if (services) {
                runServices();
            }
            // The deadline is checked only after one idle and one check, so ms = 0 still gets a
            // single try.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up as if the wait timed
                // out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Runs the services the app asked to start since the last call, as the system would: an
     * IntentService handles its intent, any other service gets onStartCommand. Returns how many ran.
     */
    public int runServices() {
        int n = 0;
        Intent intent;
        // Reads until the queue is empty, so a service started by one run here is run in the same
        // call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (android.app.IntentService.class.isAssignableFrom(cls)) {
                    // handleIntent runs the IntentService's work on this thread, before the next
                    // queued start is read.
                    Robolectric.buildIntentService(cls.asSubclass(android.app.IntentService.class), intent).create().handleIntent();
                } else {
                    // startId is n + 1, so the services run in one call get ids 1, 2, ... in
                    // order.
                    Robolectric.buildService(cls.asSubclass(android.app.Service.class), intent).create().startCommand(0, n + 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            n++;
        }
        return n;
    }

    /**
     * Stops the stand-in once the app has made no call for 300 ms (at most 3 s): replies still on
     * their way are handled in this test, not posted into the start of the next one.
     */
    public void stop() {
        // Turned off first so the wait below only idles the looper and starts no further work.
        services = false;
        // last[0] is the time the call count last changed and last[1] that count. If calls arrive
        // at 0, 120 and 250 ms, last[0] moves to 250 and the wait ends at about 550 ms.
        long[] last = {System.currentTimeMillis(), server.calls.size()};
        waitFor(() -> {
            long now = System.currentTimeMillis();
            if (server.calls.size() != last[1]) {
                last[0] = now;
                last[1] = server.calls.size();
            }
            return now - last[0] >= 300;
        }, 3000);
        server.stop();
    }
}
