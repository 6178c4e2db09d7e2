/*
 * Builds the lists of SettingItem rows that a settings menu shows, split into video, photo and
 * common settings. Each row pairs a fixed English menu key with a label from LanguageHelper. It
 * also carries the allowed values from the shared Hi3559ParamsManager and the current value from
 * the shared Hi3559DevWorkingManager. The rows therefore reflect whatever those two singletons
 * hold at the moment of the call. Every call returns a fresh ArrayList of new items and nothing is
 * cached here, so calling again after a setting changes gives updated rows. One shared instance is
 * reached through getInstance.
 */
package com.obtafen.coreManager.hisi;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.dataModel.SettingItem;
import com.obtafen.coreManager.helper.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class HiNewSettingsCollectManager {

    /**
     * Both references are taken once, when the single instance is built, and are never reassigned;
     * every getter below reads its value through them at call time.
     */
    private Hi3559DevWorkingManager hi3559DevWorkingManager = com.obtafen.coreManager.hisi.Hi3559DevWorkingManager.Companion.getInstance();
    private Hi3559ParamsManager hi3559ParamsManager = com.obtafen.coreManager.hisi.Hi3559ParamsManager.Companion.getInstance();

    /**
     * Holder idiom: the JVM's class-initialization rules create INSTANCE once, the first time
     * getInstance touches this nested class, without explicit locking.
     */
    private static class HiNewSettingsCollectManagerHolder {
        private static final HiNewSettingsCollectManager INSTANCE = new HiNewSettingsCollectManager();
    }

    /**
     * Returns the same instance on every call.
     */
    public static HiNewSettingsCollectManager getInstance() {
        return HiNewSettingsCollectManager.HiNewSettingsCollectManagerHolder.INSTANCE;
    }


    /*** 视频相关设置 ***/
    public List<SettingItem> getVideoCommSettings(String workMode) {
        // Returns four rows in fixed order: resolution, time-lapse, looping time and record mute.
        // Only the resolution row depends on workMode, which must be non-null because it is the
        // receiver of equals. Example: "SlowRec" yields the slow-recording resolution list and
        // current value; any other string, such as "Video", yields the normal video resolution
        // ones.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;

        String resulotuonName = LanguageHelper.getString(R.string.menu_resolution);
        // The settingItem variable is pointed at a new object before each row; setting fields on
        // the old object after add would change a row already in the list.
        settingItem = new SettingItem();
        settingItem.setSettingMenuName("Resolution");
        settingItem.setSettingMenuAliasName(resulotuonName);

        // SlowRec
        if (workMode.equals("SlowRec")) {
            // Values and display aliases come from the same list, and the current value doubles as
            // its own alias, so the menu shows the raw parameter strings; most rows below follow
            // this pattern.
            settingItem.setSettingParams(hi3559ParamsManager.getSlowRecResolution_params());
            settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getSlowRecResolution_params());
            settingItem.setCurparm(hi3559DevWorkingManager.getCur_slowRec_resolution_value());
            settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_slowRec_resolution_value());
        } else {
            settingItem.setSettingParams(hi3559ParamsManager.getVideoResolution_params());
            settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoResolution_params());
            settingItem.setCurparm(hi3559DevWorkingManager.getCur_video_resolution_value());
            settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_video_resolution_value());
        }
        // In this list switchType is true only for the record-mute row; the other three set false.
        settingItem.setSwitchType(false);
        settingList.add(settingItem);

        String timeLapseName = LanguageHelper.getString(R.string.menu_time_lapse);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(timeLapseName);
        settingItem.setSettingMenuName("TimeLapse");
        settingItem.setSettingParams(hi3559ParamsManager.getVideoLapse_timeLapse_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getVideoLapse_timeLapse_params());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_videoLapse_timeLapse_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_videoLapse_timeLapse_value());
        settingList.add(settingItem);

        String loopTimeName = LanguageHelper.getString(R.string.menu_looping_time);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(loopTimeName);
        settingItem.setSettingMenuName("Looping Time");
        settingItem.setSettingParams(hi3559ParamsManager.getLoopingTime_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getLoopingTime_params());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_loopingTime_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_loopingTime_value());
        settingList.add(settingItem);

        String recordMuteName = LanguageHelper.getString(R.string.menu_record_mute);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(recordMuteName);
        settingItem.setSettingMenuName("Record Mute");
        settingItem.setSettingParams(hi3559ParamsManager.getRecordMute_Mode_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getRecordMute_Mode_params());
        settingItem.setSwitchType(true);
        // The boolean mute flag is turned into a string, so the current value is always "ON" or
        // "OFF"; a true flag gives "ON".
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_recordMuteIsOpen() ? "ON" : "OFF");
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_recordMuteIsOpen() ? "ON" : "OFF");
        settingList.add(settingItem);

        return settingList;
    }

    /*** 照相相关设置 ***/
    public List<SettingItem> getPhotoCommSettings(String workMode) {
        // Returns three rows: resolution, burst number and self-timer. The workMode argument is
        // not read; the resolution branch is chosen from the device's current work mode instead,
        // which must be non-null because a switch on a null String throws NullPointerException.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;

        String resulotuonName = LanguageHelper.getString(R.string.menu_resolution);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(resulotuonName);
        String curMode = hi3559DevWorkingManager.getCur_work_mode();
        // Example: a current mode of "Burst" gives the burst resolution list and value; any other
        // mode, such as "Photo", falls to default and uses the photo resolution ones. The menu key
        // is "Resolution" on both paths.
        switch (curMode) {
            case "Burst":
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingParams(hi3559ParamsManager.getBurtsResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getBurtsResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_burst_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_burst_resolution_value());
                break;
            default:
                settingItem.setSettingMenuName("Resolution");
                settingItem.setSettingParams(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getPhotoResolution_params());
                settingItem.setCurparm(hi3559DevWorkingManager.getCur_photo_resolution_value());
                settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_photo_resolution_value());
                break;
        }
        settingItem.setSwitchType(false);
        settingList.add(settingItem);

        // Burst number and self-timer rows are added whatever the mode, so both appear even when
        // the resolution row is the photo one.
        String burstNumberName = LanguageHelper.getString(R.string.menu_burst_number);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(burstNumberName);
        settingItem.setSettingMenuName("Burst Number");
        settingItem.setSettingParams(hi3559ParamsManager.getBurstNumber_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getBurstNumber_params());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_burst_number_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_burst_number_value());
        settingList.add(settingItem);

        String selfTimer = LanguageHelper.getString(R.string.menu_self_timer);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(selfTimer);
        settingItem.setSettingMenuName("Self-Timer");
        settingItem.setSettingParams(hi3559ParamsManager.getSelfTimer_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getSelfTimer_params());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value());
        settingList.add(settingItem);

        return settingList;
    }

    /*** 公共相关设置 ***/
    public List<SettingItem> getCommonSettings(String workMode) {
        // Returns six rows in fixed order: light frequency, lens angle, date stamp, rotate, SD
        // format and reset; workMode is not read.
        List<SettingItem> settingList = new ArrayList<>();
        SettingItem settingItem;

        String lightFrequencyName = LanguageHelper.getString(R.string.menu_light_frequency);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(lightFrequencyName);
        settingItem.setSettingMenuName("Light Frequency");
        settingItem.setSettingParams(hi3559ParamsManager.getLight_Frequency_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getLight_Frequency_params());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_lightfrequncy_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_lightfrequncy_value());
        settingList.add(settingItem);

        String  lensAngleName = LanguageHelper.getString(R.string.menu_lens_angel);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(lensAngleName);
        settingItem.setSettingMenuName("Lens Angle");
        // Lens angle is the only row here whose display alias list and current alias come from
        // separate getters instead of reusing its value list and current value.
        settingItem.setSettingParams(hi3559ParamsManager.getLens_Angle_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getLensAngleParamAliasList());
        settingItem.setSwitchType(false);
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_lensAngle_value());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCurEffectLensAngleValueAlias());
        settingList.add(settingItem);

        String  dataStamp = LanguageHelper.getString(R.string.menu_date_stamp);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(dataStamp);
        settingItem.setSettingMenuName("Data Stamp");
        settingItem.setSettingParams(hi3559ParamsManager.getDate_Stamp_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getDate_Stamp_params());
        settingItem.setSwitchType(true);
        // The date-stamp current value is passed straight from getCur_dateStampIsOpen. Record mute
        // in the video list, by contrast, converts a boolean to "ON" or "OFF" before storing it.
        settingItem.setCurparm(hi3559DevWorkingManager.getCur_dateStampIsOpen());
        settingItem.setCurparmAlias(hi3559DevWorkingManager.getCur_dateStampIsOpen());
        settingList.add(settingItem);

        String screenRotationName = LanguageHelper.getString(R.string.menu_screen_rotation);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(screenRotationName);
        settingItem.setSettingMenuName("Rotate");
        settingItem.setSettingParams(hi3559ParamsManager.getRotate_params());
        settingItem.setSettingParamNameAliasList(hi3559ParamsManager.getRotate_params());
        // The rotate value is read once into effectValue, so the current value and its alias come
        // from the same read.
        String effectValue = hi3559DevWorkingManager.getCur_rotate_value();
        settingItem.setSwitchType(true);
        settingItem.setCurparm(effectValue);
        settingItem.setCurparmAlias(effectValue);
        settingList.add(settingItem);

        String sdcardFormatName = LanguageHelper.getString(R.string.menu_sd_format);
        settingItem = new SettingItem();
        settingItem.setSettingMenuAliasName(sdcardFormatName);
        // For SD format and reset, the menu key is the localized label itself rather than a fixed
        // English string, so it changes with the app language.
        settingItem.setSettingMenuName(sdcardFormatName);

        // A new YES/NO list is built on each call and passed as both values and aliases; the empty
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

        // Reset is built the same way as SD format, with its own fresh YES/NO list.
        String resetName = LanguageHelper.getString(R.string.reset);
        settingItem = new SettingItem();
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
