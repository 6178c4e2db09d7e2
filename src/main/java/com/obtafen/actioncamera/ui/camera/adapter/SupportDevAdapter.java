/*
 * Shows supported devices as a single-choice list. updateDevList swaps in a new list and redraws
 * every row. Each row reads its own item by adapter position and shows a frame and check mark when
 * that item is selected. Tapping a row moves the selection to it, redraws the list, and reports
 * the device to an optional callback.
 */
package com.obtafen.actioncamera.ui.camera.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.dataModel.SupportDevData;

import java.util.List;

public class SupportDevAdapter extends RecyclerView.Adapter<SupportDevAdapter.DeviceViewHolder> {

    /**
     * Held by reference, so selection flags changed by taps are written into the caller's own
     * objects.
     */
    List<SupportDevData> supportDevData;

    public void updateDevList(List<SupportDevData> supportDevData) {
        this.supportDevData = supportDevData;
        notifyDataSetChanged();
    }


    @Override
    @NonNull
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_support_device, parent, false);
        return new DeviceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // Passes the whole list, because the holder needs it both to find its item and to clear
        // other selections on tap.
        holder.bindData(supportDevData);
    }


    @Override
    public int getItemCount() {
        // A null list, before updateDevList is called, shows no rows.
        return supportDevData == null ? 0 : supportDevData.size();
    }



    private SelectDevCallback selectDevCallback;

    public void setSelectDevCallback(SelectDevCallback selectDevCallback) {
        this.selectDevCallback = selectDevCallback;
    }

    public interface SelectDevCallback {

        void selectDevice(SupportDevData dev);

    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_parent)
        FrameLayout item_parent;
        @BindView(R.id.iv_dev)
        ImageView iv_dev;
        @BindView(R.id.iv_select)
        ImageView iv_select;
        @BindView(R.id.tv_dev_name)
        TextView tv_dev_name;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(List<SupportDevData> devList) {
            // Reads the item at the holder's adapter position instead of the position argument
            // given to onBindViewHolder.
            final SupportDevData supportDevData = devList.get(getAdapterPosition());
            iv_dev.setImageResource(supportDevData.getDevPic());
            tv_dev_name.setText(supportDevData.getDevName());
            // Rows are recycled, so both branches set the background and the mark visibility to
            // undo a previous binding.
            if (supportDevData.isSelect()) {
                item_parent.setBackgroundResource(R.drawable.corner_bg_surport_dev);
                iv_select.setImageResource(R.drawable.select_on);
                iv_select.setVisibility(View.VISIBLE);
            } else {
                item_parent.setBackgroundResource(R.drawable.bg_translate);
                iv_select.setVisibility(View.GONE);
            }
            // Clears every selected flag and then sets this item's flag, so exactly one item is
            // selected afterwards. For example, with A selected, tapping C sets A false and C
            // true, then all rows are rebound.
            item_parent.setOnClickListener(v -> {
                for (SupportDevData d : devList) {
                    if (d.isSelect()) {
                        d.setSelect(false);
                    }
                }
                supportDevData.setSelect(true);
                notifyDataSetChanged();
                // The callback is optional and is read at tap time, so one set after binding still
                // receives taps.
                if (selectDevCallback != null) {
                    selectDevCallback.selectDevice(supportDevData);
                }
            });
        }
    }


}
