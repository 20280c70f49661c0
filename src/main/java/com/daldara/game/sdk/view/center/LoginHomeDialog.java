package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.daldara.game.sdk.util.SbResUtils;

/**
 * The SDK's own login screen (SDKActivity position 1). The login screens it hosts (auto login,
 * phone login, binding) belong to the Daldara login work.
 */
public class LoginHomeDialog extends Dialog {

    private final Activity mActivity;

    /** Skip the auto-login countdown (after "switch account"). */
    private final boolean isNotAutoLogin;

    /** The simple login variant asked for by PlatformLogin. */
    private final boolean isLoginSimple;

    private final FrameLayout mContainer;

    public LoginHomeDialog(Activity activity, boolean isNotAutoLogin, boolean isLoginSimple) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_login"));
        mActivity = activity;
        this.isNotAutoLogin = isNotAutoLogin;
        this.isLoginSimple = isLoginSimple;
        mContainer = new FrameLayout(activity);
        setContentView(mContainer);
        setCanceledOnTouchOutside(false);
    }
}
