/*
 * Stand-in of an Allwinner (V5) action camera for the build/tests: the device the app reaches
 * through the com.rp.api SDK stand-in (numbered IOCTRL messages, state pushes) and its HTTP file
 * service (port 8082 on the real camera): the SQLite media database sunxi.db (table MediaFile100),
 * the settings XML files (setting_keys.xml, zh-EN.xml) and the media files with their .thm
 * thumbnails. The real camera cannot be reached from a test; this one listens on 127.0.0.1 on a
 * free port (the app reaches it through ConnectProvider.ipString = host()), keeps its state in
 * memory (work mode, parameters, recording, auto capture, SD card, files, clock) and builds its
 * answers from that state. Only the menu description (modes, parameter keys, options) is fixed.
 */
package standin.allwinner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.rp.api.IOCtrlMessage;
import com.rp.api.IOCtrlReturnMsg;
import com.rp.api.Packet;
import com.rp.api.RPIOCtrlDefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Simulates the camera as state held in one object and guarded by that object's own monitor.
 * handle checks the session and the silent flag, then lets answer build the reply under the lock
 * while it collects state pushes; those pushes go out through the session's consumer only after
 * the lock is released. A reply carries the message number plus one and a short result of 0 or -1,
 * followed by little-endian int fields. The HTTP side rebuilds the SQLite database from the
 * current file list on each request and renders both XML files from the static menu tables. It
 * fills media and .thm bodies by repeating the bytes of the file's path.
 */
public final class AllwinnerCameraServer {

    public static final String DB_PATH = "/tmp/data/.data/sqlite/sunxi.db";
    public static final String LANG_DIR = "/usr/share/minigui/res/lang/";
    public static final String MEDIA_DIR = "/mnt/extsd/";
    public static final String PASSWORD = "12345";

    /** Message numbers (a reply is the number + 1; 1638 is the state push). */
    public static final int SET_TIME = 1599, FORMAT = 1605, SET_MODE = 1613, SET_PARAM = 1615,
            GET_PARAMS = 1617, CAPTURE = 1632, RECORD = 1634, GET_STATE = 1636, STATE_PUSH = 1638,
            RESET = 1808, DELETE = 1828, THUMB = 1841;
    /** States of a push: SD in / out, capture done, record started, record time, countdown. */
    public static final int ST_SD_IN = 0, ST_SD_OUT = 1, ST_CAPTURE_DONE = 4, ST_REC_START = 5,
            ST_REC_TIME = 6, ST_COUNTDOWN = 8;

    // ---- menu description: mode -> (key group, parameter keys); key -> (title, options) ----
    static final Map<Integer, String> GROUPS = new LinkedHashMap<>();
    static final Map<Integer, List<String>> KEYS = new LinkedHashMap<>();
    static final Map<String, String[]> OPTIONS = new LinkedHashMap<>();
    static final Map<String, String> TITLES = new LinkedHashMap<>();
    static final String[][] MODE_NAMES = {{"mode_normal_rec", "Video"}, {"mode_slowly_rec", "Slow motion"},
            {"mode_loop_rec", "Loop video"}, {"mode_timelapse_rec", "Time-lapse"}, {"mode_normal_pic", "Photo"},
            {"mode_auto_pic", "Auto photo"}, {"mode_continue_pic", "Burst"}, {"mode_timing_pic", "Timer photo"}};

    private static void mode(int mode, String group, String... keys) {
        GROUPS.put(mode, group);
        KEYS.put(mode, Arrays.asList(keys));
    }

    private static void option(String key, String title, String... options) {
        TITLES.put(key, title);
        OPTIONS.put(key, options);
    }

    static {
        mode(0, "record_normal_setting_keys", "ml_video_resolution", "ml_camera_exposure", "ml_camera_whitebalance", "ml_camera_iso");
        mode(1, "record_slow_setting_keys", "ml_video_resolution");
        mode(2, "record_loop_setting_keys", "ml_video_resolution", "ml_record_length");
        mode(3, "record_timelapse_setting_keys", "ml_timelapse_interval");
        mode(4, "photo_normal_setting_keys", "ml_photo_resolution", "ml_camera_exposure", "ml_camera_whitebalance", "ml_camera_iso");
        mode(5, "photo_auto_setting_keys", "ml_photo_interval");
        mode(6, "photo_burst_setting_keys", "ml_photo_freq");
        mode(7, "photo_time_setting_keys", "ml_photo_countdown");
        // the system group also lists the card's format and the factory reset (actions, no options)
        mode(8, "system_setting_keys", "ml_camera_lightsourcefrequency", "ml_device_beep", "ml_camera_timedshutdown",
                "ml_device_format", "ml_device_resetfactory");
        option("ml_video_resolution", "Video resolution", "4K30", "2.7K30", "1080P60", "1080P30");
        option("ml_camera_exposure", "Exposure", "-3", "-2", "-1", "0", "+1", "+2", "+3");
        option("ml_camera_whitebalance", "White balance", "Auto", "Sunny", "Cloudy", "Fluorescent", "Tungsten");
        option("ml_camera_iso", "ISO", "Auto", "100", "200", "400", "800", "1600", "3200", "6400");
        option("ml_record_length", "Loop length", "1min", "3min", "5min");
        option("ml_timelapse_interval", "Interval", "1s", "2s", "5s", "10s");
        option("ml_photo_resolution", "Photo resolution", "20M", "16M", "12M");
        option("ml_photo_interval", "Auto interval", "3s", "5s", "10s", "30s");
        option("ml_photo_freq", "Burst", "3", "5", "10");
        option("ml_photo_countdown", "Countdown", "3s", "5s", "10s");
        option("ml_camera_lightsourcefrequency", "Light frequency", "50Hz", "60Hz");
        option("ml_device_beep", "Beep", "Off", "On");
        option("ml_camera_timedshutdown", "Auto power off", "Off", "1min", "3min", "5min");
        option("ml_device_format", "Format");
        option("ml_device_resetfactory", "Factory reset");
    }

    /** A file on the SD card. type 1 is a video, 2 a photo (the MediaFile100 convention). */
    public static final class CameraFile {
        public final String path;
        public final int type;
        public final long time;

        CameraFile(String path, int type, long time) {
            this.path = path;
            this.type = type;
            this.time = time;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    private static volatile AllwinnerCameraServer onAir;

    /** The camera that is switched on (the one an SDK search finds), or null. */
    public static AllwinnerCameraServer onAir() {
        return onAir;
    }

    private final HttpServer http;
    private final ScheduledExecutorService clock;
    private final String uid;
    private final Map<Integer, int[]> values = new LinkedHashMap<>();
    private final List<CameraFile> files = new ArrayList<>();
    private int mode;
    private boolean sdPresent = true;
    private boolean recording;
    private boolean autoCapture;
    private long recordStart;
    private long clockOffsetMs;
    private int sessions;
    private int sessionId = -1;
    private boolean silent;
    private boolean streaming;
    private Consumer<IOCtrlReturnMsg> push;
    private ScheduledFuture<?> recordTimer;

    private AllwinnerCameraServer(HttpServer http, String uid) {
        this.http = http;
        this.uid = uid;
        this.clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "allwinner-camera-standin");
            t.setDaemon(true);
            return t;
        });
        restoreDefaults();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "allwinner-http-standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Switches a camera on: its file service on a free loopback port, its radio for the SDK. */
    public static AllwinnerCameraServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        AllwinnerCameraServer camera = new AllwinnerCameraServer(http, "AWV5STANDIN000000001");
        onAir = camera;
        return camera;
    }

    /** Switches the camera off: searches find nothing and an open session ends. */
    public void stop() {
        if (onAir == this) onAir = null;
        Consumer<IOCtrlReturnMsg> p;
        synchronized (this) {
            p = push;
            closeSession();
        }
        if (p != null) p.accept(null);
        http.stop(0);
        clock.shutdownNow();
    }

    /** "127.0.0.1:PORT", the camera address as the app keeps it. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String uid() {
        return uid;
    }

    // ---------------------------------------------------------------------------- test hooks

    public synchronized List<CameraFile> files() {
        return new ArrayList<>(files);
    }

    public synchronized int workMode() {
        return mode;
    }

    public synchronized boolean recording() {
        return recording;
    }

    public synchronized boolean streaming() {
        return streaming;
    }

    /** The option index of a parameter of a mode; -1 when the mode has no such key. */
    public synchronized int parameter(int mode, String key) {
        List<String> keys = KEYS.get(mode);
        int index = keys == null ? -1 : keys.indexOf(key);
        return index < 0 ? -1 : values.get(mode)[index];
    }

    public synchronized LocalDateTime clock() {
        return LocalDateTime.now().plusNanos(clockOffsetMs * 1_000_000L);
    }

    public synchronized CameraFile addFile(boolean video) {
        return addFileAt(video, clock());
    }

    /** Takes the card out (false) or puts it back (true), pushing the change. */
    public void setSdPresent(boolean present) {
        synchronized (this) {
            sdPresent = present;
        }
        pushState(present ? ST_SD_IN : ST_SD_OUT, 0);
    }

    /** A silent camera keeps the session but answers no message (a hung camera). */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    // ---------------------------------------------------------------------------- the SDK side

    public byte[] searchReply() {
        return Arrays.copyOf(uid.getBytes(StandardCharsets.US_ASCII), 24);
    }

    /** Opens a session for that UID and password; -1 when refused. */
    public synchronized int openSession(String uid, String password, Consumer<IOCtrlReturnMsg> push) {
        if (!this.uid.equals(uid) || !PASSWORD.equals(password)) return -1;
        this.push = push;
        sessionId = ++sessions;
        return sessionId;
    }

    public synchronized int sessionId() {
        return sessionId;
    }

    public synchronized void closeSession() {
        push = null;
        sessionId = -1;
        streaming = false;
    }

    public synchronized boolean startStream() {
        if (sessionId < 0) return false;
        streaming = true;
        return true;
    }

    public synchronized void stopStream() {
        streaming = false;
    }

    /** Answers one message of the session; null when it has no answer. */
    public IOCtrlReturnMsg handle(IOCtrlMessage m) {
        List<int[]> pushes = new ArrayList<>();
        IOCtrlReturnMsg reply;
        synchronized (this) {
            if (silent || sessionId < 0) return null;
            reply = answer(m, m.payload(), pushes);
        }
        for (int[] p : pushes) pushState(p[0], p[1]);
        return reply;
    }

    private IOCtrlReturnMsg answer(IOCtrlMessage m, byte[] in, List<int[]> pushes) {
        int arg = Packet.byteArrayToInt_Little(in, 0);
        switch (m.ioctrlType) {
            case GET_STATE:
                return reply(m, 0, mode, (recording || autoCapture) ? 1 : 0, sdPresent ? 0 : 1);
            case SET_MODE:
                if (arg < 0 || arg > 7 || recording || autoCapture) return reply(m, -1);
                mode = arg;
                return reply(m, 0);
            case RECORD:
                return record(m, arg == 0, pushes);
            case CAPTURE:
                return capture(m, arg == 0, pushes);
            case FORMAT:
                if (!sdPresent || recording) return reply(m, -1);
                files.clear();
                return reply(m, 0);
            case RESET:
                if (recording) return reply(m, -1);
                restoreDefaults();
                return reply(m, 0);
            case SET_PARAM: {
                int value = Packet.byteArrayToInt_Little(in, 4);
                String key = RPIOCtrlDefs.textAt(in, 8, 68);
                List<String> keys = KEYS.get(arg);
                int index = keys == null ? -1 : keys.indexOf(key);
                if (index < 0 || value < 0 || value >= OPTIONS.get(key).length) return reply(m, -1);
                values.get(arg)[index] = value;
                return reply(m, 0);
            }
            case GET_PARAMS: {
                int[] v = values.get(arg);
                if (v == null) return reply(m, -1, 0);
                int[] out = new int[1 + v.length * 2];
                out[0] = v.length;
                for (int i = 0; i < v.length; i++) {
                    out[1 + i * 2] = v[i];
                    out[2 + i * 2] = i;
                }
                return reply(m, 0, out);
            }
            case DELETE: {
                String path = RPIOCtrlDefs.textAt(in, 0, in.length);
                boolean removed = files.removeIf(f -> f.path.equals(path));
                return reply(m, removed ? 0 : -1);
            }
            case SET_TIME: {
                int[] t = new int[6];
                for (int i = 0; i < 6; i++) t[i] = Packet.byteArrayToInt_Little(in, i * 4);
                try {
                    LocalDateTime set = LocalDateTime.of(t[0], t[1], t[2], t[3], t[4], t[5]);
                    clockOffsetMs = java.time.Duration.between(LocalDateTime.now(), set).toMillis();
                    return reply(m, 0);
                } catch (RuntimeException e) {
                    return reply(m, -1);
                }
            }
            case THUMB:
                return null; // the thumbnail is made on request: the file service serves <name>.thm
            default:
                return reply(m, -1);
        }
    }

    private IOCtrlReturnMsg record(IOCtrlMessage m, boolean start, List<int[]> pushes) {
        if (start) {
            if (mode > 3 || recording || !sdPresent) return reply(m, -1);
            recording = true;
            recordStart = System.currentTimeMillis();
            pushes.add(new int[]{ST_REC_START, 0});
            recordTimer = clock.scheduleAtFixedRate(() -> {
                int seconds;
                synchronized (this) {
                    if (!recording) return;
                    seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
                }
                pushState(ST_REC_TIME, seconds);
            }, 1, 1, TimeUnit.SECONDS);
            return reply(m, 0);
        }
        if (!recording) return reply(m, -1);
        recording = false;
        if (recordTimer != null) recordTimer.cancel(false);
        addFileAt(true, clock());
        return reply(m, 0);
    }

    private IOCtrlReturnMsg capture(IOCtrlMessage m, boolean start, List<int[]> pushes) {
        if (!start) {
            if (mode != 5 || !autoCapture) return reply(m, -1);
            autoCapture = false;
            pushes.add(new int[]{ST_CAPTURE_DONE, 0});
            return reply(m, 0);
        }
        if (mode < 4 || mode > 7 || !sdPresent || autoCapture) return reply(m, -1);
        switch (mode) {
            case 5:
                autoCapture = true;
                pushes.add(new int[]{ST_COUNTDOWN, seconds(option(5, "ml_photo_interval"))});
                addFileAt(false, clock());
                return reply(m, 0);
            case 6: {
                int count = Integer.parseInt(option(6, "ml_photo_freq"));
                for (int i = 0; i < count; i++) addFileAt(false, clock().plusNanos(i * 1_000_000L));
                break;
            }
            case 7:
                pushes.add(new int[]{ST_COUNTDOWN, seconds(option(7, "ml_photo_countdown"))});
                addFileAt(false, clock());
                break;
            default:
                addFileAt(false, clock());
        }
        pushes.add(new int[]{ST_CAPTURE_DONE, 0});
        return reply(m, 0);
    }

    private String option(int mode, String key) {
        return OPTIONS.get(key)[values.get(mode)[KEYS.get(mode).indexOf(key)]];
    }

    private static int seconds(String option) {
        return Integer.parseInt(option.replaceAll("[^0-9]", ""));
    }

    private void pushState(int state, int value) {
        Consumer<IOCtrlReturnMsg> p;
        synchronized (this) {
            p = push;
        }
        if (p == null) return;
        byte[] data = new byte[RPIOCtrlDefs.REPLY_HEADER + 8];
        Packet.intToByteArray_Little(STATE_PUSH, data, 0);
        Packet.intToByteArray_Little(state, data, RPIOCtrlDefs.REPLY_HEADER);
        Packet.intToByteArray_Little(value, data, RPIOCtrlDefs.REPLY_HEADER + 4);
        p.accept(new IOCtrlReturnMsg(sessionId, uid, STATE_PUSH, data, data.length));
    }

    private IOCtrlReturnMsg reply(IOCtrlMessage m, int result, int... fields) {
        byte[] data = new byte[RPIOCtrlDefs.REPLY_HEADER + fields.length * 4];
        Packet.intToByteArray_Little(m.ioctrlType + 1, data, 0);
        Packet.shortToByteArray_Little((short) result, data, 4);
        for (int i = 0; i < fields.length; i++) {
            Packet.intToByteArray_Little(fields[i], data, RPIOCtrlDefs.REPLY_HEADER + i * 4);
        }
        return new IOCtrlReturnMsg(sessionId, uid, m.ioctrlType + 1, data, data.length);
    }

    private void restoreDefaults() {
        mode = 0;
        autoCapture = false;
        values.clear();
        for (Map.Entry<Integer, List<String>> e : KEYS.entrySet()) {
            int[] v = new int[e.getValue().size()];
            for (int i = 0; i < v.length; i++) {
                if (e.getValue().get(i).equals("ml_camera_exposure")) v[i] = 3; // 0 EV
            }
            values.put(e.getKey(), v);
        }
    }

    private CameraFile addFileAt(boolean video, LocalDateTime at) {
        String name = String.format(Locale.US, "%04d%02d%02d_%02d%02d%02d_%03d", at.getYear(), at.getMonthValue(),
                at.getDayOfMonth(), at.getHour(), at.getMinute(), at.getSecond(), files.size() + 1);
        CameraFile f = new CameraFile(MEDIA_DIR + (video ? "video/" + name + ".mp4" : "photo/" + name + ".jpg"),
                video ? 1 : 2, at.atZone(ZoneId.systemDefault()).toEpochSecond());
        files.add(f);
        return f;
    }

    // ---------------------------------------------------------------------------- file service

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                body = null;
            } else if (path.equals(DB_PATH)) {
                body = mediaDatabase();
            } else if (path.equals(LANG_DIR + "setting_keys.xml")) {
                body = settingKeysXml();
                type = "text/xml";
            } else if (path.equals(LANG_DIR + "zh-EN.xml")) {
                body = itemsXml();
                type = "text/xml";
            } else if (path.startsWith(MEDIA_DIR)) {
                body = mediaBytes(path);
            }
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized byte[] mediaBytes(String path) {
        for (CameraFile f : files) {
            String base = f.path.substring(0, f.path.lastIndexOf('.'));
            if (f.path.equals(path) || path.equals(base + ".thm")) {
                byte[] b = new byte[path.endsWith(".thm") ? 256 : 4096];
                byte[] seed = f.path.getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; i < b.length; i++) b[i] = seed[i % seed.length];
                return b;
            }
        }
        return null;
    }

    /** Writes the file list into a fresh SQLite database file and returns its bytes. */
    private byte[] mediaDatabase() throws IOException {
        List<CameraFile> list = files();
        File tmp = File.createTempFile("sunxi", ".db");
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.execSQL("CREATE TABLE MediaFile100 (file TEXT, type INTEGER, time INTEGER)");
            for (CameraFile f : list) {
                ContentValues row = new ContentValues();
                row.put("file", f.path);
                row.put("type", f.type);
                row.put("time", f.time);
                db.insert("MediaFile100", null, row);
            }
        } finally {
            db.close();
        }
        byte[] bytes = Files.readAllBytes(tmp.toPath());
        tmp.delete();
        new File(tmp.getPath() + "-journal").delete();
        return bytes;
    }

    private static byte[] settingKeysXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<Integer, String> g : GROUPS.entrySet()) {
            sb.append("  <string-array name=\"").append(g.getValue()).append("\">\n");
            for (String key : KEYS.get(g.getKey())) sb.append("    <item>").append(key).append("</item>\n");
            sb.append("  </string-array>\n");
        }
        return sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] itemsXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String[] m : MODE_NAMES) {
            sb.append("  <string name=\"").append(m[0]).append("\">").append(m[1]).append("</string>\n");
        }
        for (Map.Entry<String, String> t : TITLES.entrySet()) {
            sb.append("  <string name=\"").append(t.getKey()).append("\">").append(t.getValue()).append("</string>\n");
            sb.append("  <string-array name=\"").append(t.getKey()).append("\">\n");
            for (String o : OPTIONS.get(t.getKey())) sb.append("    <item>").append(o).append("</item>\n");
            sb.append("  </string-array>\n");
        }
        return sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
