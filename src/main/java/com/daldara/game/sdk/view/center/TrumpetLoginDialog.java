/*
 * Shows a dialog that lists the current account's trumpets, fetched from the server, and lets the
 * user add one, rename one or enter one. Each server call goes through TwitterRestClient.post with
 * parameters built by NewFetchSdkUrlParams. A reply counts as success only when its JSON "status"
 * equals 1; otherwise the handler reroutes to its own onFailure. Handlers hand results back as
 * Worker runnables posted with runOnUiThread, while TrumpetListAdapter owns the rows and toggles
 * the state views, and each row's TrumpetHolder reports clicks through OnTrumpetActionCallback.
 * Entering a trumpet stores its token in LoginDataContainer, reports to the SDK listener,
 * dismisses the dialog and finishes the activity.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header clicks (switch, add, register, retry) through onClick, while row clicks
 * arrive through actionCallback.
 */
public class TrumpetLoginDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = TrumpetLoginDialog.class.getSimpleName();

    /**
     * Called when the user taps the switch view, just before the dialog dismisses itself.
     */
    private final AutoLoginView.OnSwitchAccountListener switchAccount;
    /**
     * Host activity, used for resource lookups, runOnUiThread, toasts and the finish call once a
     * trumpet is entered.
     */
    private final Activity mActivity;
    private LinearLayout descLayout, regLayout;
    private EditText input;
    private TextView username, logout, add, register, stateView;

    private ListView accounts;
    private TrumpetListAdapter trumpetAdapter;

    public TrumpetLoginDialog(Activity context, AutoLoginView.OnSwitchAccountListener listener) {
        // The theme comes from a style resource looked up by name through SbResUtils, as do every
        // layout and id in this dialog.
        super(context, SbResUtils.getStyleId(context, "br_dialog_trumpet_login"));
        this.switchAccount = listener;
        this.mActivity = context;
        // initView also starts the list request, so the fetch is already in flight when the
        // constructor returns, before show is called.
        initView();
    }

    private void initView() {
        View rootView = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_trumpet_login"), null);
        setContentView(rootView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is whatever UtilDPI.getInt computes from 400 for this activity; other window
        // attributes are written back unchanged.
        layoutParams.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(layoutParams);

        // Neither an outside touch nor back closes the dialog; it leaves only through the switch
        // view or by entering a trumpet.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        username = (TextView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginAccount"));
        logout = (TextView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginSwitch"));
        descLayout = (LinearLayout) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginDescribe"));

        add = (TextView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginAdd"));
        regLayout = (LinearLayout) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginAddLayout"));
        input = (EditText) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginInput"));
        register = (TextView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginRegister"));
        accounts = (ListView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginAccounts"));
        stateView = (TextView) findViewById(SbResUtils.getId(mActivity, "br_trumpetLoginLoading"));

        logout.setOnClickListener(this);
        add.setOnClickListener(this);
        register.setOnClickListener(this);

        // The header shows the account name saved in UserCookies.
        username.setText(UserCookies.getInstance(mActivity).getAccount());

        accounts.setAdapter(trumpetAdapter = new TrumpetListAdapter(mActivity));
        // This must run before any data arrives, because checkTrumpetListState uses the loading
        // view and the views array stored here.
        trumpetAdapter.setStateView(stateView, accounts, descLayout);
        trumpetAdapter.setTrumpetAction(actionCallback);
        onTrumpetListRequest();
    }

    @Override
    public void show() {
        // When closeTrumpet() is true the dialog itself is not shown here. Only a progress indicator
        // appears, and the list callback logs into the first trumpet without user input; it shows
        // the dialog only when there is no trumpet to enter or the list could not be had.
        if (!LoginDataContainer.getInstance().closeTrumpet())
            super.show();
        else
            Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name on each click, so the clicked view's id is compared against
        // runtime values rather than constants.
        if (view.getId() == SbResUtils.getId(mActivity, "br_trumpetLoginAdd")) {
            toggleRegLayout();
        } else if (view.getId() == SbResUtils.getId(mActivity, "br_trumpetLoginRegister")) {
            onRegisterTrumpet();
        } else if (view.getId() == SbResUtils.getId(mActivity, "br_trumpetLoginSwitch")) {
            switchAccount.onSwitchAccountListener();
            dismiss();
        } else if (view.getId() == SbResUtils.getId(mActivity, "br_trumpetLoginLoading")) {
            stateView.setOnClickListener(null);
            stateView.setText("加载中");
            onTrumpetListRequest();
        }
    }

    /**
     * Closing the add form also clears the input; opening it is refused once the limit is reached.
     */
    private void toggleRegLayout() {
        if (regLayout.getVisibility() == View.VISIBLE) {
            regLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);
            input.setText("");
        } else if (!isTrumpetsMax()) {
            descLayout.setVisibility(View.GONE);
            regLayout.setVisibility(View.VISIBLE);
            input.requestFocus();
        }
    }

    private boolean isTrumpetsMax() {
        // The cap is checked against the rows held by the adapter. With 10 trumpets loaded,
        // opening the form and submitting are both refused and a toast is shown.
        if (trumpetAdapter.getCount() >= 10) {
            Utils.getInstance().toast(mActivity, "小号数量已达10个，无法继续创建");
            return true;
        }
        return false;
    }

    private boolean isValidRemark(String trumpet) {
        // Accepts one or more ASCII letters, digits or CJK unified ideographs (U+4E00 to U+9FA5)
        // and nothing else. For example, "ab12" passes, while "a b", "a_1" and the empty string
        // fail and show a toast.
        if (!TextUtils.isEmpty(trumpet) && trumpet.matches("^[0-9A-Za-z\u4e00-\u9fa5]+$")) {
            return true;
        } else {
            Utils.getInstance().toast(mActivity, "小号只能由字母、数字、汉字组成");
            return false;
        }
    }

    /**
     * Input and button stay disabled while an add request is pending, so the same remark can't be
     * submitted twice; the label switches between two fixed texts.
     */
    private void setRegisterTrumpetEnable(boolean enable) {
        input.setEnabled(enable);
        register.setEnabled(enable);
        register.setText(enable ? "确认添加" : "正在提交");
    }

    /**
     * Runs at construction and again from the retry branch of onClick; it sends no extra body
     * fields.
     */
    private void onTrumpetListRequest() {
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_list"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(null), new SdkAsyncHttpStandardResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Log.e(TAG, "onFailure.response: " + new String(responseBody));
                        error.printStackTrace();
                        // Every failure ends here, including a non-1 status or a parse error
                        // rerouted from onSuccess, and it turns the state view into a retry
                        // button.
                        setStateView("获取失败，点击重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(new String(response));
                            if (jsonObject.getInt("status") != 1)
                                throw new IllegalStateException(jsonObject.getString("msg"));

                            final JSONArray jsonArray = jsonObject.getJSONArray("data");
                            final List<Trumpet> trumpetList = new ArrayList<>();
                            // An entry missing "trumpetToken" or "remark" throws JSONException and
                            // is skipped alone, so one bad entry doesn't drop the whole list.
                            for (int i = 0; i < jsonArray.length(); i++)
                                try {
                                    trumpetList.add(new Trumpet(jsonArray.getJSONObject(i)));
                                } catch (JSONException e) {

                                }

                            mActivity.runOnUiThread(new Worker() {
                                @Override
                                protected void onCalling() throws Throwable {
                                    // Replacing the data also updates the state views; an empty
                                    // list shows the state view with its no-trumpet text.
                                    trumpetAdapter.setTrumpetData(trumpetList);
                                    if (LoginDataContainer.getInstance().closeTrumpet()) {
                                        // TrumpetLoginDialog.super.show is called rather than
                                        // show, because the override would only show the progress
                                        // again in this mode. getItem(0) is the first entry in
                                        // server order, since setTrumpetData keeps that order.
                                        Utils.getInstance().dismissProgress();
                                        // With no trumpet to enter, the list shows so one can be added.
                                        if (trumpetList.isEmpty())
                                            TrumpetLoginDialog.super.show();
                                        else
                                            onTrumpetLogin(trumpetAdapter.getItem(0));
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            // Any exception from parsing or the status check goes on as a failure
                            // along with the raw reply.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    private void setStateView(final String text) {
                        mActivity.runOnUiThread(new Worker() {
                            @Override
                            public void onCalling() throws Throwable {
                                // Setting this dialog as the listener is what enables the retry
                                // branch in onClick.
                                stateView.setOnClickListener(TrumpetLoginDialog.this);
                                stateView.setText(text);
                                // The automatic login's dialog is still hidden: show it with the retry.
                                if (LoginDataContainer.getInstance().closeTrumpet()) {
                                    Utils.getInstance().dismissProgress();
                                    TrumpetLoginDialog.super.show();
                                }
                            }
                        });
                    }
                });
    }

    private void onRegisterTrumpet() {
        final String remark = String.valueOf(input.getText());
        // Both checks run again here, since the list may have grown between opening the form and
        // submitting.
        if (isTrumpetsMax() || !isValidRemark(remark))
            return;

        // Until setAddResult runs on the UI thread, input and button stay disabled; every path
        // into setAddResult enables them again.
        setRegisterTrumpetEnable(false);
        Map<String, String> postBody = new HashMap<>();
        postBody.put("remark", remark);

        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_add"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(postBody), new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Log.e(TAG, "onFailure.response: " + new String(responseBody));
                        try {
                            // A server-reported failure carries a JSON body whose "msg" is shown
                            // as it is; if the body can't be parsed, a fixed message is used
                            // instead.
                            setAddResult(new JSONObject(new String(responseBody)).getString("msg"));
                        } catch (Throwable e) {
                            setAddResult("小号创建失败");
                        }
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response));
                            if (jsonObject.getInt("status") != 1)
                                throw new IllegalStateException(jsonObject.getString("msg"));

                            // The new row is built from the reply's "data" object, not from the
                            // typed remark.
                            setAddResult(new Trumpet(jsonObject.getJSONObject("data")));
                        } catch (Throwable e) {
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    // A String result is an error message to toast and a Trumpet is a row to
                    // insert; the runtime type picks the branch.
                    private void setAddResult(final Object data) {
                        mActivity.runOnUiThread(new Worker() {
                            @Override
                            public void onCalling() throws Throwable {
                                if (data instanceof String)
                                    Utils.getInstance().toast(mActivity, (String) data);
                                else {
                                    // The new row goes to the top of the list. toggleRegLayout
                                    // then closes the form, since the form is still visible, and
                                    // clears the input.
                                    trumpetAdapter.addTrumpetData((Trumpet) data);
                                    toggleRegLayout();
                                }
                                setRegisterTrumpetEnable(true);
                            }
                        });
                    }
                });
    }

    /**
     * Bridges row events to the dialog; each wrapper catches anything thrown while starting a
     * request and turns it into a toast.
     */
    private final OnTrumpetActionCallback actionCallback = new OnTrumpetActionCallback() {

        // The row currently in edit mode, if any, so that only one row keeps its editor open at a
        // time.
        private TrumpetListAdapter.TrumpetHolder editHolder;

        @Override
        public void onTrumpetLogin(Trumpet trumpet, View view) {
            try {
                TrumpetLoginDialog.this.onTrumpetLogin(trumpet);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.getInstance().toast(mActivity, "登录失败");
            }
        }

        @Override
        public void onTrumpetUpdate(Trumpet trumpet, String name, TrumpetListAdapter.TrumpetHolder holder) {
            try {
                TrumpetLoginDialog.this.onTrumpetUpdate(trumpet, name, holder);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.getInstance().toast(mActivity, "修改失败");
            }
        }

        @Override
        public void onTrumpetEdit(TrumpetListAdapter.TrumpetHolder holder) {
            // Opening a second row's editor closes the first and resets its buttons; tapping the
            // same row again leaves it as it is.
            if (editHolder != null && editHolder != holder)
                editHolder.restoreItem();

            editHolder = holder;
        }
    };

    public interface OnTrumpetActionCallback {
        void onTrumpetLogin(Trumpet trumpet, View view);

        void onTrumpetUpdate(Trumpet trumpet, String name, TrumpetListAdapter.TrumpetHolder holder);

        void onTrumpetEdit(TrumpetListAdapter.TrumpetHolder holder);
    }

    private void onTrumpetUpdate(final Trumpet trumpet, final String remark, final TrumpetListAdapter.TrumpetHolder holder) {
        // An invalid remark is refused locally and the row's submit button is restored, leaving
        // the editor open.
        if (!isValidRemark(remark)) {
            holder.restoreBtn();
            return;
        }

        Map<String, String> postBody = new HashMap<>();
        // Rows are identified to the server by their token, sent under "mTrumpetToken".
        postBody.put("mTrumpetToken", trumpet.trumpetToken);
        postBody.put("remark", remark);

        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_update"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(postBody), new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Log.e(TAG, "onFailure.response: " + new String(responseBody));
                        try {
                            setUpdateResult(new JSONObject(new String(responseBody)).getString("msg"));
                        } catch (Throwable e) {
                            setUpdateResult("小号更新失败");
                        }
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response));
                            Log.e(TAG, jsonObject.toString());
                            if (jsonObject.getInt("status") != 1)
                                throw new IllegalStateException(jsonObject.getString("msg"));

                            // The local Trumpet changes only after the server accepts. It is the
                            // object the adapter holds, so later redraws of that row show the new
                            // remark too.
                            trumpet.remark = remark;
                            setUpdateResult(trumpet);
                        } catch (Throwable e) {
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    private void setUpdateResult(final Object data) {
                        mActivity.runOnUiThread(new Worker() {
                            @Override
                            public void onCalling() throws Throwable {
                                if (data instanceof String)
                                    Utils.getInstance().toast(mActivity, (String) data);
                                else
                                    holder.setTrumpet(mActivity, (Trumpet) data);

                                // Buttons are restored after both outcomes; on failure the editor
                                // stays open with the typed text.
                                holder.restoreBtn();
                            }
                        });
                    }
                });
    }

    /**
     * Runs onCalling and routes any Throwable to onFailure, which does nothing by default, so a
     * subclass that doesn't override it drops its errors silently.
     */
    public static abstract class Worker implements Runnable {

        @Override
        public final void run() {
            try {
                onCalling();
            } catch (Throwable e) {
                onFailure(e);
            }
        }

        protected void onFailure(Throwable e) {

        }

        protected abstract void onCalling() throws Throwable;
    }

    /**
     * Also called directly from the list handler in automatic mode, without the toast wrapper that
     * actionCallback adds.
     */
    private void onTrumpetLogin(Trumpet trumpet) {
        Map<String, String> postBody = new HashMap<>();
        postBody.put("mTrumpetToken", trumpet.trumpetToken);

        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_enter"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(postBody), new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        try {
                            Log.e(TAG, "onFailure.response: " + new String(responseBody));
                            setEnterResult(new JSONObject(new String(responseBody)).getString("msg"));
                        } catch (Throwable e) {
                            setEnterResult("小号登录失败");
                        }
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response));
                            if (jsonObject.getInt("status") != 1)
                                throw new IllegalStateException(jsonObject.getString("msg"));

                            // Only the "data" object is passed on; setEnterResult reads
                            // "trumpetToken", "openId" and "token" from it.
                            setEnterResult(jsonObject.getJSONObject("data"));
                        } catch (Throwable e) {
                            onFailure(statusCode, headers, response, e);
                        }
                    }
                });
    }

    /**
     * Shared by every path of the enter request: a String is an error message to toast, and a
     * JSONObject is the login data.
     */
    private void setEnterResult(final Object data) {
        mActivity.runOnUiThread(new Worker() {
            @Override
            public void onCalling() throws Throwable {
                if (data instanceof String)
                    Utils.getInstance().toast(mActivity, (String) data);
                else {
                    JSONObject jsonObject = (JSONObject) data;
                    // A missing key throws JSONException here, which Worker routes to the
                    // onFailure below.
                    String trumpetToken = jsonObject.getString("trumpetToken");
                    LoginDataContainer.getInstance().setTrumpetToken(trumpetToken);
                    // The listener receives a JSON string with the keys "msg", "userId" (taken
                    // from "openId") and "token"; the token is also stored in LoginDataContainer
                    // above.
                    String msg = new JSONObject().put("msg", "登录成功")
                            .put("userId", jsonObject.getString("openId"))
                            .put("token", jsonObject.getString("token"))
                            .toString();

                    // The dialog is dismissed before the listener runs and before the activity
                    // finishes, so it doesn't stay attached to a finishing activity.
                    dismiss();
                    SdkManager.defaultSDK().getOnTrumpetLoginListener().callBack(210, msg);
                    mActivity.finish();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                // Falls back to a fixed failure text. That call passes a String, so it only toasts
                // and doesn't reach the JSON branch again.
                e.printStackTrace();
                setEnterResult("小号登录失败");
            }
        });
    }


    /**
     * The token identifies a trumpet in every request; the remark is its display name, which the
     * update handler changes in place.
     */
    static class Trumpet {
        String trumpetToken;
        String remark;

        public Trumpet() {

        }

        /**
         * Throws JSONException if either key is missing; the list handler relies on this to skip
         * bad entries.
         */
        public Trumpet(JSONObject jsonObject) throws JSONException {
            trumpetToken = jsonObject.getString("trumpetToken");
            remark = jsonObject.getString("remark");
        }
    }

    /**
     * Rows come from its own trumpetList through the overridden getCount, getItem and getItemId,
     * not from ArrayAdapter's own storage.
     */
    private static class TrumpetListAdapter extends ArrayAdapter<Trumpet> {

        private final List<Trumpet> trumpetList = new ArrayList<>();
        private OnTrumpetActionCallback actionCallback;
        private View[] showViews;
        private TextView loading;
        private Context mContext;

        TrumpetListAdapter(Context context) {
            super(context, SbResUtils.getLayoutId(context, "br_item_user_trumpet"));
            mContext = context;
        }

        @Override
        public int getCount() {
            return trumpetList.size();
        }

        @Override
        public Trumpet getItem(int position) {
            return trumpetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TrumpetHolder holder;
            // Row views are recycled: a new row gets a holder stored as its tag, and a reused row
            // gets its holder back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(SbResUtils.getLayoutId(mContext, "br_item_user_trumpet"), parent, false);
                holder = new TrumpetHolder(mContext, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TrumpetHolder) view.getTag();
            }

            // Callback and data are bound again on every call, and setTrumpet returns the row to
            // display mode, so a recycled view never carries another row's edit state.
            holder.setTrumpetAction(actionCallback);
            holder.setTrumpet(mContext, trumpetList.get(position));
            return view;
        }

        void setTrumpetAction(OnTrumpetActionCallback callback) {
            actionCallback = callback;
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list don't alter
         * the rows.
         */
        void setTrumpetData(List<Trumpet> trumpetList) {
            this.trumpetList.clear();
            this.trumpetList.addAll(trumpetList);
            checkTrumpetListState();
            notifyDataSetChanged();
        }

        void addTrumpetData(Trumpet trumpet) {
            // Inserting at index 0 puts a newly added trumpet at the top.
            trumpetList.add(0, trumpet);
            checkTrumpetListState();
            notifyDataSetChanged();
        }

        /**
         * Needs setStateView to have been called first. With no trumpets, the state view shows and
         * the given views hide; with any, the reverse, and the state text changes to match.
         */
        private void checkTrumpetListState() {
            boolean hasTrumpet = !trumpetList.isEmpty();
            loading.setVisibility(hasTrumpet ? View.GONE : View.VISIBLE);

            for (View showView : showViews)
                showView.setVisibility(hasTrumpet ? View.VISIBLE : View.GONE);

            loading.setText(hasTrumpet ? "小号获取成功" : "没有相关小号");
        }

        /**
         * The views passed here show only while the list has rows; the dialog passes the list and
         * the description layout.
         */
        void setStateView(TextView loading, View... views) {
            this.loading = loading;
            showViews = views;
        }

        /**
         * Row view holder: switches its row between a display layout and an editor and forwards
         * clicks to the callback.
         */
        private static class TrumpetHolder implements View.OnClickListener {

            Trumpet trumpetData;
            TextView submit;
            TextView trumpet;
            View pen;
            TextView login;
            EditText input;
            TextView cancel;
            OnTrumpetActionCallback actionCallback;
            Context mContext;
            View showLayout;
            View editLayout;

            TrumpetHolder(Context context, View view) {
                mContext = context;
                showLayout = view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetLayout"));
                editLayout = view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetEditor"));
                trumpet = (TextView) view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetName"));
                pen = view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetEdit"));
                login = (TextView) view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetLogin"));
                input = (EditText) view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetInput"));
                cancel = (TextView) view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetCancel"));
                submit = (TextView) view.findViewById(SbResUtils.getId(mContext, "br_itemTrumpetSubmit"));
            }

            /**
             * Also binds the listeners again and resets the editor text to the current remark,
             * returning the row to display mode.
             */
            void setTrumpet(Context context, Trumpet trumpet) {
                mContext = context;
                this.trumpetData = trumpet;
                this.trumpet.setText(trumpet.remark);
                this.trumpet.setOnClickListener(this);
                pen.setOnClickListener(this);
                login.setOnClickListener(this);

                input.setText(trumpet.remark);
                cancel.setOnClickListener(this);
                submit.setOnClickListener(this);
                showAndHideItem(showLayout, editLayout);
            }

            /**
             * Shows the first view and hides the second; focus goes to the input only when the
             * editor is the one shown.
             */
            private void showAndHideItem(View show, View edit) {
                show.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);

                if (show == editLayout)
                    input.requestFocus();
            }

            void setTrumpetAction(OnTrumpetActionCallback callback) {
                actionCallback = callback;
            }

            @Override
            public void onClick(View view) {
                // Tapping the name or the pen both open the editor and tell the callback, which
                // closes any other open editor.
                if (view.getId() == SbResUtils.getId(mContext, "br_itemTrumpetName")
                        || view.getId() == SbResUtils.getId(mContext, "br_itemTrumpetEdit"))
                {
                    showAndHideItem(editLayout, showLayout);
                    actionCallback.onTrumpetEdit(this);
                }
                else if (view.getId() == SbResUtils.getId(mContext, "br_itemTrumpetLogin"))
                    actionCallback.onTrumpetLogin(trumpetData, view);
                else if (view.getId() == SbResUtils.getId(mContext, "br_itemTrumpetCancel")) {
                    // Cancel discards typed text by restoring the saved remark.
                    input.setText(trumpetData.remark);
                    showAndHideItem(showLayout, editLayout);
                } else if (view.getId() == SbResUtils.getId(mContext, "br_itemTrumpetSubmit")) {
                    // The button is locked before the callback runs, so a second tap can't send
                    // another update while one is pending; restoreBtn unlocks it.
                    submitBtn();

                    final String name = String.valueOf(input.getText());
                    actionCallback.onTrumpetUpdate(trumpetData, name, this);
                }
            }

            void submitBtn() {
                cancel.setVisibility(View.GONE);
                submit.setText("正在提交");
                submit.setEnabled(false);
            }

            void restoreBtn() {
                cancel.setVisibility(View.VISIBLE);
                submit.setText("提交");
                submit.setEnabled(true);
            }

            /**
             * Used when another row opens its editor. It returns this row to display mode and
             * unlocks its buttons, but the typed text stays in the input until the next setTrumpet
             * or cancel.
             */
            void restoreItem() {
                showAndHideItem(showLayout, editLayout);
                restoreBtn();
            }
        }
    }
}
