/*
 * Stand-in for: the Hisi (Hi3559) action camera's HTTP CGI server, the device the app reaches at
 * http://<camera>/cgi-bin/hi3510/<name>.cgi (com.obtafen.hisicore.*, com.obtafen.coreManager.hisi.*)
 * and the media files it serves from its SD card (http://<camera>/<path>, thumbnails <path>.THM).
 * The real camera cannot be reached from a test; this one runs on 127.0.0.1 only, keeps its state
 * in memory (work mode, menu settings, recording, SD card files, clock, LED, Wi-Fi, clients) and
 * answers in the camera's text forms: `var key="value";` lines, the bare word Success, semicolon
 * lists, a JSON array for getfilelistinfoios.cgi, and `SvrFuncResult=<code>` for a refused command.
 * Only the capability/menu description (modes, menus, options, defaults) is fixed data.
 */
package standin.hisi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HisiCameraServer {

    /** Path prefix of every CGI command. */
    public static final String CGI_PATH = "/cgi-bin/hi3510/";
    /** Folder (relative to the server root) the camera writes its media to. */
    public static final String MEDIA_DIR = "sd/DCIM/";

    /** SD card states as getsdstate.cgi reports them. */
    public static final String SD_OK = "SDOK";
    public static final String SD_FULL = "SDFULL";
    public static final String SD_ERROR = "SDERROR";
    public static final String SD_NONE = "SDNONE";

    /** Codes sent as SvrFuncResult=<code> when a command is refused. */
    public static final int ERR_PARAM = -1;
    public static final int ERR_BUSY = -2;
    public static final int ERR_SDCARD = -3;

    /** Work mode name of the settings shared by all modes (getsecondmenuitem -workmode=System). */
    public static final String SYSTEM = "System";

    private static final DateTimeFormatter CLOCK =
            DateTimeFormatter.ofPattern("uuuuMMddHHmmss").withResolverStyle(ResolverStyle.STRICT);
    private static final long DEFAULT_SD_CAPACITY_KB = 31_166_976L; // a 32 GB card

    // -----------------------------------------------------------------------------------------
    // Capability / menu description: the only fixed data of the camera
    // -----------------------------------------------------------------------------------------

    enum Kind { PHOTO, BURST, TIMER, VIDEO, LOOP, SLOW, TIMELAPSE, VIDEO_PHOTO }

    static final class Menu {
        final List<String> options;
        final String defaultValue;

        Menu(String defaultValue, String... options) {
            this.options = Collections.unmodifiableList(Arrays.asList(options));
            this.defaultValue = defaultValue;
        }
    }

    static final class Mode {
        final String name;
        final Kind kind;
        final boolean photoGroup;
        final Map<String, Menu> menus = new LinkedHashMap<>();

        Mode(String name, Kind kind, boolean photoGroup) {
            this.name = name;
            this.kind = kind;
            this.photoGroup = photoGroup;
        }

        Mode menu(String menuName, Menu menu) {
            menus.put(menuName, menu);
            return this;
        }

        boolean isVideo() {
            return kind == Kind.VIDEO || kind == Kind.LOOP || kind == Kind.SLOW
                    || kind == Kind.TIMELAPSE || kind == Kind.VIDEO_PHOTO;
        }
    }

    private static Menu m(String def, String... options) {
        return new Menu(def, options);
    }

    /**
     * Modes and menus of a camera with the new CGI (getdeviceattr hardversion "NewAPP"). The mode
     * names are the ones Program A's Hi3559NewCGIManager sends and switches on (NormalPhoto,
     * TimerPhoto, Burst, NormalVideo, CarMode, SlowRec, VideoLapse); Program B's Hisi module
     * accepts them as one of the spellings it checks (HisiCaseWorkModeName). The burst count reads
     * "N Photos" (Program A takes the first word) and the self-timer "NS". Every mode has Exposure
     * Compensation and Lens Angle (Program B's OpticalHelper and HisiSetting read both in every
     * mode); the white balance reads "AUTO" and "Tungsten Lamp", the spellings Program A's
     * Hi3559ParamsManager matches and Program B's OpticalHelper accepts.
     */
    private static List<Mode> newCgiModes() {
        Menu ev = m("0", "-2", "-1.5", "-1", "-0.5", "0", "+0.5", "+1", "+1.5", "+2");
        Menu iso = m("Auto", "Auto", "100", "200", "400", "800", "1600", "3200");
        Menu awb = m("AUTO", "AUTO", "Daylight", "Cloudy", "Tungsten Lamp", "Fluorescent Light");
        Menu scene = m("Auto", "Auto", "Person", "Scenery", "night view", "Underwater");
        Menu stamp = m("OFF", "ON", "OFF");
        Menu lens = m("Wide", "Wide", "Medium", "Narrow");
        Menu photoRes = m("20M", "20M", "12M", "8M", "5M");
        Menu videoRes = m("4K30", "4K30", "2.7K60", "1080P120", "1080P60", "1080P30");
        List<Mode> modes = new ArrayList<>();
        modes.add(new Mode("NormalPhoto", Kind.PHOTO, true)
                .menu("Resolution", photoRes).menu("Exposure Compensation", ev).menu("ISO", iso)
                .menu("AWB", awb).menu("Scene", scene).menu("Lens Angle", lens).menu("Data Stamp", stamp));
        modes.add(new Mode("Burst", Kind.BURST, true)
                .menu("Resolution", photoRes).menu("Burst Number", m("3 Photos", "3 Photos", "5 Photos", "10 Photos"))
                .menu("Exposure Compensation", ev).menu("Lens Angle", lens).menu("Data Stamp", stamp));
        modes.add(new Mode("TimerPhoto", Kind.TIMER, true)
                .menu("Resolution", photoRes).menu("Self-Timer", m("3S", "3S", "5S", "10S"))
                .menu("Exposure Compensation", ev).menu("Lens Angle", lens).menu("Data Stamp", stamp));
        modes.add(new Mode("NormalVideo", Kind.VIDEO, false)
                .menu("Resolution", videoRes).menu("Exposure Compensation", ev).menu("ISO", iso)
                .menu("AWB", awb).menu("Scene", scene).menu("Lens Angle", lens).menu("Data Stamp", stamp)
                .menu("Audio", m("ON", "ON", "OFF")).menu("Anti-shake", m("OFF", "ON", "OFF"))
                .menu("Encode Mode", m("H.264", "H.264", "H.265"))
                .menu("Video segmentation", m("5Min", "1Min", "3Min", "5Min")));
        modes.add(new Mode("CarMode", Kind.LOOP, false)
                .menu("Resolution", m("1080P60", "2.7K30", "1080P60", "1080P30"))
                .menu("Looping Time", m("3Min", "1Min", "3Min", "5Min")).menu("Exposure Compensation", ev)
                .menu("Lens Angle", lens).menu("Data Stamp", stamp));
        modes.add(new Mode("SlowRec", Kind.SLOW, false)
                .menu("Resolution", m("1080P120", "1080P120", "720P240")).menu("Exposure Compensation", ev)
                .menu("Lens Angle", lens));
        modes.add(new Mode("VideoLapse", Kind.TIMELAPSE, false)
                .menu("Resolution", m("4K30", "4K30", "1080P30"))
                .menu("TimeLapse", m("1S", "1S", "2S", "5S", "10S", "30S")).menu("Exposure Compensation", ev)
                .menu("Lens Angle", lens).menu("Data Stamp", stamp));
        modes.add(new Mode(SYSTEM, null, false)
                .menu("Light Frequency", m("50Hz", "50Hz", "60Hz")).menu("Rotate", m("OFF", "ON", "OFF")));
        return modes;
    }

    /**
     * Modes of a camera with the old CGI: numbered modes (DvWorkMode) whose menus are numbered
     * types (CapabilityConfigType), read with getcapability/getparameter.
     */
    private static List<Mode> oldCgiModes() {
        Menu photoRes = m("12M", "12M", "8M", "5M");
        List<Mode> modes = new ArrayList<>();
        modes.add(new Mode("0", Kind.PHOTO, true).menu("0", photoRes)
                .menu("2", m("Auto", "Auto", "Person", "Scenery", "night view")));
        modes.add(new Mode("1", Kind.TIMER, true).menu("0", photoRes).menu("1", m("3", "3", "5", "10")));
        modes.add(new Mode("10", Kind.BURST, true).menu("0", photoRes).menu("1", m("3", "3", "5", "10")));
        modes.add(new Mode("20", Kind.VIDEO, false).menu("0", m("1080P60", "4K30", "1080P60", "1080P30")));
        modes.add(new Mode("21", Kind.LOOP, false).menu("0", m("1080P30", "1080P60", "1080P30"))
                .menu("7", m("3", "1", "3", "5")));
        modes.add(new Mode("22", Kind.TIMELAPSE, false).menu("0", m("1080P30", "4K30", "1080P30"))
                .menu("1", m("1", "1", "2", "5", "10")));
        return modes;
    }

    // -----------------------------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------------------------

    /** One file on the SD card. */
    public static final class CameraFile {
        /** Path relative to the server root, e.g. "sd/DCIM/VID_0002.MP4". */
        public final String path;
        /** Creation time by the camera clock. */
        public final LocalDateTime created;
        /** Length in seconds (0 for photos). */
        public final int seconds;
        public final long size;

        CameraFile(String path, LocalDateTime created, int seconds, long size) {
            this.path = path;
            this.created = created;
            this.seconds = seconds;
            this.size = size;
        }

        public String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public boolean isVideo() {
            return name().toUpperCase(Locale.ROOT).endsWith(".MP4");
        }

        /** Path of the thumbnail the app builds: the path with its extension replaced by .THM. */
        public String thumbnailPath() {
            return path.substring(0, path.lastIndexOf('.')) + ".THM";
        }

        @Override
        public String toString() {
            return path + " (" + size + " B, " + seconds + " s, " + created + ")";
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hisi-camera-standin-timer");
        t.setDaemon(true);
        return t;
    });
    private final boolean newCgi;
    private final String host;
    private final List<Mode> modes;
    private final LocalDateTime bootedAt = LocalDateTime.now();

    private String deviceName = "Hisi Action Camera";
    private String model = "HI3559-CAM";
    private String softVersion = "V4.1.0";

    private String workMode;
    private final Map<String, Map<String, String>> settings = new LinkedHashMap<>();
    private boolean recording;
    private LocalDateTime recordingStart;
    private final List<CameraFile> files = new ArrayList<>();
    private int fileCounter;
    private Duration clockOffset = Duration.ZERO;
    private String sdState = SD_OK;
    private long sdCapacityKb = DEFAULT_SD_CAPACITY_KB;
    private int battery = 85;
    private boolean charging;
    private boolean ledOn;
    private boolean timeOsd;
    private String wifiSsid = "HisiCam";
    private String wifiKey = "12345678";
    private String wifiEnabled = "1";
    private String wifiSecretMode = "WPA2";
    private final List<String> clients = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private HisiCameraServer(HttpServer server, ExecutorService executor, boolean newCgi) {
        this.server = server;
        this.executor = executor;
        this.newCgi = newCgi;
        this.modes = newCgi ? newCgiModes() : oldCgiModes();
        this.host = "127.0.0.1:" + server.getAddress().getPort();
        restoreDefaults();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a new-CGI camera on a free loopback port. */
    public static HisiCameraServer start() throws IOException {
        return start(0, true);
    }

    /** Starts a camera speaking the new CGI (true) or the old numbered CGI (false). */
    public static HisiCameraServer start(boolean newCgi) throws IOException {
        return start(0, newCgi);
    }

    /** Starts on the given loopback port (0 picks a free one). */
    public static HisiCameraServer start(int port, boolean newCgi) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hisi-camera-standin");
            t.setDaemon(true);
            return t;
        });
        return new HisiCameraServer(http, pool, newCgi);
    }

    /** Runs the camera until the process ends; port from the argument or -Dhisi.port (0 = free). */
    public static void main(String[] args) throws IOException {
        String given = args.length > 0 ? args[0] : System.getProperty("hisi.port", "0");
        HisiCameraServer s = start(Integer.parseInt(given.trim()), !Boolean.getBoolean("hisi.oldcgi"));
        System.out.println("Hisi camera stand-in: " + s.baseUrl());
    }

    /**
     * "127.0.0.1:PORT": the camera address in the form the app keeps it (ConnectProvider.ipString,
     * HisConnect.hisiHostIP, the {serverip} of the Retrofit CGI services).
     */
    public String host() {
        return host;
    }

    /** "http://127.0.0.1:PORT/cgi-bin/hi3510/", what HisConnect.baseUrl becomes after connect. */
    public String baseUrl() {
        return "http://" + host + CGI_PATH;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        timers.shutdownNow();
    }

    // -----------------------------------------------------------------------------------------
    // Test hooks
    // -----------------------------------------------------------------------------------------

    public synchronized List<CameraFile> files() {
        return new ArrayList<>(files);
    }

    public synchronized String workMode() {
        return workMode;
    }

    /** The camera clock now (as last set by setsystime.cgi, running on since). */
    public synchronized LocalDateTime systemTime() {
        return LocalDateTime.now().plus(clockOffset);
    }

    public synchronized void setSystemTime(LocalDateTime time) {
        clockOffset = Duration.between(LocalDateTime.now(), time);
    }

    public synchronized boolean recording() {
        return recording;
    }

    /** Camera-clock time the running recording started at, or null. */
    public synchronized LocalDateTime recordingStart() {
        return recording ? recordingStart : null;
    }

    /** Pretends the running recording (started now if none runs) began this many seconds ago. */
    public synchronized void recordingFor(long seconds) {
        recording = true;
        recordingStart = systemTime().minusSeconds(seconds);
    }

    /** Active value of a menu of a mode (mode "System" for the shared ones), or null. */
    public synchronized String setting(String mode, String menu) {
        Map<String, String> values = settings.get(mode);
        return values == null ? null : values.get(menu);
    }

    public synchronized void setBattery(int capacity, boolean charging) {
        this.battery = capacity;
        this.charging = charging;
    }

    /** SD_OK, SD_FULL, SD_ERROR or SD_NONE (no card). SD_OK turns into SD_FULL when the card fills. */
    public synchronized void setSdState(String state) {
        this.sdState = state;
    }

    public synchronized void setSdCapacityKb(long kb) {
        this.sdCapacityKb = kb;
    }

    /** Puts a file on the card as if the camera had made it; returns it. */
    public synchronized CameraFile addFile(boolean video, int seconds) {
        return newFile(video, seconds, systemTime());
    }

    /** Puts a file of this name on the card (in any case, or of another type than .MP4 / .JPG); returns it. */
    public synchronized CameraFile addFile(String name, int seconds, long size) {
        CameraFile f = new CameraFile(MEDIA_DIR + name, systemTime(), seconds, size);
        files.add(f);
        return f;
    }

    public synchronized void setDeviceInfo(String name, String model, String softVersion) {
        this.deviceName = name;
        this.model = model;
        this.softVersion = softVersion;
    }

    public synchronized boolean ledOn() {
        return ledOn;
    }

    /** Client addresses registered through client.cgi. */
    public synchronized List<String> clients() {
        return new ArrayList<>(clients);
    }

    /** Media files and thumbnails (not CGI answers) go out 1 KiB per this many ms; 0: at once. */
    private volatile long mediaPaceMillis;

    public void setMediaPace(long millisPerKiB) {
        this.mediaPaceMillis = millisPerKiB;
    }

    /** Every request received, as "/path?query", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // -----------------------------------------------------------------------------------------
    // HTTP
    // -----------------------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final boolean media;

        Reply(int status, byte[] body, String type) {
            this(status, body, type, false);
        }

        Reply(int status, byte[] body, String type, boolean media) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.media = media;
        }

        static Reply text(String s) {
            return new Reply(200, s.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Reply reply;
            synchronized (this) {
                requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
                if (path.startsWith(CGI_PATH) && path.endsWith(".cgi")) {
                    String name = path.substring(CGI_PATH.length(), path.length() - 4);
                    reply = command(name, parseQuery(rawQuery));
                } else {
                    reply = media(decode(path.substring(1)));
                }
            }
            if (reply == null) {
                reply = new Reply(404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            send(ex, reply, reply.media ? mediaPaceMillis : 0);
        } catch (RuntimeException e) {
            send(ex, new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        send(ex, reply, 0);
    }

    /** Sends the reply; with a pace, the body goes out in 1 KiB pieces that far apart (a slow link). */
    private static void send(HttpExchange ex, Reply reply, long paceMillis) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (reply.media) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", 2);
                try {
                    int start = se[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                    int end = se[0].isEmpty() || se.length < 2 || se[1].isEmpty()
                            ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(se[1]));
                    if (start >= body.length || start > end) {
                        ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                        ex.sendResponseHeaders(416, -1);
                        return;
                    }
                    ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                    body = Arrays.copyOfRange(body, start, end + 1);
                    status = 206;
                } catch (NumberFormatException ignored) {
                    // a malformed range gets the whole file
                }
            }
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (paceMillis <= 0) {
                out.write(body);
            } else {
                for (int from = 0; from < body.length; from += 1024) {
                    out.write(body, from, Math.min(1024, body.length - from));
                    out.flush();
                    try {
                        Thread.sleep(paceMillis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Splits a raw query into its parameters: "-format&-partition=1" gives {-format="",
     * -partition="1"}. Only %XX escapes are decoded; '+' stays '+' (EV values such as "+1").
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            if (eq < 0) {
                q.put(decode(part), "");
            } else {
                q.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // -----------------------------------------------------------------------------------------
    // Answer forms
    // -----------------------------------------------------------------------------------------

    private static String var(String key, Object value) {
        return "var " + key + "=\"" + value + "\";\r\n";
    }

    private static Reply success() {
        return Reply.text("Success\r\n");
    }

    private static Reply refuse(int code) {
        return Reply.text("SvrFuncResult=" + code + "\r\n");
    }

    // -----------------------------------------------------------------------------------------
    // Commands
    // -----------------------------------------------------------------------------------------

    private Reply command(String name, Map<String, String> q) {
        switch (name) {
            case "getdeviceattr": return deviceAttr();
            case "getdevcapabilities": return capabilities();
            case "getbatterycapacity":
                return Reply.text(var("capacity", battery) + var("charge", charging ? 1 : 0) + var("ac", charging ? 1 : 0));
            case "getsdstate": return sdStateReply();
            case "setsystime": return setTime(q.get("-time"));
            case "getallworkmode": return allWorkModes();
            case "getcurworkmode":
            case "getworkmode":
                return Reply.text(var("mode", workMode));
            case "setcurworkmode":
            case "setworkmode":
                return setWorkMode(q.get("-workmode"));
            case "getcurallinfo":
            case "getallinfo":
                return workState();
            case "getprimarymenuitem": return primaryMenu(q.get("-workmode"));
            case "getsecondmenuitem": return secondMenu(q.get("-workmode"), q.get("-name"));
            case "getcurparameter": return currentValue(q.get("-workmode"), q.get("-name"));
            case "setcurparameter": return setValue(q.get("-workmode"), q.get("-name"), q.get("-value"));
            case "getcapability": return capability(q.get("-workmode"), q.get("-type"));
            case "getparameter": return currentValue(q.get("-workmode"), q.get("-type"));
            case "setparameter": return setValue(q.get("-workmode"), q.get("-type"), q.get("-value"));
            case "photo": return photo(q.get("-type"), q.get("-cmd"));
            case "record": return record(q.containsKey("-cmd") ? q.get("-cmd") : q.get("-type"));
            case "getfilecount": return Reply.text(var("count", files.size()));
            case "getfilelist": return fileList(q.get("-start"), q.get("-end"));
            case "getfilelistinfoios": return fileInfoJson(q.get("-start"), q.get("-end"));
            case "getfileinfo": return fileInfo(q.get("-name"));
            case "deletefile": return delete(q.get("-name"));
            case "deleteallfiles": return deleteAll();
            case "sdcommand": return q.containsKey("-format") ? format() : refuse(ERR_PARAM);
            case "reset": return reset();
            case "getledstate": return Reply.text(var("enable", ledOn ? 1 : 0));
            case "setledstate": return setFlag(q.get("-enable"), true);
            case "gettimeosd": return Reply.text(var("enable", timeOsd ? 1 : 0));
            case "settimeosd": return setFlag(q.get("-enable"), false);
            case "getviewfield": return Reply.text(var("fov", viewField()));
            case "getvideoinfo": return videoInfo();
            case "getwifi":
                return Reply.text(var("enablewifi", wifiEnabled) + var("wifissid", wifiSsid)
                        + var("wifikey", wifiKey) + var("secretmode", wifiSecretMode));
            case "setwifi": return setWifi(q);
            case "client": return client(q.get("-operation"), q.get("-ip"));
            default: return null;
        }
    }

    private Reply deviceAttr() {
        long up = Duration.between(bootedAt, LocalDateTime.now()).getSeconds();
        return Reply.text(var("name", deviceName) + var("serialnum", "HS" + Integer.toHexString(port()).toUpperCase(Locale.ROOT))
                + var("type", "IPCAM") + var("hardversion", newCgi ? "NewAPP" : "OldAPP")
                + var("softversion", softVersion) + var("startdate", CLOCK.format(systemTime().minusSeconds(up)))
                + var("runtimes", up) + var("model", model) + var("networkstatus", "wifi") + var("timeout", 30));
    }

    private Reply capabilities() {
        return Reply.text(var("photo", join(photoGroup(true))) + var("video", join(photoGroup(false)))
                + var("sdcard", 1) + var("battery", 1) + var("led", 1) + var("wifi", 1)
                + var("livestream", "rtsp"));
    }

    private List<String> photoGroup(boolean photo) {
        List<String> names = new ArrayList<>();
        for (Mode mode : modes) {
            if (mode.kind != null && mode.photoGroup == photo) names.add(mode.name);
        }
        return names;
    }

    private Reply allWorkModes() {
        return Reply.text(var("photo", join(photoGroup(true))) + var("video", join(photoGroup(false))));
    }

    private long usedKb() {
        long bytes = 0;
        for (CameraFile f : files) bytes += f.size;
        return (bytes + 1023) / 1024;
    }

    private String effectiveSdState() {
        if (SD_OK.equals(sdState) && usedKb() >= sdCapacityKb) return SD_FULL;
        return sdState;
    }

    private boolean cardWritable() {
        return SD_OK.equals(effectiveSdState());
    }

    private Reply sdStateReply() {
        String state = effectiveSdState();
        boolean present = SD_OK.equals(state) || SD_FULL.equals(state);
        // total and used come only with a readable card (Program A counts a card as present
        // whenever total is there).
        return Reply.text(var("sdstate", state)
                + (present ? var("total", sdCapacityKb) + var("used", usedKb()) : ""));
    }

    private Reply setTime(String time) {
        if (time == null) return refuse(ERR_PARAM);
        try {
            setSystemTime(LocalDateTime.parse(time, CLOCK));
        } catch (DateTimeParseException e) {
            return refuse(ERR_PARAM);
        }
        return success();
    }

    private Mode mode(String name) {
        if (name == null) return null;
        for (Mode mode : modes) {
            if (mode.name.equals(name)) return mode;
        }
        return null;
    }

    private Reply setWorkMode(String name) {
        Mode mode = mode(name);
        if (mode == null || mode.kind == null) return refuse(ERR_PARAM);
        if (recording) return refuse(ERR_BUSY);
        workMode = mode.name;
        return success();
    }

    /**
     * mode, state and pasttime. state follows DvState (old CGI readers: 1 recording in normal
     * video, 0 in loop video, 8 in video time-lapse; 4 stopped/ready); pasttime is the seconds
     * recorded so far (at least 1 while recording), 0 otherwise.
     */
    private Reply workState() {
        Mode mode = mode(workMode);
        int state = 4;
        long past = 0;
        if (recording) {
            state = mode.kind == Kind.LOOP ? 0 : mode.kind == Kind.TIMELAPSE ? 8 : 1;
            past = Math.max(1, Duration.between(recordingStart, systemTime()).getSeconds());
        } else if (!mode.isVideo()) {
            state = 7;
        }
        return Reply.text(var("event", "0") + var("mode", workMode) + var("state", state) + var("pasttime", past));
    }

    private Reply primaryMenu(String modeName) {
        Mode mode = mode(modeName);
        if (mode == null || mode.menus.isEmpty()) return refuse(ERR_PARAM);
        List<String> values = new ArrayList<>();
        for (String menu : mode.menus.keySet()) values.add(settings.get(mode.name).get(menu));
        return Reply.text(var("item", join(new ArrayList<>(mode.menus.keySet()))) + var("cur", join(values)));
    }

    private Reply secondMenu(String modeName, String menuName) {
        Mode mode = mode(modeName);
        Menu menu = mode == null || menuName == null ? null : mode.menus.get(menuName);
        if (menu == null) return refuse(ERR_PARAM);
        return Reply.text(var("item", join(menu.options)) + var("value", settings.get(mode.name).get(menuName)));
    }

    private Reply capability(String modeName, String type) {
        Mode mode = mode(modeName);
        Menu menu = mode == null || type == null ? null : mode.menus.get(type);
        if (menu == null) return refuse(ERR_PARAM);
        return Reply.text(var("capability", join(menu.options)));
    }

    private Reply currentValue(String modeName, String menuName) {
        Mode mode = mode(modeName);
        if (mode == null || menuName == null || !mode.menus.containsKey(menuName)) return refuse(ERR_PARAM);
        return Reply.text(var("value", settings.get(mode.name).get(menuName)));
    }

    private Reply setValue(String modeName, String menuName, String value) {
        Mode mode = mode(modeName);
        Menu menu = mode == null || menuName == null ? null : mode.menus.get(menuName);
        if (menu == null || value == null || !menu.options.contains(value)) return refuse(ERR_PARAM);
        if (recording && mode.name.equals(workMode)) return refuse(ERR_BUSY);
        settings.get(mode.name).put(menuName, value);
        return success();
    }

    /**
     * Takes photos. -type is either a mode name (Program B sends the current mode's name) or the
     * kind of shot, "photo", "timer" or "burst" (Program A's new-CGI photo command), which is taken
     * in the current mode; absent, the current mode. Burst count from the mode's menu; a timer
     * shot is taken when the mode's self-timer runs out.
     */
    private Reply photo(String type, String cmd) {
        if (cmd != null && !"start".equals(cmd)) return refuse(ERR_PARAM);
        Mode mode;
        if (type == null || type.isEmpty()) {
            mode = mode(workMode);
        } else if (newCgi && (type.equals("photo") || type.equals("timer") || type.equals("burst"))) {
            mode = mode(workMode);
            Kind wanted = type.equals("timer") ? Kind.TIMER : type.equals("burst") ? Kind.BURST : Kind.PHOTO;
            if (mode != null && mode.photoGroup && mode.kind != wanted) return refuse(ERR_PARAM);
        } else {
            mode = mode(type);
        }
        if (mode == null || mode.kind == null) return refuse(ERR_PARAM);
        int count;
        if (mode.kind == Kind.VIDEO_PHOTO) {
            if (!recording) return refuse(ERR_PARAM);
            count = 1;
        } else if (mode.photoGroup) {
            if (recording) return refuse(ERR_BUSY);
            count = mode.kind == Kind.BURST ? burstCount(mode) : 1;
        } else {
            return refuse(ERR_PARAM);
        }
        if (!cardWritable()) return refuse(ERR_SDCARD);
        int delay = mode.kind == Kind.TIMER ? selfTimerSeconds(mode) : 0;
        if (delay > 0) {
            timers.schedule(() -> {
                synchronized (HisiCameraServer.this) {
                    if (cardWritable()) newFile(false, 0, systemTime());
                }
            }, delay, TimeUnit.SECONDS);
            return success();
        }
        LocalDateTime now = systemTime();
        for (int i = 0; i < count; i++) newFile(false, 0, now);
        return success();
    }

    /** Seconds of the mode's self-timer menu ("3S", or "3" on the old CGI), 0 when it has none. */
    private int selfTimerSeconds(Mode mode) {
        String value = settings.get(mode.name).get(newCgi ? "Self-Timer" : "1");
        String digits = value == null ? "" : value.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private int burstCount(Mode mode) {
        for (Map.Entry<String, String> e : settings.get(mode.name).entrySet()) {
            if (e.getKey().startsWith("Burst") || (!newCgi && e.getKey().equals("1"))) {
                String digits = e.getValue().replaceAll("[^0-9]", "");
                if (!digits.isEmpty()) return Integer.parseInt(digits);
            }
        }
        return 1;
    }

    private Reply record(String cmd) {
        Mode mode = mode(workMode);
        if ("start".equals(cmd)) {
            if (!mode.isVideo()) return refuse(ERR_PARAM);
            if (recording) return refuse(ERR_BUSY);
            if (!cardWritable()) return refuse(ERR_SDCARD);
            recording = true;
            recordingStart = systemTime();
            return success();
        }
        if ("stop".equals(cmd)) {
            if (!recording) return refuse(ERR_PARAM);
            LocalDateTime now = systemTime();
            int seconds = (int) Math.max(1, Duration.between(recordingStart, now).getSeconds());
            recording = false;
            newFile(true, seconds, recordingStart);
            recordingStart = null;
            return success();
        }
        return refuse(ERR_PARAM);
    }

    private CameraFile newFile(boolean video, int seconds, LocalDateTime created) {
        fileCounter++;
        String name = String.format(Locale.ROOT, video ? "VID_%04d.MP4" : "IMG_%04d.JPG", fileCounter);
        long size = video ? 8192L + Math.min(seconds, 56) * 1024L : 4096L + (fileCounter % 7) * 256L;
        CameraFile f = new CameraFile(MEDIA_DIR + name, created, seconds, size);
        files.add(f);
        return f;
    }

    /** Files start..end, 1-based and inclusive, clipped to the card; null on a bad range. */
    private List<CameraFile> range(String start, String end) {
        int s;
        int e;
        try {
            s = start == null ? 1 : Integer.parseInt(start.trim());
            e = end == null ? files.size() : Integer.parseInt(end.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        if (s < 1 || e < s - 1) return null;
        e = Math.min(e, files.size());
        return s > e ? new ArrayList<>() : new ArrayList<>(files.subList(s - 1, e));
    }

    private Reply fileList(String start, String end) {
        List<CameraFile> list = range(start, end);
        if (list == null) return refuse(ERR_PARAM);
        StringBuilder sb = new StringBuilder();
        for (CameraFile f : list) sb.append(f.path).append(";\r\n");
        return Reply.text(sb.toString());
    }

    private Reply fileInfoJson(String start, String end) {
        List<CameraFile> list = range(start, end);
        if (list == null) return refuse(ERR_PARAM);
        StringBuilder sb = new StringBuilder("[");
        for (CameraFile f : list) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"create\":\"").append(CLOCK.format(f.created)).append("\",\"size\":\"").append(f.size)
                    .append("\",\"path\":\"").append(f.path).append("\",\"time\":\"").append(f.seconds).append("\"}");
        }
        return Reply.text(sb.append(']').toString());
    }

    /** A file named by its path ("sd/DCIM/X.MP4", with or without a leading '/') or its bare name. */
    private CameraFile find(String name) {
        if (name == null || name.isEmpty()) return null;
        String n = name.startsWith("/") ? name.substring(1) : name;
        for (CameraFile f : files) {
            if (f.path.equals(n) || f.name().equals(n)) return f;
        }
        return null;
    }

    private Reply fileInfo(String name) {
        CameraFile f = find(name);
        if (f == null) return refuse(ERR_PARAM);
        return Reply.text(var("path", f.path) + var("size", f.size) + var("create", CLOCK.format(f.created))
                + var("time", f.seconds) + var("type", f.isVideo() ? 2 : 1));
    }

    private Reply delete(String name) {
        CameraFile f = find(name);
        if (f == null) return refuse(ERR_PARAM);
        files.remove(f);
        return success();
    }

    private Reply deleteAll() {
        if (!SD_OK.equals(effectiveSdState()) && !SD_FULL.equals(effectiveSdState())) return refuse(ERR_SDCARD);
        files.clear();
        return success();
    }

    private Reply format() {
        String state = effectiveSdState();
        if (SD_NONE.equals(state)) return refuse(ERR_SDCARD);
        if (recording) return refuse(ERR_BUSY);
        files.clear();
        sdState = SD_OK;
        String space = sizeText(sdCapacityKb);
        return Reply.text(var("sdstatus", 1) + var("sdfreespace", space) + var("sdtotalspace", space)
                + var("partitionnum", 1));
    }

    /** "29G" from 1 GB up, "512M" below, as the format answer gives sizes. */
    private static String sizeText(long kb) {
        long mb = kb / 1024;
        return mb >= 1024 ? (mb / 1024) + "G" : mb + "M";
    }

    /** Restores the factory settings: mode, menu values, LED, date OSD, Wi-Fi. Files and clock stay. */
    private Reply reset() {
        if (recording) return refuse(ERR_BUSY);
        restoreDefaults();
        return success();
    }

    private void restoreDefaults() {
        settings.clear();
        for (Mode mode : modes) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, Menu> e : mode.menus.entrySet()) values.put(e.getKey(), e.getValue().defaultValue);
            settings.put(mode.name, values);
        }
        workMode = newCgi ? "NormalVideo" : "20";
        ledOn = true;
        timeOsd = false;
        wifiEnabled = "1";
        wifiSsid = "HisiCam";
        wifiKey = "12345678";
        wifiSecretMode = "WPA2";
    }

    private Reply setFlag(String enable, boolean led) {
        if (!"0".equals(enable) && !"1".equals(enable)) return refuse(ERR_PARAM);
        if (led) ledOn = "1".equals(enable); else timeOsd = "1".equals(enable);
        return success();
    }

    /** Field of view in degrees from the current mode's lens angle. */
    private int viewField() {
        String angle = settings.get(workMode).get("Lens Angle");
        if ("Narrow".equals(angle)) return 90;
        if ("Medium".equals(angle)) return 120;
        return 150;
    }

    private Reply videoInfo() {
        Mode mode = mode(workMode);
        String res = settings.get(workMode).get(newCgi ? "Resolution" : "0");
        return Reply.text(var("workmode", workMode) + var("resolution", res == null ? "" : res)
                + var("recording", recording ? 1 : 0) + var("video", mode.isVideo() ? 1 : 0));
    }

    private Reply setWifi(Map<String, String> q) {
        String ssid = q.get("wifissid");
        String key = q.get("wifikey");
        if (ssid == null || ssid.isEmpty() || (key != null && !key.isEmpty() && key.length() < 8)) {
            return refuse(ERR_PARAM);
        }
        wifiSsid = ssid;
        if (key != null) wifiKey = key;
        if (q.get("enablewifi") != null) wifiEnabled = q.get("enablewifi");
        if (q.get("secretmode") != null) wifiSecretMode = q.get("secretmode");
        return success();
    }

    private Reply client(String operation, String ip) {
        if (ip == null || ip.isEmpty() || operation == null) return refuse(ERR_PARAM);
        if (operation.equalsIgnoreCase("register")) {
            if (!clients.contains(ip)) clients.add(ip);
            return success();
        }
        if (operation.equalsIgnoreCase("unregister")) {
            clients.remove(ip);
            return success();
        }
        return refuse(ERR_PARAM);
    }

    // -----------------------------------------------------------------------------------------
    // Media files
    // -----------------------------------------------------------------------------------------

    /** The bytes of a file on the card, or of the thumbnail (.THM) of one; null when absent. */
    private Reply media(String path) {
        for (CameraFile f : files) {
            if (f.path.equals(path)) {
                return new Reply(200, bytes(f, f.isVideo() ? "video" : "image", f.size),
                        f.isVideo() ? "video/mp4" : "image/jpeg", true);
            }
            if (f.thumbnailPath().equals(path)) {
                return new Reply(200, thumbnail(f), "image/jpeg", true);
            }
        }
        return null;
    }

    /** A thumbnail as the camera makes one: a small picture that decodes (160x90, a colour derived from the path). */
    private static byte[] thumbnail(CameraFile f) {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(f.path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Small generated content: a JPEG or MP4 header, bytes derived from the path, a JPEG end mark. */
    private static byte[] bytes(CameraFile f, String kind, long length) {
        byte[] out = new byte[(int) length];
        long seed = f.path.hashCode() * 6364136223846793005L + length;
        for (int i = 0; i < out.length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            out[i] = (byte) (seed >>> 56);
        }
        byte[] head = "image".equals(kind)
                ? new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0}
                : new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, out, 0, Math.min(head.length, out.length));
        if ("image".equals(kind) && out.length > head.length + 2) {
            out[out.length - 2] = (byte) 0xFF;
            out[out.length - 1] = (byte) 0xD9;
        }
        return out;
    }

    private static String join(List<String> values) {
        return String.join(",", values);
    }
}
