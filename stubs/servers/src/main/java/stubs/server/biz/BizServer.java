/*
 * Stand-in for the business HTTP servers of the phone UI's application grid. One pure-Java server
 * (com.sun.net.httpserver) on 127.0.0.1 and the port it is given answers all of them; the app
 * reaches each through its own setting (the CMS "servers" values read by AutoLoginService:
 * attendance, securelnspection, web, aif, type; and the settings ai_chat_server, issue_server).
 * It starts from a seed file (templates, patrol tasks and NFC points, white lists, safety units,
 * knowledge texts, events, notices, inspection points) and stores what the app sends.
 *
 * Attendance:  POST api/attendance/timestamp | correlationTemplate | addRecord | queryAppRecord
 * Patrol:      POST api/inspection/tasksList | records | nfcList | whitelist
 * Reports:     POST api/data/fileupload, GET api/data/fileget, POST api/report/upload | photolist |
 *              photodetails, POST api/event/query (the events of the user whose token asks: the CMS gives
 *              each account the token "<token>:<user>")
 * Safety:      POST api/appuser/login, api/appcompanies/search | findByCid | update | yjupdate,
 *              api/securityapp/tjprojects, GET api/appcompanies/audioDisplay
 * AI:          POST api/ai/textList; api/message/* (sessions and the streamed chat, see ChatSessions)
 * Points:      GET api/v1/htx/getPoints | getPointDetail | getInspectionStatus | lang
 * Notices:     POST api/police_work_issue
 * Answers are {"code":200|4xx,"data":…} ("status" instead of "code" on the safety server, as its
 * client reads). Requests without a token get 401. Usage: BizServer <port> [seedFile] [storageDir]
 */
package stubs.server.biz;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BizServer {

    public static final String HOST = "127.0.0.1";

    private final int requestedPort;
    private final JsonObject seed;
    private final File storage;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final ChatSessions chat = new ChatSessions();
    private HttpServer server;

    /** What the app sent and the server keeps. */
    private final JsonArray attendanceRecords = new JsonArray();
    private final JsonArray patrolRecords = new JsonArray();
    private final JsonArray reports = new JsonArray();
    private final JsonArray events;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, String> safetyTokens = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> safetyResults = new LinkedHashMap<>();
    private final List<Integer> submittedSchedules = new ArrayList<>();

    public BizServer(int port, File seedFile, File storage) throws IOException {
        this.requestedPort = port;
        this.seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.storage = storage;
        storage.mkdirs();
        this.events = seed.getAsJsonArray("events").deepCopy();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The attendance punches received, in order (for tests). */
    public synchronized JsonArray getAttendanceRecords() {
        return attendanceRecords.deepCopy();
    }

    /** The patrol records received, in order (for tests). */
    public synchronized JsonArray getPatrolRecords() {
        return patrolRecords.deepCopy();
    }

    /** The safety results received, by project id (for tests). */
    public synchronized Map<Integer, JsonObject> getSafetyResults() {
        return new LinkedHashMap<>(safetyResults);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            if (r.path.equals("api/message/chat")) {
                chat.stream(ex, r.fields);
                return;
            }
            if (r.path.equals("api/data/fileget") || r.path.equals("api/appcompanies/audioDisplay")) {
                sendFile(ex, r);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(r);
            }
            send(ex, 200, answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, result(500, String.valueOf(e)).toString());
        }
    }

    private JsonObject answer(Request r) {
        String token = r.token();
        boolean open = r.path.equals("api/attendance/timestamp") || r.path.equals("api/appuser/login")
                || r.path.startsWith("api/v1/htx/") || r.path.equals("api/police_work_issue");
        if (!open && token.isEmpty()) {
            return result(401, "no token");
        }
        Map<String, String> f = r.fields;
        switch (r.path) {
        // ------------------------------------------------------------ attendance
        case "api/attendance/timestamp":
            return result(200, String.valueOf(System.currentTimeMillis() / 1000));
        case "api/attendance/correlationTemplate": {
            JsonObject template = templateOf(f.get("number"));
            return template == null ? result(404, "no template") : result(200, template);
        }
        case "api/attendance/addRecord": {
            JsonObject template = templateOf(f.get("number"));
            JsonObject record = new JsonObject();
            record.addProperty("rid", ids.getAndIncrement());
            record.addProperty("rname", f.get("name"));
            record.addProperty("rnumber", f.get("number"));
            record.addProperty("rtime", f.get("time"));
            record.addProperty("rdepartmentName", f.get("department"));
            record.addProperty("rresult", parseInt(f.get("rangeoutside")));
            record.addProperty("rlongitude", f.get("longitude"));
            record.addProperty("rlatitude", f.get("latitude"));
            record.addProperty("raddress", f.get("address"));
            record.addProperty("rremarks", f.get("remarks"));
            record.addProperty("teId", parseInt(f.get("te_id")));
            record.addProperty("teName", template == null ? "" : template.get("teName").getAsString());
            record.addProperty("rdelete", 0);
            attendanceRecords.add(record);
            return result(200, "ok");
        }
        case "api/attendance/queryAppRecord": {
            JsonArray list = new JsonArray();
            long from = parseLong(f.get("starttime"));
            long to = parseLong(f.get("endtime"));
            for (JsonElement e : attendanceRecords) {
                JsonObject record = e.getAsJsonObject();
                long time = parseLong(record.get("rtime").getAsString());
                if (record.get("rnumber").getAsString().equals(f.get("name")) && time >= from && time <= to) {
                    list.add(record);
                }
            }
            JsonObject data = new JsonObject();
            data.add("datalist", list);
            return result(200, data);
        }
        // ------------------------------------------------------------ patrol
        case "api/inspection/tasksList": {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                if (task.get("tpersonnelNumber").getAsString().equals(f.get("personnel_number"))) {
                    task.addProperty("ttasksScheduleDay", recordsToday(task.get("tid").getAsInt()));
                    list.add(task);
                }
            }
            return result(200, list);
        }
        case "api/inspection/records": {
            if (parseInt(f.get("tid")) == 0) {
                return result(400, "no task");
            }
            JsonObject record = new JsonObject();
            for (Map.Entry<String, String> field : f.entrySet()) {
                if (!field.getKey().equals("token")) {
                    record.addProperty(field.getKey(), field.getValue());
                }
            }
            record.addProperty("received", System.currentTimeMillis() / 1000);
            patrolRecords.add(record);
            return result(200, "ok");
        }
        case "api/inspection/nfcList": {
            JsonArray wanted = JsonParser.parseString(f.getOrDefault("nids", "[]")).getAsJsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("nfcPoints")) {
                if (wanted.contains(e.getAsJsonObject().get("nid"))) {
                    list.add(e);
                }
            }
            return result(200, list);
        }
        case "api/inspection/whitelist": {
            JsonElement list = seed.getAsJsonObject("whitelist").get(f.get("personnel_number"));
            return result(200, list == null ? new JsonArray() : list);
        }
        // ------------------------------------------------------------ reports and events
        case "api/data/fileupload": {
            if (r.files.isEmpty()) {
                return result(400, "no file");
            }
            Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
            String id = String.valueOf(ids.getAndIncrement());
            String path = "upload/" + id + "/" + file.getKey();
            try {
                File stored = new File(storage, id + "_" + file.getKey());
                Files.write(stored.toPath(), file.getValue());
                JsonObject info = new JsonObject();
                info.addProperty("file", stored.getPath());
                info.addProperty("path", path);
                info.addProperty("type", file.getKey().matches("(?i).*\\.(jpe?g|png|gif|bmp)") ? "1" : "2");
                files.put(id, info);
            } catch (IOException e) {
                return result(500, e.toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("file_id", id);
            data.addProperty("url", fileUrl(path));
            data.addProperty("first_frame", fileUrl(path));
            data.addProperty("f_url", path);
            return status(result(200, data));
        }
        case "api/report/upload": {
            JsonArray fileList = new JsonArray();
            JsonArray paths = new JsonArray();
            for (JsonElement e : JsonParser.parseString(f.getOrDefault("file_list", "[]")).getAsJsonArray()) {
                JsonObject info = files.get(e.getAsJsonObject().get("fid").getAsString());
                if (info == null) {
                    return result(400, "unknown file " + e);
                }
                JsonObject item = new JsonObject();
                item.addProperty("file_path", info.get("path").getAsString());
                item.addProperty("file_type", info.get("type").getAsString());
                fileList.add(item);
                paths.add(info.get("path").getAsString());
            }
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject report = new JsonObject();
            report.addProperty("report_id", String.valueOf(ids.getAndIncrement()));
            report.addProperty("subject", f.get("subject"));
            report.addProperty("remark", f.get("remark"));
            report.addProperty("report_htx_id", f.get("report_htx_id"));
            report.addProperty("report_htx_name", f.get("report_htx_name"));
            report.addProperty("group_name", f.get("htx_e_id"));
            report.addProperty("time", now);
            report.add("file_list", fileList);
            reports.add(report);
            // a report is also an event the user reported (type 0), waiting to be handled
            JsonObject event = new JsonObject();
            event.addProperty("epEventname", f.get("subject"));
            event.addProperty("epDescribe", f.get("remark"));
            event.addProperty("epLevel", 0);
            event.addProperty("epState", 0);
            event.addProperty("epType", 0);
            event.addProperty("epEventtime", now);
            event.addProperty("epRepersonname", f.get("report_htx_name"));
            event.addProperty("epRepersonnumber", f.get("report_htx_id"));
            event.addProperty("epFilepaths", paths.toString());
            events.add(event);
            return result(200, report.get("report_id").getAsString());
        }
        case "api/report/photolist": {
            JsonArray list = new JsonArray();
            long from = f.containsKey("start_time") ? parseLong(f.get("start_time")) : 0;
            long to = f.containsKey("end_time") ? parseLong(f.get("end_time")) : Long.MAX_VALUE;
            for (int i = reports.size() - 1; i >= 0; i--) {
                JsonObject report = reports.get(i).getAsJsonObject();
                long time = parseLong(report.get("time").getAsString());
                if (report.get("report_htx_id").getAsString().equals(f.get("htx_id")) && time >= from && time <= to) {
                    list.add(report);
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return result(200, data);
        }
        case "api/report/photodetails":
            for (JsonElement e : reports) {
                if (e.getAsJsonObject().get("report_id").getAsString().equals(f.get("report_id"))) {
                    return result(200, e);
                }
            }
            return result(404, "no report");
        case "api/event/query": {
            // type 0: the asker's reports; 1: the events handed to the asker (the user its token was given to)
            String asker = token.substring(token.lastIndexOf(':') + 1);
            String whose = parseInt(f.get("type")) == 0 ? "epRepersonnumber" : "epReceivenumber";
            JsonArray list = new JsonArray();
            long from = parseLong(f.get("starttime"));
            long to = parseLong(f.get("endtime"));
            for (JsonElement e : events) {
                JsonObject event = e.getAsJsonObject();
                long time = parseLong(event.get("epEventtime").getAsString());
                if (event.get("epType").getAsInt() == parseInt(f.get("type")) && time >= from && time <= to
                        && event.has(whose) && event.get(whose).getAsString().equals(asker)) {
                    list.add(event);
                }
            }
            return result(200, list);
        }
        // ------------------------------------------------------------ safety inspection
        case "api/appuser/login": {
            JsonElement password = seed.getAsJsonObject("safetyUsers").get(f.get("u_number"));
            if (password == null || !password.getAsString().equals(f.get("u_password"))) {
                return status(result(403, "wrong user or password"));
            }
            String safetyToken = "S" + ids.getAndIncrement();
            safetyTokens.put(safetyToken, f.get("u_number"));
            JsonObject data = new JsonObject();
            data.addProperty("token", safetyToken);
            return status(result(200, data));
        }
        case "api/appcompanies/search": {
            if (!safetyTokens.containsKey(token)) {
                return status(result(401, "not logged in"));
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("safetyUnits")) {
                JsonObject unit = e.getAsJsonObject().getAsJsonObject("unit").deepCopy();
                unit.addProperty("c_state", unitState(e.getAsJsonObject()));
                list.add(unit);
            }
            return status(result(200, list));
        }
        case "api/appcompanies/findByCid": {
            if (!safetyTokens.containsKey(token)) {
                return status(result(401, "not logged in"));
            }
            JsonArray wanted = JsonParser.parseString(r.body).getAsJsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("safetyUnits")) {
                JsonObject unit = e.getAsJsonObject();
                if (wanted.contains(unit.getAsJsonObject("unit").get("c_id"))) {
                    list.add(withResults(unit.getAsJsonArray("data")));
                }
            }
            return status(result(200, list));
        }
        case "api/appcompanies/update":
            if (!safetyTokens.containsKey(token)) {
                return status(result(401, "not logged in"));
            }
            saveResults(JsonParser.parseString(f.getOrDefault("resultsList", "[]")).getAsJsonArray(),
                    f.get("pr_text"), r.files.size());
            return status(result(200, "ok"));
        case "api/appcompanies/yjupdate":
            if (!safetyTokens.containsKey(token)) {
                return status(result(401, "not logged in"));
            }
            for (JsonElement schedule : JsonParser.parseString(f.getOrDefault("projects", "[]")).getAsJsonArray()) {
                for (JsonElement project : schedule.getAsJsonObject().getAsJsonArray("projects")) {
                    JsonObject p = project.getAsJsonObject();
                    saveResults(p.has("resultsList") ? p.getAsJsonArray("resultsList") : new JsonArray(),
                            p.has("pr_text") ? p.get("pr_text").getAsString() : "", 0);
                }
            }
            return status(result(200, "ok"));
        case "api/securityapp/tjprojects":
            submittedSchedules.add(parseInt(f.get("s_id")));
            return status(result(200, "ok"));
        // ------------------------------------------------------------ AI texts, points, notices
        case "api/ai/textList": {
            JsonElement texts = seed.getAsJsonObject("aiTexts").get(f.get("id"));
            JsonArray list = new JsonArray();
            if (texts != null) {
                for (JsonElement text : texts.getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.add("dtext", text);
                    list.add(item);
                }
            }
            return result(200, list);
        }
        case "api/v1/htx/getPoints":
            return result(200, seed.getAsJsonArray("points"));
        case "api/v1/htx/getPointDetail":
            for (JsonElement e : seed.getAsJsonArray("points")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(f.get("inspectionid"))) {
                    return result(200, e);
                }
            }
            return result(404, "no point");
        case "api/v1/htx/getInspectionStatus":
        case "api/v1/htx/lang":
            return result(200, new JsonArray());
        case "api/police_work_issue":
            return result(200, seed.getAsJsonObject("issue"));
        default:
            return chat.answer(r.path, f, r.files, token);
        }
    }

    private JsonObject templateOf(String number) {
        for (JsonElement e : seed.getAsJsonArray("templates")) {
            JsonObject template = e.getAsJsonObject();
            if (template.getAsJsonArray("members").contains(JsonParser.parseString("\"" + number + "\""))) {
                JsonObject copy = template.deepCopy();
                copy.remove("members");
                return copy;
            }
        }
        return null;
    }

    private int recordsToday(int tid) {
        long dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
        int count = 0;
        for (JsonElement e : patrolRecords) {
            JsonObject record = e.getAsJsonObject();
            if (parseInt(record.get("tid").getAsString()) == tid && record.get("received").getAsLong() >= dayStart) {
                count++;
            }
        }
        return count;
    }

    /** 0 nothing answered yet, 2 partly, 1 every project answered. */
    private int unitState(JsonObject unit) {
        int total = 0;
        int answered = 0;
        for (JsonObject project : projects(unit.getAsJsonArray("data"))) {
            total++;
            if (safetyResults.containsKey(project.get("pr_id").getAsInt())) {
                answered++;
            }
        }
        return answered == 0 ? 0 : answered == total ? 1 : 2;
    }

    private static List<JsonObject> projects(JsonArray data) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement place : data) {
            for (JsonElement schedule : place.getAsJsonObject().getAsJsonArray("schedules")) {
                for (JsonElement project : schedule.getAsJsonObject().getAsJsonArray("projects")) {
                    list.add(project.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The unit's data with the answers received so far filled in. */
    private JsonArray withResults(JsonArray data) {
        JsonArray copy = data.deepCopy();
        for (JsonObject project : projects(copy)) {
            JsonObject saved = safetyResults.get(project.get("pr_id").getAsInt());
            if (saved != null) {
                project.add("resultsList", saved.get("resultsList"));
                project.add("pr_text", saved.get("pr_text"));
            }
        }
        return copy;
    }

    private void saveResults(JsonArray results, String text, int fileCount) {
        if (results.size() == 0) {
            return;
        }
        int prId = results.get(0).getAsJsonObject().get("pr_id").getAsInt();
        JsonObject saved = new JsonObject();
        saved.add("resultsList", results);
        saved.addProperty("pr_text", text == null ? "" : text);
        saved.addProperty("files", fileCount);
        safetyResults.put(prId, saved);
    }

    private String fileUrl(String path) {
        return "http://" + HOST + ":" + getPort() + "/api/data/fileget?f_url=" + path;
    }

    private void sendFile(HttpExchange ex, Request r) throws IOException {
        String path = r.fields.containsKey("f_url") ? r.fields.get("f_url") : r.fields.get("pathAddress");
        for (JsonObject info : files.values()) {
            if (info.get("path").getAsString().equals(path)) {
                byte[] bytes = Files.readAllBytes(new File(info.get("file").getAsString()).toPath());
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
        }
        send(ex, 404, result(404, "no file").toString());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static JsonObject result(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else {
            o.addProperty("data", String.valueOf(data));
        }
        return o;
    }

    /** The safety server names its result "status". */
    private static JsonObject status(JsonObject result) {
        result.add("status", result.get("code"));
        return result;
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * One request: its path (without the leading "/"), the fields of its query, form or multipart
     * body, its files (multipart parts with a file name) and, for other bodies, the raw text.
     */
    static class Request {
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";

        Request(HttpExchange ex) throws IOException {
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            parseForm(ex.getRequestURI().getRawQuery());
            for (String h : new String[] {"token", "Access-Token"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) {
                    headers.put(h, v);
                }
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(raw, StandardCharsets.UTF_8));
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
            }
        }

        /** The token of a request: a field or one of the token headers, "" when none. */
        String token() {
            String t = fields.get("token");
            if (t == null) {
                t = headers.containsKey("token") ? headers.get("token") : headers.get("Access-Token");
            }
            return t == null ? "" : t;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 2 <= raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(raw, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String partHeaders = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(raw, dataStart, data, 0, data.length);
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                if (fileName != null) {
                    files.put(new File(fileName).getName(), data);
                } else if (name != null) {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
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
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8114;
        File seedFile = new File(args.length > 1 ? args[1] : "stubs/servers/data/biz.json");
        File storage = new File(args.length > 2 ? args[2] : "target/biz_files");
        BizServer s = new BizServer(port, seedFile, storage);
        s.start();
        System.out.println("Business stand-in on http://" + HOST + ":" + s.getPort() + "/");
    }
}
