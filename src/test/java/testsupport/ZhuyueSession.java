package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvario.zhuyuesdk.ZhuyueActivity;
import com.lorvario.zhuyuesdk.ZhuyueSDKUtils;
import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYPasWordLoginAct;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zyzhuyue.gamesdk.R;

/** Shared steps of the Zhuyue tests: the game's start, its Unity messages, the screens the SDK opens, a password login. */
public final class ZhuyueSession {
    private ZhuyueSession() {
    }

    /** The game starts ZhuyueActivity and Unity sets its callback; once the init reply is in, the messages are cleared. */
    public static ZhuyueActivity startGame() {
        UnityPlayer.messages.clear();
        ZhuyueActivity game = Robolectric.buildActivity(ZhuyueActivity.class).setup().get();
        ZhuyueSDKUtils.setCallback("SDKManager", "OnMessage");
        Wait.until(() -> !messages("init").isEmpty());
        UnityPlayer.messages.clear();
        return game;
    }

    /** The Unity messages of this action, oldest first. */
    public static List<JSONObject> messages(String action) {
        List<JSONObject> found = new ArrayList<>();
        try {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    JSONObject json = new JSONObject(m[2]);
                    if (action.equals(json.optString("action"))) {
                        found.add(json);
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** The newest Unity message of this action, or null. */
    public static JSONObject message(String action) {
        List<JSONObject> found = messages(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Waits for a Unity message of this action and returns the newest one. */
    public static JSONObject await(String action) {
        Wait.until(() -> message(action) != null);
        return message(action);
    }

    /** Waits until the newest toast shows this text. */
    public static void awaitToast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the SDK to start an activity of this class and returns the intent it was started with. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent[] hit = new Intent[1];
        Wait.until(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Waits for the SDK to start an activity of this class, then builds it from that intent. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Unity asks for the login; the SDK opens its SMS-code screen. */
    public static ZYCodeLoginAct showLogin() {
        ZhuyueSDKUtils.showLogin();
        return open(ZYCodeLoginAct.class);
    }

    /** The password screen, reached from the SMS-code screen's switch. */
    public static ZYPasWordLoginAct passwordScreen() {
        showLogin().findViewById(R.id.ll_changeLogin).performClick();
        return open(ZYPasWordLoginAct.class);
    }

    /** Fills in the password screen, ticks the agreement and presses login. */
    public static void sendPasswordForm(String name, String password) {
        ZYPasWordLoginAct pwd = passwordScreen();
        ((EditText) pwd.findViewById(R.id.et_number)).setText(name);
        ((EditText) pwd.findViewById(R.id.et_password)).setText(password);
        pwd.findViewById(R.id.cb_agreement).performClick();
        pwd.findViewById(R.id.btn_login).performClick();
    }

    /** A password login through the SDK's own screens and the countdown, up to the game's login message; the messages are then cleared. */
    public static void loginWithPassword(String name, String password) {
        sendPasswordForm(name, password);
        open(ZYtimeCountAct.class);
        tick(1500);
        Wait.until(() -> !messages("login").isEmpty());
        UnityPlayer.messages.clear();
    }

    /** Runs the main looper this far ahead. */
    public static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
