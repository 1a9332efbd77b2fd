package org.dratevan.sip.dialog;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.provider.SipProvider;

/**
 * State of one SIP dialog: Call-ID, both parties with their tags, the remote target (its Contact)
 * and the local CSeq counter.
 */
public class Dialog {

    protected final SipProvider sipProvider;
    protected final String callId;
    protected final NameAddress localName;
    protected final String localTag;
    protected final NameAddress remoteName;
    protected String remoteTag;
    protected SipURL remoteTarget;
    protected final NameAddress localContact;
    protected long localCSeq;

    public Dialog(SipProvider sipProvider, String callId, NameAddress localName, String localTag,
            NameAddress remoteName, String remoteTag, SipURL remoteTarget, NameAddress localContact, long localCSeq) {
        this.sipProvider = sipProvider;
        this.callId = callId;
        this.localName = localName;
        this.localTag = localTag;
        this.remoteName = remoteName;
        this.remoteTag = remoteTag;
        this.remoteTarget = remoteTarget;
        this.localContact = localContact;
        this.localCSeq = localCSeq;
    }

    public SipProvider getSipProvider() {
        return sipProvider;
    }

    public String getCallId() {
        return callId;
    }

    public NameAddress getLocalName() {
        return localName;
    }

    public String getLocalTag() {
        return localTag;
    }

    public NameAddress getRemoteName() {
        return remoteName;
    }

    public String getRemoteTag() {
        return remoteTag;
    }

    public void setRemoteTag(String tag) {
        remoteTag = tag;
    }

    public SipURL getRemoteTarget() {
        return remoteTarget;
    }

    public void setRemoteTarget(SipURL target) {
        remoteTarget = target;
    }

    public NameAddress getLocalContact() {
        return localContact;
    }

    public long getLocalCSeq() {
        return localCSeq;
    }

    public long incLocalCSeq() {
        return ++localCSeq;
    }
}
