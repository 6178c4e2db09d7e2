/*
 * Stand-in for: com.zhihu.matisse.internal.model.SelectedItemCollection (Matisse media picker, not
 * served): the picked items, kept across a saved instance state.
 */
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";
    private final Context mContext;
    private Set<Item> mItems;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new LinkedHashSet<>();
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // A bundle without the list yields an empty selection; Matisse copies it unchecked, so
            // null there throws.
            mItems = saved == null ? new LinkedHashSet<>() : new LinkedHashSet<>(saved);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION,
                mItems == null ? new ArrayList<>() : new ArrayList<>(mItems));
    }
}
