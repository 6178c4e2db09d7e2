/*
 * Shows connection help steps in a RecyclerView, where each row has a guide image, a title and
 * body text. onCreateViewHolder inflates item_connect_help and wraps it in a HelpViewHolder.
 * onBindViewHolder takes the model at the row's position and passes it to render, which loads the
 * image through GlideApp using the context given to the constructor. The adapter keeps the list it
 * was given and reads it on every bind and count, so that list must not be null.
 */
package com.obtafen.actioncamera.ui.device.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.landerex.actioncamera.datamodel.ConnectHelpDataModel;
import com.talbelia.fastdev.glide.progress.GlideApp;

import java.util.List;

public class ConnectHelpAdapter extends RecyclerView.Adapter<ConnectHelpAdapter.HelpViewHolder> {
    /**
     * Used both to inflate rows and as the Glide context for every image load.
     */
    private Context context;
    /**
     * The list is stored as passed and never copied, so changes to it show only after the adapter
     * is notified.
     */
    private List<ConnectHelpDataModel> connectHelpDataModelList;

    public ConnectHelpAdapter(Context context, List<ConnectHelpDataModel> connectHelpDataModelList) {
        this.context = context;
        this.connectHelpDataModelList = connectHelpDataModelList;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView  = LayoutInflater.from(context).inflate(R.layout.item_connect_help,parent, false);
        return new HelpViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        ConnectHelpDataModel connectHelpDataModel = connectHelpDataModelList.get(position);
        holder.render(connectHelpDataModel);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so a null list throws as soon as the RecyclerView asks for
        // the count.
        return connectHelpDataModelList.size();
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_guide;
        private TextView tv_title;
        private TextView tv_content;
        public HelpViewHolder(View itemView) {
            super(itemView);
            iv_guide =  itemView.findViewById(R.id.iv_guide);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        public void render(ConnectHelpDataModel connectHelpDataModel) {
            // asGif makes Glide decode the resource as an animated GIF; the other branch uses
            // Glide's default decoding, which gives a static image.
            if (connectHelpDataModel.isGif) {
                GlideApp.with(context)
                        .asGif()
                        .load(connectHelpDataModel.guild_resId)
                        .into(iv_guide);
            } else {
                GlideApp.with(context)
                        .load(connectHelpDataModel.guild_resId)
                        .into(iv_guide);
            }
            tv_title.setText(connectHelpDataModel.title);
            tv_content.setText(connectHelpDataModel.content);
        }
    }
}
