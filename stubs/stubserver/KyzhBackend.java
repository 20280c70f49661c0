/*
 * Stand-in for the Kyzh SDK server (api.kyzh.example): app check, account / token / outside-app
 * login, sub-accounts, real-name, role upload, and the H5 pages (agreement, account page with
 * logout, cashier). Answers {code, msg, data}; code 0 is success. State is kept per account.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class KyzhBackend {
    /** The games registered on the server: app id to cp game id. */
    static final Map<String, String> APPS = Map.of("10086", "dungeon4");
    /** Cashier orders a test has set to paid. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    static final class User {
        String password;
        boolean verified;
        final List<String> smalls = new ArrayList<>();
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Map<String, User> TOKENS = new ConcurrentHashMap<>();

    private KyzhBackend() {
    }

    static void register() {
        StubServer.route("/kyzh/init", r -> APPS.containsKey(r.param("app_id")) && APPS.get(r.param("app_id")).equals(r.param("cpgameid"))
                ? ok("\"\"") : fail("应用不存在"));
        StubServer.route("/kyzh/login", r -> {
            String account = r.param("account");
            String password = r.param("password");
            if (account == null || account.isEmpty() || password == null || password.isEmpty())
                return fail("请输入账号和密码");
            User user = USERS.computeIfAbsent(account, a -> {
                User u = new User();
                u.password = password;
                return u;
            });
            return user.password.equals(password) ? login(user) : fail("账号或密码错误");
        });
        StubServer.route("/kyzh/login/token", r -> {
            User user = TOKENS.get(String.valueOf(r.param("token")));
            return user == null ? fail("登录已失效") : login(user);
        });
        StubServer.route("/kyzh/login/app", r -> login(USERS.computeIfAbsent("app:" + r.param("uid"), a -> new User())));
        StubServer.route("/kyzh/small/list", r -> {
            User user = TOKENS.get(String.valueOf(r.param("sdk_token")));
            if (user == null)
                return fail("请先登录");
            synchronized (user) {
                if (user.smalls.isEmpty())
                    user.smalls.add(UUID.randomUUID().toString().substring(0, 8));
                StringBuilder list = new StringBuilder("[");
                for (int i = 0; i < user.smalls.size(); i++)
                    list.append(i == 0 ? "" : ",").append("{\"sub_user_id\":\"").append(user.smalls.get(i))
                            .append("\",\"name\":\"小号").append(i + 1).append("\"}");
                return ok(list.append("]").toString());
            }
        });
        StubServer.route("/kyzh/realname", r -> {
            User user = TOKENS.get(String.valueOf(r.param("sdk_token")));
            if (user == null)
                return fail("请先登录");
            String name = r.param("name");
            if (name == null || name.isEmpty() || r.param("id_card") == null || !r.param("id_card").matches("\\d{17}[\\dXx]"))
                return fail("请输入正确的姓名和身份证号");
            user.verified = true;
            return ok("\"\"");
        });
        StubServer.route("/kyzh/realname/status", r -> {
            User user = TOKENS.get(String.valueOf(r.param("sdk_token")));
            return user == null ? fail("请先登录") : ok("{\"idcard_verify\":" + (user.verified ? 1 : 0) + "}");
        });
        StubServer.route("/kyzh/role", r -> TOKENS.containsKey(String.valueOf(r.param("sdk_token")))
                && r.param("role_id") != null && !r.param("role_id").isEmpty() ? ok("\"\"") : fail("角色上报失败"));
        StubServer.route("/kyzh/agreement", r -> page("用户协议", "<p>用户协议正文。</p>"));
        StubServer.route("/kyzh/privacy", r -> page("隐私政策", "<p>隐私政策正文。</p>"));
        StubServer.route("/kyzh/h5/account", r -> page("个人中心", TOKENS.containsKey(String.valueOf(r.param("sdk_token")))
                ? "<a href=\"/kyzh/h5/logout?sdk_token=" + r.param("sdk_token") + "\">注销</a>" : "<p>未登录</p>"));
        StubServer.route("/kyzh/h5/logout", r -> {
            TOKENS.remove(String.valueOf(r.param("sdk_token")));
            return page("注销", "<script>alert('注销成功')</script>");
        });
        StubServer.route("/kyzh/h5/pay", r -> page("收银台", "<p>" + r.param("product_name") + " ￥" + r.param("money")
                + "</p><a href=\"/kyzh/h5/pay/confirm?order_id=" + UUID.randomUUID() + "&money=" + r.param("money") + "\">支付</a>"));
        // No payment is taken here, whereas a real cashier would charge the user: the confirm page
        // answers paid only for an order id that a test has added to PAID, and otherwise shows
        // 未支付.
        StubServer.route("/kyzh/h5/pay/confirm", r -> PAID.contains(r.param("order_id"))
                ? page("支付", "<script>window.android.h5pay('{\"money\":\"" + r.param("money") + "\"}')</script>")
                : page("支付", "<p>未支付</p>"));
    }

    private static String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return ok("{\"sdk_token\":\"" + token + "\",\"idcard_verify\":" + (user.verified ? 1 : 0) + "}");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
