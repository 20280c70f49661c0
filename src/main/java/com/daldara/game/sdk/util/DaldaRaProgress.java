/*
 * Shares one waiting dialog for showing and hiding a progress message. getInstance stores the
 * latest context in a static field but builds the dialog only when the single instance is first
 * created. showProgress reuses that dialog or builds a new one from the stored context.
 * dismissProgress hides the dialog and clears both statics, so a later show needs a fresh
 * getInstance call to supply a context.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.widget.WaitingDialog;

public class DaldaRaProgress {

    private static DaldaRaProgress daldaRaProgress;
    private static Context context;
    private static WaitingDialog waitingDialog;

    /**
     * The context is replaced on every call, while the dialog is built here only once; any later
     * dialog comes from showProgress.
     */
    public static synchronized DaldaRaProgress getInstance(Context context) {
        DaldaRaProgress.context = context;
        if (daldaRaProgress == null) {
            daldaRaProgress = new DaldaRaProgress();
            waitingDialog = new WaitingDialog(context);
        }
        return daldaRaProgress;
    }


    /**
     * show progress
     */
    public void showProgress(String msg) {
        try {
            if (null == waitingDialog) {
                waitingDialog = new WaitingDialog(context);
            }
            waitingDialog.setText(msg);
            // A call while the dialog is visible only updates its text and does not show it again.
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        } catch (Exception e) {
            Log.e(SdkManager.DaldaRaSdkTag, "Excp DaldaRaProgress showProgress() " + e.toString());
        }
    }

    /**
     * dismiss progress
     */
    public void dismissProgress() {
        try {
            if (null != waitingDialog && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            // The next showProgress builds its dialog on the activity it is given then; this one is let go.
            waitingDialog = null;
            context = null;
        } catch (Exception e) {
            Log.e(SdkManager.DaldaRaSdkTag, "Excp DaldaRaProgress dismissProgress() " + e.toString());
        }
    }
}
