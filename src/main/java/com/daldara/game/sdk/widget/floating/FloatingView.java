/*
 * Builds a draggable floating ball, an icon with a red dot inside a container, and a horizontal
 * popup menu of items read from LoginDataContainer; tapping an item clears its new-message flag,
 * opens its link in SDKActivity and closes the menu. The public updateViewPosition moves the ball
 * and sets its side, and changeUserCenterShow toggles the menu. When the ball is released at an
 * edge or the menu closes, a handler message is sent 3 seconds later, which plays a fade-and-slide
 * animation and swaps in a half-hidden edge icon; moving the ball cancels it. The flags
 * isShowPopup, isStickEdge and mCurShowFlag are shared by these paths and decide the red dot's
 * visibility and left margin.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.FloatingItemInfo;
import com.daldara.game.sdk.util.SbResUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Desc 悬浮框控件
 */
public class FloatingView extends FrameLayout {

        /**
         * Used for dp conversion, resource lookup, layout inflation, image loading and launching
         * SDKActivity.
         */
        private Activity mActivity;

        /**
         * Side values passed in as flag; they pick the icon image, the red dot margin, the slide
         * direction and where the popup is placed.
         */
        public static final int SHOW_LEFT = 1;
        public static final int SHOW_RIGHT = 2;

        private int mFloatingIconSize;//首页默认大小
        private int mFloatingCloseIconSize;//首页吸边大小
        private int mRedPointViewMarginOffsetSize;//红点与吸边的偏移量
        private int mRedPointViewSize;//红点大小
        /**
         * Right margin between menu items, 10dp, left off the last item.
         */
        private int mMenuMargin;

        /**
         * The x offset is 13dp and the y offset is 50dp - 1dp = 49dp; showPop pads the popup by
         * their difference, 36dp, on the ball's side.
         */
        private int mPopupXOffsetSize;//popupwindow x
        private int mPopupYOffsetSize;//popupwindow y


        /**
         * Holds the icon and the dot, and is both the target of every edge animation and the popup
         * anchor, so the contents slide while this view's layout position stays put.
         */
        private FrameLayout mFlMainIconContainer;
        private ImageView mIvFloatingIcon;
        private View mRedPointView;
        private FrameLayout.LayoutParams mRedPointViewParams;

        /**
         * Built once in initPop; its rows are rebuilt by refItemsData.
         */
        private PopupWindow mPopupWindow;
        private FrameLayout mFlPopupViewContainer;
        private LinearLayout mLlPopupView;

        /**
         * Filled by refItemsData, or by refShowNewMsgTips when it is still null.
         */
        private List<FloatingItemInfo> mFloatingItemList;

        /**
         * isStickEdge records whether the edge icon is shown, so switchIcon can skip repeat calls;
         * isShowPopup is set in showPop and cleared only in the dismiss listener, and while it is
         * true the main dot is hidden and the edge animation and dot moves are skipped.
         */
        private boolean isStickEdge = false;
        private boolean isShowPopup = false;
        private int mCurShowFlag = SHOW_LEFT;// 左边显示1 右边显示 2，动画矫正使用


        //吸边动画是否在播放
        private boolean isPlayStickEdgeAnimatorIng = false;


        /**
         * Builds the icon tree in order: mRedPointViewParams must exist before
         * resetRedPointViewMargin and switchIcon write its margin, and the dot is added after the
         * icon so it draws over it.
         */
        public FloatingView(final Activity activity) {

                super(activity);
                this.mActivity = activity;

                mFloatingIconSize = UtilDPI.dip2px(activity, 50);
                mFloatingCloseIconSize = UtilDPI.dip2px(activity, 20.5f);
                mRedPointViewMarginOffsetSize = UtilDPI.dip2px(activity, 2);
                mRedPointViewSize = UtilDPI.dip2px(activity, 8);

                mMenuMargin = UtilDPI.dip2px(activity, 10);

                mPopupXOffsetSize = UtilDPI.dip2px(activity, 13);
                mPopupYOffsetSize = mFloatingIconSize - UtilDPI.dip2px(activity, 1);

                mFlMainIconContainer = new FrameLayout(activity);
                addView(mFlMainIconContainer);

                mRedPointView = new View(activity);
                mRedPointView.setBackgroundResource(SbResUtils.getDrawableId(activity, "br_shape_red_dot"));
                mRedPointViewParams = new FrameLayout.LayoutParams(mRedPointViewSize, mRedPointViewSize);
                // Only the dot's left margin changes with side and icon; its top stays at 5dp.
                mRedPointViewParams.topMargin = UtilDPI.dip2px(activity, 5);
                mRedPointView.setLayoutParams(mRedPointViewParams);
                // Left-side margin is 50dp - 2 * 8dp = 34dp.
                resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                // Stays hidden until refShowNewMsgTips finds an item with a new message.
                mRedPointView.setVisibility(GONE);

                mIvFloatingIcon = new ImageView(activity);
                mIvFloatingIcon.setLayoutParams(new FrameLayout.LayoutParams(mFloatingIconSize, mFloatingIconSize));
                // isInit is true to force the normal icon in, since isStickEdge already starts
                // false and the change check would otherwise skip it.
                switchIcon(true, false);

                mFlMainIconContainer.addView(mIvFloatingIcon);
                mFlMainIconContainer.addView(mRedPointView);

                // All touch handling is delegated to FloatingOnTouchListener, which is given this
                // view.
                setOnTouchListener(new FloatingOnTouchListener(activity, FloatingView.this));

                // initPop also queues the first edge animation, 3 seconds after construction.
                initPop();
        }

        private void initPop() {
                mFlPopupViewContainer = new FrameLayout(mActivity);
                mLlPopupView = new LinearLayout(mActivity);
                mLlPopupView.setOrientation(LinearLayout.HORIZONTAL);
                // The row is a fixed 48dp tall and as wide as its items.
                mLlPopupView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UtilDPI.dip2px(mActivity, 48)));
                mFlPopupViewContainer.addView(mLlPopupView);

                // The last argument makes the popup focusable; the popup content is the container
                // so its padding can shift the row sideways.
                mPopupWindow = new PopupWindow(mFlPopupViewContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setTouchable(true);
                // With clipping off, the popup may extend past the screen edge when the ball sits
                // against it.
                mPopupWindow.setClippingEnabled(false);
                // Returning false leaves every touch to the popup's normal handling.
                mPopupWindow.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                return false;
                        }
                });
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // As the only place isShowPopup goes back to false, this restores the main dot if
                // any item still has a new message and restarts the 3-second edge timer.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                                isShowPopup = false;
                                refShowNewMsgTips(true);
                                startStickEdgeAnim();
                        }
                });

                // Taps on the container outside the item layouts close the menu; each item has its
                // own listener.
                mFlPopupViewContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mPopupWindow.dismiss();
                        }
                });

                startStickEdgeAnim();
        }

        public int getIconSize() {
                return mFloatingIconSize;
        }

        /**
         * Rebuilds every row from the latest list; index starts at 1 so it equals size only for
         * the last item, e.g. with 3 items only the third gets no right margin.
         */
        public void refItemsData() {
                mLlPopupView.removeAllViews();
                mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
                int index = 1;
                for (final FloatingItemInfo info : mFloatingItemList) {
                        mLlPopupView.addView(genFloatingItemView(info, index == mFloatingItemList.size() ? true : false, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // The flag is cleared first so the item's bubble and then
                                        // the main dot update before the link opens and the menu
                                        // closes.
                                        if (info.isHasNewMsg()) {
                                                info.setHasNewMsg(false);
                                                showOrHideNewMsgTips(info);
                                                refShowNewMsgTips(true);
                                        }
                                        SDKActivity.loadUrl(mActivity, info.getLinkUrl());
                                        mPopupWindow.dismiss();
                                }
                        }));
                        index++;
                }

                // Only the main dot needs a refresh here, since each new row already set its
                // bubble from its item.
                refShowNewMsgTips(true);
        }

        /**
         * Inflated with mLlPopupView as parent but not attached, so the root gets LinearLayout
         * margin params that the cast below can change.
         */
        private View genFloatingItemView(final FloatingItemInfo info, boolean isLast, OnClickListener listener) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                View floatingItemView = inflater.inflate(SbResUtils.getLayoutId(mActivity, "br_floating_item_view"), mLlPopupView, false);
                if (!isLast) {
                        ((MarginLayoutParams) floatingItemView.getLayoutParams()).rightMargin = mMenuMargin;
                }
                // The name tag is how showOrHideNewMsgTips finds this row again; with duplicate
                // names only the first row is found.
                floatingItemView.setTag(info.getName());
                ImageView ivIcon = (ImageView) floatingItemView.findViewById(SbResUtils.getId(mActivity, "br_floatingItemIcon"));
                TextView tvName = (TextView) floatingItemView.findViewById(SbResUtils.getId(mActivity, "br_floatingItemName"));
                View viewNewMsgTips = floatingItemView.findViewById(SbResUtils.getId(mActivity, "br_floatingItemBubble"));
                viewNewMsgTips.setVisibility(info.isHasNewMsg() ? VISIBLE : GONE);
                tvName.setText(info.getName());

                // Loads the icon asynchronously, showing the default menu icon while loading and
                // on failure.
                ImageHelper.with(mActivity)
                        .load(info.getIcon())
                        .placeholder(SbResUtils.getDrawableId(mActivity, "br_floating_menu_def_icon"))
                        .error(SbResUtils.getDrawableId(mActivity, "br_floating_menu_def_icon"))
                        .into(ivIcon);

                // The listener goes on the inner item layout, not on the inflated root.
                floatingItemView.findViewById(SbResUtils.getId(mActivity, "br_floatingItemLayout")).setOnClickListener(listener);
                return floatingItemView;
        }

        /**
         * 展示/隐藏消息通知小红点
         */
        private void showOrHideNewMsgTips(FloatingItemInfo info) {
                // Scans rows in order and updates only the first whose tag equals the item name;
                // if none match, nothing changes.
                int childViewCount = mLlPopupView.getChildCount();
                for (int index = 0; index < childViewCount; index++) {
                        View curFloatingItemView = mLlPopupView.getChildAt(index);
                        Object tag = curFloatingItemView.getTag();
                        if (tag != null && info.getName().equals(tag.toString())) {
                                curFloatingItemView.findViewById(SbResUtils.getId(mActivity, "br_floatingItemBubble")).setVisibility(info.isHasNewMsg() ? VISIBLE : GONE);
                                break;
                        }
                }
        }

        /**
         * With isOnlyRefMainIcon false and the menu open, every item's bubble is re-synced too; in
         * all cases the main dot is hidden while the menu is open and otherwise shows if any item
         * has a new message.
         */
        private void refShowNewMsgTips(boolean isOnlyRefMainIcon) {
                boolean hasNewMsg = false;

                if (mFloatingItemList == null) {
                        mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
                }

                // The loop runs to the end rather than stopping at the first new message, because
                // the bubble sync needs every item.
                for (FloatingItemInfo info : mFloatingItemList) {
                        if (info.isHasNewMsg()) {
                                hasNewMsg = true;
                        }
                        if (!isOnlyRefMainIcon && isShowPopup) {
                                showOrHideNewMsgTips(info);
                        }
                }

                if (isShowPopup) {
                        mRedPointView.setVisibility(GONE);
                } else {
                        mRedPointView.setVisibility(hasNewMsg ? VISIBLE : GONE);
                }
        }

        /**
         * 根据触摸位置更新控件的存放位置
         *
         * @param x          新的x坐标
         * @param y          新的y坐标
         * @param isStickEdge 是否需要吸边
         */
        public void updateViewPosition(int x, int y, int flag, boolean isStickEdge) {
                // Margins are offsets from the parent's top-left corner, matching the LEFT|TOP
                // gravity used when the view is attached; nothing moves until the view is attached
                // with params.
                LayoutParams params = (LayoutParams) getLayoutParams();
                if (params != null && getParent() != null) {
                        params.leftMargin = x;
                        params.topMargin = y;
                        ((FrameLayout) getParent()).updateViewLayout(FloatingView.this, params);
                }

                // While the menu is open the ball still moves, but side, dot and edge state are
                // left alone.
                if (!isShowPopup) {
                        //如果显示方向发生变化，则重置红点的位置
                        if (flag != -1 && mCurShowFlag != flag) {
                                mCurShowFlag = flag;
                                if (mCurShowFlag == SHOW_LEFT) {
                                        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                                } else {
                                        resetRedPointViewMargin(mRedPointViewSize);
                                }
                        }

                        // At an edge the side is stored and the animation is queued 3 seconds
                        // later; otherwise any pending or running animation is cancelled and the
                        // normal icon comes back.
                        if (isStickEdge) {
                                mCurShowFlag = flag;
                                startStickEdgeAnim();
                        } else {
                                stopStickEdgeAnim();
                                switchIcon(false);
                        }
                }

        }

        /**
         * Non-forcing form: swaps only when the state actually changes.
         */
        private void switchIcon(boolean isStickEdge) {
                switchIcon(false, isStickEdge);
        }

        /**
         * 根据是否吸边来切换icon 大小
         *
         * @param isInit      是否是第一次
         * @param isStickEdge 是否吸边显示
         */
        private void switchIcon(boolean isInit, boolean isStickEdge) {
                // 先比较以下，如果没有变化就不要重复赋值
                if (isInit || this.isStickEdge != isStickEdge) {
                        // Edge icon dot margins: left 20.5dp - 8dp - 2dp = 10.5dp, right 50dp -
                        // 20.5dp + 2dp = 31.5dp, each a little off after pixel rounding.
                        if (isStickEdge) {
                                if (mCurShowFlag == SHOW_LEFT) {
                                        mIvFloatingIcon.setImageResource(SbResUtils.getDrawableId(mActivity, "br_floating_main_icon_close_left"));
                                        resetRedPointViewMargin(mFloatingCloseIconSize - mRedPointViewSize - mRedPointViewMarginOffsetSize);
                                } else {
                                        mIvFloatingIcon.setImageResource(SbResUtils.getDrawableId(mActivity, "br_floating_main_icon_close_right"));
                                        resetRedPointViewMargin(mFloatingIconSize - mFloatingCloseIconSize + mRedPointViewMarginOffsetSize);
                                }
                        } else {
                                // Normal icon dot margins: 34dp on the left, 8dp on the right.
                                mIvFloatingIcon.setImageResource(SbResUtils.getDrawableId(mActivity, "br_floating_main_icon"));
                                if (mCurShowFlag == SHOW_LEFT) {
                                        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                                } else {
                                        resetRedPointViewMargin(mRedPointViewSize);
                                }
                        }
                        // Stored so the next call with the same state is skipped.
                        this.isStickEdge = isStickEdge;
                }
        }

        private void resetRedPointViewMargin(int leftMargin) {
                // A hidden dot only has the margin stored in its params, which it uses once it
                // shows again.
                mRedPointViewParams.leftMargin = leftMargin;
                // A visible dot gets its params set again so the new margin takes effect in the
                // layout.
                if (mRedPointView.getVisibility() == GONE) {
                        return;
                }
                mRedPointView.setLayoutParams(mRedPointViewParams);
        }

        /* ---------------------------------------- Stick Edge Animation Methods ---------------------------------------- */

        private static final int HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM = 1001;

        /**
         * Holds the view weakly so a pending delayed message does not keep it alive; a message
         * arriving after the view is gone is ignored.
         */
        static class MyHandler extends Handler {
                private WeakReference<FloatingView> wrf;

                public MyHandler(FloatingView floatingView) {
                        wrf = new WeakReference<>(floatingView);
                }

                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        FloatingView curFloatingView = wrf.get();
                        if (curFloatingView == null) {
                                return;
                        }
                        if (msg.what == HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM) {
                                curFloatingView.handlerStartStickEdgeAnim();
                        }
                }
        }

        /**
         * Being a field initializer, it runs before the constructor body, so the handler exists
         * when initPop calls startStickEdgeAnim.
         */
        private MyHandler mHandler = new MyHandler(this);

        /**
         * Removing the pending message first makes repeat calls restart the 3-second countdown
         * instead of queuing several runs.
         */
        private void startStickEdgeAnim() {
                mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM, 3000);
        }

        /**
         * Phase one fades the container to 30% over 600ms while a slide, starting at 600ms, moves
         * it one full width toward its edge by 1200ms; phase two then swaps in the edge icon and
         * slides it back in from one width out.
         */
        private void handlerStartStickEdgeAnim() {
                // Skipped while the menu is open or an animation is already running.
                if (isShowPopup || isPlayStickEdgeAnimatorIng) {
                        return;
                }

                isPlayStickEdgeAnimatorIng = true;
                // True makes both animations share the set's interpolator.
                AnimationSet stickEdgeAnimatorSet = new AnimationSet(true);
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.3f);
                alpha.setDuration(600);
                Animation translate;
                if (mCurShowFlag == SHOW_LEFT) {
                        translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                                                           Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                } else {
                        translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                                           Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                }
                translate.setDuration(600);
                translate.setStartOffset(600);

                stickEdgeAnimatorSet.addAnimation(alpha);
                stickEdgeAnimatorSet.addAnimation(translate);
                // Keeps the faded, shifted state after phase one until phase two replaces it.
                stickEdgeAnimatorSet.setFillAfter(true);
                stickEdgeAnimatorSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                                // Returns when stopStickEdgeAnim has cleared the flag or the menu
                                // opened meanwhile, so no icon swap or slide-in follows a cancel.
                                if (isShowPopup || !isPlayStickEdgeAnimatorIng) {
                                        return;
                                }
                                // The icon is swapped before the slide-in; starting the new
                                // animation replaces the faded set, so the edge icon comes back at
                                // full opacity.
                                switchIcon(true);

                                Animation mTranslateStickEdgeIconIn;
                                if (mCurShowFlag == SHOW_LEFT) {
                                        mTranslateStickEdgeIconIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                                                                                           Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                } else {
                                        mTranslateStickEdgeIconIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                                                                                           Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                }
                                mTranslateStickEdgeIconIn.setDuration(600);
                                mTranslateStickEdgeIconIn.setFillAfter(true);
                                mTranslateStickEdgeIconIn.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {}

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {}

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                                // The running flag clears only here, so start
                                                // requests during either phase return early.
                                                isPlayStickEdgeAnimatorIng = false;
                                        }

                                });
                                mFlMainIconContainer.startAnimation(mTranslateStickEdgeIconIn);
                        }

                });

                mFlMainIconContainer.startAnimation(stickEdgeAnimatorSet);
        }

        /**
         * The flag is cleared before clearAnimation, so an end callback from the cleared set
         * returns at its guard; clearing puts the container back at full opacity and its own
         * position.
         */
        private void stopStickEdgeAnim() {
                mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
                if (isPlayStickEdgeAnimatorIng) {
                        isPlayStickEdgeAnimatorIng = false;
                        mFlMainIconContainer.clearAnimation();
                        mFlMainIconContainer.postInvalidate();
                }
        }

        /**
         * The popup is shifted up 49dp from the ball's bottom, leaving its top 1dp below the
         * ball's top on a 50dp ball; on the left it starts at the ball's left edge with 36dp
         * padding before the row.
         */
        private void showPop(int flag) {
                isShowPopup = true;
                if (flag == SHOW_LEFT) {
                        mLlPopupView.setBackgroundResource(SbResUtils.getDrawableId(mActivity, "br_floating_menu_bg_left"));
                        mFlPopupViewContainer.setPadding(mPopupYOffsetSize - mPopupXOffsetSize, 0, 0, 0);
                        mPopupWindow.setAnimationStyle(SbResUtils.getStyleId(mActivity, "br_floating_menu_anim_style_left"));
                        mPopupWindow.showAsDropDown(mFlMainIconContainer, 0, -mPopupYOffsetSize);
                } else {
                        mLlPopupView.setBackgroundResource(SbResUtils.getDrawableId(mActivity, "br_floating_menu_bg_right"));
                        // On the right the 36dp padding goes on the far side, toward the ball.
                        mFlPopupViewContainer.setPadding(0, 0, mPopupYOffsetSize - mPopupXOffsetSize, 0);
                        // Measured with the current items and padding before show, as it is not laid
                        // out yet; the right-side x offset moves the popup left by this width minus
                        // 49dp.
                        mFlPopupViewContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                        int mFlPopupViewContainerWidth = mFlPopupViewContainer.getMeasuredWidth();
                        mPopupWindow.setAnimationStyle(SbResUtils.getStyleId(mActivity, "br_floating_menu_anim_style_right"));
                        // The x offset puts the popup's right edge 49dp right of the ball's left
                        // edge; e.g. a 236dp wide container gives x = -187dp.
                        mPopupWindow.showAsDropDown(mFlMainIconContainer, -(mFlPopupViewContainerWidth - mPopupYOffsetSize), -mPopupYOffsetSize);
                }
        }

        /**
         * Toggles the menu; dismissing lets the dismiss listener restore state, while opening
         * stops the animation, restores the normal icon, then shows the menu before the refresh,
         * so isShowPopup is already true and the refresh syncs item bubbles and hides the main
         * dot.
         */
        public void changeUserCenterShow(int flag) {
                mCurShowFlag = flag;
                if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                } else {
                        stopStickEdgeAnim();
                        switchIcon(false);
                        showPop(flag);
                        refShowNewMsgTips(false);
                }
        }

}
