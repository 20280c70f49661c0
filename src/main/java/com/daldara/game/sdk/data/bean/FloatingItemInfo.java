/*
 * Mutable bean for one menu entry of the floating ball: a name, an icon, a link and an
 * unread-message flag, all null or false until set.
 */
package com.daldara.game.sdk.data.bean;

/** One item of the floating ball's menu. */
public class FloatingItemInfo {

    private String name;
    private String icon;
    private String linkUrl;
    /**
     * Read through isHasNewMsg and false by default, so an item shows no new-message state unless
     * set.
     */
    private boolean hasNewMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
}
