/*
 * Second login request (command 281) carrying a protocol version, user ID, timestamp, key, replace
 * value, app and sub-app IDs, device type, push type and device token. It has two serialisation
 * paths: toDetailBytes and fromBytes use BytesUtils with a shared index object, while toBytes2 and
 * fromBytes2 use MembufWriter and MembufReader over the whole message, base header included. Both
 * paths keep the same field order, with deviceType before devicePushType, unlike the declaration
 * order. A change to the layout must be made in all four methods. The request ID is always 0, and
 * createResponse pairs it with SecondLoginResponse.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.bytes.MembufReader;
import com.belritia.arrow.utils.bytes.MembufWriter;
import com.belritia.arrow.utils.bytes.MessageErrorException;

import java.util.ArrayList;
import java.util.List;

public class SecondLoginRequest extends ArrowRequest {
	/**
	 * Defaults to 257 and has no setter, so only decoding changes it.
	 */
	private short version = 257; //short
	private int   userId;    //用户ID	
	private int   timestamp; //timestamp
	private String key;      //key
	/**
	 * Written as a short between the key and the app ID; no range is enforced here.
	 */
	private short  needReplaceOtherUser;
	private short  appId;
	private short  subAppId;
	/**
	 * Declared before deviceType but serialised after it in every method here.
	 */
	private short  devicePushType;
	private short     deviceType;
	private String deviceToken;
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public short getNeedReplaceOtherUser() {
		return needReplaceOtherUser;
	}

	public void setNeedReplaceOtherUser(short needReplaceOtherUser) {
		this.needReplaceOtherUser = needReplaceOtherUser;
	}

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public short getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public SecondLoginRequest() {
		super((short) 281);
		// Both strings start empty, so the serialisers get a string rather than null when the
		// setters are never called.
		key = "";
		deviceToken = "";
	}

	@Override
	public long getRequestId() {
		return 0;
	}

	@Override
	public ArrowResponse createResponse() {
		return new SecondLoginResponse();
	}

	@Override
	protected byte[] toDetailBytes()
	{
		List<BytePair> data = new ArrayList<BytePair>();
		// The order here is the wire order: version, user ID, timestamp, key, replace value, app
		// ID, sub-app ID, device type, push type, device token.
		data.add(new BytePair(short.class, version));
		data.add(new BytePair(int.class, userId));
	    data.add(new BytePair(int.class, timestamp));
	    data.add(new BytePair(String.class, key));
	    data.add(new BytePair(short.class, needReplaceOtherUser));
	    data.add(new BytePair(short.class, appId));
	    data.add(new BytePair(short.class, subAppId));
	    data.add(new BytePair(short.class, deviceType));
	    data.add(new BytePair(short.class, devicePushType));
	    data.add(new BytePair(String.class, deviceToken));
		
	    byte[] value = BytesUtils.value2ByteArray(data);
		return value;
	}
	
   public byte[] toBytes2() throws MessageErrorException {

	   // Alternative encoder: the base class writes its header into the same writer first, and the
	   // body fields follow in the same order as toDetailBytes.
	   MembufWriter writer = new MembufWriter(true);
	   // Must come before the body writes so the header precedes the fields in the output.
	   super.toBytes(writer);
		
	   writer.writeInt16(version);
	   writer.writeInt32(userId);
	   writer.writeInt32(timestamp);
	   writer.writeString(key);
	   writer.writeInt16(needReplaceOtherUser);
	   writer.writeInt16(appId);
	   writer.writeInt16(subAppId);
	   writer.writeInt16(deviceType);
	   writer.writeInt16(devicePushType);
	   writer.writeString(deviceToken);

	   return writer.getData();
   }

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		
		int start = serverResponseOffset();
		
		// Reads mirror toDetailBytes field by field, and the shared index makes each read start
		// where the previous one ended.
		BytesUtils.BytesIndexObject temp = new BytesUtils.BytesIndexObject(start);
		version = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		userId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, temp);
	    timestamp = (Integer)BytesUtils.byteArray2Value(Integer.class, data, temp);
	    key = (String)BytesUtils.byteArray2Value(String.class, data, temp);
	    needReplaceOtherUser = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
	    appId = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
	    subAppId = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
	    deviceType = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
	    devicePushType = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
	    deviceToken = (String)BytesUtils.byteArray2Value(String.class, data, temp);
		
		return true;
	}
	
	/**
	 * Decodes a buffer in the toBytes2 layout: the base class reads the header from the reader
	 * first, and the body fields follow in write order. Errors surface as MessageErrorException
	 * rather than as a false return.
	 */
	public void fromBytes2(byte[] data) throws MessageErrorException
	{
	   MembufReader reader = new MembufReader(data);
	   super.fromBytes(reader);
	   this.version = reader.readInt16();
		
	   this.userId = reader.readInt32();
	   this.timestamp = reader.readInt32();
	   this.key = reader.readString();
	   this.needReplaceOtherUser = reader.readInt16();
	   this.appId = reader.readInt16();
	   this.subAppId = reader.readInt16();
	   this.deviceType = reader.readInt16();
	   this.devicePushType = reader.readInt16();
	   this.deviceToken = reader.readString();
	}
				
}
