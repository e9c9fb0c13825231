package com.evvenix.dataobject;

/**
 * One drawer row: its title and its icon glyph text.
 */
public class NavDrawerItem {

    private String title;
    private String icon;

    public NavDrawerItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
