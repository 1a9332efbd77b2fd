package com.ralrebex.sipua;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrebex.codecs.Codec;
import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupParserListener;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.codecs.Codecs;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.location.GPSPacket;
import com.ralrebex.media.RtpStreamReceiver_group;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.media.RtpStreamSender_group;
import com.ralrebex.media.RtpStreamSender_signal;
import com.ralrebex.message.ZedMessage;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.net.RtpSocket;
import com.ralrebex.settings.ChangePasswordActivity;
import com.ralrebex.sipua.caller.Caller;
import com.ralrebex.sipua.message.CardMessageManager;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.phone.Call.State;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.utils.AlarmBean;
import com.ralrebex.utils.AlarmCallBean;
import com.ralrebex.utils.CheckingBean;
import com.google.gson.Gson;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dratevan.sdp.MediaDescriptor;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.sip.call.ExtendedCallListener;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.MethodIdentifier;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipProviderListener;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.sip.transaction.TransactionServer;
import org.dratevan.tools.MyLog;

/**
 * The SIP user agent of the account: PTT groups and their floor, temporary groups, one-to-one
 * audio/video calls and messages. Group talk follows the server's PTT extension: INVITE with
 * "Ptt-Extension: 3ghandset create|listen|rejoin|tmpgrpcreate", in-dialog INFO "3ghandset
 * request|release" for the floor, and INFO "3ghandset status grp [talker]" from the server.
 */
public class UserAgent implements ExtendedCallListener, SipProviderListener {

	static final String TAG = "UserAgent";

	public static final int UA_STATE_IDLE = 0;
	public static final int UA_STATE_INCOMING_CALL = 1;
	public static final int UA_STATE_OUTGOING_CALL = 2;
	public static final int UA_STATE_INCALL = 3;

	/** True while a temporary group is being set up or talked in. */
	public static boolean isTempGrpCallMode = false;
	/** True while a camera call screen is open. */
	public static boolean isCamerPttDialog = false;

	/** What to do with a group call of another group: ask, refuse or take it. */
	public enum GrpCallSetupType {
		GRPCALLSETUPTYPE_TIP, GRPCALLSETUPTYPE_REJECT, GRPCALLSETUPTYPE_ACCEPT
	}

	/** How the PTT key was pressed. */
	public enum PttPRMode {
		Idle, SideKeyPress
	}

	public static final String ACTION_GROUP_STATUS = "com.ralrebex.sipua.ui_groupcall.group_status";
	public static final String ACTION_ALL_GROUPS_CHANGE = "com.ralrebex.sipua.ui_groupcall.all_groups_change";
	public static final String ACTION_CURRENT_GROUP_CHANGED = "com.ralrebex.sipua_currentgroup_changed";
	public static final String ACTION_GROUP_2_GROUP = "com.ralrebex.sipua.ui_groupcall.group_2_group";
	public static final String ACTION_SINGLE_2_GROUP = "com.ralrebex.sipua.ui_groupcall.single_2_group";
	public static final String ACTION_TMPGRP_CLOSING = "com.ralrebex.sipua.tmpgrp.closing";
	public static final String ACTION_TMPGRP_CREATE_SUCCESS = "com.ralrebex.sipua.tmpgrp.create_success";
	public static final String ACTION_RECEIVE_TEXT_MESSAGE = "com.ralrebex.sipua.ui_receive_text_message";
	public static final String ACTION_SEND_TEXT_FAIL = "com.ralrebex.sipua.ui_send_text_message_fail";
	public static final String ACTION_SEND_TEXT_SUCCEED = "com.ralrebex.sipua.ui_send_text_message_succeed";
	public static final String ACTION_SEND_TEXT_TIMEOUT = "com.ralrebex.sipua.ui_send_text_message_timeout";
	public static final String ACTION_RECEIVE_CHECKING_MESSAGE = "com.ralrebex.sipua.ui_receive_checking_message";
	public static final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
	public static final String ACTION_CHANGE_CALL_STATE = "com.ralrebex.sipua.ui.CallActivity.CALL_STATE";
	public static final String EXTRA_NEWSTATE = "callState";

	static final String PTT_EXTENSION = "Ptt-Extension";
	static final String PTT_MEMBER = "Ptt-Member";
	static final String ENHANCE_SMS_ID = "EnhanceSMS-ID";
	static final String CREATE = "3ghandset create";
	static final String LISTEN = "3ghandset listen";
	static final String REJOIN = "3ghandset rejoin";
	static final String REQUEST = "3ghandset request";
	static final String RELEASE = "3ghandset release";
	static final String STATUS = "3ghandset status";
	static final String ACCEPT = "3ghandset accept";
	static final String WAITING = "3ghandset waiting";
	static final String TMPGRP_CREATE = "3ghandset tmpgrpcreate";

	final Context mContext;
	final SipProvider sip_provider;
	final String user;
	final String passwd;
	final String server;
	final int port;
	final NameAddress from;
	final NameAddress contact;

	final PttGrps pttGrps = new PttGrps();
	PttGrp curGrp;
	/** The temporary group while one is open. */
	PttGrp tmpGrp;
	private ExtendedCall pendingTmpInvite;
	/** Group INVITEs waiting for the user's answer, by group number. */
	private final Map<String, ExtendedCall> pendingGrpInvites = new HashMap<String, ExtendedCall>();
	/** Group sessions: the call and its group. */
	private final Map<ExtendedCall, PttGrp> grpCalls = new HashMap<ExtendedCall, PttGrp>();
	private final Map<ExtendedCall, Media> medias = new HashMap<ExtendedCall, Media>();
	private ExtendedCall listenCall;
	private boolean pttKeyDown;
	private boolean halted;

	private GrpCallSetupType highPriority = GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT;
	private GrpCallSetupType samePriority = GrpCallSetupType.GRPCALLSETUPTYPE_TIP;
	private GrpCallSetupType lowPriority = GrpCallSetupType.GRPCALLSETUPTYPE_REJECT;

	public UserAgent(Context context, SipProvider sp, String user, String passwd, String server, int port) {
		mContext = context;
		sip_provider = sp;
		this.user = user;
		this.passwd = passwd;
		this.server = server;
		this.port = port;
		from = new NameAddress(new SipURL(user, server));
		contact = new NameAddress(new SipURL(user, sp.getViaAddress(), sp.getPort()));
	}

	/** Starts taking incoming calls and messages. */
	public synchronized void start() {
		halted = false;
		sip_provider.addSipProviderListener(new MethodIdentifier("MESSAGE"), this);
		sip_provider.addSipProviderListener(new MethodIdentifier("INFO"), this);
		// the worker of the chat's multimedia sends and fetches
		if (!com.ralrebex.message.SendReceiveHandlerThread.getInstance().isAlive()) {
			com.ralrebex.message.SendReceiveHandlerThread.getInstance().start();
		}
		listen();
	}

	private void listen() {
		listenCall = new ExtendedCall(sip_provider, from, contact, user, passwd, this);
		listenCall.listen();
	}

	/** Ends every call and session. */
	public void halt() {
		ArrayList<ExtendedCall> calls;
		synchronized (this) {
			halted = true;
			sip_provider.removeSipProviderListener(new MethodIdentifier("MESSAGE"));
			sip_provider.removeSipProviderListener(new MethodIdentifier("INFO"));
			sip_provider.removeSipProviderListener(new MethodIdentifier("INVITE"));
			calls = new ArrayList<ExtendedCall>(medias.keySet());
			calls.addAll(grpCalls.keySet());
			calls.addAll(pendingGrpInvites.values());
			if (pendingTmpInvite != null) {
				calls.add(pendingTmpInvite);
			}
		}
		for (ExtendedCall call : calls) {
			call.hangup();
		}
		for (ExtendedCall call : CallManager.getManager().getCalls()) {
			endCall(call);
		}
		synchronized (this) {
			for (Media media : medias.values()) {
				media.stop();
			}
			medias.clear();
			grpCalls.clear();
			pendingGrpInvites.clear();
			pendingTmpInvite = null;
			for (PttGrp grp : pttGrps.getPttGrps()) {
				grp.oVoid = null;
				grp.state = PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN;
			}
			tmpGrp = null;
			isTempGrpCallMode = false;
			GroupCallState.inTempGroupCall = false;
		}
	}

	// ======================= groups

	/** Takes the group list the server sent with the registration, and asks the address book for the custom groups. */
	public void setGroups(String body) {
		synchronized (this) {
			pttGrps.parse(body);
			if (curGrp == null || pttGrps.GetGrpByID(curGrp.grpID) == null) {
				String saved = prefs().getString("currentPttGroup", null);
				curGrp = saved == null ? null : pttGrps.GetGrpByID(saved);
				if (curGrp == null) {
					curGrp = pttGrps.FirstGrp();
				}
			}
		}
		GroupListUtil.getData4GroupList();
		mContext.sendBroadcast(new Intent(ACTION_ALL_GROUPS_CHANGE));
		AddressBooksStateUtils.updateGroup();
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
	}

	public PttGrps GetAllGrps() {
		return pttGrps;
	}

	public Vector<PttGrp> getPttGrps() {
		return pttGrps.getPttGrps();
	}

	/** The talk group: the temporary group once made or joined (not while its invitation waits). */
	public synchronized PttGrp GetCurGrp() {
		return isTempGrpCallMode && tmpGrp != null && pendingTmpInvite == null ? tmpGrp : curGrp;
	}

	public PttGrp GetGrpByID(String grpID) {
		if (tmpGrp != null && tmpGrp.grpID != null && tmpGrp.grpID.equals(grpID)) {
			return tmpGrp;
		}
		return pttGrps.GetGrpByID(grpID);
	}

	public PttGrp getGrpById(String grpID) {
		return GetGrpByID(grpID);
	}

	/** The account has no group: nothing is current. */
	public synchronized void setNoGroupAvailable() {
		curGrp = null;
	}

	/**
	 * Makes grp the talk group. The session of the old group is left; if grp has a session running
	 * the agent joins it (INVITE "3ghandset rejoin").
	 */
	public void SetCurGrp(PttGrp grp, boolean notify) {
		ExtendedCall oldCall = null;
		synchronized (this) {
			if (grp == null || grp == curGrp) {
				return;
			}
			PttGrp old = curGrp;
			curGrp = grp;
			prefs().edit().putString("currentPttGroup", grp.grpID).commit();
			if (old != null && old.oVoid != null) {
				oldCall = (ExtendedCall) old.oVoid;
			}
		}
		if (oldCall != null) {
			leaveGroupSession(oldCall);
		}
		if (grp.oVoid == null && !pendingGrpInvites.containsKey(grp.grpID)) {
			inviteGroup(grp, REJOIN, null);
		}
		if (notify) {
			mContext.sendBroadcast(new Intent(ACTION_CURRENT_GROUP_CHANGED));
		}
		sendGroupStatus(grp);
	}

	/** PTT mode: no one-to-one call takes the audio. */
	public boolean IsPttMode() {
		return CallManager.getManager().getCurrentCall() == null;
	}

	public void SetGrpCallConfig(GrpCallSetupType high, GrpCallSetupType same, GrpCallSetupType low) {
		highPriority = high;
		samePriority = same;
		lowPriority = low;
	}

	/**
	 * The PTT key: down asks for the floor of the talk group (opening its session first when there
	 * is none), up gives it back.
	 */
	public void OnPttKey(boolean down, PttPRMode mode) {
		PttGrp grp;
		ExtendedCall call;
		synchronized (this) {
			pttKeyDown = down;
			grp = GetCurGrp();
			if (grp == null) {
				return;
			}
			call = (ExtendedCall) grp.oVoid;
		}
		if (down) {
			if (grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING) {
				return;
			}
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_INITIATING);
			if (call == null) {
				inviteGroup(grp, CREATE, null);
			} else if (call.isOnCall()) {
				sendFloorInfo(call, grp, REQUEST);
			}
		} else if (call != null && call.isOnCall()) {
			PttGrp.E_Grp_State state = grp.state;
			if (state == PttGrp.E_Grp_State.GRP_STATE_TALKING || state == PttGrp.E_Grp_State.GRP_STATE_QUEUE
					|| state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
				releaseFloor(call, grp);
			}
		} else if (call == null && grp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN);
		}
	}

	private void releaseFloor(ExtendedCall call, PttGrp grp) {
		Media media = getMedia(call);
		if (media != null) {
			media.setMute(true);
		}
		if (grp.state == PttGrp.E_Grp_State.GRP_STATE_TALKING) {
			grp.prespeakerNum = user;
			grp.prespeakerName = user;
		}
		grp.speaker = "";
		grp.speakerN = "";
		setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_IDLE);
		sendFloorInfo(call, grp, RELEASE);
	}

	private void sendFloorInfo(final ExtendedCall call, final PttGrp grp, final String type) {
		Message info = call.createRequest("INFO", null, null);
		info.setHeader(new Header(PTT_EXTENSION, type));
		call.sendRequest(info, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				if (REQUEST.equals(type)) {
					onFloorAnswer(call, grp, pttValue(resp));
				}
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				if (REQUEST.equals(type)) {
					onFloorAnswer(call, grp, null);
				}
			}

			public void onTransTimeout(TransactionClient tc) {
				if (REQUEST.equals(type)) {
					onFloorAnswer(call, grp, null);
				}
			}
		});
	}

	/** The server's answer to a floor request or to the INVITE that opened the session. */
	private void onFloorAnswer(ExtendedCall call, PttGrp grp, String answer) {
		Media media = getMedia(call);
		if (answer != null && answer.startsWith(ACCEPT)) {
			if (!pttKeyDown) {
				// the key came up while the request was on its way
				grp.state = PttGrp.E_Grp_State.GRP_STATE_TALKING;
				releaseFloor(call, grp);
				return;
			}
			grp.speaker = user;
			grp.speakerN = user;
			if (media != null) {
				media.setMute(false);
			}
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_TALKING);
		} else if (answer != null && answer.startsWith(WAITING)) {
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_QUEUE);
		} else {
			setGrpState(grp, TextUtils.isEmpty(grp.speakerN) ? PttGrp.E_Grp_State.GRP_STATE_IDLE
					: PttGrp.E_Grp_State.GRP_STATE_LISTENING);
		}
	}

	/** Opens a session of grp: INVITE with the given Ptt-Extension (create, rejoin). */
	private void inviteGroup(PttGrp grp, String type, ArrayList<String> members) {
		Media media = Media.open();
		if (media == null) {
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN);
			return;
		}
		ExtendedCall call = new ExtendedCall(sip_provider, from, contact, user, passwd, this);
		SipURL url = new SipURL(grp.grpID, server, port);
		Message invite = MessageFactory.createInviteRequest(sip_provider, url, new NameAddress(url), from, contact,
				media.sdp(user, sip_provider.getViaAddress(), false));
		invite.setHeader(new Header(PTT_EXTENSION, type));
		if (members != null) {
			invite.setHeader(new Header(PTT_MEMBER, TextUtils.join(",", members)));
		}
		synchronized (this) {
			grp.oVoid = call;
			grpCalls.put(call, grp);
			medias.put(call, media);
			if (grp == tmpGrp) {
				TempGroupCallUtil.mCall = call;
			}
			call.call(invite);
		}
	}

	/** Leaves a group session: BYE, media stopped, the group is shut down. */
	private void leaveGroupSession(ExtendedCall call) {
		PttGrp grp;
		synchronized (this) {
			grp = grpCalls.remove(call);
			Media media = medias.remove(call);
			if (media != null) {
				media.stop();
			}
		}
		call.hangup();
		if (grp != null) {
			closeGroup(grp);
		}
	}

	private void closeGroup(PttGrp grp) {
		grp.oVoid = null;
		grp.speaker = "";
		grp.speakerN = "";
		if (grp == tmpGrp) {
			synchronized (this) {
				TempGroupCallUtil.mCall = null;
				tmpGrp = null;
				isTempGrpCallMode = false;
				GroupCallState.inTempGroupCall = false;
			}
			mContext.sendBroadcast(new Intent(ACTION_TMPGRP_CLOSING));
			sendGroupStatus(curGrp);
		} else {
			setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN);
		}
	}

	/** Accepts the pending group call of grp (switching to grp), or joins its session. */
	public void answerGroupCall(PttGrp grp) {
		if (grp == null) {
			return;
		}
		ExtendedCall call;
		synchronized (this) {
			call = pendingGrpInvites.remove(grp.grpID);
		}
		if (grp != curGrp) {
			synchronized (this) {
				if (call != null) {
					// SetCurGrp must not rejoin: the pending INVITE is this session
					pendingGrpInvites.put(grp.grpID, call);
				}
			}
			SetCurGrp(grp, true);
			synchronized (this) {
				pendingGrpInvites.remove(grp.grpID);
			}
		}
		if (call != null) {
			acceptGroupInvite(call, grp);
		}
	}

	/** Refuses the pending group call of grp, or leaves its session. */
	public void grouphangup(PttGrp grp) {
		if (grp == null) {
			return;
		}
		ExtendedCall call;
		synchronized (this) {
			call = pendingGrpInvites.remove(grp.grpID);
		}
		if (call != null) {
			call.refuse(603, null);
		} else if (grp.oVoid != null) {
			leaveGroupSession((ExtendedCall) grp.oVoid);
		}
	}

	private void acceptGroupInvite(ExtendedCall call, PttGrp grp) {
		Media media = Media.open();
		if (media == null) {
			call.refuse(500, null);
			return;
		}
		synchronized (this) {
			grp.oVoid = call;
			grpCalls.put(call, grp);
			medias.put(call, media);
			if (grp == tmpGrp) {
				TempGroupCallUtil.mCall = call;
				grp.level = -1;
			}
		}
		media.start(call.getRemoteSessionDescriptor(), true, true);
		call.accept(media.sdp(user, sip_provider.getViaAddress(), false));
		setGrpState(grp, TextUtils.isEmpty(grp.speakerN) ? PttGrp.E_Grp_State.GRP_STATE_IDLE
				: PttGrp.E_Grp_State.GRP_STATE_LISTENING);
	}

	/** A group INVITE from the server ("3ghandset listen"): somebody talks in one of our groups. */
	private void onGroupInvite(ExtendedCall call, NameAddress caller, Message invite) {
		String grpNum = caller.getAddress().getUserName();
		PttGrp grp = pttGrps.GetGrpByID(grpNum);
		if (grp == null) {
			call.refuse(404, null);
			return;
		}
		if (grp.oVoid != null) {
			call.refuse(486, null);
			return;
		}
		Header subject = invite.getHeader("Subject");
		if (subject != null) {
			String[] parts = subject.getValue().trim().split(" ");
			if (parts.length > 1) {
				setSpeaker(grp, parts[1]);
			}
		}
		if (!IsPttMode()) {
			synchronized (this) {
				pendingGrpInvites.put(grpNum, call);
			}
			notifyGroupCall(grpNum, ACTION_SINGLE_2_GROUP);
			return;
		}
		PttGrp cur = curGrp;
		GrpCallSetupType setup;
		if (cur == null || cur == grp) {
			setup = GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT;
		} else if (cur.oVoid == null && cur.state != PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
			// the current group is quiet: take the call as the list order allows
			setup = grp.index < cur.index ? highPriority : grp.index == cur.index ? samePriority : lowPriority;
		} else {
			setup = grp.index < cur.index ? highPriority : lowPriority;
		}
		if (setup == GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT) {
			if (cur != grp) {
				synchronized (this) {
					pendingGrpInvites.put(grpNum, call);
				}
				answerGroupCall(grp);
			} else {
				acceptGroupInvite(call, grp);
			}
		} else if (setup == GrpCallSetupType.GRPCALLSETUPTYPE_REJECT) {
			call.refuse(603, null);
		} else {
			synchronized (this) {
				pendingGrpInvites.put(grpNum, call);
			}
			notifyGroupCall(grpNum, ACTION_GROUP_2_GROUP);
		}
	}

	/** Asks the user about a group call (the call-notify screen). */
	private void notifyGroupCall(String grpNum, String action) {
		GroupCallUtil.setTalkGrp(grpNum);
		GroupCallUtil.setActionMode(action);
		Intent intent = new Intent(action);
		intent.putExtra("0", grpNum);
		Receiver.showGroupCallNotify(intent);
	}

	private void setSpeaker(PttGrp grp, String talker) {
		if (TextUtils.isEmpty(talker)) {
			grp.speaker = "";
			grp.speakerN = "";
		} else {
			grp.speakerN = talker;
			grp.speaker = talker;
			grp.prespeakerNum = talker;
			grp.prespeakerName = talker;
		}
	}

	/** INFO "3ghandset status grp [talker]": the floor of a session changed hands. */
	private void onGroupStatus(ExtendedCall call, PttGrp grp, String status) {
		String[] parts = status.trim().split(" ");
		String talker = parts.length > 3 ? parts[3] : null;
		Media media = getMedia(call);
		if (talker == null) {
			setSpeaker(grp, null);
			if (media != null) {
				media.setMute(true);
			}
			if (grp.state != PttGrp.E_Grp_State.GRP_STATE_QUEUE
					&& grp.state != PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
				setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_IDLE);
			} else {
				sendGroupStatus(grp);
			}
		} else if (talker.equals(user)) {
			// the floor came to us (from the queue)
			onFloorAnswer(call, grp, ACCEPT);
		} else {
			setSpeaker(grp, talker);
			if (media != null) {
				media.setMute(true);
			}
			if (grp.state == PttGrp.E_Grp_State.GRP_STATE_QUEUE) {
				sendGroupStatus(grp);
			} else {
				setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_LISTENING);
			}
		}
	}

	private void setGrpState(PttGrp grp, PttGrp.E_Grp_State state) {
		grp.state = state;
		sendGroupStatus(grp);
	}

	/**
	 * Tells the screens about the talk group: extra "1" is "number name" of the talker (empty when
	 * nobody talks), "0" the group number.
	 */
	void sendGroupStatus(PttGrp grp) {
		if (grp == null || grp != GetCurGrp()) {
			return;
		}
		Intent intent = new Intent(ACTION_GROUP_STATUS);
		intent.putExtra("0", grp.grpID);
		intent.putExtra("1", TextUtils.isEmpty(grp.speakerN) ? "" : grp.speakerN + " " + grp.speaker);
		mContext.sendBroadcast(intent);
	}

	// ======================= custom groups (made by users, kept by the server)

	static final String CUSTOM_GROUP = "CustomGroup";
	/** Custom group names to numbers. */
	private final Map<String, String> customGroupMap = new LinkedHashMap<String, String>();
	/** Custom groups this user made. */
	private int selfCreatedGroups;

	/** Custom groups by number. */
	public Map<String, PttCustomGrp> getAllCustomGroups() {
		return pttGrps.getCustomGrpMap();
	}

	public Map<String, String> getCustomGroupMap() {
		return customGroupMap;
	}

	public void updateAllCustomGroups(Map<String, PttCustomGrp> groups) {
		Map<String, PttCustomGrp> all = pttGrps.getCustomGrpMap();
		if (groups != all) {
			all.clear();
			all.putAll(groups);
		}
	}

	public void updateCustomGroupMap(Map<String, String> map) {
		if (map != customGroupMap) {
			customGroupMap.clear();
			customGroupMap.putAll(map);
		}
	}

	/** How many custom groups this user made (the server allows a limited number). */
	public int getCustomGrpBySelfNum() {
		return selfCreatedGroups;
	}

	/** One more custom group made by this user. */
	public void addCustomGroupLength() {
		selfCreatedGroups++;
	}

	/** The list of custom groups was loaded: names, and how many this user made. */
	void onCustomGroupsLoaded() {
		int own = 0;
		customGroupMap.clear();
		for (PttCustomGrp grp : pttGrps.getCustomGrpMap().values()) {
			customGroupMap.put(grp.getGroupName(), grp.getGroupNum());
			if (user.equals(grp.getGroupCreatorNum())) {
				own++;
			}
		}
		selfCreatedGroups = own;
	}

	/**
	 * A custom-group request to the server (CustomGroupManager.TYPE_*): a MESSAGE with Subject
	 * "CustomGroup" and one "key=value" line each for type, group ("creatorNum,creatorName,groupNum,
	 * groupName"), members (numbers, comma separated), from, to (the group number) and createId. The
	 * answer goes to CustomGroupManager (a refusal with the server's status code).
	 */
	public String SendCustomGroupMessage(final int type, String group, String members, String from, String to,
			String createId) {
		StringBuilder body = new StringBuilder();
		body.append("type=").append(type).append("\r\n");
		appendLine(body, "group", group);
		appendLine(body, "members", members);
		appendLine(body, "from", from);
		appendLine(body, "to", to);
		appendLine(body, "createId", createId);
		final String groupNum = to;
		NameAddress serverAddress = new NameAddress(new SipURL(null, server, port));
		Message msg = MessageFactory.createRequest(sip_provider, "MESSAGE", serverAddress.getAddress(), serverAddress,
				this.from, null, "text/plain", body.toString());
		msg.setHeader(new Header("Subject", CUSTOM_GROUP));
		String id = newMessageId();
		msg.setHeader(new Header(ENHANCE_SMS_ID, id));
		new TransactionClient(sip_provider, msg, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				Header num = resp.getHeader("Ptt-Member");
				CustomGroupManager.getInstance().onRequestResult(type, true, 200,
						num != null ? num.getValue() : groupNum);
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				CustomGroupManager.getInstance().onRequestResult(type, false, resp.getStatusLine().getCode(), groupNum);
			}

			public void onTransTimeout(TransactionClient tc) {
				CustomGroupManager.getInstance().onRequestTimeOut();
			}
		}).request();
		return id;
	}

	private static void appendLine(StringBuilder body, String key, String value) {
		if (value != null) {
			body.append(key).append('=').append(value).append("\r\n");
		}
	}

	/** The server tells about a change of a custom group this user is in (same lines as the request). */
	private void onCustomGroupNotify(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String line : body.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		String[] group = (fields.containsKey("group") ? fields.get("group") : "").split(",", -1);
		String creatorName = group.length > 1 ? group[1] : null;
		String groupNum = group.length > 2 && group[2].length() > 0 ? group[2] : fields.get("to");
		String groupName = group.length > 3 ? group[3] : null;
		List<String> members = new ArrayList<String>();
		if (!TextUtils.isEmpty(fields.get("members"))) {
			members.addAll(Arrays.asList(fields.get("members").split(",")));
		}
		Map<String, PttCustomGrp> all = pttGrps.getCustomGrpMap();
		PttCustomGrp grp = groupNum == null ? null : all.get(groupNum);
		if (grp == null && groupNum != null) {
			grp = new PttCustomGrp();
			grp.setGroupNum(groupNum);
			grp.setGroupName(groupName);
			grp.setGroupCreatorNum(group.length > 0 ? group[0] : null);
			grp.setGroupCreatorName(creatorName);
			all.put(groupNum, grp);
		}
		CustomGroupParserListener listener = pttGrps.getOnParseCompledtedListener();
		int type = -1;
		try {
			type = Integer.parseInt(fields.get("type"));
		} catch (NumberFormatException e) {
			// not a request type
		}
		if (grp != null) {
			switch (type) {
			case CustomGroupManager.TYPE_CREATE:
			case CustomGroupManager.TYPE_ADD_MEMBER:
				for (String num : members) {
					CustomGroupMemberInfo info = new CustomGroupMemberInfo();
					info.setMemberNum(num);
					info.setMemberName(num);
					grp.getMember_list().add(info);
				}
				if (listener != null) {
					listener.parseAddMemberInfoCompleted(creatorName, grp.getGroupName(), members);
				}
				break;
			case CustomGroupManager.TYPE_DELETE_MEMBER:
				for (Iterator<CustomGroupMemberInfo> it = grp.getMember_list().iterator(); it.hasNext();) {
					if (members.contains(it.next().getMemberNum())) {
						it.remove();
					}
				}
				if (listener != null) {
					listener.parseDeleteMemberInfoCompleted(creatorName, grp.getGroupNum(), grp.getGroupName(), members);
				}
				break;
			case CustomGroupManager.TYPE_DESTROY:
				all.remove(grp.getGroupNum());
				if (listener != null) {
					listener.parseDestroyCustomGroupInfoCompleted(creatorName, grp.getGroupNum(), grp.getGroupName());
				}
				break;
			case CustomGroupManager.TYPE_MODIFY_NAME:
				if (groupName != null) {
					grp.setGroupName(groupName);
				}
				break;
			case CustomGroupManager.TYPE_LEAVE:
				String leaver = fields.get("from");
				for (Iterator<CustomGroupMemberInfo> it = grp.getMember_list().iterator(); it.hasNext();) {
					if (it.next().getMemberNum().equals(leaver)) {
						it.remove();
					}
				}
				if (listener != null) {
					listener.parseLeaveCustomGroupInfoCompleted(creatorName, grp.getGroupName(), leaver);
				}
				break;
			default:
				break;
			}
		}
		onCustomGroupsLoaded();
		CustomGroupManager.getInstance().onGroupInfoChanged();
	}

	// ======================= temporary groups

	/**
	 * Creates a temporary group of the members (numbers) and opens its session: INVITE
	 * "3ghandset tmpgrpcreate name" with Ptt-Member. The server gives the creator the floor, which
	 * is given back at once unless the PTT key is down.
	 */
	public void makeTmpGrpCall(String name, ArrayList<String> members) {
		PttGrp grp = new PttGrp(null, name);
		grp.type = 1;
		grp.members.addAll(members);
		synchronized (this) {
			if (tmpGrp != null && tmpGrp.oVoid != null) {
				leaveGroupSession((ExtendedCall) tmpGrp.oVoid);
			}
			tmpGrp = grp;
			isTempGrpCallMode = true;
			GroupCallState.inTempGroupCall = true;
		}
		grp.grpID = user;
		setGrpState(grp, PttGrp.E_Grp_State.GRP_STATE_INITIATING);
		inviteGroup(grp, TMPGRP_CREATE + " " + name, members);
	}

	/** Adds members to the open temporary group (a new INVITE to them through the server). */
	public void JoinTmpGrpCall(PttGrp grp, String members) {
		if (tmpGrp == null || tmpGrp.oVoid == null || TextUtils.isEmpty(members)) {
			return;
		}
		ExtendedCall call = (ExtendedCall) tmpGrp.oVoid;
		Message info = call.createRequest("INFO", null, null);
		info.setHeader(new Header(PTT_EXTENSION, TMPGRP_CREATE + " " + tmpGrp.grpName));
		info.setHeader(new Header(PTT_MEMBER, members));
		call.sendRequest(info, null);
		tmpGrp.members.addAll(Arrays.asList(members.split(",")));
	}

	private void onTmpGroupInvite(ExtendedCall call, NameAddress caller, Message invite, String value) {
		if (!IsPttMode() || pendingTmpInvite != null || tmpGrp != null) {
			call.refuse(486, null);
			return;
		}
		String name = value.substring(value.indexOf(TMPGRP_CREATE) + TMPGRP_CREATE.length()).trim();
		PttGrp grp = new PttGrp(caller.getAddress().getUserName(), name);
		grp.type = 1;
		Header members = invite.getHeader(PTT_MEMBER);
		if (members != null) {
			grp.members.addAll(Arrays.asList(members.getValue().split(",")));
		}
		Header subject = invite.getHeader("Subject");
		String inviter = subject == null ? null : subject.getValue().trim().split(" ")[subject.getValue().trim().split(" ").length - 1];
		synchronized (this) {
			pendingTmpInvite = call;
			tmpGrp = grp;
			isTempGrpCallMode = true;
		}
		GroupCallUtil.setTalkGrp(grp.grpID);
		GroupCallUtil.setActionMode(ACTION_GROUP_2_GROUP);
		Intent intent = new Intent(ACTION_GROUP_2_GROUP);
		intent.putExtra("num", inviter == null ? grp.grpID : inviter);
		intent.putExtra("0", name);
		intent.putExtra("pttMembers", grp.members.toArray(new String[0]));
		Receiver.showGroupCallNotify(intent);
	}

	public void answerTmpGrpCall() {
		ExtendedCall call;
		PttGrp grp;
		synchronized (this) {
			call = pendingTmpInvite;
			grp = tmpGrp;
			pendingTmpInvite = null;
		}
		if (call == null || grp == null) {
			return;
		}
		GroupCallState.inTempGroupCall = true;
		acceptGroupInvite(call, grp);
	}

	public void rejectTmpGrpCall() {
		ExtendedCall call;
		synchronized (this) {
			call = pendingTmpInvite;
			pendingTmpInvite = null;
			tmpGrp = null;
			isTempGrpCallMode = false;
		}
		if (call != null) {
			call.refuse(603, null);
		}
	}

	public void leaveTempGroup(boolean closing) {
		hangupTmpGrpCall(closing);
	}

	/** Leaves the temporary group; closing tells the screens with the closing broadcast. */
	public void hangupTmpGrpCall(boolean closing) {
		ExtendedCall call = null;
		PttGrp grp;
		synchronized (this) {
			grp = tmpGrp;
			if (pendingTmpInvite != null) {
				pendingTmpInvite.refuse(603, null);
				pendingTmpInvite = null;
			}
			if (grp != null && grp.oVoid != null) {
				call = (ExtendedCall) grp.oVoid;
			}
		}
		if (call != null) {
			leaveGroupSession(call);
		} else {
			synchronized (this) {
				tmpGrp = null;
				isTempGrpCallMode = false;
				GroupCallState.inTempGroupCall = false;
			}
			if (closing) {
				mContext.sendBroadcast(new Intent(ACTION_TMPGRP_CLOSING));
			}
		}
	}

	// ======================= one-to-one calls

	/** Calls number (audio or video); returns the call, or null when no media socket is free. */
	public ExtendedCall makeCall(String number, String name, CallManager.CallType type) {
		Media media = Media.open();
		if (media == null) {
			return null;
		}
		ExtendedCall call = new ExtendedCall(sip_provider, from, contact, user, passwd, this);
		SipURL url = new SipURL(number, server, port);
		Message invite = MessageFactory.createInviteRequest(sip_provider, url, new NameAddress(url), from, contact,
				media.sdp(user, sip_provider.getViaAddress(), type == CallManager.CallType.VIDEO));
		CallManager.CallParams params;
		synchronized (this) {
			medias.put(call, media);
			call.call(invite);
			params = CallManager.getManager().add(call, type, number, name, CallManager.CallState.OUTGOING);
		}
		Receiver.ccConn.setAddress(number, false);
		Receiver.ccCall.setState(State.DIALING);
		changeCallState(call, params, CallManager.CallState.OUTGOING);
		return call;
	}

	/** Answers an incoming call. */
	public void answerCall(ExtendedCall call) {
		Media media = getMedia(call);
		if (call == null || media == null || call.getCallState() != CallManager.CallState.INCOMING) {
			return;
		}
		media.start(call.getRemoteSessionDescriptor(), false, false);
		call.accept(media.sdp(user, sip_provider.getViaAddress(),
				CallManager.getManager().getType(call) == CallManager.CallType.VIDEO));
		Receiver.ccCall.setState(State.ACTIVE);
		Receiver.ccCall.base = android.os.SystemClock.elapsedRealtime();
		changeCallState(call, CallManager.getManager().getParams(call), CallManager.CallState.INCALL);
		PttManagerService.getDefault().sendIntent(new Intent(PttManagerService.ACTION_AUDIO_CALLIN));
	}

	/** Ends a call in any state: cancel, refuse or BYE. */
	public void endCall(ExtendedCall call) {
		if (call == null) {
			return;
		}
		call.hangup();
		callEnded(call);
	}

	private void callEnded(final ExtendedCall call) {
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			// the other side ended it: the screens hear of it on the main thread, as when the handset ends it,
			// and after the handset's own end (BYE, then its answer) the call is already gone and logged once
			SipUAApp.getMainThreadHandler().post(new Runnable() {
				public void run() {
					callEnded(call);
				}
			});
			return;
		}
		CallManager.CallParams params = CallManager.getManager().getParams(call);
		synchronized (this) {
			Media media = medias.remove(call);
			if (media != null) {
				media.stop();
			}
		}
		if (params == null) {
			return;
		}
		Receiver.saveCallHistory(params, call.getCallerState() == 1, call.getCallState() == CallManager.CallState.INCALL);
		RtpStreamReceiver_group.ringback(false);
		CallManager.getManager().setState(call, CallManager.CallState.IDLE);
		CallManager.getManager().remove(call);
		Receiver.ccCall.setState(State.DISCONNECTED);
		changeCallState(call, params, CallManager.CallState.IDLE);
		Intent end = new Intent(ACTION_CALL_END);
		params.putTo(end);
		mContext.sendBroadcast(end);
		PttManagerService.getDefault().sendIntent(new Intent(PttManagerService.ACTION_AUDIO_IDLE));
		// a group call refused meanwhile may come back now
		sendGroupStatus(GetCurGrp());
	}

	private void changeCallState(ExtendedCall call, CallManager.CallParams params, CallManager.CallState state) {
		if (state != CallManager.CallState.IDLE) {
			CallManager.getManager().setState(call, state);
		}
		ExtendedCall current = CallManager.getManager().getCurrentCall();
		Receiver.call_state = current == null ? UA_STATE_IDLE : current.getCallState().getValue();
		Receiver.callState = Receiver.call_state;
		if (params != null) {
			Intent intent = new Intent(ACTION_CHANGE_CALL_STATE);
			params.putTo(intent);
			intent.putExtra(EXTRA_NEWSTATE, state.getValue());
			mContext.sendBroadcast(intent);
			if (state == CallManager.CallState.INCALL && params.getCallType() == CallManager.CallType.VIDEO) {
				CallUtil.showCallScreen(mContext, params, false); // the video call screen
			}
		}
	}

	private void onCallIncoming1to1(ExtendedCall call, NameAddress caller, String sdp) {
		if (!CallManager.getManager().getCalls().isEmpty()) {
			call.refuse(486, null);
			return;
		}
		Media media = Media.open();
		if (media == null) {
			call.refuse(500, null);
			return;
		}
		boolean video = sdp != null && sdp.contains("m=video");
		CallManager.CallType type = video ? CallManager.CallType.VIDEO : CallManager.CallType.AUDIO;
		String number = caller.getAddress().getUserName();
		// the caller's own display name, else the name the address book gives the number (the call screens show it)
		String name = caller.hasDisplayName() ? caller.getDisplayName() : ContactUtil.getUserName(number);
		CallManager.CallParams params;
		synchronized (this) {
			medias.put(call, media);
			params = CallManager.getManager().add(call, type, number, name, CallManager.CallState.INCOMING);
		}
		Receiver.ccConn.setAddress(number, true);
		Receiver.ccCall.setState(State.INCOMING);
		call.ring();
		changeCallState(call, params, CallManager.CallState.INCOMING);
		// the basic settings' auto-answer mode: 1 voice, 2 video, 3 all
		int mode = new com.ralrebex.sipua.welcome.AutoConfigManager(mContext).getAnswerType(user);
		boolean auto = video ? Caller.isVideoAutoMatic() || mode == 2 || mode == 3
				: Caller.isVoiceAutoMatic() || mode == 1 || mode == 3;
		if (auto) {
			answerCall(call);
		}
		CallUtil.showCallScreen(mContext, params, !auto);
	}

	// ======================= SIP call events

	public void onCallIncoming(Call c, NameAddress callee, NameAddress caller, String sdp, Message invite) {
		ExtendedCall call = (ExtendedCall) c;
		synchronized (this) {
			if (!halted) {
				listen();
			}
		}
		Header ptt = invite.getPttExtensionHeader();
		if (ptt == null) {
			onCallIncoming1to1(call, caller, sdp);
		} else if (ptt.getValue().contains(TMPGRP_CREATE)) {
			onTmpGroupInvite(call, caller, invite, ptt.getValue());
		} else if (ptt.getValue().startsWith(LISTEN)) {
			onGroupInvite(call, caller, invite);
		} else {
			call.refuse(488, null);
		}
	}

	public void onCallRinging(Call c, Message resp) {
		if (CallManager.getManager().getParams((ExtendedCall) c) != null) {
			Receiver.ccCall.setState(State.ALERTING);
			RtpStreamReceiver_group.ringback(true);
		}
	}

	public void onCallAccepted(Call c, String sdp, Message resp) {
		ExtendedCall call = (ExtendedCall) c;
		PttGrp grp;
		synchronized (this) {
			grp = grpCalls.get(call);
		}
		Media media = getMedia(call);
		if (grp != null) {
			if (media != null) {
				media.start(sdp, true, true);
			}
			String answer = pttValue(resp);
			if (grp == tmpGrp) {
				// the server numbers the temporary group: its Contact
				if (resp.hasContactHeader()) {
					grp.grpID = resp.getContactHeader().getNameAddress().getAddress().getUserName();
				}
				grp.level = -1;
				mContext.sendBroadcast(new Intent(ACTION_TMPGRP_CREATE_SUCCESS));
			}
			if (answer != null && answer.startsWith(LISTEN)) {
				setGrpState(grp, TextUtils.isEmpty(grp.speakerN) ? PttGrp.E_Grp_State.GRP_STATE_IDLE
						: PttGrp.E_Grp_State.GRP_STATE_LISTENING);
			} else {
				onFloorAnswer(call, grp, answer);
			}
			return;
		}
		CallManager.CallParams params = CallManager.getManager().getParams(call);
		if (params == null) {
			call.bye();
			return;
		}
		RtpStreamReceiver_group.ringback(false);
		if (media != null) {
			media.start(sdp, false, false);
		}
		Receiver.ccCall.setState(State.ACTIVE);
		Receiver.ccCall.base = android.os.SystemClock.elapsedRealtime();
		changeCallState(call, params, CallManager.CallState.INCALL);
	}

	public void onCallRefused(Call c, String reason, Message resp) {
		ExtendedCall call = (ExtendedCall) c;
		PttGrp grp;
		synchronized (this) {
			grp = grpCalls.remove(call);
		}
		if (grp != null) {
			Media media;
			synchronized (this) {
				media = medias.remove(call);
			}
			if (media != null) {
				media.stop();
			}
			closeGroup(grp);
			return;
		}
		callEnded(call);
	}

	public void onCallConfirmed(Call c, String sdp, Message ack) {
		PttGrp grp;
		synchronized (this) {
			grp = grpCalls.get(c);
		}
		// the PTT key went down while the group session we accepted waited for this ACK (OnPttKey sends
		// no floor request before): ask for the floor now, or, the key up again, show the group as it is
		if (grp != null && grp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
			if (pttKeyDown) {
				sendFloorInfo((ExtendedCall) c, grp, REQUEST);
			} else {
				onFloorAnswer((ExtendedCall) c, grp, null);
			}
		}
	}

	public void onCallTimeout(Call c) {
		onCallRefused(c, "Timeout", null);
	}

	public void onCallCanceling(Call c, Message cancel) {
		ExtendedCall call = (ExtendedCall) c;
		synchronized (this) {
			if (call == pendingTmpInvite) {
				pendingTmpInvite = null;
				tmpGrp = null;
				isTempGrpCallMode = false;
				return;
			}
			if (pendingGrpInvites.values().remove(call)) {
				return;
			}
		}
		CallManager.CallParams params = CallManager.getManager().getParams(call);
		if (params != null) {
			Receiver.showLiteNotify("MissedCallNotify",
					new Intent().putExtra("number", params.getNumber()).putExtra("name", params.getUsername()));
		}
		callEnded(call);
	}

	public void onCallClosing(Call c, Message bye) {
		onCallClosed(c, bye);
	}

	public void onCallClosed(Call c, Message resp) {
		ExtendedCall call = (ExtendedCall) c;
		PttGrp grp;
		Media media = null;
		synchronized (this) {
			grp = grpCalls.remove(call);
			if (grp != null) {
				media = medias.remove(call);
			}
		}
		if (grp != null) {
			if (media != null) {
				media.stop();
			}
			closeGroup(grp);
		} else {
			callEnded(call);
		}
	}

	public void onCallInfo(ExtendedCall call, Message info) {
		PttGrp grp;
		synchronized (this) {
			grp = grpCalls.get(call);
		}
		String value = pttValue(info);
		if (grp != null && value != null && value.startsWith(STATUS)) {
			onGroupStatus(call, grp, value);
		}
	}

	private static String pttValue(Message msg) {
		Header h = msg == null ? null : msg.getPttExtensionHeader();
		return h == null ? null : h.getValue().trim();
	}

	private synchronized Media getMedia(ExtendedCall call) {
		return call == null ? null : medias.get(call);
	}

	// ======================= messages

	/** Sends a text message; returns its id (the given one, or a new one). */
	public String SendTextMessage(String to, String body, String eid) {
		return sendMessage(to, "text/plain", body, eid, null);
	}

	/** The phone UI's chat: the server's answer becomes the stored message's send status. */
	public String SendTextMessage(String to, String body, final String eid, String sendType) {
		return sendMessage(to, "text/plain", body, eid, null, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				setTextStatus(eid, com.ralrebex.message.ZedMessageManager.SEND_STATUS_SUCCESS);
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				setTextStatus(eid, com.ralrebex.message.ZedMessageManager.SEND_STATUS_FAILED);
			}

			public void onTransTimeout(TransactionClient tc) {
				setTextStatus(eid, com.ralrebex.message.ZedMessageManager.SEND_STATUS_FAILED);
			}
		});
	}

	/** On the main thread, after the chat has stored the message it is sending. */
	private void setTextStatus(final String eid, String status) {
		final ContentValues values = new ContentValues();
		values.put(com.ralrebex.message.Provider.MessageColumns.Status, status);
		SipUAApp.getMainThreadHandler().post(new Runnable() {
			public void run() {
				mContext.getContentResolver().update(com.ralrebex.message.Provider.MessageColumns.CONTENT_URI, values,
						com.ralrebex.message.Provider.MessageColumns.EID + " = ?", new String[] { eid });
				mContext.sendBroadcast(new Intent(com.ralrebex.sipua.message.MessageDialogueActivity.REFRESH_UI));
			}
		});
	}

	/** An attendance / remote-control message; the type goes in the Subject. */
	public String SendCheckingMessage(String to, String body, String eid, String type) {
		return sendMessage(to, "text/json", body, eid, type);
	}

	public String SendMeetingTextMessage(String to, String body, String eid, String type) {
		return sendMessage(to, "text/json", body, eid, "Meeting-" + type);
	}

	static final String WORK_ORDER = "WorkOrder";
	/** Orders from the dispatcher (Subject WorkOrder) are stored and announced; a repeated one is dropped. */
	private final com.ralrebex.workorder.WorkOrderParse workOrderParse = new com.ralrebex.workorder.WorkOrderParse();

	public String SendWorkOrderMessage(String to, String eid, String action) {
		return sendMessage(to, "text/plain", action, eid, WORK_ORDER);
	}

	/**
	 * A multimedia message: the description of its attachments was written to a file
	 * (cache/mms_&lt;eid&gt;.txt). An INFO "3ghandset OfflineDataSend" asks the server to take it for
	 * to; its 200 names the data connection and check id, and the upload (SendMessageThread) ends
	 * the send. A refusal ends it as failed.
	 */
	public String sendMultiMessage(final String to, String body, final String eid, final String reportAttribute,
			String type, final int length, String sendType) {
		return sendOfflineData(to, eid, reportAttribute, type, length, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				Header conn = resp.getHeader(OFFLINE_DATA_CONNECTION);
				Header check = resp.getHeader(OFFLINE_DATA_CHECK_ID);
				if (conn == null || check == null) {
					onTransTimeout(tc);
					return;
				}
				new com.ralrebex.sipua.message.MmsMessageService(conn.getValue(), 0, length, eid, check.getValue(),
						to, reportAttribute).initSocket();
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				onTransTimeout(tc);
			}

			public void onTransTimeout(TransactionClient tc) {
				com.ralrebex.sipua.message.SendMessageThread.finish(mContext, eid, false);
			}
		});
	}

	/** A photo of an inspection, sent as sendMultiMessage's; listener hears the answer of the server. */
	public String sendInspectPhotoMessage(String to, String body, String eid, String reportAttribute, String type,
			int length, TransactionClientListener listener) {
		return sendOfflineData(to, eid, reportAttribute, type, length, listener);
	}

	static final String OFFLINE_DATA_CONNECTION = "OfflineData-Connection";
	static final String OFFLINE_DATA_CHECK_ID = "OfflineData-Client-CheckID";
	static final String OFFLINE_DATA_ID = "OfflineData-ID";

	/**
	 * The INFO asking for an upload: recipient in the Request-URI, Ptt-Extension, OfflineData-ID and
	 * OfflineData-Type as the kept listeners read them back, "type,length,report" as its body.
	 */
	private String sendOfflineData(String to, String eid, String reportAttribute, String type, int length,
			TransactionClientListener listener) {
		SipURL url = new SipURL(to, server, port);
		Message info = MessageFactory.createRequest(sip_provider, "INFO", url, new NameAddress(url), from, contact,
				"text/plain", type + "," + length + "," + reportAttribute);
		info.setHeader(new Header(PTT_EXTENSION, "3ghandset OfflineDataSend"));
		info.setHeader(new Header(OFFLINE_DATA_ID, eid));
		info.setHeader(new Header("OfflineData-Type", type));
		new TransactionClient(sip_provider, info, listener).request();
		return eid;
	}

	/**
	 * The server holds a multimedia message for this handset (INFO "3ghandset OfflineDataReceive",
	 * a form chosen here, as the send's): it is fetched from the data connection it names.
	 */
	private void onOfflineData(SipProvider sp, Message msg) {
		Header ext = msg.getHeader(PTT_EXTENSION);
		Header conn = msg.getHeader(OFFLINE_DATA_CONNECTION);
		Header check = msg.getHeader(OFFLINE_DATA_CHECK_ID);
		Header id = msg.getHeader(OFFLINE_DATA_ID);
		String[] f = (msg.hasBody() ? msg.getBody() : "").split(",");
		if (ext == null || !"3ghandset OfflineDataReceive".equalsIgnoreCase(ext.getValue()) || conn == null
				|| check == null || id == null || f.length < 3) {
			new TransactionServer(sp, msg).respondWith(400);
			return;
		}
		new TransactionServer(sp, msg).respondWith(200);
		String fromNum = msg.getFromHeader().getNameAddress().getAddress().getUserName();
		new com.ralrebex.sipua.message.MmsMessageService(conn.getValue(), 1, Integer.parseInt(f[1].trim()),
				id.getValue(), check.getValue(), fromNum, f[2].trim()).initSocket();
	}

	public String SendInspectTextMessage(String to, String body, String eid, TransactionClientListener listener) {
		return sendMessage(to, "text/plain", body, eid, "Inspect", listener);
	}

	/** Asks the server to change the account's password (the new one, encrypted). */
	/** The server's answer goes to the password screen as CHANGE_PWD_SUCCEED / CHANGE_PWD_FAILURE. */
	public String sendChangePwdMessage(String encrypted, String time) {
		return sendMessage(user, "text/plain", encrypted + "," + time, null, "Change-Password",
				new TransactionClientListener() {
					public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
					}

					public void onTransSuccessResponse(TransactionClient tc, Message resp) {
						mContext.sendBroadcast(new Intent(ChangePasswordActivity.CHANGE_PWD_SUCCEED));
					}

					public void onTransFailureResponse(TransactionClient tc, Message resp) {
						mContext.sendBroadcast(new Intent(ChangePasswordActivity.CHANGE_PWD_FAILURE));
					}

					public void onTransTimeout(TransactionClient tc) {
						mContext.sendBroadcast(new Intent(ChangePasswordActivity.CHANGE_PWD_FAILURE));
					}
				});
	}

	/** Read report of a received message. */
	public String sendReadedSmsMms(String to, String eid, String type) {
		return sendMessage(to, "text/plain", eid, null, "Read-" + type);
	}

	/**
	 * Sends msg; the answer goes out as the send-succeed / send-fail / send-timeout broadcast with
	 * the message id in extra "0".
	 */
	String sendMessage(String to, String contentType, String body, String eid, String subject) {
		return sendMessage(to, contentType, body, eid, subject, null);
	}

	String sendMessage(String to, String contentType, String body, String eid, String subject,
			final TransactionClientListener listener) {
		if (TextUtils.isEmpty(eid)) {
			eid = newMessageId();
		}
		final String id = eid;
		NameAddress toAddress = new NameAddress(new SipURL(to, server, port));
		Message msg = MessageFactory.createMessageRequest(sip_provider, toAddress, from, contentType, body);
		msg.setHeader(new Header(ENHANCE_SMS_ID, id));
		if (subject != null) {
			msg.setHeader(new Header("Subject", subject));
		}
		new TransactionClient(sip_provider, msg, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
				if (listener != null) {
					listener.onTransProvisionalResponse(tc, resp);
				}
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				broadcastSendResult(ACTION_SEND_TEXT_SUCCEED, id);
				if (listener != null) {
					listener.onTransSuccessResponse(tc, resp);
				}
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				broadcastSendResult(ACTION_SEND_TEXT_FAIL, id);
				if (listener != null) {
					listener.onTransFailureResponse(tc, resp);
				}
			}

			public void onTransTimeout(TransactionClient tc) {
				broadcastSendResult(ACTION_SEND_TEXT_TIMEOUT, id);
				if (listener != null) {
					listener.onTransTimeout(tc);
				}
			}
		}).request();
		return id;
	}

	private void broadcastSendResult(String action, String eid) {
		Intent intent = new Intent(action);
		intent.putExtra("0", eid);
		mContext.sendBroadcast(intent);
	}

	/** A message id: 8 chars of the account, the server-time seconds and a random tail. */
	private String newMessageId() {
		String time = String.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal) / 1000);
		return user + time + org.dratevan.tools.Random.nextHexString(6);
	}

	/** An incoming MESSAGE (outside any call). */
	public void onReceivedMessage(SipProvider sp, Message msg) {
		if (msg.isInfo()) {
			onOfflineData(sp, msg);
			return;
		}
		if (!msg.isMessage()) {
			return;
		}
		new TransactionServer(sp, msg).respondWith(200);
		String fromNum = msg.getFromHeader().getNameAddress().getAddress().getUserName();
		Header idHeader = msg.getHeader(ENHANCE_SMS_ID);
		String eid = idHeader == null ? newMessageId() : idHeader.getValue();
		Header subject = msg.getHeader("Subject");
		String body = msg.hasBody() ? msg.getBody() : "";
		if (subject == null && fromNum.equals(SharedPreferencesUtil.getExpensesSystemNumber())) {
			// the answer to a card or expense query: stored and read out
			CardMessageManager.getInstance().handleCardMessage(body);
		} else if (subject == null) {
			onTextMessage(fromNum, body, eid);
		} else if (CUSTOM_GROUP.equals(subject.getValue())) {
			onCustomGroupNotify(body);
		} else if (WORK_ORDER.equals(subject.getValue())) {
			workOrderParse.parseWork(body, fromNum, eid);
			workOrderParse.acceptWork(body);
		} else {
			Intent intent = new Intent(ACTION_RECEIVE_CHECKING_MESSAGE);
			intent.putExtra("0", eid);
			intent.putExtra("1", fromNum);
			intent.putExtra("type", subject.getValue());
			intent.putExtra("body", body);
			try {
				org.json.JSONObject json = new org.json.JSONObject(body);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					intent.putExtra(key, json.optString(key));
				}
			} catch (org.json.JSONException e) {
				// not JSON: the body alone
			}
			mContext.sendBroadcast(intent);
			onNotice(subject.getValue().trim(), fromNum, eid, body);
		}
	}

	/**
	 * The pop-up notice a message brings, by its Subject: a check-in request ("SignUp-Msg" or
	 * "SignUp-InterMsg", answered with the same type and "-Res"), an alarm of the platform ("Alarm",
	 * kept with the alarm messages), a user's alarm message ("Alarm-Msg") or an IoT alarm
	 * ("Iot-Msg"). The JSON body holds the fields of the notice's bean.
	 */
	private void onNotice(String type, String fromNum, String eid, String body) {
		Intent notice = new Intent();
		try {
			if ("SignUp-Msg".equals(type) || "SignUp-InterMsg".equals(type)) {
				CheckingBean bean = new Gson().fromJson(body, CheckingBean.class);
				bean.setNumber(fromNum);
				bean.setE_id(eid);
				Receiver.showLiteNotify("CheckingCallNotify", notice.putExtra("CheckingBean", bean));
			} else if ("Alarm".equals(type)) {
				AlarmCallBean bean = new Gson().fromJson(body, AlarmCallBean.class);
				ContentValues values = new ContentValues();
				values.put("type", "emergency");
				values.put("sms_id", bean.getId());
				values.put("attachment_name", bean.getId());
				values.put("contact_name", bean.getEventItemName());
				values.put("body", bean.getEventDetail());
				values.put("address", bean.getAlarmLevel());
				values.put("date", bean.getAlarmTime());
				values.put("status", TextUtils.isEmpty(bean.getRelieveTime()) ? 0 : 1);
				values.put("attachment", bean.getRelieveTime());
				SmsMmsDatabase db = new SmsMmsDatabase(mContext);
				try {
					if (db.getWritableDatabase().update("message_talk", values, "type = 'emergency' and sms_id = ?",
							new String[] { bean.getId() }) == 0) {
						db.insert("message_talk", values);
					}
				} finally {
					db.close();
				}
				Receiver.showLiteNotify("MessageAlarmNotify", notice.putExtra("AlarmCallBean", bean));
			} else if ("Alarm-Msg".equals(type) || "Iot-Msg".equals(type)) {
				AlarmBean bean = new Gson().fromJson(body, AlarmBean.class);
				bean.setNumber(fromNum);
				boolean iot = "Iot-Msg".equals(type);
				Receiver.showLiteNotify(iot ? "IotMessageNotifyActivity" : "MessageCallNotify",
						notice.putExtra(iot ? "IotBean" : "AlarmBean", bean));
			}
		} catch (RuntimeException e) {
			MyLog.e(TAG, "notice not read: " + e);
		}
	}

	/**
	 * Stores a received text in the keypad screens' message book (its date as they write it) and in
	 * the phone UI's conversations, and tells the screens.
	 */
	private void onTextMessage(String fromNum, String body, String eid) {
		ContentValues values = new ContentValues();
		values.put("body", body);
		values.put("mark", 0);
		values.put("address", fromNum);
		values.put("status", 0);
		values.put("date", IntercomMessageManger.getInstance().getCurrentTime2());
		values.put("E_id", eid);
		values.put("type", "sms");
		ZedMessage message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_TXT, eid);
		message.setPeerAddress(fromNum);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_RECEIVE);
		message.setUnread(ZedMessageManager.ISREAD_UNREAD);
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_SUCCESS);
		message.setMessageTime(com.ralrebex.utils.Tools.getServerTimeNowStr());
		message.setTxtBody(body);
		message.setSendType("Single");
		try {
			new SmsMmsDatabase(mContext).insert("message_talk", values);
			ZedMessageManager.insert(mContext, message);
		} catch (RuntimeException e) {
			MyLog.e(TAG, "message not stored: " + e);
		}
		mContext.sendBroadcast(new Intent(com.ralrebex.sipua.message.MessageDialogueActivity.REFRESH_UI));
		Intent intent = new Intent(ACTION_RECEIVE_TEXT_MESSAGE);
		intent.putExtra("0", eid);
		intent.putExtra("1", fromNum);
		intent.putExtra("2", eid);
		intent.putExtra("3", body);
		// the stored row, which an open inbox puts at its head
		intent.putExtra("bean", IntercomMessageManger.getInstance().queryByEid(mContext, eid));
		mContext.sendBroadcast(intent);
	}

	/** Keep-alive to the server; the answer is reported to the heartbeat watch. */
	public void sendHeartBeat() {
		SipURL url = new SipURL(null, server, port);
		Message options = MessageFactory.createRequest(sip_provider, "OPTIONS", url, new NameAddress(url), from,
				contact, null, null);
		PttManagerService.getDefault().sendIntent(new Intent(PttManagerService.ACTION_ON_SEND_HEARTBEAT));
		new TransactionClient(sip_provider, options, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				PttManagerService.getDefault().sendIntent(new Intent(PttManagerService.ACTION_ON_RECEIVE_HEARTBEAT));
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
			}

			public void onTransTimeout(TransactionClient tc) {
			}
		}).request();
	}

	/** The position reporting of the terminal. */
	public GPSPacket getGpsPacket() {
		return GPSPacket.getDefault();
	}

	/** Position reporting switched on (settings). */
	public void GPSOpenLock() {
		GPSPacket.getDefault().start();
	}

	/** Position reporting switched off (settings). */
	public void GPSCloseLock() {
		GPSPacket.getDefault().stop();
	}

	/** A test packet to the server (the network test): a keep-alive without the heartbeat watch. */
	public void sendTestPackage() {
		SipURL url = new SipURL(null, server, port);
		new TransactionClient(sip_provider, MessageFactory.createRequest(sip_provider, "OPTIONS", url,
				new NameAddress(url), from, contact, null, null), null).request();
	}

	// ======================= media

	/** The RTP socket and streams of one call or group session. */
	static final class Media {
		final DatagramSocket socket;
		final Codec codec;
		RtpStreamSender_group sender;
		RtpStreamReceiver_group receiver;

		private Media(DatagramSocket socket) {
			this.socket = socket;
			codec = Codecs.getPreferred();
		}

		static Media open() {
			try {
				return new Media(new DatagramSocket(0));
			} catch (java.net.SocketException e) {
				MyLog.e(TAG, "no RTP socket: " + e);
				return null;
			}
		}

		/** Our SDP: audio (and video on the next port) on this socket's port. */
		String sdp(String owner, String address, boolean video) {
			int port = socket.getLocalPort();
			StringBuilder sb = new StringBuilder();
			sb.append("v=0\r\n").append("o=").append(owner).append(" 0 0 IN IP4 ").append(address).append("\r\n")
					.append("s=Session\r\n").append("c=IN IP4 ").append(address).append("\r\n").append("t=0 0\r\n")
					.append("m=audio ").append(port).append(" RTP/AVP ").append(codec.number()).append("\r\n")
					.append("a=rtpmap:").append(codec.number()).append(" ").append(codec.userName()).append("/")
					.append(codec.samp_rate()).append("\r\n");
			if (video) {
				sb.append("m=video ").append(port + 2).append(" RTP/AVP 99\r\n").append("a=rtpmap:99 H264/90000\r\n");
			}
			return sb.toString();
		}

		/** Starts sending and playing, to the audio address of the remote SDP. */
		synchronized void start(String remoteSdp, boolean group, boolean muted) {
			if (sender != null || remoteSdp == null) {
				return;
			}
			try {
				SessionDescriptor sd = new SessionDescriptor(remoteSdp);
				MediaDescriptor audio = sd.getMediaDescriptor("audio");
				if (audio == null) {
					return;
				}
				String address = audio.getConnection() != null ? audio.getConnection().getAddress()
						: sd.getConnection().getAddress();
				RtpSocket rtp = new RtpSocket(socket, InetAddress.getByName(address), audio.getMedia().getPort());
				int pt = codec.number();
				Codec use = codec;
				for (String format : audio.getMedia().getFormatList()) {
					Codec c = Codecs.get(Integer.parseInt(format.trim()));
					if (c != null) {
						use = c;
						pt = c.number();
						break;
					}
				}
				if (group) {
					sender = new RtpStreamSender_group(use, pt, rtp, muted);
					receiver = new RtpStreamReceiver_group(use, rtp);
				} else {
					sender = new RtpStreamSender_signal(use, pt, rtp);
					receiver = new RtpStreamReceiver_signal(use, rtp);
				}
				sender.start();
				if (com.ralrebex.sipua.welcome.DeviceInfo.Port_aggregation == 0) {
					receiver.start();
				} else {
					handshake(group, rtp);
				}
			} catch (Exception e) {
				MyLog.e(TAG, "media not started: " + e);
			}
		}

		/**
		 * Port aggregation: from this socket, the stream's SSRC handshake goes to the aggregation port
		 * at the remote address, and the server's answer (the SSRC the sender takes) comes back here,
		 * so the receiver starts reading the socket once the handshake has its answer or has waited the
		 * second the receiver waits too. Closing the socket (stop) ends it.
		 */
		private void handshake(boolean group, RtpSocket rtp) throws java.net.SocketException {
			RtpSocket server = new RtpSocket(socket, rtp.GetAddress(),
					com.ralrebex.sipua.welcome.DeviceInfo.Port_aggregation);
			final Thread handshake = group ? new com.ralrebex.media.UdpSender_group(rtp.GetPort(), sender, server)
					: new com.ralrebex.media.UdpSender_signal(rtp.GetPort(), (RtpStreamSender_signal) sender, server);
			final Thread played = receiver;
			socket.setSoTimeout(1000);
			handshake.start();
			new Thread("RtpHandshake") {
				public void run() {
					try {
						handshake.join();
					} catch (InterruptedException e) {
						return;
					}
					if (!socket.isClosed()) {
						played.start();
					}
				}
			}.start();
		}

		synchronized void setMute(boolean mute) {
			if (sender != null) {
				sender.setMute(mute);
			}
		}

		synchronized void stop() {
			if (sender != null) {
				sender.halt();
				receiver.halt();
			}
			socket.close();
		}
	}
}
