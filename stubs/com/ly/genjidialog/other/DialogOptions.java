/*
 * Stand-in for: com.ly.genjidialog.other.DialogOptions (GenjiDialog library, not served): the
 * settings a GenjiDialog applies when it is shown.
 */
package com.ly.genjidialog.other;

import com.ly.genjidialog.listener.DialogShowOrDismissListener;
import com.ly.genjidialog.listener.OnKeyListener;
import com.ly.genjidialog.listener.ViewConvertListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class DialogOptions {

    private int layoutId;
    /** Window width/height in px; 0 means wrap the content. */
    private int width;
    private int height;
    private boolean fullHorizontal;
    private float dimAmount = 0.5f;
    /** When true the listeners are dropped once the dialog is dismissed. */
    private boolean unLeak;
    /** When false neither the back key nor a touch outside cancels the dialog. */
    private boolean canClick = true;
    /** A touch outside the window cancels the dialog (needs canClick and touchCancel). */
    private boolean outCancel = true;
    private boolean touchCancel = true;
    private ViewConvertListener convertListener;
    private OnKeyListener onKeyListener;
    private final Map<String, DialogShowOrDismissListener> showDismissMap = new LinkedHashMap<>();

    public int getLayoutId() { return layoutId; }
    public void setLayoutId(int layoutId) { this.layoutId = layoutId; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public boolean getFullHorizontal() { return fullHorizontal; }
    public void setFullHorizontal(boolean fullHorizontal) { this.fullHorizontal = fullHorizontal; }

    public float getDimAmount() { return dimAmount; }
    public void setDimAmount(float dimAmount) { this.dimAmount = dimAmount; }

    public boolean getUnLeak() { return unLeak; }
    public void setUnLeak(boolean unLeak) { this.unLeak = unLeak; }

    public boolean getCanClick() { return canClick; }
    public void setCanClick(boolean canClick) { this.canClick = canClick; }

    public boolean getOutCancel() { return outCancel; }
    public void setOutCancel(boolean outCancel) { this.outCancel = outCancel; }

    public boolean getTouchCancel() { return touchCancel; }
    public void setTouchCancel(boolean touchCancel) { this.touchCancel = touchCancel; }

    public ViewConvertListener getConvertListener() { return convertListener; }
    public void setConvertListener(ViewConvertListener convertListener) { this.convertListener = convertListener; }

    public OnKeyListener getOnKeyListener() { return onKeyListener; }
    public void setOnKeyListener(OnKeyListener onKeyListener) { this.onKeyListener = onKeyListener; }

    /** Show/dismiss listeners by key; putting a key again replaces its listener. */
    public Map<String, DialogShowOrDismissListener> getShowDismissMap() { return showDismissMap; }
}
