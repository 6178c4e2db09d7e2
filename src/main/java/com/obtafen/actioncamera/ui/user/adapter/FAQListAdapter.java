/*
 * RecyclerView adapter that shows FQADataModel entries, one ExpandItem row each. Callers replace
 * the whole list through updateFQAList, which triggers a full rebind. Each holder binds its views
 * once when created, then hands each model it receives to its ExpandItem.
 */
package com.obtafen.actioncamera.ui.user.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.widget.ExpandItem;
import com.obtafen.coreManager.dataModel.FQADataModel;
import com.talbelia.apemancore.listener.RvItemClickListener;

import java.util.List;

public class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.DeviceViewHolder> {
    private List<FQADataModel> fqaDataList;
    private RvItemClickListener rvItemClickListener;

    public void updateFQAList(List<FQADataModel> fqaDataList) {
        // The list is kept by reference, so changing it later without calling this method again
        // leaves the rows stale.
        this.fqaDataList = fqaDataList;
        notifyDataSetChanged();

    }

    public void setRvItemClickListener(RvItemClickListener rvItemClickListener) {
        this.rvItemClickListener = rvItemClickListener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params while leaving the RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_expandview, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bindData(fqaDataList.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before the first updateFQAList and
        // onBindViewHolder never reads the null list.
        return fqaDataList == null ? 0 : fqaDataList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.expand_item)
        ExpandItem expand_item;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindData(FQADataModel fqaDataModel) {
            getAdapterPosition();
            expand_item.setData(fqaDataModel);
        }
    }

}
