/*
 * Each constructor hands its arguments unchanged to RecyclerView, so it behaves exactly like one.
 */
package com.talbelia.fastdev.widget.rv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The toolkit's list view for list screens.
 */
public class BaseRecyclereView extends RecyclerView {

    public BaseRecyclereView(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this constructor; attrs may be null when the view is built
     * in code.
     */
    public BaseRecyclereView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclereView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
