/*
 * Click callback for a child item, given the view, group and child positions.
 */
package com.obtafen.fastui.recyclerview;

import android.view.View;

public interface OnChildClickListener {

    void onChildClick(View view, int groupPosition, int childPosition);
}
