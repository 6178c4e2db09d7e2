/*
 * Stand-in for: com.ly.genjidialog.other.ViewHolder (GenjiDialog library, not served): the dialog's
 * inflated layout, with cached view look-ups.
 */
package com.ly.genjidialog.other;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    /** The view with this id inside the dialog's layout, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }
}
