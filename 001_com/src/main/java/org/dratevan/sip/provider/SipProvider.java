package org.dratevan.sip.provider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.CSeqHeader;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.message.SipMethods;
import org.dratevan.sip.message.converter.SipMessageConverter;
import org.dratevan.tools.Random;

/**
 * Sends and receives SIP messages over one UDP port and hands each received message to the
 * listener added under its transaction, dialog (Call-ID) or method.
 */
public class SipProvider {

    /** Listener key for requests that no transaction, dialog or method listener takes. */
    public static final Identifier ANY = new Identifier("any");

    protected final String viaAddr;
    protected final UdpTransport transport;
    protected SipURL outboundProxy;
    protected final Map<Identifier, SipProviderListener> listeners = new HashMap<Identifier, SipProviderListener>();
    protected final ScheduledExecutorService timer;
    protected volatile boolean halted;
    protected SipMessageConverter sendConverter;
    protected SipMessageConverter receiveConverter;

    /**
     * Binds the UDP port (0 picks a free one) and starts receiving.
     */
    public SipProvider(String viaAddr, int port) {
        this.viaAddr = viaAddr;
        try {
            transport = new UdpTransport(port);
        } catch (IOException e) {
            throw new RuntimeException("cannot bind SIP port " + port, e);
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SipTimer-" + getPort());
                t.setDaemon(true);
                return t;
            }
        });
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        }, "SipReceiver-" + getPort());
        receiver.setDaemon(true);
        receiver.start();
    }

    public String getViaAddress() {
        return viaAddr;
    }

    public int getPort() {
        return transport.getPort();
    }

    public String getDefaultTransport() {
        return "udp";
    }

    public void setOutboundProxy(SipURL proxy) {
        outboundProxy = proxy;
    }

    public SipURL getOutboundProxy() {
        return outboundProxy;
    }

    /**
     * Switches the compact GQT signalling on (both converters given) or off (nulls). In that mode
     * transactions are matched without the Via branch, which the compact lines do not carry.
     */
    public void setMessageConverters(SipMessageConverter send, SipMessageConverter receive) {
        sendConverter = send;
        receiveConverter = receive;
    }

    public void addSipProviderListener(Identifier id, SipProviderListener listener) {
        synchronized (listeners) {
            listeners.put(id, listener);
        }
    }

    public void removeSipProviderListener(Identifier id) {
        synchronized (listeners) {
            listeners.remove(id);
        }
    }

    /** Runs task after delay ms on the provider's timer thread. */
    public ScheduledFuture<?> schedule(Runnable task, long delay) {
        return timer.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /** The key a transaction of this message is kept under. */
    public TransactionIdentifier getTransactionId(Message msg) {
        if (receiveConverter != null) {
            CSeqHeader cseq = msg.getCSeqHeader();
            String method = cseq == null ? "" : cseq.getMethod();
            if (SipMethods.isAck(method)) {
                method = SipMethods.INVITE;
            }
            return new TransactionIdentifier(msg.getCallId(), cseq == null ? -1 : cseq.getSequenceNumber(), method,
                    null);
        }
        return msg.getTransactionId();
    }

    /**
     * Sends to the message's own remote address when set; otherwise a request goes to the outbound
     * proxy or the Request-URI, and a response to the top Via (received/rport first).
     */
    public boolean sendMessage(Message msg) {
        String host = msg.getRemoteAddress();
        int port = msg.getRemotePort();
        if (host == null) {
            if (msg.isRequest()) {
                SipURL dest = outboundProxy != null ? outboundProxy : msg.getRequestLine().getAddress();
                host = dest.getHost();
                port = dest.getPort();
            } else {
                ViaHeader via = msg.getViaHeader();
                if (via == null) {
                    return false;
                }
                host = via.getReceived() != null ? via.getReceived() : via.getHost();
                port = via.getRport() > 0 ? via.getRport() : via.getPort();
            }
        }
        return sendMessage(msg, host, port);
    }

    public boolean sendMessage(Message msg, String host, int port) {
        if (halted) {
            return false;
        }
        Message out = msg;
        if (sendConverter != null) {
            out = sendConverter.convert(msg);
            if (out.getRemoteAddress() != null) {
                host = out.getRemoteAddress();
                port = out.getRemotePort();
            }
        }
        try {
            transport.send(out.toString().getBytes(StandardCharsets.UTF_8), host,
                    port > 0 ? port : SipStack.default_port);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void halt() {
        halted = true;
        transport.halt();
        timer.shutdownNow();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public boolean isHalted() {
        return halted;
    }

    private void receiveLoop() {
        while (!halted) {
            DatagramPacket p;
            try {
                p = transport.receive();
            } catch (IOException e) {
                if (!halted) {
                    e.printStackTrace();
                }
                return;
            }
            String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
            if (text.trim().length() == 0) {
                continue;
            }
            try {
                Message msg = new Message(text);
                if (receiveConverter != null) {
                    msg = receiveConverter.convert(msg);
                }
                if (!msg.isRequest() && !msg.isResponse()) {
                    continue;
                }
                msg.setRemoteAddress(p.getAddress().getHostAddress());
                msg.setRemotePort(p.getPort());
                dispatch(msg);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private SipProviderListener find(Identifier id) {
        synchronized (listeners) {
            return listeners.get(id);
        }
    }

    protected void dispatch(Message msg) {
        SipProviderListener l = find(getTransactionId(msg));
        if (l == null && msg.getCallId() != null) {
            l = find(msg.getDialogId());
        }
        if (l == null && msg.isRequest()) {
            l = find(new MethodIdentifier(msg.getRequestLine().getMethod()));
            if (l == null) {
                l = find(ANY);
            }
        }
        if (l != null) {
            l.onReceivedMessage(this, msg);
        } else if (msg.isRequest() && !msg.isAck()) {
            boolean inDialog = msg.getToHeader() != null && msg.getToHeader().hasTag();
            sendMessage(MessageFactory.createResponse(msg, inDialog ? 481 : 501, null, null));
        }
    }

    public static String pickBranch() {
        return "z9hG4bK" + Random.nextHexString(12);
    }

    public static String pickTag() {
        return Random.nextHexString(10);
    }

    public String pickCallId() {
        return Random.nextHexString(16) + "@" + viaAddr;
    }

    public static long pickInitialCSeq() {
        return 1;
    }
}
