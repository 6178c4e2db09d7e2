/*
 * Builds the photo-settings tab of the settings dialog. The list is refilled from the new or old
 * HISI settings collector for the current workMode, and each row is filled in by
 * fillOutSettingItemData. A non-switch row shows its current raw value and, on click, maps its
 * menu name to a work mode. It then records that mode, the menu name and the alias, and calls
 * doSelecting with the raw and alias option lists. A switch row only gets its name and an empty
 * right text; no listener is attached here.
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

public class PhotoCommSettingFragment extends BaseSettingDialogFragment {
    private static String TAG = PhotoCommSettingFragment.class.getSimpleName();

    /**
     * The work mode is stored in the arguments under the "workMode" key.
     */
    public static PhotoCommSettingFragment newInstance(String workMode) {
        PhotoCommSettingFragment fragment = new PhotoCommSettingFragment();
        Bundle args = new Bundle();
        args.putString("workMode",workMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String getTabTitle() {
        return LanguageHelper.getString(R.string.photo_settings);
    }

    @Override
    public void asynHiNewSettingsData() {
        // Both loaders replace settingList in place and then notify the adapter. The new-app path
        // asks for getPhotoCommSettings and the old-app path for getPhotoSettings.
        settingList.clear();
        settingList.addAll(HiNewSettingsCollectManager.getInstance().getPhotoCommSettings(workMode));
        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public void asynHiOldSettingsData() {
        settingList.clear();
        settingList.addAll(HiOldSettingsCollectManager.getInstance().getPhotoSettings(workMode));
        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillOutSettingItemData(SuperTextView superTextView, SettingItem settingItem) {
       String menuAliasName =  settingItem.getSettingMenuAliasName();
       String menuName = settingItem.getSettingMenuName();
       String curparam = settingItem.getCurparm();
       boolean isSwitchType = settingItem.isSwitchType();
       List<String> paramsList = settingItem.getSettingParams();
       List<String> paramsAliasList = settingItem.getSettingParamNameAliasList();
       superTextView.setLeftString(menuAliasName);
        // A switch row gets only the name and an empty right text; no click or switch listener is
        // attached here.
        if(isSwitchType){
            superTextView.setRightString("");
        }else{
            //右侧字符串
            superTextView.setRightString(curparam);
            //右侧图标
            superTextView.setRightIcon(R.drawable.arrow_right_gray);
            superTextView.setRightViewCheckVisible(View.GONE);
            // The lambda captures the item's values at the moment the row is filled, so a click
            // uses the parameters from the last bind of this row.
            superTextView.setOnClickListener(v -> {
                // -1 means no known menu name, which falls through to the NormalPhoto default in
                // both branches.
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
                            case "Burst Number":
                                newModeIndex = 1;
                                break;
                            case "Self-Timer":
                                newModeIndex = 2;
                                break;
                        }
                        switch (newModeIndex){
                            case 0:
                                // On the new app, Resolution follows the device's current work
                                // mode. The old app below always uses NormalPhoto. In both
                                // branches Burst Number maps to Burst and Self-Timer to
                                // TimerPhoto.
                                supportAnnotationWorkMode = Hi3559DevWorkingManager.Companion.getInstance().getCur_work_mode();
                                break;
                            case 1:
                                supportAnnotationWorkMode = "Burst";
                                break;
                            case 2:
                                supportAnnotationWorkMode = "TimerPhoto";
                                break;
                            default:
                                supportAnnotationWorkMode = "NormalPhoto";
                                break;
                        }
                    }else{
                        switch (menuName){
                            case "Resolution":
                                newModeIndex = 0;
                                break;
                            case "Burst Number":
                                newModeIndex = 1;
                                break;
                            case "Self-Timer":
                                newModeIndex = 2;
                                break;
                        }
                        switch (newModeIndex){
                            case 0:
                                supportAnnotationWorkMode = "NormalPhoto";
                                break;
                            case 1:
                                supportAnnotationWorkMode = "Burst";
                                break;
                            case 2:
                                supportAnnotationWorkMode = "TimerPhoto";
                                break;
                            default:
                                supportAnnotationWorkMode = "NormalPhoto";
                                break;
                        }
                    }
                }
                // The mode, menu name and alias are set before doSelecting is called with the raw
                // options, their aliases and the raw current value.
                setSettingSupportAnnotationWorkMode(supportAnnotationWorkMode);
                setMenuName(menuName);
                setMenuAliasName(menuAliasName);
                doSelecting(paramsList,paramsAliasList,curparam);
            });
        }
    }
}
