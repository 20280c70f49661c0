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
        String layout;
        if ("SDK0000".equals(nav.getCode()))
            layout = "kyzh_page_account";
        else if ("SDK1006".equals(nav.getCode()))
            layout = "kyzh_page_small";
        else if ("3".equals(nav.getCode()))
            layout = "kyzh_page_realname";
        else
            return;
        TitleView titleView = activity.findViewById(CPResourceUtil.getId("kyzh_login_title"));
        titleView.a(nav.getTitle().replace("_login", ""), CPResourceUtil.getColorId("kyzh_font_33"), nav.isBack(), false);
        ViewGroup content = activity.findViewById(CPResourceUtil.getId("kyzh_login_content"));
        content.removeAllViews();
        View page = LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId(layout), content, false);
        content.addView(page);
        if (layout.equals("kyzh_page_account"))
            LoginPages.account(activity, page);
        else if (layout.equals("kyzh_page_small"))
            LoginPages.small(activity, page);
        else
            LoginPages.realName(activity, page);
    }
}
