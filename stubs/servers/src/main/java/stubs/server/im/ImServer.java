/*
 * Stand-in for the IM server of the IM client core (com.belritia.arrow): its TCP protocol and its
 * HTTP interfaces (ImHttp). Pure Java, listening on 127.0.0.1.
 *
 * TCP frames: int32 length (counting itself), int16 command, body; numbers big-endian, strings as
 * int16 UTF-8 length + bytes, lists as int16 count + items. Login 281 -> 288, keep-alive
 * 16385 -> 16386, logout 261 -> 262, chat 1025 -> 1026 and 1027 -> 1028 with the message relayed
 * to the receiver(s) (1025 / 1027), input state 1047 relayed, notices 1537, info requests (259, 519, 529, 777, 793, 801, 807, 823, 833)
 * answered with the client's info pushes. Every push (chat, friend and group notices) has its own
 * request id and is kept, also on disk, until the receiving client acknowledges it, so a user who
 * is offline gets it at the next login.
 *
 * Data file (JSON, rewritten on every change): users {userId, loginName, userName, userIcon,
 * password = md5 hex of the password, as the client sends it}, friends {userId: {friendId:
 * {remark, shield}}}, groups {groupId, groupName, groupIcon, groupIntroduce, groupType 1 discussion
 * / 2 group / 3 chat room, ownerId, managers, members, shields}, messages (history), pending
 * (undelivered pushes per user, base64 frames) and nextId.
 *
 * Usage: ImServer <tcpPort> <httpPort> <dataFile> [fileDir]
 */
package stubs.server.im;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {

    public static final String HOST = "127.0.0.1";

    /** Login results of the client (LoginResult). */
    static final int LOGIN_SUCCESS = 0, PASSWORD_ERROR = 2, USER_ID_ERROR = 14;

    private final int requestedTcpPort;
    private final int requestedHttpPort;
    private final File dataFile;
    final File fileDir;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    Data data;
    private ServerSocket serverSocket;
    private ImHttp http;
    private final Map<Integer, Session> online = new ConcurrentHashMap<>();
    /** Open whiteboard rooms (not kept on disk). */
    final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private volatile boolean running;

    public ImServer(int tcpPort, int httpPort, File dataFile, File fileDir) throws IOException {
        this.requestedTcpPort = tcpPort;
        this.requestedHttpPort = httpPort;
        this.dataFile = dataFile;
        this.fileDir = fileDir;
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        data.fillDefaults();
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedTcpPort, 50, InetAddress.getByName(HOST));
        http = new ImHttp(this, requestedHttpPort);
        http.start();
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket s = serverSocket.accept();
                    Session session = new Session(s);
                    Thread t = new Thread(session::run, "im session " + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "im accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Session s : online.values()) {
            s.close();
        }
        online.clear();
        http.stop();
    }

    public int getTcpPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return http.getPort();
    }

    public synchronized boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    /** Number of pushes not yet acknowledged by the user. */
    public synchronized int pendingCount(int userId) {
        List<Pending> list = data.pending.get(userId);
        return list == null ? 0 : list.size();
    }

    // ---------------------------------------------------------------- data

    static class User {
        int userId;
        String loginName;
        String userName;
        String userIcon;
        String password;
    }

    static class Friend {
        String remark = "";
        short shield;
    }

    static class Group {
        int groupId;
        String groupName;
        String groupIcon;
        String groupIntroduce;
        int groupType = 2;
        int ownerId;
        List<Integer> managers = new ArrayList<>();
        List<Integer> members = new ArrayList<>();
        Map<Integer, String> remarks = new LinkedHashMap<>();
        List<Integer> shields = new ArrayList<>();
    }

    static class Message {
        long messageId;
        int sourceId;
        int targetId;
        int groupId;
        short messageFormat;
        String content;
        long sendTime;
        boolean recalled;
        /** The sender's own id of the message (its client keeps the message under it). */
        long clientId;
    }

    static class Pending {
        long requestId;
        String frame;
    }

    /** A department of the organisation: its members (user ids) and sub-departments. */
    static class Depart {
        int departId;
        String departName;
        String departIcon;
        List<Integer> members = new ArrayList<>();
        List<Depart> childDeparts = new ArrayList<>();
    }

    /** The newest app version (for the app's version check). */
    static class Version {
        String versionShort;
        String installUrl;
    }

    /** An open whiteboard room: its creator, group (0 for a single chat), invited and joined users. */
    static class Room {
        long roomId;
        int creatorId;
        int groupId;
        List<Integer> users = new ArrayList<>();
        List<Integer> online = new ArrayList<>();
    }

    static class Data {
        List<User> users = new ArrayList<>();
        Map<Integer, Map<Integer, Friend>> friends = new LinkedHashMap<>();
        List<Group> groups = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        Map<Integer, List<Pending>> pending = new LinkedHashMap<>();
        List<Depart> departs = new ArrayList<>();
        Map<Integer, com.google.gson.JsonObject> userData = new LinkedHashMap<>();
        Version version;
        long nextId = 1;

        void fillDefaults() {
            if (users == null) users = new ArrayList<>();
            if (friends == null) friends = new LinkedHashMap<>();
            if (groups == null) groups = new ArrayList<>();
            if (messages == null) messages = new ArrayList<>();
            if (pending == null) pending = new LinkedHashMap<>();
            if (departs == null) departs = new ArrayList<>();
            if (userData == null) userData = new LinkedHashMap<>();
            for (Group g : groups) {
                if (g.managers == null) g.managers = new ArrayList<>();
                if (g.members == null) g.members = new ArrayList<>();
                if (g.remarks == null) g.remarks = new LinkedHashMap<>();
                if (g.shields == null) g.shields = new ArrayList<>();
            }
        }
    }

    synchronized long nextId() {
        return data.nextId++;
    }

    synchronized void save() {
        try (Writer w = Files.newBufferedWriter(dataFile.toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(data, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized User user(int userId) {
        for (User u : data.users) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    synchronized Group group(int groupId) {
        for (Group g : data.groups) {
            if (g.groupId == groupId) {
                return g;
            }
        }
        return null;
    }

    synchronized Map<Integer, Friend> friendsOf(int userId) {
        return data.friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    synchronized List<Group> groupsOf(int userId, int groupType) {
        List<Group> list = new ArrayList<>();
        for (Group g : data.groups) {
            if (g.members.contains(userId) && (groupType == 0 || g.groupType == groupType)) {
                list.add(g);
            }
        }
        return list;
    }

    /** The ids of every group the user is in, as the sign-in answer and the group-id pushes list them. */
    synchronized List<Integer> groupIdsOf(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (Group g : groupsOf(userId, 0)) {
            ids.add(g.groupId);
        }
        return ids;
    }

    // ---------------------------------------------------------------- frames

    /** Body writer: big-endian numbers, int16-length UTF-8 strings. */
    static class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);
        private final short command;

        Out(int command) {
            this.command = (short) command;
        }

        Out s(int v) throws IOException {
            out.writeShort(v);
            return this;
        }

        Out i(int v) throws IOException {
            out.writeInt(v);
            return this;
        }

        Out l(long v) throws IOException {
            out.writeLong(v);
            return this;
        }

        Out str(String v) throws IOException {
            byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            out.writeShort(b.length);
            out.write(b);
            return this;
        }

        Out b(byte[] v) throws IOException {
            out.writeShort(v.length);
            out.write(v);
            return this;
        }

        Out ids(List<Integer> ids) throws IOException {
            out.writeShort(ids.size());
            for (int id : ids) {
                out.writeInt(id);
            }
            return this;
        }

        byte[] frame() throws IOException {
            byte[] body = bytes.toByteArray();
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(f);
            d.writeInt(body.length + 6);
            d.writeShort(command);
            d.write(body);
            return f.toByteArray();
        }
    }

    /** Body reader. */
    static class In {
        final DataInputStream in;

        In(byte[] body) {
            in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        }

        short s() throws IOException {
            return in.readShort();
        }

        int i() throws IOException {
            return in.readInt();
        }

        long l() throws IOException {
            return in.readLong();
        }

        String str() throws IOException {
            int n = in.readUnsignedShort();
            byte[] b = new byte[n];
            in.readFully(b);
            return new String(b, StandardCharsets.UTF_8);
        }

        byte[] b() throws IOException {
            byte[] v = new byte[in.readUnsignedShort()];
            in.readFully(v);
            return v;
        }

        /** A count larger than the ids that follow reads the ids there are. */
        List<Integer> ids() throws IOException {
            int n = in.readShort();
            List<Integer> ids = new ArrayList<>();
            for (int k = 0; k < n && in.available() >= 4; k++) {
                ids.add(in.readInt());
            }
            return ids;
        }
    }

    // ---------------------------------------------------------------- pushes

    /**
     * Sends a push to a user and keeps it until the client acknowledges requestId; an offline user
     * gets it at the next login.
     */
    void push(int userId, long requestId, byte[] frame) {
        synchronized (this) {
            Pending p = new Pending();
            p.requestId = requestId;
            p.frame = Base64.getEncoder().encodeToString(frame);
            data.pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(p);
            save();
        }
        Session s = online.get(userId);
        if (s != null) {
            s.send(frame);
        }
    }

    /** Sends a frame that is only useful while the user is online (answers, info pushes). */
    void sendIfOnline(int userId, byte[] frame) {
        Session s = online.get(userId);
        if (s != null) {
            s.send(frame);
        }
    }

    /** Custom message (1031, a JSON text) to a user who is online, e.g. whiteboard room news. */
    public void sendCustom(int userId, short format, String json) throws IOException {
        sendIfOnline(userId, new Out(1031).s(1).i(userId).l(nextId()).b(json.getBytes(StandardCharsets.UTF_8))
                .l(System.currentTimeMillis()).s(format).frame());
    }

    /** Notice push (1537) of the server to users, e.g. an announcement; kept for offline users. */
    public void sendPush(List<Integer> userIds, short noticeType, String content) throws IOException {
        for (int userId : userIds) {
            long id = nextId();
            push(userId, id, new Out(1537).l(id).i(0).ids(userIds).s(noticeType).str(content)
                    .l(System.currentTimeMillis()).frame());
        }
    }

    private synchronized void ack(int userId, long requestId) {
        List<Pending> list = data.pending.get(userId);
        if (list == null) {
            return;
        }
        for (Iterator<Pending> it = list.iterator(); it.hasNext();) {
            if (it.next().requestId == requestId) {
                it.remove();
                save();
                return;
            }
        }
    }

    private synchronized List<byte[]> pendingFrames(int userId) {
        List<byte[]> frames = new ArrayList<>();
        List<Pending> list = data.pending.get(userId);
        if (list != null) {
            for (Pending p : list) {
                frames.add(Base64.getDecoder().decode(p.frame));
            }
        }
        return frames;
    }

    /** Chat message 1025 to receiverId (also used for the sender's history). */
    synchronized Message storeMessage(int sourceId, int targetId, int groupId, short format, String content) {
        Message m = new Message();
        m.messageId = nextId();
        m.sourceId = sourceId;
        m.targetId = targetId;
        m.groupId = groupId;
        m.messageFormat = format;
        m.content = content;
        m.sendTime = System.currentTimeMillis();
        data.messages.add(m);
        save();
        return m;
    }

    void relaySingle(Message m) throws IOException {
        push(m.targetId, m.messageId, new Out(1025).i(m.targetId).i(m.sourceId).l(m.messageId)
                .s(m.messageFormat).str(m.content).l(m.sendTime).frame());
    }

    void relayGroup(Message m, Group g) throws IOException {
        for (int member : new ArrayList<>(g.members)) {
            if (member != m.sourceId) {
                push(member, m.messageId, new Out(1027).l(m.messageId).i(g.groupId).i(member).i(m.sourceId)
                        .s(m.messageFormat).str(m.content).l(m.sendTime).frame());
            }
        }
    }

    // ---------------------------------------------------------------- TCP session

    class Session {
        private final Socket socket;
        private OutputStream out;
        private int userId;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            if (userId != 0) {
                online.remove(userId, this);
            }
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length;
                    try {
                        length = in.readInt();
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    if (length < 6 || length > 1000000) {
                        break;
                    }
                    int command = in.readUnsignedShort();
                    byte[] body = new byte[length - 6];
                    in.readFully(body);
                    handle(command, new In(body), body.length);
                }
            } catch (EOFException e) {
                // client closed
            } catch (IOException e) {
                if (running) {
                    System.err.println("im session: " + e);
                }
            } finally {
                close();
            }
        }

        private void handle(int command, In in, int bodyLength) throws IOException {
            if (command == 281) {
                login(in);
                return;
            }
            if (userId == 0) {
                return;
            }
            switch (command) {
                case 16385:
                    send(new Out(16386).frame());
                    break;
                case 261:
                    send(new Out(262).frame());
                    close();
                    break;
                case 1025:
                    sendSingle(in);
                    break;
                case 1027:
                    sendGroup(in);
                    break;
                case 1026:
                    in.i();
                    ack(userId, in.l());
                    break;
                case 1028:
                    in.i();
                    in.i();
                    ack(userId, in.l());
                    break;
                case 259:
                    userInfo(in.ids());
                    break;
                case 519:
                    friendIds(in.l());
                    break;
                case 529:
                    remarks(in.l());
                    break;
                case 793:
                    groupIds(in.l());
                    break;
                case 777:
                    groupInfo(in.l(), in.ids());
                    break;
                case 801:
                    groupMembers(in.l(), in.ids());
                    break;
                case 807:
                    memberRemarks(in.l(), in.ids());
                    break;
                case 823:
                    groupExtras(in.l());
                    break;
                case 833:
                    groupExtra(in.l(), in.i());
                    break;
                case 1029:
                    clientCustom(in);
                    break;
                case 1047:
                    inputState(in);
                    break;
                default:
                    // answers to pushes start with the push's request id
                    if (bodyLength >= 8) {
                        ack(userId, in.l());
                    }
                    break;
            }
        }

        private void login(In in) throws IOException {
            in.s();
            int id = in.i();
            in.i();
            String key = in.str();
            User u = user(id);
            int result = u == null ? USER_ID_ERROR : key.equals(u.password) ? LOGIN_SUCCESS : PASSWORD_ERROR;
            Out reply = new Out(288).i(result).i(id).str("");
            if (result != LOGIN_SUCCESS) {
                send(reply.s(0).s(0).str("").str("").frame());
                return;
            }
            Session old = online.put(id, this);
            userId = id;
            send(reply.ids(new ArrayList<>(friendsOf(id).keySet())).ids(groupIdsOf(id)).str(u.userName).str(u.userIcon).frame());
            if (old != null && old != this) {
                old.send(new Out(277).l(nextId()).i(id).frame());
                old.close();
            }
            for (byte[] frame : pendingFrames(id)) {
                send(frame);
            }
        }

        private void sendSingle(In in) throws IOException {
            int receiver = in.i();
            in.i();
            long clientId = in.l();
            short format = in.s();
            String content = in.str();
            if (user(receiver) == null) {
                send(new Out(1026).i(1).l(0).l(System.currentTimeMillis()).l(clientId).i(userId).frame());
                return;
            }
            Message m = storeMessage(userId, receiver, 0, format, content);
            m.clientId = clientId;
            send(new Out(1026).i(0).l(m.messageId).l(m.sendTime).l(clientId).i(userId).frame());
            relaySingle(m);
        }

        private void sendGroup(In in) throws IOException {
            long clientId = in.l();
            int groupId = in.i();
            in.i();
            in.i();
            short format = in.s();
            String content = in.str();
            Group g = group(groupId);
            if (g == null || !g.members.contains(userId)) {
                send(new Out(1028).i(1).i(groupId).l(0).l(System.currentTimeMillis()).l(clientId).frame());
                return;
            }
            Message m = storeMessage(userId, 0, groupId, format, content);
            m.clientId = clientId;
            send(new Out(1028).i(0).i(groupId).l(m.messageId).l(m.sendTime).l(clientId).frame());
            relayGroup(m, g);
        }

        /** Input state (1047) to the user it names, while online, under a request id of its own. */
        private void inputState(In in) throws IOException {
            in.l();
            in.l();
            in.i();
            int targetId = in.i();
            int actionType = in.i();
            int inputType = in.i();
            sendIfOnline(targetId, new Out(1047).l(0).l(nextId()).i(userId).i(targetId).i(actionType).i(inputType)
                    .l(System.currentTimeMillis()).frame());
        }

        /**
         * Custom message of a client (1029): answered with 1030; a whiteboard drawing (format
         * 0x0752) goes to the others in its room.
         */
        private void clientCustom(In in) throws IOException {
            in.i();
            long clientId = in.l();
            in.s();
            byte[] content = in.b();
            in.l();
            short format = in.s();
            long now = System.currentTimeMillis();
            send(new Out(1030).i(0).l(nextId()).l(now).l(clientId).frame());
            if (format != 0x0752) {
                return;
            }
            String json = new String(content, StandardCharsets.UTF_8);
            Room room = rooms.get(com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("chatroomId").getAsLong());
            if (room != null) {
                for (int member : new ArrayList<>(room.online)) {
                    if (member != userId) {
                        sendCustom(member, format, json);
                    }
                }
            }
        }

        private void userInfo(List<Integer> ids) throws IOException {
            Out o = new Out(260).l(0);
            List<User> found = new ArrayList<>();
            for (int id : ids) {
                User u = user(id);
                if (u != null) {
                    found.add(u);
                }
            }
            o.s(found.size());
            for (User u : found) {
                o.i(u.userId).str(u.userName).str(u.userIcon).str(u.loginName);
            }
            send(o.frame());
        }

        private void friendIds(long requestId) throws IOException {
            List<Integer> ids = new ArrayList<>(friendsOf(userId).keySet());
            send(new Out(520).l(requestId).ids(ids).frame());
            send(new Out(521).l(nextId()).ids(ids).frame());
        }

        private void remarks(long requestId) throws IOException {
            send(new Out(530).l(requestId).frame());
            Map<Integer, Friend> friends = friendsOf(userId);
            Out o = new Out(531).l(nextId()).s(friends.size());
            for (Map.Entry<Integer, Friend> e : friends.entrySet()) {
                o.i(e.getKey()).str(e.getValue().remark).s(e.getValue().shield);
            }
            send(o.frame());
        }

        private void groupIds(long requestId) throws IOException {
            send(new Out(800).l(requestId).frame());
            send(new Out(803).l(nextId()).ids(groupIdsOf(userId)).frame());
        }

        private void groupInfo(long requestId, List<Integer> ids) throws IOException {
            send(new Out(784).l(requestId).frame());
            List<Group> found = new ArrayList<>();
            for (int id : ids) {
                Group g = group(id);
                if (g != null) {
                    found.add(g);
                }
            }
            Out o = new Out(791).l(nextId()).s(found.size());
            for (Group g : found) {
                o.i(g.groupId).str(g.groupName).str(g.groupIcon);
            }
            send(o.frame());
        }

        private void groupMembers(long requestId, List<Integer> ids) throws IOException {
            send(new Out(802).l(requestId).frame());
            List<Group> found = new ArrayList<>();
            for (int id : ids) {
                Group g = group(id);
                if (g != null) {
                    found.add(g);
                }
            }
            Out o = new Out(805).l(nextId()).s(found.size());
            for (Group g : found) {
                o.i(g.groupId).ids(g.members);
            }
            send(o.frame());
        }

        private void memberRemarks(long requestId, List<Integer> ids) throws IOException {
            send(new Out(808).l(requestId).frame());
            List<Group> found = new ArrayList<>();
            for (int id : ids) {
                Group g = group(id);
                if (g != null) {
                    found.add(g);
                }
            }
            Out o = new Out(809).l(nextId()).s(found.size());
            for (Group g : found) {
                o.i(g.groupId).s(g.members.size());
                for (int member : g.members) {
                    String remark = g.remarks.get(member);
                    o.i(member).i(role(g, member)).str(remark == null ? "" : remark).l(0);
                }
            }
            send(o.frame());
        }

        private void groupExtras(long requestId) throws IOException {
            send(new Out(824).l(requestId).frame());
            List<Group> groups = groupsOf(userId, 0);
            Out o = new Out(821).l(nextId()).s(groups.size());
            for (Group g : groups) {
                o.i(g.groupId).i(g.groupType).s(g.shields.contains(userId) ? 1 : 0);
            }
            send(o.frame());
        }

        private void groupExtra(long requestId, int groupId) throws IOException {
            send(new Out(834).l(requestId).frame());
            Group g = group(groupId);
            if (g != null) {
                send(new Out(835).l(nextId()).i(g.groupId).i(g.groupType).s(g.shields.contains(userId) ? 1 : 0)
                        .str(g.groupName).str(g.groupIcon).frame());
            }
        }
    }

    /** 1 owner, 2 manager, 0 member. */
    static int role(Group g, int userId) {
        return g.ownerId == userId ? 1 : g.managers.contains(userId) ? 2 : 0;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: ImServer <tcpPort> <httpPort> <dataFile> [fileDir]");
            System.exit(1);
        }
        File dataFile = new File(args[2]);
        File fileDir = args.length > 3 ? new File(args[3]) : new File(dataFile.getAbsoluteFile().getParentFile(), "im_files");
        ImServer server = new ImServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), dataFile, fileDir);
        server.start();
        System.out.println("IM server on " + HOST + " tcp " + server.getTcpPort() + " http " + server.getHttpPort());
    }
}
