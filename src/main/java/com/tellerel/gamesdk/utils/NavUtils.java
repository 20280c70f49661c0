package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.pager.login.LoginPages;
import com.tellerel.gamesdk.weight.TitleView;

/** Shows the page a Nav names inside KyzhLoginActivity, titled by it. */
public class NavUtils {
    public static void jumpTo(Activity activity, Nav nav) {
        if ("SDK0000".equals(nav.getCode()))
            LoginPages.account(activity, show(activity, nav, "kyzh_page_account"));
        else if ("SDK1006".equals(nav.getCode()))
            LoginPages.small(activity, show(activity, nav, "kyzh_page_small"));
        else if ("3".equals(nav.getCode()))
            LoginPages.realName(activity, show(activity, nav, "kyzh_page_realname"));
    }

    /** Titles the screen by the Nav and puts the page's layout in the content; returns the page. */
    private static View show(Activity activity, Nav nav, String layout) {
        TitleView titleView = activity.findViewById(CPResourceUtil.getId("kyzh_login_title"));
        titleView.setTitle(nav.getTitle().replace("_login", ""), CPResourceUtil.getColorId("kyzh_font_33"), nav.isBack(), false);
        ViewGroup content = activity.findViewById(CPResourceUtil.getId("kyzh_login_content"));
        content.removeAllViews();
        View page = LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId(layout), content, false);
        content.addView(page);
        return page;
    }
}
