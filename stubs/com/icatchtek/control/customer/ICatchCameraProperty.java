/*
 * Stand-in for: the iCatch camera SDK's property client (the SDK is not served by any registry).
 * Reads and writes the in-memory camera's properties (standin.icatch.ICatchStandInCamera): a value outside the
 * property's supported list is refused (false), a property the camera lacks throws IchDevicePropException.
 */
package com.icatchtek.control.customer;

import com.icatchtek.control.customer.exception.IchDevicePropException;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchSocketException;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

import java.util.List;

import standin.icatch.ICatchStandInCamera;

/**
 * Each getter, setter and supported-list query passes a property ID to the shared in-memory camera
 * through camera(), which checks the session first, instead of querying a real device. The named
 * methods only fix that ID, so setWhiteBalance(v) and
 * setPropertyValue(ICatchStandInCamera.PROP_WHITE_BALANCE, v) change the same stored value.
 */
public class ICatchCameraProperty {

    private static ICatchStandInCamera camera() throws IchInvalidSessionException, IchSocketException {
        ICatchStandInCamera camera = ICatchStandInCamera.get();
        camera.checkSession();
        return camera;
    }

    public List<Integer> getSupportedProperties() throws IchSocketException, IchInvalidSessionException {
        return camera().getSupportedProperties();
    }

    public boolean setPropertyValue(int id, int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(id, value);
    }

    public int getCurrentPropertyValue(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(id);
    }

    public boolean setStringPropertyValue(int id, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setString(id, value);
    }

    public String getCurrentStringPropertyValue(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getString(id);
    }

    public List<Integer> getSupportedPropertyValues(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(id);
    }

    public List<String> getSupportedStringPropertyValues(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedStrings(id);
    }

    /** The live stream's format follows the current video size (e.g. "1920x1080 30"). */
    public ICatchVideoFormat getCurrentStreamingInfo() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return ICatchVideoFormat.fromVideoSize(camera().getString(ICatchStandInCamera.PROP_VIDEO_SIZE));
    }

    public boolean setWhiteBalance(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_WHITE_BALANCE, value);
    }

    public int getCurrentWhiteBalance() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_WHITE_BALANCE);
    }

    public List<Integer> getSupportedWhiteBalances() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_WHITE_BALANCE);
    }

    public boolean setBurstNumber(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_BURST_NUMBER, value);
    }

    public int getCurrentBurstNumber() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_BURST_NUMBER);
    }

    public List<Integer> getSupportedBurstNumbers() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_BURST_NUMBER);
    }

    public boolean setCaptureDelay(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_CAPTURE_DELAY, value);
    }

    public int getCurrentCaptureDelay() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_CAPTURE_DELAY);
    }

    public List<Integer> getSupportedCaptureDelays() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_CAPTURE_DELAY);
    }

    public boolean setDateStamp(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_DATE_STAMP, value);
    }

    public int getCurrentDateStamp() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_DATE_STAMP);
    }

    public List<Integer> getSupportedDateStamps() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_DATE_STAMP);
    }

    public boolean setLightFrequency(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_LIGHT_FREQUENCY, value);
    }

    public int getCurrentLightFrequency() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_LIGHT_FREQUENCY);
    }

    public List<Integer> getSupportedLightFrequencies() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_LIGHT_FREQUENCY);
    }

    public boolean setTimeLapseDuration(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_TIMELAPSE_DURATION, value);
    }

    public int getCurrentTimeLapseDuration() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_TIMELAPSE_DURATION);
    }

    public List<Integer> getSupportedTimeLapseDurations() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_TIMELAPSE_DURATION);
    }

    public boolean setTimeLapseInterval(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_TIMELAPSE_INTERVAL, value);
    }

    public int getCurrentTimeLapseInterval() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_TIMELAPSE_INTERVAL);
    }

    public List<Integer> getSupportedTimeLapseIntervals() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedInts(ICatchStandInCamera.PROP_TIMELAPSE_INTERVAL);
    }

    public boolean setSlowMotion(int value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().setInt(ICatchStandInCamera.PROP_SLOW_MOTION, value);
    }

    public int getCurrentSlowMotion() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getInt(ICatchStandInCamera.PROP_SLOW_MOTION);
    }

    public String getCurrentImageSize() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getString(ICatchStandInCamera.PROP_IMAGE_SIZE);
    }

    public List<String> getSupportedImageSizes() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedStrings(ICatchStandInCamera.PROP_IMAGE_SIZE);
    }

    public String getCurrentVideoSize() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getString(ICatchStandInCamera.PROP_VIDEO_SIZE);
    }

    public List<String> getSupportedVideoSizes() throws IchSocketException, IchInvalidSessionException, IchDevicePropException {
        return camera().getSupportedStrings(ICatchStandInCamera.PROP_VIDEO_SIZE);
    }
}
