/*
 * Lists filtered Wi-Fi devices by name, each with a connect action. updateFileterDevList swaps in
 * a new list and redraws every row. Each row's frame and its connect label both report the row
 * position and WifiBean to the listener set through setRvItemClickListener. ButterKnife binds the
 * holder's views in the holder constructor. Until a list is supplied the adapter shows no rows.
 */
package com.obtafen.actioncamera.ui.device.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.wifi.WifiBean;
import com.talbelia.apemancore.listener.RvItemClickListener;

import java.util.List;

public class FilterDevAdapter extends RecyclerView.Adapter<FilterDevAdapter.DeviceViewHolder> {

    List<WifiBean> filterList;

    private RvItemClickListener rvItemClickListener;

    public FilterDevAdapter() {

    }

    /**
     * The list is stored by reference and notifyDataSetChanged rebinds all rows; passing null
     * empties the view because getItemCount returns 0 for null.
     */
    public void updateFileterDevList(List<WifiBean> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    public void setRvItemClickListener(RvItemClickListener rvItemClickListener) {
        this.rvItemClickListener = rvItemClickListener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bindData(filterList.get(position));
    }

    @Override
    public int getItemCount() {
        // The null guard covers the time before the first updateFileterDevList call.
        return filterList == null ? 0 : filterList.size();
    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_line)
        View top_line;
        @BindView(R.id.bottom_line)
        View bottom_line;
        @BindView(R.id.tv_dev_name)
        TextView tv_dev_name;
        @BindView(R.id.tv_connect)
        TextView tv_connect;
        @BindView(R.id.fl_item)
        FrameLayout fl_item;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(WifiBean wifiBean) {
            // The position is read once at bind time, and both click handlers below report this
            // captured value.
            int position = getAdapterPosition();
            // Only the first row shows the top divider, so a list of 3 shows it on row 0 and hides
            // it on rows 1 and 2.
            if (position == 0) {
                top_line.setVisibility(View.VISIBLE);
            } else {
                top_line.setVisibility(View.GONE);
            }


            tv_dev_name.setText(wifiBean.getWifiName());
            // The listener is checked when the click happens, not at bind time, so it can be set
            // or replaced after rows are bound.
            fl_item.setOnClickListener(v -> {
                if (rvItemClickListener != null) {
                    rvItemClickListener.onItemClick(position, wifiBean);
                }
            });

            tv_connect.setOnClickListener(v -> {
                if (rvItemClickListener != null) {
                    rvItemClickListener.onItemClick(position, wifiBean);
                }
            });


        }
    }
}
