/*
 * Stand-in for the vendor PTT/SIP server: one running group talk (a permanent group or a
 * temporary one), with its SIP legs, floor control (talker, queue, hang time) and the RTP relay
 * from the talker to the listeners.
 */
package stubs.server.ptt;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.dratevan.sdp.AttributeField;
import org.dratevan.sdp.ConnectionField;
import org.dratevan.sdp.MediaDescriptor;
import org.dratevan.sdp.MediaField;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.message.BaseMessageFactory;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.SipMethods;
import org.dratevan.sip.provider.SipProvider;

class PttGroupSession {

    /** One member's SIP dialog in the session and its RTP relay port. */
    class Leg implements Runnable {
        final PttGroupSession session = PttGroupSession.this;
        final String user;
        final String callId;
        final String localTag = SipProvider.pickTag();
        String remoteTag;
        SipURL target;
        String clientHost;
        int clientPort;
        long cseq = 1;
        Message ack;
        boolean confirmed;
        final DatagramSocket rtp;
        volatile InetSocketAddress rtpDest;

        Leg(String user, String callId) throws IOException {
            this.user = user;
            this.callId = callId;
            rtp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(server.host), 0));
            Thread t = new Thread(this, "PttRtp-" + user);
            t.setDaemon(true);
            t.start();
        }

        /** Relays what the talker sends to every other leg. */
        @Override
        public void run() {
            byte[] buf = new byte[2048];
            while (!rtp.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    rtp.receive(p);
                } catch (IOException e) {
                    return;
                }
                List<Leg> others = new ArrayList<Leg>();
                synchronized (server) {
                    if (rtpDest == null) {
                        rtpDest = new InetSocketAddress(p.getAddress(), p.getPort());
                    }
                    if (!user.equals(talker)) {
                        continue;
                    }
                    for (Leg l : legs.values()) {
                        if (l != this && l.rtpDest != null) {
                            others.add(l);
                        }
                    }
                }
                for (Leg l : others) {
                    try {
                        l.rtp.send(new DatagramPacket(p.getData(), p.getLength(), l.rtpDest));
                    } catch (IOException e) {
                        // the listener left meanwhile
                    }
                }
            }
        }

        void setRemoteSdp(String sdp) {
            if (sdp == null) {
                return;
            }
            SessionDescriptor sd = new SessionDescriptor(sdp);
            MediaDescriptor md = sd.getMediaDescriptor("audio");
            if (md == null) {
                return;
            }
            ConnectionField c = md.getConnection() != null ? md.getConnection() : sd.getConnection();
            if (c != null && md.getMedia().getPort() > 0) {
                rtpDest = new InetSocketAddress(c.getAddress(), md.getMedia().getPort());
            }
        }

        String localSdp() {
            return new SessionDescriptor(PttServer.SERVER_UA, server.host)
                    .addMedia(new MediaField("audio", rtp.getLocalPort(), 0, "RTP/AVP", "8"),
                            new AttributeField("rtpmap", "8 PCMA/8000"))
                    .toString();
        }

        /** A request of the server inside this leg's dialog. */
        Message request(String method, String type, String body) {
            Message m = BaseMessageFactory.createRequest(method, target, server.uri(user), server.uri(grpNum),
                    server.contact(grpNum), "udp", server.host, server.getPort(), callId,
                    SipMethods.isAck(method) ? 1 : cseq++, localTag, remoteTag, SipProvider.pickBranch(), type, body);
            m.setHeader(new Header(SipHeaders.User_Agent, PttServer.SERVER_UA));
            return m;
        }

        void close() {
            rtp.close();
        }
    }

    final PttServer server;
    final String grpNum;
    final String creator;
    final List<String> members;
    /** Name and member list of a temporary group; null for a permanent one. */
    final String tmpName;
    final String tmpMemberList;
    final Map<String, Leg> legs = new LinkedHashMap<String, Leg>();
    final LinkedList<String> queue = new LinkedList<String>();
    String talker;
    boolean ended;
    private ScheduledFuture<?> hangTimer;

    PttGroupSession(PttServer server, String grpNum, String creator, List<String> members, String tmpName,
            String tmpMemberList) {
        this.server = server;
        this.grpNum = grpNum;
        this.creator = creator;
        this.members = members;
        this.tmpName = tmpName;
        this.tmpMemberList = tmpMemberList;
    }

    /**
     * A create INVITE: the floor goes to the caller when free, otherwise the caller is queued.
     * The first one also invites the other registered members to listen.
     */
    void open(Message invite, String user, boolean first) {
        boolean granted = requestFloor(user);
        Leg leg = addLeg(invite, user);
        if (leg == null) {
            return;
        }
        answer(invite, leg, granted ? "3ghandset accept" : "3ghandset waiting");
        if (first) {
            for (String m : members) {
                if (!legs.containsKey(m)) {
                    inviteMember(m);
                }
            }
        }
        if (granted) {
            broadcastStatus();
        }
    }

    /** A rejoin/listen INVITE: the member comes back as a listener. */
    void join(Message invite, String user) {
        Leg leg = addLeg(invite, user);
        if (leg != null) {
            answer(invite, leg, "3ghandset listen");
            sendStatus(leg);
        }
    }

    private Leg addLeg(Message invite, String user) {
        Leg old = legs.remove(user);
        if (old != null) {
            server.legs.remove(old.callId);
            old.close();
        }
        try {
            Leg leg = new Leg(user, invite.getCallId());
            leg.remoteTag = invite.getFromHeader().getTag();
            leg.target = invite.hasContactHeader() ? invite.getContactHeader().getNameAddress().getAddress()
                    : invite.getFromHeader().getNameAddress().getAddress();
            leg.clientHost = invite.getRemoteAddress();
            leg.clientPort = invite.getRemotePort();
            leg.setRemoteSdp(invite.getBody());
            legs.put(user, leg);
            server.legs.put(leg.callId, leg);
            return leg;
        } catch (IOException e) {
            server.respond(invite, 500);
            return null;
        }
    }

    private void answer(Message invite, Leg leg, String pttExtension) {
        server.respond(invite, 200, leg.localTag, server.contact(grpNum), "application/sdp", leg.localSdp(),
                new Header(SipHeaders.Ptt_Extension, pttExtension));
    }

    /** Server-made INVITE asking a registered member to listen (or to join the temporary group). */
    private void inviteMember(String member) {
        PttServer.Registration r = server.lookup(member);
        if (r == null) {
            return;
        }
        final Leg leg;
        try {
            leg = new Leg(member, SipProvider.pickTag() + "@" + server.host);
        } catch (IOException e) {
            return;
        }
        leg.target = new SipURL(member, r.host, r.port);
        leg.clientHost = r.host;
        leg.clientPort = r.port;
        legs.put(member, leg);
        server.legs.put(leg.callId, leg);
        Message inv = leg.request(SipMethods.INVITE, "application/sdp", leg.localSdp());
        if (tmpName != null) {
            inv.setHeader(new Header(SipHeaders.Ptt_Extension, "3ghandset tmpgrpcreate " + tmpName));
            inv.setHeader(new Header(SipHeaders.Ptt_Member, tmpMemberList));
        } else {
            inv.setHeader(new Header(SipHeaders.Ptt_Extension, "3ghandset listen"));
            inv.setHeader(new Header(SipHeaders.Subject, grpNum + (talker != null ? " " + talker : "")));
        }
        server.sendRequest(inv, r.host, r.port, new PttServer.ResponseHandler() {
            @Override
            public void onFinal(Message resp) {
                if (resp.getStatusLine().getCode() >= 300 || ended) {
                    removeLeg(leg);
                    return;
                }
                leg.remoteTag = resp.getToHeader().getTag();
                if (resp.hasContactHeader()) {
                    leg.target = resp.getContactHeader().getNameAddress().getAddress();
                }
                leg.setRemoteSdp(resp.getBody());
                leg.cseq = 1;
                leg.ack = leg.request(SipMethods.ACK, null, null);
                leg.cseq = 2;
                leg.confirmed = true;
                server.send(leg.ack, leg.clientHost, leg.clientPort);
                sendStatus(leg);
            }

            @Override
            public void onTimeout() {
                removeLeg(leg);
            }
        });
    }

    /** Requests inside a leg's dialog: floor request/release (INFO), BYE, ACK, re-INVITE. */
    void onRequest(Leg leg, Message req) {
        if (req.isBye()) {
            server.respond(req, 200);
            leave(leg);
        } else if (req.isInfo()) {
            Header ext = req.getPttExtensionHeader();
            String value = ext == null ? "" : ext.getValue().trim();
            if (value.equals("3ghandset request")) {
                String before = talker;
                boolean granted = requestFloor(leg.user);
                server.respond(req, 200, new Header(SipHeaders.Ptt_Extension,
                        granted ? "3ghandset accept" : "3ghandset waiting"));
                if (granted && !leg.user.equals(before)) {
                    broadcastStatus();
                }
            } else if (value.equals("3ghandset release")) {
                server.respond(req, 200);
                release(leg.user);
            } else {
                server.respond(req, 200);
            }
        } else if (req.isInvite()) {
            server.respond(req, 200, leg.localTag, server.contact(grpNum), "application/sdp", leg.localSdp());
        } else {
            server.respond(req, 200);
        }
    }

    /** True when the user holds the floor afterwards; otherwise the user waits in the queue. */
    boolean requestFloor(String user) {
        if (talker == null || talker.equals(user)) {
            talker = user;
            queue.remove(user);
            if (hangTimer != null) {
                hangTimer.cancel(false);
                hangTimer = null;
            }
            return true;
        }
        if (!queue.contains(user)) {
            queue.add(user);
        }
        return false;
    }

    void release(String user) {
        queue.remove(user);
        if (user.equals(talker)) {
            talker = null;
            grantNext();
        }
    }

    /** Gives the floor to the first queued member, or starts the hang time. */
    private void grantNext() {
        talker = queue.poll();
        broadcastStatus();
        if (talker == null) {
            hangTimer = server.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (server) {
                        if (!ended && talker == null && queue.isEmpty()) {
                            end();
                        }
                    }
                }
            }, server.hangTime);
        }
    }

    private void leave(Leg leg) {
        removeLeg(leg);
        if (ended) {
            return;
        }
        if (legs.isEmpty() || (tmpName != null && leg.user.equals(creator))) {
            end();
        } else {
            release(leg.user);
        }
    }

    private void removeLeg(Leg leg) {
        if (legs.get(leg.user) == leg) {
            legs.remove(leg.user);
        }
        server.legs.remove(leg.callId);
        leg.close();
    }

    void broadcastStatus() {
        for (Leg leg : legs.values()) {
            sendStatus(leg);
        }
    }

    /** INFO "3ghandset status <grp> [<talker>]" to one member. */
    void sendStatus(Leg leg) {
        if (leg.remoteTag == null) {
            return;
        }
        Message info = leg.request(SipMethods.INFO, null, null);
        info.setHeader(new Header(SipHeaders.Ptt_Extension,
                "3ghandset status " + grpNum + (talker != null ? " " + talker : "")));
        server.sendRequest(info, leg.clientHost, leg.clientPort, null);
    }

    /** Ends the talk: BYE to every member. */
    void end() {
        ended = true;
        if (hangTimer != null) {
            hangTimer.cancel(false);
        }
        for (Leg leg : new ArrayList<Leg>(legs.values())) {
            if (leg.remoteTag != null) {
                server.sendRequest(leg.request(SipMethods.BYE, null, null), leg.clientHost, leg.clientPort, null);
            }
            removeLeg(leg);
        }
        server.sessions.remove(grpNum);
    }

    void closeMedia() {
        for (Leg leg : legs.values()) {
            leg.close();
        }
    }
}
