/*
 * A RecyclerView adapter that shows SelectBean rows. setSelectBeans replaces the whole list and
 * redraws every row. Each row reads its selection from the bean's status, so callers mark the
 * choice in the beans before passing them. A tap passes the row's current adapter position to the
 * listener.
 */
package com.obtafen.usermodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ListDialog: each SelectBean's name, with a check mark on the current choice. A tap
 * reports the row's position.
 */
public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder> {

    private List<SelectBean> selectBeans = new ArrayList<>();
    /**
     * Optional; taps are ignored while it is null.
     */
    private onItemClickListener onItemClickListener;

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setSelectBeans(List<SelectBean> selectBeans) {
        // A null list is replaced by an empty one, so getItemCount and binding never see null; the
        // given list itself is kept.
        this.selectBeans = selectBeans == null ? new ArrayList<>() : selectBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectBean bean = selectBeans.get(position);
        holder.name.setText(bean.getName());
        holder.name.setSelected(bean.isStatus());
        // INVISIBLE rather than GONE, so the check keeps its space and the names stay aligned.
        holder.check.setVisibility(bean.isStatus() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from the bind, so it
            // stays correct after items move; NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_list_dialog_tv_name);
            check = view.findViewById(R.id.item_list_dialog_iv_check);
        }
    }
}
