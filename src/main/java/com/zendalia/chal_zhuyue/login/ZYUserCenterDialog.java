/*
 * Builds a full-screen, immersive user-center dialog that shows the logged-in account and offers
 * customer service, a password change, an account switch, help, the user agreement, the privacy
 * policy and account deletion. The caller passes in a ZyCustomEntity, which goes only to customer
 * service and to the password dialog. The account label instead reads the user kept by
 * ZYGameCenter. The constructor stores both inputs, onCreate inflates the layout and wires the
 * handlers, onStart hides the system bars, and show() stretches the window over the screen. The
 * context must be an Activity, because three handlers cast it to one.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

/**
 * 用户中心对话框
 */
public class ZYUserCenterDialog extends Dialog {

    /**
     * Used for toasts, for starting the web view and for the new password dialog, and cast to
     * Activity for customer service, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Passed unchanged to customer service and to the password dialog; the account label does not
     * read it.
     */
    private ZyCustomEntity mUserInfo;

    public ZYUserCenterDialog(ZyCustomEntity userinfo, Context mContext) {
        super(mContext, R.style.usercenter_dialog_style);

        this.mContext = mContext;
        this.mUserInfo = userinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zy_user_center);
        // Touching outside does not close the dialog, but cancelable is left as is, so the back
        // key still can.
        setCanceledOnTouchOutside(false);
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on each start so the dialog stays full screen over a game; with IMMERSIVE the
        // hidden navigation bar comes back only on an edge swipe, not on a plain touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * 初始化view 加载事件
     */
    private void initView() {
        RelativeLayout rl_user_center_main = findViewById(R.id.rl_user_center_main);
        TextView tvCheckUserAccount = findViewById(R.id.tv_check_user_account);
        TextView tvUserAccount = findViewById(R.id.tv_user_account);
        Button tvTjCustomer = findViewById(R.id.tv_tj_customer);
        Button tvTjEditPassword = findViewById(R.id.tv_tj_edit_password);
        Button tvTjChangeuser = findViewById(R.id.tv_tj_changeuser);
        TextView tvQuestion = findViewById(R.id.tv_question);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvDeleteUser = findViewById(R.id.tv_delete_user);
        ImageView ivBack = findViewById(R.id.iv_back);

        // Read once, when the dialog is built; the label and the click handler both use this
        // snapshot, so a later change of user is not shown.
        ZyUserEntity zyUserEntity = ZYGameCenter.getInstance().getmUser();

        rl_user_center_main.setVisibility(View.VISIBLE);
        tvCheckUserAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing unless the whole chain is non-null and simp is non-empty.
                if (zyUserEntity != null && zyUserEntity.getUserInfo() != null && zyUserEntity.getUserInfo().getSid() != null && !TextUtils.isEmpty(zyUserEntity.getUserInfo().getSimp())) {
                    ZYToastUtils.showToast(mContext, zyUserEntity.getUserInfo().getSimp());
                }
            }
        });

        // The label prefers simp and falls back to sid, e.g. simp "" and sid "10023" shows
        // "10023"; if sid is null the label keeps its layout text even when simp is set.
        if (zyUserEntity != null && zyUserEntity.getUserInfo() != null && zyUserEntity.getUserInfo().getSid() != null) {
            if (!TextUtils.isEmpty(zyUserEntity.getUserInfo().getSimp())) {
                tvUserAccount.setText(zyUserEntity.getUserInfo().getSimp());
            } else {
                tvUserAccount.setText(zyUserEntity.getUserInfo().getSid());
            }
        }

        // A touch listener is used to swap the pressed and normal icons. Returning true consumes
        // every event, so the action runs on the ACTION_UP that follows the press, not on a click,
        // and only when the finger is lifted over the button.
        tvTjCustomer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //修改图标背景 显示被按状态
                    tvTjCustomer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_customer_ispressed, 0, 0);
                    // The background is cleared in both states, so only the top drawable marks the
                    // press.
                    tvTjCustomer.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //背景修改为 未按下的状态
                    tvTjCustomer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_customer, 0, 0);
                    tvTjCustomer.setBackground(null);
                    if (liftedOff(v, event)) {
                        return true; // lifted off the button: no tap
                    }
                    // Opens customer service with the caller's entity; this dialog stays open.
                    CustomerSDK.getInstance().goCustomerService(mUserInfo, (Activity) mContext);
                }
                return true;
            }
        });

        tvTjEditPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //修改图标背景 显示被按状态
                    tvTjEditPassword.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_password_ispressed, 0, 0);
                    tvTjEditPassword.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //背景修改为 未按下的状态
                    tvTjEditPassword.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_password, 0, 0);
                    tvTjEditPassword.setBackground(null);
                    if (liftedOff(v, event)) {
                        return true; // lifted off the button: no tap
                    }
                    //点击修改密码
                    new ZYSetPasWordDialog(mUserInfo, mContext).show();
                    cancel();
                }
                return true;
            }
        });

        tvTjChangeuser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //修改图标背景 显示被按状态
                    tvTjChangeuser.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_changeuser_ispressed, 0, 0);
                    tvTjChangeuser.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //背景修改为 未按下的状态
                    tvTjChangeuser.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_changeuser, 0, 0);
                    tvTjChangeuser.setBackground(null);
                    if (liftedOff(v, event)) {
                        return true; // lifted off the button: no tap
                    }
                    //点击切换账号
                    ZhuyueSDK.getInstance().clearUserInfo();
                    ZhuyueSDK.getInstance().getService().logout(mContext);
                    rl_user_center_main.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancel();
                        }
                    }, 1000);
                }
                return true;
            }
        });
        ivBack.setOnClickListener(view -> cancel());

        tvQuestion.setOnClickListener(view -> {
            // Help and account deletion both open customer service with a new empty entity, not
            // with mUserInfo.
            CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity) mContext);
        });
        tvAgreement.setOnClickListener(view -> {
            // The page address goes to the web view activity in the "webUrl" extra.
            Intent intent = new Intent(mContext, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdkvendor.example/sdk/sdk-policy-user.html");
            mContext.startActivity(intent);
        });
        tvPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdkvendor.example/sdk/sdk-privacy.html");
            mContext.startActivity(intent);
        });
        tvDeleteUser.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity) mContext);
        });
    }

    /**
     * 自定义dailog
     */
    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which calls onCreate on the first show; MATCH_PARENT on both
        // sides, a transparent background and zero decor padding make the layout cover the whole
        // screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //去除背景及padding值
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public interface onSelectListener {

    }

    /** Whether the finger was lifted outside the button, which is no tap. */
    private static boolean liftedOff(View v, MotionEvent event) {
        // Coordinates are relative to v, so the edges count as inside: for a 200 by 80 button,
        // lifting at x 200 is a tap, while x 210 or y -1 is not.
        return event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight();
    }
}
