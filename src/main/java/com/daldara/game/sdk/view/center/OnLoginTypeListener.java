package com.daldara.game.sdk.view.center;

/** A choice on a login-side screen: 0 agreement accepted, 3 back to the login home. */
public interface OnLoginTypeListener {
    void onLoginClickListener(int type);
}
