/*
 * Shows a bulletin page in a WebView inside a centered dialog, unless the user ticked its checkbox
 * earlier the same day. The constructor compares a date kept in private SharedPreferences with
 * today's date. If they match, it calls the close listener at once, sets a flag and returns
 * without building any view, so show() then does nothing. Otherwise it inflates the layout, looks
 * up views in initView, and sizes the window, header and footer from the screen width according to
 * the SDK orientation setting. It then starts loading the page, opens links tapped in it in a
 * second full-screen dialog, and reports dismissal to the same close listener.
 */
package com.daldara.game.sdk.bulletin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.SbResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 公告 */
public class BulletinDialog extends Dialog {

    /**
     * Full-screen dialog for the link last tapped in the bulletin; a new Dialog replaces it on
     * each tap.
     */
    private Dialog mNoticeDetailsDialog;

    private Context mContext;

    private OnCloseListener mOnCloseListener;

    private WebView mWvContent;

    private RelativeLayout mRlTopContainer;

    private FrameLayout mFlFooterContainer;

    /**
     * Starts as the constructor argument and, when the orientation setting is not 0, gains a
     * mode=1 query parameter before it is loaded.
     */
    private String mBulletinUrl;

    /**
     * Screen size in pixels, read in the constructor; the bulletin is sized from the width, and
     * the details dialog takes both values.
     */
    private int mScreenWidth, mScreenHeight;

    private static final String SP_KEY_NOT_SHOW_TIME = "not_show_time";

    private SharedPreferences mSharedPreferences;

    private SimpleDateFormat mSdf;

    /**
     * Set when the bulletin was suppressed for today; show() then returns without displaying
     * anything.
     */
    private boolean isNotShow;

    public BulletinDialog(Context context, String bulletinUrl) {
        this(context, bulletinUrl, null);
    }

    public BulletinDialog(Context context, String bulletinUrl, OnCloseListener onCloseListener) {
        super(context, SbResUtils.getStyleId(context, "br_dialog_login"));
        mContext = context;
        // 公告弹窗设置 不在显示
        mSharedPreferences = context.getSharedPreferences("br_bulletin_date", Context.MODE_PRIVATE);
        // The stored date and today's date use this same pattern, so equality means the box was
        // ticked on the same calendar day; a missing key (null) or an earlier day falls through to
        // the normal setup.
        mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayTime = mSdf.format(new Date());
        String notShowTime = mSharedPreferences.getString(SP_KEY_NOT_SHOW_TIME, null);
        // Returning here skips inflation and listener storage, so the views stay null and no
        // dismiss listener is attached; the isNotShow guard in show() covers this state.
        if (todayTime.equals(notShowTime)) {
            if (null != onCloseListener) {
                onCloseListener.onClose();
            }
            // 已设置了不再显示了
            isNotShow = true;
            return;
        }
        mOnCloseListener = onCloseListener;
        mBulletinUrl = bulletinUrl;

        View view = View.inflate(context, SbResUtils.getLayoutId(mContext, "br_dialog_bulletin"), null);
        setContentView(view);
        initView(view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Sizing example, with casts truncating: at orientation 0, a 1920 px wide screen gives
        // width 1228, height 785, header 109 and footer 86. In the other branch, a 1080 px wide
        // screen gives width 772, height 1080, header 103 and footer 82.
        int orientation = SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation();
        if (0 == orientation) {
            lp.width = (int) (mScreenWidth * 0.64f);
            lp.height = (int) (lp.width * 0.64f);

            // The header and footer must carry MarginLayoutParams from their parent layout, or
            // these casts throw ClassCastException.
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            mLayoutParams.height = (int) (lp.height * 0.14f);
            mRlTopContainer.setLayoutParams(mLayoutParams);

            mLayoutParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            mLayoutParams.height = (int) (lp.height * 0.11f);
            mFlFooterContainer.setLayoutParams(mLayoutParams);
        } else {
            lp.width = (int) (mScreenWidth * 0.715f);
            lp.height = (int) (lp.width * 1.4f);

            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            mLayoutParams.height = (int) (lp.height * 0.096f);
            mRlTopContainer.setLayoutParams(mLayoutParams);

            mLayoutParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            mLayoutParams.height = (int) (lp.height * 0.076f);
            mFlFooterContainer.setLayoutParams(mLayoutParams);

            // A URL that already has a query gets "&mode=1" and one without gets "?mode=1", so
            // "x?a=1" becomes "x?a=1&mode=1".
            if (mBulletinUrl.contains("?")) {
                mBulletinUrl += "&mode=1";
            } else {
                mBulletinUrl += "?mode=1";
            }
        }
        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);

        // Every dismissal, whether from the close button or otherwise, reports to the listener
        // given to the constructor.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭回调
                if (null != mOnCloseListener) {
                    mOnCloseListener.onClose();
                }
            }
        });

        if (SdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
            Log.i(SdkManager.DaldaRaSdkTag, "mBulletinUrl > " + mBulletinUrl);
        }

        // Loading starts only after the window is configured; navigations from this page are
        // intercepted by the client set in initView.
        mWvContent.loadUrl(mBulletinUrl);
    }

    @Override
    public void show() {
        if (isNotShow) return;
        super.show();
    }

    /**
     * Finds the WebView, header and footer that the constructor's sizing code uses, so it must run
     * before that code; it also wires link handling, the don't-show-today checkbox and the close
     * button.
     */
    private void initView(View view) {
        mWvContent = view.findViewById(SbResUtils.getId(mContext, "br_dialogBulletinContent"));
        mRlTopContainer = view.findViewById(SbResUtils.getId(mContext, "br_dialogBulletinLayout"));
        mFlFooterContainer = view.findViewById(SbResUtils.getId(mContext, "br_dialogBulletinFooter"));

        WebSettings settings = mWvContent.getSettings();
        settings.setJavaScriptEnabled(true);

        // Every navigation the bulletin page starts is taken over: the link opens in a new
        // full-screen dialog, and returning true keeps the bulletin WebView on its own page.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
                    Log.i(SdkManager.DaldaRaSdkTag, "shouldOverrideUrlLoading > url > " + url);
                }
                // 弹出层
                View bulletinDetailsView = View.inflate(mContext, SbResUtils.getLayoutId(mContext, "br_dialog_bulletin_details"), null);
                final TextView bulletinDetailTitle = bulletinDetailsView.findViewById(SbResUtils.getId(mContext, "br_bulletinDetailTitle"));
                // The close handler reads mNoticeDetailsDialog only when clicked, after the
                // assignment further down in this callback has stored the new dialog.
                bulletinDetailsView.findViewById(SbResUtils.getId(mContext, "br_bulletinDetailClose")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNoticeDetailsDialog.dismiss();
                    }
                });
                WebView wvContent = bulletinDetailsView.findViewById(SbResUtils.getId(mContext, "br_bulletinDetailContent"));
                // Inside the details dialog, links load in place in the same WebView instead of
                // opening yet another dialog.
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // The page title, once received, becomes the details dialog's header text.
                WebChromeClient wcc = new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        bulletinDetailTitle.setText(title);
                    }
                };
                wvContent.setWebChromeClient(wcc);
                wvContent.loadUrl(url);
                mNoticeDetailsDialog = new Dialog(mContext, SbResUtils.getStyleId(mContext, "br_dialog_login"));
                mNoticeDetailsDialog.setContentView(bulletinDetailsView);
                WindowManager.LayoutParams windowLayoutParams = mNoticeDetailsDialog.getWindow().getAttributes();
                // Uses the screen pixels measured in the constructor, so the details dialog covers
                // the whole screen.
                windowLayoutParams.width = mScreenWidth;
                windowLayoutParams.height = mScreenHeight;
                mNoticeDetailsDialog.getWindow().setAttributes(windowLayoutParams);
                mNoticeDetailsDialog.show();

                return true;
            }
        });

        CheckBox cbPrompt = view.findViewById(SbResUtils.getId(mContext, "br_dialogBulletinReshow"));
        cbPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stores today's date, so any BulletinDialog built later the same day
                // stops at the date check; unticking removes the key. commit writes synchronously.
                if (isChecked) {
                    mSharedPreferences.edit().putString(SP_KEY_NOT_SHOW_TIME, mSdf.format(new Date())).commit();
                } else {
                    mSharedPreferences.edit().remove(SP_KEY_NOT_SHOW_TIME).commit();
                }
            }
        });

        view.findViewById(SbResUtils.getId(mContext, "br_dialogBulletinClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Called either directly from the constructor when the bulletin is suppressed for today, or
     * from the dismiss listener.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
