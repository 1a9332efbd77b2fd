/*
 * Stand-in for the video meeting server: its REST API (the "meeting" base URL of the login
 * answer) and the meeting room web page (the "meeturl" base URL). Pure Java
 * (com.sun.net.httpserver), listening on 127.0.0.1. Meetings are kept in memory.
 *
 * All API calls are multipart POSTs with a "token" part (an empty token gets code 401):
 *   POST /api/meeting/recordmeeting name,starttime,participants,htxeid  starts a meeting now; data = its number
 *   POST /api/meeting/bookmeeting   name,startdate,starttime,hour,minute,participants,mute
 *                                   [pass,recurrenceType,interval,dayOfWeeks,rangeEndDate]  books a meeting (or a series)
 *   POST /api/meeting/meetings      starttime,endtime,htxeid,htxid[,meetingnumber,meetingname,pageSize]
 *                                   or starttime,endtime,status,pageSize  the meetings in the window
 *   POST /api/meeting/ongoing       htxeid,htxid                  data = the user's ongoing meetings
 *   POST /api/meeting/meeting       mid,htxeid                    data = the meeting with its participants
 *   POST /api/meeting/invite        meetingnumber,participants    adds members; data = the numbers added
 *   POST /api/meeting/delete        mid | unique                  deletes a meeting or a whole series
 * An empty meeting name is refused (code 400). Times are Unix seconds; a window given in
 * milliseconds is read as such.
 *   GET  /room?params=<base64 JSON {meetingNumber,displayName,userId,...}>  the meeting room page
 *   POST /room/join | /room/leave   meetingNumber,userId          marks the member joined / leaves
 * Usage: MeetingServer <port>
 */
package stubs.server.meeting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingServer {

    public static final String HOST = "127.0.0.1";

    /** A meeting as stored; members map number -> {name, type (1 invited, 2 joined)}. */
    static class Meeting {
        String mid, number, name, creator, company, unique = "", pass = "";
        long start, end; // end 0: not ended
        int mute = 1;
        final Map<String, String[]> members = new java.util.LinkedHashMap<>();
    }

    private final int requestedPort;
    private final Map<String, Meeting> meetings = new java.util.LinkedHashMap<>();
    private int nextMid = 1;
    private long nextNumber = 800000001L;
    private HttpServer server;

    public MeetingServer(int port) {
        this.requestedPort = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, requestedPort), 0);
        server.createContext("/api/meeting/", this::api);
        server.createContext("/room", this::room);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<Meeting> getMeetings() {
        return new ArrayList<>(meetings.values());
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> p = parts(ex);
            String call = ex.getRequestURI().getPath().substring("/api/meeting/".length());
            if (p.getOrDefault("token", "").isEmpty()) {
                answer = result(401, "token无效", null);
            } else {
                synchronized (this) {
                    answer = dispatch(call, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
                }
            }
        } catch (RuntimeException e) {
            answer = result(500, String.valueOf(e), null);
        }
        send(ex, 200, "application/json", answer.toString());
    }

    private JsonObject dispatch(String call, Map<String, String> p, String base) {
        long now = System.currentTimeMillis() / 1000;
        switch (call) {
            case "recordmeeting": {
                if (p.getOrDefault("name", "").trim().isEmpty()) {
                    return result(400, "会议名称不能为空", null);
                }
                Meeting m = create(p.get("name"), parseLong(p.get("starttime"), now), 0, p.get("htxeid"), p.get("participants"));
                return result(200, "创建成功", new com.google.gson.JsonPrimitive(m.number));
            }
            case "bookmeeting":
                return book(p);
            case "meetings": {
                long from = seconds(parseLong(p.get("starttime"), 0));
                long to = seconds(parseLong(p.get("endtime"), Long.MAX_VALUE / 1000));
                int max = (int) parseLong(p.get("pageSize"), Integer.MAX_VALUE);
                JsonArray rows = new JsonArray();
                for (Meeting m : meetings.values()) {
                    if (rows.size() >= max || m.start < from || m.start > to
                            || !matches(m, p.get("htxeid"), p.get("htxid"))
                            || !p.getOrDefault("meetingnumber", "").isEmpty() && !m.number.equals(p.get("meetingnumber"))
                            || !p.getOrDefault("meetingname", "").isEmpty() && !m.name.contains(p.get("meetingname"))
                            || "2".equals(p.get("status")) && !(m.end != 0 && m.end <= now)) {
                        continue;
                    }
                    rows.add(row(m, now));
                }
                JsonObject data = new JsonObject();
                data.add("data", rows);
                return result(200, "", data);
            }
            case "ongoing": {
                JsonArray rows = new JsonArray();
                for (Meeting m : meetings.values()) {
                    if (matches(m, p.get("htxeid"), p.get("htxid")) && m.start <= now && (m.end == 0 || m.end > now)) {
                        rows.add(row(m, now));
                    }
                }
                return result(200, "", rows);
            }
            case "meeting": {
                Meeting m = find(p.get("mid"));
                if (m == null) {
                    return result(404, "会议不存在", null);
                }
                JsonObject d = row(m, now);
                d.addProperty("mute", m.mute);
                d.addProperty("webmeetingurl", base + "/room");
                JsonArray members = new JsonArray();
                for (Map.Entry<String, String[]> e : m.members.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("htxid", e.getKey());
                    o.addProperty("name", e.getValue()[0]);
                    o.addProperty("type", Integer.parseInt(e.getValue()[1]));
                    members.add(o);
                }
                d.add("participants", members);
                return result(200, "", d);
            }
            case "invite": {
                Meeting m = find(p.get("meetingnumber"));
                if (m == null) {
                    return result(404, "会议不存在", null);
                }
                JsonArray added = new JsonArray();
                for (JsonElement e : JsonParser.parseString(p.getOrDefault("participants", "[]")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String number = str(o, "htxid");
                    if (number != null && !m.members.containsKey(number)) {
                        m.members.put(number, new String[]{str(o, "name"), "1"});
                        added.add(number);
                    }
                }
                return result(200, "", added);
            }
            case "delete": {
                int before = meetings.size();
                String mid = p.get("mid");
                String unique = p.get("unique");
                meetings.values().removeIf(m -> m.mid.equals(mid) || unique != null && !unique.isEmpty() && unique.equals(m.unique));
                return meetings.size() < before ? result(200, "删除成功", null) : result(404, "会议不存在", null);
            }
            default:
                return result(404, "unknown call " + call, null);
        }
    }

    /** Books one meeting, or for a recurrence type 1 (weekly on dayOfWeeks), 2 (daily), 3 (monthly) one a day up to rangeEndDate. */
    private JsonObject book(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return result(400, "会议名称不能为空", null);
        }
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("startdate")));
        } catch (ParseException | NullPointerException e) {
            return result(400, "开始时间错误", null);
        }
        long length = parseLong(p.get("hour"), 0) * 3600 + parseLong(p.get("minute"), 0) * 60;
        int recurrence = (int) parseLong(p.get("recurrenceType"), 0);
        long last = start.getTimeInMillis();
        if (recurrence != 0) {
            try {
                Calendar until = Calendar.getInstance();
                until.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(p.get("rangeEndDate")));
                until.add(Calendar.DAY_OF_MONTH, 1);
                last = until.getTimeInMillis() - 1;
            } catch (ParseException | NullPointerException e) {
                return result(400, "重复结束日期错误", null);
            }
        }
        String days = "," + p.getOrDefault("dayOfWeeks", "") + ",";
        String unique = recurrence != 0 ? "u" + nextMid : "";
        JsonArray mids = new JsonArray();
        for (Calendar day = (Calendar) start.clone(); day.getTimeInMillis() <= last; ) {
            if (recurrence != 1 || days.contains("," + day.get(Calendar.DAY_OF_WEEK) + ",")) {
                long s = day.getTimeInMillis() / 1000;
                Meeting m = create(name, s, s + length, p.get("htxeid"), p.get("participants"));
                m.unique = unique;
                m.pass = p.getOrDefault("pass", "");
                m.mute = "1".equals(p.get("mute")) ? 1 : 2;
                mids.add(m.mid);
            }
            if (recurrence == 0) {
                break;
            }
            day.add(recurrence == 3 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        }
        return result(200, "预约成功", mids);
    }

    /** participants: [{htxid|id, name, role}]; role "0" is the creator. */
    private Meeting create(String name, long start, long end, String company, String participants) {
        Meeting m = new Meeting();
        m.mid = String.valueOf(nextMid++);
        m.number = String.valueOf(nextNumber++);
        m.name = name;
        m.start = start;
        m.end = end;
        m.company = company;
        for (JsonElement e : JsonParser.parseString(participants == null ? "[]" : participants).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String number = str(o, "htxid") != null ? str(o, "htxid") : str(o, "id");
            if (number == null) {
                continue;
            }
            m.members.put(number, new String[]{str(o, "name"), "1"});
            if ("0".equals(str(o, "role"))) {
                m.creator = number;
            }
        }
        meetings.put(m.mid, m);
        return m;
    }

    private Meeting find(String midOrNumber) {
        for (Meeting m : meetings.values()) {
            if (m.mid.equals(midOrNumber) || m.number.equals(midOrNumber)) {
                return m;
            }
        }
        return null;
    }

    private static boolean matches(Meeting m, String company, String user) {
        return (company == null || company.isEmpty() || m.company == null || company.equals(m.company))
                && (user == null || user.isEmpty() || m.members.containsKey(user));
    }

    private static JsonObject row(Meeting m, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("mid", m.mid);
        o.addProperty("meetingnumber", m.number);
        o.addProperty("meetingname", m.name);
        o.addProperty("starttime", String.valueOf(m.start));
        o.addProperty("endtime", m.end == 0 ? "" : String.valueOf(m.end));
        o.addProperty("htxid", m.creator);
        o.addProperty("unique", m.unique);
        o.addProperty("pass", m.pass);
        o.addProperty("isrecord", "0");
        o.addProperty("status", m.end != 0 && m.end <= now ? "2" : m.start <= now ? "1" : "0");
        return o;
    }

    /** The room page: shows the meeting and reports to the app through its jsInterface bridge. */
    private void room(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/room/join") || path.equals("/room/leave")) {
            Map<String, String> p = parts(ex);
            synchronized (this) {
                Meeting m = find(p.get("meetingNumber"));
                String[] member = m == null ? null : m.members.get(p.get("userId"));
                if (m == null) {
                    send(ex, 404, "application/json", result(404, "会议不存在", null).toString());
                    return;
                }
                if (member == null) {
                    member = new String[]{p.get("displayName"), "1"};
                    m.members.put(p.get("userId"), member);
                }
                member[1] = path.endsWith("join") ? "2" : "1";
            }
            send(ex, 200, "application/json", result(200, "", null).toString());
            return;
        }
        String params = query(ex).getOrDefault("params", "");
        JsonObject info = JsonParser.parseString(new String(Base64.getDecoder().decode(params), StandardCharsets.UTF_8)).getAsJsonObject();
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>会议</title></head><body>"
                + "<h3 id='number'></h3><div id='members'></div><div id='streams'></div>"
                + "<button onclick=\"leave('onLeave')\">离开会议</button> <button onclick=\"jsInterface.AndroidcallInterface('onInvite')\">邀请</button>"
                + "<script>var info=" + info + ";"
                + "function post(path,done){var f=new FormData();f.append('meetingNumber',info.meetingNumber);f.append('userId',info.userId);"
                + "f.append('displayName',info.displayName);fetch(path,{method:'POST',body:f}).then(function(r){return r.json();}).then(done);}"
                + "function leave(e){post('/room/leave',function(){jsInterface.AndroidcallInterface(e);});}"
                + "var HTXMeeting={inviteUser:function(list){list.forEach(function(u){var d=document.createElement('div');d.textContent='已邀请 '+u.name;"
                + "document.getElementById('members').appendChild(d);});return list.length;},"
                + "addLiveStream:function(s){var v=document.createElement('video');v.src=s.url;v.title=s.name;v.autoplay=true;"
                + "document.getElementById('streams').appendChild(v);return s.uid;}};"
                + "document.getElementById('number').textContent='会议号 '+info.meetingNumber+' '+info.displayName;"
                + "post('/room/join',function(r){jsInterface.AndroidcallInterface(r.code==200?'onJoin':'join_fail');});"
                + "</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A time after the year 5138 in seconds is taken to be milliseconds. */
    private static long seconds(long t) {
        return t > 100000000000L && t < Long.MAX_VALUE / 1000 ? t / 1000 : t;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** The text parts of a multipart/form-data body. */
    private static Map<String, String> parts(HttpExchange ex) throws IOException {
        Map<String, String> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MeetingServer server = new MeetingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        server.start();
        System.out.println("meeting server on " + HOST + ":" + server.getPort());
    }
}
