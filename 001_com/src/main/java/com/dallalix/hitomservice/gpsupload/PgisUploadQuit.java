/*
 * Builds the exit frame for the GPS platform. It uses the same header, four-hex-digit body length
 * and '#' terminator as the location packet, with command "01" and a body of device id, phone
 * name, type "00" and the literal "NULL". The frame is built once in the constructor and returned
 * by toString.
 */
package com.dallalix.hitomservice.gpsupload;

public class PgisUploadQuit {
    String mFixedHead; // 包头
    String mCmd; // 命令代码
    boolean mNotAlarm;
    String mPhoneType;
    String mLocType; //定位类型
    String mNumber;
    String mMsgData;
    String mDataLen;
    String mPack;

    //GPS平台详细协议--退出
    public PgisUploadQuit() {
        this.mFixedHead = "*KEDA0";
        this.mCmd = "01";
        this.mNotAlarm = true;
        this.mLocType = "00";
        this.mMsgData = "NULL";
        mCmd = "01";
        // init must run after the fields above are set, because the length and the frame read
        // them.
        init();
    }

    private void init() {
        mNumber = PgisUtil.getPhoneNumber();
        mPhoneType = PgisUtil.getMachineClass();
        mDataLen = getMsgDataLen();
        mPack = assemble();
    }

    private String assemble() {
        StringBuilder pack = new StringBuilder(mFixedHead)
                .append(mDataLen)
                .append(mCmd)
                .append(mNumber)
                .append(",")
                .append(mPhoneType)
                .append(",")
                .append(mLocType)
                .append(",")
                .append(mMsgData)
                .append("#");
        return pack.toString();
    }

    private String getMsgDataLen() {
        String dataLen = mNumber + "," + mPhoneType + "," + mLocType + "," + mMsgData;
        return String.format("%04X", dataLen.length());
    }

    @Override
    public String toString() {
        return mPack;
    }
}
