/*
 * Lists camera work modes as vertical text labels. It picks a portrait or landscape row layout
 * from a flag fixed at construction. Each label shows the mode's alias and is colored by the
 * mode's selected flag. A tap passes the mode and its bound position to an optional listener.
 * Nothing here changes selection, so the caller must update the models and refresh the adapter.
 */
package com.obtafen.actioncamera.ui.camera.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.talbelia.apemancore.widget.VerticalTextView;

import java.util.List;

public class WorkModeAdapter extends RecyclerView.Adapter<WorkModeAdapter.CameraModeViewHolder> {

    private Context context;
    private List<WorkMode> modeList;
    /**
     * Holds only the most recently inflated row.
     */
    private View mView;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout.
     */
    private boolean isPort;

    public WorkModeAdapter(Context context, List<WorkMode> modeList, boolean isPort) {
        this.context = context;
        this.modeList = modeList;
        this.isPort = isPort;
    }

    @Override
    @NonNull
    public CameraModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isPort) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_mode, parent, false);
        } else {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_mode_land, parent, false);
        }

        return new CameraModeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraModeViewHolder holder, int position) {
        final WorkMode workMode = modeList.get(position);
        // The position given here is the one the click listener later reports for this row.
        holder.bindData(workMode, position);
    }

    @Override
    public int getItemCount() {
        return modeList == null ? 0 : modeList.size();
    }




    class CameraModeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_mode_name)
        VerticalTextView tv_mode_name;
        View itemView;

        public CameraModeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bindData(WorkMode modeData, int workPosition) {
            modeData.getName();
            String modeAliasName = modeData.getNameAlias();
            boolean isSelected = modeData.isSelected();
            tv_mode_name.setText(modeAliasName);
            // The listener field is read at click time, so a listener set after binding still gets
            // the click.
            tv_mode_name.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(modeData, workPosition);
                }
            });
            // Both branches set a color, because recycled rows may have been bound to a mode in
            // the other state.
            if (isSelected) {
                tv_mode_name.setTextColor(itemView.getContext().getResources().getColor(R.color.cam_control_mode_text_selected_color));
            } else {
                tv_mode_name.setTextColor(itemView.getContext().getResources().getColor(R.color.cam_control_mode_text_color));
            }
        }
    }

    public interface OnLabelClickListener {
        void onClick(WorkMode mode, int position);
    }

    private OnLabelClickListener onLabelClickListener;

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

}
