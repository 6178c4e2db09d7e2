/*
 * String tags for players: seamless background switching, plus list and pip modes.
 */
package com.solvafen.gallery.filepreview;

final public class PlayerTag {
    /**
     * 背景平滑切换
     */
    public static final String SEAMLESS = "seamless";
    public static final String LIST = "list";
    public static final String PIP = "pip";

}
