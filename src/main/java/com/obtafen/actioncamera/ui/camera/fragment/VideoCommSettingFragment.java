/*
 * Builds the video-settings tab of the settings dialog. The list is refilled from the new or old
 * HISI settings collector for the current workMode, and each row becomes either an ON/OFF switch
 * or a selectable row. A switch change is sent through setAysnEffectiveBySwitch, except while
 * revertingSwitch is set. A selectable row maps its menu name to a work mode, records the mode,
 * menu name and alias, and then calls doSelecting.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.dataModel.SettingItem;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.obtafen.coreManager.hisi.HiNewSettingsCollectManager;
import com.obtafen.coreManager.hisi.HiOldSettingsCollectManager;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;

import java.util.List;

public class VideoCommSettingFragment extends BaseSettingDialogFragment {
    private static String TAG = VideoCommSettingFragment.class.getSimpleName();

    /**
     * The work mode is stored in the arguments under the "workMode" key.
     */
    public static VideoCommSettingFragment newInstance(String workMode) {
        VideoCommSettingFragment fragment = new VideoCommSettingFragment();
        Bundle args = new Bundle();
        args.putString("workMode",workMode);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void fillOutSettingItemData(SuperTextView superTextView, SettingItem settingItem) {
       String menuAliasName =  settingItem.getSettingMenuAliasName();
       String menuName = settingItem.getSettingMenuName();
       String curparam = settingItem.getCurparm();
       String curparamAlias = settingItem.getCurparmAlias();
       boolean isSwitchType = settingItem.isSwitchType();
       List<String> paramsList = settingItem.getSettingParams();
       List<String> paramAliasList = settingItem.getSettingParamNameAliasList();
       superTextView.setLeftString(menuAliasName);
        if(isSwitchType){
            superTextView.setRightString("");
            //根据当前参数设置开关状态
            superTextView.setSwitchCheckedChangeListener(null);
            // Only "ON" and "OFF" change the switch; any other value leaves its previous checked
            // state.
            switch (curparam){
                case "ON":
                    superTextView.setSwitchIsChecked(true);
                    break;
                case "OFF":
                    superTextView.setSwitchIsChecked(false);
                    break;
            }
            //右侧图标
            superTextView.setRightIcon(null);
            superTextView.setRightViewCheckVisible(View.VISIBLE);
            superTextView.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
                // While revertingSwitch is true, a change is ignored and nothing is sent.
                if (revertingSwitch) {
                    return;
                }
                String paramEffectiveValue;
                if(isChecked){
                    paramEffectiveValue = "ON";
                }else{
                    paramEffectiveValue = "OFF";
                }
                // isChecked becomes "ON" or "OFF", and every switch row reports under the
                // NormalVideo mode whatever its menu is.
                setAysnEffectiveBySwitch(superTextView,isChecked,"NormalVideo",menuName,paramEffectiveValue);
            });
        }else{
            //右侧字符串
            superTextView.setRightString(curparamAlias);
            //右侧图标
            superTextView.setRightIcon(R.drawable.arrow_right_gray);
            superTextView.setRightViewCheckVisible(View.GONE);
            // The lambda captures the item's values at the moment the row is filled, so a click
            // uses the parameters from the last bind of this row.
            superTextView.setOnClickListener(v -> {
                int newModeIndex = -1;
                String supportAnnotationWorkMode = "";
                // Any solution type other than HISI_3559 skips the mapping, so the work mode
                // passed on stays an empty string.
                if(devSolutionType.equals(SupportSolutionProviderType.HISI_3559)){
                    boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                    if(isNewAPP){
                        switch (menuName){
                            case "Resolution":
                                newModeIndex = 0;
                                break;
                            case "TimeLapse":
                                newModeIndex = 1;
                                break;
                            case "Looping Time":
                                newModeIndex = 2;
                                break;
                        }
                        // Resolution follows the device's current work mode on the new app and is
                        // NormalVideo on the old app; TimeLapse maps to VideoLapse and Looping
                        // Time to CarMode. There is no default case, so any other menu name leaves
                        // the mode as an empty string.
                        switch (newModeIndex){
                            case 0:
                                supportAnnotationWorkMode = Hi3559DevWorkingManager.Companion.getInstance().getCur_work_mode();
                                break;
                            case 1:
                                supportAnnotationWorkMode = "VideoLapse";
                                break;
                            case 2:
                                supportAnnotationWorkMode = "CarMode";
                                break;
                        }
                    }else{
                        switch (menuName){
                            case "Resolution":
                                newModeIndex = 0;
                                break;
                            case "TimeLapse":
                                newModeIndex = 1;
                                break;
                            case "Looping Time":
                                newModeIndex = 2;
                                break;
                        }
                        switch (newModeIndex){
                            case 0:
                                supportAnnotationWorkMode = "NormalVideo";
                                break;
                            case 1:
                                supportAnnotationWorkMode = "VideoLapse";
                                break;
                            case 2:
                                supportAnnotationWorkMode = "CarMode";
                                break;
                        }
                    }
                }
                // The mode, menu name and alias are set before doSelecting is called with the raw
                // options, their aliases and the raw current value.
                setSettingSupportAnnotationWorkMode(supportAnnotationWorkMode);
                setMenuName(menuName);
                setMenuAliasName(menuAliasName);
                doSelecting(paramsList,paramAliasList,curparam);
            });
        }
    }

    @Override
    public String getTabTitle() {
        return LanguageHelper.getString(R.string.video_settings);
    }

    @Override
    public void asynHiNewSettingsData() {
        // Both loaders replace settingList in place and then notify the adapter. The new-app path
        // asks for getVideoCommSettings and the old-app path for getVideoSettings.
        settingList.clear();
        settingList.addAll(HiNewSettingsCollectManager.getInstance().getVideoCommSettings(workMode));
        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public void asynHiOldSettingsData() {
        settingList.clear();
        settingList.addAll(HiOldSettingsCollectManager.getInstance().getVideoSettings(workMode));
        settingAdapter.notifyDataSetChanged();
    }
}
