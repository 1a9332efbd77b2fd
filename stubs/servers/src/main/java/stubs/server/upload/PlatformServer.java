/*
 * Stand-in for the HTTP platform the media part talks to: the digital-evidence server (file upload
 * and evidence records), the live-video platform with its GB28181 gateway, the camera state and
 * playback reports, and the conversation resources (session records and their files). Pure Java
 * (com.sun.net.httpserver), listening on 127.0.0.1 on the port it is given. Every request is
 * recorded (path and form fields) so tests can see what the app sent.
 *
 *   POST api/data/fileuploadf        token, htx_e_id, files...      stores the files; data [{f_id}]
 *   POST api/digitalevidence/upload  token, htx_e_id, htx_id, htx_name, file (an f_id), shoot_start, shoot_end
 *                                    (or file_type, shoot_time) records the evidence; an unknown f_id gives code 400
 *   POST api/GB28181/live            token, gb28181 [, channelId]   starts a stream; data {rtsp}
 *   POST api/GB28181/unlive          token, gb28181 [, channelId]   stops it (400 when none runs)
 *   POST api/GB28181/status          token                          data [{deviceId, onLine}] of the devices seen
 *   POST api/GB28181/belowaddr       token, GB28181, pageNo         data [{channelId, name, status}] of the platform's channels
 *   POST api/live/HTXvideo           token, htxid, com_only         data {video_url, imei, com_only}
 *   POST api/live/unvideo            token, imei, com_only          stops that relay
 *   POST api/app/camerastatus        token, imei, status            keeps the device's state
 *   POST api/app/playbackindex       token, imei, playbackdatas     keeps the index
 *   POST api/app/playbackupload      token, imei, playback (file)   stores the file
 *   POST api/message/add             token, application_id          data <new session id>
 *   POST api/message/delete          token, application_id, chat_id removes the session (400 when unknown)
 *   POST api/message/uploadfile      application_id, chat_id, files data [{name, url, file_id}]
 *   POST api/signal/addSignal        ...                            records the report
 * Requests without a token get code 401 (except uploadfile, which the client sends without one).
 * Answers are {"code":200|4xx, "data":...}. Usage: PlatformServer <port> <storageDir>
 */
package stubs.server.upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {

    public static final String HOST = "127.0.0.1";

    /** One request as the server read it. */
    public static final class Request {
        public final String path;
        public final Map<String, String> fields;
        public final Map<String, String> files; // part name -> stored file path

        Request(String path, Map<String, String> fields, Map<String, String> files) {
            this.path = path;
            this.fields = fields;
            this.files = files;
        }

        @Override
        public String toString() {
            return path + " " + fields + " " + files;
        }
    }

    private final int requestedPort;
    private final File storage;
    private HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, File> uploads = new LinkedHashMap<>();          // f_id -> file
    private final List<Map<String, String>> evidence = new ArrayList<>();
    private final Map<String, String> liveStreams = new LinkedHashMap<>();    // device[/channel] -> url
    private final Map<String, String> cameraStates = new LinkedHashMap<>();   // imei -> status
    private final Map<String, String> sessions = new LinkedHashMap<>();       // chat id -> application

    public PlatformServer(int port, File storage) {
        this.requestedPort = port;
        this.storage = storage;
    }

    public PlatformServer start() throws IOException {
        storage.mkdirs();
        server = HttpServer.create(new InetSocketAddress(HOST, requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's settings point at, with the trailing "/" Retrofit needs. */
    public String getBaseUrl() {
        return "http://" + HOST + ":" + getPort() + "/";
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized List<Map<String, String>> evidence() {
        return new ArrayList<>(evidence);
    }

    public synchronized Map<String, String> liveStreams() {
        return new LinkedHashMap<>(liveStreams);
    }

    public synchronized Map<String, String> cameraStates() {
        return new LinkedHashMap<>(cameraStates);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, String> files = new LinkedHashMap<>();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, fields, files);
        }
        requests.add(new Request(path, fields, files));
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, fields, files);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> f, Map<String, String> files) {
        if (!path.equals("api/message/uploadfile") && isEmpty(f.get("token"))) {
            return result(401, "no token");
        }
        switch (path) {
            case "api/data/fileuploadf": {
                if (files.isEmpty()) {
                    return result(400, "no file");
                }
                JsonArray data = new JsonArray();
                for (String stored : files.values()) {
                    String id = "F" + ids.getAndIncrement();
                    uploads.put(id, new File(stored));
                    JsonObject o = new JsonObject();
                    o.addProperty("f_id", id);
                    data.add(o);
                }
                return result(200, data);
            }
            case "api/digitalevidence/upload": {
                String fileId = f.get("file");
                if (!uploads.containsKey(fileId)) {
                    return result(400, "unknown file " + fileId);
                }
                evidence.add(new LinkedHashMap<>(f));
                return result(200, "ok");
            }
            case "api/GB28181/live": {
                String key = streamKey(f.get("gb28181"), f.get("channelId"));
                if (isEmpty(f.get("gb28181"))) {
                    return result(400, "no device");
                }
                String url = "rtsp://" + HOST + ":" + getPort() + "/" + key;
                liveStreams.put(key, url);
                JsonObject data = new JsonObject();
                data.addProperty("rtsp", url);
                return result(200, data);
            }
            case "api/GB28181/unlive":
                return liveStreams.remove(streamKey(f.get("gb28181"), f.get("channelId"))) != null
                        ? result(200, "stopped") : result(400, "not live");
            case "api/GB28181/status": {
                JsonArray data = new JsonArray();
                for (String key : liveStreams.keySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("deviceId", key);
                    o.addProperty("onLine", true);
                    data.add(o);
                }
                return result(200, data);
            }
            case "api/GB28181/belowaddr": {
                JsonArray data = new JsonArray();
                String platform = f.get("GB28181");
                for (String key : liveStreams.keySet()) {
                    if (platform != null && key.startsWith(platform + "/")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("channelId", key.substring(platform.length() + 1));
                        o.addProperty("name", key);
                        o.addProperty("status", true);
                        data.add(o);
                    }
                }
                return result(200, data);
            }
            case "api/live/HTXvideo": {
                String imei = f.get("htxid");
                String url = "rtmp://" + HOST + ":" + getPort() + "/live/" + imei;
                liveStreams.put(streamKey(imei, f.get("com_only")), url);
                JsonObject data = new JsonObject();
                data.addProperty("video_url", url);
                data.addProperty("imei", imei);
                data.addProperty("com_only", f.get("com_only"));
                return result(200, data);
            }
            case "api/live/unvideo":
                return liveStreams.remove(streamKey(f.get("imei"), f.get("com_only"))) != null
                        ? result(200, "stopped") : result(400, "not live");
            case "api/app/camerastatus":
                cameraStates.put(f.get("imei"), f.get("status"));
                return result(200, "ok");
            case "api/app/playbackindex":
            case "api/app/playbackupload":
            case "api/signal/addSignal":
                return result(200, "ok");
            case "api/message/add": {
                String chat = "S" + ids.getAndIncrement();
                sessions.put(chat, f.get("application_id"));
                return result(200, chat);
            }
            case "api/message/delete":
                return sessions.remove(f.get("chat_id")) != null ? result(200, "deleted") : result(400, "unknown session");
            case "api/message/uploadfile": {
                if (!sessions.containsKey(f.get("chat_id")) || files.isEmpty()) {
                    return result(400, "unknown session or no file");
                }
                JsonArray data = new JsonArray();
                for (String stored : files.values()) {
                    String id = "R" + ids.getAndIncrement();
                    File file = new File(stored);
                    uploads.put(id, file);
                    JsonObject o = new JsonObject();
                    o.addProperty("name", file.getName());
                    o.addProperty("url", "http://" + HOST + ":" + getPort() + "/files/" + id);
                    o.addProperty("file_id", id);
                    data.add(o);
                }
                return result(200, data);
            }
            default:
                return result(404, "no such service " + path);
        }
    }

    private static String streamKey(String device, String channel) {
        return isEmpty(channel) ? device : device + "/" + channel;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject result(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data instanceof JsonArray) {
            o.add("data", (JsonArray) data);
        } else if (data instanceof JsonObject) {
            o.add("data", (JsonObject) data);
        } else {
            o.addProperty("data", String.valueOf(data));
        }
        return o;
    }

    private void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, String> files)
            throws IOException {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the delimiter
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name == null) {
                name = "part" + fields.size();
            }
            if (filename != null) {
                File dest = new File(storage, ids.getAndIncrement() + "_" + new File(filename).getName());
                Files.write(dest.toPath(), java.util.Arrays.copyOfRange(body, contentStart, contentEnd));
                files.put(name + (files.containsKey(name) ? files.size() : ""), dest.getAbsolutePath());
            } else {
                fields.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        PlatformServer s = new PlatformServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "platform_files")).start();
        System.out.println("Platform stand-in on " + s.getBaseUrl());
    }
}
