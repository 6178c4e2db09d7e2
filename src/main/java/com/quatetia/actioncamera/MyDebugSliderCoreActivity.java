/*
 * Shows a horizontal slider of camera work modes that snaps the chosen mode to the middle of the
 * screen and highlights it. initView builds the RecyclerView, then fills the shared modeList after
 * one second and selects the second mode after two. Label taps, the slider layout manager's
 * callback and the album button all go through update_position, which moves the selected flag,
 * refreshes the adapter and scrolls. modeList belongs to the activity and the nested adapter holds
 * the same reference, so filling or changing it needs only a notify.
 */
package com.quatetia.actioncamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.talbelia.apemancore.sliderPicker.SliderLayoutManager;
import com.talbelia.apemancore.widget.VerticalTextView;
import com.android.utilkit.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDebugSliderCoreActivity extends BaseCoreActivity {

    protected FrameLayout rv_mode_container;
    protected RecyclerView rv_mode;
    protected DebugWorkModeAdapter workModeAdapter;
    protected List<WorkMode> modeList = new ArrayList<>();
    protected SliderLayoutManager workModeSliderLayoutManager;
    /**
     * Name passed in the last update_position call; the slider callback compares against it so
     * settling on the current mode does nothing.
     */
    private String curEffectWorkmode = "NormalPhoto";
    /**
     * Chooses which set of names getData adds and which names the button and the delayed selection
     * look for; getData sets it to false before filling, so both use the same set.
     */
    boolean useEnglish = false;

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Lets content lay out behind the system bars with stable insets; devices below API 19
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setTransparentForWindow(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.debug_bottom_horz_slider;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rv_mode_container = findViewById(R.id.rv_mode_container);
        // Must run before the delayed tasks below, because getData and update_position use the
        // workModeAdapter and rv_mode created here.
        addPortRvModeView();

        findViewById(R.id.iv_open_album)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before getData has run the list is empty, so this only scrolls to
                        // position 0.
                        update_position(useEnglish ? "NormalPhoto" : "拍照");

                    }
                });
        // The list is filled after one second and the second mode is selected after two, so the
        // selection runs against a list that already has its entries.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 1 * 1000);
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                update_position(useEnglish ? "TimerPhoto" : "定时拍照");

            }
        }, 2 * 1000);
    }

    @Override
    public void render() {

    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

    }

    @Override
    public void netDisConnected() {

    }

    @Override
    protected void renderTheme() {

    }

    private void configLayoutAdapter() {

        // A tap always reselects, even on the current mode, which rebinds every label and scrolls
        // to it again.
        workModeAdapter.setOnLabelClickListener((bean, pos) -> {
            String selectWorkMode = bean.getName();
            update_position(selectWorkMode);
        });
        // The equality check stops a settle on the mode that is already selected from notifying
        // and scrolling a second time.
        workModeSliderLayoutManager.setCallback(layoutPosition -> {
            String selectWorkMode = modeList.get(layoutPosition).getName();
            if (!selectWorkMode.equals(curEffectWorkmode)) {
                update_position(selectWorkMode);
            }
        });
    }

    private void getData() {
        // Each call appends six modes without clearing, so a second call would list every mode
        // twice.
        useEnglish = false;

        if (useEnglish) {
            modeList.add(new WorkMode("NormalPhoto", false, "N"));
            modeList.add(new WorkMode("TimerPhoto", false, "N"));
            modeList.add(new WorkMode("BurstPhoto", false, "N"));
            modeList.add(new WorkMode("NormalVideo", false, "N"));
            modeList.add(new WorkMode("LoopVideo", false, "N"));
            modeList.add(new WorkMode("Video_TimeLapse", false, "N"));
        } else {
            modeList.add(new WorkMode("拍照", false, "N"));
            modeList.add(new WorkMode("定时拍照", false, "N"));
            modeList.add(new WorkMode("连拍", false, "N"));
            modeList.add(new WorkMode("录像", false, "N"));
            modeList.add(new WorkMode("循环录像", false, "N"));
            modeList.add(new WorkMode("延时摄影", false, "N"));
        }
        workModeAdapter.notifyDataSetChanged();
    }

    public void update_position(String selectWorkMode) {
        // If no name matches, every mode ends up unselected and the list scrolls to 0; if names
        // repeat, each match is selected and the last one sets the scroll target.
        int selectPos = 0;
        for (int pos = 0; pos < modeList.size(); pos++) {
            WorkMode workMode = modeList.get(pos);
            String name = workMode.getName();
            if (name.equals(selectWorkMode)) {
                workMode.setSelected(true);
                selectPos = pos;

            } else {
                workMode.setSelected(false);
            }
        }
        workModeAdapter.notifyDataSetChanged();
        rv_mode.smoothScrollToPosition(selectPos);
        // Set even when nothing matched, so a later settle on any real mode differs from it and
        // reselects.
        curEffectWorkmode = selectWorkMode;
    }

    /**
     * Binds labels the same way as DebugPickerAdapter, but shows each name in a VerticalTextView
     * and uses a portrait or landscape row layout chosen at construction.
     */
    public class DebugWorkModeAdapter extends RecyclerView.Adapter<DebugWorkModeAdapter.CameraModeViewHolder> {
        private View mView;
        private Context context;
        private List<WorkMode> modeList;
        private boolean isPort;
        private OnLabelClickListener onLabelClickListener;

        public DebugWorkModeAdapter(Context context, List<WorkMode> mList, boolean isPort) {
            this.context = context;
            this.modeList = mList;
            this.isPort = isPort;
        }

        @NonNull
        @Override
        public CameraModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // isPort fixes the row layout for the adapter's whole life; the two add methods build
            // a new adapter to switch it.
            if (isPort) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_item_camera_mode, parent, false);
            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_item_camera_mode_land, parent, false);
            }

            return new CameraModeViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull CameraModeViewHolder holder, int position) {
            WorkMode workMode = modeList.get(position);
            holder.bindData(workMode, position);
        }

        @Override
        public int getItemCount() {
            return modeList == null ? 0 : modeList.size();
        }

        public void setOnLabelClickListener(OnLabelClickListener mListener) {
            this.onLabelClickListener = mListener;
        }

        class CameraModeViewHolder extends RecyclerView.ViewHolder {
            VerticalTextView tv_mode_name;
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

                // pos is fixed at bind time; the activity's listener ignores it and reselects by
                // name.
                tv_mode_name.setOnClickListener(v -> {
                    if (onLabelClickListener != null)
                        onLabelClickListener.onClick(workMode, pos);
                });

                if (isSelected) {
                    tv_mode_name.setTextColor(Color.parseColor("#FD7422"));
                } else {
                    tv_mode_name.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }

    /**
     * Replaces any slider the container held, then wires a new RecyclerView, snap helper, layout
     * manager and adapter; configLayoutAdapter comes last because it sets listeners on the adapter
     * and layout manager created here.
     */
    protected void addPortRvModeView() {
        rv_mode_container.removeAllViews();
        rv_mode = new RecyclerView(context);
        rv_mode.setClipToPadding(false);
        rv_mode.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rv_mode.setLayoutParams(layoutParams);
        rv_mode_container.addView(rv_mode);
        rv_mode.setHasFixedSize(true);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rv_mode);
        workModeSliderLayoutManager = new SliderLayoutManager(context, RecyclerView.HORIZONTAL);
        rv_mode.setLayoutManager(workModeSliderLayoutManager);
        // With clipping off, side padding of half the screen width less 10 dp lets the first and
        // last labels snap to the centre; on a 1080 px wide screen where 10 dp is 30 px, that is
        // 510 px per side.
        int margin = (DisplayHelper.getScreenWidth(context) / 2) - DisplayHelper.dpToPx(10);
        rv_mode.setPadding(margin, 0, margin, 0);
        // The adapter gets the activity's own modeList, so getData's additions appear after its
        // notify.
        rv_mode.setAdapter(workModeAdapter = new DebugWorkModeAdapter(context, modeList, true));
        configLayoutAdapter();
    }

    /**
     * Vertical counterpart of addPortRvModeView with the landscape row layout; top and bottom
     * padding is half the screen height less 40 dp, so a 1920 px tall screen where 40 dp is 120 px
     * gets 840 px each.
     */
    protected void addLandRvModeView() {
        rv_mode_container.removeAllViews();
        rv_mode = new RecyclerView(context);
        rv_mode.setClipToPadding(false);
        rv_mode.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rv_mode.setLayoutParams(layoutParams);
        rv_mode_container.addView(rv_mode);
        rv_mode.setHasFixedSize(true);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rv_mode);
        workModeSliderLayoutManager = new SliderLayoutManager(context, RecyclerView.VERTICAL);
        rv_mode.setLayoutManager(workModeSliderLayoutManager);
        int margin = (DisplayHelper.getScreenHeight(context) / 2) - DisplayHelper.dpToPx(40);
        rv_mode.setPadding(0, margin, 0, margin);
        rv_mode.setAdapter(workModeAdapter = new DebugWorkModeAdapter(context, modeList, false));
        configLayoutAdapter();
    }

    /**
     * Used by DebugWorkModeAdapter; it receives the tapped mode and the position bound for it.
     */
    public interface OnLabelClickListener {
        public void onClick(WorkMode bean, int pos);
    }


}
