/*
 * Bridges a Unity game to the Zhuyue SDK through static methods that take plain strings, mostly
 * JSON, and send their results back as JSON text through UnityPlayer.UnitySendMessage. init must
 * run first: it stores the Activity that runOnUiThread, the SDK service calls and the device
 * queries all use, and the gameCode that reInit and getPropertiesValue reuse. Most requests are
 * posted to the UI thread, parse their JSON with optString or optInt, and fill an SDK entity
 * before calling the SDK. Replies and SDK events are built as objects keyed by "action" and go
 * through the single shared ZhuyueCallBack, which queues them until setCallback names a Unity
 * receiver. Lifecycle and permission results from the host Activity are forwarded to the SDK
 * service only when one exists.
 */
package com.lorvario.zhuyuesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.linstener.ZYLocalIPCallback;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.service.WeChatBindCodeBack;
import com.zendalia.service.WeChatIsBondBack;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.AESUtil;
import com.zendalia.utils.CustomPermissionUtil;
import com.zendalia.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every member is static, so the class holds one process-wide bridge state: one Activity, one game
 * code and one callback receiver shared by all calls.
 */
public class ZhuyueSDKUtils {
    private static final String LogName = "ZhuyueSDKUtils";
    /**
     * The one callback instance handed to initSDK and to every report call, so SDK events and the
     * replies built here share the same receiver names and the same pending-message queue.
     */
    private static ZhuyueCallBack zhuyueCallback = new ZhuyueCallBack();
    /**
     * Stays null until init runs; runOnUiThread dereferences it, so calling any UI-posting method
     * before init throws a NullPointerException on the calling thread.
     */
    private static Activity activity = null;
    /**
     * Empty until init stores the caller's value; reInit passes it back to initSDK and
     * getPropertiesValue reports it under "gameCode".
     */
    private static String gameCode = "";

    /**
     * Each lifecycle forwarder looks up the service and calls it only when it is non-null, so
     * events that arrive before the SDK has created its service are dropped without error.
     */
    public static void onResume(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onDestory(activity);
        }
    }

    /**
     * Passes the raw request and result codes plus the Intent straight through; no Activity is
     * involved, so this works even before init stores one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onNewIntent(intent);
        }
    }

    public static void onRestart(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onReStart(activity);
        }
    }

    public static void onStart(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onStop(activity);
        }
    }

    /**
     * The three arrays are forwarded unchanged, which lets the SDK handle results of permission
     * requests it started itself.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        if (ZhuyueSDK.getInstance().getService() != null ) {
            ZhuyueSDK.getInstance().getService().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Naming a receiver also flushes any messages queued while no receiver was set, in the order
     * they were queued.
     */
    public static void setCallback(String gameObject, String method) {
        zhuyueCallback.setCallback(gameObject, method);
    }

    /**
     * Setting both names to null does not drop later messages: sendMsgToUnity queues them until
     * setCallback is called again with a receiver.
     */
    public static void clearCallback() {
        zhuyueCallback.setCallback(null,null);
    }

    /**
     * Stores the Activity and game code before initSDK so that reInit, runOnUiThread and the
     * device queries can use them later; the outcome of initialisation arrives asynchronously
     * through zhuyueCallback.initCallback.
     */
    public static void init(Activity activity, String gameCode) {
        ZhuyueSDKUtils.activity = activity;

        ZhuyueSDKUtils.gameCode = gameCode;

        ZhuyueSDK.getInstance().initSDK(ZhuyueSDKUtils.activity, ZhuyueSDKUtils.gameCode, zhuyueCallback);
    }

    /**
     * Reuses whatever init stored, so it repeats the last initialisation with the same Activity,
     * game code and callback.
     */
    public static void reInit() {
        //重新初始化
        ZhuyueSDK.getInstance().initSDK(ZhuyueSDKUtils.activity, ZhuyueSDKUtils.gameCode, zhuyueCallback);
    }

    /**
     * Only the exact lower-case names "share" and "push" select a plugin; any other name is logged
     * and ignored, and a null name throws from equals before anything is logged.
     */
    public static void initPlugin(String pluginName) {
        ZYLogUtils.i("initPlugin:"+pluginName);
        if(pluginName.equals("share")) {
            ZhuyueSDK.getInstance().iniPlugin(PluginEnum.share);
        } else if(pluginName.equals("push")) {
            ZhuyueSDK.getInstance().iniPlugin(PluginEnum.push);
        }
    }

    /**
     * Reads the flag that initCallback sets when the SDK reports code 1; nothing in this class
     * sets it back to false, so it stays true for the rest of the process.
     */
    public static boolean checkSDKReady() {
        return ZhuyueCallBack.checkSDKReady();
    }

    /**
     * Calls getService() without the null check the lifecycle forwarders use, so it expects
     * initialisation to have produced a service; the login result comes back later through
     * loginCallBack.
     */
    public static void showLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().getService().login(activity);
            }
        });
    }

    /**
     * Takes JSON with "zone_id" and "role_id"; a missing key becomes an empty string through
     * optString. The status code is replied as a string, so code 1 becomes
     * {"action":"zhuyue_get_wechat_bind_status","status":"1"}.
     */
    public static void getWeChatBindStatus(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Invalid JSON throws here and is only printed by the outer catch, so Unity
                    // gets no reply for that request.
                    JSONObject json = new JSONObject(data);

                    String zoneId = json.optString("zone_id");
                    String roleId = json.optString("role_id");

                    ZhuyueSDK.getInstance().getWeChatBindStatus(zoneId, roleId, new WeChatIsBondBack() {
                        @Override
                        public void bindStatus(int code) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("action", "zhuyue_get_wechat_bind_status");
                                json.put("status", "" + code);

                                zhuyueCallback.sendMsgToUnity(json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both outcomes reply with the same action, so Unity tells them apart by "status": success
     * always sends "0" plus "code", and failure sends the error code as a string plus "msg".
     */
    public static void getWeChatBindCode(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);

                    String zoneId = json.optString("zone_id");
                    String roleId = json.optString("role_id");
                    String ext = json.optString("ext");

                    ZhuyueSDK.getInstance().getWeChatBindCode(zoneId, roleId, ext, new WeChatBindCodeBack() {
                        @Override
                        public void success(String code) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("action", "zhuyue_get_wechat_bind_code");
                                json.put("status", "0");
                                json.put("code", code);

                                zhuyueCallback.sendMsgToUnity(json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(int errorCode, String msg) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("action", "zhuyue_get_wechat_bind_code");
                                // The error code is turned into a string, so an error code of -1
                                // arrives as "status":"-1" next to the message.
                                json.put("status", "" + errorCode);
                                json.put("msg", msg);

                                zhuyueCallback.sendMsgToUnity(json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies thirteen snake_case keys from the JSON into PayParams as strings, money included;
     * missing keys become empty strings. The purchase result is not returned here but arrives
     * later through payCallBack.
     */
    public static void pay(String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    PayParams pay = new PayParams();
                    pay.setUserId(json.optString("user_id"));
                    pay.setGame(json.optString("game"));
                    pay.setChannel(json.optString("channel"));
                    pay.setZoneId(json.optString("zone_id"));
                    pay.setMoney(json.optString("money"));
                    pay.setCurrency(json.optString("currency"));
                    // The JSON key is "notify_url" while the setter is setNotifyUri, so Unity must
                    // send the key spelled with "url".
                    pay.setNotifyUri(json.optString("notify_url"));
                    pay.setRoleId(json.optString("role_id"));
                    pay.setRoleName(json.optString("role_name"));
                    pay.setExt(json.optString("ext"));
                    pay.setProductName(json.optString("product_name"));
                    pay.setProductId(json.optString("product_id"));
                    pay.setOrderId(json.optString("order_id"));

                    ZhuyueSDK.getInstance().getService().pay(pay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //埋点接口
    public static void shushuReport(String key, String json) {
        // Both arguments are forwarded unparsed; the second string is handed on as-is, whatever
        // its content.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().shushuReport(key, json);
            }
        });
    }

    /**
     * Builds a one-shot snapshot message; getPresetProperties() is called again for each field, so
     * each value is read separately at the moment it is added.
     */
    public static void getShushuPropertiesValue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "zhuyue_get_shushu_properties");

                    json.put("distinct_id", ZhuyueSDK.getInstance().getDistinctId());
                    json.put("bundle_id", ZhuyueSDK.getInstance().getPresetProperties().bundleId);
                    json.put("os", ZhuyueSDK.getInstance().getPresetProperties().os);
                    json.put("system_language", ZhuyueSDK.getInstance().getPresetProperties().systemLanguage);
                    // Width, height, fps and isSimulator keep their own types here, while the
                    // keyed getShushuPropertiesValue turns them into strings, for example
                    // isSimulator true becomes "1" there but true here.
                    json.put("screen_width", ZhuyueSDK.getInstance().getPresetProperties().screenWidth);
                    json.put("screen_height", ZhuyueSDK.getInstance().getPresetProperties().screenHeight);
                    json.put("device_model", ZhuyueSDK.getInstance().getPresetProperties().deviceModel);
                    json.put("device_id", ZhuyueSDK.getInstance().getPresetProperties().deviceId);
                    json.put("carrier", ZhuyueSDK.getInstance().getPresetProperties().carrier);
                    json.put("manufacture", ZhuyueSDK.getInstance().getPresetProperties().manufacture);
                    json.put("network_type", ZhuyueSDK.getInstance().getPresetProperties().networkType);
                    json.put("os_version", ZhuyueSDK.getInstance().getPresetProperties().osVersion);
                    json.put("app_version", ZhuyueSDK.getInstance().getPresetProperties().appVersion);
                    json.put("zone_offset", ZhuyueSDK.getInstance().getPresetProperties().zoneOffset);
                    json.put("ram", ZhuyueSDK.getInstance().getPresetProperties().ram);
                    json.put("disk", ZhuyueSDK.getInstance().getPresetProperties().disk);
                    json.put("fps", ZhuyueSDK.getInstance().getPresetProperties().fps);
                    json.put("installTime", ZhuyueSDK.getInstance().getPresetProperties().installTime);
                    json.put("isSimulator", ZhuyueSDK.getInstance().getPresetProperties().isSimulator);

                    zhuyueCallback.sendMsgToUnity(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the five role and zone keys into LoginParams and passes the shared callback so any
     * result the service sends goes to the same Unity receiver.
     */
    public static void loginReport(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonLogin = new JSONObject(json);

                    LoginParams params = new LoginParams();
                    params.setRoleId(jsonLogin.optString("role_id"));
                    params.setRoleLevel(jsonLogin.optString("role_level"));
                    params.setRoleName(jsonLogin.optString("role_name"));
                    params.setZoneId(jsonLogin.optString("zone_id"));
                    params.setZoneName(jsonLogin.optString("zone_name"));

                    ZhuyueSDK.getInstance().getService().loginReport(params, zhuyueCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same LoginParams type and the same five keys as loginReport; only the service
     * method differs.
     */
    public static void exitReport(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonLogin = new JSONObject(json);

                    LoginParams params = new LoginParams();
                    params.setRoleId(jsonLogin.optString("role_id"));
                    params.setRoleLevel(jsonLogin.optString("role_level"));
                    params.setRoleName(jsonLogin.optString("role_name"));
                    params.setZoneId(jsonLogin.optString("zone_id"));
                    params.setZoneName(jsonLogin.optString("zone_name"));

                    ZhuyueSDK.getInstance().getService().exitReport(params, zhuyueCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same key mapping as the login and exit reports, but filled into CreateRoleParams for the
     * role-creation report.
     */
    public static void createRoleReport(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonLogin = new JSONObject(json);

                    CreateRoleParams params = new CreateRoleParams();
                    params.setRoleId(jsonLogin.optString("role_id"));
                    params.setRoleLevel(jsonLogin.optString("role_level"));
                    params.setRoleName(jsonLogin.optString("role_name"));
                    params.setZoneId(jsonLogin.optString("zone_id"));
                    params.setZoneName(jsonLogin.optString("zone_name"));

                    ZhuyueSDK.getInstance().getService().createRoleReport(params, zhuyueCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds "role_ctime" to the five keys shared with the other reports; like all the others it is
     * passed as a string.
     */
    public static void levelUpReport(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonLogin = new JSONObject(json);

                    LevelUpParams params = new LevelUpParams();
                    params.setRoleId(jsonLogin.optString("role_id"));
                    params.setRoleLevel(jsonLogin.optString("role_level"));
                    params.setRoleName(jsonLogin.optString("role_name"));
                    params.setZoneId(jsonLogin.optString("zone_id"));
                    params.setZoneName(jsonLogin.optString("zone_name"));
                    params.setRoleCTime(jsonLogin.optString("role_ctime"));

                    ZhuyueSDK.getInstance().getService().levelUpReport(params, zhuyueCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "plat" is read with optInt, so a missing or non-numeric value becomes 0 before it reaches
     * the service.
     */
    public static void share(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZYLogUtils.i("zy share:"+json);
                    JSONObject jsonShare = new JSONObject(json);

                    ShareParams params = new ShareParams();
                    int plat =  jsonShare.optInt("plat");
                    params.setTitle(jsonShare.optString("title"));
                    params.setDescription(jsonShare.optString("description"));
                    params.setType(jsonShare.optString("type"));
                    // A non-empty photoUri is a local file path that is turned into a content URI
                    // through FileProvider, whose authority is the package name plus
                    // ".fileprovider"; for package com.example.game that is
                    // "com.example.game.fileprovider".
                    String photoUri = jsonShare.optString("photoUri");
                    if(!TextUtils.isEmpty(photoUri)){
                        ZYLogUtils.i("zy share photoUri:"+photoUri);
                        File imageFile = new File(photoUri);
                        // getUriForFile throws IllegalArgumentException when the file is outside
                        // the provider's configured paths; the outer catch prints it, the share is
                        // not started and Unity gets no reply.
                        params.setPhotoUri(FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileprovider",
                                imageFile).toString());
                    }
                    // Handled exactly like photoUri; either, both or neither may be set, and an
                    // empty string leaves the corresponding param unset.
                    String videoUri = jsonShare.optString("videoUri");
                    if(!TextUtils.isEmpty(videoUri)){
                        ZYLogUtils.i("zy share videoUri:"+videoUri);
                        File videoFile = new File(videoUri);
                        params.setVideoUri(FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileprovider",
                                videoFile).toString());
                    }

                    // The share result is sent with action "share", and unlike the bind-status
                    // reply its "code" is put as an int, not a string.
                    ZhuyueSDK.getInstance().getService().share(plat,params, new ShareCallback() {
                        @Override
                        public void shareBack(int status, String message) {
                            try {
                                ZYLogUtils.i("zy shareBack :"+status+","+message);
                                JSONObject json = new JSONObject();
                                json.put("action", "share");

                                json.put("code", status);
                                json.put("msg", message);
                                zhuyueCallback.sendMsgToUnity(json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards with no arguments on the UI thread; no reply is built here.
     */
    public static void goToAppMarket() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().goToAppMarket();
            }
        });
    }

    public static void goToTapMarket() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().goToTapMarket();
            }
        });
    }

    /**
     * Reads "pageType" and "id" with optInt, so missing keys become 0; invalid JSON is printed and
     * the SDK is not called.
     */
    public static void goToKBMarket(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonMarket = new JSONObject(json);
                    int pageType =  jsonMarket.optInt("pageType");
                    int id =  jsonMarket.optInt("id");
                    ZhuyueSDK.getInstance().goToKBMarket(pageType, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the Activity stored by init; the quit result arrives later through quitCallBack with
     * action "quit".
     */
    public static void sdkQuit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().getService().quit(activity);
            }
        });
    }

    /**
     * Uses the stored Activity; the logout outcome arrives later through loginOutCallBack with
     * action "login_out".
     */
    public static void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().getService().logout(activity);
            }
        });
    }

    /**
     * 展示用户中心
     *
     */
    public static void showUserCenter(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // An entity is always passed on: when json is empty or has no "user_id", the
                    // SDK receives it with none of the user fields set.
                    ZyCustomEntity zyCustom = new ZyCustomEntity();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonZY = new JSONObject(json);
                        String user_id = jsonZY.optString("user_id");
                        // The other six fields are copied only when user_id is non-empty, so they
                        // are never sent without a uid.
                        if (!TextUtils.isEmpty(user_id)) {
                            zyCustom.setUid(user_id);
                            zyCustom.setUserName(jsonZY.optString("user_name"));
                            zyCustom.setUserBalance(jsonZY.optString("user_balance"));
                            zyCustom.setNickNameId(jsonZY.optString("nick_name_id"));
                            zyCustom.setNickName(jsonZY.optString("nick_name"));
                            zyCustom.setNickNameNote(jsonZY.optString("nick_name_note"));
                            zyCustom.setVipLevel(jsonZY.optString("vip_level"));
                        }
                    }

                    ZhuyueSDK.getInstance().getService().userCenter(zyCustom);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示用户帮助
     *
     */
    public static void showHelper(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Builds the entity exactly as showUserCenter does, including the rule that
                    // fields are copied only when user_id is present.
                    ZyCustomEntity zyCustom = new ZyCustomEntity();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonZY = new JSONObject(json);
                        String user_id = jsonZY.optString("user_id");
                        if (!TextUtils.isEmpty(user_id)) {
                            zyCustom.setUid(user_id);
                            zyCustom.setUserName(jsonZY.optString("user_name"));
                            zyCustom.setUserBalance(jsonZY.optString("user_balance"));
                            zyCustom.setNickNameId(jsonZY.optString("nick_name_id"));
                            zyCustom.setNickName(jsonZY.optString("nick_name"));
                            zyCustom.setNickNameNote(jsonZY.optString("nick_name_note"));
                            zyCustom.setVipLevel(jsonZY.optString("vip_level"));
                        }
                    }

                    // Goes to CustomerSDK rather than the Zhuyue service and needs the stored
                    // Activity to open its screen.
                    CustomerSDK.getInstance().goCustomerService(zyCustom, activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 展示隐私政策
     *
     */
    public static void showPrivacy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().goPrivacyAgreement();
            }
        });
    }

    /**
     * The JSON string is passed to the SDK unparsed, so its format is defined by showWebview, not
     * here.
     */
    public static void showWebview(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().showWebview(json);
            }
        });
    }

    /**
     * Sends four SDK property values plus the gameCode stored by init; before init, "gameCode" is
     * an empty string.
     */
    public static void getPropertiesValue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "zhuyue_get_properties");
                    json.put("gameCode", gameCode);
                    json.put("mediaId", ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID"));
                    json.put("channelId", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
                    json.put("sdkVersion", ZhuyueSDK.getInstance().getPropertiesValue("ZY_SDK_VERSION_CODE"));
                    json.put("exitGame", ZhuyueSDK.getInstance().getPropertiesValue("ZY_EXIT_GAME"));

                    zhuyueCallback.sendMsgToUnity(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns on the calling thread without posting to the UI thread, so it does not touch the
     * stored Activity.
     */
    public static String getPropertiesValue(String key) {
        return ZhuyueSDK.getInstance().getPropertiesValue(key);
    }

    /**
     * Keys are matched case-sensitively; any key not listed, such as "zone_offset" or
     * "app_version" which the message form does include, returns an empty string, and a null key
     * throws from equals.
     */
    public static String getShushuPropertiesValue(String key) {
        if (key.equals("distinct_id"))
            return ZhuyueSDK.getInstance().getDistinctId();
        else if (key.equals("bundle_id"))
            return ZhuyueSDK.getInstance().getPresetProperties().bundleId;
        else if (key.equals("os"))
            return ZhuyueSDK.getInstance().getPresetProperties().os;
        else if (key.equals("system_language"))
            return ZhuyueSDK.getInstance().getPresetProperties().systemLanguage;
        else if (key.equals("screen_width"))
            return "" + ZhuyueSDK.getInstance().getPresetProperties().screenWidth;
        else if (key.equals("screen_height"))
            return "" + ZhuyueSDK.getInstance().getPresetProperties().screenHeight;
        else if (key.equals("device_model"))
            return ZhuyueSDK.getInstance().getPresetProperties().deviceModel;
        else if (key.equals("device_id"))
            return ZhuyueSDK.getInstance().getPresetProperties().deviceId;
        else if (key.equals("carrier"))
            return ZhuyueSDK.getInstance().getPresetProperties().carrier;
        else if (key.equals("manufacture"))
            return ZhuyueSDK.getInstance().getPresetProperties().manufacture;
        else if (key.equals("network_type"))
            return ZhuyueSDK.getInstance().getPresetProperties().networkType;
        else if (key.equals("os_version"))
            return ZhuyueSDK.getInstance().getPresetProperties().osVersion;
        else if (key.equals("ram"))
            return ZhuyueSDK.getInstance().getPresetProperties().ram;
        else if (key.equals("disk"))
            return ZhuyueSDK.getInstance().getPresetProperties().disk;
        else if (key.equals("fps"))
            return "" + ZhuyueSDK.getInstance().getPresetProperties().fps;
        else if (key.equals("installTime"))
            return ZhuyueSDK.getInstance().getPresetProperties().installTime;
        else if (key.equals("isSimulator"))
            return ZhuyueSDK.getInstance().getPresetProperties().isSimulator ? "1" : "0";

        return "";
    }

    /**
     * Returns AESUtil.encrypt's output unchanged, with uid and gamename passed in that order.
     */
    public static String getAESEncrypt(String uid, String gamename) {
        return AESUtil.encrypt(uid, gamename);
    }

    //异步获取实时的ip地址
    public static void getIpAddressAsync() {
        // The IP lookup is started on the UI thread with the stored Activity; only getIpSuccess
        // builds a reply, with action "zhuyue_ip_async" and the address under "ret".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuyueSDK.getInstance().getIpAddressAsync(ZhuyueSDKUtils.activity, new ZYLocalIPCallback() {
                    @Override
                    public void getIpSuccess(String localIpStr) {
                        ZYLogUtils.i("异步获取实时的ip:" + localIpStr);
                        // The reply is posted to the UI thread again, so the message is built
                        // there whichever thread delivers the success callback; if that is already
                        // the UI thread, Activity.runOnUiThread runs it at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("action", "zhuyue_ip_async");

                                    json.put("ret", localIpStr);

                                    zhuyueCallback.sendMsgToUnity(json.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Collects device identifiers and build fields into one message with action
     * "zhuyue_device_info"; any exception thrown by a query aborts the whole message, so Unity
     * receives nothing rather than a partial object.
     */
    public static void getDeviceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "zhuyue_device_info");

                    json.put("androidId", DeviceUtils.getAndroidId(ZhuyueSDKUtils.activity));
                    json.put("mac", DeviceUtils.getMacAddress(ZhuyueSDKUtils.activity));

                    json.put("osVer", DeviceUtils.getOsVer());
                    json.put("versionName", DeviceUtils.getVersionName(ZhuyueSDKUtils.activity));
                    // versionCode is turned into a string, while the other values are put as
                    // DeviceUtils returns them.
                    json.put("versionCode", "" + DeviceUtils.getVersionCode(ZhuyueSDKUtils.activity));
                    json.put("terminInfo", DeviceUtils.getTerminInfo());

                    json.put("extend", DeviceUtils.getExtend(ZhuyueSDKUtils.activity));

                    json.put("oaid", DeviceUtils.getOAID(ZhuyueSDKUtils.activity));
                    json.put("vaid", DeviceUtils.getVAID(ZhuyueSDKUtils.activity));
                    json.put("aaid", DeviceUtils.getAAID(ZhuyueSDKUtils.activity));
                    json.put("imei", DeviceUtils.getIMEI(ZhuyueSDKUtils.activity));
                    json.put("imsi", DeviceUtils.getIMSI(ZhuyueSDKUtils.activity));
                    json.put("meid", DeviceUtils.getMEID(ZhuyueSDKUtils.activity));

                    json.put("ip", DeviceUtils.getLocalIpAddress(ZhuyueSDKUtils.activity));

                    // These four values come straight from android.os.Build and need no Activity.
                    json.put("model", android.os.Build.MODEL);
                    json.put("brand", android.os.Build.BRAND);
                    json.put("device", android.os.Build.DEVICE);
                    json.put("product", android.os.Build.PRODUCT);

                    zhuyueCallback.sendMsgToUnity(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers on the calling thread without posting to the UI thread. Its keys differ from the
     * message keys, for example "AndroidId" here against "androidId" there, "Macaddress" against
     * "mac" and "OAID" against "oaid"; unlisted keys, "imsi" and "meid" among them, return an
     * empty string.
     */
    public static String getDeviceInfo(String key) {
        if (key.equals("AndroidId"))
            return DeviceUtils.getAndroidId(ZhuyueSDKUtils.activity);
        else if (key.equals("Macaddress"))
            return DeviceUtils.getMacAddress(ZhuyueSDKUtils.activity);
        else if (key.equals("osVer"))
            return DeviceUtils.getOsVer();
        else if (key.equals("versionName"))
            return DeviceUtils.getVersionName(ZhuyueSDKUtils.activity);
        else if (key.equals("versionCode"))
            return "" + DeviceUtils.getVersionCode(ZhuyueSDKUtils.activity);
        else if (key.equals("terminInfo"))
            return DeviceUtils.getTerminInfo();
        else if (key.equals("extend"))
            return DeviceUtils.getExtend(ZhuyueSDKUtils.activity);
        else if (key.equals("OAID"))
            return DeviceUtils.getOAID(ZhuyueSDKUtils.activity);
        else if (key.equals("VAID"))
            return DeviceUtils.getVAID(ZhuyueSDKUtils.activity);
        else if (key.equals("AAID"))
            return DeviceUtils.getAAID(ZhuyueSDKUtils.activity);
        else if (key.equals("IMEI"))
            return DeviceUtils.getIMEI(ZhuyueSDKUtils.activity);
        else if (key.equals("ip"))
            return DeviceUtils.getLocalIpAddress(ZhuyueSDKUtils.activity);
        else if (key.equals("model"))
            return android.os.Build.MODEL;
        else if (key.equals("brand"))
            return android.os.Build.BRAND;
        else if (key.equals("device"))
            return android.os.Build.DEVICE;
        else if (key.equals("product"))
            return android.os.Build.PRODUCT;

        return "";
    }


    /**
     * The permissions string is handed unchanged to CustomPermissionUtil and echoed back under
     * "data", so Unity can match a reply to its request; "granted" is the int 1 or 0.
     */
    public static void requestPermissions(String permissions, String expPrompt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomPermissionUtil.requestPermission(ZhuyueSDKUtils.activity, permissions, expPrompt, new CustomPermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("action", "zhuyue_request_permissions");
                            json.put("data", permissions);
                            json.put("granted", 1);

                            zhuyueCallback.sendMsgToUnity(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("action", "zhuyue_request_permissions");
                            json.put("data", permissions);
                            json.put("granted", 0);

                            zhuyueCallback.sendMsgToUnity(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Activity.runOnUiThread runs the task at once when called on the UI thread and otherwise
     * posts it, so calls made from the UI thread run synchronously and those from other threads
     * run later in posting order.
     */
    public static void runOnUiThread(Runnable runnable){
        activity.runOnUiThread(runnable);
    }

    /**
     * Receives the SDK's asynchronous events and turns each one into a JSON message with an
     * "action" key; the same object also sends the replies built by the outer class.
     */
    public static class ZhuyueCallBack implements IZhuYueCallback {
        private String callbackObjectName = null;
        private String callbackMethodName = null;
        /**
         * Static, so readiness is shared by all instances, and checkSDKReady can read it without
         * reaching the instance held by the outer class.
         */
        private static boolean isSDKReady = false;
        /**
         * Holds messages sent while either receiver name is null; it grows by one entry per such
         * message until setCallback delivers and clears them.
         */
        private ArrayList<String> msgCache = new ArrayList<>();

        public ZhuyueCallBack() {
        }

        public static boolean checkSDKReady() {
            return isSDKReady;
        }

        /**
         * The code is read with optInt, so a missing or non-numeric "code" counts as 0 and leaves
         * the ready flag unchanged.
         */
        @Override
        public void initCallback(String jsonData) {
            try {
                JSONObject json = new JSONObject(jsonData);

                int code = json.optInt("code");
                if (1 == code) {
                    isSDKReady = true;
                }

                // The original text is put as a string value, so Unity receives it escaped inside
                // "data"; for {"code":1} it gets {"action":"init","data":"{\"code\":1}"}. If
                // jsonData is not valid JSON, the parse above throws and no init message is sent.
                json = new JSONObject();
                json.put("action", "init");
                json.put("data", jsonData);

                sendMsgToUnity(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginCallBack(int code, String uid, String token) {
            try {

                    // Unlike the pay, logout and quit events, "data" here is a nested JSON object
                    // holding uid, token and the channel ID property, not a string.
                    JSONObject json = new JSONObject();
                    json.put("uid", uid);
                    json.put("token", token);
                    json.put("channelNo", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));

                    JSONObject loginJson = new JSONObject();

                    loginJson.put("action", "login");
                    // The status is put as an int, so Unity reads it as a number, not as a string
                    // as in the bind-status replies.
                    loginJson.put("status", code);
                    loginJson.put("data", json);

                    sendMsgToUnity(loginJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void payCallBack(String jsonData) {
            try {

                    // jsonData is not parsed here, so any text is wrapped as the string value of
                    // "data", even if it is not JSON.
                    JSONObject json = new JSONObject();
                    json.put("action", "pay");
                    json.put("data", jsonData);
                    sendMsgToUnity(json.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginOutCallBack(String jsonData) {//登出状态
            try {

                    // Like payCallBack, the SDK's text is forwarded as a string under "data" with
                    // action "login_out".
                    JSONObject json = new JSONObject();
                    json.put("action", "login_out");
                    json.put("data", jsonData);

                    sendMsgToUnity(json.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void quitCallBack(String jsonData) {
            try {

                    // Forwarded the same way as pay and logout, under action "quit".
                    JSONObject json = new JSONObject();
                    json.put("action", "quit");
                    json.put("data", jsonData);

                    sendMsgToUnity(json.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void closeLogin() {
            try {

                    // This event carries no payload; the message holds only the action.
                    JSONObject json = new JSONObject();
                    json.put("action", "closeLogin");

                    sendMsgToUnity(json.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Assigning both names before flushing matters: inside the loop sendMsgToUnity sees a
         * receiver and delivers each message rather than adding it back to msgCache while that
         * list is being iterated.
         */
        public void setCallback(String gameObject, String method) {
            callbackObjectName = gameObject;
            callbackMethodName = method;
            if (callbackObjectName == null || callbackMethodName == null) {
                return; // cleared: queued messages wait for the next receiver
            }

            // flush messages queued before Unity registered its receiver
            for(String msg : msgCache) {
                sendMsgToUnity(msg);
            }
            // Cleared only after every cached message has been sent, so the queue empties in order
            // from oldest to newest.
            msgCache.clear();
        }

        public void sendMsgToUnity(String msg) {
            // Both names must be non-null to deliver; with only one set, as after
            // setCallback("obj", null), the message is queued instead.
            if(callbackObjectName != null && callbackMethodName != null)
                UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, msg);
            else {
                msgCache.add(msg);
            }
        }
    }

}
