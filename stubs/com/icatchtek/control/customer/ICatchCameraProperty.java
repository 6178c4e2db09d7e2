/*
 * Stand-in for: the iCatch camera SDK's property client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * Properties keep what is set (default 0 / ""); no values are listed as supported.
 */
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICatchCameraProperty {
    private static final int WHITE_BALANCE = -1;
    private static final int BURST_NUMBER = -2;
    private static final int CAPTURE_DELAY = -3;
    private static final int DATE_STAMP = -4;
    private static final int LIGHT_FREQUENCY = -5;
    private static final int TIME_LAPSE_DURATION = -6;
    private static final int TIME_LAPSE_INTERVAL = -7;
    private static final int SLOW_MOTION = -8;
    private static final int IMAGE_SIZE = -9;
    private static final int VIDEO_SIZE = -10;

    private final Map<Integer, Integer> values = new HashMap<>();
    private final Map<Integer, String> strings = new HashMap<>();

    public List<Integer> getSupportedProperties() {
        return new ArrayList<>();
    }

    public boolean setPropertyValue(int id, int value) {
        values.put(id, value);
        return true;
    }

    public int getCurrentPropertyValue(int id) {
        Integer v = values.get(id);
        return v == null ? 0 : v;
    }

    public boolean setStringPropertyValue(int id, String value) {
        strings.put(id, value);
        return true;
    }

    public String getCurrentStringPropertyValue(int id) {
        String v = strings.get(id);
        return v == null ? "" : v;
    }

    public List<Integer> getSupportedPropertyValues(int id) {
        return new ArrayList<>();
    }

    public List<String> getSupportedStringPropertyValues(int id) {
        return new ArrayList<>();
    }

    public ICatchVideoFormat getCurrentStreamingInfo() {
        return new ICatchVideoFormat();
    }

    public boolean setWhiteBalance(int value) {
        return setPropertyValue(WHITE_BALANCE, value);
    }

    public int getCurrentWhiteBalance() {
        return getCurrentPropertyValue(WHITE_BALANCE);
    }

    public List<Integer> getSupportedWhiteBalances() {
        return new ArrayList<>();
    }

    public boolean setBurstNumber(int value) {
        return setPropertyValue(BURST_NUMBER, value);
    }

    public int getCurrentBurstNumber() {
        return getCurrentPropertyValue(BURST_NUMBER);
    }

    public List<Integer> getSupportedBurstNumbers() {
        return new ArrayList<>();
    }

    public boolean setCaptureDelay(int value) {
        return setPropertyValue(CAPTURE_DELAY, value);
    }

    public int getCurrentCaptureDelay() {
        return getCurrentPropertyValue(CAPTURE_DELAY);
    }

    public List<Integer> getSupportedCaptureDelays() {
        return new ArrayList<>();
    }

    public boolean setDateStamp(int value) {
        return setPropertyValue(DATE_STAMP, value);
    }

    public int getCurrentDateStamp() {
        return getCurrentPropertyValue(DATE_STAMP);
    }

    public List<Integer> getSupportedDateStamps() {
        return new ArrayList<>();
    }

    public boolean setLightFrequency(int value) {
        return setPropertyValue(LIGHT_FREQUENCY, value);
    }

    public int getCurrentLightFrequency() {
        return getCurrentPropertyValue(LIGHT_FREQUENCY);
    }

    public List<Integer> getSupportedLightFrequencies() {
        return new ArrayList<>();
    }

    public boolean setTimeLapseDuration(int value) {
        return setPropertyValue(TIME_LAPSE_DURATION, value);
    }

    public int getCurrentTimeLapseDuration() {
        return getCurrentPropertyValue(TIME_LAPSE_DURATION);
    }

    public List<Integer> getSupportedTimeLapseDurations() {
        return new ArrayList<>();
    }

    public boolean setTimeLapseInterval(int value) {
        return setPropertyValue(TIME_LAPSE_INTERVAL, value);
    }

    public int getCurrentTimeLapseInterval() {
        return getCurrentPropertyValue(TIME_LAPSE_INTERVAL);
    }

    public List<Integer> getSupportedTimeLapseIntervals() {
        return new ArrayList<>();
    }

    public boolean setSlowMotion(int value) {
        return setPropertyValue(SLOW_MOTION, value);
    }

    public int getCurrentSlowMotion() {
        return getCurrentPropertyValue(SLOW_MOTION);
    }

    public String getCurrentImageSize() {
        return getCurrentStringPropertyValue(IMAGE_SIZE);
    }

    public List<String> getSupportedImageSizes() {
        return new ArrayList<>();
    }

    public String getCurrentVideoSize() {
        return getCurrentStringPropertyValue(VIDEO_SIZE);
    }

    public List<String> getSupportedVideoSizes() {
        return new ArrayList<>();
    }
}
