/*
 * Stand-in for the Zhuyue passport server's password recovery, /passport/passwd_recovery. It
 * checks the SMS code ZhuyueLoginBackend issued for the number: a wrong code is refused with
 * "smscode not match", an empty password (the SDK's code probe) with "password is nil", and a
 * right code with a password sets that account's password.
 */
package stubserver;

import static stubserver.ZhuyueBackend.empty;
import static stubserver.ZhuyueBackend.fail;
import static stubserver.ZhuyueBackend.ok;

final class ZhuyueAccountBackend {
    private ZhuyueAccountBackend() {
    }

    static void register() {
        StubServer.route("/passport/passwd_recovery", ZhuyueAccountBackend::passwdRecovery);
    }

    private static String passwdRecovery(StubServer.Request r) {
        String name = r.param("username");
        String code = name == null ? null : ZhuyueLoginBackend.smsCode(name);
        if (code == null || !code.equals(r.param("smscode"))) {
            return fail(20, "smscode not match");
        }
        if (empty(r.param("passwd"))) {
            return fail(30, "password is nil");
        }
        ZhuyueLoginBackend.setPassword(name, r.param("passwd"));
        return ok();
    }
}
