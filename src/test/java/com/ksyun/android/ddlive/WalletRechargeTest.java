/*
 * Drives the native recharge screen against the stub API server with a stubbed WeChat. The screen
 * lists the balance and prices, a price tap creates an order and hands it to WeChat, and the
 * server's check of the payment decides the toast and the diamonds. The WeChat stub's presence and
 * pay answer are static switches that each test sets and that are reset after it. tap() plays
 * WeChat's side and returns the toast the screen shows afterwards.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.google.gson.JsonPrimitive;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.InProcessServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.ApiServer;
import stubserver.LiveRoomEndpoints;
import stubserver.WalletEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native recharge screen: balance and prices, a price tap paid through WeChat, checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    @After
    public void noWeChat() {
        // The stub's switches are static, so after each test they go back to no client and answer
        // -2 for the next test.
        WXAPIFactory.setWeChatPresent(false);
        WXAPIFactory.setPayAnswer(-2);
    }

    @Test
    public void unpaidAnswersLeaveTheBalance() throws Exception {
        ApiServer.User user = AppRun.signIn("13870000001");
        Activity account = openAccount();
        // The rate line of 10 diamonds per yuan must be on screen.
        assertTrue(AppRun.texts(account).contains("1元=10钻=10魅力值\n"));
        // Without a client the screen refuses before asking the server, so the order count stays
        // the same.
        int orders = server.calls("/financial/createtransaction");
        assertEquals("未安装微信客户端", tap(account, "6元", null));
        assertEquals(orders, server.calls("/financial/createtransaction"));

        WXAPIFactory.setWeChatPresent(true);
        // With the client present but the answer still -2, WeChat's return ends in failure.
        assertEquals("充值失败", tap(account, "6元", () -> { }));
        // WeChat answers "paid", but no payment reached the server: its check refuses.
        WXAPIFactory.setPayAnswer(0);
        assertEquals("充值失败", tap(account, "6元", () -> { }));
        // No payment reached the server, so both the diamonds and the shown balance stay 0.
        assertEquals(0, LiveRoomEndpoints.attr(user, LiveRoomEndpoints.ATTR_DIAMOND));
        assertEquals("0", balance(account));
    }

    @Test
    public void paidOrderAddsItsDiamonds() throws Exception {
        ApiServer.User user = AppRun.signIn("13870000002");
        Activity account = openAccount();
        WXAPIFactory.setWeChatPresent(true);
        WXAPIFactory.setPayAnswer(0);
        // notifyPaid marks the order paid while the user is still in WeChat, so the check after
        // the return passes; 30 yuan at 10 diamonds each gives 300.
        assertEquals("充值成功", tap(account, "30元", () -> assertTrue(WalletEndpoints.notifyPaid(user))));
        assertEquals(300, LiveRoomEndpoints.attr(user, LiveRoomEndpoints.ATTR_DIAMOND));
        // The balance on screen reloads to match the server.
        assertTrue(AppRun.idleUntil(() -> "300".equals(balance(account)), 10000));
    }

    @Test
    public void rechargeMessageReloadsTheBalance() throws Exception {
        ApiServer.User user = AppRun.signIn("13870000003");
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        Activity account = openAccount();
        // Only the server's record changes, so the screen can show 500 only after it reloads the
        // balance.
        user.attrs.put(LiveRoomEndpoints.ATTR_DIAMOND, new JsonPrimitive(500));
        // The server tells the user's IM client that his account was recharged (type 25).
        InProcessServer.deliver(Conversation.ConversationType.PRIVATE, String.valueOf(user.openId), "10",
                new TextMessage("{\"MsgType\":25}"));
        assertTrue(AppRun.idleUntil(() -> "500".equals(balance(account)), 10000));
    }

    private static Activity openAccount() throws Exception {
        Activity account = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        // Waits until the price list and the starting balance of 0 have arrived from the server.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(account).contains("6元") && "0".equals(balance(account)), 10000));
        return account;
    }

    private static String balance(Activity account) {
        return ((TextView) account.findViewById(R.id.tv_account_balance)).getText().toString();
    }

    /**
     * Taps the price; when inWeChat is given, WeChat shows the order, the user acts there and
     * WeChat comes back into the app as WeChat finds it: <package>.wxapi.WXPayEntryActivity.
     * Answers the message the screen then shows.
     */
    private static String tap(Activity account, String price, Runnable inWeChat) throws Exception {
        // The toast count is taken first, so the wait below needs a new toast and not one left
        // from an earlier tap.
        int toasts = ShadowToast.shownToastCount();
        find(account.getWindow().getDecorView(), price).performClick();
        if (inWeChat != null) {
            assertTrue(AppRun.idleUntil(WXAPIFactory::showsRequest, 10000));
            inWeChat.run();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // WeChat returns into the app by starting the pay entry activity named from the app's
            // package.
            AppRun.open(new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity")));
        }
        assertTrue(AppRun.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    private static View find(View v, String text) {
        // Searches depth first and returns the first TextView in the tree whose whole text equals
        // the given one, or null when none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
