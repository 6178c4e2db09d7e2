/*
 * Lets a pager report its card count, each card view and a shared maximum elevation.
 */
package com.obtafen.usermodule.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int getCount();

    CardView getCardViewAt(int position);

    int getMaxElevationFactor();

    void setMaxElevationFactor(int factor);
}
