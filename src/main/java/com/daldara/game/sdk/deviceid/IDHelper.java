/*
 * Collects device identifiers and hands them to a listener on the main thread. The caller
 * configures the shared instance (activity, listener, timeout, permission request) and calls
 * request(). refresh() then starts a background thread that builds the CNOaid provider and then
 * the Device provider by reflection, while also waiting out the timeout. Whichever ends first, the
 * chain or the timeout, reaches runOnUIThread, which takes and clears the listener so it fires
 * once per registration.
 */
package com.daldara.game.sdk.deviceid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldara.game.sdk.deviceid.bean.IdInfo;
import com.daldara.game.sdk.deviceid.callback.IDResultListener;
import com.daldara.game.sdk.deviceid.callback.OnDeviceIdListener;
import com.daldara.game.sdk.deviceid.utils.Utils;
import com.daldara.game.sdk.deviceid.utils.Worker;

import java.lang.reflect.Constructor;

/**
 * 设备标识符获取入口
 * 获取OAID AAID VAID IMEI ADID
 */
public class IDHelper extends Worker {
    public static final String TAG = IDHelper.class.getSimpleName();
    private static final String cnoaidClass = "com.daldara.game.sdk.deviceid.plan.CNOaid";
    private static final String deviceClass = "com.daldara.game.sdk.deviceid.plan.Device";

    /**
     * Created lazily by getInstance; the static accessors below dereference it, so getInstance
     * must be called before any of them.
     */
    private static IDHelper instance = null;
    private final Builder builder = new Builder();
    private final IdInfo idInfo = new IdInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());

    //获取IDHelper对象
    public static IDHelper getInstance() {
        if (Utils.isEmpty(instance)) {
            synchronized (IDHelper.class) {
                if (Utils.isEmpty(instance)) {
                    instance = new IDHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs setActivity first, since that is the only path here that sets builder.application.
     * Outside the main process nothing happens, and when hasPermissions returns false the refresh
     * waits for onRequestPermissionsResult.
     */
    public void request() {
        if (Utils.isMainProcess(builder.application)) {
            if (hasPermissions(builder.requestPermission))
                refresh();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // hasPermissions(false) never asks again and returns true even when the permission was
        // denied, so any result for code 1912 leads to a refresh.
        if (requestCode == 1912 && instance.hasPermissions(false)) {
            refresh();
        }
    }

    /**
     * Returns true below Android 6.0 or when the permission is granted. It returns false only
     * right after asking the activity. Without an activity, or with requesting off, it returns
     * true and the lookup goes ahead without the permission.
     */
    private boolean hasPermissions(boolean requestPermission) {
        if (!Utils.isAndroidM_23()) return true;//如果是低版本可以无视动态权限的申请。
        int permission = builder.application.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED)
            return true;
        if (requestPermission && !Utils.isEmpty(builder.activity)) {
            requestPermissions(builder.activity, 1912);
            return false;
        }
        return true;
    }

    /**
     * 获取请求超时时间
     */
    public static long getTimeout() {
        return instance.builder.timeoutMillis;
    }

    /**
     * 获取IdInfo
     */
    public static IdInfo getIdInfo() {
        return instance.idInfo;
    }

    /**
     * 获取主线程
     */
    public static Handler getMainHandler() {
        return instance.handler;
    }


    /**
     * 设置Activity
     */
    public IDHelper setActivity(Activity activity) {
        builder.setActivity(activity);
        return instance;
    }

    /**
     * 设置获取之后的回调接口
     */
    public IDHelper setListener(OnDeviceIdListener listener) {
        instance.builder.setListener(listener);
        return this;
    }

    /**
     * 是否申请Android M + 动态权限 READ_PHONE_STATE
     */
    public IDHelper requestPermissions(boolean auto) {
        builder.requestPermissions(auto);
        return this;
    }

    /**
     * 设置超时时间
     */
    public IDHelper setTimeout(long millis) {
        builder.setTimeout(millis);
        return this;
    }

    //刷新设备id
    public static void refresh() {
        // Keeps a second thread from starting while one runs; runOnUIThread clears the flag.
        if (instance.builder.isRequesting)//如果是正在请求的状态，那么不需要走esle的方法了。
            return;
        if (getIdInfo().isRequested())
            instance.runOnUIThread(true);
        else {
            instance.builder.isRequesting = true;
            new Thread(instance).start();
        }
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        if (Utils.isAndroidM_23()) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    @Override
    protected void onWorker() throws Throwable {
        // The sleep starts after the provider chain is started and always lasts the full timeout,
        // 3000 ms by default. If the chain already delivered, the later runOnUIThread(false) finds
        // no listener and only clears isRequesting.
        if (!idInfo.isRequested()) {
            onRequestCnOaid();
            Utils.sleep(builder.timeoutMillis);
        }
        runOnUIThread(false);
    }

    @Override
    protected void onError(Throwable throwable) {
        // On an error the listener is still notified and isRequesting cleared, but requested stays
        // unset, so a later refresh tries again.
        super.onError(throwable);
        runOnUIThread(false);
    }

    /**
     * 通过CNOaid通道获取标识符，完成后再通过Device通道获取
     */
    private void onRequestCnOaid() {
        // Both outcomes go on to the Device channel, so a missing or failing CNOaid provider does
        // not stop the chain.
        reflectIdClass(cnoaidClass, new IDResultListener() {
            @Override
            public void onSuccess() {
                onRequestDevice();
            }

            @Override
            public void onFailure() {
                onRequestDevice();
            }
        });
    }

    private void onRequestDevice() {
        reflectIdClass(deviceClass, new IDResultListener() {
            @Override
            public void onSuccess() {
                runOnUIThread(true);
            }

            @Override
            public void onFailure() {
                runOnUIThread(true);
            }
        });
    }

    /**
     * Builds the provider with the application and a wrapping listener. The object is not kept, so
     * results come back only through the callbacks. Any Throwable, such as a class absent at
     * runtime or no (Application, IDResultListener) constructor, becomes onFailure.
     */
    private void reflectIdClass(String clazz, IDResultListener listener) {
        try {
            Class<?> cls = Class.forName(clazz);
            Constructor<?> constructor = cls.getConstructor(Application.class, IDResultListener.class);
            constructor.newInstance(builder.application, new IDResultListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            listener.onFailure();
        }
    }

    /**
     * Synchronized because the chain and the timeout path may call it from different threads;
     * reading and nulling the listener under the lock lets only the first caller post onIdUpdated.
     * For example, with the 3000 ms default, a chain done at 1200 ms delivers at once and the
     * timeout call only clears isRequesting. If the timeout wins, whatever IdInfo holds then is
     * delivered, and a later chain success still sets requested.
     */
    private synchronized void runOnUIThread(boolean requested) {
        if (requested) getIdInfo().setRequested(true);//a timeout after a success keeps it requested
        builder.isRequesting = false;//取消正在请求的标识
        if (Utils.isEmpty(builder.listener)) return;
        Log.e(TAG, getIdInfo().toString());
        final OnDeviceIdListener listener = builder.listener;
        builder.setListener(null);
        handler.post(new Worker() {
            @Override
            protected void onWorker() throws Throwable {
                listener.onIdUpdated(getIdInfo());
            }
        });
    }


    public static class Builder {
        private Activity activity;
        private Application application;
        private OnDeviceIdListener listener;
        private long timeoutMillis = 3000;//默认获取设备标识符的时间是3秒
        private boolean requestPermission = false;
        private boolean isRequesting = false;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return setApplication(activity.getApplication());
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setListener(OnDeviceIdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTimeout(long millis) {
            timeoutMillis = millis;
            return this;
        }

        public Builder requestPermissions(boolean auto) {//是否申请Android M + 动态权限
            requestPermission = auto;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

}
