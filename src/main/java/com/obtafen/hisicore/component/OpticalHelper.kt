/*
 * Turns the per-work-mode menu data held in HisiSyncData into shortcut menu items for ISO, Scene,
 * AWB and exposure. getOpticalShortcutMenuEntry checks that the shared maps are loaded, then calls
 * the four builders. Each builder looks up one key, made of the work mode, "@_@" and a menu label,
 * in both workModePrimaryMenuSupportParams and workModePrimaryMenuActiveValue. It turns every
 * supported string into an OpticalParamEntry with a fixed number for known values, and marks as
 * selected the entry whose raw text equals the active value. Builders return null when their data
 * is missing, and the caller drops those; the object only reads the shared maps, so they must be
 * filled first.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry

object OpticalHelper {

    private val TAG = "OpticalHelper"


    /**
     * 现在主菜单选项如下。
     *  - ISO
     *  - Scene
     *  - AWB
     *  - Exposure Compensation
     */
    fun getOpticalShortcutMenuEntry(workmodeValue: String): List<OpticalMemuItem>{

        // The guard checks only that the three shared collections are non-empty, not that they
        // hold keys for workmodeValue, so a loaded but different work mode passes and just yields
        // fewer items. Calling before loading throws instead of returning an empty list.
        if(SupportWorkModeHelper.workModePrimaryMenuVariant.isEmpty() || HisiSyncData.workModePrimaryMenuSupportParams.isEmpty() || HisiSyncData.workModePrimaryMenuActiveValue.isEmpty()){
            throw RuntimeException("Please first load workMode support menu and support params")
        }

        val result = ArrayList<OpticalMemuItem>()
        // Builds all four items before any is added. The exposure builder returns null when
        // neither exposure key exists, so the other three are still returned.
        val isoEntry = getISOOpticalParams(workmodeValue)
        val sceneEntry = getSceneOpticalParams(workmodeValue)
        val awbEntry = getAWBOpticalParams(workmodeValue)
        val exposureCompensationEntry = getExposureCompensationOpticalParams(workmodeValue)

        // Items keep the order ISO, Scene, AWB, exposure, and a null result leaves no gap, so
        // positions shift: with no Scene key the list is [ISO, AWB, exposure].
        isoEntry?.apply { result.add(this) }
        sceneEntry?.apply { result.add(this) }
        awbEntry?.apply { result.add(this) }
        exposureCompensationEntry?.apply { result.add(this) }

        return result
    }

    /**
     * Builds the ISO item from workmode@_@ISO. Each supported string becomes one entry in list
     * order, so duplicates in the list give duplicate entries. ISO texts 100 to 6400 pass their
     * own value as the number, the three auto spellings pass 0 with "param_auto", and any other
     * text passes -9999 with its raw text as name.
     */
    fun getISOOpticalParams(workmode :String): OpticalMemuItem? {

        // The key must match the format used when HisiSyncData was filled; for a work mode "video"
        // it would be "video@_@ISO".
        val key = "${workmode}@_@ISO"

        // A missing or empty support list, or a missing active value, returns null so the menu
        // omits ISO. An active value that matches no supported string still gives an item, just
        // with no entry selected.
        val isoSupportParams = HisiSyncData.workModePrimaryMenuSupportParams.get(key) ?: return null
        if(isoSupportParams.isEmpty()) return null
        val isoActiveParam = HisiSyncData.workModePrimaryMenuActiveValue.get(key) ?: return null

        val entries = ArrayList<OpticalParamEntry>()
        for (param in isoSupportParams) {
            if(param.equals("100")){
                val entry = OpticalParamEntry(param, 100)
                entry.name = param
                // Selection compares raw strings exactly, so case matters: if the list holds
                // "Auto" and the active value is "AUTO", the entry is named AUTO but is not
                // selected.
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("200")){
                val entry = OpticalParamEntry(param, 200)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("400")){
                val entry = OpticalParamEntry(param, 400)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("800")){
                val entry = OpticalParamEntry(param, 800)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("1600")){
                val entry = OpticalParamEntry(param, 1600)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("3200")) {
                val entry = OpticalParamEntry(param, 3200)
                entry.name = param
                if (isoActiveParam == param) {
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("6400")){
                val entry = OpticalParamEntry(param, 6400)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("Auto")||param.equals("AUTO")||param.equals("0")) {
                val entry = OpticalParamEntry(param, 0, "param_auto")
                entry.name = "AUTO"
                if (isoActiveParam == param) {
                    entry.selected = true
                }
                entries.add(entry)
            } else {
                // Values not listed above are kept rather than dropped, so unknown ISO texts still
                // appear in the menu, all sharing the number -9999.
                val entry = OpticalParamEntry(param, -9999)
                entry.name = param
                if(isoActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }
        }

        val item = OpticalMemuItem("ISO", SupportOpticalMenu.optical_menu_iso, entries)
        // value holds the active raw string, not the display name: with active "0" the item value
        // is "0" while its entry is named AUTO.
        item.value = isoActiveParam
        item.name = "ISO"
        return item
    }

    fun getSceneOpticalParams(workmode :String): OpticalMemuItem? {

        val key = "${workmode}@_@Scene"

        val scenerySupportParams = HisiSyncData.workModePrimaryMenuSupportParams.get(key) ?: return null
        if(scenerySupportParams.isEmpty()) return null

        val sceneryActiveParam = HisiSyncData.workModePrimaryMenuActiveValue.get(key) ?: return null

        val entries = ArrayList<OpticalParamEntry>()
        for (param in scenerySupportParams) {
            if(param == "Person"){
                val entry = OpticalParamEntry(param, 9, "TODO")
                entry.name = "Person"
                if(sceneryActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param == "Scenery"){
                val entry = OpticalParamEntry(param, 10, "TODO")
                entry.name = "Scenery"
                if(sceneryActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param=="night view"){
                val entry = OpticalParamEntry(param, 13, "TODO")
                entry.name = "night view"
                if(sceneryActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param=="Underwater"){
                val entry = OpticalParamEntry(param, 11, "TODO")
                entry.name = "Underwater"
                if(sceneryActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="Defogging"){
                val entry = OpticalParamEntry(param, 12, "TODO")
                entry.name = "Defogging"
                if(sceneryActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="AUTO"||param=="Auto"){
                val entry = OpticalParamEntry(param, 0, "param_auto")
                entry.name = "AUTO"

                if(sceneryActiveParam == param){
                    entry.selected = true
                }

                entries.add(entry)
            } else {
                val entry = OpticalParamEntry(param, -9999, "")
                entry.name = param
                if(sceneryActiveParam == param){
                    entry.selected = true
                }

                entries.add(entry)
            }
        }

        val item = OpticalMemuItem("Scene", SupportOpticalMenu.optical_menu_scene, entries)
        item.value = sceneryActiveParam
        return item
    }

    /**
     * Same lookup and null rules, for workmode@_@AWB. Several presets accept two spellings that
     * share one number and display name, for example "Tungsten" and "Tungsten Lamp" both give 5
     * named Tungsten Lamp, and auto accepts three casings.
     */
    fun getAWBOpticalParams(workmode :String): OpticalMemuItem? {

        val key = "${workmode}@_@AWB"

        val awbSupportParams = HisiSyncData.workModePrimaryMenuSupportParams.get(key) ?: return null
        if(awbSupportParams.isEmpty()) return null

        val awbActiveParam = HisiSyncData.workModePrimaryMenuActiveValue.get(key) ?: return null

        val entries = ArrayList<OpticalParamEntry>()
        for (param in awbSupportParams) {
            if(param.equals("Daylight")){
                val entry = OpticalParamEntry(param, 1, "wb_sunlight")
                entry.name = "Daylight"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("Cloudy")){
                val entry = OpticalParamEntry(param, 2, "wb_cloudy")
                entry.name = "Cloudy"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="Tungsten Lamp" || param == "Tungsten"){
                val entry = OpticalParamEntry(param, 5, "wb_param_tungsten")
                entry.name = "Tungsten Lamp"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="Fluorescent High" || param == "FLUOR_H"){
                val entry = OpticalParamEntry(param, 8, "wb_flouorescent_high")
                entry.name = "Fluorescent High"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="Fluorescent Light" || param == "FLUOR_L"){
                val entry = OpticalParamEntry(param, 7, "wb_flouorescent_low")
                entry.name = "Fluorescent Light"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param=="AUTO"||param=="Auto"||param=="auto"){
                val entry = OpticalParamEntry(param, 0, "param_auto")
                entry.name = "AUTO"
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param =="") {
                continue
            } else {
                val entry = OpticalParamEntry(param, -9999, "")
                entry.name = param
                if(awbActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }
        }

        val item = OpticalMemuItem("AWB", SupportOpticalMenu.optical_menu_awb, entries)
        // With active "FLUOR_H", value is "FLUOR_H" while the matching entry is named Fluorescent
        // High.
        item.value = awbActiveParam
        item.name = "AWB"
        return item
    }


    /**
     * Builds the exposure item from whichever of the two exposure keys the support map holds.
     * Known steps run from -3 to +3 in half steps and pass 1 through 12 in rising order (-3 gives
     * 1, -0.5 gives 6, +0.5 gives 7, +3 gives 12), and AUTO passes 0.
     */
    fun getExposureCompensationOpticalParams(workmode :String): OpticalMemuItem? {

        var exposureCompensationKey = "$workmode@_@Exposure Compensation"
        var opticalName = "Exposure Compensation"
        // Blanking both strings when the long key is absent marks it as not found; the isNotEmpty
        // test below reads that mark, and opticalName is replaced anyway if the short key exists.
        if(!HisiSyncData.workModePrimaryMenuSupportParams.containsKey(exposureCompensationKey)){
            exposureCompensationKey = ""
            opticalName = ""
        }

        // The "Exposure" key takes precedence over "Exposure Compensation"
        val exposureKey = "$workmode@_@Exposure"
        val hasExposureKey = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(exposureKey)
        // When both keys exist the item is labelled Exposure and reads the Exposure lists; when
        // only the long key exists the label stays Exposure Compensation.
        if(hasExposureKey){
            opticalName = "Exposure"
        }


        // Resolution order: "Exposure", then "Exposure Compensation", else null. A work mode
        // without either key therefore returns null like the other builders.
        val key = if(hasExposureKey) {
            exposureKey
        } else if(exposureCompensationKey.isNotEmpty()){
            exposureCompensationKey
        }else{
            return null
        }

        // From here the null rules match the other builders: empty or missing support list, or
        // missing active value, gives null.
        val exposureCompensationSupportParams = HisiSyncData.workModePrimaryMenuSupportParams.get(key) ?: return null
        if(exposureCompensationSupportParams.isEmpty()) return null
        val exposureCompensationActiveParam = HisiSyncData.workModePrimaryMenuActiveValue.get(key) ?: return null

        val entries = ArrayList<OpticalParamEntry>()
        for (param in exposureCompensationSupportParams) {
            if(param.equals("+0.5")){
                val entry = OpticalParamEntry(param, 7)
                entry.name = "+0.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else  if(param.equals("+1")){
                val entry = OpticalParamEntry(param, 8)
                entry.name = "+1"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("+1.5")){
                val entry = OpticalParamEntry(param, 9)
                entry.name = "+1.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("+2")){
                val entry = OpticalParamEntry(param, 10)
                entry.name = "+2"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("+2.5")){
                val entry = OpticalParamEntry(param, 11)
                entry.name = "+2.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("+3")){
                val entry = OpticalParamEntry(param, 12)
                entry.name = "+3"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("-0.5")){
                val entry = OpticalParamEntry(param, 6)
                entry.name = "-0.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("-1")){
                val entry = OpticalParamEntry(param, 5)
                entry.name = "-1"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("-1.5")){
                val entry = OpticalParamEntry(param, 4)
                entry.name = "-1.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }else if(param.equals("-2")){
                val entry = OpticalParamEntry(param, 3)
                entry.name = "-2"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("-2.5")){
                val entry = OpticalParamEntry(param, 2)
                entry.name = "-2.5"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }  else if(param.equals("-3")){
                val entry = OpticalParamEntry(param, 1)
                entry.name = param
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else if(param.equals("AUTO")){
                val entry = OpticalParamEntry(param, 0, "param_auto")
                entry.name = "AUTO"
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            } else {
                // The entries are appended in support-list order, not sorted by their numbers, so
                // a list given as ["+1","-1"] keeps +1 first.
                val entry = OpticalParamEntry(param, -9999)
                entry.name = param
                if(exposureCompensationActiveParam == param){
                    entry.selected = true
                }
                entries.add(entry)
            }
        }

        // opticalName here is always Exposure or Exposure Compensation, because the path that left
        // it empty returned null above.
        val item = OpticalMemuItem(opticalName, SupportOpticalMenu.optical_menu_ev, entries)
        item.value = exposureCompensationActiveParam
        return item
    }


}
