/*
 * Builds the init screen and sends /init from the constructor, so creating the view starts the
 * request and the caller only adds getMainView to the dialog. The success path runs in a fixed
 * order: it stores the init data and the splash URLs, closes the dialog, opens the update dialog
 * when a download URL is present, then reports completion. Every failure goes through fail, which
 * shows a toast and closes the dialog without calling the listener.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.JsonDataParser;
import com.daldara.game.sdk.data.bean.UserInitRes;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.GameUpdateDialog;
import com.daldara.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The init screen (the logo) while /init runs. The answer fills InitDataContainer and stores the
 * splash picture URLs; an update address opens GameUpdateDialog (forced or not, as the server
 * says); then the dialog closes and the listener hears that init is complete. A failure is
 * toasted and init does not complete.
 */
public class InitView {

    private final Activity mActivity;
    private final SdkDialog mSdkDialog;
    private final PlatformInit.OnLiuLianInitCompleteListener mListener;
    private final View mMainView;

    public InitView(Activity activity, SdkDialog sdkDialog, DaldaRaSdkSetting setting, PlatformInit.OnLiuLianInitCompleteListener listener) {
        mActivity = activity;
        mSdkDialog = sdkDialog;
        mListener = listener;
        mMainView = View.inflate(activity, SbResUtils.getLayoutId(activity, "br_init_view"), null);
        ImageView ivLogo = mMainView.findViewById(SbResUtils.getId(activity, "br_initViewBackground"));
        // Orientation 0 picks the landscape logo; any other value picks the portrait one.
        ivLogo.setImageResource(SbResUtils.getDrawableId(activity, setting.getOrientation() == 0 ? "br_init_logo_h" : "br_init_logo_p"));
        requestInit();
    }

    public View getMainView() {
        return mMainView;
    }

    private void requestInit() {
        Map<String, String> postMap = new HashMap<String, String>();
        // The post carries only the common parameters that NewFetchSdkUrlParams adds to an empty
        // map.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_INIT), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        // The body is parsed only on HTTP 200. Any other status, or a parse that
                        // gives null, ends in fail with the generic init message; an answer that
                        // is not a success ends in fail with the server's msg.
                        UserInitRes userInitRes = statusCode == 200 ? JsonDataParser.userInitInfoParser(new String(responseBody)) : null;
                        if (userInitRes == null || !userInitRes.isSuccess()) {
                            fail(userInitRes == null ? "初始化失败" : userInitRes.getMsg());
                            return;
                        }
                        // InitDataContainer must be filled first, because the download URL and the
                        // force flag below are read back from it.
                        InitDataContainer.getInstance().initData(userInitRes);
                        UtilSharedPreferences.getInstance(mActivity).saveSplashPicUrl(userInitRes.getSplash_p(), userInitRes.getSplash_h());
                        // The init dialog closes before any update dialog is shown. Completion is
                        // reported right after show, without waiting on the update dialog, even
                        // when the update is forced.
                        mSdkDialog.dismiss();
                        String downloadUrl = InitDataContainer.getInstance().getDownloadUrl();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            new GameUpdateDialog(mActivity, downloadUrl, InitDataContainer.getInstance().isForceUpdate()).show();
                        }
                        mListener.onLiuLianInitComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // Network and transport errors all share one message; the status and body
                        // are not inspected.
                        fail("初始化失败，请检查网络");
                    }
                });
    }

    /**
     * Both failure paths end here. The listener is never called, so init does not complete.
     */
    private void fail(String msg) {
        Utils.getInstance().toast(mActivity, msg);
        mSdkDialog.dismiss();
    }
}
