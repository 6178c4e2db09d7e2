/*
 * Stand-in for: com.ly.genjidialog.listener.ViewConvertListener (GenjiDialog library, not served):
 * called once the dialog's layout is inflated, to look up and bind its views.
 */
package com.ly.genjidialog.listener;

import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.other.ViewHolder;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, GenjiDialog dialog);
}
