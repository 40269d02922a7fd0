/*
 * Drives the app's messaging against the in-process IM server and the stub API server, under
 * Robolectric. Helpers sign a user in, open the main page until the IM connect and its follow-up
 * syncs have hit the server, list conversations of one type, open a private-letter chat, type into
 * it, and send letters straight to the server as another user. Received messages and forbid
 * notices reach the test through EventBus subscribers, which fill two lists only while the test
 * instance is registered. Each test seeds server state first, then drives screens and waits on
 * server call counts or visible texts.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.helper.ChatRoomRuleCache;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.SystemOrLiveMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MySetUpActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.rong.imlib.InProcessServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.ApiServer;
import stubserver.MessageEndpoints;

import static android.os.Looper.getMainLooper;
import static io.rong.imlib.model.Conversation.ConversationType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM connection, what it syncs and receives, private letters and the conversation screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageImTest {
    /**
     * One stub server shared by every test, so call counts must be taken relative to a baseline
     * read just before the action under test.
     */
    private static final ApiServer server = AppRun.server();
    /**
     * JUnit makes a new instance for each test, so both lists start empty in each test; they fill
     * only between register and unregister.
     */
    final List<String> received = new ArrayList<>(), forbids = new ArrayList<>();

    /**
     * Records each received message as "senderId:content"; the cast assumes every posted message
     * carries a TextMessage.
     */
    @Subscribe
    public void on(EventMessages.MessageReceivedEvent e) {
        received.add(e.getMessage().getSenderUserId() + ":" + ((TextMessage) e.getMessage().getContent()).getContent());
    }

    /**
     * Collects the text of each forbid notice, in the order the events are posted.
     */
    @Subscribe
    public void on(EventMessages.ForbidEvent e) {
        forbids.add(e.getMessage());
    }

    /** Opens the main page, which connects the IM client with a new token. */
    static void openMainPage() {
        // With no stored token, the page has to fetch one before it can connect.
        UserInfoManager.setToken(null);
        // Baseline taken first, so the wait below counts only the syncs this page causes and not
        // those of earlier tests on the shared server.
        int syncs = server.calls("/message/syncmessage");
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        // The second sync is the reminder sync that follows a successful connect.
        assertTrue(AppRun.idleUntil(() -> server.calls("/message/syncmessage") >= syncs + 2, 10000));
    }

    /** The user's conversations of the type, as the conversation list reads them. */
    static List<Conversation> conversations(Conversation.ConversationType type) {
        List<Conversation> out = new ArrayList<>();
        // The list arrives through a callback, so results land in out asynchronously; an error
        // leaves out empty.
        PrivateLetterApi.getConversationList2(new RongIMClient.ResultCallback<List<Conversation>>() {
            public void onSuccess(List<Conversation> list) {
                for (Conversation c : list) if (c.getConversationType() == type) out.add(c);
            }
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The condition is never true, so this only gives the callback up to 100 ms to run before
        // the list is returned.
        AppRun.idleUntil(() -> false, 100);
        return out;
    }

    /**
     * Opens the chat screen directly, with the other user's openId in the otherInfo extra; the
     * other fields are fixed for every chat.
     */
    static Activity chatWith(ApiServer.User other) {
        return Robolectric.buildActivity(PrivateLetterChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivateLetterChatActivity.class).putExtra("otherInfo", new OtherInfo(1015, other.openId, "other", "", 1, 1))).setup().get();
    }

    /**
     * Fills the message box and then taps the given button, either the send button or back, which
     * leaves the typed text as a draft.
     */
    static void type(Activity chat, String text, int button) {
        ((EditText) chat.findViewById(R.id.et_send_message)).setText(text);
        chat.findViewById(button).performClick();
    }

    /**
     * The most recent letter the server recorded; with no letters at all, get(-1) throws.
     */
    static JsonObject lastLetter() {
        List<JsonObject> letters = MessageEndpoints.letters(server);
        return letters.get(letters.size() - 1);
    }

    /** The other user writes through the server. */
    static void letterFrom(ApiServer.User from, ApiServer.User to, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/message/sendmail").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("UserKey", server.issueCookie(from));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"MailMsg\":{\"Content\":\"" + text + "\",\"ToOpenId\":" + to.openId + "}}").getBytes("UTF-8"));
        }
        // Checks only the HTTP status, not any error number in the reply body.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * A stale stored token; the count below expects the page to make exactly one token request.
     */
    @Test
    public void mainPageConnectsWithAFreshTokenAndStoresRemindersAndRoomRules() {
        ApiServer.User user = AppRun.signIn("13810000001");
        UserInfoManager.setToken("a-token-the-server-never-issued");
        // One reminder and two room rules are seeded before the page opens, so both reach the app
        // through its first syncs.
        MessageEndpoints.remind(server, user, "welcome", null);
        MessageEndpoints.chatRoomRules(server, "be kind", null, "no ads", "http://rules");
        int tokens = server.calls("/message/getimtoken");
        Robolectric.buildActivity(LiveMainActivity.class).setup();

        // Waiting for the system conversation also waits for the connect and the reminder sync to
        // finish.
        assertTrue(AppRun.idleUntil(() -> conversations(SYSTEM).size() == 1, 10000));
        assertEquals(tokens + 1, server.calls("/message/getimtoken"));
        RemindMsg stored = PrivateLetterApi.getRemindMsg(conversations(SYSTEM).get(0));
        assertEquals("welcome", stored.getContent());
        // A freshly synced reminder is stored as unread.
        assertEquals(false, stored.getHas_read());
        assertTrue(UserInfoManager.getRemindMsgSnapshot().length() > 0);
        assertTrue(AppRun.idleUntil(() -> ChatRoomRuleCache.getAll().size() == 2, 5000));
        // Sorted, so the check does not depend on the order the cache returns rules in.
        assertEquals("[be kind, no ads]", ChatRoomRuleCache.getAll().stream().map(ChatRoomRuleMsg::getContent).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void incomingMessagesArePostedButTheUsersOwnRoomEchoIsDropped() {
        // them is an arbitrary sender id that differs from the user's own openId.
        String self = String.valueOf(AppRun.signIn("13810000002").openId), them = "100";
        UserInfoManager.setToken(null);
        // Registered before anything is delivered, so the offline message is caught when the
        // connect flushes it.
        EventBus.getDefault().register(this);
        // Sent while the user was offline: it arrives once the main page has connected.
        InProcessServer.deliver(PRIVATE, self, them, new TextMessage("{}"));
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        assertTrue(AppRun.idleUntil(() -> received.size() == 1, 10000));

        // Joins room 700 so that messages addressed to that room reach the client; the short idle
        // lets the join finish before delivery.
        ChatManager.joinChatRoom(700, -1, null);
        AppRun.idleUntil(() -> false, 100);
        // Sent from the user's own id into the room, so it is the echo the app is expected to
        // drop.
        InProcessServer.deliver(CHATROOM, "700", self, new TextMessage("mine"));
        InProcessServer.deliver(CHATROOM, "700", them, new TextMessage("theirs"));
        // A private message from id 10 carrying a forbid notice. It is also posted as a received
        // message, which is why three messages are expected: the offline one, "theirs" and this
        // one, with "mine" dropped.
        InProcessServer.deliver(PRIVATE, self, "10", new TextMessage("{\"MsgType\":26,\"ForbidMsg\":\"{\\\"Text\\\":\\\"no talking\\\"}\"}"));
        // Waits for at least three, not exactly three, so if the echo were posted as well the size
        // check below would see four.
        AppRun.idleUntil(() -> received.size() >= 3, 5000);
        // Unregistered before asserting, so a failing assertion still leaves no subscriber on the
        // global bus.
        EventBus.getDefault().unregister(this);
        // Index 1 holds "theirs" only because the echo before it was dropped.
        assertEquals(them + ":theirs", received.get(1));
        assertEquals(3, received.size());
        assertEquals("[no talking]", forbids.toString());
    }

    @Test
    public void logoutDisconnectsTheImClient() {
        ApiServer.User user = AppRun.signIn("13810000003");
        openMainPage();
        Activity settings = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
        settings.findViewById(R.id.exit_login_btn).performClick();
        // Confirms the logout in the dialog that the button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(LoginNewActivity.class.getName(), AppRun.nextStarted(settings, 5000).getComponent().getClassName());

        EventBus.getDefault().register(this);
        // Delivered after logout; nothing may reach the bus while the client is disconnected.
        InProcessServer.deliver(PRIVATE, String.valueOf(user.openId), "10", new TextMessage("{}"));
        AppRun.idleUntil(() -> false, 500);
        EventBus.getDefault().unregister(this);
        assertEquals(0, received.size());
    }

    @Test
    public void letterGoesToTheServerAndTheReplyAndTheDraftShow() throws Exception {
        ApiServer.User other = server.createUser("13810000005", "secret", "other");
        ApiServer.User user = AppRun.signIn("13810000004");
        openMainPage();
        Activity chat = chatWith(other);

        // The leading and trailing spaces are expected to be trimmed before sending, as the
        // server-side check below shows.
        type(chat, "  hello there ", R.id.text_send);
        // The progress indicator going away marks the send as finished; the failure mark must then
        // stay hidden.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(chat).contains("hello there")
                && chat.findViewById(R.id.chat_item_progress).getVisibility() == View.GONE, 10000));
        assertEquals(View.GONE, chat.findViewById(R.id.send_fail_img).getVisibility());
        assertEquals("hello there", lastLetter().get("Content").getAsString());
        assertEquals(other.openId, lastLetter().get("ToOpenId").getAsInt());

        letterFrom(other, user, "hi back");
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(chat).contains("hi back"), 10000));
        // Leaves the chat with text still in the box; the reopened chat must show it as a draft.
        type(chat, "unfinished", R.id.back_btn);
        Activity again = chatWith(other);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(again).contains("unfinished"), 5000));
    }

    @Test
    public void twoChatsOpenAtOnceKeepTheirOwnLetters() {
        ApiServer.User first = server.createUser("13810000021", "secret", "first");
        ApiServer.User second = server.createUser("13810000022", "secret", "second");
        AppRun.signIn("13810000020");
        openMainPage();
        Activity one = chatWith(first);
        type(one, "hello first", R.id.text_send);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(one).contains("hello first"), 10000));
        // The second chat opens while the first is still alive, so both screens exist at once.
        Activity two = chatWith(second);
        type(two, "hello second", R.id.text_send);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(two).contains("hello second"), 10000));

        type(one, "once more", R.id.text_send);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(one).contains("once more"), 10000));
        assertTrue(AppRun.texts(one).contains("hello first"));
        // The first chat must not pick up the letter sent from the second.
        assertFalse(AppRun.texts(one).contains("hello second"));
    }

    @Test
    public void offlineLetterFailsWithoutARequestAndIsResentOnline() {
        ApiServer.User other = server.createUser("13810000007", "secret", "other");
        AppRun.signIn("13810000006");
        openMainPage();
        Activity chat = chatWith(other);
        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the resend.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the send should fail without ever reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        int mails = server.calls("/message/sendmail");

        type(chat, "lost", R.id.text_send);
        AppRun.idleUntil(() -> AppRun.texts(chat).contains("lost"), 5000);
        // While the send is pending, only the progress indicator shows.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_item_progress).getVisibility());
        // Advances the main looper by ten seconds so the pending send runs out of time and is
        // marked failed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppRun.idleUntil(() -> chat.findViewById(R.id.send_fail_img).getVisibility() == View.VISIBLE, 5000));
        // Still the baseline count: the failed send made no request.
        assertEquals(mails, server.calls("/message/sendmail"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Tapping the failure mark resends; once it hides again, the letter has reached the
        // server.
        chat.findViewById(R.id.send_fail_img).performClick();
        assertTrue(AppRun.idleUntil(() -> chat.findViewById(R.id.send_fail_img).getVisibility() == View.GONE, 10000));
        assertEquals("lost", lastLetter().get("Content").getAsString());
    }

    @Test
    public void conversationListShowsLetterAndReminderAndLongPressRemovesALetter() throws Exception {
        ApiServer.User other = server.createUser("13810000009", "secret", "other");
        ApiServer.User user = AppRun.signIn("13810000008");
        // A reminder and a letter both exist before the main page opens, so the list gets both
        // from the first sync.
        MessageEndpoints.remind(server, user, "maintenance tonight", null);
        letterFrom(other, user, "see you");
        openMainPage();
        Activity list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();

        assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("see you") && AppRun.texts(list).contains("maintenance tonight"), 10000));
        // Long-pressing the letter row deletes that conversation, both on screen and in the stored
        // conversation list.
        list.findViewById(R.id.message_list_layout).performLongClick();
        assertTrue(AppRun.idleUntil(() -> !AppRun.texts(list).contains("see you"), 5000));
        assertEquals(0, conversations(PRIVATE).size());
        // Not a letter: the recharge notice the server sends as a private message; the list reloads.
        InProcessServer.deliver(PRIVATE, String.valueOf(user.openId), "10", new TextMessage("{\"MsgType\":25}"));
        // The result of this wait is not asserted; it only gives the reload time to happen.
        AppRun.idleUntil(() -> conversations(PRIVATE).size() == 1, 5000);

        list.findViewById(R.id.system_message_layout).performClick();
        Intent next = AppRun.nextStarted(list, 5000);
        assertEquals(SystemOrLiveMessageActivity.class.getName(), next.getComponent().getClassName());
        Activity system = AppRun.open(next);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(system).contains("maintenance tonight"), 5000));
        // Opening the system messages marks the reminder conversation as read.
        assertEquals(0, conversations(SYSTEM).get(0).getUnreadMessageCount());
    }
}
