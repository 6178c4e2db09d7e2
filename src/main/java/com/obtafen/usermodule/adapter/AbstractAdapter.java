package com.obtafen.usermodule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractAdapter<H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected String tag;

    /**
     * These are negative so they cannot clash with item types that subclasses derive from
     * non-negative positions.
     */
    protected static final int TYPE_HEADER = -1;//头部
    protected static final int TYPE_FOOTER = -2;//底部

    public AbstractAdapter() {
        this.tag = getClass().getSimpleName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
            return createHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_FOOTER)
            return createFooterViewHolder(parent, viewType);
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, so each cast below matches the create method
        // that built the holder.
        switch (holder.getItemViewType()) {
            case TYPE_FOOTER:
                onBindFooterViewHolder((F) holder, position);
                break;
            case TYPE_HEADER:
                onBindHeaderViewHolder((H) holder, position);
                break;
            default:
                onBindItemViewHolder((I) holder, position);
                break;
        }
    }

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(H holder, int position);

    protected abstract I createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(I holder, int position);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindFooterViewHolder(F holder, int position);

}
