package com.obtafen.coreManager.dataModel;

/**
 * A 1-based, inclusive range of file indexes to request from the camera.
 */
public class StartEndModel {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
