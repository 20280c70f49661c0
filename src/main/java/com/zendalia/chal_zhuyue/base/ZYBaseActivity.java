/*
 * Base screen for SDK activities: onCreate removes the title and action bar, sets fullscreen with
 * translucent system bars, locks orientation to match the game, then calls the subclass hooks
 * setContentView() and initView() in that order. Subclasses supply only these two hooks.
 */
package com.zendalia.chal_zhuyue.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.utils.ZYSoftModeAdjustUtil;

/**
 * SDK 界面基类：去标题、全屏透明状态栏、跟随游戏横竖屏，然后先 setContentView() 再 initView()
 */
public abstract class ZYBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏，须在添加内容之前
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 与游戏当前方向一致（ZYGameCenter.init 时记录）
        if (ZYGameCenter.getInstance().isCurOriLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This no-argument abstract hook overloads Activity.setContentView(int); subclasses call
        // the int version inside it.
        setContentView();
        // 透明状态栏下软键盘不会顶起内容，由它调整内容高度
        ZYSoftModeAdjustUtil.assistActivity(this);
        // Runs last so findViewById in subclasses sees the inflated layout.
        initView();
    }

    /**
     * 设置布局（子类可在此绑定控件、读取 Intent）
     */
    protected abstract void setContentView();

    /**
     * 初始化控件与监听
     */
    protected abstract void initView();
}
