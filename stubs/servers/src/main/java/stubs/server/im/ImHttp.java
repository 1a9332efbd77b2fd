/*
 * Stand-in for the HTTP interfaces of the IM server (see ImServer), on 127.0.0.1:
 *   POST /interface, /groupinterface   JSON request with "Command" and "currentUserId" (the acting
 *                                      user); JSON answer with "code" (0 = ok) and "errMsg"
 *   POST /uploadFile                   multipart field "uploadedfile"; answer {"code":0,"Url":"files/<name>"}
 *   GET  /files/<name>                 an uploaded file
 *   POST /httpInterface (and /interface with "command")  requests of the IM screens: JSON with
 *                                      "command" and "userId" (the acting user); answer with
 *                                      "code" (1 = ok) and "errorMessage": organisation tree,
 *                                      department of a user, profile details, whiteboard rooms
 *                                      (the room's users get the room news as custom messages)
 *   POST /OfficeSupport/upload         whiteboard document: a zip of page pictures (jpg/png) is
 *                                      kept as it is, a single picture is zipped; other documents
 *                                      are refused (nothing converts them); {"code":0,"Url":...}
 *   GET  /version                      newest app version {"versionShort", "installUrl"}
 * Friend and group changes are also pushed over TCP to the users concerned; a user whose groups
 * change (create, join, quit, removal, dissolve) gets his friend and group ids again (337), as at
 * sign-in.
 */
package stubs.server.im;

import com.google.gson.Gson;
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
import java.util.List;

import stubs.server.im.ImServer.Friend;
import stubs.server.im.ImServer.Group;
import stubs.server.im.ImServer.Message;
import stubs.server.im.ImServer.Out;
import stubs.server.im.ImServer.User;

class ImHttp {

    private final ImServer im;
    private final int requestedPort;
    private HttpServer server;
    private final Gson gson = new Gson();

    ImHttp(ImServer im, int port) {
        this.im = im;
        this.requestedPort = port;
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ImServer.HOST), requestedPort), 0);
        server.createContext("/interface", this::command);
        server.createContext("/groupinterface", this::command);
        server.createContext("/uploadFile", this::upload);
        server.createContext("/files/", this::download);
        server.createContext("/httpInterface", this::kitCommand);
        server.createContext("/OfficeSupport/upload", this::officeUpload);
        server.createContext("/version", this::version);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    int getPort() {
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

    private static JsonObject result(int code, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (errMsg != null) {
            o.addProperty("errMsg", errMsg);
        }
        return o;
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long lnum(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsInt());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(Integer.parseInt(s.trim()));
                }
            }
        }
        return list;
    }

    private void command(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            synchronized (im) {
                answer = req.has("command") ? handleKit(str(req, "command"), num(req, "userId"), req)
                        : handle(str(req, "Command"), num(req, "currentUserId"), req);
            }
        } catch (Exception e) {
            answer = result(1, "bad request: " + e);
        }
        reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- commands

    private JsonObject handle(String command, int me, JsonObject req) throws IOException {
        if (im.user(me) == null) {
            return result(2, "unknown user " + me);
        }
        switch (command) {
            case "GET_USER_INFO":
                return userInfo(me, num(req, "userId"));
            case "GET_FRIENDS":
                return friends(me);
            case "SEARCH_USER":
                return searchUser(me, str(req, "loginName"), str(req, "userName"));
            case "ADD_FRIEND":
                return addFriend(me, num(req, "friendId"), str(req, "content"));
            case "ALLOW_ADD_FRIEND":
                return allowAddFriend(me, num(req, "friendId"), num(req, "status"), str(req, "content"));
            case "DELETE_FRIENDS":
                return deleteFriends(me, ids(req, "friendIds"));
            case "UPDATE_FRIEND_REMARK":
                return friendRemark(me, num(req, "friendId"), str(req, "remarkName"));
            case "SHIELD_FRIEND":
                return shieldFriend(me, num(req, "friendId"), num(req, "isShield"));
            case "UPDATE_PASSWORD":
                return password(me, str(req, "oldPassword"), str(req, "password"));
            case "UPDATE_USER_NAME_ICON":
            case "UPDATE_USER_INFO":
                return updateUser(me, str(req, "userName"), str(req, "userIcon"));
            case "GET_SINGLE_HISTORY_RECORD":
                return history(me, num(req, "targetId"), 0, num(req, "pageSize"), lnum(req, "startTime"));
            case "GET_GROUP_HISTORY_RECORD":
                return history(me, 0, num(req, "groupId"), num(req, "pageSize"), lnum(req, "startTime"));
            case "WITHDRAW_MESSAGE_SINGLE":
            case "WITHDRAW_MESSAGE_GROUP":
                return recall(me, req);
            case "CREATE_GROUP":
                return createGroup(me, str(req, "groupName"), str(req, "groupIcon"), num(req, "isDisGroup"));
            case "JOIN_GROUP":
                return joinGroup(me, num(req, "groupId"), ids(req, "users"), str(req, "content"));
            case "QUIT_GROUP":
                return quitGroup(me, num(req, "groupId"), num(req, "newManagerId"));
            case "DELETE_GROUP_MEMBER":
                return deleteMembers(me, num(req, "groupId"), ids(req, "users"));
            case "UPDATE_GROUP_INFO":
                return updateGroup(me, req);
            case "UPDATE_GROUP_MEMBER_REMARK":
                return memberRemark(me, num(req, "groupId"), str(req, "remarkName"));
            case "SET_GROUP_SHIELD":
                return shieldGroup(me, num(req, "groupId"), num(req, "isShield"));
            case "GET_GROUP_INFO":
                return groupInfo(num(req, "groupId"));
            case "GET_GROUP_SIMPLE_INFO":
                return groupSimpleInfo(me, ids(req, "groupIds"));
            case "GET_GROUP_LIST":
                return groupList(im.groupsOf(me, num(req, "isGroup")), "datas");
            case "GET_OWN_GROUP":
                return groupList(im.groupsOf(me, num(req, "isGroup")), "datas");
            case "GET_ALL_GROUP":
                return groupList(allGroups(num(req, "groupType")), "datas");
            default:
                return result(1, "unknown command " + command);
        }
    }

    private JsonObject userJson(User u, int me) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.userName);
        o.addProperty("userIcon", u.userIcon);
        o.addProperty("userLoginName", u.loginName);
        o.addProperty("loginName", u.loginName);
        Friend f = im.friendsOf(me).get(u.userId);
        o.addProperty("remarkName", f == null ? "" : f.remark);
        o.addProperty("isFriend", f != null);
        return o;
    }

    private JsonObject userInfo(int me, int userId) {
        User u = im.user(userId);
        if (u == null) {
            return result(1, "no user " + userId);
        }
        JsonObject o = userJson(u, me);
        o.addProperty("code", 0);
        return o;
    }

    private JsonObject friends(int me) {
        JsonArray list = new JsonArray();
        for (int id : im.friendsOf(me).keySet()) {
            User u = im.user(id);
            if (u != null) {
                list.add(userJson(u, me));
            }
        }
        JsonObject o = result(0, null);
        o.add("datas", list);
        return o;
    }

    private JsonObject searchUser(int me, String loginName, String userName) {
        JsonArray list = new JsonArray();
        for (User u : im.data.users) {
            boolean hit = (!loginName.isEmpty() && u.loginName != null && u.loginName.contains(loginName))
                    || (!userName.isEmpty() && u.userName != null && u.userName.contains(userName));
            if (hit) {
                list.add(userJson(u, me));
            }
        }
        JsonObject o = result(0, null);
        o.add("datas", list);
        return o;
    }

    private JsonObject addFriend(int me, int friendId, String content) throws IOException {
        if (im.user(friendId) == null || friendId == me) {
            return result(1, "no user " + friendId);
        }
        long id = im.nextId();
        im.push(friendId, id, new Out(513).l(id).i(me).i(friendId).str(content).l(System.currentTimeMillis()).frame());
        return result(0, null);
    }

    /** me answers the friend request of friendId; status 1 = agreed. */
    private JsonObject allowAddFriend(int me, int friendId, int status, String content) throws IOException {
        if (im.user(friendId) == null) {
            return result(1, "no user " + friendId);
        }
        if (status == 1) {
            im.friendsOf(me).putIfAbsent(friendId, new Friend());
            im.friendsOf(friendId).putIfAbsent(me, new Friend());
            im.save();
        }
        long now = System.currentTimeMillis();
        for (int to : new int[] { friendId, me }) {
            long id = im.nextId();
            im.push(to, id, new Out(517).l(id).i(status).i(friendId).i(me).str(content).l(now).frame());
        }
        return result(0, null);
    }

    private JsonObject deleteFriends(int me, List<Integer> friendIds) throws IOException {
        for (int friendId : friendIds) {
            im.friendsOf(me).remove(friendId);
            im.friendsOf(friendId).remove(me);
            long id = im.nextId();
            im.push(friendId, id, new Out(515).l(id).i(me).i(friendId).l(System.currentTimeMillis()).frame());
        }
        im.save();
        return result(0, null);
    }

    private JsonObject friendRemark(int me, int friendId, String remark) throws IOException {
        Friend f = im.friendsOf(me).get(friendId);
        if (f == null) {
            return result(1, "not a friend " + friendId);
        }
        f.remark = remark;
        im.save();
        long id = im.nextId();
        im.push(me, id, new Out(533).l(id).i(friendId).str(remark).frame());
        return result(0, null);
    }

    /** isShield 1 shields the friend's messages, 2 lifts it. */
    private JsonObject shieldFriend(int me, int friendId, int isShield) throws IOException {
        Friend f = im.friendsOf(me).get(friendId);
        if (f == null) {
            return result(1, "not a friend " + friendId);
        }
        f.shield = (short) (isShield == 1 ? 1 : 0);
        im.save();
        long id = im.nextId();
        im.push(me, id, new Out(535).l(id).i(friendId).s(f.shield).frame());
        return result(0, null);
    }

    private JsonObject password(int me, String oldPassword, String password) {
        User u = im.user(me);
        if (!oldPassword.equals(u.password)) {
            return result(1, "wrong password");
        }
        u.password = password;
        im.save();
        return result(0, null);
    }

    private JsonObject updateUser(int me, String userName, String userIcon) throws IOException {
        User u = im.user(me);
        if (!userName.isEmpty()) {
            u.userName = userName;
        }
        if (!userIcon.isEmpty()) {
            u.userIcon = userIcon;
        }
        im.save();
        long now = System.currentTimeMillis();
        for (int friendId : im.friendsOf(me).keySet()) {
            long id = im.nextId();
            im.push(friendId, id, new Out(263).l(id).i(me).str(u.userName).str(u.userIcon).i(friendId).l(now).frame());
        }
        return result(0, null);
    }

    /** Messages between me and targetId (or of groupId), newest first, sent before startTime. */
    private JsonObject history(int me, int targetId, int groupId, int pageSize, long startTime) {
        List<Message> list = new ArrayList<>();
        for (int k = im.data.messages.size() - 1; k >= 0; k--) {
            Message m = im.data.messages.get(k);
            boolean ofChat = groupId != 0 ? m.groupId == groupId
                    : m.groupId == 0 && ((m.sourceId == me && m.targetId == targetId) || (m.sourceId == targetId && m.targetId == me));
            if (ofChat && !m.recalled && (startTime <= 0 || m.sendTime < startTime)) {
                list.add(m);
                if (pageSize > 0 && list.size() >= pageSize) {
                    break;
                }
            }
        }
        if (groupId != 0) {
            Group g = im.group(groupId);
            if (g == null || !g.members.contains(me)) {
                return result(1, "not a member");
            }
        }
        JsonObject o = result(0, null);
        o.add("messageList", gson.toJsonTree(list));
        return o;
    }

    /** Recall of own messages: the receivers and the sender get a recall push (1041). */
    private JsonObject recall(int me, JsonObject req) throws IOException {
        List<Long> messageIds = new ArrayList<>();
        for (JsonElement e : req.getAsJsonArray("messageIds")) {
            messageIds.add(e.getAsLong());
        }
        long now = System.currentTimeMillis();
        for (Message m : im.data.messages) {
            if (!messageIds.contains(m.messageId) || m.sourceId != me) {
                continue;
            }
            m.recalled = true;
            List<Integer> to = new ArrayList<>();
            to.add(me);
            if (m.groupId != 0) {
                Group g = im.group(m.groupId);
                if (g != null) {
                    to = new ArrayList<>(g.members);
                }
            } else {
                to.add(m.targetId);
            }
            for (int userId : to) {
                long id = im.nextId();
                Group g = m.groupId == 0 ? null : im.group(m.groupId);
                // the sender's client keeps the message under its own id, the others under the server's
                long messageId = userId == me && m.clientId != 0 ? m.clientId : m.messageId;
                im.push(userId, id, new Out(1041).l(id).i(me).i(m.targetId).i(m.groupId).l(messageId).l(now)
                        .i(g == null ? 0 : g.groupType).frame());
            }
        }
        im.save();
        return result(0, null);
    }

    private List<Group> allGroups(int groupType) {
        List<Group> list = new ArrayList<>();
        for (Group g : im.data.groups) {
            if (groupType == 0 || g.groupType == groupType) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject groupList(List<Group> groups, String key) {
        JsonArray list = new JsonArray();
        for (Group g : groups) {
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.groupId);
            o.addProperty("groupName", g.groupName);
            o.addProperty("groupIcon", g.groupIcon);
            o.addProperty("groupType", g.groupType);
            list.add(o);
        }
        JsonObject o = result(0, null);
        o.add(key, list);
        return o;
    }

    private JsonObject createGroup(int me, String name, String icon, int type) throws IOException {
        Group g = new Group();
        int max = 0;
        for (Group x : im.data.groups) {
            max = Math.max(max, x.groupId);
        }
        g.groupId = max + 1;
        g.groupName = name;
        g.groupIcon = icon;
        g.groupType = type == 0 ? 2 : type;
        g.ownerId = me;
        g.managers.add(me);
        g.members.add(me);
        im.data.groups.add(g);
        im.save();
        ownIds(me);
        JsonObject o = result(0, null);
        o.addProperty("groupId", g.groupId);
        o.addProperty("responseTime", System.currentTimeMillis());
        return o;
    }

    /** Users invited by a member join at once; every member gets the join push (849). */
    private JsonObject joinGroup(int me, int groupId, List<Integer> users, String content) throws IOException {
        Group g = im.group(groupId);
        if (g == null || !g.members.contains(me)) {
            return result(1, "not a member");
        }
        List<Integer> joined = new ArrayList<>();
        for (int userId : users) {
            if (im.user(userId) != null && !g.members.contains(userId)) {
                g.members.add(userId);
                joined.add(userId);
            }
        }
        im.save();
        if (joined.isEmpty()) {
            return result(0, null);
        }
        long now = System.currentTimeMillis();
        for (int member : new ArrayList<>(g.members)) {
            long id = im.nextId();
            Out o = new Out(849).l(id).i(me).str(im.user(me).userName).i(g.groupId).str(g.groupName).str(g.groupIcon)
                    .i(g.groupType).i(1).str(content).l(now).s(joined.size());
            for (int userId : joined) {
                o.i(userId).str(im.user(userId).userName);
            }
            im.push(member, id, o.frame());
        }
        for (int userId : joined) {
            ownIds(userId);
        }
        return result(0, null);
    }

    /** The user's friend and group ids (337), while he is online, after his groups changed. */
    private void ownIds(int userId) throws IOException {
        im.sendIfOnline(userId, new Out(337).l(im.nextId()).ids(new ArrayList<>(im.friendsOf(userId).keySet()))
                .ids(im.groupIdsOf(userId)).frame());
    }

    private void memberLeft(Group g, int requestType, int sourceId, int removedId, List<Integer> to) throws IOException {
        long now = System.currentTimeMillis();
        for (int userId : to) {
            long id = im.nextId();
            im.push(userId, id, new Out(775).l(id).i(requestType).i(g.groupId).i(g.groupType).i(sourceId).i(removedId)
                    .l(now).frame());
        }
    }

    /**
     * The owner quitting hands the group to newManagerId first; without one (the group settings'
     * dissolve) the group is dissolved and its members get the dissolve push (771).
     */
    private JsonObject quitGroup(int me, int groupId, int newManagerId) throws IOException {
        Group g = im.group(groupId);
        if (g == null || !g.members.contains(me)) {
            return result(1, "not a member");
        }
        if (g.ownerId == me && newManagerId == 0) {
            im.data.groups.remove(g);
            im.save();
            long now = System.currentTimeMillis();
            for (int member : g.members) {
                long id = im.nextId();
                im.push(member, id, new Out(771).l(id).i(me).i(g.groupId).i(member).l(now).frame());
                ownIds(member);
            }
            return result(0, null);
        }
        if (g.ownerId == me) {
            if (!g.members.contains(newManagerId) || newManagerId == me) {
                return result(3, "owner must hand over the group");
            }
            g.ownerId = newManagerId;
            if (!g.managers.contains(newManagerId)) {
                g.managers.add(newManagerId);
            }
        }
        List<Integer> to = new ArrayList<>(g.members);
        g.members.remove((Integer) me);
        g.managers.remove((Integer) me);
        im.save();
        memberLeft(g, 2, me, me, to);
        ownIds(me);
        return result(0, null);
    }

    private JsonObject deleteMembers(int me, int groupId, List<Integer> users) throws IOException {
        Group g = im.group(groupId);
        if (g == null || ImServer.role(g, me) == 0) {
            return result(1, "not a manager");
        }
        for (int userId : users) {
            if (g.members.contains(userId) && userId != g.ownerId) {
                List<Integer> to = new ArrayList<>(g.members);
                g.members.remove((Integer) userId);
                g.managers.remove((Integer) userId);
                memberLeft(g, 1, me, userId, to);
                ownIds(userId);
            }
        }
        im.save();
        return result(0, null);
    }

    private JsonObject updateGroup(int me, JsonObject req) throws IOException {
        Group g = im.group(num(req, "groupId"));
        if (g == null || !g.members.contains(me)) {
            return result(1, "not a member");
        }
        if (num(req, "needManagerPower") == 1 && ImServer.role(g, me) == 0) {
            return result(1, "not a manager");
        }
        if (!str(req, "groupName").isEmpty()) {
            g.groupName = str(req, "groupName");
        }
        if (!str(req, "groupIcon").isEmpty()) {
            g.groupIcon = str(req, "groupIcon");
        }
        if (req.has("groupIntroduce")) {
            g.groupIntroduce = str(req, "groupIntroduce");
        }
        im.save();
        long now = System.currentTimeMillis();
        for (int member : new ArrayList<>(g.members)) {
            long id = im.nextId();
            im.push(member, id, new Out(789).l(id).i(me).i(member).i(g.groupId).str(g.groupName).str(g.groupIcon)
                    .l(now).frame());
        }
        return result(0, null);
    }

    private JsonObject memberRemark(int me, int groupId, String remark) throws IOException {
        Group g = im.group(groupId);
        if (g == null || !g.members.contains(me)) {
            return result(1, "not a member");
        }
        g.remarks.put(me, remark);
        im.save();
        for (int member : new ArrayList<>(g.members)) {
            long id = im.nextId();
            im.push(member, id, new Out(819).l(id).i(groupId).i(me).str(remark).frame());
        }
        return result(0, null);
    }

    private JsonObject shieldGroup(int me, int groupId, int isShield) throws IOException {
        Group g = im.group(groupId);
        if (g == null || !g.members.contains(me)) {
            return result(1, "not a member");
        }
        g.shields.remove((Integer) me);
        if (isShield == 1) {
            g.shields.add(me);
        }
        im.save();
        long id = im.nextId();
        im.push(me, id, new Out(825).l(id).i(groupId).s(isShield == 1 ? 1 : 0).frame());
        return result(0, null);
    }

    private JsonObject groupInfo(int groupId) {
        Group g = im.group(groupId);
        if (g == null) {
            return result(1, "no group " + groupId);
        }
        JsonObject o = result(0, null);
        o.addProperty("groupId", g.groupId);
        o.addProperty("groupName", g.groupName);
        o.addProperty("groupIcon", g.groupIcon);
        o.addProperty("groupIntroduce", g.groupIntroduce);
        o.addProperty("isGroup", g.groupType);
        o.add("managerIds", gson.toJsonTree(g.managers));
        JsonArray members = new JsonArray();
        for (int userId : g.members) {
            User u = im.user(userId);
            if (u == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("userId", u.userId);
            m.addProperty("userName", u.userName);
            m.addProperty("userIcon", u.userIcon);
            m.addProperty("userLoginName", u.loginName);
            m.addProperty("loginName", u.loginName);
            m.addProperty("remarkName", g.remarks.get(userId));
            m.addProperty("role", ImServer.role(g, userId));
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    private JsonObject groupSimpleInfo(int me, List<Integer> groupIds) {
        JsonArray list = new JsonArray();
        for (int groupId : groupIds) {
            Group g = im.group(groupId);
            if (g == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.groupId);
            o.addProperty("groupName", g.groupName);
            o.addProperty("groupIcon", g.groupIcon);
            o.addProperty("isGroup", g.groupType);
            o.addProperty("isGroupMember", g.members.contains(me));
            list.add(o);
        }
        JsonObject o = result(0, null);
        o.add("groups", list);
        return o;
    }


    // ---------------------------------------------------------------- requests of the IM screens

    private void kitCommand(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            synchronized (im) {
                answer = handleKit(str(req, "command"), num(req, "userId"), req);
            }
        } catch (Exception e) {
            answer = kitResult(2, "bad request: " + e);
        }
        reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject kitResult(int code, String errorMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (errorMessage != null) {
            o.addProperty("errorMessage", errorMessage);
        }
        return o;
    }

    /** Room codes: 1 ok, 1004 no such room. */
    private static final int ROOM_NOT_EXIST = 1004;

    private JsonObject handleKit(String command, int userId, JsonObject req) throws IOException {
        switch (command) {
            case "GET_DEPART_USERS":
                return departUsers();
            case "GET_DEPART_OF_USER":
                return departOfUser(userId);
            case "UPDATE_USER_DATA":
                return updateUserData(userId, req);
            case "QUERY_ROOMID_WITH_USER_ID":
                return roomOfUser(userId);
            case "QUERY_ROOMID_WITH_GROUP_ID":
                return roomOfGroup(num(req, "groupId"));
            case "CREATE_CHATROOM":
                return createRoom(num(req, "sourceId"), num(req, "groupId"), ids(req, "userIds"));
            case "USER_JOIN_CHATROOM":
                return joinRoom(num(req, "sourceId"), lnum(req, "chatroomId"));
            case "USER_QUIT_CHATROOM":
                return quitRoom(num(req, "sourceId"), lnum(req, "chatroomId"));
            case "USER_REFUSE_CHATROOM":
                return refuseRoom(num(req, "sourceId"), lnum(req, "chatroomId"), num(req, "inviteUserId"));
            default:
                return kitResult(2, "unknown command " + command);
        }
    }

    private JsonObject departJson(ImServer.Depart d, int parentId, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("departId", d.departId);
        o.addProperty("departName", d.departName);
        o.addProperty("departParentId", parentId);
        o.addProperty("sectorLevel", level);
        JsonArray members = new JsonArray();
        for (int userId : d.members) {
            User u = im.user(userId);
            if (u != null) {
                JsonObject m = new JsonObject();
                m.addProperty("departId", d.departId);
                m.addProperty("departMemberId", u.userId);
                m.addProperty("departMemberName", u.userName);
                m.addProperty("icon", u.userIcon);
                m.addProperty("level", members.size());
                members.add(m);
            }
        }
        o.add("departMembers", members);
        JsonArray children = new JsonArray();
        for (ImServer.Depart child : d.childDeparts) {
            children.add(departJson(child, d.departId, level + 1));
        }
        o.add("childDeparts", children);
        return o;
    }

    /** The whole organisation tree (top departments have parent id -1). */
    private JsonObject departUsers() {
        JsonArray departs = new JsonArray();
        for (ImServer.Depart d : im.data.departs) {
            departs.add(departJson(d, -1, 0));
        }
        JsonObject organization = new JsonObject();
        organization.add("departs", departs);
        JsonArray list = new JsonArray();
        list.add(organization);
        JsonObject o = kitResult(1, null);
        o.add("organization", list);
        return o;
    }

    private ImServer.Depart departOf(List<ImServer.Depart> departs, int userId) {
        for (ImServer.Depart d : departs) {
            if (d.members.contains(userId)) {
                return d;
            }
            ImServer.Depart inChild = departOf(d.childDeparts, userId);
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    private JsonObject departOfUser(int userId) {
        ImServer.Depart d = departOf(im.data.departs, userId);
        if (d == null) {
            return kitResult(2, "no department of " + userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("departId", d.departId);
        data.addProperty("departName", d.departName);
        data.addProperty("departIcon", d.departIcon);
        JsonObject o = kitResult(1, null);
        o.add("data", data);
        return o;
    }

    private JsonObject updateUserData(int userId, JsonObject req) {
        if (im.user(userId) == null || !req.has("userData")) {
            return kitResult(2, "no user " + userId);
        }
        im.data.userData.put(userId, req.getAsJsonObject("userData"));
        im.save();
        return kitResult(1, null);
    }

    private JsonObject roomAnswer(ImServer.Room room) {
        if (room == null) {
            return kitResult(ROOM_NOT_EXIST, "no room");
        }
        JsonObject o = kitResult(1, null);
        o.addProperty("chatroomId", room.roomId);
        JsonArray managers = new JsonArray();
        managers.add(room.creatorId);
        o.add("managerIds", managers);
        return o;
    }

    private JsonObject roomOfUser(int userId) {
        for (ImServer.Room room : im.rooms.values()) {
            if (room.groupId == 0 && room.users.contains(userId)) {
                return roomAnswer(room);
            }
        }
        return roomAnswer(null);
    }

    private JsonObject roomOfGroup(int groupId) {
        for (ImServer.Room room : im.rooms.values()) {
            if (groupId != 0 && room.groupId == groupId) {
                return roomAnswer(room);
            }
        }
        return roomAnswer(null);
    }

    private JsonObject roomNews(String command, ImServer.Room room, int sourceId) {
        JsonObject o = new JsonObject();
        o.addProperty("command", command);
        o.addProperty("chatroomId", room.roomId);
        o.addProperty("sourceId", sourceId);
        o.addProperty("roomType", 1);
        return o;
    }

    /** Opens a room; the group's members or the given users are invited (INVITE_USER_JOIN_CHATROOM). */
    private JsonObject createRoom(int sourceId, int groupId, List<Integer> userIds) throws IOException {
        if (im.user(sourceId) == null) {
            return kitResult(2, "no user " + sourceId);
        }
        ImServer.Room room = new ImServer.Room();
        room.roomId = im.nextId();
        room.creatorId = sourceId;
        room.groupId = groupId;
        if (groupId != 0) {
            Group g = im.group(groupId);
            if (g == null || !g.members.contains(sourceId)) {
                return kitResult(2, "not a member");
            }
            room.users.addAll(g.members);
        } else {
            room.users.addAll(userIds);
            room.users.add(sourceId);
        }
        room.online.add(sourceId);
        im.rooms.put(room.roomId, room);
        for (int userId : room.users) {
            if (userId != sourceId) {
                JsonObject invite = roomNews("INVITE_USER_JOIN_CHATROOM", room, sourceId);
                invite.addProperty("inviteUserId", sourceId);
                invite.addProperty("groupId", groupId);
                im.sendCustom(userId, (short) 0x0702, invite.toString());
            }
        }
        JsonObject o = kitResult(1, null);
        o.addProperty("chatRoomId", room.roomId);
        return o;
    }

    private void tellRoom(ImServer.Room room, JsonObject news, int except) throws IOException {
        for (int userId : new ArrayList<>(room.online)) {
            if (userId != except) {
                im.sendCustom(userId, (short) 0x0702, news.toString());
            }
        }
    }

    private JsonObject joinRoom(int sourceId, long roomId) throws IOException {
        ImServer.Room room = im.rooms.get(roomId);
        if (room == null) {
            return kitResult(ROOM_NOT_EXIST, "no room");
        }
        if (!room.online.contains(sourceId)) {
            room.online.add(sourceId);
        }
        JsonObject news = roomNews("USER_JOIN_CHATROOM", room, sourceId);
        news.addProperty("imGroupId", room.groupId);
        news.addProperty("entryUserId", sourceId);
        tellRoom(room, news, sourceId);
        return kitResult(1, null);
    }

    /** The creator leaving closes the room (CHATROOM_CLOSE_NOTIFY); others leave it (USER_QUIT_CHATROOM). */
    private JsonObject quitRoom(int sourceId, long roomId) throws IOException {
        ImServer.Room room = im.rooms.get(roomId);
        if (room == null) {
            return kitResult(ROOM_NOT_EXIST, "no room");
        }
        room.online.remove((Integer) sourceId);
        if (sourceId == room.creatorId) {
            im.rooms.remove(roomId);
            tellRoom(room, roomNews("CHATROOM_CLOSE_NOTIFY", room, sourceId), sourceId);
        } else {
            JsonObject news = roomNews("USER_QUIT_CHATROOM", room, sourceId);
            news.addProperty("onLineNum", room.online.size());
            tellRoom(room, news, sourceId);
        }
        return kitResult(1, null);
    }

    private JsonObject refuseRoom(int sourceId, long roomId, int inviteUserId) throws IOException {
        ImServer.Room room = im.rooms.get(roomId);
        if (room == null) {
            return kitResult(ROOM_NOT_EXIST, "no room");
        }
        room.users.remove((Integer) sourceId);
        im.sendCustom(inviteUserId, (short) 0x0702, roomNews("USER_REFUSE_CHATROOM", room, sourceId).toString());
        return kitResult(1, null);
    }

    private void version(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        synchronized (im) {
            if (im.data.version != null) {
                o.addProperty("versionShort", im.data.version.versionShort);
                o.addProperty("installUrl", im.data.version.installUrl);
            }
        }
        reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- files

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /** Keeps the part "uploadedfile" of a multipart body under a new name; null when there is none. */
    private File saveUploadedFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), Math.max(headerEnd, 0));
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"uploadedfile\"")) {
                String fileName = "file";
                int f = headers.indexOf("filename=\"");
                if (f >= 0) {
                    fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                }
                fileName = im.nextId() + "_" + new File(fileName).getName();
                im.fileDir.mkdirs();
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                File file = new File(im.fileDir, fileName);
                Files.write(file.toPath(), content);
                return file;
            }
            pos = next + 2;
        }
        return null;
    }

    private void upload(HttpExchange ex) throws IOException {
        File file = saveUploadedFile(ex);
        if (file == null) {
            reply(ex, 400, "text/plain", "no uploadedfile".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = result(0, null);
        o.addProperty("Url", "files/" + file.getName());
        reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whiteboard document: answered with the address of a zip of its page pictures. */
    private void officeUpload(HttpExchange ex) throws IOException {
        File file = saveUploadedFile(ex);
        if (file == null) {
            reply(ex, 400, "text/plain", "no uploadedfile".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase();
        File zip = file;
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            zip = new File(im.fileDir, im.nextId() + ".zip");
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(
                    new java.io.FileOutputStream(zip))) {
                out.putNextEntry(new java.util.zip.ZipEntry("1.jpg"));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        } else if (!name.endsWith(".zip")) {
            JsonObject o = result(1, "cannot convert " + file.getName());
            reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = result(0, null);
        o.addProperty("Url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + zip.getName());
        reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File file = new File(im.fileDir, name);
        if (!file.isFile()) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
