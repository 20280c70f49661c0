/*
 * Launches Android ACTION_SEND intents to share text, an image or a video. share() stores the
 * callback, maps the integer target code to a hard-coded package name and dispatches on
 * shareParams' type string to one of three helpers. Each helper pins the intent to a fixed
 * activity in that package when checkInstall finds it installed, otherwise leaves it implicit. It
 * then starts the intent for result through the held Activity and reports through the stored
 * callback. Image and video go through a system chooser and grant URI read/write to resolved
 * packages first.
 */
package com.zendalia.plugin.pluginimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.entity.Constants;
import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.iplugin.IShare;
import com.zendalia.service.entity.ShareParams;

import java.util.List;

/**
 * description 实现分享功能
 */

public class ZYShareImpl implements IShare {
    /**
     * An Activity rather than a plain Context because the helpers call startActivityForResult; the
     * same object supplies the PackageManager and hosts toasts.
     */
    private Activity context;
    /**
     * Set on every share() call and read by the three helpers, so calling a helper directly before
     * any share() leaves it null; each new share() replaces the previous callback.
     */
    ShareCallback mShareCallback;

    public ZYShareImpl(Activity context) {
        this.context = context;
    }

    @Override
    public void share(int type, ShareParams shareParams, ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        String packageName;
        // Unknown codes fall to "default", which the helpers treat as no target and leave the
        // intent implicit; for example, PLUGIN_TYPE_SHARE (1010) passed here gives "default".
        switch (type) {
            case Constants.PLUGIN_TYPE_WEIXIN:
                packageName = "com.tencent.mm";
                break;
            case Constants.PLUGIN_TYPE_QQ:
                packageName = "com.tencent.mobileqq";
                break;
            case Constants.PLUGIN_TYPE_WEIBO:
                packageName = "com.sina.weibo";
                break;
            default:
                packageName = "default";
                break;
        }
        // shareParams.toString() runs before the type check, so shareParams must be non-null on
        // entry.
        ZYLogUtils.i("packageName:" + packageName + "  platform  " + type + shareParams.toString());
        // Exact, case-sensitive matches; any other type string reaches no branch, so nothing is
        // launched and the callback is never called.
        if (shareParams.getType().equals("text")) {
            shareUrl(packageName, shareParams);
        } else if (shareParams.getType().equals("photo")) {
            shareImg(packageName, shareParams);
        } else if (shareParams.getType().equals("video")) {
            shareVideo(packageName, shareParams);
        }
    }

    // 分享文本类型
    public void shareUrl(String packageName, ShareParams shareParams) {

        try {
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            // For PLUGIN_TYPE_QQ with the app absent, checkInstall shows a toast and returns
            // false, so no class is set and the system resolves the implicit intent instead.
            if (!packageName.equals("default")) {
                if (checkInstall(packageName)) {
                    if (packageName.equals("com.tencent.mm")) {
                        textIntent.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                    } else if (packageName.equals("com.tencent.mobileqq")) {
                        textIntent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                    } else if (packageName.equals("com.sina.weibo")) {
                        textIntent.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    } else {
                        textIntent.setPackage(packageName);
                    }
                }
            }
            // Unlike the image and video helpers, text is started directly without createChooser.
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_TEXT, shareParams.getDescription());
            textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

            // 10009 is the request code used by all three helpers; any result arrives through the
            // hosting Activity's onActivityResult, not here.
            context.startActivityForResult(textIntent, 10009);
            // Code 1 is sent as soon as startActivityForResult returns without throwing; what the
            // user then does in the target app is not awaited.
            mShareCallback.shareBack(1, "分享成功");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or starting the intent, including no activity to handle
            // it, becomes code 99.
            mShareCallback.shareBack(99, "分享异常");

        }

    }

    // 分享图片类型
    public void shareImg(String packageName, final ShareParams shareParams) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);//设置分享行为
            if (!packageName.equals("default")) {
                if (checkInstall(packageName)) {
                    if (packageName.equals("com.tencent.mm")) {
                        intent.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                    } else if (packageName.equals("com.tencent.mobileqq")) {
                        intent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                    } else if (packageName.equals("com.sina.weibo")) {
                        intent.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    } else {
                        intent.setPackage(packageName);
                    }
                }
            }
            intent.setType("image/*");//设置分享内容的类型
            intent.putExtra(Intent.EXTRA_TEXT, shareParams.getDescription());//添加分享描述
            // The same photo URI string is parsed again for each grant below, so the stream extra
            // and the grants refer to one URI.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareParams.getPhotoUri()));//添加分享内容
            //创建分享的Dialog
            Intent chooser = Intent.createChooser(intent, shareParams.getTitle());
            // Resolves the chooser intent with MATCH_DEFAULT_ONLY, so only activities accepting
            // the default category count; each resolved package is logged and then granted the
            // photo URI.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String receiverPackage = resolveInfo.activityInfo.packageName;
                ZYLogUtils.i(receiverPackage);
                // 给每个可接收的应用授予该Uri的读写权限
                context.grantUriPermission(receiverPackage, Uri.parse(shareParams.getPhotoUri()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            context.startActivityForResult(chooser, 10009);
            mShareCallback.shareBack(1, "分享成功");

        } catch (Exception e) {
            e.printStackTrace();
            mShareCallback.shareBack(99, "分享异常");

        }

    }

    //分享视频类型
    public void shareVideo(String packageName, ShareParams shareParams) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);//设置分享行为
            if (!packageName.equals("default")) {
                if (checkInstall(packageName)) {
                    if (packageName.equals("com.tencent.mm")) {
                        intent.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                    } else if (packageName.equals("com.tencent.mobileqq")) {
                        intent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                    } else if (packageName.equals("com.sina.weibo")) {
                        intent.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    } else {
                        intent.setPackage(packageName);
                    }
                }
            }
            intent.setType("video/*");//设置分享内容的类型
            intent.putExtra(Intent.EXTRA_TEXT, shareParams.getDescription());//添加分享描述
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareParams.getVideoUri()));//添加分享内容

            //创建分享的Dialog
            Intent chooser = Intent.createChooser(intent, shareParams.getTitle());
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String receiverPackage = resolveInfo.activityInfo.packageName;
                ZYLogUtils.i(receiverPackage);
                // Grants are issued before startActivityForResult so each resolved receiver can
                // already open the video URI when chosen.
                context.grantUriPermission(receiverPackage, Uri.parse(shareParams.getVideoUri()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            context.startActivityForResult(chooser, 10009);
            mShareCallback.shareBack(1, "分享成功");


        } catch (Exception e) {
            e.printStackTrace();
            mShareCallback.shareBack(99, "分享异常");
        }
    }





    //检查app是否安装
    public boolean checkInstall(String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            // NameNotFoundException from getPackageInfo is the only not-installed signal used; the
            // returned info is discarded.
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Every failed check shows this toast, so one share to a missing app shows it once
            // before falling back to the implicit intent.
            Toast.makeText(context, "请先安装应用app", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // 打开下载客户端的地址
    public void toInstallWebView(String address) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(address);
        intent.setData(uri);
        // Started without a catch, so an address that no installed app can view throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    public static boolean stringCheck(String s) {
        // True only for a non-null, non-empty string: "" gives false, while " " gives true because
        // whitespace is not trimmed.
        return s != null && !TextUtils.isEmpty(s);
    }

}
