/*
 * Shows a dialog listing saved login histories and, when one is tapped, sends its account and
 * decoded password to the caller's Handler as a message with what = 1, then closes. The
 * constructor only stores its inputs. onCreate sizes the window and calls init, which binds the
 * list adapter and the close view. Apart from the back key, an item tap or the close view are the
 * only ways the dialog closes.
 */
package com.daldara.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.adapter.SelectHistoriesListAdapter;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.Utils;

import java.util.List;

public class SelectHistoriesUserDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Activity activity;
    private Handler handler;
    private LinearLayout layExit;
    private List<LoginHistory> contentList;

    /**
     * Created once per dialog and reused for every item tap to decode the stored password.
     */
    private MD5Decode md5Decode;

    public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> contentList) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_login"));
        this.activity = activity;
        this.handler = handler;
        this.contentList = contentList;
        md5Decode = new MD5Decode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, but the back key still cancels because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(SbResUtils.getLayoutId(activity, "br_select_account"));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is set after setContentView and converted through UtilDPI, so it applies to the
        // inflated window and follows screen density.
        layoutParams.width = UtilDPI.getInt(activity, 400);
        getWindow().setAttributes(layoutParams);
        // init must run after setContentView; otherwise findViewById finds no views and the
        // setAdapter call fails.
        init();
    }

    private void init() {
        ListView lviLoginHistory = (ListView) findViewById(SbResUtils.getId(activity, "br_selectAccountList"));
        lviLoginHistory.setAdapter(new SelectHistoriesListAdapter(activity, contentList, true));
        lviLoginHistory.setOnItemClickListener(this);

        layExit = (LinearLayout) findViewById(SbResUtils.getId(activity, "br_selectAccountClose"));
        layExit.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so the position maps to the contentList entry that was
        // shown.
        LoginHistory loginHistory = (LoginHistory) parent.getItemAtPosition(position);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("account", loginHistory.getAccount());
        // The saved password goes through authcodeDecode with the device id as key, and the
        // receiver gets that decoded value under "password".
        bundle.putString("password", md5Decode.authcodeDecode(loginHistory.getPassword(), Utils.getInstance().getDeviceId(activity)));
        msg.setData(bundle);
        // The message is delivered on the caller's Handler thread. dismiss follows, so each dialog
        // reports at most one choice.
        msg.sendToTarget();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The identity check makes only the close layout dismiss the dialog.
        if (v == layExit) {
            dismiss();
        }
    }
}
