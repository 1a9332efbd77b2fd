/*
 * Builds a login packet string once at construction from the phone number and model name returned
 * by PgisUtil. The body is "number,model,locType,NULL". Its character count, as four uppercase hex
 * digits, is placed after the head, followed by the login command, the body and a closing '#'.
 * toString returns the finished packet.
 */
package com.dallalix.hitomservice.gpsupload;

public class PgisLoginDataPack {
	private String mFixedHead = PgisConstants.FIXED_HEAD;
    boolean mNotAlarm = true;
    private String mCmd = PgisConstants.PGIS_LOGIN_CMD;
    private String mDataLen;
    private String mNumber;
    private String mModelName;
    private String mLocType = PgisConstants.DEFAULT_LOCATION_TYPE;
    
    private String mMsgData = "NULL";

    private String mPack;
    
    public PgisLoginDataPack()
    {
        init();
    }
    
    /**
     * The order matters: getDataLen needs mNumber and mModelName, and assemble needs mDataLen.
     */
    private void init()
    {
        mNumber = PgisUtil.getPhoneNumber();
        mModelName = PgisUtil.getMachineClass();
        mDataLen = getDataLen();
        mPack = assemble();
    }
    
    private String getDataLen() 
    {
        //lenth = phoneNumberlength + "," + deviceName.length + "," + locationType.length + "," + msgData.length
        String dataLength = mNumber + "," + mModelName +"," + mLocType + "," + mMsgData;        
        
        // Counts characters of the body only. For example, number "123" and model "X1" give
        // "123,X1,00,NULL", 14 characters, so "000E".
        return String.format("%04X", dataLength.length());
    }
    
    private String assemble()
    {
    	// With those values the packet is "*KEDA0000E00123,X1,00,NULL#".
    	String pack = new StringBuilder()
    					.append(mFixedHead)
						.append(mDataLen)
						.append(mCmd)
						.append(mNumber)
						.append(",")
						.append(mModelName)
						.append(",")
						.append(mLocType)
						.append(",")
						.append(mMsgData)
						.append("#")
						.toString();
    	
    	return pack;
    }
    
    @Override
    public String toString()
    {    	
    	return mPack;
    }
}
