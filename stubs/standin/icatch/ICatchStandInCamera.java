/*
 * Stand-in for: the iCatch camera the iCatch SDK (com.icatchtek.*, com.icatch.mobilecam.*) talks to. The SDK is
 * native code no registry serves and the camera is a device, so this is one camera kept in memory in the process,
 * shared by the SDK stand-in's clients: it is reachable at one host once powered on, keeps its preview mode and its
 * properties (int and string, each with the values it supports), records, captures and time-lapses onto its SD card,
 * lists, serves thumbnails of, downloads and deletes those files, and raises the SDK events (card full / error /
 * removed / inserted) to the SDKEvent objects listening. Only the capability description (modes, property ids and
 * their supported values, defaults) is fixed data. Preview and file playback are a renderer: not done here.
 *
 * SDK failures follow the camera's state: a client used after the camera went away throws IchSocketException, one
 * of a session never prepared IchInvalidSessionException, a property the camera lacks IchDevicePropException, a
 * capture outside photo mode IchCameraModeException, a capture with no card IchNoSDCardException.
 */
package standin.icatch;

import com.icatchtek.control.customer.exception.IchCameraModeException;
import com.icatchtek.control.customer.exception.IchDevicePropException;
import com.icatchtek.control.customer.exception.IchNoSDCardException;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchNoSuchFileException;
import com.icatchtek.reliant.customer.exception.IchSocketException;
import com.icatchtek.reliant.customer.type.ICatchFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ICatchStandInCamera {

    /** Preview modes changePreviewMode takes: photo, video, time-lapse. */
    public static final int PREVIEW_CAPTURE = 1;
    public static final int PREVIEW_VIDEO = 2;
    public static final int PREVIEW_TIMELAPSE = 4;

    /** Camera modes the camera reports (current and supported) for those previews. */
    public static final int MODE_PHOTO = 3;
    public static final int MODE_VIDEO = 42;
    public static final int MODE_TIMELAPSE = 43;

    /** File types as listFiles filters them (a bit mask; 15 = all). */
    public static final int FILE_PHOTO = 1;
    public static final int FILE_VIDEO = 2;

    /** Event ids the camera raises; SDKEvent turns them into the handler messages the app reads. */
    public static final int EVENT_SDCARD_FULL = 17;
    public static final int EVENT_SDCARD_ERROR = 18;
    public static final int EVENT_SDCARD_REMOVED = 19;
    public static final int EVENT_SDCARD_INSERTED = 20;

    /**
     * Property ids, the ones the app asks isSupport / get / set by (PreferenceItemListLoader, ICatchCore,
     * ICatchSyncData); the SDK's own accessors read the same table.
     */
    public static final int PROP_WHITE_BALANCE = 20485;
    public static final int PROP_BURST_NUMBER = 20504;
    public static final int PROP_CAPTURE_DELAY = 20498;
    public static final int PROP_DATE_STAMP = 54791;
    public static final int PROP_LIGHT_FREQUENCY = 54790;
    public static final int PROP_TIMELAPSE_DURATION = 20507;
    public static final int PROP_TIMELAPSE_INTERVAL = 54801;
    public static final int PROP_SLOW_MOTION = 54805;
    public static final int PROP_FAST_MOTION = 55078;
    public static final int PROP_IMAGE_SIZE = 20483;
    public static final int PROP_VIDEO_SIZE = 54789;
    public static final int PROP_FIRMWARE_VERSION = 20511;
    public static final int PROP_DATE_TIME = 0x5011; // "yyyyMMdd'T'HHmmss.0", as the clock sync writes it
    public static final int PROP_CAMERA_NAME = 55345;
    public static final int PROP_CAMERA_PASSWORD = 55346;
    public static final int PROP_SSID = 55348;
    public static final int PROP_WIFI_PASSWORD = 55349;
    public static final int PROP_RECORDING_TIME = 55293;

    private static volatile ICatchStandInCamera current = new ICatchStandInCamera();

    /** The one camera of this process. */
    public static ICatchStandInCamera get() {
        return current;
    }

    /** Replaces the camera with a fresh one (powered off, factory settings, empty card). */
    public static synchronized ICatchStandInCamera reset() {
        current = new ICatchStandInCamera();
        return current;
    }

    private String host;
    private boolean sessionOpen;
    private int mode = MODE_VIDEO;
    private final List<Integer> supportedModes = Arrays.asList(MODE_PHOTO, MODE_VIDEO, MODE_TIMELAPSE);
    private final Map<Integer, Integer> ints = new HashMap<>();
    private final Map<Integer, String> strings = new HashMap<>();
    private final Map<Integer, List<Integer>> supportedInts = new LinkedHashMap<>();
    private final Map<Integer, List<String>> supportedStrings = new LinkedHashMap<>();
    private int battery = 80;
    private boolean cardInserted = true;
    private int cardCapacityFiles = 500;
    private long recordStartedAt = -1;
    private long timeLapseStartedAt = -1;
    private int nextHandle = 1;
    private final LinkedHashMap<Integer, Stored> files = new LinkedHashMap<>();
    private final List<EventSink> sinks = new CopyOnWriteArrayList<>();
    private String productName = "iCatch Standin";
    private String firmwareVersion = "1.0.0";

    private static final class Stored {
        final ICatchFile file;
        final byte[] data;

        Stored(ICatchFile file, byte[] data) {
            this.file = file;
            this.data = data;
        }
    }

    /** What SDKEvent registers to hear the camera's events. */
    public interface EventSink {
        void onCameraEvent(int eventId);
    }

    private ICatchStandInCamera() {
        factoryDefaults();
    }

    private void factoryDefaults() {
        ints.clear();
        strings.clear();
        supportedInts.clear();
        supportedStrings.clear();
        supportInt(PROP_WHITE_BALANCE, 1, 1, 2, 3, 4, 6);
        supportInt(PROP_BURST_NUMBER, 0, 0, 3, 5, 10);
        supportInt(PROP_CAPTURE_DELAY, 0, 0, 2000, 5000, 10000);
        supportInt(PROP_DATE_STAMP, 1, 1, 2, 3);
        supportInt(PROP_LIGHT_FREQUENCY, 0, 0, 1);
        supportInt(PROP_TIMELAPSE_DURATION, 0xFFFF, 0xFFFF, 5, 10, 30, 60);
        supportInt(PROP_TIMELAPSE_INTERVAL, 0, 0, 1, 2, 5, 10, 30, 60);
        supportInt(PROP_SLOW_MOTION, 0, 0, 1);
        supportInt(PROP_FAST_MOTION, 0, 0, 2, 4, 6, 10, 15);
        supportInt(PROP_RECORDING_TIME, 0, 0);
        supportString(PROP_IMAGE_SIZE, "4000x3000", "4000x3000", "3264x2448", "2592x1944");
        supportString(PROP_VIDEO_SIZE, "1920x1080 30", "3840x2160 30", "1920x1080 60", "1920x1080 30", "1280x720 60");
        supportString(PROP_FIRMWARE_VERSION, firmwareVersion);
        supportString(PROP_DATE_TIME, "20200101T000000.0");
        supportString(PROP_CAMERA_NAME, productName);
        supportString(PROP_CAMERA_PASSWORD, "1234");
        supportString(PROP_SSID, "ICATCH-STANDIN");
        supportString(PROP_WIFI_PASSWORD, "12345678");
    }

    private void supportInt(int id, int value, int... supported) {
        List<Integer> list = new ArrayList<>();
        for (int s : supported) {
            list.add(s);
        }
        supportedInts.put(id, list);
        ints.put(id, value);
    }

    private void supportString(int id, String value, String... supported) {
        supportedStrings.put(id, new ArrayList<>(Arrays.asList(supported)));
        strings.put(id, value);
    }

    /** Makes the camera a numbered property it lacks by default (e.g. an EV or ISO id), with its values. */
    public synchronized void addIntProperty(int id, int value, int... supported) {
        supportInt(id, value, supported);
    }

    // ---- reachability and session ----

    public synchronized void powerOn(String host) {
        this.host = host;
    }

    /** The camera goes away: clients of an open session now fail with IchSocketException. */
    public synchronized void powerOff() {
        this.host = null;
    }

    public synchronized boolean isReachable(String address) {
        return host != null && host.equals(address);
    }

    public synchronized boolean openSession(String address) {
        sessionOpen = isReachable(address);
        return sessionOpen;
    }

    public synchronized boolean isSessionOpen() {
        return sessionOpen;
    }

    /** Every client call passes here first. */
    public synchronized void checkSession() throws IchInvalidSessionException, IchSocketException {
        if (!sessionOpen) {
            throw new IchInvalidSessionException("session not prepared");
        }
        if (host == null) {
            throw new IchSocketException("camera not reachable");
        }
    }

    public String getProductName() {
        return productName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    // ---- mode and state ----

    public synchronized int changePreviewMode(int previewMode) throws IchCameraModeException {
        int newMode;
        switch (previewMode) {
            case PREVIEW_CAPTURE:
                newMode = MODE_PHOTO;
                break;
            case PREVIEW_VIDEO:
                newMode = MODE_VIDEO;
                break;
            case PREVIEW_TIMELAPSE:
                newMode = MODE_TIMELAPSE;
                break;
            default:
                throw new IchCameraModeException("preview mode not supported: " + previewMode);
        }
        if (recordStartedAt >= 0 || timeLapseStartedAt >= 0) {
            throw new IchCameraModeException("camera is busy");
        }
        mode = newMode;
        return 0;
    }

    public synchronized int getMode() {
        return mode;
    }

    public List<Integer> getSupportedModes() {
        return new ArrayList<>(supportedModes);
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public synchronized boolean isCardInserted() {
        return cardInserted;
    }

    public synchronized int getFreeSpaceInImages() {
        return cardInserted ? Math.max(0, cardCapacityFiles - files.size()) : 0;
    }

    /** Remaining recording time in seconds: one minute per free file slot. */
    public synchronized int getRemainRecordingTime() {
        return getFreeSpaceInImages() * 60;
    }

    public synchronized boolean isRecording() {
        return recordStartedAt >= 0;
    }

    /** Seconds recorded so far, 0 when not recording. */
    public synchronized int getRecordingSeconds() {
        return recordStartedAt < 0 ? 0 : (int) ((System.currentTimeMillis() - recordStartedAt) / 1000);
    }

    // ---- properties ----

    public synchronized List<Integer> getSupportedProperties() {
        List<Integer> ids = new ArrayList<>(supportedInts.keySet());
        ids.addAll(supportedStrings.keySet());
        return ids;
    }

    public synchronized boolean setInt(int id, int value) throws IchDevicePropException {
        List<Integer> supported = supportedInts.get(id);
        if (supported == null) {
            throw new IchDevicePropException("no property " + id);
        }
        if (!supported.isEmpty() && !supported.contains(value)) {
            return false;
        }
        ints.put(id, value);
        return true;
    }

    public synchronized int getInt(int id) throws IchDevicePropException {
        if (id == PROP_RECORDING_TIME) {
            return getRecordingSeconds();
        }
        Integer v = ints.get(id);
        if (v == null) {
            throw new IchDevicePropException("no property " + id);
        }
        return v;
    }

    public synchronized List<Integer> getSupportedInts(int id) throws IchDevicePropException {
        List<Integer> supported = supportedInts.get(id);
        if (supported == null) {
            throw new IchDevicePropException("no property " + id);
        }
        return new ArrayList<>(supported);
    }

    public synchronized boolean setString(int id, String value) throws IchDevicePropException {
        List<String> supported = supportedStrings.get(id);
        if (supported == null) {
            throw new IchDevicePropException("no property " + id);
        }
        if (value == null) {
            return false;
        }
        // Free-text properties (name, SSID, passwords) list no choices; the others accept only theirs.
        if (supported.size() > 1 && !supported.contains(value)) {
            return false;
        }
        strings.put(id, value);
        return true;
    }

    public synchronized String getString(int id) throws IchDevicePropException {
        String v = strings.get(id);
        if (v == null) {
            throw new IchDevicePropException("no property " + id);
        }
        return v;
    }

    public synchronized List<String> getSupportedStrings(int id) throws IchDevicePropException {
        List<String> supported = supportedStrings.get(id);
        if (supported == null) {
            throw new IchDevicePropException("no property " + id);
        }
        return new ArrayList<>(supported);
    }

    /** The camera's reset: every property back to its factory value. */
    public synchronized boolean factoryReset() {
        factoryDefaults();
        return true;
    }

    // ---- capture, record, time-lapse ----

    public synchronized boolean capturePhoto() throws IchCameraModeException, IchNoSDCardException {
        if (mode != MODE_PHOTO) {
            throw new IchCameraModeException("not in photo mode");
        }
        if (!cardInserted) {
            throw new IchNoSDCardException("no SD card");
        }
        if (getFreeSpaceInImages() == 0) {
            raise(EVENT_SDCARD_FULL);
            return false;
        }
        String size = strings.get(PROP_IMAGE_SIZE);
        long[] wh = parseSize(size);
        addFile(FILE_PHOTO, "IMG_", ".JPG", 0, wh[0], wh[1], 0.0);
        return true;
    }

    public synchronized int startRecord() {
        if (mode != MODE_VIDEO || !cardInserted || recordStartedAt >= 0 || getFreeSpaceInImages() == 0) {
            return -1;
        }
        recordStartedAt = System.currentTimeMillis();
        return 0;
    }

    public synchronized int stopRecord() {
        if (recordStartedAt < 0) {
            return -1;
        }
        int durationMs = (int) (System.currentTimeMillis() - recordStartedAt);
        recordStartedAt = -1;
        addVideo(durationMs);
        return 0;
    }

    public synchronized boolean isTimeLapsing() {
        return timeLapseStartedAt >= 0;
    }

    public synchronized boolean startTimeLapse() {
        if (mode != MODE_TIMELAPSE || !cardInserted || timeLapseStartedAt >= 0) {
            return false;
        }
        timeLapseStartedAt = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean stopTimeLapse() {
        if (timeLapseStartedAt < 0) {
            return false;
        }
        int durationMs = (int) (System.currentTimeMillis() - timeLapseStartedAt);
        timeLapseStartedAt = -1;
        addVideo(durationMs);
        return true;
    }

    private void addVideo(int durationMs) {
        String size = strings.get(PROP_VIDEO_SIZE);
        long[] wh = parseSize(size);
        double fps = 30.0;
        if (size != null && size.contains(" ")) {
            try {
                fps = Double.parseDouble(size.substring(size.indexOf(' ') + 1).trim());
            } catch (NumberFormatException ignored) {
                // keeps 30
            }
        }
        addFile(FILE_VIDEO, "MOV_", ".MP4", durationMs, wh[0], wh[1], fps);
    }

    private static long[] parseSize(String size) {
        long[] wh = {0, 0};
        if (size == null) {
            return wh;
        }
        String dims = size.contains(" ") ? size.substring(0, size.indexOf(' ')) : size;
        String[] parts = dims.split("x");
        if (parts.length == 2) {
            try {
                wh[0] = Long.parseLong(parts[0].trim());
                wh[1] = Long.parseLong(parts[1].trim());
            } catch (NumberFormatException ignored) {
                // stays 0x0
            }
        }
        return wh;
    }

    private void addFile(int type, String prefix, String ext, int durationMs, long w, long h, double fps) {
        int handle = nextHandle++;
        String name = String.format(Locale.US, "%s%04d%s", prefix, handle, ext);
        String date = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        // A photo is a small image (its colour from its number); a video's bytes name it, its date and size.
        byte[] data = type == FILE_PHOTO
                ? png(32, 24, 0xFF000000 | (handle * 0x3A5F17) & 0xFFFFFF)
                : (name + " " + date + " " + w + "x" + h).getBytes(StandardCharsets.UTF_8);
        ICatchFile file = new ICatchFile(handle, type, "/DCIM/" + name, name, data.length, date, durationMs, w, h, fps);
        files.put(handle, new Stored(file, data));
    }

    /** A solid-colour PNG image of w x h pixels (colour as 0xAARRGGBB). */
    static byte[] png(int w, int h, int argb) {
        try {
            java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write((argb >> 16) & 0xFF);
                    raw.write((argb >> 8) & 0xFF);
                    raw.write(argb & 0xFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
            ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- card ----

    public synchronized List<ICatchFile> listFiles(int typeMask) {
        List<ICatchFile> out = new ArrayList<>();
        if (!cardInserted) {
            return out;
        }
        for (Stored s : files.values()) {
            if ((s.file.getFileType() & typeMask) != 0) {
                out.add(s.file);
            }
        }
        return out;
    }

    public synchronized byte[] thumbnail(int handle) throws IchNoSuchFileException {
        Stored s = stored(handle);
        // A small image: a photo's own picture, a video's frame in its own colour.
        if (s.file.getFileType() == FILE_PHOTO) {
            return s.data.clone();
        }
        return png(16, 9, 0xFF000000 | (handle * 0x17A53F) & 0xFFFFFF);
    }

    public synchronized boolean download(int handle, String path) throws IchNoSuchFileException {
        Stored s = stored(handle);
        File target = new File(path);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(s.data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean delete(int handle) throws IchNoSuchFileException {
        stored(handle);
        files.remove(handle);
        return true;
    }

    private Stored stored(int handle) throws IchNoSuchFileException {
        Stored s = cardInserted ? files.get(handle) : null;
        if (s == null) {
            throw new IchNoSuchFileException("no such file: " + handle);
        }
        return s;
    }

    public synchronized int formatCard() {
        if (!cardInserted) {
            return -1;
        }
        files.clear();
        return 0;
    }

    public synchronized List<ICatchFile> allFiles() {
        List<ICatchFile> out = new ArrayList<>();
        for (Stored s : files.values()) {
            out.add(s.file);
        }
        return Collections.unmodifiableList(out);
    }

    /** The card is pulled out: its files are out of reach until it is back. */
    public void removeCard() {
        synchronized (this) {
            cardInserted = false;
            recordStartedAt = -1;
        }
        raise(EVENT_SDCARD_REMOVED);
    }

    public void insertCard() {
        synchronized (this) {
            cardInserted = true;
        }
        raise(EVENT_SDCARD_INSERTED);
    }

    /** Sets how many files the card holds; when it is already that full, the camera says so. */
    public void setCardCapacity(int files) {
        boolean full;
        synchronized (this) {
            cardCapacityFiles = files;
            full = cardInserted && getFreeSpaceInImages() == 0;
        }
        if (full) {
            raise(EVENT_SDCARD_FULL);
        }
    }

    // ---- events ----

    public void addEventSink(EventSink sink) {
        sinks.add(sink);
    }

    public void removeEventSink(EventSink sink) {
        sinks.remove(sink);
    }

    public void raise(int eventId) {
        for (EventSink sink : sinks) {
            sink.onCameraEvent(eventId);
        }
    }
}
