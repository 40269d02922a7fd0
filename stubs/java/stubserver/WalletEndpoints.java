// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Endpoints of the wallet: recharge info, WeChat and Alipay transactions, pay checks, and the
 * recharge web page (/static/recharge.html) that MyAccountJSBridgeActivity shows.
 * A transaction is unpaid until the pay service (WeChat's or Alipay's server) reports it paid; here
 * that report is notifyPaid, which only a test's own call makes. A user has at most one open
 * transaction: a new one closes his earlier open one, and a pay check that finds it unpaid closes
 * it. A paid transaction adds its diamonds to the user's attribute 15 once, when the app's pay
 * check first sees it paid.
 */
public final class WalletEndpoints {
    public static final int ERR_NOT_PAID = 3101;
    /** The recharge goods: name, price in yuan, diamonds. The fee (FeeAmount) is in fen. */
    static final Object[][] GOODS = {{"d60", 6, 60}, {"d300", 30, 300}, {"d980", 98, 980}};
    /** One yuan buys this many diamonds and gives an anchor this much charm. */
    static final int DIAMONDS_PER_YUAN = 10, CHARM_PER_YUAN = 10;

    static final class Transaction {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final ApiServer.User user;
        final Object[] goods;
        boolean paid;
        boolean closed;
        boolean credited;

        Transaction(ApiServer.User user, Object[] goods) {
            this.user = user;
            this.goods = goods;
        }
    }

    private static final List<Transaction> transactions = new ArrayList<>();

    private WalletEndpoints() {
    }

    /**
     * The pay service's notice that the user paid his open transaction (tests play the pay service:
     * no start, setting or stand-in calls this). False when he has none open.
     */
    public static synchronized boolean notifyPaid(ApiServer.User user) {
        for (Transaction t : transactions) {
            if (t.user == user && !t.paid && !t.closed) {
                t.paid = true;
                return true;
            }
        }
        return false;
    }

    static void install(ApiServer server) {
        server.route("/financial/getrechargeinfo", c -> rechargeInfo(server, c));
        server.route("/financial/createtransaction", c -> createTransaction(server, c));
        server.route("/financial/checktransactionstatus", c -> checkTransactionStatus(server, c));
        server.route("/financial/createalipaytransaction", c -> createAlipayTransaction(server, c));
        server.route("/financial/checkalipayresult", c -> checkAlipayResult(server, c));
        server.pages.put("/static/recharge.html", rechargePage());
    }

    private static JsonObject rechargeInfo(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        JsonArray list = new JsonArray();
        for (Object[] g : GOODS) {
            JsonObject item = new JsonObject();
            item.addProperty("GoodsName", (String) g[0]);
            item.addProperty("PriceInYuan", (Integer) g[1]);
            item.addProperty("DiamondPrice", (Integer) g[1] * 100);
            item.addProperty("DiamondAmount", (Integer) g[2]);
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("PriceInYuan", 1);
        r.addProperty("DiamondPrice", DIAMONDS_PER_YUAN);
        r.addProperty("CharmPrice", CHARM_PER_YUAN);
        r.add("PriceList", list);
        return r;
    }

    private static Object[] goods(String name) throws ApiServer.ApiError {
        for (Object[] g : GOODS) {
            if (g[0].equals(name)) return g;
        }
        throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such goods: " + name);
    }

    private static synchronized Transaction create(ApiServer.User user, Object[] goods) {
        for (Transaction open : transactions) {
            if (open.user == user && !open.paid) open.closed = true;
        }
        Transaction t = new Transaction(user, goods);
        transactions.add(t);
        return t;
    }

    private static synchronized Transaction find(ApiServer.User user, String id) throws ApiServer.ApiError {
        for (Transaction t : transactions) {
            if (t.id.equals(id) && t.user == user) return t;
        }
        throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such transaction");
    }

    /** Adds the diamonds of a paid transaction to the user's balance, once; closes an unpaid one. */
    private static synchronized boolean settle(Transaction t) {
        if (!t.paid) {
            t.closed = true;
            return false;
        }
        if (!t.credited) {
            t.credited = true;
            int diamonds = LiveRoomEndpoints.attr(t.user, LiveRoomEndpoints.ATTR_DIAMOND) + (Integer) t.goods[2];
            t.user.attrs.put(LiveRoomEndpoints.ATTR_DIAMOND, new JsonPrimitive(diamonds));
        }
        return true;
    }

    /** A WeChat prepay order for the goods named in ExtraInfo; fee and diamonds must be the goods'. */
    private static JsonObject createTransaction(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        Object[] g = goods(ApiServer.str(c.body, "ExtraInfo"));
        if (!ApiServer.str(c.body, "FeeAmount").equals(String.valueOf((Integer) g[1] * 100))
                || !ApiServer.str(c.body, "VirtualAmount").equals(String.valueOf(g[2]))) {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "fee or amount differ from the goods");
        }
        Transaction t = create(u, g);
        JsonObject r = new JsonObject();
        r.addProperty("AppId", "wx-ddlive");
        r.addProperty("PartnerId", "ddlive-partner");
        r.addProperty("PrepayId", "prepay-" + t.id);
        r.addProperty("Noncestr", UUID.randomUUID().toString().replace("-", ""));
        r.addProperty("Package", "Sign=WXPay");
        r.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.addProperty("Sign", Integer.toHexString(("prepay-" + t.id + u.openId).hashCode()));
        r.addProperty("TransactionId", t.id);
        return r;
    }

    private static JsonObject checkTransactionStatus(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        Transaction t = find(server.signedIn(c), ApiServer.str(c.body, "TransactionId"));
        JsonObject r = new JsonObject();
        r.addProperty("ResultInfo", settle(t) ? "SUCCESS" : "NOTPAY");
        return r;
    }

    /** An Alipay order for the goods named in GoodsId; PayInfo is the order string PayTask takes. */
    private static JsonObject createAlipayTransaction(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        Transaction t = create(server.signedIn(c), goods(ApiServer.str(c.body, "GoodsId")));
        JsonObject r = new JsonObject();
        r.addProperty("PayInfo", "out_trade_no=" + t.id + "&subject=" + t.goods[0] + "&total_amount=" + t.goods[1]);
        return r;
    }

    /** Alipay's answer as the app got it: Result carries the order string; the order must be paid. */
    private static JsonObject checkAlipayResult(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        String id = "";
        for (String part : ApiServer.str(c.body, "Result").split("&")) {
            if (part.startsWith("out_trade_no=")) id = part.substring("out_trade_no=".length());
        }
        Transaction t = find(u, id);
        if (!"9000".equals(ApiServer.str(c.body, "ResultStatus")) || !settle(t)) {
            throw new ApiServer.ApiError(ERR_NOT_PAID, "支付未完成");
        }
        return new JsonObject();
    }

    /**
     * The recharge page: one row per goods with a WeChat and an Alipay button. It talks to the app
     * through BridgeWebView's bridge: messages {"type","params"} (301 title, 201 recharge, 901 back)
     * go to window.KsyunJsBridge.send; the app answers a recharge through onKsyunBridgeMessage.
     */
    private static String rechargePage() {
        StringBuilder rows = new StringBuilder();
        for (Object[] g : GOODS) {
            String goods = "{\"GoodsName\":\"" + g[0] + "\",\"PriceInYuan\":" + g[1] + ",\"DiamondPrice\":"
                    + ((Integer) g[1] * 100) + ",\"DiamondAmount\":" + g[2];
            rows.append("<p>").append(g[2]).append(" 钻 ")
                    .append("<button onclick='recharge(").append(goods).append(",\"TradeWay\":1})'>微信 ")
                    .append(g[1]).append(" 元</button> ")
                    .append("<button onclick='recharge(").append(goods).append(",\"TradeWay\":2})'>支付宝 ")
                    .append(g[1]).append(" 元</button></p>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset='utf-8'><title>充值</title>\n<script>\n"
                + "var calls = 0, pending = {};\n"
                + "function send(type, params, done) {\n"
                + "  var m = {data: JSON.stringify({type: type, params: params})};\n"
                + "  if (done) { m.callbackId = 'cb' + (++calls); pending[m.callbackId] = done; }\n"
                + "  window.KsyunJsBridge.send(JSON.stringify([m]));\n"
                + "}\n"
                + "window.onKsyunBridgeMessage = function (json) {\n"
                + "  JSON.parse(json).forEach(function (m) {\n"
                + "    var done = pending[m.responseId]; delete pending[m.responseId];\n"
                + "    if (done) done(JSON.parse(m.responseData));\n"
                + "  });\n"
                + "};\n"
                + "function recharge(goods) {\n"
                + "  send(201, goods, function (a) {\n"
                + "    document.getElementById('result').textContent = a.result == 1 ? '充值成功' : a.reason;\n"
                + "  });\n"
                + "}\n"
                + "window.onload = function () { send(301, {Title: '钻石充值'}); };\n"
                + "</script></head><body>\n<h3>钻石充值</h3>\n" + rows
                + "<p id='result'></p>\n<button onclick='send(901, {})'>返回</button>\n</body></html>\n";
    }
}
