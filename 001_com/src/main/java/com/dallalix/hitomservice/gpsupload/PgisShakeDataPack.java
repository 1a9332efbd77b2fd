/*
 * Builds the shake packet in the same layout as the login packet, using command "02" instead of
 * "00". The number and model name come from PgisUtil, the hex length covers only the
 * comma-separated body, and toString returns the finished packet.
 */
package com.dallalix.hitomservice.gpsupload;

public class PgisShakeDataPack {
	private String mFixedHead = PgisConstants.FIXED_HEAD;
	private String mCmd = PgisConstants.PGIS_SHAKE_CMD;
    private String mDataLen;  

    private String mNumber;
    //手机型号
    private String mPhoneName;
    private String mLocType = PgisConstants.DEFAULT_LOCATION_TYPE;
    
    private String mMsgData = "NULL";
    
    private String mPack;
    
    public PgisShakeDataPack()
    {
        init();
    }
    
    /**
     * The fields must be set in this order, since getDataLen reads mNumber and mPhoneName and
     * assemble reads mDataLen.
     */
    private void init()
    {
        mNumber = PgisUtil.getPhoneNumber();
        mPhoneName = PgisUtil.getMachineClass();
        mDataLen = getDataLen();
        mPack = assemble();
    }
    
    private String getDataLen() 
    {
        //lenth = phoneNumberlength + "," + deviceName.length + "," + locationType.length + "," + msgData.length
        String dataLength = mNumber + "," + mPhoneName +"," + mLocType + "," + mMsgData;        
        
        // %04X gives four uppercase hex digits. For example, a 14-character body becomes "000E".
        return String.format("%04X", dataLength.length());
    }
    
    private String assemble()
    {
    	// The head, length and command are not counted in the length field, and neither is the
    	// final '#'.
    	String pack = new StringBuilder()
    					.append(mFixedHead)
						.append(mDataLen)
						.append(mCmd)
						.append(mNumber)
						.append(",")
						.append(mPhoneName)
						.append(",")
						.append(mLocType)
						.append(",")
						.append(mMsgData)
						.append("#")
						.toString();
    	
    	return pack;
    }
    
    public String toString()
    {    	
    	return mPack;
    }
}
