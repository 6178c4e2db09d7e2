package com.obtafen.usermodule.bean;

/**
 * One row of a drop-down list: the name shown and whether it is the current choice.
 */
public class SelectBean {
    private String name;
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
