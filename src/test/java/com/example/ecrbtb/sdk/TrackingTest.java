/*
 * Drives the tracking client through its static entry points inside a Robolectric app and checks
 * what the test server's analytics endpoint recorded. Each test first resets the client's static
 * fields by reflection, marks the network as connected Wi-Fi, calls init, and waits until the
 * install event is recorded as accepted; only then does it send its own events. Records are looked
 * up by the status the server replied with, so a test can tell a rejected post from its later
 * resend. Teardown disables tracking and then stops the driver.
 */
package com.example.ecrbtb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvotra.android.AlvoTra;
import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The tracking client (com.alvotra.android) as an app would use it, against the analytics stand-in.
 * (The app's own calls pass only when its key is set, and it is empty.)
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Passed to init, and expected back as the key of every recorded post.
     */
    private static final String KEY = "alvotra-app-key";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The reset has to come before init, because the client inits once per process; without
        // it, later tests in the same process would start from the previous test's client state.
        freshClient();
        // on Wi-Fi (the install event waits until the client knows the network)
        Application app = RuntimeEnvironment.getApplication();
        // The shadow ConnectivityManager reports a connected Wi-Fi network before init, so the
        // client sees it from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        AlvoTra.init(app, KEY);
        // the first post is the install event, then the client sends events at once
        assertTrue(driver.waitFor(() -> tokens("1").contains("fa_install"), 15000));
    }

    @After
    public void tearDown() {
        // (its flush timer can't be stopped: it stays idle until the next test's client)
        AlvoTra.disableTracking();
        driver.stop();
    }

    /** The client is static and inits once per process: a new process starts with a new one. */
    private static void freshClient() throws Exception {
        // Each row holds a simple class name, a static field name and the value that field has in
        // a fresh process. Field.set unboxes or widens each value to the field's type, and a value
        // it can't convert throws IllegalArgumentException.
        Object[][] fields = {
                {"AlvoTra", "initialized", false}, {"AlvoTra", "initializing", false},
                {"AlvoTraUtil", "debugEnabled", false}, {"AlvoTraUtil", "warnEnabled", false},
                {"AlvoTraUtil", "infoEnabled", false}, {"AlvoTraUtil", "errorEnabled", true},
                {"AlvoTraUtil", "enabled", true}, {"AlvoTraUtil", "dbHelper", null}, {"AlvoTraUtil", "launched", false},
                {"AlvoTraUtil", "reAttrId", ""}, {"AlvoTraUtil", "engageId", ""}, {"AlvoTraUtil", "installEventSent", false},
                {"AlvoTraUtil", "initialized", false}, {"AlvoTraUtil", "initializing", false},
                {"AlvoTraUtil", "installEvent", null}, {"AlvoTraUtil", "installEventSending", false},
                {"AlvoTraUtil", "lastEventTime", -1L}, {"AlvoTraUtil", "configReady", false},
                {"AlvoTraResponse", "attributionListener", null}, {"EventDispatcher", "instance", null},
                {"EventDispatcher", "sending", false}, {"EventStore", "instance", null}, {"DeviceState", "instance", null},
                {"DeviceInfo", "instance", null}, {"SessionTracker", "instance", null}};
        for (Object[] f : fields) {
            // Classes are looked up by name in the client's package. getDeclaredField finds
            // private fields but not inherited ones, and a renamed field makes setUp fail with
            // NoSuchFieldException.
            Field field = Class.forName("com.alvotra.android." + f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The target is null because every field listed here is static.
            field.set(null, f[2]);
        }
    }

    /** The tokens of the events the stand-in received in posts it answered with status. */
    private List<String> tokens(String status) {
        // Maps each record kept under that reply status to its e_token. A token can therefore
        // appear both under "-1" and under "1".
        return driver.server.analytics.events(status).stream().map(e -> J.str(e, "e_token")).collect(Collectors.toList());
    }

    private JsonObject event(String status, String token) {
        // Returns the first record with that token under the status, or null when none matches.
        return driver.server.analytics.events(status).stream().filter(e -> token.equals(J.str(e, "e_token"))).findFirst().orElse(null);
    }

    @Test
    public void sendsEventsWithTheirFieldsAndRequestToken() {
        // The wait accepts the two events in either order, whether they arrive in one post or in
        // several.
        AlvoTra.sendEvent("search");
        AlvoTra.sendEvent("chartAdd");
        assertTrue(driver.waitFor(() -> tokens("1").containsAll(List.of("search", "chartAdd")), 10000));

        // Covers every recorded post, the install one included, so each of them must have been
        // accepted with status "1".
        for (JsonObject r : driver.server.analytics.requests) {
            // every post names the app key, carries the device and a request token that the stand-in checked
            assertEquals(KEY, J.str(r, "key"));
            JsonObject body = r.getAsJsonObject("body");
            assertEquals("com.example.ecrbtb", J.str(body, "app_name"));
            assertEquals("Android", J.str(body, "os"));
            // Only the token's length, 32, is checked here.
            assertEquals(32, J.str(body, "req_token").length());
            assertEquals("1", J.str(r, "status"));
        }
        JsonObject search = event("1", "search");
        JsonObject install = event("1", "fa_install");
        // The times are compared as parsed longs, so the search may share the install event's time
        // but can't come before it.
        assertTrue(Long.parseLong(J.str(search, "e_time")) >= Long.parseLong(J.str(install, "e_time")));
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, J.str(search, "uuid").length());
        assertFalse(J.str(search, "d_status").isEmpty());
        JsonObject chartAdd = event("1", "chartAdd");
        assertFalse(J.str(search, "session").isEmpty());
        // The two events share one non-empty session while their uuids differ, so uuid is per
        // event and session spans events.
        assertEquals(J.str(search, "session"), J.str(chartAdd, "session"));
        assertFalse(J.str(search, "uuid").equals(J.str(chartAdd, "uuid")));
    }

    @Test
    public void aFailedReplyKeepsTheEventForRetry() {
        // every post fails until the search's has (the client's start-up events may still be on their way)
        driver.server.analytics.failures.set(Integer.MAX_VALUE);
        AlvoTra.sendEvent("search");
        assertTrue(driver.waitFor(() -> tokens("-1").contains("search"), 10000));
        driver.server.analytics.failures.set(0);
        // kept, and sent again by the flush timer once its window (5 s, from the stand-in's reply) has passed
        assertTrue(driver.waitFor(() -> tokens("1").contains("search"), 15000));
        // The 15 s wait above leaves room for the 5 s window plus the send. The same uuid in the
        // rejected and the accepted record shows the kept event was resent, not created again.
        assertEquals(J.str(event("-1", "search"), "uuid"), J.str(event("1", "search"), "uuid"));
    }
}
