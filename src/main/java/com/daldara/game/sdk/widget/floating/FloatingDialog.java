/*
 * Asks the user to turn on the overlay permission and reports the pressed button through
 * OnFloatingDialogListener. All views are built in the constructor by initViews, so show only
 * displays the dialog. Neither button dismisses it, and back-key presses and outside taps are
 * swallowed. Closing is left to whoever holds the dialog, usually from inside the listener
 * callback.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.SbResUtils;

public class FloatingDialog extends Dialog implements View.OnClickListener {

    /**
     * Codes passed to floatingSettingType: CANCEL for the cancel button and COMMIT for the
     * settings button.
     */
    public static final int FLOATING_SETTING_TYPE_CANCEL = 0x01;
    public static final int FLOATING_SETTING_TYPE_COMMIT = 0x02;

    private OnFloatingDialogListener mFloatingDialogListener;

    private Context mContext;
    private TextView tvTipMessage;
    private Button btnCancel, btnSetting;

    public FloatingDialog(Context context, OnFloatingDialogListener floatingDialogListener) {
        super(context, SbResUtils.getStyleId(context, "br_dialog_login"));
        mContext = context;
        mFloatingDialogListener = floatingDialogListener;
        // Views are built here rather than in onCreate, so they exist as soon as the constructor
        // returns.
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View mMainRootView = View.inflate(mContext, SbResUtils.getLayoutId(mContext, "br_floating_dialog"), null);
        setContentView(mMainRootView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = UtilDPI.getInt(mContext, 320);
        getWindow().setAttributes(layoutParams);


        tvTipMessage = (TextView) findViewById(SbResUtils.getId(mContext, "br_floatingTipMessage"));
        // The message is fixed here and replaces any text in the layout. It tells the user the
        // overlay permission is off and asks them to enable it.
        tvTipMessage.setText("您尚未开启悬浮窗,会影响游戏功能正常运作,请将应用\"悬浮窗/在其他应用的上层显示\"权限开启");
        btnCancel = (Button) findViewById(SbResUtils.getId(mContext, "br_floatingTipCancel"));
        btnCancel.setOnClickListener(this);
        btnSetting = (Button) findViewById(SbResUtils.getId(mContext, "br_floatingTipSubmit"));
        btnSetting.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event keeps Dialog from tracking the key, so the
                // matching up event cannot cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
       // The listener from the constructor must be non-null, or the first click throws.
       if(v==btnCancel){
           mFloatingDialogListener.floatingSettingType(FLOATING_SETTING_TYPE_CANCEL);
       }else if(v==btnSetting){
           mFloatingDialogListener.floatingSettingType(FLOATING_SETTING_TYPE_COMMIT);
       }
    }

    public interface OnFloatingDialogListener{
        void floatingSettingType(int type);
    }
}
