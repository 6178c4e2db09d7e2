/*
 * Builds the SettingItem rows for a settings menu, split into video, photo and common lists, and
 * chooses which rows appear from the device's current work mode. The mode string from the shared
 * Hi3559DevWorkingManager is turned into an int by Hi3559OldCGIManager.getWorkMode. A switch on
 * that int decides which rows are added and which parameter lists and current values they read.
 * Those values come from Hi3559ParamsManager and Hi3559DevWorkingManager. Unlike
 * HiNewSettingsCollectManager, the rows vary by mode and the common list is shorter. Each call
 * builds a new list, and one shared instance is reached through getInstance.
 */
package com.obtafen.coreManager.hisi;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.dataModel.SettingItem;
import com.obtafen.coreManager.helper.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class HiOldSettingsCollectManager {
    /**
     * Both singletons are fetched once when the instance is created; all setting values are read
     * through them at call time.
     */
    private Hi3559DevWorkingManager hi3559DevWorkingManager = com.obtafen.coreManager.hisi.Hi3559DevWorkingManager.Companion.getInstance();
    private Hi3559ParamsManager hi3559ParamsManager = com.obtafen.coreManager.hisi.Hi3559ParamsManager.Companion.getInstance();

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this nested
     * class, without explicit locking.
     */
    private static class HiOldSettingsCollectManagerHolder {
        private static final HiOldSettingsCollectManager INSTANCE = new HiOldSettingsCollectManager();
    }

    /**
     * Returns the same instance on every call.
     */
    public static HiOldSettingsCollectManager getInstance() {
        return HiOldSettingsCollectManager.HiOldSettingsCollectManagerHolder.INSTANCE;
    }

    /*** 视频相关设置 ***/
    public List<SettingItem> getVideoSettings(String workMode) {
        // Returns zero, one or two rows depending on the mapped mode; the workMode argument is not
        // read. Mode 22 gives resolution and time-lapse, 20 gives resolution only, 24 gives the
        // slow-recording resolution, and 21 gives resolution and looping time. Any other int
        // matches no case, and the list comes back empty.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;

        String resulotuonName = LanguageHelper.getString(R.string.menu_resolution);
        // The resolution label is looked up before the switch because every non-empty result
        // starts with a resolution row. The time-lapse and looping labels are looked up only in
        // the cases that use them.
        String curWorkMode = hi3559DevWorkingManager.getCur_work_mode();
        // The CGI manager's getInstance is called on every invocation rather than held in a field;
        // the mapping from mode string to int is done there.
        int workModeInt = Hi3559OldCGIManager.getInstance().getWorkMode(curWorkMode);

        switch (workModeInt) {
            // Cases 22, 20 and 21 all read the normal video resolution list and current value;
            // only 24 uses the slow-recording pair.
            case 22:

                settingItem = new SettingItem();
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingMenuAliasName(resulotuonName);
                settingItem.setSettingParams(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                settingItem = new SettingItem();
                String timeLapseName = LanguageHelper.getString(R.string.menu_time_lapse);
                settingItem.setSettingMenuAliasName(timeLapseName);
                settingItem.setSettingMenuName("TimeLapse");
                settingItem.setSettingParams(hi3559ParamsManager.getVideoLapse_timeLapse_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoLapse_timeLapse_params());
                settingItem.setSwitchType(false);
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_videoLapse_timeLapse_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_videoLapse_timeLapse_value());
                settingList.add(settingItem);
                // Each case ends with break; without it, control would fall into the next case and
                // add a second resolution row.
                break;

            case 20:
                settingItem = new SettingItem();
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingMenuAliasName(resulotuonName);
                settingItem.setSettingParams(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                break;
            case 24: // SlowRec
                settingItem = new SettingItem();
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingMenuAliasName(resulotuonName);
                settingItem.setSettingParams(hi3559ParamsManager.getSlowRecResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getSlowRecResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_slowRec_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_slowRec_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                break;

            case 21: // videoLoop
                settingItem = new SettingItem();
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingMenuAliasName(resulotuonName);
                settingItem.setSettingParams(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_video_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                settingItem = new SettingItem();
                String loopTimeName = LanguageHelper.getString(R.string.menu_looping_time);
                settingItem.setSettingMenuAliasName(loopTimeName);
                settingItem.setSettingMenuName("Looping Time");
                settingItem.setSettingParams(hi3559ParamsManager.getLoopingTime_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getLoopingTime_params());
                settingItem.setSwitchType(false);
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_loopingTime_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_loopingTime_value());
                settingList.add(settingItem);
                break;
        }
        return settingList;
    }

    /*** 照相相关设置 ***/
    public List<SettingItem> getPhotoSettings(String workMode) {
        // Returns one or two rows and never an empty list, since default still adds a photo
        // resolution row; the workMode argument is not read. Mode 10 gives burst resolution and
        // burst number, 1 gives photo resolution and self-timer, and any other value gives photo
        // resolution alone.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;
        // resolutionName is declared once outside the switch and assigned inside each case,
        // because each branch looks up the same label itself.
        String resolutionName;
        String workModeSupportAnnotation = hi3559DevWorkingManager.getCur_work_mode();
        // Example: if getWorkMode maps the current mode to 10, the first row takes its values from
        // getBurtsResolution_params and its current value from getCur_burst_resolution_value.
        int workModeInt = Hi3559OldCGIManager.getInstance().getWorkMode(workModeSupportAnnotation);
        switch (workModeInt) {
            case 10:

                settingItem = new SettingItem();
                resolutionName = LanguageHelper.getString(R.string.menu_resolution);
                settingItem.setSettingMenuAliasName(resolutionName);
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingParams(hi3559ParamsManager.getBurtsResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getBurtsResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_burst_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_burst_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                settingItem = new SettingItem();
                String burstNumberName = LanguageHelper.getString(R.string.menu_burst_number);
                settingItem.setSettingMenuAliasName(burstNumberName);
                settingItem.setSettingMenuName("Burst Number");
                settingItem.setSettingParams(hi3559ParamsManager.getBurstNumber_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getBurstNumber_params());
                settingItem.setSwitchType(false);
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_burst_number_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_burst_number_value());
                settingList.add(settingItem);
                break;
            case 1://photo
                settingItem = new SettingItem();
                resolutionName = LanguageHelper.getString(R.string.menu_resolution);
                settingItem.setSettingMenuAliasName(resolutionName);
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingParams(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_photo_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_photo_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);

                settingItem = new SettingItem();
                String selfTimer = LanguageHelper.getString(R.string.menu_self_timer);
                settingItem.setSettingMenuAliasName(selfTimer);
                settingItem.setSettingMenuName("Self-Timer");
                settingItem.setSettingParams(hi3559ParamsManager.getSelfTimer_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getSelfTimer_params());
                settingItem.setSwitchType(false);
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value());
                settingList.add(settingItem);
                break;
            // default repeats case 1's resolution row but leaves out self-timer, so an unmatched
            // mode shows only resolution.
            default:
                settingItem = new SettingItem();
                resolutionName = LanguageHelper.getString(R.string.menu_resolution);
                settingItem.setSettingMenuAliasName(resolutionName);
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingParams(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_photo_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_photo_resolution_value());
                settingItem.setSwitchType(false);
                settingList.add(settingItem);
                break;
        }
        return settingList;
    }

    /*** 公共相关设置 ***/
    public List<SettingItem> getCommonSettings(String workMode) {
        // Returns three rows in fixed order: date stamp, SD format and reset; the workMode
        // argument is not read. Light frequency, lens angle and rotate, which
        // HiNewSettingsCollectManager.getCommonSettings includes, are not offered here.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;


        settingItem = new SettingItem();
        String dataStamp = LanguageHelper.getString(R.string.menu_date_stamp);
        settingItem.setSettingMenuAliasName(dataStamp);
        settingItem.setSettingMenuName("Data Stamp");
        settingItem.setSettingParams(hi3559ParamsManager.getDate_Stamp_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getDate_Stamp_params());
        settingItem.setSwitchType(true);
        // The date-stamp current value is passed unchanged from getCur_dateStampIsOpen as both
        // value and alias. This row is the only one in the list with switchType true.
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_dateStampIsOpen());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_dateStampIsOpen());
        settingList.add(settingItem);

        settingItem = new SettingItem();
        String sdcardFormatName = LanguageHelper.getString(R.string.menu_sd_format);
        settingItem.setSettingMenuAliasName(sdcardFormatName);
        // The localized label serves as both menu key and display name for SD format and reset, so
        // that key changes with the app language, unlike the fixed "Data Stamp" key.
        settingItem.setSettingMenuName(sdcardFormatName);
        // A fresh YES/NO list is built per call and passed as both values and aliases; the empty
        // current value matches neither entry.
        List<String> SDList = new ArrayList<>();
        SDList.add("YES");
        SDList.add("NO");
        settingItem.setSettingParams(SDList);
        settingItem.setSettingParamNameAliasList(SDList);
        settingItem.setSwitchType(false);
        settingItem.setCurparm("");
        settingItem.setCurparmAlias("");
        settingList.add(settingItem);

        // Reset mirrors SD format, with its own new YES/NO list.
        settingItem = new SettingItem();
        String resetName = LanguageHelper.getString(R.string.reset);
        settingItem.setSettingMenuAliasName(resetName);
        settingItem.setSettingMenuName(resetName);
        List<String> resetList = new ArrayList<>();
        resetList.add("YES");
        resetList.add("NO");
        settingItem.setSettingParams(resetList);
        settingItem.setSettingParamNameAliasList(resetList);
        settingItem.setSwitchType(false);
        settingItem.setCurparm("");
        settingItem.setCurparmAlias("");
        settingList.add(settingItem);

        return settingList;
    }

}
