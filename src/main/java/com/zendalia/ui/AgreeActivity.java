/*
 * Shows the privacy notice with two tappable agreement titles, each opening a web view on a policy
 * page. It waits for the user to agree or refuse. Agreeing stores a flag in preferences, so later
 * launches forward at once. Either way, the SDK class is told through reflection, then the
 * activity named by the splash_activity_path manifest meta-data is started. Screen orientation
 * comes from the islandscape meta-data.
 */
package com.zendalia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;

import java.lang.reflect.Method;

import zyzhuyue.gamesdk.R;

public class AgreeActivity extends Activity {
    TextView tv_agree_content;
    Button tv_agree, tv_refuse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //去掉标题栏
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // getMeta returns "" rather than null for a missing key, so equals cannot throw here. Any
        // value other than "true", a missing key included, means portrait.
        String is = getMeta("islandscape");
        if (is.equals("true")) {
            setScreenRotate(false);
        } else {
            setScreenRotate(true);
        }
        setContentView(R.layout.activity_zy_zgree);
        initView();
        // Checked after initView, so the views already exist. On the forwarding path,
        // startGameActivity finishes this activity, but the rest of onCreate still runs after it
        // returns.
        boolean isAgreed = ZYSPUtils.getBoolean(AgreeActivity.this, ZYSPUtils.ISAGREEPRIVACY, false);
        if (isAgreed) {
            startGameActivity();//已同意协议，直接跳转
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .fullScreen(true)
                .init();
    }

    protected void initView() {
        tv_agree_content = findViewById(R.id.tv_agree_content);
        String content = "尊敬的游戏用户：\n" +
                "        感谢您体验本游戏。为了给您提供更优质的游戏体验，我们将会使用您的个人信息，并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。在此，我们郑重提醒您：\n" +
                "1、请您在使用游戏前，务必仔细阅读、充分理解《游戏使用许可及用户协议》和《游戏用户隐私协议》特别是其中的加粗条款，当您点击同意并进入游戏后，即表示您已经同意并遵守上述协议。如果您不同意上述协议，我们将无法为您提供游戏服务。谢谢！\n" +
                "2、本游戏内嵌了第三方SDK，用于提供和优化我们的服务。这些第三方SDK在配合我们向您提供更全面的服务时，可能会收集您的个人信息。具体第三方SDK及信息收集内容请详见《隐私政策》附件一部分。\n" +
                "3、我们尊重您的选择权，您可随时访问、更正、删除您的个人信息或获取您的个人信息副本，我们也在隐私政策中为您提供注销账户和更正信息渠道。\n" +
                "4、请您知悉，为保障App的安全稳定运行及正常数据统计，在您同意APP隐私政策后，我们将进行集成的初始化工作，我们会收集并记录您的设备信息，包括SIM卡信息、IP、设备信息（含Android ID、OAID、IMEI、MAC地址、IMSI、设备硬件序列号、软件安装列表）。";
        SpannableString clickstr = new SpannableString(content);
        // Link span for the user agreement: a tap opens ZYWebViewAct with the page URL in the
        // webUrl extra, and the span is drawn blue and underlined.
        ClickableSpan click_userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AgreeActivity.this, ZYWebViewAct.class);
                intent.putExtra("webUrl", "https://static.gamesite.example/policy/policy-user.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);//颜色
                ds.setUnderlineText(true);//下划线
            }
        };
        // Same as the span above, but for the privacy policy page.
        ClickableSpan click_Privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AgreeActivity.this, ZYWebViewAct.class);
                intent.putExtra("webUrl", "https://static.gamesite.example/policy/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);//颜色
                ds.setUnderlineText(true);//下划线
            }
        };
        // These are UTF-16 offsets into content for the two agreement titles; any edit to the
        // text before them means recounting both ranges.
        clickstr.setSpan(click_userAgreement, 118, 131, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a title outside the link.
        clickstr.setSpan(click_Privacy, 132, 142, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agree_content.setText(clickstr);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links are
        // drawn but do nothing. A highlight color of 0 is transparent, so a tap shows no
        // highlight.
        tv_agree_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree_content.setHighlightColor(0);
        tv_agree = findViewById(R.id.tv_agree);
        tv_refuse = findViewById(R.id.tv_refuse);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zy_sdk", "agree privacy agreement");
                // Saved before navigating, so the onCreate check skips the notice on the next
                // launch.
                ZYSPUtils.putBoolean(AgreeActivity.this, ZYSPUtils.ISAGREEPRIVACY, true);
                startGameActivity();
            }
        });

        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zy_sdk", "refuse privacy agreement");
                // Refusing closes the screen and ends the process.
                finish();
                System.exit(0);
                ZYSPUtils.putBoolean(AgreeActivity.this, ZYSPUtils.ISAGREEPRIVACY, false);
            }
        });
    }

    /**
     * 尝试跳转闪屏
     */
    private void startGameActivity() {
        // Runs on both the fresh-agree path and the already-agreed path, always before the next
        // screen starts.
        setPrivacyChecked(getApplication());
        try {
            //通过meta标签获取配置的Activity类名
            Class mainActClass = Class.forName(getMeta("splash_activity_path"));
            // If the meta-data key is missing, getMeta gives "" and Class.forName("") throws. The
            // catch then only logs, so this screen stays open and nothing is launched.
            Intent intent = new Intent(AgreeActivity.this, mainActClass);
            startActivity(intent);
            // finish takes this screen off the back stack, so pressing Back from the next activity
            // does not return here.
            finish();
            Log.i("zy_sdk", "AgreeActivity startGameActivity");
        } catch (Exception e) {//没有配置meta标签兜底
            Log.e("zy_sdk", "AgreeActivity startGameActivity" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 通过反射通知乐变SDK隐私协议已同意
     *
     * @param context application
     */
    public void setPrivacyChecked(Application context) {
        Log.i("zy_sdk", "调用乐变隐私协议");
        try {
            // Loaded by name through reflection, so there is no compile-time dependency. If the
            // class is absent, the exception is printed and startup goes on.
            Class lebianSdk = Class.forName("com.galtenor.lbsdk.LebianSdk");
            Method setPrivacyChecked = lebianSdk.getDeclaredMethod("setPrivacyChecked", Application.class);
            // The Class object is passed as the receiver. That only works when setPrivacyChecked
            // is static, because invoke ignores the receiver for static methods. Otherwise the
            // exception thrown is caught below.
            setPrivacyChecked.invoke(lebianSdk, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置横竖屏
     *
     * @param isVertical 是否竖屏
     */
    public void setScreenRotate(Boolean isVertical) {
        // The Boolean is auto-unboxed, so a null argument would throw NullPointerException.
        if (isVertical) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reads application-level manifest meta-data. Appending the value to "" turns non-string
     * values into text: a boolean true becomes "true" and an integer 1 becomes "1". A missing key,
     * or a failed lookup, gives "".
     */
    public String getMeta(String metaName) {
        String meta = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(metaName)) {
                meta = meta + appInfo.metaData.get(metaName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meta;
    }
}
