/*
 * Drives the web wallet, the income page and the account page through Robolectric against the stub
 * API server, starting from sign-in and the splash screen. page stands in for the web page by
 * calling the WebView's KsyunJsBridge object by reflection, and answer reads the app's reply from
 * the last javascript: URL loaded. recharge combines the two and returns the latest toast. The
 * static server and the static switches of PayTask and WXAPIFactory are shared by all tests, so
 * unpaid resets the switches after each one.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.BillRecordActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountHtmlActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.ApiServer;
import stubserver.LiveRoomEndpoints;
import stubserver.WalletEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the app's start: the web wallet (Alipay, WeChat) and the income page at the config's addresses; the account web page. */
@RunWith(RobolectricTestRunner.class)
public class WalletWebRechargeTest {
    /**
     * Started once for the class by AppRun.server(); the tests build the expected page addresses
     * from its baseUrl.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    @After
    public void unpaid() {
        // These stub switches are static, so without this reset a later test would get Alipay's
        // paid status 9000 or a WeChat that is present.
        PayTask.setResultStatus("6001");
        WXAPIFactory.setWeChatPresent(false);
    }

    @Test
    public void accountRowOpensTheWebWalletOfTheConfigWhereOnlyAPaidRechargeCounts() throws Exception {
        ApiServer.User user = AppRun.signIn("13870000011");
        GlobalInfo.setMyAccountUrl(""); // no address in the config: the native wallet
        // Before the splash has read the server's config, this row opens the native
        // MyAccountActivity; after fromStart the same row opens a WebView at the config's recharge
        // page.
        assertEquals(MyAccountActivity.class, MyInfoTest.fromCenter("user0011", 0, "我的账户").getClass());
        Activity screen = fromStart("user0011", "我的账户");
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/static/recharge.html", shadowOf(web).getLastLoadedUrl());

        // Type 301 carries only a Title and no callbackId, so the test waits for the title bar
        // text rather than for an answer.
        page(web, "{\"type\":301,\"params\":{\"Title\":\"钻石充值\"}}", null);
        assertTrue(AppRun.idleUntil(() -> "钻石充值".contentEquals(((TextView) screen.findViewById(R.id.tv_title)).getText()), 5000));

        // Left open after TradeWay so each use appends the way and closes both objects: d60 +
        // "1}}" is the WeChat order and d60 + "2}}" the Alipay one.
        String d60 = "{\"type\":201,\"params\":{\"GoodsName\":\"d60\",\"PriceInYuan\":6,\"DiamondPrice\":600,"
                + "\"DiamondAmount\":60,\"TradeWay\":";
        // WeChat shows the order, which the user leaves unpaid; WeChat comes back into the app.
        WXAPIFactory.setWeChatPresent(true);
        page(web, d60 + "1}}", "cb1");
        assertTrue(AppRun.idleUntil(WXAPIFactory::showsRequest, 10000));
        String pkg = screen.getPackageName();
        // Opening WXPayEntryActivity stands for WeChat coming back into the app unpaid, after
        // which cb1 must be answered with result 0 and the "trade cancelled" toast.
        AppRun.open(new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity")));
        assertEquals("交易已取消", recharge(web, null, "cb1", 0));
        // Alipay's stub still answers 6001 here, which gives the same cancel.
        assertEquals("交易已取消", recharge(web, d60 + "2}}", "cb2", 0));
        // Alipay says paid, but no payment reached the server: its check refuses.
        PayTask.setResultStatus("9000");
        // PayTask now reports paid, but the server was never told, so the answer is result 0 with
        // "payment not finished" and the diamond count stays 0.
        assertEquals("支付未完成", recharge(web, d60 + "2}}", "cb3", 0));
        assertEquals(0, LiveRoomEndpoints.attr(user, LiveRoomEndpoints.ATTR_DIAMOND));

        // Sent without waiting: idleUntil retries notifyPaid for up to 5 s until it returns true,
        // and only then is cb4's answer read, with result 1 and 60 diamonds.
        page(web, d60 + "2}}", "cb4");
        // Alipay's server tells ours that the order was paid.
        assertTrue(AppRun.idleUntil(() -> WalletEndpoints.notifyPaid(user), 5000));
        assertEquals("充值成功", recharge(web, null, "cb4", 1));
        assertEquals(60, LiveRoomEndpoints.attr(user, LiveRoomEndpoints.ATTR_DIAMOND));

        // Type 901 with empty params makes the screen finish.
        page(web, "{\"type\":901,\"params\":{}}", null);
        assertTrue(AppRun.idleUntil(screen::isFinishing, 5000));
    }

    @Test
    public void incomeRowOpensTheIncomePageOfTheConfigAndItsBillRecords() throws Exception {
        AppRun.signIn("13870000013");
        Activity income = fromStart("user0013", "我的收益");
        // This screen's WebView id is R.id.webview, in lower case, unlike the recharge screen's
        // R.id.webView.
        assertEquals(server.baseUrl() + "/static/my/income.html", shadowOf((WebView) income.findViewById(R.id.webview)).getLastLoadedUrl());
        MyInfoTest.click(income.getWindow().getDecorView(), "账单记录");
        assertEquals(BillRecordActivity.class.getName(), AppRun.nextStarted(income, 2000).getComponent().getClassName());
    }

    @Test
    public void accountPageOpensItsAddress() throws Exception {
        AppRun.signIn("13870000012");
        String url = server.baseUrl() + "/static/account.html";
        // Opened directly with its url and title extras, so neither the splash nor the config is
        // involved.
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyAccountHtmlActivity.class)
                .putExtra("url", url).putExtra("title", "我的账户"));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(AppRun.texts(screen).contains("我的账户"));
    }

    /** The app's start (the splash reads the server's config), then the personal center's row: what it opens. */
    private static Activity fromStart(String name, String row) throws Exception {
        Activity splash = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash must start LiveMainActivity within 10 s before the personal center's row is
        // clicked.
        assertEquals(LiveMainActivity.class.getName(), AppRun.nextStarted(splash, 10000).getComponent().getClassName());
        return MyInfoTest.fromCenter(name, 0, row);
    }

    /**
     * Sends the page's recharge (unless sent already), waits for the page's answer to it, checks its
     * result, and answers the message shown.
     */
    private static String recharge(WebView web, String message, String callbackId, int result) throws Exception {
        if (message != null) page(web, message, callbackId);
        // A one-element array lets the lambda keep the parsed answer, because captured locals must
        // be effectively final.
        JSONObject[] answer = new JSONObject[1];
        // Polls until answer finds a script for this callbackId; a script for another id gives
        // null and the wait goes on.
        assertTrue(AppRun.idleUntil(() -> (answer[0] = answer(web, callbackId)) != null, 10000));
        assertEquals(result, answer[0].getInt("result"));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The app's answer to the page's message, from the script the app last ran in the page. */
    private static JSONObject answer(WebView web, String callbackId) {
        String script = shadowOf(web).getLastLoadedUrl();
        // A plain page load is not a reply, so there is no answer yet.
        if (!script.startsWith("javascript:")) return null;
        try {
            // The text between the first '(' and the last ')' is the script's string argument;
            // wrapping it in brackets lets JSONArray unquote it, and the result is then parsed as
            // the message array.
            String json = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]").getString(0);
            JSONObject m = new JSONArray(json).getJSONObject(0);
            // responseData is itself a JSON string, so it is parsed a second time.
            return callbackId.equals(m.getString("responseId")) ? new JSONObject(m.getString("responseData")) : null;
        } catch (JSONException e) {
            // An unparsable script fails the test and shows the script in the error.
            throw new AssertionError(script, e);
        }
    }

    /** What the page's script does: window.KsyunJsBridge.send('[{"data": message, "callbackId": ..}]'). */
    private static void page(WebView web, String message, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("KsyunJsBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        // Lets the reflective call work even when the bridge's class is not public.
        send.setAccessible(true);
        JSONObject m = new JSONObject().put("data", message);
        // Without a callbackId the app has no id to reply under.
        if (callbackId != null) m.put("callbackId", callbackId);
        send.invoke(bridge, new JSONArray().put(m).toString());
    }
}
