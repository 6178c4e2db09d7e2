package com.obtafen.coreManager;

import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.hisiApi.bean.SystemWorkStateBean;

import java.util.List;

/**
 * The camera's work modes together with the state it reported (current mode, recorded time).
 */
public class WorkmodeState {
    private List<WorkMode> workModeList;
    private SystemWorkStateBean workState;

    public List<WorkMode> getWorkModeList() {
        return workModeList;
    }

    public void setWorkModeList(List<WorkMode> workModeList) {
        this.workModeList = workModeList;
    }

    public SystemWorkStateBean getWorkState() {
        return workState;
    }

    public void setWorkState(SystemWorkStateBean workState) {
        this.workState = workState;
    }
}
