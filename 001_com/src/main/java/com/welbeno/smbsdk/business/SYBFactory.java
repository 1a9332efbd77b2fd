/*
 * Specialises BaseFactory for one model type by supplying the fixed bits and end markers its
 * protected helpers need. Callers then pass only ids, voice data and the upload count.
 */
package com.welbeno.smbsdk.business;

import android.content.Context;

public class SYBFactory extends BaseFactory {
	private final int modelType = 513;
	private final int trainingType = 1;

	public SYBFactory(Context context) {
		super(context);
	}

	public void checkModelExistent(String numberId, InterfaceCallBack callBack) {
		checkExistent(numberId, modelType, callBack);
	}

	public void removeModel(String numberId, InterfaceCallBack callBack) {
		deleteModel(numberId, modelType, callBack);
	}

	public void getVerifyText(String numberId, InterfaceCallBack callBack) {
		requestVerifyTextOrSpeaker(numberId, modelType, callBack);
	}

	/**
	 * num is sent as voice_index. Only num 5 sends bm_dt 1 with modelType as bm_bits; every other
	 * value sends bm_dt 2 with trainingType. For example, num 3 gives index "3", bm_dt 2 and
	 * bm_bits 1.
	 */
	public void uploadTrainVoice(String trainingGroupId, int num,
			byte[] voicedata, InterfaceCallBack callBack) {
		int voice_endstype;
		int voice_bits;
		if (num == 5) {// 第5次传入时，代表结束
			voice_endstype = 1;// 结束
			voice_bits = modelType;
		} else {
			voice_endstype = 2;// 中间
			voice_bits = trainingType;
		}
		sendTrainVoice(trainingGroupId, num, voice_endstype, voice_bits,
				voicedata, callBack);
	}

	/**
	 * Verification always sends trainingType as bm_dt and modelType as bm_bits.
	 */
	public void uploadVerifyVoice(String verifyBlockId, byte[] voicedata,
			InterfaceCallBack callBack) {
		sendVerifyVoice(verifyBlockId, trainingType, modelType, voicedata,
				callBack);
	}
}
