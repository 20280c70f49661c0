/*
 * Real-name verification screen: it takes a name and an ID number of up to 18 characters, checks
 * them locally, then posts them with the stored token and the game code to a binding endpoint.
 * onCreate sets the window flags and picks the orientation from the "islandscape" manifest
 * meta-data before it inflates the layout. initView then wires the fields and the submit button
 * and records a start event. startRealName's callbacks record an end event and then act on the
 * result code. Depending on that code they close the screen and refresh the token, show a retry
 * toast, or open customer service after repeated failures, which are counted per user in shared
 * preferences. Back presses are swallowed, so the screen finishes itself only in those callbacks.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.thinkingdata.analytics.TDAnalytics;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zyzhuyue.gamesdk.R;

/**
 * 实名认证界面
 */
public class ZYRealnameActivity extends Activity  {

    EditText et_realname;
    EditText  et_realname_number;
    TextView tv_submmit;

    /**
     * requestWindowFeature must run before setContentView, because Android refuses to change
     * window features once content is set, so the order of these steps matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明状态栏和导航栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // getMeta returns "" when the key is absent or lookup fails, so any value other than
        // exactly "true" (including none at all) leads to an unrestricted orientation; a manifest
        // boolean true becomes the string "true" and selects landscape.
        String isLandscape = getMeta("islandscape");
        if (isLandscape.equals("true")) {
            setScreenRotate(false);
        } else {
            setScreenRotate(true);
        }
        // The layout is inflated only after the window flags and orientation are set, and initView
        // needs it because it looks up the views.
        setContentView(R.layout.activity_zy_realname);
        initView();
    }

    /**
     * Binds the form views, limits their input, installs the submit checks and records one
     * "realname_verify_start" event each time it runs.
     */
    protected void initView() {
        et_realname=findViewById(R.id.et_realname);
        et_realname_number=findViewById(R.id.et_realname_number);
        tv_submmit=findViewById(R.id.tv_submmit);

        et_realname.setSingleLine(true);
        et_realname.setMaxLines(1);
        // setFilters replaces any filters the layout declared, so only this 20-character cap
        // applies; a 21st typed character is dropped.
        et_realname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//限制字符长度为20
        et_realname_number.setSingleLine(true);
        et_realname_number.setMaxLines(1);
        // setMaxEms only sizes the field's width; the LengthFilter below is what actually rejects
        // a 19th character.
        et_realname_number.setMaxEms(18);
        et_realname_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});//限制字符长度为18 身份证号码长度18
        // Only the Tab key's key-down is consumed, so it never reaches the field's default
        // handling. Key-up and all other keys pass through.
        et_realname_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_TAB && event.getAction()==KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        // Checks run in order and stop at the first failure with a toast, so an empty name reports
        // only the name prompt even when the ID field is also empty; no request is sent unless
        // every check passes.
        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TextUtils.isEmpty(et_realname.getText().toString())){
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_input_name));
                    return;
                }
                if(TextUtils.isEmpty(et_realname_number.getText().toString())){
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_input_card_number));
                    return;
                }
                if(!Stringutils.isIDNumber(et_realname_number.getText().toString())){
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_input_right_card_number));
                    return;
                }
                // An ID whose computed age is, for example, 17 is rejected here without contacting
                // the server; 18 and above proceed.
                if(Stringutils.getAgeByIDNumber(et_realname_number.getText().toString(),ZYRealnameActivity.this)<18){
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_certifited_failed));
                    return;
                }

                //实名
                startRealName();

            }
        });

        //上报实名事件
        JSONObject realname_verify_start =new JSONObject();
        // The start event always carries state "success"; a null user id is sent as an empty
        // string so the key is always present.
        try {
            realname_verify_start.put("state","success");
            realname_verify_start.put("sdk_userid",ZhuyueSDK.getInstance().getmUserid()==null?"":ZhuyueSDK.getInstance().getmUserid());
            TDAnalytics.track("realname_verify_start", realname_verify_start);
            ZYLogUtils.i("上报数数拉起实名事件："+realname_verify_start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the current field text, the token saved under ZYSPUtils.IDTOKEN
     * (empty string if none is stored) and the game code from ZYGameCenter.
     */
    private void startRealName(){
        Map<String, String> params = new HashMap<>();
        params.put("token", ZYSPUtils.getString(ZYRealnameActivity.this,ZYSPUtils.IDTOKEN,""));
        params.put("idname", et_realname.getText().toString());
        params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        params.put("idcode", et_realname_number.getText().toString());
        ZYHttpKit.jsonPost(ZYRealnameActivity.this, "https://api.example/passport/bindidcard", params, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // An empty response body is ignored entirely: no event is recorded and the screen
                // stays open.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
               // The fastjson value under "code" is cast straight to int; only code 0 is acted on,
               // and any other code leaves the screen open with no message.
               int code=(int)com.alibaba.fastjson.JSONObject.parseObject(result).get("code");
               if(code==0){
                   // overridePendingTransition is called right after finish so the custom
                   // animations apply to this exit.
                   ZYRealnameActivity.this.finish();
                   ZYRealnameActivity.this.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                   //上报实名结果事件
                   JSONObject realname_verify_end =new JSONObject();
                   try {
                       realname_verify_end.put("state","success");
                       realname_verify_end.put("sdk_userid",ZhuyueSDK.getInstance().getmUserid()==null?"":ZhuyueSDK.getInstance().getmUserid());
                       realname_verify_end.put("msg","real name authentication successful");
                       TDAnalytics.track("realname_verify_end", realname_verify_end);
                       ZYLogUtils.i("上报数数实名认证结果事件："+realname_verify_end);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   // The token is refreshed after the screen closes, on both the success path here
                   // and the 30/40 error path below.
                   ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
               }
            }

            @Override
            public void failFul(int errorId, String msg) {
                // An empty or null message returns before anything else, so neither the failure
                // event nor any toast or navigation happens for that error.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                //上报实名结果事件
                JSONObject realname_verify_end =new JSONObject();
                try {
                    realname_verify_end.put("state","fail");
                    realname_verify_end.put("sdk_userid",ZhuyueSDK.getInstance().getmUserid()==null?"":ZhuyueSDK.getInstance().getmUserid());
                    realname_verify_end.put("msg","real name authentication failed："+msg);
                    TDAnalytics.track("realname_verify_end", realname_verify_end);
                    ZYLogUtils.i("上报数数实名认证结果事件："+realname_verify_end);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 10 and 20 show a retry toast; 30 and 40 close the screen and refresh the token
                // as on success; 45 goes through the per-user counter; 50, 1001 and 1002 show the
                // retry toast; any other id only records the event.
                if(errorId==10 || errorId==20 ){
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_realname_again));
                }else if (errorId==30 || errorId==40) {
                    ZYRealnameActivity.this.finish();
                    ZYRealnameActivity.this.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                    ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
                }else if(errorId==45){
                    // The counter key is REALNAME_ACCOUNT plus the session sid, so each user has a
                    // separate count. Stored values 0, 1 and 2 show a toast and increment; from
                    // the fourth 45 error (stored 3) onward, customer service opens and the count
                    // no longer grows.
                    String sid=ZYGameCenter.getInstance().getmUser().getUserInfo().getSid();
                    int realname_account=ZYSPUtils.getInt(ZYRealnameActivity.this,ZYSPUtils.REALNAME_ACCOUNT+sid,0);
                    if(realname_account>2){
                        //联系客服
                        ZyCustomEntity zyCustomEntity=new ZyCustomEntity();
                        CustomerSDK.getInstance().goCustomerService(zyCustomEntity, ZYRealnameActivity.this);
                    }else{
                        ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(R.string.zy_realname_again));
                        realname_account++;
                        ZYSPUtils.putInt(ZYRealnameActivity.this,ZYSPUtils.REALNAME_ACCOUNT+sid,realname_account);
                    }
                } else if (errorId == 50 || errorId == 1001 || errorId == 1002) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_realname_again));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置屏幕旋转
     * @param isport true :不限制方向   false　：横向
     */
    public void setScreenRotate(Boolean isport){
        // On API 26 exactly, with a translucent or floating theme, Android 8.0 rejects a fixed
        // orientation, so fixOrientation clears it instead and isport is ignored; on every other
        // case isport picks unspecified or landscape.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                && isTranslucentOrFloating()) {
            fixOrientation(this);
        } else {
            if (isport) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 获取metaData
     */
    public String getMeta(String name) {
        try {
            // Any exception, such as a missing package, is caught and falls through to the
            // empty-string result; a present value is turned into text by string concatenation, so
            // a null value becomes "null".
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey(name)) {
                        return appInfo.metaData.get(name) + "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 在 O 版本上，透明主题下取消指定方向
     */
    private static void fixOrientation(Activity activity) {
        try {
            // Writes through reflection to the private mActivityInfo of the given activity,
            // setting its orientation to unspecified; any reflection failure is swallowed and
            // leaves the orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
        }
    }

    /**
     * 判断是不是 透明主题 || 对话框模式
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        // Reads the internal Window styleable and the hidden ActivityInfo.isTranslucentOrFloating.
        // If reflection fails, the result is false and setScreenRotate takes the normal path.
        try {
            // The int array of the internal Window styleable is read through reflection, so
            // obtainStyledAttributes resolves those attributes from this activity's theme.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);

            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The hidden method is static, so it is invoked with a null receiver; the TypedArray
            // is recycled only after the call returns normally.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
        }
        return isTranslucentOrFloating;
    }

    /**
     * Back presses do nothing, so the user cannot dismiss verification this way.
     */
    @Override
    public void onBackPressed() {

    }

}
