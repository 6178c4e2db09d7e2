package com.obtafen.actioncamera.ui.camera.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera settings dialog the preview screen opens (title bar's setting icon, or the "more"
 * button in landscape). Showing starts in the constructor: one tab for the current work mode's
 * settings (video settings for a video mode, photo settings for a photo mode, none when the mode
 * is unknown), then the common settings (light frequency, lens angle, date stamp, rotation,
 * format SD, reset). Each tab is a BaseSettingDialogFragment created with the work mode.
 */
public class showCommSettingDialog {

    private final GenjiDialog dialog;
    private final List<BaseSettingDialogFragment> pages = new ArrayList<>();

    public showCommSettingDialog(Context context, String workMode, FragmentManager fragmentManager) {
        String mode = workMode == null ? "" : workMode;
        int modeType = TextUtils.isEmpty(mode) ? -1 : Hi3559DevWorkingManager.Companion.getInstance().isVideoOrPhotoWorkMode(mode);
        if (modeType == 0) {
            pages.add(VideoCommSettingFragment.newInstance(mode));
        } else if (modeType == 1) {
            pages.add(PhotoCommSettingFragment.newInstance(mode));
        }
        pages.add(AllCommSettingFragment.newInstance(mode));

        dialog = DialogExtensionKt.newGenjiDialog((options, genjiDialog) -> {
            options.setLayoutId(R.layout.dialog_camera_comm_setting);
            options.setFullHorizontal(true);
            // most of the screen's height, so the rows of a page can scroll
            options.setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 4);
            options.setUnLeak(true);
            DialogExtensionKt.convertListenerFun(options, (holder, shown) -> {
                ViewPager pager = holder.getView(R.id.vp_camera_settings);
                TabLayout tabs = holder.getView(R.id.tab_camera_settings);
                // BEHAVIOR_SET_USER_VISIBLE_HINT: a page learns it is shown through
                // setUserVisibleHint (the common page runs its scroll guide then).
                pager.setAdapter(new FragmentPagerAdapter(shown.getChildFragmentManager(),
                        FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return pages.get(position);
                    }

                    @Override
                    public int getCount() {
                        return pages.size();
                    }

                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return pages.get(position).getTabTitle();
                    }
                });
                tabs.setupWithViewPager(pager);
                return null;
            });
            return null;
        });
        dialog.showOnWindow(fragmentManager, DialogGravity.CENTER_BOTTOM, R.style.AlphaEnterExitAnimation);
    }

    public GenjiDialog getDialog() {
        return dialog;
    }

    /**
     * The pages in tab order.
     */
    public List<BaseSettingDialogFragment> getPages() {
        return pages;
    }
}
