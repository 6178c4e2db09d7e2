/*
 * Stand-in of an MStar action camera's HTTP server for the build/tests: the device the app reaches
 * at http://<camera>/cgi-bin/Config.cgi?action=get|set|dir|del&property=... (com.obtafen.mstarcore),
 * its menu description cdv/cammenu.xml, and the media files and thumbnails on its SD card
 * (/SD/..., /thumb/...). The real camera cannot be reached from a test; this one listens on
 * 127.0.0.1 on a free port (the app reaches it through ConnectProvider.ipString = host()), keeps
 * its state in memory (UI mode, menu values, recording, SD card, files, clock, Wi-Fi name and key)
 * and answers in the camera's text form: a code on the first line (0 done), a word on the second,
 * then key=value lines; file lists in XML. Only the menu description (items, options) is fixed.
 */
package standin.mstar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class MStarCameraServer {

    public static final String CGI = "/cgi-bin/Config.cgi";
    /** Codes of a refused command: unknown property, bad value, not now (busy / no card). */
    public static final int ERR_PROPERTY = 723, ERR_VALUE = 724, ERR_STATE = 725;

    /** Menu items of the camera: Camera.Menu.<id> with its options; the first is the default. */
    static final Map<String, List<String>> MENU = new LinkedHashMap<>();

    static {
        MENU.put("VideoRes", Arrays.asList("1080P30", "4K15", "2.7K30", "1080P60", "720P120"));
        MENU.put("ImageRes", Arrays.asList("12MP", "20MP", "16MP", "8MP"));
        MENU.put("SoundIndicator", Arrays.asList("ON", "OFF"));
        MENU.put("PowerSaving", Arrays.asList("OFF", "1MIN", "5MIN"));
        MENU.put("TVSystem", Arrays.asList("NTSC", "PAL"));
        MENU.put("AWB", Arrays.asList("AUTO", "DAYLIGHT", "CLOUDY", "FLUORESCENT1", "FLUORESCENT2", "FLUORESCENT3"));
        MENU.put("EV", Arrays.asList("EV0", "EVN200", "EVN167", "EVN100", "EVN067", "EVP033", "EVP100", "EVP133", "EVP200"));
        MENU.put("PhotoBurst", Arrays.asList("OFF", "3", "5", "10"));
        MENU.put("Timelapse", Arrays.asList("OFF", "1SEC", "5SEC", "10SEC"));
        MENU.put("SlowMotion", Arrays.asList("OFF", "X2", "X4"));
        MENU.put("Flicker", Arrays.asList("50HZ", "60HZ"));
    }

    static final List<String> UI_MODES = Arrays.asList("VIDEO_PREVIEW", "VIDEO_RECORDING", "PLAYBACK", "SETTING");
    private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A file on the SD card: its path (/SD/Normal/... for videos, /SD/Photo/... for photos). */
    public static final class CameraFile {
        public final String path;
        public final LocalDateTime time;
        public final long size;
        public final int seconds;

        CameraFile(String path, LocalDateTime time, long size, int seconds) {
            this.path = path;
            this.time = time;
            this.size = size;
            this.seconds = seconds;
        }

        public boolean isVideo() {
            return !path.toLowerCase(Locale.ROOT).endsWith(".jpg");
        }

        @Override
        public String toString() {
            return path;
        }
    }

    private final HttpServer http;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<CameraFile> files = new ArrayList<>();
    private String uiMode;
    private boolean recording;
    private LocalDateTime recordStart;
    private boolean sdIn = true;
    private boolean streaming;
    private int battery = 80;
    private long clockOffsetSeconds;
    private String ssid = "MSTAR-CAM";
    private String wifiKey = "1234567890";
    private int counter;

    private MStarCameraServer(HttpServer http) {
        this.http = http;
        restoreDefaults();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mstar-camera-standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a camera on a free loopback port. */
    public static MStarCameraServer start() throws IOException {
        return new MStarCameraServer(HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0));
    }

    public void stop() {
        http.stop(0);
    }

    /** "127.0.0.1:PORT", the camera address as the app keeps it (ConnectProvider.ipString). */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------------------- test hooks

    public synchronized List<CameraFile> files() {
        return new ArrayList<>(files);
    }

    public synchronized String menuValue(String item) {
        return values.get(item);
    }

    public synchronized String uiMode() {
        return uiMode;
    }

    public synchronized boolean recording() {
        return recording;
    }

    public synchronized LocalDateTime clock() {
        return LocalDateTime.now().plusSeconds(clockOffsetSeconds);
    }

    public synchronized void setSdIn(boolean in) {
        sdIn = in;
    }

    public synchronized void setBattery(int level) {
        battery = level;
    }

    public synchronized CameraFile addFile(boolean video, int seconds) {
        counter++;
        LocalDateTime now = clock();
        String name = String.format(Locale.US, "%04d%02d%02d_%02d%02d%02d_%03d", now.getYear(), now.getMonthValue(),
                now.getDayOfMonth(), now.getHour(), now.getMinute(), now.getSecond(), counter);
        CameraFile f = video
                ? new CameraFile("/SD/Normal/F/" + name + ".MOV", now, 1_048_576L + counter, Math.max(1, seconds))
                : new CameraFile("/SD/Photo/" + name + ".JPG", now, 65_536L + counter, 0);
        files.add(f);
        return f;
    }

    // ---------------------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String s) {
            return new Reply(200, "text/plain", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(CGI)) {
                reply = cgi(query(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/cdv/cammenu.xml")) {
                reply = new Reply(200, "text/xml", menuXml().getBytes(StandardCharsets.UTF_8));
            } else {
                reply = media(path);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", new byte[0]);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The query as ordered pairs; "property=A&value=B" style, the raw order kept. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private synchronized Reply cgi(Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String property = q.getOrDefault("property", "");
        switch (action) {
            case "get":
                return get(property);
            case "set":
                return set(property, q.getOrDefault("value", ""));
            case "del":
                return delete(property);
            case "dir":
                return dir(property, q);
            default:
                return code(ERR_PROPERTY);
        }
    }

    private static Reply code(int code, String... pairs) {
        StringBuilder sb = new StringBuilder().append(code).append('\n').append(code == 0 ? "OK" : "ERROR").append('\n');
        for (String p : pairs) sb.append(p).append('\n');
        return Reply.text(sb.toString());
    }

    private Reply get(String property) {
        if (property.equals("Camera.Menu.*")) {
            List<String> lines = new ArrayList<>();
            lines.add("Camera.Menu.FWversion=MS-STANDIN-1.0");
            lines.add("Camera.Menu.UIMode=" + uiMode);
            lines.add("Camera.Menu.SD0=" + (sdIn ? "CARD_IN" : "CARD_OUT"));
            for (Map.Entry<String, String> e : values.entrySet()) lines.add("Camera.Menu." + e.getKey() + "=" + e.getValue());
            return code(0, lines.toArray(new String[0]));
        }
        String value = readable(property);
        return value == null ? code(ERR_PROPERTY) : code(0, property + "=" + value);
    }

    private String readable(String property) {
        switch (property) {
            case "Camera.Menu.FWversion":
            case "FWversion":
                // The firmware version is a fixed string here, whereas a camera reports its own
                // firmware.
                return "MS-STANDIN-1.0";
            case "Camera.Menu.UIMode":
                return uiMode;
            case "Camera.Menu.SD0":
                return sdIn ? "CARD_IN" : "CARD_OUT";
            case "Camera.Battery.Level":
                return String.valueOf(battery);
            case "Camera.Preview.MJPEG.status.record":
                return recording ? "Recording" : "Standby";
            case "Camera.Record.Remaining":
                // Remaining recording seconds here come only from how many files are on the card,
                // not from its free space as on a camera. Three files give 7200 - 3*60 = 7020, and
                // 120 or more files give 0. The remaining capture count below works the same way:
                // 5000 minus the number of files.
                return sdIn ? String.valueOf(Math.max(0, 7200 - files.size() * 60)) : "0";
            case "Camera.Capture.Remaining":
                return sdIn ? String.valueOf(Math.max(0, 5000 - files.size())) : "0";
            case "Net.WIFI_AP.SSID":
                return ssid;
            case "Net.WIFI_AP.CryptoKey":
                return wifiKey;
            default:
                if (property.startsWith("Camera.Menu.")) return values.get(property.substring("Camera.Menu.".length()));
                return null;
        }
    }

    private Reply set(String property, String value) {
        switch (property) {
            case "Video":
                if ("record".equals(value)) return record();
                if ("capture".equals(value)) {
                    if (!sdIn || recording) return code(ERR_STATE);
                    addFile(false, 0);
                    return code(0);
                }
                return code(ERR_VALUE);
            case "Camera.Menu.UIMode":
                if (!UI_MODES.contains(value) || recording) return code(ERR_STATE);
                uiMode = value;
                return code(0, property + "=" + value);
            case "StreamStatus":
                if (!"ON".equals(value) && !"OFF".equals(value)) return code(ERR_VALUE);
                streaming = "ON".equals(value);
                return code(0);
            case "TimeSettings": {
                String[] p = value.split("\\$");
                try {
                    LocalDateTime t = LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                            Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]));
                    clockOffsetSeconds = java.time.Duration.between(LocalDateTime.now(), t).getSeconds();
                    return code(0);
                } catch (RuntimeException e) {
                    return code(ERR_VALUE);
                }
            }
            case "SD0":
                if (!"format".equals(value)) return code(ERR_VALUE);
                if (!sdIn || recording) return code(ERR_STATE);
                files.clear();
                return code(0);
            case "FactoryReset":
                if (recording) return code(ERR_STATE);
                restoreDefaults();
                return code(0);
            case "Net":
                return "reset".equals(value) ? code(0) : code(ERR_VALUE);
            case "Camera.System.Power":
                return "Off".equals(value) ? code(0) : code(ERR_VALUE);
            case "Net.WIFI_AP.SSID":
                if (value.isEmpty() || value.length() > 32) return code(ERR_VALUE);
                ssid = value;
                return code(0, property + "=" + value);
            case "Net.WIFI_AP.CryptoKey":
                if (value.length() < 8 || value.length() > 63) return code(ERR_VALUE);
                wifiKey = value;
                return code(0, property + "=" + value);
            default:
                if (!property.startsWith("Camera.Menu.")) return code(ERR_PROPERTY);
                String item = property.substring("Camera.Menu.".length());
                List<String> options = MENU.get(item);
                if (options == null) return code(ERR_PROPERTY);
                if (!options.contains(value)) return code(ERR_VALUE);
                if (recording) return code(ERR_STATE);
                values.put(item, value);
                return code(0, property + "=" + value);
        }
    }

    /** "record" toggles: it starts in the video preview, and a stop saves the clip. */
    private Reply record() {
        if (recording) {
            recording = false;
            uiMode = "VIDEO_PREVIEW";
            int seconds = (int) java.time.Duration.between(recordStart, LocalDateTime.now()).getSeconds();
            addFile(true, seconds);
            return code(0);
        }
        if (!sdIn || !"VIDEO_PREVIEW".equals(uiMode)) return code(ERR_STATE);
        recording = true;
        recordStart = LocalDateTime.now();
        uiMode = "VIDEO_RECORDING";
        return code(0);
    }

    /** "$SD$Normal$F$A.MOV" (or "SD&Normal&F&A.MOV") names the file /SD/Normal/F/A.MOV. */
    private Reply delete(String property) {
        String path = property.replace('$', '/').replace('&', '/');
        if (!path.startsWith("/")) path = "/" + path;
        for (CameraFile f : files) {
            if (f.path.equals(path)) {
                files.remove(f);
                return code(0);
            }
        }
        return code(ERR_VALUE);
    }

    /** Lists DCIM (videos) or Photo, newest first, from/count as asked. */
    private Reply dir(String property, Map<String, String> q) {
        boolean video;
        if ("DCIM".equals(property)) video = true;
        else if ("Photo".equals(property)) video = false;
        else return code(ERR_PROPERTY);
        if (!sdIn) return code(ERR_STATE);
        int from;
        int count;
        try {
            from = Integer.parseInt(q.getOrDefault("from", "0"));
            count = Integer.parseInt(q.getOrDefault("count", "20"));
        } catch (NumberFormatException e) {
            return code(ERR_VALUE);
        }
        List<CameraFile> list = new ArrayList<>();
        for (CameraFile f : files) if (f.isVideo() == video) list.add(0, f);
        String root = video ? "DCIM" : "Photo";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(">\n");
        for (int i = from; i < list.size() && i < from + count; i++) {
            CameraFile f = list.get(i);
            sb.append("<file><name>").append(f.path).append("</name>")
                    .append("<format time=\"").append(f.seconds).append("\">").append(video ? "mov" : "jpeg").append("</format>")
                    .append("<size>").append(f.size).append("</size>")
                    .append("<attr>RW</attr><time>").append(LIST_TIME.format(f.time)).append("</time></file>\n");
        }
        sb.append("<amount>").append(list.size()).append("</amount>\n</").append(root).append(">\n");
        return new Reply(200, "text/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String menuXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<camera>\n");
        for (Map.Entry<String, List<String>> e : MENU.entrySet()) {
            sb.append("  <menu id=\"").append(e.getKey()).append("\">\n");
            for (String o : e.getValue()) sb.append("    <item id=\"").append(o).append("\">").append(o).append("</item>\n");
            sb.append("    <sel>").append(values.get(e.getKey())).append("</sel>\n  </menu>\n");
        }
        return sb.append("</camera>\n").toString();
    }

    private synchronized Reply media(String path) {
        for (CameraFile f : files) {
            String thumb = f.path.replace("SD", "thumb");
            if (path.equals(f.path) || path.equals(thumb)) {
                // The body is the camera file's own path, as ASCII bytes, repeated until it fills
                // the stored size, or 512 bytes for a /thumb/ path. It is not image or video data,
                // unlike the camera, which serves the recorded file itself. For example, a photo
                // whose size is 65,537 gets 65,537 bytes of its path over and over, sent as
                // image/jpeg.
                byte[] b = new byte[path.equals(thumb) ? 512 : (int) f.size];
                byte[] seed = f.path.getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; i < b.length; i++) b[i] = seed[i % seed.length];
                return new Reply(200, path.equals(thumb) || !f.isVideo() ? "image/jpeg" : "video/quicktime", b);
            }
        }
        return new Reply(404, "text/plain", new byte[0]);
    }

    private void restoreDefaults() {
        values.clear();
        for (Map.Entry<String, List<String>> e : MENU.entrySet()) values.put(e.getKey(), e.getValue().get(0));
        uiMode = "VIDEO_PREVIEW";
    }
}
