/*
 * Fades in a splash image over 2.5 seconds, then launches a fixed game activity by class name and
 * closes itself. Orientation follows the islandscape manifest meta-data, the same way as the
 * agreement screen. Layout and view ids are resolved by name at runtime. When the first layout has
 * no image view, a second layout is inflated instead.
 */
package com.zendalia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // 全屏设置
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar. LAYOUT_STABLE keeps the content layout from shifting when system
        // bars are shown or hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // getMeta never returns null, so equals is always callable. A missing key falls to
        // portrait.
        String is = getMeta("islandscape");
        if (is.equals("true")) {
            setScreenRotate(false);
        } else {
            setScreenRotate(true);
        }
        setContentView(getLayoutId());
        initView();
    }

    protected int getLayoutId() {
        // getIdentifier returns 0 when no layout with this name exists in the app package, and
        // setContentView cannot inflate id 0.
        return getResources().getIdentifier("activity_zy_splash", "layout", getPackageName());
    }


    protected void initView() {
        appendAnimation();
    }

    private void appendAnimation() {
        //渐变动画,使得图片逐渐显示
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        //设置动画重复模式：反转
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置动画循环次数
        alphaAnimation.setRepeatCount(0);
        //设置动画播放时间
        alphaAnimation.setDuration(2500);

        // Resolved by name in the app package. If no view with this id is in the current layout,
        // findViewById returns null and the fallback below is used.
        int rsImageId = getResources().getIdentifier("zy_splash_img", "id", getPackageName());
        ImageView imageView = findViewById(rsImageId);
        if (imageView == null) {//没有启用第二套Layout配置，启用第二套兜底
            int rsLayoutId = getResources().getIdentifier("zy_splash_layout", "layout", getPackageName());
            // The fallback layout's root has to be a RelativeLayout whose first child is the
            // ImageView; any other shape throws ClassCastException at one of these casts.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(rsLayoutId, null);
            setContentView(view);
            imageView = (ImageView) view.getChildAt(0);
        }
        // setAnimation only attaches the animation. Because no start time has been set, it begins
        // on the view's first drawn frame.
        imageView.setAnimation(alphaAnimation);
        Log.e("zy_sdk", "闪屏页动画开始 appendAnimation");
        // With a repeat count of 0, the fade plays once, so REVERSE has no effect and
        // onAnimationRepeat is not expected. onAnimationEnd, after 2500 ms, is the only thing that
        // leaves this screen.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("zy_sdk", "SplashActivity onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("zy_sdk", "SplashActivity onAnimationEnd");
                startGameActivity();//动画结束,跳转主activity
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e("zy_sdk", "SplashActivity onAnimationRepeat");
            }
        });
    }

    /**
     * 跳转游戏主Activity
     */
    private void startGameActivity() {
        try {
            //通过类名反射获取游戏主Activity并跳转
            Class cls = Class.forName("com.lorvario.zhuyuesdk.ZhuyueActivity");
            // The target class is fixed here instead of read from meta-data. If it cannot be
            // loaded, the catch only logs, and the splash stays on screen with nothing else
            // scheduled.
            Intent intent = new Intent(SplashActivity.this, cls);
            startActivity(intent);
            finish();
            Log.e("zy_sdk", "SplashActivity startGameActivity");
        } catch (Exception e) {
            Log.e("zy_sdk", "SplashActivity startGameActivity" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置横竖屏
     *
     * @param isVertical 是否竖屏
     */
    public void setScreenRotate(Boolean isVertical) {
        // The true branch gives portrait and the false branch gives landscape; onCreate passes
        // false only when islandscape is "true".
        if (isVertical) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Same lookup as in AgreeActivity: a missing key, or any failure, gives "", and non-string
     * meta-data comes back as its text form.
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
