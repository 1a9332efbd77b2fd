package org.dratevan.sip.call;

import java.util.concurrent.ScheduledFuture;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.authentication.DigestAuthentication;
import org.dratevan.sip.dialog.Dialog;
import org.dratevan.sip.header.ContactHeader;
import org.dratevan.sip.header.ToHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.message.SipMethods;
import org.dratevan.sip.provider.DialogIdentifier;
import org.dratevan.sip.provider.MethodIdentifier;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipProviderListener;
import org.dratevan.sip.provider.SipStack;
import org.dratevan.sip.transaction.InviteTransactionClient;
import org.dratevan.sip.transaction.InviteTransactionServer;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.sip.transaction.TransactionServer;

/**
 * One INVITE session, outgoing (call) or incoming (listen, or hand it the INVITE through
 * onReceivedMessage): offer/answer of the SDP strings, ACK, CANCEL, BYE, and the in-dialog INFO
 * and MESSAGE requests. With credentials it answers one 401/407 to its INVITE.
 */
public class Call implements SipProviderListener, TransactionClientListener {

    protected static final int C_IDLE = 0;
    protected static final int C_OUTGOING = 1;
    protected static final int C_INCOMING = 2;
    protected static final int C_ACCEPTED = 3;
    protected static final int C_ACTIVE = 4;
    protected static final int C_CLOSING = 5;
    protected static final int C_CLOSED = 6;

    protected final SipProvider sipProvider;
    protected final NameAddress fromUrl;
    protected final NameAddress contactUrl;
    protected final String username;
    protected final String passwd;
    protected final CallListener listener;

    protected int status = C_IDLE;
    protected boolean incoming;
    protected boolean canceled;
    protected boolean authTried;
    protected Dialog dialog;
    protected Message invite;
    protected Message ack;
    protected Message okResponse;
    protected InviteTransactionClient inviteTc;
    protected InviteTransactionServer inviteTs;
    protected String localSdp;
    protected String remoteSdp;
    protected ScheduledFuture<?> okTimer;
    protected long okInterval;
    protected long okDeadline;

    public Call(SipProvider sipProvider, NameAddress from, NameAddress contact, String username, String passwd,
            CallListener listener) {
        this.sipProvider = sipProvider;
        this.fromUrl = from;
        this.contactUrl = contact;
        this.username = username;
        this.passwd = passwd;
        this.listener = listener;
    }

    // ---- outgoing

    public void call(NameAddress callee, String sdp) {
        call(MessageFactory.createInviteRequest(sipProvider, callee.getAddress(), callee, fromUrl, contactUrl, sdp));
    }

    /** Sends a ready INVITE (for example one with PTT headers added). */
    public void call(Message inv) {
        synchronized (this) {
            invite = inv;
            incoming = false;
            status = C_OUTGOING;
            localSdp = inv.getBody();
            dialog = new Dialog(sipProvider, inv.getCallId(), inv.getFromHeader().getNameAddress(),
                    inv.getFromHeader().getTag(), inv.getToHeader().getNameAddress(), null,
                    inv.getRequestLine().getAddress(), contactUrl, inv.getCSeqHeader().getSequenceNumber());
            sipProvider.addSipProviderListener(new DialogIdentifier(inv.getCallId()), this);
            inviteTc = new InviteTransactionClient(sipProvider, inv, this);
        }
        inviteTc.request();
    }

    public void cancel() {
        Message cancel;
        synchronized (this) {
            if (status != C_OUTGOING || canceled) {
                return;
            }
            canceled = true;
            cancel = MessageFactory.createCancelRequest(invite);
        }
        new TransactionClient(sipProvider, cancel, null).request();
    }

    // ---- incoming

    /** Takes the next new incoming INVITE. */
    public void listen() {
        sipProvider.addSipProviderListener(new MethodIdentifier(SipMethods.INVITE), this);
    }

    public void ring() {
        Message resp;
        synchronized (this) {
            if (status != C_INCOMING) {
                return;
            }
            resp = MessageFactory.createResponse(invite, 180, null, dialog.getLocalTag(), contactUrl, null, null);
        }
        inviteTs.respondWith(resp);
    }

    public void accept(String sdp) {
        synchronized (this) {
            if (status != C_INCOMING) {
                return;
            }
            localSdp = sdp;
            okResponse = MessageFactory.createResponse(invite, 200, null, dialog.getLocalTag(), contactUrl,
                    sdp == null ? null : "application/sdp", sdp);
            status = C_ACCEPTED;
            okInterval = SipStack.retransmission_timeout;
            okDeadline = System.currentTimeMillis() + SipStack.transaction_timeout;
            okTimer = sipProvider.schedule(okRetransmit, okInterval);
        }
        inviteTs.respondWith(okResponse);
    }

    private final Runnable okRetransmit = new Runnable() {
        @Override
        public void run() {
            boolean timedOut;
            synchronized (Call.this) {
                if (status != C_ACCEPTED) {
                    return;
                }
                timedOut = System.currentTimeMillis() >= okDeadline;
                if (!timedOut) {
                    okInterval = Math.min(okInterval * 2, SipStack.max_retransmission_timeout);
                    okTimer = sipProvider.schedule(this, okInterval);
                }
            }
            if (timedOut) {
                sendBye(false);
                if (listener != null) {
                    listener.onCallTimeout(Call.this);
                }
            } else {
                sipProvider.sendMessage(okResponse);
            }
        }
    };

    public void refuse() {
        refuse(486, null);
    }

    public void refuse(int code, String reason) {
        Message resp;
        synchronized (this) {
            if (status != C_INCOMING) {
                return;
            }
            resp = MessageFactory.createResponse(invite, code, reason, dialog.getLocalTag(), null, null, null);
            close();
        }
        inviteTs.respondWith(resp);
    }

    // ---- both

    public void bye() {
        sendBye(true);
    }

    private void sendBye(final boolean report) {
        Message bye;
        synchronized (this) {
            if (status != C_ACTIVE && status != C_ACCEPTED) {
                return;
            }
            if (okTimer != null) {
                okTimer.cancel(false);
            }
            status = C_CLOSING;
            bye = MessageFactory.createRequest(dialog, SipMethods.BYE, null, null);
        }
        new TransactionClient(sipProvider, bye, new TransactionClientListener() {
            @Override
            public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
            }

            @Override
            public void onTransSuccessResponse(TransactionClient tc, Message resp) {
                closed(resp);
            }

            @Override
            public void onTransFailureResponse(TransactionClient tc, Message resp) {
                closed(resp);
            }

            @Override
            public void onTransTimeout(TransactionClient tc) {
                closed(null);
            }

            private void closed(Message resp) {
                synchronized (Call.this) {
                    close();
                }
                if (report && listener != null) {
                    listener.onCallClosed(Call.this, resp);
                }
            }
        }).request();
    }

    /** Cancels, refuses or says BYE, as the state of the call needs. */
    public void hangup() {
        int s;
        synchronized (this) {
            s = status;
        }
        if (s == C_OUTGOING) {
            cancel();
        } else if (s == C_INCOMING) {
            refuse(603, null);
        } else {
            bye();
        }
    }

    /** A request inside this call's dialog (not sent). */
    public Message createRequest(String method, String contentType, String body) {
        return MessageFactory.createRequest(dialog, method, contentType, body);
    }

    public void sendRequest(Message req, TransactionClientListener l) {
        new TransactionClient(sipProvider, req, l).request();
    }

    protected void close() {
        status = C_CLOSED;
        if (okTimer != null) {
            okTimer.cancel(false);
        }
        if (dialog != null) {
            sipProvider.removeSipProviderListener(new DialogIdentifier(dialog.getCallId()));
        }
    }

    /** Called after an in-dialog INFO or MESSAGE has been answered with 200. */
    protected void onInfo(Message msg) {
    }

    // ---- state

    public Dialog getDialog() {
        return dialog;
    }

    public synchronized String getCallId() {
        return invite == null ? null : invite.getCallId();
    }

    public Message getInviteMessage() {
        return invite;
    }

    public String getLocalSessionDescriptor() {
        return localSdp;
    }

    public void setLocalSessionDescriptor(String sdp) {
        localSdp = sdp;
    }

    public String getRemoteSessionDescriptor() {
        return remoteSdp;
    }

    public NameAddress getRemoteParty() {
        return dialog == null ? null : dialog.getRemoteName();
    }

    public boolean isIncoming() {
        return incoming;
    }

    public synchronized boolean isIdle() {
        return status == C_IDLE;
    }

    public synchronized boolean isOnCall() {
        return status == C_ACTIVE;
    }

    public synchronized boolean isClosed() {
        return status == C_CLOSED;
    }

    // ---- messages from the provider

    @Override
    public void onReceivedMessage(SipProvider sp, Message msg) {
        if (msg.isResponse()) {
            // a repeated 2xx after the INVITE transaction ended: ACK it again
            Message a;
            synchronized (this) {
                a = ack;
            }
            int code = msg.getStatusLine().getCode();
            if (a != null && code >= 200 && code < 300 && SipMethods.isInvite(msg.getCSeqHeader().getMethod())) {
                sipProvider.sendMessage(a);
            }
            return;
        }
        if (msg.isInvite()) {
            onInvite(msg);
        } else if (msg.isAck()) {
            String sdp = null;
            synchronized (this) {
                if (status != C_ACCEPTED) {
                    return;
                }
                status = C_ACTIVE;
                okTimer.cancel(false);
                if (msg.hasBody()) {
                    remoteSdp = msg.getBody();
                }
                sdp = remoteSdp;
            }
            if (listener != null) {
                listener.onCallConfirmed(this, sdp, msg);
            }
        } else if (msg.isCancel()) {
            new TransactionServer(sp, msg).respondWith(200);
            Message terminated = null;
            synchronized (this) {
                if (status == C_INCOMING) {
                    terminated = MessageFactory.createResponse(invite, 487, null, dialog.getLocalTag(), null, null,
                            null);
                    close();
                }
            }
            if (terminated != null) {
                inviteTs.respondWith(terminated);
                if (listener != null) {
                    listener.onCallCanceling(this, msg);
                }
            }
        } else if (msg.isBye()) {
            new TransactionServer(sp, msg).respondWith(200);
            boolean wasOpen;
            synchronized (this) {
                wasOpen = status != C_CLOSED;
                close();
            }
            if (wasOpen && listener != null) {
                listener.onCallClosing(this, msg);
            }
        } else if (msg.isInfo() || msg.isMessage()) {
            new TransactionServer(sp, msg).respondWith(200);
            onInfo(msg);
        } else {
            new TransactionServer(sp, msg).respondWith(405);
        }
    }

    private void onInvite(Message msg) {
        synchronized (this) {
            if (dialog != null) {
                if (msg.getCSeqHeader().getSequenceNumber() == invite.getCSeqHeader().getSequenceNumber()) {
                    // a repeat of the INVITE we already answered with 200
                    if (okResponse != null) {
                        sipProvider.sendMessage(okResponse);
                    }
                    return;
                }
            }
        }
        if (dialog != null) {
            // re-INVITE: keep the session, answer with our SDP
            if (msg.hasBody()) {
                remoteSdp = msg.getBody();
            }
            new InviteTransactionServer(sipProvider, msg).respondWith(MessageFactory.createResponse(msg, 200, null,
                    dialog.getLocalTag(), contactUrl, localSdp == null ? null : "application/sdp", localSdp));
            return;
        }
        NameAddress callee;
        NameAddress caller;
        synchronized (this) {
            sipProvider.removeSipProviderListener(new MethodIdentifier(SipMethods.INVITE));
            invite = msg;
            incoming = true;
            status = C_INCOMING;
            remoteSdp = msg.getBody();
            inviteTs = new InviteTransactionServer(sipProvider, msg);
            ToHeader to = msg.getToHeader();
            callee = to.getNameAddress();
            caller = msg.getFromHeader().getNameAddress();
            ContactHeader contact = msg.getContactHeader();
            SipURL target = contact != null ? contact.getNameAddress().getAddress() : caller.getAddress();
            String localTag = to.hasTag() ? to.getTag() : SipProvider.pickTag();
            dialog = new Dialog(sipProvider, msg.getCallId(), callee, localTag, caller,
                    msg.getFromHeader().getTag(), target, contactUrl, SipProvider.pickInitialCSeq());
            sipProvider.addSipProviderListener(new DialogIdentifier(msg.getCallId()), this);
        }
        inviteTs.respondWith(MessageFactory.createResponse(msg, 100, null, null));
        if (listener != null) {
            listener.onCallIncoming(this, callee, caller, remoteSdp, msg);
        }
    }

    // ---- our INVITE transaction

    @Override
    public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
        int code = resp.getStatusLine().getCode();
        if ((code == 180 || code == 183) && listener != null) {
            listener.onCallRinging(this, resp);
        }
    }

    @Override
    public void onTransSuccessResponse(TransactionClient tc, Message resp) {
        boolean cancelled;
        String sdp;
        synchronized (this) {
            if (status != C_OUTGOING) {
                return;
            }
            dialog.setRemoteTag(resp.getToHeader().getTag());
            if (resp.hasContactHeader()) {
                dialog.setRemoteTarget(resp.getContactHeader().getNameAddress().getAddress());
            }
            if (resp.hasBody()) {
                remoteSdp = resp.getBody();
            }
            sdp = remoteSdp;
            ack = MessageFactory.createRequest(dialog, SipMethods.ACK, null, null);
            status = C_ACTIVE;
            cancelled = canceled;
        }
        sipProvider.sendMessage(ack);
        if (cancelled) {
            bye();
        } else if (listener != null) {
            listener.onCallAccepted(this, sdp, resp);
        }
    }

    @Override
    public void onTransFailureResponse(TransactionClient tc, Message resp) {
        int code = resp.getStatusLine().getCode();
        InviteTransactionClient retry = null;
        synchronized (this) {
            if (status != C_OUTGOING) {
                return;
            }
            if ((code == 401 || code == 407) && username != null && !authTried && !canceled) {
                authTried = true;
                Message inv = DigestAuthentication.authorize(invite, resp, username, passwd);
                if (inv != null) {
                    invite = inv;
                    dialog.incLocalCSeq();
                    inviteTc = retry = new InviteTransactionClient(sipProvider, inv, this);
                }
            }
            if (retry == null) {
                close();
            }
        }
        if (retry != null) {
            retry.request();
        } else if (listener != null) {
            listener.onCallRefused(this, resp.getStatusLine().getReason(), resp);
        }
    }

    @Override
    public void onTransTimeout(TransactionClient tc) {
        synchronized (this) {
            if (status != C_OUTGOING) {
                return;
            }
            close();
        }
        if (listener != null) {
            listener.onCallTimeout(this);
        }
    }
}
