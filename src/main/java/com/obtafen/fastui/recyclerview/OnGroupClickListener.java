/*
 * Click callback for a group item, given the clicked view and group position.
 */
package com.obtafen.fastui.recyclerview;

import android.view.View;

public interface OnGroupClickListener {

    void onGroupItemClick(View view, int groupPosition);
}
