/*
 * Tab descriptor for the Flyco tab layout holding only a title; both icon getters return 0.
 */
package com.obtafen.actioncamera.widget;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

    private String title;

    public TabEntity() {
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so creating a tab and setting its title fit in one expression.
     */
    public TabEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getTabTitle() {
        return getTitle();
    }


    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
