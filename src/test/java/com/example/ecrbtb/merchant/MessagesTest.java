/*
 * Checks the store's message center against the fake server held by AppDriver. It covers the list
 * in InfoListActivity, the detail in MessageInfoActivity, read-all and delete-all, and the unread
 * count the app keeps in b2b_preference under message_count. It also covers the AlarmManager poll
 * that refreshes that count and the JPush broadcasts that raise it. Tests seed the server's
 * messages table before login or between steps, then wait on the stored rows, the preference or
 * the views, because the app answers from background calls. driver.services is set in setUp so the
 * services the app starts run during each test.
 */
package com.example.ecrbtb.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.receiver.AutoGetMessageReceiver;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Store center: messages (list, detail, read all, delete all), their polling and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private AppDriver driver;
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.services = true;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void listOpenReadAllDeleteAll() throws Exception {
        // Seeded before login so the first list load includes it; its 2024-01-03 time puts it at
        // row 0, as the checks below expect.
        driver.server.state.table("messages").add(message(3, 0, "notice", "", "2024-01-03T09:00:00"));
        assertNotNull(driver.login(false, "store1", "123456"));
        // the main screen's poll has counted the unread order message (seed message 1)
        assertTrue(driver.waitFor(() -> prefs().getInt("message_count", -1) == 1, MyPage.WAIT));
        Activity list = driver.start(new Intent(app, InfoListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Message 3 plus the seeded ones make 3 rows.
        assertTrue(driver.waitFor(() -> count(rows) == 3, MyPage.WAIT));
        assertEquals("通知 3", text(rows, 0, R.id.tv_title));
        assertEquals("未读", text(rows, 0, R.id.tv_status));

        // an order message comes in meanwhile; reading a message re-counts them from the server
        driver.server.state.table("messages").add(message(4, 0, "b2corder", "D202312310004", "2023-12-31T09:00:00"));
        // row scrolls position 0 into view first, so its view holder exists before the click.
        row(rows, 0).findViewById(R.id.item_view).performClick();
        // follow waits for the activity the click started and launches it.
        Activity detail = driver.follow(MyPage.WAIT);
        assertEquals(MessageInfoActivity.class, detail.getClass());
        assertEquals("通知 3", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("内容 3", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // Opening the detail marks the message read on the server, not just on screen.
        assertTrue(driver.waitFor(() -> J.integer(stored(3), "IsRead") == 1, MyPage.WAIT));
        // Read without a wait: the list row has already been updated, with no reload.
        assertEquals("已读", text(rows, 0, R.id.tv_status));
        // the re-count is in (one still on its way would overwrite read-all's 0 with its older count)
        assertTrue(driver.waitFor(() -> prefs().getInt("message_count", -1) == 2, MyPage.WAIT));

        // Read-all asks for confirmation in a dialog; confirm presses its button.
        list.findViewById(R.id.tv_readAll).performClick();
        confirm();
        // Seed message 1 sits at row 1 now that message 3 is at row 0. The count falls to 0 only
        // if message 4, which is not in the list, was also marked read.
        assertTrue(driver.waitFor(() -> J.integer(stored(1), "IsRead") == 1, MyPage.WAIT));
        assertTrue(driver.waitFor(() -> "已读".equals(text(rows, 1, R.id.tv_status)), MyPage.WAIT));
        assertTrue(driver.waitFor(() -> prefs().getInt("message_count", -1) == 0, MyPage.WAIT));

        list.findViewById(R.id.tv_deleteAll).performClick();
        confirm();
        assertTrue(driver.waitFor(() -> count(rows) == 0, MyPage.WAIT));
        // Delete-all removes every server row for ReceiverId 1, including message 4, which the
        // list never loaded.
        assertTrue(driver.server.state.where("messages", "ReceiverId", 1).isEmpty());
    }

    @Test
    public void pagesOfTwentyAndOrderMessagesOpenTheirOrder() throws Exception {
        // 23 read notices plus the seed's 2 messages make 25, more than one page of 20: page 1
        // fills 20 rows and page 2 brings the other 5.
        for (int i = 0; i < 23; i++) {
            driver.server.state.table("messages").add(message(100 + i, 1, "notice", "", "2023-12-01T09:00:00"));
        }
        assertNotNull(driver.login(false, "store1", "123456"));
        Activity list = driver.start(new Intent(app, InfoListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_content);
        assertTrue(driver.waitFor(() -> count(rows) >= 20, MyPage.WAIT));
        // The adapter's last position is the load-more footer; scrolling to it asks for the next
        // page.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertTrue(driver.waitFor(() -> count(rows) == 25, MyPage.WAIT));
        List<String> pages = new ArrayList<>();
        // The server logs each call's parameters; keeping only the list calls shows exactly two
        // page requests, with no third after the short second page of 5.
        for (Map<String, String> c : driver.server.calls) {
            if ("vast.info.info.list".equals(c.get("method"))) {
                pages.add(c.get("PageIndex") + "/" + c.get("PageSize"));
            }
        }
        assertEquals(Arrays.asList("1/20", "2/20"), pages);

        // the newest (seed message 1) is about order D202401020001
        row(rows, 0).findViewById(R.id.item_view).performClick();
        // Read without a wait: the order screen is started straight from the click.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D202401020001", next.getStringExtra("order_num"));
    }

    @Test
    public void pushRaisesTheBadgeAndATapOpensItsOrder() throws Exception {
        // Marking every seeded message read makes the badge start hidden.
        for (JsonObject m : driver.server.state.table("messages")) {
            m.addProperty("IsRead", 1);
        }
        MainActivity main = MyPage.open(driver);
        View badge = main.findViewById(R.id.iv_message);
        assertTrue(driver.waitFor(() -> badge.getVisibility() == View.GONE, MyPage.WAIT));

        // the server sends a new order message, and pushes it
        JsonObject pushed = message(10, 0, "b2corder", "D202401050002", "2024-01-05T09:00:00");
        driver.server.state.table("messages").add(pushed);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", pushed);
        // No wait here: push's idle has run the receiver, which has already shown the badge and
        // stored a count of 1.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, prefs().getInt("message_count", 0));

        // The tap opens the order named in the message's RelateContent, which is carried in EXTRA.
        // It marks the message read on the server and hides the badge again.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", pushed);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D202401050002", next.getStringExtra("order_num"));
        assertTrue(driver.waitFor(() -> J.integer(stored(10), "IsRead") == 1, MyPage.WAIT));
        assertTrue(driver.waitFor(() -> badge.getVisibility() == View.GONE, MyPage.WAIT));
    }

    @Test
    public void messageCountIsPolledEveryMinute() throws Exception {
        assertNotNull(driver.login(false, "store1", "123456"));
        assertTrue(driver.waitFor(() -> prefs().getInt("message_count", -1) == 1, MyPage.WAIT));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Login schedules an alarm whose PendingIntent targets AutoGetMessageReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AutoGetMessageReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        driver.server.state.table("messages").add(message(11, 0, "b2corder", "D202401060003", "2024-01-06T09:00:00"));
        // send() fires the poll at once, without waiting for the alarm's time; the added unread
        // order message raises the count from 1 to 2.
        alarm.operation.send();
        assertTrue(driver.waitFor(() -> prefs().getInt("message_count", -1) == 2, MyPage.WAIT));
    }

    /** A message to store1 in the server's MessageInfo shape. */
    private static JsonObject message(int id, int read, String relateType, String relateContent, String time) {
        // Every message goes to ReceiverId 1, the field delete-all is checked against. Id and
        // MessageId share the id, so stored() finds it by Id. Title and Content come from the id:
        // id 3 gives 通知 3 and 内容 3, which the list and detail checks read back.
        return J.obj("Id", id, "MessageId", id, "ReceiverId", 1, "ReceiverFlag", 1, "ReceiverUserId", 101, "IsRead", read,
                "ReadTime", "", "ReadTerminal", "", "Title", "通知 " + id, "Content", "内容 " + id, "SenderName", "示例订货商城",
                "SenderFKId", 1, "SenderFKFlag", 0, "SenderUserId", 0, "Status", 1, "Proprietor", 1, "ProprietorId", 1,
                "AddTime", time, "RelateType", relateType, "RelateContent", relateContent);
    }

    /** Sends a JPush broadcast to the app as the push service does, with the message as its EXTRA. */
    private void push(String action, JsonObject message) {
        // Category and package are the app's own, so only the app's receivers get the broadcast;
        // EXTRA carries the whole message as JSON.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", J.str(message, "Content"))
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", J.str(message, "Title"))
                .putExtra("cn.jpush.android.ALERT", J.str(message, "Content"))
                .putExtra("cn.jpush.android.EXTRA", message.toString());
        app.sendBroadcast(intent);
        // Runs the receiver and what it posts before the caller asserts.
        driver.idle();
    }

    private void confirm() {
        // getLatestDialog returns the dialog shown last, so confirm must be called right after the
        // click that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        driver.idle();
    }

    private JsonObject stored(int id) {
        return driver.server.state.find("messages", "Id", id);
    }

    private android.content.SharedPreferences prefs() {
        // The same preference file the app writes message_count to.
        return app.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    /** Rows of messages (the adapter's count includes its load-more footer). */
    private static int count(RecyclerView rows) {
        // getData holds only the messages, so the footer is left out; getItemCount would be one
        // more while the footer shows.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private View row(RecyclerView rows, int position) {
        // A view holder exists only for rows that have been laid out; without the scroll and idle,
        // an off-screen row would give null here.
        rows.scrollToPosition(position);
        driver.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
