/*
 * Serves a client process over Binder. A start intent with ACTION_BIND, COMMAND_START and the
 * client's Messenger creates ServiceHandler, sends it back in a SERVICE_STARTED message and
 * watches the client for death. ServiceHandler's asynchronous calls wrap the reply Messenger in a
 * RemoteCallback tagged with a MessageCode and forward to this service's methods. Cell lists are
 * requested from DataBaseService with this service as observer, and update turns
 * GET_MEMBERS_BY_GVS results into Cells for the stored callBackhl. Uploads stage their MmsData,
 * callback and Eid in SetData before queueing on SendMmsDataHandlerThread or sending text through
 * MessageSender.
 */
package com.ralrebex.sipua.inspect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.GpsTools;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.MmsData;
import com.ralrebex.sipua.inspect.message.SendMmsDataHandlerThread;
import com.ralrebex.sipua.message.MessageSender;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.MyLog;

@SuppressLint("NewApi")
public class InspectSerivce extends Service implements Observer {
	/**
	 * Set in onCreate and cleared in onDestroy. isReady() only checks this field, not whether
	 * mServiceHandler exists.
	 */
	static InspectSerivce sInspectRemoteSerivce;
	static final String ACTION_BIND = "com.ralrebex.action.REMOTE_SERVICE_PROVIDER";
	static final String EXTRA_COMMAND = "com.ralrebex.extra.START";
	static final String EXTRA_REMOTE_MESSENGER = "com.ralrebex.extra.REMOTE_MESSENGER";
	/**
	 * A missing EXTRA_COMMAND reads as 0, so only an explicit -1 starts the handshake.
	 */
	static final int COMMAND_START = -1;
	static final int COMMAND_STOP = 1;
	/**
	 * Null until a start intent carrying a Messenger arrives, and replaced by a new handler on
	 * each such intent; onBind and sendRemoteMessage use whichever is current.
	 */
	ServiceHandler mServiceHandler;
	public static String SEND_INSPECT_SUCCEED="SEND_INSPECT_SUCCEED";
	public static String SEND_INSPECT_FAIL="SEND_INSPECT_FAIL";
	public static String SEND_INSPECT_TIMEOUT="SEND_INSPECT_TIMEOUT";
	/**
	 * Callback of the latest listCells or listCellsFromStream call. update delivers query results
	 * only to this one, so a later request takes over from an earlier one.
	 */
	private CallBack callBackhl;
	private DataBaseService dbService;
	/**
	 * list holds the GVS members of the user's section and mList those of section "0"; arr is
	 * scratch for the ancestor walks in getType and getjuniorType.
	 */
	private List<Map<String, String>> list,mList,arr;
	/**
	 * Query fragment assembled by getType or getjuniorType and passed to DataBaseService. Reset it
	 * together with flag before each new build, because both methods read their previous values.
	 */
	private String Spell;
	/**
	 * Counts ancestor levels in getType, or levels with members in getjuniorType; a nonzero value
	 * means a closing quote is appended when the walk ends.
	 */
	private int flag=0;
	private boolean islogin=false;
	public static boolean isReady() {
		return sInspectRemoteSerivce != null;
	}
	
	public static InspectSerivce getService() {
		return sInspectRemoteSerivce;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("InspectRemoteSerivce", "[common service] InspectRemoteSerivce onBind enter XXX");
	  	// Returns null until onStartCommand has built the handler, so a bind made before the start
	  	// intent gets no interface.
	  	return mServiceHandler;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		sInspectRemoteSerivce = this;
		// photo uploads are queued on this thread
		if (!SendMmsDataHandlerThread.getInstance().isAlive()) {
			SendMmsDataHandlerThread.getInstance().start();
		}
	    Log.i("InspectRemoteSerivce", "[common service] InspectRemoteSerivce onCreate enter");
	}
	
	@Override
	public void onDestroy() {
		// Unregisters from DataBaseService so it stops notifying this instance after destruction.
		if (dbService!=null) {
			dbService.deleteObserver(this);
		}
		super.onDestroy();
		sInspectRemoteSerivce = null;
	}
	/**
	 * Same unregistration as onDestroy, letting callers stop updates while the service keeps
	 * running.
	 */
	public void deleteObserver(){
		if (dbService!=null) {
			dbService.deleteObserver(this);
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts the service, and there is nothing to
		// set up then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		int command = intent.getIntExtra(EXTRA_COMMAND, 0);
		if (ACTION_BIND.equals(action) && command == COMMAND_START) {
			Parcelable binder = intent.getParcelableExtra(EXTRA_REMOTE_MESSENGER);
			if (binder != null) {
				Messenger remote = (Messenger)binder;
				// Each start intent replaces the handler, so sendRemoteMessage afterwards reaches
				// only the newest client.
				mServiceHandler = new ServiceHandler(remote);
				Message msg = Message.obtain();
				msg.what = MessageCode.SERVICE_STARTED;
				// The client receives the stub binder inside this message, so it can call
				// ServiceHandler without binding.
				msg.getData().putBinder("extra.binder", mServiceHandler);
				try {
					// A failed send is only logged; the death link is still set up.
					remote.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				listenClientProcessState(remote.getBinder());
			}
			Log.i("InspectRemoteSerivce", "[common service] InspectRemoteSerivce onBind enter");
			Log.i("InspectRemoteSerivce", "[common service] mServiceHandler = " + mServiceHandler);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Registers a DeathRecipient so onClientProcessDied runs when the client process exits. If the
	 * client is already dead, linkToDeath throws and the exception is only logged.
	 */
	private void listenClientProcessState(IBinder binder) {
		if (binder != null) {
			try {
				binder.linkToDeath(new IBinder.DeathRecipient() {
					
					@Override
					public void binderDied() {
						onClientProcessDied();
					}
				}, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing here; it is protected so a subclass can react to the client's death.
	 */
	protected void onClientProcessDied() {
		
	}
	
	/**
	 * AIDL stub handed to the client; its methods run on Binder threads. The asynchronous ones
	 * wrap the caller's reply Messenger so results come back tagged UPLOAD, LIST_CELLS,
	 * CANCEL_UPLOAD or LIST_CELLS_FROM_STREAM.
	 */
	class ServiceHandler extends IInspectRemoteSerivce.Stub{
		
		/**
		 * Messenger from the start intent, used for messages that are not tied to a request.
		 */
		Messenger messenger;
		public ServiceHandler(Messenger messenger){
			this.messenger = messenger;
		}

		public void sendRemoteMessage(Message message) {
			try {
				messenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void upload(MmsData data, Messenger callback)
				throws RemoteException {
			RemoteCallback remoteCallback = new RemoteCallback(MessageCode.UPLOAD, callback);
			InspectSerivce.this.upload(data, remoteCallback);
		}

		@Override
		public void listCells(Messenger callback) throws RemoteException {
			RemoteCallback remoteCallback = new RemoteCallback(MessageCode.LIST_CELLS, callback);
			InspectSerivce.this.listCells(remoteCallback);
		}

		@Override
		public void cancelUpload(MmsData data, Messenger callback)
				throws RemoteException {
			RemoteCallback remoteCallback = new RemoteCallback(MessageCode.CANCEL_UPLOAD, callback);
			InspectSerivce.this.cancelUpload(data, remoteCallback);
		}

		@Override
		public boolean isLogin() throws RemoteException {
			return InspectSerivce.this.isLogin();
		}

		@Override
		public Location getCurrentLocation() throws RemoteException {
			return InspectSerivce.this.getCurrentLocation();
		}

		@Override
		public long getCurTiem() throws RemoteException {
			return InspectSerivce.this.getCurTiem();
		}

		@Override
		public void listCellsFromStream(Messenger callback)
				throws RemoteException {
			// ListCellsRemoteCallback sends a pipe's read end and the cell count. It then writes
			// the cells as serialized objects on its own thread, ending with null, so a large list
			// does not have to fit in one Message.
			ListCellsRemoteCallback remoteCallback = new ListCellsRemoteCallback(MessageCode.LIST_CELLS_FROM_STREAM, callback);
			InspectSerivce.this.listCellsFromStream(remoteCallback);
		}
		
	}
	
	/**
	 * Silently drops the message when the service is gone or no client has started it.
	 */
	public void sendRemoteMessage(Message message){
		if (InspectSerivce.isReady() && mServiceHandler != null) {
			mServiceHandler.sendRemoteMessage(message);
		}
	}
	
	/**
	 * Reply codes for the client. The four request codes are fixed, and SERVICE_STARTED and
	 * generated codes follow them from sLastCode.
	 */
	public static abstract class MessageCode {
		static final int sBeginCode = 100000;
		static final int sEndCode = 200000;
		static int sLastCode = 100004;
		public static final int UPLOAD = 100001;
		public static final int LIST_CELLS = 100002;
		public static final int CANCEL_UPLOAD = 100003;
		public static final int LIST_CELLS_FROM_STREAM = 100004;
		/**
		 * Taken once at class load as the code after 100004: 100005.
		 */
		public static final int SERVICE_STARTED = ++sLastCode;
		
		/**
		 * Increments the shared counter. SERVICE_STARTED already took 100005, so the first call
		 * returns 100006 and each later call returns one more.
		 */
		public static int generateMessageCode() {
			sLastCode++;
			return sLastCode;
		}
	}

	
	@Override
	public void update(Observable observable, Object data) {
		// Only DataBaseService.WorkArgs notifications are handled; anything else is ignored.
		if (data==null || !(data instanceof DataBaseService.WorkArgs)) {

			return;
		}

		DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
		switch (args.type) {

		// The data changed, so the GVS query is rebuilt from a clean Spell and flag and run again.
		case NOTIFY_ALL:

			Log.e("AAAAAA", "NOTIFY_ALL");
			 Spell=null;
			 flag=0;
			 getGVS();
			break;
			
		case GET_MEMBERS_BY_GVS:
			MyLog.e("AAAAAA", "GET_MEMBERS_BY_GVS:");
			// Each map must have "number" and "mname" entries, which are passed to Cell as mname,
			// then number.
			List<Map<String, String>> typelist = (List<Map<String, String>>) args.object;
			MyLog.e("AAAAAA", "typelist::"+typelist.toString());
			// An empty result sends nothing, so the client gets no reply for it.
			if (!typelist.isEmpty()) {
				List<Cell> cells = new ArrayList<Cell>();
				for (Map<String, String> temp : typelist) {

					String phone_number = temp.get("number");
					String contact_name = temp.get("mname");
					cells.add(new Cell(contact_name, phone_number));
				}
				MyLog.e("AAAAAA", "typelist::cells"+cells.toString());
				if (callBackhl!=null) {
					Message remoteMessage = Message.obtain();
					// Stored under the key that ListCellsRemoteCallback reads back. The cast
					// requires Cell to be Parcelable.
					remoteMessage.getData().putParcelableArrayList("com.ralrebex.extra.LIST_CELLS", (ArrayList<? extends Parcelable>)cells);
					MyLog.e("AAAAAA", "GET_MEMBERS_BY_GVS:111");
					callBackhl.handle(remoteMessage);
				}
			}
			break;
		default:
			
			break;

		}
	}

	/**
	 * Uses the Eid that SetData holds from the latest photo upload, not one taken from data.
	 */
	public void cancelUpload(MmsData data,CallBack callback) throws RemoteException {
		SendMmsDataHandlerThread.getInstance().sendDeleteSendMessage(data,callback,SetData.getInstance().getEid());
	}
	/**
	 * Like listCells, but it resets Spell and flag and builds the query through getGVS; results
	 * reach callBack through update. A null callback returns before anything is registered.
	 */
	public void listCellsFromStream(CallBack callBack) throws RemoteException {
		if (callBack==null) {
			MyLog.e("AAAAAA", "callBack == null");
			return ;
		}		
		dbService = DataBaseService.getInstance();
		dbService.addObserver(this);
		Spell=null;
		flag=0;
		MyLog.e("AAAAAA", "listCells:111");
		callBackhl=callBack;
		 getGVS();
	}
	/**
	 * Picks a member query by the company show flag and by whether the user's section and section
	 * "0" have GVS members. It returns without querying while DeviceInfo.CONFIG_ISLOADED is false;
	 * update calls it again on NOTIFY_ALL.
	 */
	private void getGVS() {
		Log.e("AAAAAA","DeviceInfo.CONFIG_ISLOADED=="+DeviceInfo.CONFIG_ISLOADED);
		if (!DeviceInfo.CONFIG_ISLOADED) {
			return;
		}
		
		dbService.getAllTeams(1);
		String showflag = dbService.getCompanyShowflag();
		MyLog.e("AAAAAA", "showflag="+showflag);
		String pid= currentUserSection();
		// With any flag other than "1", the no-argument getMembersByGvs is used instead.
		if (!TextUtils.isEmpty(showflag)&&showflag.equals("1")) {
		 list = dbService.getMembersByType("GVS", pid);
		 Log.e("InspectTrace", "@list"+list);
		 mList = dbService.getMembersByType("GVS", "0");
		 Log.e("InspectTrace", "@mList"+mList);
			String parentGroupID = dbService.getSectionId(pid);
			// There are four cases. Members only in the user's section query pid with the ancestor
			// fragment; members only in section "0" query "0"; members in both use getMumByGvs;
			// members in neither build the fragment with getjuniorType. The first three all walk
			// ancestors from the parent section with getType.
			if (mList.size()==0&&list.size()!=0) {
				Log.e("AAAAAA", "@111111111");
				getType("GVS","",parentGroupID);
				Log.e("AAAAAA", "@spell"+Spell);
				dbService.getMembersByGvs(pid,Spell);
			}else if (mList.size()!=0&&list.size()==0) {
				Log.e("AAAAAA", "@222222222");
				getType("GVS","",parentGroupID);
				dbService.getMembersByGvs("0",Spell);
			}else if (mList.size()!=0&&list.size()!=0) {
				Log.e("AAAAAA", "@333333333");
				getType("GVS","",parentGroupID);
				dbService.getMumByGvs(pid,"0",Spell);
			}else {
				Log.e("AAAAAA", "@44444444444");
				getjuniorType("GVS","",parentGroupID);
				dbService.getMembersByGvs(Spell);
			}
		
		}else {
			Log.e("AAAAAA", "@55555555");
			dbService.getMembersByGvs();
		}
		
	}
	
	/**
	 * Walks up from gid through getSectionId, counting each level in flag, and ends only where
	 * isNoTeams is true. A level with GVS members prepends "'or mtype ='GVS'and pid = '<gid>" to
	 * the text so far. Example: A has members, its parent B has none, then comes a section with no
	 * teams. Spell becomes "'or mtype ='GVS'and pid = 'A", stays so at B, and the closing quote
	 * gives "'or mtype ='GVS'and pid = 'A'". If levels were walked but none had members, Spell
	 * ends as a single quote.
	 */
	private void getType(String type,String arguments,String gid) {
		Log.e("AAAAAA", "@@@@@@@@@@");
		if (!dbService.isNoTeams(gid)) {			
			
			flag++;
			String type1="'or mtype ='"+type+"'"+"and pid = '"+gid;			
			arr=dbService.getMembersByType(type, gid);
			if (arr.size()!=0) {				
				Spell= type1+arguments;
			}else {
				Spell= arguments;
			}
			gid =dbService.getSectionId(gid);		
			getType(type,Spell,gid);
		}else if (flag!=0) {
			Spell= Spell+"'";
		}
	}
	
	/**
	 * Uses the same upward walk, but only levels with GVS members count. The first such level
	 * starts the text with "mtype = 'GVS' and pid = '<gid>", and later ones are appended as "'or
	 * mtype ='GVS'and pid = '<gid>". With members at A and then at B, the result is "mtype = 'GVS'
	 * and pid = 'A'or mtype ='GVS'and pid = 'B'". With no members anywhere, flag stays 0 and Spell
	 * stays null.
	 */
	private void getjuniorType(String type,String arguments,String gid) {	
		Log.e("AAAAAA", "##########");
		if (!dbService.isNoTeams(gid)) {
			String type1="mtype = '"+type+"'"+" and pid = '"+gid;
			String jtype1="'or mtype ='"+type+"'"+"and pid = '"+gid;
			arr=dbService.getMembersByType(type, gid);
			MyLog.e("InspectTrace", "@22");
			MyLog.e("InspectTrace", "@arr"+arr);
			if (arr.size()!=0) {
				flag++;
				if (flag==1) {
					Spell= type1+arguments;
				}else{
					Spell= arguments+jtype1;
				}
			}
			MyLog.e("InspectTrace", "@Spell="+Spell);
			gid =dbService.getSectionId(gid);
			// Before any level had members Spell is still null, so the unchanged arguments are
			// passed on.
			getjuniorType(type,Spell == null ? arguments : Spell,gid);
		}else if (flag!=0) {
			Spell= Spell+"'";
		}
	}
	
	/**
	 * Sends the show flag and the user's section to DataBaseService in one call. The result comes
	 * back through update to callBack in a single Message, unlike listCellsFromStream.
	 */
	public void listCells(CallBack callBack) throws RemoteException {
		if (callBack==null) {
			MyLog.e("AAAAAA", "callBack == null");
			return ;
		}
		MyLog.e("AAAAAA", "listCells:111");
		callBackhl=callBack;
		// The field is set here so onDestroy can remove the observer and getGVS can use it.
		dbService=DataBaseService.getInstance();
		dbService.addObserver(this);
		String showflag = dbService.getCompanyShowflag();
		String pid= currentUserSection();
		dbService.getMembersByGvs(showflag,pid);
	}
	
	
	/**
	 * Section id of the logged-in user, looked up from the user name in Settings.
	 */
	private String currentUserSection() {
		String mNumber=Settings.getUserName();
		return DataBaseService.getInstance().getPid(mNumber);
	}

	/**
	 * Chooses one of three paths from data. A photo marked for reupload is queued under a new Eid.
	 * An unmarked photo is queued only if its path differs from the last one in SetData, so
	 * repeating the same path sends nothing. An empty photo path sends a text message to
	 * DeviceInfo.defaultrecnum. data must not be null.
	 */
	public void upload(MmsData data, CallBack callBackhl) throws RemoteException {
		MyLog.e("AAAAAA", "巡检上传"+data.getPhotoPath());
		if (!TextUtils.isEmpty(data.getPhotoPath())) {
			// A reupload skips the path check and leaves SetData's path unchanged.
			if (data.isIsreupload()) {
				String Eid= MessageTools.getSendMessageEid();
				SetData.getInstance().setMsgdata(data);
				SetData.getInstance().setCalk(callBackhl);
				SetData.getInstance().setEid(Eid);
				// getSendText reads the MmsData staged in SetData above, so these setters must run
				// before it.
				SendMmsDataHandlerThread.getInstance().sendInsertSendMessage(getSendText(),Eid);	
					
			}else {
				if (!data.getPhotoPath().equals(SetData.getInstance().getPath())) {
					
					SetData.getInstance().setPath(data.getPhotoPath());
					MyLog.e("AAAAAA", "接收发送数据：："+data+"AAAA:::"+data.getPhotoPath()+"ccc::"+DeviceInfo.defaultrecnum+"E数据E"+data.getCellname());
					String Eid= MessageTools.getSendMessageEid();
					SetData.getInstance().setMsgdata(data);
					SetData.getInstance().setCalk(callBackhl);
					SetData.getInstance().setEid(Eid);
					SendMmsDataHandlerThread.getInstance().sendInsertSendMessage(getSendText(),Eid);	
				}
			}
		}
		
		
		// Exclusive with the branch above. The text path marks sendinspect and stages data and
		// callback but sets no new Eid.
		if (TextUtils.isEmpty(data.getPhotoPath())) {
			SetData.getInstance().setSendinspect(true);
			SetData.getInstance().setMsgdata(data);
			SetData.getInstance().setCalk(callBackhl);
			MyLog.e("AAAAAA", "wenben数据：："+data+"AAAA:::"+data.getDescrition().toString()+"ccc::"+DeviceInfo.defaultrecnum);
			String Eid= MessageTools.getSendMessageEid();
			MessageSender messageSender = new MessageSender(SipUAApp.mContext, DeviceInfo.defaultrecnum, getSendText(), null,null,null,null,Eid);
			messageSender.sendInpectTextMessage();
		}
	}

	
	/**
	 * Builds the text from SetData's MmsData, with each value wrapped in asterisks on its own
	 * line. The lines are the cell name, the template name, then the project name or a fixed
	 * description label, followed by a resend marker for a reupload. Example: cell C1, template T,
	 * project P, photo present and no reupload gives "*C1*\n*T*\n*P*". Without a photo, the
	 * description is added as a fourth line.
	 */
	private String getSendText() {
		StringBuilder desMessageBuilder = new StringBuilder();
		desMessageBuilder.append("*"+SetData.getInstance().getMsgdata().getCellname()+"*");
		desMessageBuilder.append("\n");
		desMessageBuilder.append("*"+SetData.getInstance().getMsgdata().getTemplatename()+"*");
		
		if (!TextUtils.isEmpty(SetData.getInstance().getMsgdata().getProjectname())) {
			desMessageBuilder.append("\n");
			desMessageBuilder.append("*"+SetData.getInstance().getMsgdata().getProjectname()+"*");
			if (SetData.getInstance().getMsgdata().isIsreupload()) {
				desMessageBuilder.append(" (重发)");
			}
		}else {
			desMessageBuilder.append("\n");
			desMessageBuilder.append("*描述*");
			if (SetData.getInstance().getMsgdata().isIsreupload()) {
				desMessageBuilder.append(" (重发)");
			}
		}
		if (TextUtils.isEmpty(SetData.getInstance().getMsgdata().getPhotoPath())) {
			desMessageBuilder.append("\n");
			desMessageBuilder.append("*"+SetData.getInstance().getMsgdata().getDescrition()+"*");
		}		
		return desMessageBuilder.toString();
	}
	/**
	 * True only when the SIP engine exists and reports registration; the result is also kept in
	 * islogin.
	 */
	public boolean isLogin() throws RemoteException {
		if (Receiver.mSipdroidEngine!=null &&Receiver.mSipdroidEngine.isRegistered(true)) {
			islogin=true;
		}else {
			islogin=false;
		}
		return islogin;
	}

	/**
	 * Builds a Location whose own coordinates are left unset. The last latitude and longitude from
	 * SipUAApp go into its extras as GPSLatitude and GPSLongitude. Make holds the local user name,
	 * with "-Baidu" appended for GPS modes 1 and 2.
	 */
	public Location getCurrentLocation() {
		Bundle orig = new Bundle();
		Location location = new Location("");
		AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
		double latitude = SipUAApp.getLastLatitude();
		double longitude = SipUAApp.getLastLongitude();
		StringBuilder values = new StringBuilder("writeGpsExif()");
		// A zero in either coordinate counts as no fix, and then Flash="8080" is stored instead of
		// coordinates.
		if (latitude != 0 && longitude != 0) {
			// Coordinates go through GpsTools' int form and back, so the returned values are those
			// of the int form rather than the stored ones.
			int gpsX0 = GpsTools.GetGPSX(latitude);
			int gpsY0 = GpsTools.GetGPSY(longitude);
			Zed3Log.debug("gpsTrace", "before latitude = " + latitude + " , longitude = " + longitude);
			latitude = GpsTools.getX(gpsX0);
			longitude = GpsTools.getY(gpsY0);
			Zed3Log.debug("gpsTrace", "after latitude = " + latitude + " , longitude = " + longitude);

			values.append(" [" + latitude + "," + longitude + "]");
			orig.putDouble("GPSLatitude", latitude);
			orig.putDouble("GPSLongitude", longitude);
		} else {
			values.append(" emty");
			orig.putString("Flash", "8080");
		}
		MyLog.e("dd","DeviceInfo.GPS_REMOTE==="+DeviceInfo.GPS_REMOTE);
		int mode = Tools.getCurrentGpsMode();
		MyLog.e("dd","mode==="+mode);
		String more = null;
		if (mode == 1 || mode == 2){
			more = autoConfigManager.fetchLocalUserName() + "-Baidu";
		}else {
			more =autoConfigManager.fetchLocalUserName();
		}
		orig.putString("Make", more);
		location.setExtras(orig);
		return location;
	}

	/**
	 * Current time from Tools.getServerTimeNowL, exposed to the client through the stub.
	 */
	public long getCurTiem() throws RemoteException {
		return Tools.getServerTimeNowL();
	}
}
