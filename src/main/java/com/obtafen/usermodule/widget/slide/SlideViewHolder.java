/*
 * Base holder for rows that OnItemTouch can swipe. Subclasses supply the view to scroll, the width
 * of the action area and how to close. The holder keeps the open flag that OnItemTouch sets.
 */
package com.obtafen.usermodule.widget.slide;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SlideViewHolder extends RecyclerView.ViewHolder {
    /**Item是否处于打开状态*/
    private boolean mOpening = false;
    public SlideViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public boolean getState(){
        return mOpening ;
    }

    public void setState(boolean b){
        this.mOpening =b ;
    }

    public abstract View getSlideView();

    public abstract float getActionWidth();

    public abstract void closeItem();
}
