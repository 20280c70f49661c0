/*
 * Describes one login page for NavUtils.jumpTo. The code picks the page, while the title and back
 * flag go to the title bar.
 */
package com.tellerel.gamesdk.beans;

/** A page of the login screen: title, page code, back button shown, extra o. */
public class Nav {
    private String title;
    private String code;
    private boolean back;
    private String o;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public boolean isBack() {
        return back;
    }

    /**
     * build returns the one Nav this builder filled in, so calling build twice gives the same
     * object. back defaults to false and o defaults to null.
     */
    public static class NavBuilder {
        private final Nav nav = new Nav();

        public NavBuilder(String title, String code) {
            nav.title = title;
            nav.code = code;
        }

        public NavBuilder setBack(boolean back) {
            nav.back = back;
            return this;
        }

        public NavBuilder setO(String o) {
            nav.o = o;
            return this;
        }

        public Nav build() {
            return nav;
        }
    }
}
