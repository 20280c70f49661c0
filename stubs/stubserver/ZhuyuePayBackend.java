/*
 * Stand-in for the Zhuyue pay server's /pay/* endpoints: new_order, alipay, wxpay (H5), wxpay_app,
 * cancel and query_h5wx_order. It keeps the orders it made: each new_order checks the pay token
 * (channel_signin's pay_token, see ZhuyueLoginBackend) and gets a new Orderid; the channel answers
 * are built from that order. An order stays unpaid unless a test marks it paid (markPaid), as
 * no real Alipay or WeChat stands behind it; a cancel closes it.
 */
package stubserver;

import static stubserver.ZhuyueBackend.empty;
import static stubserver.ZhuyueBackend.fail;
import static stubserver.ZhuyueBackend.ok;
import static stubserver.ZhuyueBackend.params;
import static stubserver.ZhuyueBackend.randomHex;
import static stubserver.ZhuyueBackend.sixDigits;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ZhuyuePayBackend {
    private static final class Order {
        final String id;
        final String userId;
        final int money;
        final String product;
        String state = "NOTPAY";
        String transactionId = "";

        Order(String id, String userId, int money, String product) {
            this.id = id;
            this.userId = userId;
            this.money = money;
            this.product = product;
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The merchant key the channel answers are signed with. */
    private static final String KEY = randomHex();

    private ZhuyuePayBackend() {
    }

    static void register() {
        StubServer.route("/pay/new_order", ZhuyuePayBackend::newOrder);
        StubServer.route("/pay/alipay", ZhuyuePayBackend::alipay);
        StubServer.route("/pay/wxpay", ZhuyuePayBackend::wxpay);
        StubServer.route("/pay/wxpay_app", ZhuyuePayBackend::wxpayApp);
        StubServer.route("/pay/cancel", ZhuyuePayBackend::cancel);
        StubServer.route("/pay/query_h5wx_order", ZhuyuePayBackend::query);
    }

    /** For tests: the payer finished paying this order (what the channel's notice would do). */
    public static void markPaid(String orderid) {
        Order order = ORDERS.get(orderid);
        order.state = "SUCCESS";
        order.transactionId = "4200" + System.currentTimeMillis() + sixDigits();
    }

    private static String newOrder(StubServer.Request r) {
        String userId = ZhuyueLoginBackend.userOfPayToken(r.param("paytoken"));
        if (userId == null) {
            return fail(10, "paytoken invalid");
        }
        JSONObject p = params(r);
        if (p == null || empty(p.getString("orderid")) || p.getInteger("money") == null) {
            return fail(20, "params invalid");
        }
        if (empty(p.getString("game"))) {
            return fail(30, "game invalid");
        }
        if (p.getInteger("money") <= 0) {
            return fail(41, "money invalid");
        }
        if (!"CNY".equals(p.getString("currency"))) {
            return fail(42, "currency invalid");
        }
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", SEQ.incrementAndGet());
        ORDERS.put(id, new Order(id, userId, p.getInteger("money"), p.getString("productname")));
        JSONObject data = new JSONObject();
        data.put("Orderid", id);
        return ok("data", data);
    }

    private static String alipay(StubServer.Request r) {
        Order order = unpaid(params(r));
        if (order == null) {
            return fail(20, "order invalid");
        }
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", order.id);
        biz.put("total_amount", String.format("%d.%02d", order.money / 100, order.money % 100));
        biz.put("subject", order.product);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", "2021000000000000");
        fields.put("biz_content", biz.toString());
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        fields.put("version", "1.0");
        StringBuilder orderstr = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            orderstr.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        // The sign here is the upper-case MD5 hex that sign() makes from the sorted fields and
        // this stub's random merchant key, whereas Alipay's sign_type RSA2 means a Base64
        // SHA256withRSA signature made with the merchant's private key.
        orderstr.append("sign=").append(sign(fields));
        return ok("orderstr", orderstr.toString());
    }

    private static String wxpay(StubServer.Request r) {
        Order order = unpaid(params(r));
        if (order == null) {
            return fail(20, "order invalid");
        }
        return ok("url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + prepayId(order)
                + "&package=" + (1000000000L + RANDOM.nextInt(1000000000)));
    }

    private static String wxpayApp(StubServer.Request r) {
        Order order = unpaid(params(r));
        if (order == null) {
            return fail(20, "order invalid");
        }
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", "wx" + KEY.substring(0, 16));
        fields.put("partnerid", "1900000109");
        fields.put("prepayid", prepayId(order));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", randomHex());
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject data = new JSONObject();
        data.putAll(fields);
        data.remove("package");
        data.put("sign", sign(fields));
        return ok("data", data);
    }

    private static String cancel(StubServer.Request r) {
        String userId = ZhuyueLoginBackend.userOfPayToken(r.param("paytoken"));
        Order order = r.param("orderid") == null ? null : ORDERS.get(r.param("orderid"));
        if (userId == null || order == null || !userId.equals(order.userId)) {
            return fail(10, "paytoken or order invalid");
        }
        if ("NOTPAY".equals(order.state)) {
            order.state = "CLOSED";
        }
        return ok();
    }

    private static String query(StubServer.Request r) {
        Order order = r.param("order") == null ? null : ORDERS.get(r.param("order"));
        if (order == null) {
            return fail(20, "order not exist");
        }
        JSONObject data = new JSONObject();
        data.put("TransactionId", order.transactionId);
        data.put("TradeState", order.state);
        data.put("TradeStateDesc", "SUCCESS".equals(order.state) ? "支付成功"
                : "CLOSED".equals(order.state) ? "订单已关闭" : "订单未支付");
        data.put("OutTradeNo", order.id);
        return ok("data", data);
    }

    /** The unpaid order a channel request ("params" JSON with orderid and amount) is for, or null. */
    private static Order unpaid(JSONObject p) {
        Order order = p == null || p.getString("orderid") == null ? null : ORDERS.get(p.getString("orderid"));
        if (order == null || !"NOTPAY".equals(order.state) || p.getInteger("amount") == null
                || p.getInteger("amount") != order.money) {
            return null;
        }
        return order;
    }

    private static String prepayId(Order order) {
        return "wx" + order.id + Integer.toHexString(RANDOM.nextInt());
    }

    private static String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(KEY);
        return StubServer.md5(text.toString()).toUpperCase();
    }
}
