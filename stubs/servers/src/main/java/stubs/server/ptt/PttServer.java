/*
 * Stand-in for the vendor PTT/SIP server the app registers with: a registrar with digest
 * authentication over the account file, the PTT group signalling (Ptt-Extension "3ghandset ..."),
 * floor control and RTP relay of group talk, temporary groups, a stateless proxy for one-to-one
 * calls, and MESSAGE relay that keeps messages for offline users. Plain SIP over UDP on 127.0.0.1.
 * Multimedia messages (INFO "3ghandset OfflineDataSend") are uploaded and fetched over TCP on the
 * same port number (the data port), and the recipient told by INFO "3ghandset OfflineDataReceive".
 * Custom-group requests (MESSAGE to the server with Subject "CustomGroup") create, rename, change,
 * leave and destroy groups kept in the address-book stand-in (setCustomGroups); every member is told
 * of a change by a MESSAGE with the same lines.
 * Port aggregation (off unless the data file sets port_aggregation to a UDP port): a handset's stream
 * sends a 4-byte handshake from its RTP socket to that port, and the server answers 8 bytes (two zero
 * bytes, the stream's port on the handset, then the SSRC it gives that stream, in network order; the
 * same stream keeps its SSRC). The handsets learn the port from the CMS (config.port_aggregation).
 */
package stubs.server.ptt;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.authentication.DigestAuthentication;
import org.dratevan.sip.header.AuthenticationHeader;
import org.dratevan.sip.header.ContactHeader;
import org.dratevan.sip.header.ExpiresHeader;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.message.BaseMessageFactory;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.message.SipMethods;
import org.dratevan.tools.Random;

import stubs.server.abook.AbookServer;

public class PttServer {

    static final String SERVER_UA = "PttServer";
    static final long T1 = 500;
    static final long T2 = 4000;
    static final long INVITE_TIMEOUT = 32000;
    static final long REQUEST_TIMEOUT = 8000;

    final String host = "127.0.0.1";
    private final int requestedPort;
    final PttAccounts accounts;
    private DatagramSocket socket;
    private ServerSocket dataSocket;
    /** The port aggregation's handshake port, or null when it is off. */
    private DatagramSocket aggregation;
    private final Map<InetSocketAddress, Integer> ssrcs = new HashMap<InetSocketAddress, Integer>();
    /** By the check line a data connection starts with: a granted upload (its INFO) or a held message (bytes). */
    private final Map<String, Object> offlineData = new HashMap<String, Object>();
    private ScheduledExecutorService timer;
    private volatile boolean running;
    /** False while the network between the handsets and the server is down: what arrives is lost. */
    private volatile boolean reachable = true;
    long hangTime = 10000;

    private final Map<String, Registration> registrations = new HashMap<String, Registration>();
    private final Map<String, List<Message>> offline = new HashMap<String, List<Message>>();
    private final Set<String> nonces = boundedSet();
    private final Set<String> ownFinals = boundedSet();
    private final Map<String, Message> answered = boundedMap();
    private final Map<String, ClientTx> clientTxs = new HashMap<String, ClientTx>();
    final Map<String, PttGroupSession> sessions = new HashMap<String, PttGroupSession>();
    final Map<String, PttGroupSession.Leg> legs = new HashMap<String, PttGroupSession.Leg>();
    private int tmpGroupCounter;
    private AbookServer customGroups;

    static class Registration {
        String host;
        int port;
        long expiresAt;
    }

    interface ResponseHandler {
        void onFinal(Message resp);

        void onTimeout();
    }

    /** A request the server sends itself, repeated until answered. */
    private class ClientTx implements Runnable {
        final Message req;
        final String toHost;
        final int toPort;
        final ResponseHandler handler;
        final boolean invite;
        final long deadline;
        long interval = T1;
        boolean provisional;
        ScheduledFuture<?> future;

        ClientTx(Message req, String toHost, int toPort, ResponseHandler handler) {
            this.req = req;
            this.toHost = toHost;
            this.toPort = toPort;
            this.handler = handler;
            invite = req.isInvite();
            deadline = System.currentTimeMillis() + (invite ? INVITE_TIMEOUT : REQUEST_TIMEOUT);
        }

        @Override
        public void run() {
            synchronized (PttServer.this) {
                String branch = req.getViaHeader().getBranch();
                if (clientTxs.get(branch) != this) {
                    return;
                }
                if (System.currentTimeMillis() >= deadline) {
                    clientTxs.remove(branch);
                    if (handler != null) {
                        handler.onTimeout();
                    }
                    return;
                }
                if (!(invite && provisional)) {
                    send(req, toHost, toPort);
                }
                interval = Math.min(interval * 2, T2);
                future = schedule(this, interval);
            }
        }
    }

    public PttServer(int port, String dataFile) throws IOException {
        requestedPort = port;
        accounts = new PttAccounts(dataFile);
    }

    /** Where custom groups are kept (the address-book service answers from the same groups). */
    public void setCustomGroups(AbookServer store) {
        customGroups = store;
    }

    /** How long a group session stays up with a free floor and nobody queued. */
    public void setHangTime(long millis) {
        hangTime = millis;
    }

    public synchronized void start() throws IOException {
        for (int tries = 1; ; tries++) {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), requestedPort));
            try {
                dataSocket = new ServerSocket(getPort(), 50, InetAddress.getByName(host));
                break;
            } catch (BindException e) {
                // the free UDP port's number is taken for TCP (another program's socket): take another
                socket.close();
                if (requestedPort != 0 || tries == 10) {
                    throw e;
                }
            }
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        running = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        }, "PttServer-" + getPort());
        t.setDaemon(true);
        t.start();
        Thread d = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        final Socket c = dataSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onData(c);
                            }
                        }, "PttServer-data").start();
                    }
                } catch (IOException e) {
                    // closed by stop
                }
            }
        }, "PttServer-data-" + getPort());
        d.setDaemon(true);
        d.start();
        int aggregationPort = Integer.parseInt(accounts.getProperty("port_aggregation", "0"));
        if (aggregationPort != 0) {
            aggregation = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), aggregationPort));
            Thread a = new Thread(new Runnable() {
                @Override
                public void run() {
                    answerHandshakes();
                }
            }, "PttServer-aggregation-" + aggregationPort);
            a.setDaemon(true);
            a.start();
        }
    }

    /** Answers each stream's handshake with the SSRC it gives that stream (see the top). */
    private void answerHandshakes() {
        byte[] buf = new byte[1500];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                aggregation.receive(p);
            } catch (IOException e) {
                return; // closed by stop
            }
            if (p.getLength() != 4 || !reachable) {
                continue;
            }
            InetSocketAddress from = new InetSocketAddress(p.getAddress(), p.getPort());
            int ssrc;
            synchronized (ssrcs) {
                Integer known = ssrcs.get(from);
                ssrc = known != null ? known : 0x10000000 + ssrcs.size() + 1;
                ssrcs.put(from, ssrc);
            }
            byte[] answer = { 0, 0, (byte) (p.getPort() >> 8), (byte) p.getPort(), (byte) (ssrc >> 24),
                    (byte) (ssrc >> 16), (byte) (ssrc >> 8), (byte) ssrc };
            try {
                aggregation.send(new DatagramPacket(answer, answer.length, from));
            } catch (IOException e) {
                return;
            }
        }
    }

    public void stop() {
        running = false;
        synchronized (this) {
            for (PttGroupSession s : new ArrayList<PttGroupSession>(sessions.values())) {
                s.closeMedia();
            }
            sessions.clear();
            legs.clear();
        }
        if (socket != null) {
            socket.close();
        }
        if (aggregation != null) {
            aggregation.close();
        }
        try {
            if (dataSocket != null) {
                dataSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (timer != null) {
            timer.shutdownNow();
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The account's current password (a handset's change sets it). */
    public String getPassword(String user) {
        return accounts.getPassword(user);
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: PttServer <port> <accounts.properties>");
            System.exit(1);
        }
        PttServer server = new PttServer(Integer.parseInt(args[0]), args[1]);
        server.start();
        System.out.println("PTT server listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ---- plumbing

    ScheduledFuture<?> schedule(Runnable r, long delay) {
        return timer.schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    void send(Message m, String toHost, int toPort) {
        try {
            byte[] data = m.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(toHost), toPort));
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    /** Sends a request of the server's own and repeats it until a final response or timeout. */
    void sendRequest(Message req, String toHost, int toPort, ResponseHandler handler) {
        ClientTx tx = new ClientTx(req, toHost, toPort, handler);
        clientTxs.put(req.getViaHeader().getBranch(), tx);
        send(req, toHost, toPort);
        tx.future = schedule(tx, tx.interval);
    }

    String newNonce() {
        String n = Random.nextHexString(24);
        nonces.add(n);
        return n;
    }

    Message respond(Message req, int code, String localTag, NameAddress contact, String type, String body,
            Header... extra) {
        Message r = MessageFactory.createResponse(req, code, null, localTag, contact, type, body);
        r.setHeader(new Header(SipHeaders.Server, SERVER_UA));
        for (Header h : extra) {
            r.setHeader(h);
        }
        if (code >= 200) {
            answered.put(requestKey(req), r);
            if (req.isInvite() && code >= 300) {
                ownFinals.add(req.getCallId() + "/" + req.getCSeqHeader().getSequenceNumber());
            }
        }
        send(r, req.getRemoteAddress(), req.getRemotePort());
        return r;
    }

    Message respond(Message req, int code, Header... extra) {
        return respond(req, code, null, null, null, null, extra);
    }

    private static String requestKey(Message req) {
        ViaHeader via = req.getViaHeader();
        return req.getCallId() + "/" + req.getCSeqHeader().getValue() + "/" + (via == null ? "" : via.getBranch());
    }

    synchronized Registration lookup(String user) {
        Registration r = registrations.get(user);
        if (r != null && r.expiresAt < System.currentTimeMillis()) {
            registrations.remove(user);
            r = null;
        }
        return r;
    }

    NameAddress uri(String user) {
        return new NameAddress(new SipURL(user, host));
    }

    NameAddress contact(String user) {
        return new NameAddress(new SipURL(user, host, getPort()));
    }

    ViaHeader newVia() {
        return new ViaHeader("udp", host, getPort(), "z9hG4bK" + Random.nextHexString(12));
    }

    // ---- receiving

    private void receiveLoop() {
        byte[] buf = new byte[65535];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if (text.trim().length() == 0 || !reachable) {
                continue;
            }
            try {
                Message msg = new Message(text);
                msg.setRemoteAddress(p.getAddress().getHostAddress());
                msg.setRemotePort(p.getPort());
                synchronized (this) {
                    if (msg.isRequest()) {
                        onRequest(msg);
                    } else if (msg.isResponse()) {
                        onResponse(msg);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void onRequest(Message req) {
        if (req.isAck()) {
            onAck(req);
            return;
        }
        Message done = answered.get(requestKey(req));
        if (done != null) {
            send(done, req.getRemoteAddress(), req.getRemotePort());
            return;
        }
        PttGroupSession.Leg leg = legs.get(req.getCallId());
        if (leg != null) {
            leg.session.onRequest(leg, req);
        } else if (req.isRegister()) {
            onRegister(req);
        } else if (req.isMessage()) {
            onMessage(req);
        } else if (req.isInfo() && req.getHeader(SipHeaders.Ptt_Extension) != null
                && "3ghandset OfflineDataSend".equalsIgnoreCase(req.getHeader(SipHeaders.Ptt_Extension).getValue())) {
            onOfflineDataSend(req);
        } else if (req.isOptions() && !accounts.hasUser(req.getRequestLine().getAddress().getUserName())) {
            respond(req, 200);
        } else if (req.isInvite()) {
            onInvite(req);
        } else {
            proxy(req);
        }
    }

    private void onAck(Message ack) {
        if (ownFinals.remove(ack.getCallId() + "/" + ack.getCSeqHeader().getSequenceNumber())) {
            return;
        }
        PttGroupSession.Leg leg = legs.get(ack.getCallId());
        if (leg != null) {
            leg.confirmed = true;
            return;
        }
        proxy(ack);
    }

    private void onResponse(Message resp) {
        ViaHeader top = resp.getViaHeader();
        if (top == null || !host.equals(top.getHost()) || top.getPort() != getPort()) {
            return;
        }
        ClientTx tx = clientTxs.get(top.getBranch());
        if (tx != null) {
            int code = resp.getStatusLine().getCode();
            if (code < 200) {
                tx.provisional = true;
                return;
            }
            clientTxs.remove(top.getBranch());
            tx.future.cancel(false);
            if (tx.invite && code >= 300) {
                send(MessageFactory.createNon2xxAckRequest(tx.req, resp), tx.toHost, tx.toPort);
            }
            if (tx.handler != null) {
                tx.handler.onFinal(resp);
            }
            return;
        }
        PttGroupSession.Leg leg = legs.get(resp.getCallId());
        if (leg != null) {
            // a repeated 2xx of a listen INVITE: ACK it again
            if (leg.ack != null && resp.getStatusLine().getCode() < 300) {
                send(leg.ack, leg.clientHost, leg.clientPort);
            }
            return;
        }
        resp.removeViaHeader();
        ViaHeader next = resp.getViaHeader();
        if (next == null) {
            return;
        }
        String h = next.getReceived() != null ? next.getReceived() : next.getHost();
        int port = next.getRport() > 0 ? next.getRport() : next.getPort() > 0 ? next.getPort() : 5060;
        send(resp, h, port);
    }

    // ---- authentication

    /**
     * Checks the digest credentials of req for user. Answers 401/407 when they are missing or the
     * nonce is unknown, 403 when they are wrong; returns true when they are right.
     */
    private boolean authenticate(Message req, String user, boolean proxy) {
        Header h = req.getHeader(proxy ? SipHeaders.Proxy_Authorization : SipHeaders.Authorization);
        AuthenticationHeader auth = h == null ? null : new AuthenticationHeader(h);
        if (auth == null || !nonces.contains(auth.getNonce())) {
            String challenge = "Digest realm=\"" + accounts.getRealm() + "\", nonce=\"" + newNonce()
                    + "\", algorithm=MD5, qop=\"auth\"";
            respond(req, proxy ? 407 : 401, new Header(
                    proxy ? SipHeaders.Proxy_Authenticate : SipHeaders.WWW_Authenticate, challenge));
            return false;
        }
        String expected = DigestAuthentication.computeResponse(req.getRequestLine().getMethod(), auth.getUri(),
                accounts.getRealm(), auth.getNonce(), user, accounts.getPassword(user), auth.getQop(),
                auth.getAuthParam("nc"), auth.getAuthParam("cnonce"));
        if (!user.equals(auth.getUsername()) || !expected.equals(auth.getResponse())) {
            respond(req, 403);
            return false;
        }
        return true;
    }

    // ---- registrar

    private void onRegister(Message req) {
        String user = req.getToHeader().getNameAddress().getAddress().getUserName();
        if (!accounts.hasUser(user)) {
            respond(req, 404);
            return;
        }
        if (!authenticate(req, user, false)) {
            return;
        }
        ContactHeader ch = req.getContactHeader();
        int expires = ch != null && ch.hasExpires() ? ch.getExpires()
                : req.hasExpiresHeader() ? req.getExpiresHeader().getDeltaSeconds() : 3600;
        List<Header> extra = new ArrayList<Header>();
        extra.add(new ExpiresHeader(Math.max(expires, 0)));
        extra.add(new Header(SipHeaders.Date, DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(
                ZoneOffset.UTC))));
        if (expires <= 0) {
            registrations.remove(user);
            respond(req, 200, extra.toArray(new Header[0]));
            return;
        }
        Registration r = new Registration();
        r.host = req.getRemoteAddress();
        r.port = req.getRemotePort();
        r.expiresAt = System.currentTimeMillis() + expires * 1000L;
        registrations.put(user, r);
        if (ch != null) {
            ch.setExpires(expires);
            extra.add(ch);
        }
        String groups = accounts.getGroupList(user);
        String version = Integer.toHexString(groups.hashCode());
        extra.add(new Header(SipHeaders.Ptt_InfoSyn, "version=" + version + ",datatype=grp"));
        Header syn = req.getHeader(SipHeaders.Ptt_InfoSyn);
        boolean current = syn != null && syn.getValue().contains("version=" + version + ",");
        respond(req, 200, null, null, current ? null : "text/plain", current ? null : groups,
                extra.toArray(new Header[0]));
        List<Message> waiting = offline.remove(user);
        if (waiting != null) {
            for (Message m : waiting) {
                deliver(user, m);
            }
        }
    }

    // ---- instant messages

    private void onMessage(Message req) {
        Header subject = req.getHeader(SipHeaders.Subject);
        if (subject != null && "Change-Password".equals(subject.getValue().trim())) {
            String user = req.getFromHeader().getNameAddress().getAddress().getUserName();
            respond(req, accounts.changePassword(user, req.getBody()) ? 200 : 403);
            return;
        }
        if (subject != null && "CustomGroup".equals(subject.getValue().trim())) {
            onCustomGroup(req);
            return;
        }
        String target = req.getRequestLine().getAddress().getUserName();
        if (!accounts.hasUser(target)) {
            respond(req, 404);
            return;
        }
        Header idHeader = req.getHeader(SipHeaders.EnhanceSMS_ID);
        Header smsId = new Header(SipHeaders.EnhanceSMS_ID, idHeader != null ? idHeader.getValue()
                : Random.nextHexString(16));
        respond(req, 200, smsId);
        Message relay = new Message(req);
        relay.removeHeader(SipHeaders.Via);
        relay.removeHeader(SipHeaders.Authorization);
        relay.removeHeader(SipHeaders.Proxy_Authorization);
        relay.setHeader(smsId);
        relay.setHeader(new Header(SipHeaders.Max_Forwards, "70"));
        relay.setRemoteAddress(null);
        deliver(target, relay);
    }

    /** Sends a stored or relayed MESSAGE to user, or keeps it until the user registers. */
    private void deliver(final String user, final Message msg) {
        Registration r = lookup(user);
        if (r == null) {
            List<Message> list = offline.get(user);
            if (list == null) {
                list = new ArrayList<Message>();
                offline.put(user, list);
            }
            list.add(msg);
            return;
        }
        Message m = new Message(msg);
        m.addViaHeader(newVia());
        sendRequest(m, r.host, r.port, new ResponseHandler() {
            @Override
            public void onFinal(Message resp) {
            }

            @Override
            public void onTimeout() {
                deliver(user, msg);
            }
        });
    }

    // ---- multimedia messages (offline data)

    /**
     * A multimedia message for the Request-URI user, body "type,length,report": granted with the data
     * connection and a check id; the upload must start with the line OfflineData-ID + check id.
     */
    private void onOfflineDataSend(Message req) {
        String target = req.getRequestLine().getAddress().getUserName();
        Header id = req.getHeader("OfflineData-ID");
        if (id == null || !accounts.hasUser(target)) {
            respond(req, id == null ? 400 : 404);
            return;
        }
        String check = Random.nextHexString(8);
        offlineData.put(id.getValue() + check, req);
        respond(req, 200, new Header(SipHeaders.Ptt_Extension, "3ghandset OfflineDataSend"),
                new Header("OfflineData-ID", id.getValue()), new Header("OfflineData-NumType", "1"),
                new Header("OfflineData-Client-CheckID", check),
                new Header("OfflineData-Connection", host + "/" + getPort()));
    }

    /**
     * A data connection: the check line, then an upload (its bytes to the end, answered "OK" when
     * they are the length its INFO gave, and the recipient told) or a fetch (the held bytes sent).
     */
    private void onData(Socket c) {
        try {
            c.setSoTimeout(30000);
            InputStream in = c.getInputStream();
            StringBuilder line = new StringBuilder();
            Object job = null;
            while (job == null && line.length() < 256) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                line.append((char) b);
                synchronized (this) {
                    job = offlineData.remove(line.toString());
                }
            }
            if (job instanceof Message) {
                Message req = (Message) job;
                byte[] data = in.readAllBytes();
                int skip = data.length >= 2 && data[0] == '\r' && data[1] == '\n' ? 2 : 0;
                data = java.util.Arrays.copyOfRange(data, skip, data.length);
                String[] f = req.getBody().split(",");
                boolean ok = f.length > 1 && String.valueOf(data.length).equals(f[1].trim());
                if (ok) {
                    tellRecipient(req, data);
                }
                c.getOutputStream().write((ok ? "OK\r\n" : "ERROR\r\n").getBytes(StandardCharsets.UTF_8));
            } else if (job instanceof byte[]) {
                for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
                    // the rest of the check line
                }
                c.getOutputStream().write((byte[]) job);
            }
        } catch (IOException e) {
            // the sender or recipient went away
        } finally {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Holds an uploaded message for its recipient and tells it (now, or when it registers). */
    private synchronized void tellRecipient(Message req, byte[] data) {
        String target = req.getRequestLine().getAddress().getUserName();
        String eid = req.getHeader("OfflineData-ID").getValue();
        String check = Random.nextHexString(8);
        offlineData.put(eid + check, data);
        Message note = BaseMessageFactory.createRequest(SipMethods.INFO, new SipURL(target, host), uri(target),
                uri(req.getFromHeader().getNameAddress().getAddress().getUserName()), null, "udp", host, getPort(),
                Random.nextHexString(16) + "@" + host, 1, Random.nextHexString(8), null,
                "z9hG4bK" + Random.nextHexString(12), "text/plain", req.getBody());
        note.removeHeader(SipHeaders.Via);
        note.setHeader(new Header(SipHeaders.Ptt_Extension, "3ghandset OfflineDataReceive"));
        note.setHeader(new Header("OfflineData-ID", eid));
        note.setHeader(new Header("OfflineData-Client-CheckID", check));
        note.setHeader(new Header("OfflineData-Connection", host + "/" + getPort()));
        deliver(target, note);
    }

    // ---- custom groups

    /**
     * Lines "type=", "group=creatorNum,creatorName,groupNum,groupName", "members=" (numbers, ";" or
     * "," separated), "from=", "to=" (the group number). Types: 0 create, 1 add and 2 delete members,
     * 3 destroy, 4 rename, 5 leave, 7 group info. Only the creator changes a group.
     */
    private void onCustomGroup(Message req) {
        Map<String, String> f = new HashMap<String, String>();
        for (String line : (req.hasBody() ? req.getBody() : "").split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                f.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        String sender = req.getFromHeader().getNameAddress().getAddress().getUserName();
        String[] group = (f.containsKey("group") ? f.get("group") : "").split(",", -1);
        String gnum = group.length > 2 && group[2].length() > 0 ? group[2] : f.get("to");
        String name = group.length > 3 ? group[3].trim() : "";
        List<String> listed = new ArrayList<String>();
        for (String m : (f.containsKey("members") ? f.get("members") : "").split("[;,]")) {
            if (m.trim().length() > 0 && !listed.contains(m.trim())) {
                listed.add(m.trim());
            }
        }
        int type = -1;
        try {
            type = Integer.parseInt(f.get("type"));
        } catch (NumberFormatException e) {
            type = -1;
        }
        String[] g = gnum == null || customGroups == null ? null : customGroups.getCustomGroup(gnum);
        if (customGroups == null || !accounts.hasUser(sender)) {
            respond(req, 403);
            return;
        }
        if (type == 0) {
            if (name.isEmpty()) {
                respond(req, 400);
                return;
            }
            for (String m : listed) {
                if (!accounts.hasUser(m)) {
                    respond(req, 404);
                    return;
                }
            }
            listed.remove(sender);
            listed.add(0, sender);
            int n = 8001;
            while (customGroups.getCustomGroup(String.valueOf(n)) != null) {
                n++;
            }
            gnum = String.valueOf(n);
            customGroups.putCustomGroup(gnum, name, sender, String.join(",", listed));
            g = customGroups.getCustomGroup(gnum);
        } else if (g == null) {
            respond(req, 404);
            return;
        }
        List<String> members = new ArrayList<String>(java.util.Arrays.asList(g[2].split(",")));
        List<String> told = new ArrayList<String>(members);
        boolean creator = sender.equals(g[1]);
        int refusal = 0;
        if (type == 5 || type == 7) {
            refusal = !members.contains(sender) ? 404 : type == 5 && creator ? 403 : 0;
        } else if (type < 0 || type == 6 || type > 7 || type == 4 && name.isEmpty()) {
            refusal = 400;
        } else if (type != 0 && !creator) {
            refusal = 403;
        }
        if (refusal != 0) {
            respond(req, refusal);
            return;
        }
        if (type == 1) {
            listed.removeAll(members);
            members.addAll(listed);
            told.addAll(listed);
        } else if (type == 2) {
            listed.retainAll(members);
            listed.remove(g[1]);
            members.removeAll(listed);
        } else if (type == 4) {
            g[0] = name;
        } else if (type == 5) {
            members.remove(sender);
            told.remove(sender);
        }
        if (type == 3) {
            customGroups.removeCustomGroup(gnum);
        } else {
            customGroups.putCustomGroup(gnum, g[0], g[1], String.join(",", members));
        }
        if (type != 7) {
            String info = g[1] + "," + (accounts.getName(g[1]) == null ? g[1] : accounts.getName(g[1])) + "," + gnum
                    + "," + g[0];
            String changed = type == 0 ? String.join(",", members) : type == 1 || type == 2 ? String.join(",", listed) : "";
            String body = "type=" + type + "\r\ngroup=" + info + "\r\nmembers=" + changed + "\r\nfrom=" + sender
                    + "\r\nto=" + gnum + "\r\n";
            for (String m : told) {
                Message note = BaseMessageFactory.createRequest(SipMethods.MESSAGE, new SipURL(m, host), uri(m),
                        uri(gnum), null, "udp", host, getPort(), Random.nextHexString(16) + "@" + host, 1,
                        Random.nextHexString(8), null, "z9hG4bK" + Random.nextHexString(12), "text/plain", body);
                note.removeHeader(SipHeaders.Via);
                note.setHeader(new Header(SipHeaders.Subject, "CustomGroup"));
                deliver(m, note);
            }
        }
        respond(req, 200, new Header(SipHeaders.Ptt_Member, gnum));
    }

    // ---- calls

    private void onInvite(Message req) {
        String from = req.getFromHeader().getNameAddress().getAddress().getUserName();
        if (!accounts.hasUser(from)) {
            respond(req, 403);
            return;
        }
        if (!authenticate(req, from, true)) {
            return;
        }
        Header ext = req.getPttExtensionHeader();
        if (ext == null) {
            proxy(req);
            return;
        }
        String value = ext.getValue().trim();
        String grp = req.getRequestLine().getAddress().getUserName();
        PttGroupSession s = sessions.get(grp);
        if (value.startsWith("3ghandset tmpgrpcreate")) {
            String name = value.substring("3ghandset tmpgrpcreate".length()).trim();
            Header memberHeader = req.getHeader(SipHeaders.Ptt_Member);
            String memberList = memberHeader == null ? "" : memberHeader.getValue().trim();
            List<String> members = new ArrayList<String>();
            members.add(from);
            for (String m : memberList.split(",")) {
                if (m.trim().length() > 0 && !members.contains(m.trim())) {
                    members.add(m.trim());
                }
            }
            String tmpGrp = String.valueOf(80000 + (++tmpGroupCounter));
            s = new PttGroupSession(this, tmpGrp, from, members, name, memberList);
            sessions.put(tmpGrp, s);
            s.open(req, from, true);
        } else if (value.equals("3ghandset create")) {
            if (!accounts.hasGroup(grp) || !accounts.getMembers(grp).contains(from)) {
                reject(req);
                return;
            }
            if (s == null) {
                s = new PttGroupSession(this, grp, from, accounts.getMembers(grp), null, null);
                sessions.put(grp, s);
                s.open(req, from, true);
            } else {
                s.open(req, from, false);
            }
        } else if (value.equals("3ghandset rejoin") || value.equals("3ghandset listen")) {
            if (s == null || !s.members.contains(from)) {
                reject(req);
                return;
            }
            s.join(req, from);
        } else {
            reject(req);
        }
    }

    void reject(Message req) {
        respond(req, 603, new Header(SipHeaders.Ptt_Extension, "3ghandset reject"));
    }

    /** Stateless relay of a request to the registered contact of its Request-URI user. */
    private void proxy(Message req) {
        String user = req.getRequestLine().getAddress().getUserName();
        Registration r = lookup(user);
        if (r == null) {
            if (!req.isAck()) {
                respond(req, accounts.hasUser(user) ? 480 : 404);
            }
            return;
        }
        Message fwd = new Message(req);
        ViaHeader top = fwd.getViaHeader();
        if (top == null) {
            return;
        }
        top.setReceived(req.getRemoteAddress());
        top.setRport(req.getRemotePort());
        fwd.removeViaHeader();
        fwd.addViaHeader(top);
        fwd.addViaHeader(new ViaHeader("udp", host, getPort(),
                "z9hG4bK" + DigestAuthentication.md5Hex(top.getBranch() + "/ptt").substring(0, 16)));
        fwd.removeHeader(SipHeaders.Proxy_Authorization);
        Header mf = fwd.getHeader(SipHeaders.Max_Forwards);
        int hops = 70;
        try {
            hops = mf == null ? 70 : Integer.parseInt(mf.getValue().trim());
        } catch (NumberFormatException e) {
            hops = 70;
        }
        if (hops <= 0) {
            if (!req.isAck()) {
                respond(req, 483);
            }
            return;
        }
        fwd.setHeader(new Header(SipHeaders.Max_Forwards, String.valueOf(hops - 1)));
        send(fwd, r.host, r.port);
    }

    private static <T> Set<T> boundedSet() {
        return java.util.Collections.newSetFromMap(new LinkedHashMap<T, Boolean>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<T, Boolean> e) {
                return size() > 1000;
            }
        });
    }

    private static <K, V> Map<K, V> boundedMap() {
        return new LinkedHashMap<K, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> e) {
                return size() > 1000;
            }
        };
    }
}
