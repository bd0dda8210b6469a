/*
 * Starts the app from WelcomeActivity and checks which screen the start chain opens next, given
 * the stored first-start flag, stored login token, downloaded covers and daily pictures, and what
 * the server answers. Each test sets state through the WelcomePresenter and the server state,
 * calls startApp(), and asserts on the class of the screen it reaches; some also drive the guide,
 * cover and picture screens and their countdown timers. The later tests log in and check the
 * upgrade dialog the main screen raises. Helpers scan the server's recorded calls and search view
 * trees for dialogs and buttons by text.
 */
package com.example.ecrbtb.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.AppCoverActivity;
import com.example.ecrbtb.mvp.welcome.GuideActivity;
import com.example.ecrbtb.mvp.welcome.OneDayOnePicActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;
import com.example.ecrbtb.mvp.welcome.presenter.AppCoverPresenter;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.server.J;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start-up chain: WelcomeActivity, the guide, the app cover and daily picture screens, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private AppDriver driver;
    private WelcomePresenter welcome;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Services are started on this driver, so the login's token service runs here.
        driver.services = true;
        // Reads and writes the stored first-start flag, proprietor and downloaded-media checks the
        // app itself uses.
        welcome = new WelcomePresenter(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the driver after every test, whatever the result.
        driver.stop();
    }

    /** Starts the app from its launcher screen and returns the screen it opens next. */
    private Activity startApp() throws Exception {
        // screens asked for before (the main screen's permission request) are not this start's, nor are
        // services (the login's hourly UserLoginService would race this start's token login)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        // The launcher screen decides where to go; follow is given 20000 to cover its lookups
        // before the next screen starts.
        driver.start(WelcomeActivity.class);
        return driver.follow(20000);
    }

    private boolean called(String method) {
        // Any recorded call with this method counts, including calls made before the start being
        // tested unless the list was cleared.
        for (Map<String, String> call : driver.server.calls) {
            if (method.equals(call.get("method"))) {
                return true;
            }
        }
        return false;
    }

    /** Moves the main looper's clock on (countdowns). */
    private void advance(long ms) {
        // Runs the main looper for that much simulated time, so posted countdown ticks fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown dialog holding a text view that contains text, or null. */
    private static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; dialogs shown earlier and closed are skipped.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null) {
                return d;
            }
        }
        return null;
    }

    /** The dialog's button (a text view) that reads exactly text, or null. */
    private static TextView button(android.app.Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, true);
    }

    /** The first text view under root whose text contains (or, exact, equals) text, or null. */
    private static TextView find(View root, String text, boolean exact) {
        // Checks the root itself first, then its children depth first, so the first match in tree
        // order wins.
        String s = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        if (s != null && (exact ? s.equals(text) : s.contains(text))) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text, exact);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The whole seconds a countdown label ("7s") shows. */
    private static int seconds(TextView timer) {
        String s = timer.getText().toString();
        // The label must be digits followed by s; for "7s" the last character is cut off and 7 is
        // returned.
        assertTrue(s, s.matches("\\d+s"));
        return Integer.parseInt(s.substring(0, s.length() - 1));
    }

    @Test
    public void noTokenStartsLogin() throws Exception {
        // With the first-start flag off and no stored token, the start goes straight to login, yet
        // it still looks up the proprietor by domain and stores the answer.
        welcome.setIsFirstStart(false);
        Activity next = startApp();
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(called("vast.core.domain.getproprietordomain"));
        assertNotNull(welcome.getProprietor());
        assertFalse(called("vast.account.store.token.login"));
    }

    @Test
    public void aDomainOfNoProprietorGetsNoneAndTheStartGoesOn() throws Exception {
        welcome.setIsFirstStart(false);
        // Setting the server's proprietor domain to another value makes the lookup find no
        // proprietor; none is stored and the start still reaches login.
        driver.server.state.obj("proprietor").addProperty("Domain", "shop.example");
        driver.server.state.obj("proprietor").addProperty("ProprietorDomain", "shop.example");
        assertEquals(LoginActivity.class, startApp().getClass());
        assertTrue(called("vast.core.domain.getproprietordomain"));
        assertNull(welcome.getProprietor());
    }

    @Test
    public void guideOnFirstStartThenNotAgain() throws Exception {
        Activity guide = startApp();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        View start = guide.findViewById(R.id.layout_start_main);
        // Two guide pages, one dot each; the start button shows only on the last page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) guide.findViewById(R.id.dot_Layout)).getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        guide.findViewById(R.id.btn_start_main).performClick();
        assertEquals(LoginActivity.class, driver.follow(5000).getClass());
        // Leaving the guide clears the first-start flag, so the next start goes to login without
        // the guide.
        assertFalse(welcome.getIsFirstStart());

        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void storedStoreTokenLogsInToMain() throws Exception {
        welcome.setIsFirstStart(false);
        // With no covers and no daily pictures, nothing is shown between the launcher and the main
        // screen.
        driver.server.state.table("appCovers").clear();
        driver.server.state.table("dailyPics").clear();
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        // Cleared after login so the checks below see only this start's calls.
        driver.server.calls.clear();

        assertEquals(MainActivity.class, startApp().getClass());
        // The start logs in with the store token the earlier login stored.
        assertEquals("store-token-1", driver.server.calls.stream()
                .filter(c -> "vast.account.store.token.login".equals(c.get("method")))
                .findFirst().get().get("PassportToken"));
    }

    @Test
    public void storedSupplierTokenLogsInToSupplierMain() throws Exception {
        welcome.setIsFirstStart(false);
        driver.server.state.table("appCovers").clear();
        driver.server.state.table("dailyPics").clear();
        assertNotNull(driver.login(true, "supplier1", "123456"));
        driver.server.calls.clear();

        assertEquals(SupplierMainActivity.class, startApp().getClass());
        // A supplier token logs in through the supplier method, and the start also checks for
        // initial data.
        assertTrue(called("vast.account.supplier.token.login"));
        assertTrue(called("vast.theme.initial.hasinitialdata"));
    }

    @Test
    public void appCoverCountsDownToLogin() throws Exception {
        welcome.setIsFirstStart(false);
        assertEquals(LoginActivity.class, startApp().getClass());
        // the first start downloads the cover; the next start shows it
        assertTrue(driver.waitFor(welcome::checkAppCover, 10000));
        assertTrue(driver.server.downloads.contains("/upload/appcover/cover1.png"));

        Activity cover = startApp();
        assertEquals(AppCoverActivity.class, cover.getClass());
        assertEquals(1, ((ViewPager) cover.findViewById(R.id.guide_ViewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.layout_start_main).getVisibility());
        TextView timer = cover.findViewById(R.id.tv_skip_timer);
        int left = seconds(timer);
        // A countdown above 3 lets the first 3-second advance land before the end; for 7, the
        // label reads 4 after it and login starts 3500 later.
        assertTrue(left > 3 && left <= 10);
        advance(3000);
        assertEquals(left - 3, seconds(timer));
        // Mid-countdown no screen has been started yet.
        assertNull(shadowOf(cover).peekNextStartedActivity());
        advance((left - 3) * 1000 + 500);
        assertEquals(LoginActivity.class, driver.follow(1000).getClass());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void twoCoversOfOneDayAreBothShown() throws Exception {
        welcome.setIsFirstStart(false);
        // A second cover with the same show date is added, so both count as that day's covers.
        driver.server.state.table("appCovers").add(J.obj("Id", 2, "proprietor", 1, "proprietorid", 1,
                "androidUrl", "upload/appcover/cover2.png", "iOSUrl", "upload/appcover/cover2-ios.png",
                "showDate", "2024-01-01T08:00:00", "remark", "开屏图2", "updatetime", "2024-01-01T08:00:00"));
        assertEquals(LoginActivity.class, startApp().getClass());
        AppCoverPresenter covers = new AppCoverPresenter(RuntimeEnvironment.getApplication());
        // Both downloads must finish, each cover getting a local file, before the next start shows
        // them.
        assertTrue(driver.waitFor(() -> driver.server.downloads.contains("/upload/appcover/cover2.png")
                && covers.getLastdayAppCover().stream().allMatch(c -> c.localUrl != null), 10000));

        Activity cover = startApp();
        assertEquals(AppCoverActivity.class, cover.getClass());
        assertEquals(2, ((ViewPager) cover.findViewById(R.id.guide_ViewPager)).getAdapter().getCount());
    }

    @Test
    public void dailyPictureShownBeforeMain() throws Exception {
        welcome.setIsFirstStart(false);
        driver.server.state.table("appCovers").clear();
        Activity login = startApp();
        assertEquals(LoginActivity.class, login.getClass());
        // The first start downloads the daily picture; it is shown only from the next start, after
        // a login.
        assertTrue(driver.waitFor(welcome::checkOneDayOnePic, 10000));
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        // no new pictures today: the stored one stays
        driver.server.state.table("dailyPics").clear();

        Activity pic = startApp();
        assertEquals(OneDayOnePicActivity.class, pic.getClass());
        TextView timer = pic.findViewById(R.id.tv_skip_timer);
        int left = seconds(timer);
        advance(2000);
        // The countdown drops by one per second advanced; the start button skips the rest of it.
        assertEquals(left - 2, seconds(timer));
        pic.findViewById(R.id.btn_start_main).performClick();
        assertEquals(MainActivity.class, driver.follow(1000).getClass());
    }

    @Test
    public void updateCheckAnsweredNoUpdate() throws Exception {
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        // Once the upgrade call is seen, a further 1000 is waited out so a late dialog would have
        // time to appear.
        assertTrue(driver.waitFor(() -> called("vast.annex.app.upgrade"), 10000));
        driver.waitFor(() -> false, 1000);
        assertNull(dialogWith("发现新版本"));
    }

    @Test
    public void updateCheckOffersUpdateAndDownloads() throws Exception {
        driver.server.state.upgrade = true;
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        // With an upgrade on offer, the main screen shows a dialog naming the new version.
        assertTrue(driver.waitFor(() -> dialogWith("发现新版本V9.9.9") != null, 10000));
        android.app.Dialog dialog = dialogWith("发现新版本V9.9.9");
        button(dialog, "立即更新").performClick();
        // Tapping update closes the dialog before the download begins.
        assertTrue(driver.waitFor(() -> !dialog.isShowing(), 2000));
        // the APK is downloaded, then handed to the system installer
        android.content.Intent[] install = new android.content.Intent[1];
        assertTrue(driver.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()), 15000));
        assertTrue(driver.server.downloads.contains("/download/app-release.apk"));
    }

    @Test
    public void forcedUpdateCannotBeIgnored() throws Exception {
        driver.server.state.upgrade = true;
        // UpdateMode 1 makes the update forced: the dialog has no ignore button and cannot be
        // cancelled.
        driver.server.state.obj("upgrade").addProperty("UpdateMode", 1);
        assertEquals(MainActivity.class, driver.login(false, "store1", "123456").getClass());
        assertTrue(driver.waitFor(() -> dialogWith("发现新版本V9.9.9") != null, 10000));
        android.app.Dialog dialog = dialogWith("发现新版本V9.9.9");
        assertNotNull(button(dialog, "立即更新"));
        assertNull(button(dialog, "忽略更新"));
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
