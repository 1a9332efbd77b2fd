package stubs.server.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dratevan.sdp.MediaField;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.authentication.DigestAuthentication;
import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.CallListener;
import org.dratevan.sip.header.ExpiresHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.MethodIdentifier;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipProviderListener;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.sip.transaction.TransactionServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SIP stack against the stand-in PTT server: registration, group floor control and message
 * relay.
 */
public class PttServerTest {

    private PttServer server;
    private SipProvider a;
    private SipProvider b;

    @Before
    public void setUp() throws Exception {
        server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
        server.start();
        a = provider();
        b = provider();
    }

    @After
    public void tearDown() {
        a.halt();
        b.halt();
        server.stop();
    }

    private SipProvider provider() {
        SipProvider sp = new SipProvider("127.0.0.1", 0);
        sp.setOutboundProxy(new SipURL(null, "127.0.0.1", server.getPort()));
        return sp;
    }

    private NameAddress aor(String user) {
        return new NameAddress(new SipURL(user, "127.0.0.1"));
    }

    private NameAddress contact(SipProvider sp, String user) {
        return new NameAddress(new SipURL(user, "127.0.0.1", sp.getPort()));
    }

    /** REGISTER, answering one digest challenge; returns the final response. */
    private Message register(final SipProvider sp, String user, final String passwd) throws Exception {
        final BlockingQueue<Message> result = new LinkedBlockingQueue<Message>();
        final String name = user;
        Message req = MessageFactory.createRegisterRequest(sp, aor(user), aor(user), contact(sp, user));
        req.setExpiresHeader(new ExpiresHeader(60));
        new TransactionClient(sp, req, new TransactionClientListener() {
            boolean retried;

            public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
            }

            public void onTransSuccessResponse(TransactionClient tc, Message resp) {
                result.add(resp);
            }

            public void onTransFailureResponse(TransactionClient tc, Message resp) {
                if (resp.getStatusLine().getCode() == 401 && !retried) {
                    retried = true;
                    new TransactionClient(sp, DigestAuthentication.authorize(tc.getRequestMessage(), resp, name,
                            passwd), this).request();
                } else {
                    result.add(resp);
                }
            }

            public void onTransTimeout(TransactionClient tc) {
            }
        }).request();
        Message resp = result.poll(20, TimeUnit.SECONDS);
        assertNotNull(resp);
        return resp;
    }

    @Test
    public void registerChecksUserAndPassword() throws Exception {
        Message ok = register(a, "1001", "1234");
        assertEquals(200, ok.getStatusLine().getCode());
        assertTrue(ok.getBody().contains("9001,Team A,1001;1002;1003"));
        assertEquals(403, register(b, "1002", "wrong").getStatusLine().getCode());
        assertEquals(404, register(b, "4711", "4711").getStatusLine().getCode());
    }

    /** Records what a Call reports. */
    static class Events implements CallListener {
        final BlockingQueue<Message> accepted = new LinkedBlockingQueue<Message>();

        public void onCallIncoming(Call c, NameAddress callee, NameAddress caller, String sdp, Message invite) {
        }

        public void onCallRinging(Call c, Message resp) {
        }

        public void onCallAccepted(Call c, String sdp, Message resp) {
            accepted.add(resp);
        }

        public void onCallRefused(Call c, String reason, Message resp) {
        }

        public void onCallConfirmed(Call c, String sdp, Message ack) {
        }

        public void onCallTimeout(Call c) {
        }

        public void onCallCanceling(Call c, Message cancel) {
        }

        public void onCallClosing(Call c, Message bye) {
        }

        public void onCallClosed(Call c, Message resp) {
        }
    }

    private String pttExtension(Message m) {
        return m.getPttExtensionHeader().getValue();
    }

    private Message groupInvite(SipProvider sp, String user) {
        String sdp = new SessionDescriptor(user, "127.0.0.1")
                .addMedia(new MediaField("audio", 20000 + Integer.parseInt(user), 0, "RTP/AVP", "8")).toString();
        Message inv = MessageFactory.createInviteRequest(sp, new SipURL("9001", "127.0.0.1"), aor("9001"), aor(user),
                contact(sp, user), sdp);
        inv.setPttExtensionHeader("3ghandset create");
        return inv;
    }

    @Test
    public void floorGrantedThenQueuedThenHandedOver() throws Exception {
        Events eventsA = new Events();
        Call callA = new Call(a, aor("1001"), contact(a, "1001"), "1001", "1234", eventsA);
        callA.call(groupInvite(a, "1001"));
        assertEquals("3ghandset accept", pttExtension(eventsA.accepted.poll(20, TimeUnit.SECONDS)));

        Events eventsB = new Events();
        final BlockingQueue<String> statusB = new LinkedBlockingQueue<String>();
        Call callB = new Call(b, aor("1002"), contact(b, "1002"), "1002", "1234", eventsB) {
            @Override
            protected void onInfo(Message msg) {
                statusB.add(msg.getPttExtensionHeader().getValue());
            }
        };
        callB.call(groupInvite(b, "1002"));
        assertEquals("3ghandset waiting", pttExtension(eventsB.accepted.poll(20, TimeUnit.SECONDS)));

        Message release = callA.createRequest("INFO", null, null);
        release.setPttExtensionHeader("3ghandset release");
        callA.sendRequest(release, null);
        String status;
        do {
            status = statusB.poll(20, TimeUnit.SECONDS);
            assertNotNull(status);
        } while (!status.equals("3ghandset status 9001 1002"));
    }

    @Test
    public void messageToOfflineUserIsDeliveredAfterRegistration() throws Exception {
        assertEquals(200, register(a, "1001", "1234").getStatusLine().getCode());
        final BlockingQueue<Message> responses = new LinkedBlockingQueue<Message>();
        Message msg = MessageFactory.createMessageRequest(a, aor("1002"), aor("1001"), "text/plain", "hello Bob");
        new TransactionClient(a, msg, new TransactionClientListener() {
            public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
            }

            public void onTransSuccessResponse(TransactionClient tc, Message resp) {
                responses.add(resp);
            }

            public void onTransFailureResponse(TransactionClient tc, Message resp) {
                responses.add(resp);
            }

            public void onTransTimeout(TransactionClient tc) {
            }
        }).request();
        Message ok = responses.poll(20, TimeUnit.SECONDS);
        assertEquals(200, ok.getStatusLine().getCode());
        assertNotNull(ok.getHeader("EnhanceSMS-ID"));

        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
        b.addSipProviderListener(new MethodIdentifier("MESSAGE"), new SipProviderListener() {
            public void onReceivedMessage(SipProvider sp, Message m) {
                new TransactionServer(sp, m).respondWith(200);
                inbox.add(m);
            }
        });
        assertEquals(200, register(b, "1002", "1234").getStatusLine().getCode());
        Message delivered = inbox.poll(20, TimeUnit.SECONDS);
        assertEquals("hello Bob", delivered.getBody());
        assertEquals("1001", delivered.getFromHeader().getNameAddress().getAddress().getUserName());
    }
}
