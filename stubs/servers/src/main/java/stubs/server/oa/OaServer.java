/*
 * Stand-in for the office (OA) server of the IM screens, on 127.0.0.1:
 *   POST /workstudio, /httpInterface   JSON request with "command" and "userId" (the acting user);
 *                                      JSON answer with "code" (1 = ok) and "errorMessage".
 *                                      /httpInterface answers the announcement commands of the
 *                                      user-data interface (handle(JsonObject) serves them to a
 *                                      server that owns that address).
 * It keeps what clients send in memory: to-do items, job logs, sign-ins, announcements, votes,
 * approvals and payment/collection reminders. Names and icons of users come from the IM server's
 * data file (its "users" list). Times the server stamps are in seconds.
 */
package stubs.server.oa;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OaServer {

    public static final String HOST = "127.0.0.1";

    private final int requestedPort;
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private HttpServer server;
    private int lastId;

    private final List<JsonObject> backlogs = new ArrayList<>();
    private final List<JsonObject> journals = new ArrayList<>();
    /** journalId -> (receiverId -> isRead) */
    private final Map<Integer, Map<Integer, Integer>> journalReceivers = new HashMap<>();
    private final List<JsonObject> signs = new ArrayList<>();
    private final List<JsonObject> announcements = new ArrayList<>();
    private final Map<Integer, Set<Integer>> announcementReaders = new HashMap<>();
    private final Map<Integer, Set<Integer>> announcementRemoved = new HashMap<>();
    private final List<JsonObject> votes = new ArrayList<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private final List<JsonObject> bills = new ArrayList<>();
    private final List<JsonObject> receipts = new ArrayList<>();

    /**
     * @param port   0 picks a free port
     * @param imData the IM server's data file, for user names and icons (may be null)
     */
    public OaServer(int port, File imData) throws IOException {
        this.requestedPort = port;
        if (imData != null && imData.isFile()) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(imData.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                users.put(num(u, "userId"), u);
            }
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), requestedPort), 0);
        server.createContext("/workstudio", this::command);
        server.createContext("/httpInterface", this::command);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- plumbing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long lnum(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : null;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsInt());
            }
        }
        return list;
    }

    private static JsonArray array(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            a.add(id);
        }
        return a;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private int nextId() {
        return ++lastId;
    }

    private String name(int userId) {
        JsonObject u = users.get(userId);
        return u == null ? String.valueOf(userId) : str(u, "userName");
    }

    private String icon(int userId) {
        return str(users.get(userId), "userIcon");
    }

    private static JsonObject find(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (num(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    /** Newest first, page pageNo (from 0) of pageSize entries, each copied with only the keys given. */
    private static JsonArray page(List<JsonObject> list, int pageNo, int pageSize, String... keys) {
        JsonArray out = new JsonArray();
        int from = Math.max(pageNo, 0) * Math.max(pageSize, 1);
        for (int i = list.size() - 1 - from, n = 0; i >= 0 && n < pageSize; i--, n++) {
            out.add(pick(list.get(i), keys));
        }
        return out;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    private void command(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            answer = handle(JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject());
        } catch (Exception e) {
            answer = fail("bad request: " + e);
        }
        reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- commands

    /** Answers one JSON request of the OA screens. */
    public synchronized JsonObject handle(JsonObject req) {
        int me = num(req, "userId");
        switch (str(req, "command")) {
            // to-do and schedule
            case "PUBLISH_BACKLOG": {
                JsonObject b = obj(req, "backlog");
                if (b == null || str(b, "content").trim().isEmpty()) {
                    return fail("empty backlog");
                }
                int id = nextId();
                b.addProperty("backlogId", id);
                b.addProperty("publisherId", num(req, "publisherId"));
                b.addProperty("publishTime", now());
                backlogs.add(b);
                JsonObject o = ok();
                o.addProperty("backlogId", id);
                return o;
            }
            case "SELECT_BACKLOG_LIST": {
                List<JsonObject> mine = new ArrayList<>();
                String keyword = str(req, "keyword");
                for (JsonObject b : backlogs) {
                    if (num(b, "publisherId") == num(req, "publisherId") && num(b, "backLogType") == num(req, "backLogType")
                            && str(b, "content").contains(keyword)) {
                        mine.add(b);
                    }
                }
                JsonObject o = ok();
                o.add("backlog", page(mine, num(req, "pageNo"), num(req, "pageSize"),
                        "backlogId", "content", "publishTime", "remindTime", "remindType"));
                return o;
            }
            case "SELECT_BACKLOG": {
                JsonObject b = ownBacklog(req);
                if (b == null) {
                    return fail("no such backlog");
                }
                JsonObject o = ok();
                o.add("detail", pick(b, "content", "remindTime"));
                return o;
            }
            case "UPDATE_BACKLOG": {
                JsonObject b = ownBacklog(req);
                JsonObject changed = obj(req, "backlog");
                if (b == null || changed == null) {
                    return fail("no such backlog");
                }
                b.addProperty("content", str(changed, "content"));
                b.addProperty("remindTime", lnum(changed, "remindTime"));
                b.addProperty("remindType", num(changed, "remindType"));
                return ok();
            }
            case "DELETE_BACKLOG": {
                JsonObject b = ownBacklog(req);
                if (b == null) {
                    return fail("no such backlog");
                }
                backlogs.remove(b);
                return ok();
            }
            // job log
            case "PUBLISH_WORK_JOURNAL": {
                JsonObject j = obj(req, "journal");
                List<Integer> receivers = ids(req, "receiverIdArray");
                if (j == null || receivers.isEmpty()) {
                    return fail("a journal needs receivers");
                }
                int id = nextId();
                int publisher = num(j, "publisherId");
                j.addProperty("journalId", id);
                j.addProperty("publisherName", name(publisher));
                j.addProperty("publisherIcon", icon(publisher));
                j.addProperty("publishTime", now());
                journals.add(j);
                Map<Integer, Integer> read = new LinkedHashMap<>();
                for (int r : receivers) {
                    read.put(r, 0);
                }
                journalReceivers.put(id, read);
                JsonObject o = ok();
                o.addProperty("journalId", id);
                return o;
            }
            case "SEARCH_RECEIVE_LIST":
            case "SEARCH_PUBLISH_LIST": {
                boolean received = str(req, "command").equals("SEARCH_RECEIVE_LIST");
                int selectType = num(req, "selectType");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject j : journals) {
                    Map<Integer, Integer> read = journalReceivers.get(num(j, "journalId"));
                    JsonObject item = j.deepCopy();
                    if (received) {
                        Integer isRead = read.get(num(req, "receiverId"));
                        // selectType 2: all, 1: read, 0: unread
                        if (isRead == null || (selectType != 2 && isRead != selectType)) {
                            continue;
                        }
                        item.addProperty("isRead", isRead);
                    } else if (num(j, "publisherId") != num(req, "publisherId")) {
                        continue;
                    }
                    if (matches(j, str(req, "keyword"))) {
                        found.add(item);
                    }
                }
                JsonObject o = ok();
                o.addProperty("count", found.size());
                o.add("journals", page(found, num(req, "pageNo"), num(req, "pageSize"), "journalId", "journalType",
                        "publisherId", "publisherName", "publisherIcon", "publishTime", "finishWork", "unfinishWork",
                        "planingWork", "isRead"));
                return o;
            }
            case "SEARCH_RECEIVE_JOURNALINFO": {
                JsonObject j = find(journals, "journalId", num(req, "journalId"));
                Map<Integer, Integer> read = j == null ? null : journalReceivers.get(num(j, "journalId"));
                if (read == null || !read.containsKey(num(req, "receiverId"))) {
                    return fail("no such journal");
                }
                read.put(num(req, "receiverId"), 1);
                JsonObject o = ok();
                o.add("journal", j.deepCopy());
                return o;
            }
            case "SEARCH_PUBLISH_JOURNALINFO": {
                JsonObject j = find(journals, "journalId", num(req, "journalId"));
                if (j == null || num(j, "publisherId") != me) {
                    return fail("no such journal");
                }
                JsonArray readers = new JsonArray();
                for (Map.Entry<Integer, Integer> r : journalReceivers.get(num(j, "journalId")).entrySet()) {
                    if (r.getValue() == 1) {
                        JsonObject info = new JsonObject();
                        info.addProperty("receiverName", name(r.getKey()));
                        info.addProperty("receiverIcon", icon(r.getKey()));
                        readers.add(info);
                    }
                }
                JsonObject o = ok();
                o.add("journal", j.deepCopy());
                o.add("receiverInfos", readers);
                return o;
            }
            case "DELETE_RECEIVE_JOURNAL": {
                Map<Integer, Integer> read = journalReceivers.get(num(req, "journalId"));
                if (read == null || read.remove(num(req, "receiverId")) == null) {
                    return fail("no such journal");
                }
                return ok();
            }
            // sign-in and footprints
            case "WORK_TO_SIGN": {
                JsonObject s = obj(req, "signed");
                if (s == null) {
                    return fail("no sign-in");
                }
                JsonObject record = new JsonObject();
                int id = nextId();
                record.addProperty("signedId", id);
                record.addProperty("userId", num(s, "userId"));
                record.add("addressLat", s.get("addressLat"));
                record.add("addressLng", s.get("addressLng"));
                record.addProperty("addressName", str(s, "addressName"));
                record.addProperty("visitPerson", str(s, "visitperson"));
                record.addProperty("signedTime", now());
                signs.add(record);
                JsonObject o = ok();
                o.addProperty("signedId", id);
                o.addProperty("count", signedToday(num(s, "userId")));
                return o;
            }
            case "SIGNED_COUTS": {
                JsonObject o = ok();
                o.addProperty("counts", signedToday(me));
                return o;
            }
            case "SEARCH_SIGNED_RECORED": {
                List<Integer> who = ids(req, "userIds");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject s : signs) {
                    if (who.contains(num(s, "userId"))) {
                        found.add(s);
                    }
                }
                JsonObject o = ok();
                o.add("signedList", page(found, num(req, "pageNo"), num(req, "pageSize"),
                        "signedTime", "addressLat", "addressLng", "addressName", "visitPerson"));
                return o;
            }
            // announcements
            case "PUBLISH_ANNOUNCEMENT": {
                JsonObject a = obj(req, "announcement");
                if (a == null || ids(a, "userIdArray").isEmpty()) {
                    return fail("an announcement needs receivers");
                }
                int id = nextId();
                a.addProperty("announcementId", id);
                a.addProperty("publishTime", now());
                announcements.add(a);
                announcementReaders.put(id, new HashSet<Integer>());
                announcementRemoved.put(id, new HashSet<Integer>());
                JsonObject o = ok();
                o.addProperty("announcementId", id);
                return o;
            }
            case "SEARCH_ANNOUNCEMENT_LIST": {
                int user = num(req, "requestUserId");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : announcements) {
                    int id = num(a, "announcementId");
                    // personalType 1: sent by the user, 2: received by the user
                    boolean sent = num(a, "publisherId") == user;
                    boolean received = ids(a, "userIdArray").contains(user) && !announcementRemoved.get(id).contains(user);
                    if (num(req, "personalType") == 1 ? sent : received) {
                        found.add(a);
                    }
                }
                JsonObject o = ok();
                o.add("announcements", page(found, num(req, "pageNo"), num(req, "pageSize"),
                        "announcementId", "headline", "message", "publisherId", "publishTime"));
                return o;
            }
            case "DELETE_ANNOUNCEMENT": {
                JsonObject a = find(announcements, "announcementId", num(req, "announcementId"));
                if (a == null || num(a, "publisherId") != me) {
                    return fail("only the publisher deletes an announcement");
                }
                announcements.remove(a);
                JsonObject o = ok();
                o.addProperty("announcementId", num(a, "announcementId"));
                return o;
            }
            case "DELETE_MY_ANNOUNCEMENT":
            case "READ_ANNOUNCEMENT": {
                JsonObject a = find(announcements, "announcementId", num(req, "announcementId"));
                if (a == null || (!ids(a, "userIdArray").contains(me) && num(a, "publisherId") != me)) {
                    return fail("no such announcement");
                }
                if (ids(a, "userIdArray").contains(me)) {
                    int id = num(a, "announcementId");
                    (str(req, "command").equals("READ_ANNOUNCEMENT") ? announcementReaders : announcementRemoved).get(id).add(me);
                }
                JsonObject o = ok();
                o.addProperty("announcementId", num(a, "announcementId"));
                return o;
            }
            case "QUERY_FEEDBACK_INFO": {
                JsonObject a = find(announcements, "announcementId", num(req, "announcementId"));
                if (a == null) {
                    return fail("no such announcement");
                }
                Set<Integer> readers = announcementReaders.get(num(a, "announcementId"));
                List<Integer> who = new ArrayList<>();
                // seachType 1: receivers who read it, 2: those who did not
                for (int r : ids(a, "userIdArray")) {
                    if (readers.contains(r) == (num(req, "seachType") == 1)) {
                        who.add(r);
                    }
                }
                JsonObject detail = pick(a, "headline", "message", "publisherId", "publishTime");
                detail.add("userIdArray", array(who));
                JsonObject o = ok();
                o.add("announcement", detail);
                return o;
            }
            // votes
            case "PUBLISH_VOTE": {
                JsonObject v = obj(req, "vote");
                JsonArray options = new JsonArray();
                JsonElement texts = req.get("options");
                if (texts != null && texts.isJsonArray()) {
                    for (JsonElement t : texts.getAsJsonArray()) {
                        if (!t.isJsonNull() && !t.getAsString().trim().isEmpty()) {
                            JsonObject option = new JsonObject();
                            option.addProperty("optionId", nextId());
                            option.addProperty("content", t.getAsString().trim());
                            option.addProperty("voteNumber", 0);
                            options.add(option);
                        }
                    }
                }
                if (v == null || str(v, "topic").trim().isEmpty() || options.size() == 0) {
                    return fail("a vote needs a topic and options");
                }
                int publisher = num(v, "publisherId");
                v.addProperty("voteId", nextId());
                v.addProperty("publisherName", name(publisher));
                v.addProperty("publisherIcon", icon(publisher));
                v.addProperty("publishTime", now());
                v.add("options", options);
                v.add("voters", new JsonArray());
                votes.add(v);
                return ok();
            }
            case "SELECT_VOTE_LIST": {
                JsonObject o = ok();
                o.add("votes", page(votes, num(req, "pageNo"), num(req, "pageSize"), VOTE_KEYS));
                return o;
            }
            case "SELECT_VOTE":
            case "SELECT_VOTE_RESULT":
            case "IS_VOTE": {
                JsonObject v = find(votes, "voteId", num(req, "voteId"));
                if (v == null) {
                    return fail("no such vote");
                }
                JsonObject o = ok();
                o.addProperty("isVote", voted(v, me));
                if (!str(req, "command").equals("IS_VOTE")) {
                    o.add("vote", pick(v, VOTE_KEYS));
                    o.add("options", v.get("options").deepCopy());
                }
                if (str(req, "command").equals("SELECT_VOTE_RESULT")) {
                    o.add("voters", v.get("voters").deepCopy());
                }
                return o;
            }
            case "VOTING": {
                JsonObject v = find(votes, "voteId", num(req, "voteId"));
                List<Integer> chosen = ids(req, "optionIds");
                int voter = num(req, "voterId");
                if (v == null) {
                    return fail("no such vote");
                } else if (System.currentTimeMillis() >= lnum(v, "overTime")) {
                    return fail("the vote is over");
                } else if (voted(v, voter)) {
                    return fail("already voted");
                } else if (chosen.isEmpty() || (num(v, "voteType") == 0 && chosen.size() > 1)) {
                    return fail(chosen.isEmpty() ? "no option chosen" : "only one option may be chosen");
                }
                for (int optionId : chosen) {
                    if (find(list(v.getAsJsonArray("options")), "optionId", optionId) == null) {
                        return fail("no such option");
                    }
                }
                for (int optionId : chosen) {
                    JsonObject option = find(list(v.getAsJsonArray("options")), "optionId", optionId);
                    option.addProperty("voteNumber", num(option, "voteNumber") + 1);
                    JsonObject record = new JsonObject();
                    record.addProperty("voterId", voter);
                    record.addProperty("optionId", optionId);
                    record.addProperty("voterName", name(voter));
                    record.addProperty("voterIcon", icon(voter));
                    v.getAsJsonArray("voters").add(record);
                }
                return ok();
            }
            case "DELETE_VOTE": {
                JsonObject v = find(votes, "voteId", num(req, "voteId"));
                if (v == null || num(v, "publisherId") != me) {
                    return fail("only the publisher deletes a vote");
                }
                votes.remove(v);
                return ok();
            }
            // approvals
            case "ASK_APPLICATION": {
                JsonObject d = obj(req, "application");
                List<Integer> approverIds = ids(d, "approverIds");
                if (d == null || approverIds.isEmpty()) {
                    return fail("an application needs approvers");
                }
                int id = nextId();
                int proposer = num(d, "proposerId");
                d.addProperty("applicationId", id);
                d.addProperty("applicationNum", id);
                d.addProperty("state", 1);
                d.addProperty("proposerName", name(proposer));
                d.addProperty("proposerIcon", icon(proposer));
                d.addProperty("requestTime", now());
                d.addProperty("agreeTime", 0);
                JsonArray approvers = new JsonArray();
                for (int a : approverIds) {
                    JsonObject approver = new JsonObject();
                    approver.addProperty("approverId", a);
                    approver.addProperty("approverName", name(a));
                    approver.addProperty("approverIcon", icon(a));
                    approver.addProperty("state", 0);
                    approver.addProperty("approveTime", 0);
                    approvers.add(approver);
                }
                d.add("approvers", approvers);
                applications.add(d);
                JsonObject o = ok();
                o.addProperty("applicationId", id);
                return o;
            }
            case "SEARCH_APPLICATION_LIST":
            case "SEARCH_APPROVAL_LIST": {
                boolean mine = str(req, "command").equals("SEARCH_APPLICATION_LIST");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject d : applications) {
                    boolean pending = num(d, "state") == 1;
                    if (mine) {
                        // applicationState 1: still pending, 2: decided
                        if (num(d, "proposerId") == me && pending == (num(req, "applicationState") == 1)) {
                            found.add(d);
                        }
                    } else {
                        // state 0: waiting for this approver, 1: this approver has decided
                        JsonObject approver = find(list(d.getAsJsonArray("approvers")), "approverId", me);
                        if (approver != null && (num(approver, "state") == 0) == (num(req, "state") == 0)
                                && (num(req, "state") != 0 || pending)) {
                            found.add(d);
                        }
                    }
                }
                JsonObject o = ok();
                o.addProperty("count", found.size());
                o.add("applicationList", page(found, num(req, "pageNo"), num(req, "pageSize"), "applicationId",
                        "applicationType", "state", "proposerId", "requestTime", "proposerName", "proposerIcon"));
                return o;
            }
            case "SEARCH_APPLICATION_INFO": {
                JsonObject d = find(applications, "applicationId", num(req, "applicationId"));
                if (d == null) {
                    return fail("no such application");
                }
                JsonObject o = ok();
                o.add("application", d.deepCopy());
                return o;
            }
            case "APPROVE_APPLICATION": {
                JsonObject d = find(applications, "applicationId", num(req, "applicationId"));
                JsonObject approver = d == null ? null : find(list(d.getAsJsonArray("approvers")), "approverId", me);
                int state = num(req, "state");
                if (approver == null || num(approver, "state") != 0 || num(d, "state") != 1) {
                    return fail("nothing to approve");
                } else if (state != 3 && state != 4) {
                    return fail("state must be 3 (agree) or 4 (refuse)");
                }
                approver.addProperty("state", state);
                approver.addProperty("approveTime", now());
                boolean allAgreed = true;
                for (JsonObject a : list(d.getAsJsonArray("approvers"))) {
                    allAgreed &= num(a, "state") == 3;
                }
                if (state == 4) {
                    d.addProperty("state", 4);
                } else if (allAgreed) {
                    d.addProperty("state", 3);
                    d.addProperty("agreeTime", now());
                }
                return ok();
            }
            // payment and collection reminders
            case "ADD_BILL":
            case "ADD_GATHERING": {
                boolean bill = str(req, "command").equals("ADD_BILL");
                JsonObject item = obj(req, bill ? "bill" : "receipt");
                if (item == null) {
                    return fail("nothing to add");
                }
                int id = nextId();
                item.addProperty(bill ? "billId" : "receiptId", id);
                item.addProperty("userId", me);
                (bill ? bills : receipts).add(item);
                JsonObject o = ok();
                o.addProperty(bill ? "billId" : "receiptId", id);
                return o;
            }
            default:
                return fail("unknown command " + str(req, "command"));
        }
    }

    private static final String[] VOTE_KEYS = {"voteId", "topic", "publisherId", "publishTime", "publisherName",
            "publisherIcon", "overTime", "isAnonymous", "voteType"};

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject ownBacklog(JsonObject req) {
        JsonObject b = find(backlogs, "backlogId", num(req, "backlogId"));
        return b != null && num(b, "publisherId") == num(req, "publisherId") ? b : null;
    }

    private static boolean matches(JsonObject journal, String keyword) {
        return keyword.isEmpty() || str(journal, "publisherName").contains(keyword)
                || str(journal, "finishWork").contains(keyword) || str(journal, "unfinishWork").contains(keyword)
                || str(journal, "planingWork").contains(keyword);
    }

    private int signedToday(int userId) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long from = midnight.getTimeInMillis() / 1000;
        int count = 0;
        for (JsonObject s : signs) {
            if (num(s, "userId") == userId && lnum(s, "signedTime") >= from) {
                count++;
            }
        }
        return count;
    }

    private static boolean voted(JsonObject vote, int userId) {
        return find(list(vote.getAsJsonArray("voters")), "voterId", userId) != null;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: OaServer <port> [imDataFile]");
            System.exit(1);
        }
        OaServer server = new OaServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        server.start();
        System.out.println("OA server on " + HOST + " port " + server.getPort());
    }
}
