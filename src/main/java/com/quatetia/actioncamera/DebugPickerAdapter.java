/*
 * Binds a list of WorkMode entries to a RecyclerView of text labels, one per entry, colours each
 * label by its selected flag and passes label taps to a listener the caller registers. The adapter
 * stores the caller's list reference as given, so the caller changes that list and then calls a
 * notify method to refresh the labels.
 */
package com.quatetia.actioncamera;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtafen.coreManager.dataModel.WorkMode;

import java.util.List;

public class DebugPickerAdapter extends RecyclerView.Adapter<DebugPickerAdapter.CameraModeViewHolder> {
    private View mView;
    private Context context;
    private List<WorkMode> modeList;
    private OnLabelClickListener onLabelClickListener;

    public DebugPickerAdapter(Context context, List<WorkMode> mList) {
        this.context = context;
        this.modeList = mList;
    }

    @Override
    @NonNull
    public CameraModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_item_picker, parent, false);
        return new CameraModeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraModeViewHolder holder, int position) {
        WorkMode workMode = modeList.get(position);
        holder.bindData(workMode, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        return modeList == null ? 0 : modeList.size();
    }

    public void setOnLabelClickListener(OnLabelClickListener mListener) {
        // Null is accepted here; taps are then dropped by the null check in bindData.
        this.onLabelClickListener = mListener;
    }

    class CameraModeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_mode_name;
        View itemView;

        public CameraModeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_mode_name = itemView.findViewById(R.id.tv_mode_name);
        }

        public void bindData(final WorkMode workMode, int pos) {
            String name = workMode.getName();
            boolean isSelected = workMode.isSelected();
            tv_mode_name.setText(name);

            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still gets taps; pos is the position captured at this bind.
            tv_mode_name.setOnClickListener(v -> {
                if (onLabelClickListener != null)
                    onLabelClickListener.onClick(workMode, pos);
            });

            // The colour is set on every bind, so a recycled view never keeps the colour of the
            // entry it showed before.
            if (isSelected) {
                tv_mode_name.setTextColor(Color.parseColor("#FD7422"));
            } else {
                tv_mode_name.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    public interface OnLabelClickListener {
        public void onClick(WorkMode bean, int pos);
    }
}
