/*
 * Holds one help entry: a resource id, a flag saying whether that resource is a GIF, and title and
 * content text.
 */
package com.landerex.actioncamera.datamodel;

public class ConnectHelpDataModel {
    public int guild_resId;
    public boolean isGif;
    public String title;
    public String content;
    public ConnectHelpDataModel(int guild_resId, boolean isGif, String title, String content){
        this.guild_resId = guild_resId;
        this.isGif = isGif;
        this.title = title;
        this.content = content;
    }

    /**
     * Shorter form that always sets isGif to true.
     */
    public ConnectHelpDataModel(int guild_resId, String title, String content){
        this.guild_resId = guild_resId;
        this.isGif = true;
        this.title = title;
        this.content = content;
    }
}
