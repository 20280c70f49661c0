/*
 * Drags a FloatingView across the screen, snaps it to the left or right edge on release, and turns
 * a single tap into a side choice for changeUserCenterShow. Each event goes first to a
 * GestureDetector. Its listener records the press in onDown, moves the view live in onScroll, and
 * handles taps. Events it does not consume fall through to onTouch. After a scroll, an up or
 * cancel there clamps Y and animates X to an edge through release. Screen size, orientation and
 * the status bar offset are read once in the constructor and are never refreshed afterwards.
 */
package com.daldara.game.sdk.widget.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.Utils;

public class FloatingOnTouchListener implements View.OnTouchListener {

    /**
     * Zero for a fullscreen window. Otherwise it is subtracted from raw Y so that positions are
     * measured below the status bar.
     */
    private int mStatusBarHeight;
    private Activity mActivity;
    private int mScreenWidth;
    private int mScreenOrientation;
    private int mScreenHeight;
    private FloatingView mFloatingView;
    /**
     * mFirstX/mFirstY hold the touch point inside the view at press, so the raw position minus
     * them gives the view's top-left. mLastX/mLastY hold the latest raw point.
     */
    private float mFirstX, mFirstY, mLastX, mLastY;
    private boolean isScrollIng;
    private GestureDetector mFloatingGestureDetector;

    public FloatingOnTouchListener(Activity activity, FloatingView floatingView) {
        mFloatingView = floatingView;
        mActivity = activity;
        mScreenWidth = UtilDPI.getScreenWidth(mActivity);
        mScreenHeight = UtilDPI.getScreenHeight(mActivity);
        mScreenOrientation = Utils.getInstance().getScreenOrientation(mActivity);
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        mStatusBarHeight = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ? 0 : getStatusBarHeight(mActivity);
        mFloatingGestureDetector = new GestureDetector(activity, new FloatingGestureDetector());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An up event after a drag is not consumed, because onFling returns false, so it reaches
        // the release code below.
        if (mFloatingGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (isScrollIng && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            float targetX = 0; //view x移动的终点
            int locationX = FloatingView.SHOW_LEFT; //view 停靠位置
            // In landscape the roles swap: mScreenHeight bounds X and mScreenWidth bounds Y.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                // Example, width 1080 and icon 120: a left edge at 600 is past 540, so the view
                // snaps right to targetX 960. A left edge at 400 stays left with targetX 0.
                if (mLastX - mFirstX > mScreenWidth / 2) {
                    locationX = FloatingView.SHOW_RIGHT;
                    targetX = mScreenWidth - mFloatingView.getIconSize();
                }
                // mLastX becomes the view's left edge, which is the start of the animation.
                mLastX = mLastX - mFirstX;
                // If the view's bottom passes the screen, the top moves up by the overflow. With
                // height 1920 and icon 120, a top of 1850 gives a bottom of 1970 and an overflow
                // of 50, so the top becomes 1800.
                if (mLastY - mFirstY + mFloatingView.getIconSize() > mScreenHeight) {
                    mLastY = mLastY - ((mLastY - mFirstY + mFloatingView.getIconSize()) - mScreenHeight);
                }
            } else { //横屏
                if (mLastX - mFirstX > mScreenHeight / 2) {
                    locationX = FloatingView.SHOW_RIGHT;
                    targetX = mScreenHeight - mFloatingView.getIconSize();
                }
                mLastX = mLastX - mFirstX;
                if (mLastY - mFirstY + mFloatingView.getIconSize() > mScreenWidth) {
                    mLastY = mLastY - ((mLastY - mFirstY + mFloatingView.getIconSize()) - mScreenWidth);
                }
            }

            // A top above the screen is raised by its own magnitude, so it lands at 0.
            if (mLastY - mFirstY < 0.0f) {
                mLastY = mLastY + Math.abs(mLastY - mFirstY);
            }
            release(mLastX, targetX, mLastY, locationX);
        }
        return false;
    }

    /**
     * 松手时动画效果
     */
    private void release(float startX, final float endX, final float endY, final int showFlag) {
        // Below HONEYCOMB, ValueAnimator is unavailable, so the view jumps straight to its final
        // position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator anim = ValueAnimator.ofFloat(startX, endX);
            anim.setDuration(400);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        float x = (float) animation.getAnimatedValue();
                        // Only X animates, while Y stays at endY - mFirstY. Frames pass flag -1
                        // and false, and only the final call passes showFlag and true.
                        mFloatingView.updateViewPosition((int) x, (int) (endY - mFirstY), -1, false);
                    }
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFloatingView.updateViewPosition((int) endX, (int) (endY - mFirstY), showFlag, true);
                    // The press offsets are cleared only after the final placement, because every
                    // frame before it needs mFirstY.
                    mFirstX = mFirstY = 0.0F;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        } else {
            mFloatingView.updateViewPosition((int) endX, (int) (endY - mFirstY), showFlag, true);
            mFirstX = mFirstY = 0.0F;
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it is not found, the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    class FloatingGestureDetector implements android.view.GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mLastX = e.getRawX();
            mLastY = e.getRawY() - mStatusBarHeight;
            mFirstX = e.getX();
            mFirstY = e.getY();
            // Returning true claims the gesture, so the detector goes on to deliver scroll and tap
            // callbacks.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The side is chosen by raw X against half the horizontal extent. In portrait at width
            // 1080, an x below 540 picks left.
            int x = (int) e.getRawX();
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏，直接判断是否向左还是向右
                if (mScreenWidth / 2 > x) {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
                } else {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
                }
            } else {  //横屏，直接判断高
                if (mScreenHeight / 2 > x) {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
                } else {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Setting this lets onTouch treat the following up or cancel as the end of a drag.
            isScrollIng = true;
            mLastX = e2.getRawX();
            mLastY = e2.getRawY() - mStatusBarHeight;
            int locationX = FloatingView.SHOW_LEFT;
            // dx is the view's left edge, judged by the same half-screen rule that release uses.
            float dx = mLastX - mFirstX;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                if (dx > mScreenWidth / 2) {
                    locationX = FloatingView.SHOW_RIGHT;
                }
            } else {
                if (dx > mScreenHeight / 2) {
                    locationX = FloatingView.SHOW_RIGHT;
                }
            }
            // The view follows the finger. Passing false marks this as an intermediate position
            // rather than a final one.
            mFloatingView.updateViewPosition((int) (mLastX - mFirstX), (int) (mLastY - mFirstY), locationX, false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
