/*
 * Drives the customer-service chat against the driver's chat server: setUp logs in and opens a
 * product detail through a product link on the home page. openChat clears earlier started screens,
 * taps the detail's service entry and waits for the chat title to show the agent's name. The tests
 * then compare what the chat rows show with what the server records: sent and received texts, the
 * reopened dialog, rating, closing, the agent typing and ending, an image round trip, feedback,
 * and an empty message. rows reads the conversation through its adapter, and serverRecords reads
 * the dialog's stored records.
 */
package com.example.ecrbtb.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.ecrbtb.AppDriver;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.server.ChatServer;
import com.example.ecrbtb.server.J;
import com.google.gson.JsonObject;

import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.activity.KSConversationActivity;
import cn.jalsavel.kssdk.util.KSIntentBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer-service chat, started from the product detail's online service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatTest {
    /**
     * A new driver per test; tearDown stops it.
     */
    private AppDriver driver;
    /**
     * The product detail that setUp opened; every chat is started from it.
     */
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Activity main = driver.login(false, "store1", "123456");
        // a product link of the home page opens its detail
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.web_view)).getView();
        // The main screen's web view hands a product URL to its client, which must return true,
        // meaning the app handles it and starts the detail instead of loading the page.
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, driver.server.apiUrl() + "Supplier/Product/Product.aspx?pid=1&sid=1"));
        detail = driver.follow(5000);
        TextView name = detail.findViewById(R.id.tv_name);
        // The product name filled in means the detail has loaded.
        assertTrue(driver.waitFor(() -> name.getText().length() > 0, 10000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps the detail's online service and returns the chat it opens, once its dialog is open. */
    private KSConversationActivity openChat() throws Exception {
        // (screens asked for before, e.g. the main screen's permission request, are not the chat)
        while (nextStarted() != null) {
        }
        detail.findViewById(R.id.tv_service).performClick();
        // The cast fails if the next screen is not the chat.
        return opened((KSConversationActivity) driver.follow(5000));
    }

    /** The chat once its dialog is open: its title is the agent's name. */
    private KSConversationActivity opened(KSConversationActivity chat) {
        assertNotNull(chat);
        TextView title = chat.findViewById(R.id.ks_title);
        // The failure message is the title actually shown.
        assertTrue(title.getText().toString(), driver.waitFor(() -> "客服小泉".equals(title.getText().toString()), 5000));
        return chat;
    }

    /**
     * Takes one started intent off the application's queue, or null when the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.ks_input)).setText(text);
        chat.findViewById(R.id.ks_send).performClick();
    }

    /** The contents shown by the conversation's rows. */
    private static List<String> rows(Activity chat) {
        ListView list = chat.findViewById(R.id.ks_message_list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so every message is read
            // whether or not it is on screen.
            View row = list.getAdapter().getView(i, null, list);
            l.add(((TextView) row.findViewById(R.id.ks_item_content)).getText().toString());
        }
        return l;
    }

    private List<String> serverRecords(long recId) {
        List<String> l = new ArrayList<>();
        for (JsonObject r : driver.server.chat.records(recId)) {
            // Each record reads as "recType:recContent"; the visitor's texts show as type 1, for
            // example "1:你好".
            l.add(J.integer(r, "recType") + ":" + J.str(r, "recContent"));
        }
        return l;
    }

    @Test
    public void chatsFromTheProductDetailRatesAndCloses() throws Exception {
        // with the message service running as on a phone
        driver.services = true;
        KSConversationActivity chat = openChat();
        JsonObject dialog = driver.server.chat.dialogs().get(0);
        // The first dialog on the server is the one this chat opened; its recId keys the records.
        long recId = J.integer(dialog, "recId");

        send(chat, "你好");
        assertTrue(driver.waitFor(() -> rows(chat).size() == 1, 5000));
        send(chat, "这款矿泉水有货吗");
        assertTrue(driver.waitFor(() -> rows(chat).size() == 2, 5000));
        // Sending clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.ks_input)).getText().toString());
        assertEquals(List.of("1:你好", "1:这款矿泉水有货吗"), serverRecords(recId));
        // its message service asks for the agent's messages
        assertTrue(driver.waitFor(() -> driver.server.chat.calls.stream().anyMatch(c -> "sdk/requestMessage".equals(c.get("api"))), 5000));

        // back to the detail and into the chat again (once, though the service answers from the cache
        // and then from the server): the same dialog, its messages read back once each
        chat.onBackPressed();
        KSConversationActivity again = openChat();
        // Both openings fetched the online service, so that call is counted twice.
        assertTrue(driver.waitFor(() -> driver.server.chat.calls.stream().anyMatch(c -> "sdk/queryLastInfo".equals(c.get("api")))
                && driver.server.calls.stream().filter(c -> "vast.annex.online.getonlineservice".equals(c.get("method"))).count() == 2, 5000));
        // (the replies are handled on the main looper: give them time to add a copy or a screen)
        driver.waitFor(() -> rows(again).size() > 2, 500);
        assertNull(nextStarted());
        assertEquals(List.of("你好", "这款矿泉水有货吗"), rows(again));
        assertEquals(1, driver.server.chat.dialogs().size());

        // rate the service: 4 stars with a remark; the agent's thanks come into the conversation
        again.findViewById(R.id.ks_evaluate).performClick();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The rating form's first child is the RatingBar and the second is the remark field.
        ViewGroup form = (ViewGroup) shadowOf(rate).getView();
        ((RatingBar) form.getChildAt(0)).setRating(4);
        ((EditText) form.getChildAt(1)).setText("回复很快");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.waitFor(() -> rows(again).size() == 3, 5000));
        // The thanks arrive as the third row, after the two texts.
        assertEquals("感谢您的评价", rows(again).get(2));
        dialog = driver.server.chat.dialogs().get(0);
        assertEquals(4, J.integer(dialog, "score"));
        assertEquals("回复很快", J.str(dialog, "remarks"));

        // close: the dialog ends on the server and the chat goes away
        again.findViewById(R.id.ks_close).performClick();
        // Closing finishes the chat at once; the server's dialog reaches status 6 afterwards.
        assertTrue(again.isFinishing());
        assertTrue(driver.waitFor(() -> J.integer(driver.server.chat.dialogs().get(0), "curStatus") == 6, 5000));
    }

    @Test
    public void theAgentsTypingTextsAndEndArriveOnce() throws Exception {
        driver.services = true;
        KSConversationActivity chat = openChat();
        long recId = J.integer(driver.server.chat.dialogs().get(0), "recId");
        TextView title = chat.findViewById(R.id.ks_title);
        // the agent types, then sends two texts: the service's polls (every 3 s) bring them in
        driver.server.chat.agent(recId, ChatServer.TYPING, "");
        assertTrue(driver.waitFor(() -> "对方正在输入…".equals(title.getText().toString()), 10000));
        driver.server.chat.agent(recId, ChatServer.TEXT, "您好，有货的");
        driver.server.chat.agent(recId, ChatServer.TEXT, "今天下单明天发货");
        assertTrue(driver.waitFor(() -> rows(chat).size() == 2, 10000));
        assertEquals(List.of("您好，有货的", "今天下单明天发货"), rows(chat));
        assertEquals("客服小泉", title.getText().toString());

        // the agent ends the dialog: its notice comes on a later poll (the texts once each still), and
        // the client's dialog ends
        driver.server.chat.agent(recId, ChatServer.ENDED, "客服已结束对话");
        assertTrue(driver.waitFor(() -> rows(chat).size() >= 3, 10000));
        assertEquals(List.of("您好，有货的", "今天下单明天发货", "客服已结束对话"), rows(chat));
        // The client's own dialog status becomes 6 once the end notice arrives.
        assertEquals(Integer.valueOf(6), KSManager.getInstance(chat).getCurStatus());
    }

    @Test
    public void anImageIsUploadedToTheDialogAndDownloadsBack() throws Exception {
        KSConversationActivity chat = openChat();
        long recId = J.integer(driver.server.chat.dialogs().get(0), "recId");
        File image = new File(chat.getCacheDir(), "photo.jpg");
        // 3000 bytes, each the low byte of i*7; for example, i=40 gives 280, stored as 24.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(image.toPath(), bytes);
        KSManager ks = KSManager.getInstance(chat);
        // A one-element array lets the callback hand its result out of the anonymous class.
        Map<?, ?>[] sent = new Map[1];
        ks.uploadImage(image.getPath(), new SdkSendMessageCallback() {
            @Override
            public void onSuccess(Map result) {
                sent[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                fail(msg);
            }
        });
        assertTrue(driver.waitFor(() -> sent[0] != null, 5000));
        // The url from the upload result is what the server stores as the dialog's record.
        String url = (String) sent[0].get("url");
        assertEquals(List.of("1:" + url), serverRecords(recId));

        File dir = new File(chat.getCacheDir(), "ks");
        ks.downloadFile(dir.getPath(), url, "back.jpg");
        File back = new File(dir, "back.jpg");
        // The download runs in the background, so wait for the full length before comparing
        // contents.
        assertTrue(driver.waitFor(() -> back.length() == bytes.length, 5000));
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void feedbackAndTypingReachTheAgent() throws Exception {
        KSConversationActivity chat = openChat();
        KSManager ks = KSManager.getInstance(chat);
        // sendPredicte is stored on the dialog as "predicte".
        ks.sendPredicte("请问矿泉水");
        Map<String, String> feedback = new HashMap<>();
        feedback.put("content", "请明天联系我");
        feedback.put("mobile", "13800000000");
        ks.sendFeedback(feedback);
        assertTrue(driver.waitFor(() -> "请问矿泉水".equals(J.str(driver.server.chat.dialogs().get(0), "predicte"))
                && driver.server.chat.feedbacks().size() == 1, 5000));
        JsonObject left = driver.server.chat.feedbacks().get(0);
        assertEquals("请明天联系我", J.str(left, "content"));
        assertEquals("13800000000", J.str(left, "mobile"));
        // The feedback carries the same visitorId as the dialog.
        assertEquals(J.str(driver.server.chat.dialogs().get(0), "visitorId"), J.str(left, "visitorId"));
    }

    @Test
    public void theChatWaitsForTheClientsInit() throws Exception {
        // as the detail does: init with the service's AppKey and show the chat at once, while the chat
        // server has not answered the init yet
        KSConversationActivity chat;
        // The lock on the server's state is held across the init and the start, so the chat opens
        // before the init is answered; opened waits only after the lock is released.
        synchronized (driver.server.state) {
            MyApplication.getInstance().initKsConfig("ks-appkey-supplier-1");
            chat = driver.start(new KSIntentBuilder(detail).build());
        }
        opened(chat);
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        KSConversationActivity chat = openChat();
        // A message of only spaces is refused with a toast, never reaches the server as
        // sdk/sendMessage and adds no row.
        send(chat, "   ");
        assertTrue(driver.waitFor(() -> "消息内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(rows(chat).isEmpty());
        assertTrue(driver.server.chat.calls.stream().noneMatch(c -> "sdk/sendMessage".equals(c.get("api"))));
    }
}
