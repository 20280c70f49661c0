/*
 * Keeps an activity's content view sized to the window area the soft keyboard leaves visible.
 * assistActivity must run after the content view is set; it attaches a layout listener to the
 * first child of android.R.id.content. On each pass where the visible height has changed, that
 * height becomes the child's layout height.
 */
package com.zendalia.chal_zhuyue.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 处理键盘遮挡问题 适用于软键盘
 *
 */

public class ZYSoftModeAdjustUtil {

    public static void assistActivity(Activity activity) {
        new ZYSoftModeAdjustUtil(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private ZYSoftModeAdjustUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // Root height minus the difference is just the visible height: a root of 1920 with a
            // visible bottom of 1200 gives a difference of 720 and a height of 1200.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow; //屏幕高度和内容高度的差值就是键盘的高度
            //即使是一样的高度，在设置布局参数时，还会自动改变大小，所以设成原来的高度。
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return (r.bottom - r.top);
        } else {
            return r.bottom;
        }
    }
}
