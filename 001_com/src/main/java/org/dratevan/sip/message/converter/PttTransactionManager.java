/*
 * Tracks special PTT INVITE transactions and picks the transaction identifiers under which replies
 * to them are sent. managing records a supported INVITE in one static SipMessageContainer, keyed
 * by its Ptt-Extension type, and returns an identifier built from the call id, the CSeq and a
 * branch from getBranch. getBranch uses a fixed branch constant for create and listen invites, for
 * "3ghandset request" messages and for error responses to recorded calls; otherwise it uses the
 * Via branch. The query methods look up the same container by call id, so they only see calls that
 * managing recorded since the last recycle.
 */
package org.dratevan.sip.message.converter;

import android.text.TextUtils;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.StatusLine;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.message.BaseMessage;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.TransactionIdentifier;

/**
 * 【事务管理者】<br>
 * 管理正在进行中的事务.通过event 获取透传特殊的transactionId,然后通过transactionId 回送给服务器，这个正常的.
 * Server 给终端发送一个invite 消息默认生成一个ClientTransaction；当终端正确回复了ServerTransaction
 * 【特例】<br>
 * 对于终端发送的特殊Invite 有一个Status 消息作为回应，由于区分这个Status 与普遍的Status(包括转发的Invite消息等),所以作为特例。
 * Server 给终端发生特殊Invite，是Use Server 充当了Client角色，终端给Server回复Status，
 * 终端充当ServerTransaction 角色。
 */
public final class PttTransactionManager {

    //Singleton
    private static final PttTransactionManager sDefault = new PttTransactionManager();

    /**
     * Returns the single shared manager; its container is static, so every caller sees the same
     * records.
     */
    public static PttTransactionManager getDefault() {
        return sDefault;
    }

    //维护好特殊的invite消息体.
    // create/listen -> status
    // rejoin -> rejoin
    public static final class ManagedSipMessage {

        /**
         * Record of one special invite: its call id, its CSeq, the original message and its
         * InviteType, which stays UNKNOW until managing sets it.
         */
        public BaseMessage message;
        public String callId;
        public long cseq;
        public InviteType type = InviteType.UNKNOW;

        /**
         * One shared instance with null fields and type UNKNOW; pool returns it on every call.
         */
        private static ManagedSipMessage sPool = new ManagedSipMessage();

        public static ManagedSipMessage pool() {
            return sPool;
        }
        /**
         * 当前存活的呼叫id
         */
        public static String currentAliveCallId;

        // 属于creator 不用在关心listener 如果有，请自行添加一个
        // 我们不应该关注caller 也就是creator，我们要关注的是listerner，然后在事务期间
        // 通知管理者，下次再由listener 发起属于自己的ManagerSipMessage.
        public ManagedSipMessage(String callId, long cseq, BaseMessage message) {
            this.message = message;
            this.callId = callId;
            this.cseq = cseq;
        }

        private ManagedSipMessage() {
        }
        /**
         * Two records are equal when their call id and type match; the CSeq and the message are
         * not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            ManagedSipMessage message = (ManagedSipMessage) o;
            return callId.equals(message.callId) && type.equals(message.type);
        }
    }

    /**
     * The message must carry a Ptt-Extension header, since its value is read without a null check.
     * The support check runs before the User-Agent rewrite. So a temporary-group create from
     * another agent passes as "3ghandset tmpgrpcreate", is then stored under "3ghandset
     * tmpgrplisten" and gets type INVITE_LISTEN.
     */
    public TransactionIdentifier managing(String callId, BaseMessage sipMessage) {
        long cseq = sipMessage.getCSeqHeader().getSequenceNumber();

        String inviteType = sipMessage.getHeader("Ptt-Extension").getValue();
        if (null != inviteType && inviteType.contains("3ghandset tmpgrpcreate")) {
            inviteType = "3ghandset tmpgrpcreate";
        }

        if (sSipMessageContainer.isSupport(inviteType)) {
            if (BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE.equals(inviteType)) {
                Header userAgentHeader = sipMessage.getHeader("User-Agent");
                if (null != userAgentHeader && !BaseSipMessageConverter.ZED_3_PDA.equals(userAgentHeader.getValue())) {
                    inviteType = BaseSipMessageConverter.TYPE_3GHANDSET_TEMP_LISTEN;
                }
            }
            ManagedSipMessage managedSipMessage = new ManagedSipMessage(callId, cseq, sipMessage);
            managedSipMessage.type = InviteType.to(inviteType);

            try {
                // currentAliveCallId takes the current group's call id. If anything in this chain
                // throws, including a failed cast, it is set to null and the record is still
                // stored.
                ManagedSipMessage.currentAliveCallId = ((ExtendedCall) Receiver.GetCurUA().GetCurGrp().oVoid)
                        .getExtCallId();
            } catch (Exception e) {
                e.printStackTrace();
                ManagedSipMessage.currentAliveCallId = null;
            }
            sSipMessageContainer.put(inviteType, managedSipMessage);
        }
        // The identifier is built for every message, whether it was recorded or not.
        return makeTransactionId(sipMessage);
    }

    public TransactionIdentifier managing(BaseMessage sipMessage) {
        String callId = sipMessage.getCallIdHeader().getCallId();
        return managing(callId, sipMessage);
    }

    private TransactionIdentifier makeTransactionId(String callId, long cseq, String branch) {
        return new TransactionIdentifier(callId, cseq, branch);
    }

    private TransactionIdentifier makeTransactionId(BaseMessage sipMessage) {
        String callId = sipMessage.getCallIdHeader().getCallId();
        long cseq = sipMessage.getCSeqHeader().getSequenceNumber();
        String branch = getBranch(sipMessage);
        return makeTransactionId(callId, cseq, branch);
    }

    /**
     * Case order matters: invites come first, then messages with a Ptt-Extension header, then
     * status responses without one. Only when none of these picks a branch is the Via branch used,
     * and the result is null if there is no Via header.
     */
    private String getBranch(BaseMessage sipMessage) {
        Zed3Log.debug("branchTrace", "sipMessage = \r\n" + sipMessage.toString());
        String branch = null;
        if (sipMessage.isInvite()) {
            InviteType inviteType = InviteType.getInviteType(sipMessage);
            // Rejoin and unknown invites pick no fixed branch here and fall through to the Via
            // branch.
            if (inviteType == InviteType.INVITE_CREATE) {
                branch = BaseSipMessageConverter.BRANCH_CREATE;
            } else if (inviteType == InviteType.INVITE_LISTEN) {
                branch = BaseSipMessageConverter.BRANCH_LISTEN;
            }
        } else if (sipMessage instanceof Message) {
            Message message = (Message) sipMessage;
            Header pttHeader = message.getPttExtensionHeader();
            if (pttHeader != null) {
                String type = pttHeader.getValue();// 3ghandset request
                if (BaseSipMessageConverter.TYPE_3GHANDSET_REQUEST.equals(type)) {
                    branch = BaseSipMessageConverter.BRANCH_REQUEST;
                }
            } else {
                StatusLine statusLine = sipMessage.getStatusLine();
                // Only codes above 200 qualify, so a 200 OK keeps its Via branch. A 486 with CSeq
                // method INVITE on a call recorded as a create or temporary-group create gets
                // BRANCH_CREATE; with method INFO it gets BRANCH_REQUEST whatever the recorded
                // type.
                if (null != statusLine && statusLine.getCode() > 200) {
                    String callId = sipMessage.getCallIdHeader().getCallId();
                    if (isPttMessage(sipMessage)) {
                        String method = sipMessage.getCSeqHeader().getMethod();
                        if (!TextUtils.isEmpty(method)) {
                            if ("INVITE".equals(method)) {
                                if (isOriginatorMessage(callId)) {
                                    branch = BaseSipMessageConverter.BRANCH_CREATE;
                                }
                            } else if ("INFO".equals(method)) {
                                branch = BaseSipMessageConverter.BRANCH_REQUEST;
                            }
                        }
                    }
                }
            }
        }
        // 其他类型，直接取对应的branch
        if (null == branch) {
            ViaHeader viaHeader = sipMessage.getViaHeader();
            if (null != viaHeader) {
                branch = viaHeader.getBranch();
            }
        }
        Zed3Log.debug("branchTrace", "branch = " + branch);
        return branch;
    }

    /**
     * 是否是ptt invite消息，用于检测invite消息有效性.
     * 
     * @param sipMessage
     *            message
     * @return true if is legal invite, otherwise false.
     */
    public boolean isPttInvite(BaseMessage sipMessage) {
        // Unlike managing, no User-Agent rewrite is done here; the normalized value only has to be
        // one of the supported types registered below.
        if (sipMessage.isInvite()) {
            String inviteType = null;
            Header pttExtensionHeader = sipMessage.getHeader("Ptt-Extension");
            if (pttExtensionHeader != null) {
                inviteType = pttExtensionHeader.getValue();
                if (null != inviteType && inviteType.contains("3ghandset tmpgrpcreate")) {
                    inviteType = "3ghandset tmpgrpcreate";
                }
                return sSipMessageContainer.isSupport(inviteType);
            }
        }
        return false;
    }

    /**
     * 是否是特殊的ptt sip 消息：<br>
     * 1.状态消息，注意有别于普遍常规status
     * 2.rejoin
     * @param sipMessage
     *            message
     * @return true if is ptt message，otherwise false.
     */
    public boolean isPttMessage(BaseMessage sipMessage) {
        // True for any message whose call id the container holds, whatever its method or status.
        String callId = sipMessage.getCallIdHeader().getCallId();
        return sSipMessageContainer.find(callId);
    }

    public TransactionIdentifier getPttTransactionId(BaseMessage sipMessage) {
        return makeTransactionId(sipMessage);
    }

    public InviteType getInviteType(String callId) {
        return sSipMessageContainer.getInviteType(callId);
    }

    /**
     * Matches calls recorded under the temporary-group create string, not those that managing
     * rewrote to tmpgrplisten.
     */
    public boolean isTempInviteOriginator(String callId) {
        return sSipMessageContainer.find(callId, BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE);
    }

    /**
     * Covers both plain create and temporary-group create records; getBranch relies on it to
     * choose BRANCH_CREATE for error responses.
     */
    public boolean isOriginatorMessage(String callId) {
        return sSipMessageContainer.find(callId, BaseSipMessageConverter.TYPE_3GHANDSET_CREATE,
                BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE);
    }

    /**
     * Drops every record; after this the call-id lookups find nothing until managing runs again.
     */
    public void recycle() {
        sSipMessageContainer.clear();
    }
    private final static List<String> mBranchs = new ArrayList<String>();
    final static SipMessageContainer sSipMessageContainer = new SipMessageContainer();

    static {
        // Registers the four invite types that managing and isPttInvite accept. "3ghandset
        // tmpgrplisten" is not one of them, so it only ever gets stored through the rewrite in
        // managing.
        mBranchs.add(BaseSipMessageConverter.BRANCH_CREATE);
        mBranchs.add(BaseSipMessageConverter.BRANCH_LISTEN);
        mBranchs.add(BaseSipMessageConverter.BRANCH_REQUEST);
        mBranchs.add(BaseSipMessageConverter.BRANCH_STATUS);
        sSipMessageContainer.addSupportInviteType(BaseSipMessageConverter.TYPE_3GHANDSET_CREATE);
        sSipMessageContainer.addSupportInviteType(BaseSipMessageConverter.TYPE_3GHANDSET_REJOIN);
        sSipMessageContainer.addSupportInviteType(BaseSipMessageConverter.TYPE_3GHANDSET_LISTEN);
        sSipMessageContainer.addSupportInviteType(BaseSipMessageConverter.TYPE_3GHANDSET_TMPGRP_CREATE);
    }
}
