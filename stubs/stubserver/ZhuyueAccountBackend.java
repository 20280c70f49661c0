/*
 * Stand-in for the Zhuyue passport server's password recovery, /passport/passwd_recovery. It
 * checks the SMS code ZhuyueLoginBackend issued for the number: a wrong code is refused with
 * "smscode not match", an empty password (the SDK's code probe) with "password is nil", and a
 * right code with a password sets that account's password.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class ZhuyueAccountBackend {
    private ZhuyueAccountBackend() {
    }

    static void register() {
        StubServer.route("/passport/passwd_recovery", ZhuyueAccountBackend::passwdRecovery);
    }

    private static String passwdRecovery(StubServer.Request r) {
        String name = r.param("username");
        String code = name == null ? null : ZhuyueLoginBackend.smsCode(name);
        JSONObject json = new JSONObject();
        if (code == null || !code.equals(r.param("smscode"))) {
            json.put("code", 20);
            json.put("err", "smscode not match");
        } else if (r.param("passwd") == null || r.param("passwd").isEmpty()) {
            json.put("code", 30);
            json.put("err", "password is nil");
        } else {
            ZhuyueLoginBackend.setPassword(name, r.param("passwd"));
            json.put("code", 0);
            json.put("err", "");
        }
        return json.toString();
    }
}
