package com.obtafen.coreManager.dataModel;

/**
 * One row of a single-choice list: its text and whether it is the chosen one.
 */
public class SelectBean {
    public String name;
    public boolean select;
}
