/*
 * Keeps one FloatingView and moves it into the content layout of whichever activity
 * ActivityLifecycle reports on top, but only while it is shown. The constructor registers for
 * top-activity changes; showFloatingView sets the shown flag and attaches the view to the current
 * top, and hideFloatingView clears it and detaches the view. SDKActivity screens are skipped,
 * leaving the ball in the earlier activity's content. The last layout params are carried across
 * moves so a dragged position survives.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.liefycle.ActivityLifecycle;
import com.daldara.game.sdk.util.Utils;

/**
 * Desc 悬浮框随顶层Activity切换而移动到其内容布局中
 */
public class FloatingViewWindow implements ActivityLifecycle.OnTopActivityListener{

        private Activity mActivity;

        private FloatingView mFloatingView;

        /**
         * Read back from the view on each move so dragged margins carry over to the next activity.
         */
        private FrameLayout.LayoutParams mFloatingViewParams;

        /**
         * Gates onTopActivityChanged, and makes repeat show or hide calls only log.
         */
        private boolean isShowingFloatingView;

        public FloatingViewWindow(Activity activity) {
                this.mActivity = activity;
                ActivityLifecycle.setTopActivityListener(this);
                initViews();
        }

        private void initViews() {
                mFloatingViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LEFT|TOP gravity makes the margins plain offsets from the top-left, which is
                // what FloatingView.updateViewPosition writes.
                mFloatingViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                mFloatingViewParams.leftMargin = 0;
                // In portrait the view starts halfway down the screen
                // height, e.g. 1920 → 960; otherwise at a fifth of the screen width.
                if (Utils.getInstance().getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
                        mFloatingViewParams.topMargin = UtilDPI.getScreenHeight(mActivity) / 2;
                } else {
                        mFloatingViewParams.topMargin = UtilDPI.getScreenWidth(mActivity) / 5;
                }

                mFloatingView = new FloatingView(mActivity);
        }

        public void refItemsData(){
                if(mFloatingView != null){
                        mFloatingView.refItemsData();
                }
        }

        @Override
        public void onTopActivityChanged(Activity topActivity) {
                try {
                        // A hidden (or never shown) ball is not added to the new top activity.
                        if (!isShowingFloatingView) {
                                return;
                        }
                        if (topActivity instanceof SDKActivity) {
                                //SDK 界面不再展示悬浮框
                                return;
                        }
                        // The view is detached from its old parent before addView, which needs a
                        // view with no parent.
                        if(mFloatingView.getParent() != null){
                                ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
                                mFloatingViewParams = (FrameLayout.LayoutParams)mFloatingView.getLayoutParams();
                        }
                        // Exceptions here are caught below and only logged.
                        ActivityLifecycle.getTopContent().addView(mFloatingView, mFloatingViewParams);
                } catch (Exception e) {
                        Log.i(SdkManager.DaldaRaSdkTag, "onTopActivityChanged 界面打开失败");
                }
        }


        /**
         * 显示悬浮框
         */
        public void showFloatingView() {
                try {
                        if (isShowingFloatingView) {
                                Log.i(SdkManager.DaldaRaSdkTag, "悬浮框调用异常:悬浮框显示中");
                                return;
                        }
                        isShowingFloatingView = true;
                        // Attaches at once to the current top activity; if that is an SDKActivity
                        // the view stays detached until a later non-SDK activity comes on top.
                        onTopActivityChanged(ActivityLifecycle.getTopActivity());
                        Log.i(SdkManager.DaldaRaSdkTag, "游戏SDK悬浮框添加成功");
                } catch (Exception e) {
                        Log.i(SdkManager.DaldaRaSdkTag, "游戏SDK悬浮框添加失败");
                }
        }

        /**
         * Hiding detaches the view but keeps it, so a later showFloatingView reuses the same ball
         * and items.
         */
        public void hideFloatingView() {
                try {
                        if (isShowingFloatingView) {
                                isShowingFloatingView = false;
                                // Removes the view from the content it is attached to, which is an
                                // earlier activity's while an SDK activity is on top.
                                if (mFloatingView.getParent() != null) {
                                        ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
                                }
                                Log.i(SdkManager.DaldaRaSdkTag, "悬浮框隐藏成功");
                        } else {
                                Log.i(SdkManager.DaldaRaSdkTag, "悬浮框隐藏失败（当前没有显示）");
                        }
                } catch (Exception e) {
                        Log.i(SdkManager.DaldaRaSdkTag, "悬浮框隐藏失败");
                }
        }
}
