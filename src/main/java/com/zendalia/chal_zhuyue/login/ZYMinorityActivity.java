/*
 * Full-screen notice whose only button ends the whole app process; the back action is disabled.
 * onCreate removes the title and action bar and makes the status and navigation bars translucent.
 * It then chooses the orientation from the manifest meta-data "islandscape": exactly "true" locks
 * landscape, and any other value, or a missing key, leaves it unspecified.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * 未成年人提示
 */

public class ZYMinorityActivity extends Activity {
    TextView tv_submmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getActionBar() != null) {
            this.getActionBar().hide();
        }
        // getMeta returns "" rather than null, so equals can be called on its result directly.
        if (getMeta("islandscape").equals("true")) {
            setScreenRotate(false);
        } else {
            setScreenRotate(true);
        }
        setContentView(R.layout.activity_zy_minority);
        initView();
    }
    @Override
    public void onBackPressed() {
        // 禁用返回
    }
    protected void initView() {
        tv_submmit = findViewById(R.id.tv_submmit);
        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 不拦截返回键，交给父类处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置屏幕方向
     *
     * @param isPort true：不限定方向；false：横屏
     */
    public void setScreenRotate(Boolean isPort) {
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Reads the application's manifest meta-data. The value is turned into text by concatenation,
     * so a boolean true becomes "true". A missing key, absent meta-data or any exception gives "".
     */
    public String getMeta(String key) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) return "";
            if (appInfo.metaData.containsKey(key)) {
                Object value = appInfo.metaData.get(key);
                return value + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
