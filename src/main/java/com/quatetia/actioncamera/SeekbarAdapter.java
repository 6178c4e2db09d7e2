/*
 * Shows each string of a list as its own row inflated from view_seekbar, each row holding a seek
 * bar ranged 0 to 100 whose progress changes are only logged. onCreateViewHolder builds the holder
 * and sets up the bar and its listener once. onBindViewHolder looks up the string for the position
 * and hands both to bindData, which leaves the row as it is, so every row looks alike.
 */
package com.quatetia.actioncamera;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obtafen.coreManager.dataModel.WorkMode;

import java.util.List;

public class SeekbarAdapter extends RecyclerView.Adapter<SeekbarAdapter.CameraModeViewHolder>{

    private Context context;
    private List<String> modeList;
    /**
     * Holds only the most recently inflated row, because each call to onCreateViewHolder
     * overwrites it.
     */
    private View mView;

    private OnLabelClickListener onLabelClickListener;

    public SeekbarAdapter(Context context, List<String> modeList){
        this.context = context;
        this.modeList = modeList;
    }

    @NonNull
    @Override
    public CameraModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_seekbar, parent, false);
        return new CameraModeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraModeViewHolder holder, int position) {
        String workMode = modeList.get(position);
        holder.bindData(workMode, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and never calls
        // onBindViewHolder.
        return null == modeList ? 0 : modeList.size();
    }

    class CameraModeViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        AppCompatSeekBar seekBar;
        public CameraModeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            seekBar = itemView.findViewById(R.id.seekBar);
            // With a range of 0 to 100 the progress reads directly as a percentage, for example 40
            // means 40 percent.
            seekBar.setMax(100);
            // setMin only exists from API 26 (O); on older versions the minimum is fixed at 0,
            // which gives the same range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                seekBar.setMin(0);
            }
            // The listener is attached once per holder rather than on each bind, so a recycled row
            // keeps this single listener.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.i("onProgressChanged", "onProgressChanged: progress:" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        public void bindData(String workMode, final int position) {
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener){
        this.onLabelClickListener = onLabelClickListener;
    }

    /**
     * Receivers get a WorkMode and the row position, not the row's string.
     */
    public interface OnLabelClickListener{
        public void onClick(WorkMode mode, int position);
    }
}
