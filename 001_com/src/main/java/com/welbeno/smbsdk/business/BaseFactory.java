/*
 * Builds and dispatches voiceprint service requests. Each entry point fills a RequestParams, and
 * submitRequest copies the fields the named endpoint needs into the shared params map. A
 * RequestTask then runs on a three-thread pool shared by every instance and reports back through a
 * Handler. App id and secret come from manifest meta-data at construction and can be replaced by
 * setters; host, port, project name and HTTPS use can be set the same way. When useAuthentication
 * is on, which is the default, calls keyed by an id number first go to auxiliary/getSpeakerId and
 * hand their follow-up to a dedicated callback object; when it is off, the number is used directly
 * as the speaker id.
 */
package com.welbeno.smbsdk.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.welbeno.smbsdk.store.PrefsStore;
import com.welbeno.smbsdk.javabean.RequestParams;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseFactory {
	/**
	 * Static, so all factory instances share these three worker threads and their queue.
	 */
	private static final ExecutorService executor = Executors
			.newFixedThreadPool(3);
	PrefsStore prefs;
	protected String ip = "api.example";
	protected String port = "20001";
	protected String projectName = "interface";
	protected String appId = "";
	protected String appSecret = "";
	protected boolean useHttps = true;
	protected boolean useAuthentication = true;
	protected String textType = "4097";
	protected String verifyType = "8193";
	protected String idType = "0";
	/**
	 * Cleared and refilled on every submit, so it holds only the fields of the most recent
	 * request.
	 */
	HashMap<String, Object> params = new HashMap<>();

	/**
	 * Meta-data is read before the preferences store is created; later setAPPID or setAPPSECRET
	 * calls override it.
	 */
	BaseFactory(Context context) {
		loadAppMetadata(context.getApplicationContext());
		prefs = new PrefsStore(context.getApplicationContext());
	}

	/**
	 * Maps each endpoint name to the keys it sends. voice/training/upload and verification/score
	 * are the only endpoints without app_id and secret, and an unknown name adds nothing. Values
	 * may be null, which HashMap stores as-is.
	 */
	private void fillParams(String method, RequestParams requestParams) {
		switch (method) {
		case "text/training/get":
		case "text/verification/get":
			putParam("app_id", appId);
			putParam("secret", appSecret);
			putParam("text_type", requestParams.getTextType());
			putParam("speaker_id", requestParams.getSpeakerId());
			putParam("bm_bits", requestParams.getBmBits());
			putParam("addition", requestParams.getAddition());
			putParam("sid", requestParams.getSid());
			break;

		case "voice/training/upload":
			putParam("session_id", requestParams.getSessionId());
			putParam("voice_index", requestParams.getVoiceIndex());
			putParam("bm_dt", requestParams.getBmDt());
			putParam("bm_bits", requestParams.getBmBits());
			putParam("sid", requestParams.getSid());
			break;

		case "verification/score":
			putParam("session_id", requestParams.getSessionId());
			putParam("bm_dt", requestParams.getBmDt());
			putParam("bm_bits", requestParams.getBmBits());
			putParam("sid", requestParams.getSid());
			break;

		case "voiceprint/training/create":
			putParam("app_id", appId);
			putParam("secret", appSecret);
			putParam("session_id", requestParams.getSessionId());
			putParam("sid", requestParams.getSid());
			break;

		case "voiceprint/remove":
		case "voiceprint/existent":
			putParam("app_id", appId);
			putParam("secret", appSecret);
			putParam("speaker_id", requestParams.getSpeakerId());
			putParam("bm_bits", requestParams.getBmBits());
			putParam("sid", requestParams.getSid());
			break;
		case "auxiliary/getSpeakerId":
			putParam("app_id", appId);
			putParam("secret", appSecret);
			putParam("id_type", requestParams.getIdType());
			putParam("id_number", requestParams.getIdNumber());
			putParam("id_ext_info", requestParams.getIdExtInfo());
		}
	}

	private void submitRequest(String method, RequestParams requestParams,
			InterfaceCallBack callBack) {
		// new Handler(callback) binds to the calling thread's Looper, so this must run on a thread
		// that has one; messages sent to the Handler are then handled on that thread by
		// HandlerCallback.
		Handler handler = new Handler(new HandlerCallback(this, callBack));// 回调hander
		// Clearing before filling keeps keys from an earlier endpoint out of this request.
		params.clear();
		fillParams(method, requestParams);
		// The task gets the factory itself plus the original RequestParams, so fields such as
		// voice data that fillParams never copies into the map still reach it.
		executor.submit(new RequestTask(this, method, requestParams, handler));
	}

	protected void loadAppMetadata(Context context) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without meta-data the empty defaults stay; if the bundle exists but lacks a key,
		// getString returns null and that null replaces the default.
		if (info != null && info.metaData != null) {
			appId = info.metaData.getString("SMB_APPID");
			appSecret = info.metaData.getString("SMB_APPSECRET");
		}
	}

	private void putParam(String key, Object value) {
		params.put(key, value);
	}

	final void requestTrainText(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("text/training/get", requestParams, callBack);
	}

	/**
	 * Private, and reached only through sendTrainVoice.
	 */
	private void uploadTrainingVoice(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("voice/training/upload", requestParams, callBack);
	}

	final void createVoiceprint(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("voiceprint/training/create", requestParams, callBack);
	}

	final void requestVerifyText(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("text/verification/get", requestParams, callBack);
	}

	/**
	 * Private, and reached only through sendVerifyVoice.
	 */
	private void scoreVerification(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("verification/score", requestParams, callBack);
	}

	final void removeVoiceprint(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("voiceprint/remove", requestParams, callBack);
	}

	void checkVoiceprintExistent(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("voiceprint/existent", requestParams, callBack);
	}

	/**
	 * Private helper behind the four authentication branches, each of which supplies its own
	 * follow-up callback.
	 */
	private void getSpeakerId(RequestParams requestParams,
			InterfaceCallBack callBack) {
		submitRequest("auxiliary/getSpeakerId", requestParams, callBack);
	}

	/**
	 * Parameters map as follows: voice_trainingorverifytype becomes voice_index as a string,
	 * voice_bermethodstype becomes bm_dt, and voice_statustype becomes bm_bits.
	 * UploadVoiceCallback also receives the index and session id along with the caller's callback.
	 */
	protected void sendTrainVoice(String trainingGroupId,
			int voice_trainingorverifytype, int voice_bermethodstype,
			int voice_statustype, byte[] voicedata, InterfaceCallBack callBack) {
		RequestParams params = new RequestParams();
		params.setSessionId(trainingGroupId);
		params.setVoiceIndex(String.valueOf(voice_trainingorverifytype));
		params.setBmDt(voice_bermethodstype);
		params.setBmBits(voice_statustype);
		params.setVoiceData(voicedata);
		uploadTrainingVoice(params, new UploadVoiceCallback(this,
				voice_trainingorverifytype, trainingGroupId, callBack));
	}

	/**
	 * Here voice_trainingorverifytype becomes bm_dt and voice_bermethodstype becomes bm_bits; the
	 * caller's callback is used directly.
	 */
	protected void sendVerifyVoice(String verifyBlockId,
			int voice_trainingorverifytype, int voice_bermethodstype,
			byte[] voicedata, InterfaceCallBack callBack) {
		RequestParams params = new RequestParams();
		params.setSessionId(verifyBlockId);
		params.setVoiceData(voicedata);
		params.setBmDt(voice_trainingorverifytype);
		params.setBmBits(voice_bermethodstype);
		scoreVerification(params, callBack);
	}

	protected void checkExistent(String numberId,
			int voice_bermethodstype, InterfaceCallBack callBack) {
		// Authenticated mode resolves the id number to a speaker first; ExistentCallback receives
		// this factory, the model bits and the caller's callback for the follow-up step.
		if (useAuthentication) {
			RequestParams params = new RequestParams();
			params.setIdType(idType);
			params.setIdNumber(numberId);// 传身份证号
			getSpeakerId(params, new ExistentCallback(this,
					voice_bermethodstype, callBack));
		} else {
			RequestParams params = new RequestParams();
			params.setSpeakerId(numberId);
			params.setBmBits(voice_bermethodstype);
			checkVoiceprintExistent(params, callBack);// 传声纹id
		}
	}

	/**
	 * Decides which branch every id-based call takes from then on, including getTrainText.
	 */
	public void authentication(boolean isauthentication) {
		useAuthentication = isauthentication;
	}

	/**
	 * Has the same two-branch shape as checkExistent; the direct branch requests verification text
	 * with verifyType as text_type.
	 */
	protected void requestVerifyTextOrSpeaker(String numberId,
			int voice_bermethodstype, InterfaceCallBack callBack) {
		if (useAuthentication) {
			RequestParams params = new RequestParams();
			params.setIdType(idType);
			params.setIdNumber(numberId);// 传身份证号
			getSpeakerId(params, new VerifyTextCallback(this,
					voice_bermethodstype, callBack));
		} else {
			RequestParams params = new RequestParams();
			params.setSpeakerId(numberId);// 传声纹id
			params.setTextType(verifyType);
			params.setBmBits(voice_bermethodstype);
			requestVerifyText(params, callBack);
		}
	}

	/**
	 * Has the same two-branch shape; the direct branch sends voiceprint/remove with the bits
	 * given.
	 */
	protected void deleteModel(String numberId, int voice_bermethodstype,
			InterfaceCallBack callBack) {
		if (useAuthentication) {
			RequestParams params = new RequestParams();
			params.setIdType(idType);
			params.setIdNumber(numberId);// 传身份证号
			getSpeakerId(params, new RemoveModelCallback(this,
					voice_bermethodstype, callBack));
		} else {
			RequestParams params = new RequestParams();
			params.setSpeakerId(numberId);// 传声纹id
			params.setBmBits(voice_bermethodstype);
			removeVoiceprint(params, callBack);
		}
	}

	/**
	 * Unlike the other id-based calls, this one takes no bits: the direct branch sends textType
	 * and sets no bm_bits on the request.
	 */
	public void getTrainText(String numberId, InterfaceCallBack callBack) {
		if (useAuthentication) {
			RequestParams params = new RequestParams();
			params.setIdType(idType);
			params.setIdNumber(numberId);// 传身份证号
			getSpeakerId(params, new TrainTextCallback(this, callBack));
		} else {
			RequestParams params = new RequestParams();
			params.setSpeakerId(numberId);// 传声纹id
			params.setTextType(textType);
			requestTrainText(params, callBack);
		}
	}

	/**
	 * Overrides the value read from manifest meta-data; it applies to requests whose parameters
	 * are filled after the call.
	 */
	public void setAPPID(String appId) {
		this.appId = appId;
	}

	public void setAPPSECRET(String secret) {
		this.appSecret = secret;
	}

	public void setIdType(String type) {
		idType = type;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void useHttps(boolean use) {
		useHttps = use;
	}
}
