/*
 * Builds one text location report for a GPS platform. The constructors set the fixed header,
 * command and defaults, then init fills device, position, speed and time fields and assembles the
 * whole frame once into mPack, which toString returns. The frame is the header, four hex digits of
 * body length, the command code, comma-separated body fields and a closing '#'. equals compares
 * the position and time fields plus a normalized form of the reserved field.
 */
package com.dallalix.hitomservice.gpsupload;

import android.location.Location;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class PgisUploadPacket {
    private String mHead;  // 包头
    /**
     * Four uppercase hex digits of body length, set by getDateLen before assemble reads it.
     */
    private String mDataLen; // 数据长度
    private String mCmd; // 命令代码
    private String mDevId; // 设备唯一标识
    private String mPhoneName;
    private String mTime; // 时间 HHMMSS
    private String mLfLatitude; // 纬度
    private String mNS;  //南北
    private String mLfLongitude; // 经度
    private String mEW; //东西
    private String mLAvaiable; // GPS数据是否有效
    private String mSpeed; // 速度
    private String mDirection; // 方向
    private String mLocType; //定位类型
    /**
     * The caller's reserved field, written last in the body; equals treats it as '|'-separated
     * parts.
     */
    private String mUndefined;
    private String mDate; // 时间 YYMMDD
    private String mPack;
    //GPS平台详细协议--定位包

    /**
     * 生成包头字节码
     *
     * @param location    定位信息，可为空
     * @param mLAvaiable  GPS数据是否有效
     * @param mUndefined  预留定制字段
     */
    public PgisUploadPacket(Location location, String mLAvaiable, String mUndefined) {
        this.mHead = "*KEDA0";
        this.mNS = "N";
        this.mEW = "E";
        // Default heading, kept only when init gets no Location.
        this.mDirection = "030";
        this.mLocType = "00";
        this.mUndefined = mUndefined;
        this.mCmd = "10";
        this.mLocType = "00";
        this.mLAvaiable = mLAvaiable;
        // init must come last, since it reads every field set above to compute the length and
        // build the frame.
        init(location);
    }

    /**
     * 生成包头字节码
     *
     * @param locType     定位类型
     * @param location    定位信息，可为空
     * @param mLAvaiable  GPS数据是否有效
     * @param mUndefined  预留定制字段
     */
    public PgisUploadPacket(String locType, Location location, String mLAvaiable, String mUndefined) {
        this.mHead = "*KEDA0";
        this.mNS = "N";
        this.mEW = "E";
        this.mDirection = "030";
        this.mLocType = "00";
        this.mUndefined = mUndefined;
        this.mCmd = "10";
        // This is the only difference from the other constructor: the caller's locType replaces
        // "00".
        this.mLocType = locType;
        this.mLAvaiable = mLAvaiable;
        init(location);
    }

    /**
     * With a null location, coordinates and speed are zero and the clock gives the time, while the
     * heading keeps its default.
     */
    private void init(Location location) {
        mDevId = PgisUtil.getPhoneNumber();
        mPhoneName = PgisUtil.getMachineClass();
        if (null != location) {
            // Location.convert with FORMAT_MINUTES gives degrees and decimal minutes joined by
            // ':'; mNS and mEW stay N and E whatever the sign.
            mLfLatitude = formatTude(Location.convert(location.getLatitude(), Location.FORMAT_MINUTES));
            mLfLongitude = formatTude(Location.convert(location.getLongitude(), Location.FORMAT_MINUTES));
            // Locale.US keeps '.' as the decimal mark, so no ',' can slip into the comma-separated
            // body; 3.5 gives "3.50".
            mSpeed = String.format(Locale.US, "%.2f", location.getSpeed());
            // Replaces the default with the float text, e.g. 30.0f gives "30.0".
            mDirection = String.valueOf(location.getBearing());
            long time = location.getTime();
            Date date;
            // A time of 0 means no fix time was set, so the current clock stands in.
            if (0 == time) {
                date = new Date(System.currentTimeMillis());
            } else {
                date = new Date(time);
            }
            mDate = new StringBuffer(DateFormat.format("yyMMdd", date)).toString(); //YYMMDD
            // kk is the 24-hour hour field, so 14:30:05 gives "143005".
            mTime = new StringBuffer(DateFormat.format("kkmmss", date)).toString();
        } else {
            // Location.convert(0, ...) gives "0:0", which formatTude turns into "000.0000".
            mLfLatitude = formatTude(Location.convert(0, Location.FORMAT_MINUTES));
            mLfLongitude = formatTude(Location.convert(0, Location.FORMAT_MINUTES));
            mSpeed = String.format(Locale.US, "%.2f", 0f);
            Date date = new Date(System.currentTimeMillis());
            mDate = new StringBuffer(DateFormat.format("yyMMdd", date)).toString(); //YYMMDD
            mTime = new StringBuffer(DateFormat.format("kkmmss", date)).toString();
        }
        mDataLen = getDateLen();
        mPack = assemble();
    }

    /**
     * Counts the chars of the body exactly as assemble writes it between the command code and '#',
     * and returns the count as four uppercase hex digits: a 100-char body gives "0064". Chars are
     * UTF-16 units, not encoded bytes.
     */
    private String getDateLen() {
        String datalen = mDevId + "," + mPhoneName + "," + mLocType + "," + mTime + "," + mNS + "," + mLfLatitude + ","
                + mEW + "," + mLfLongitude + "," + mLAvaiable + "," + mSpeed + "," + mDirection + "," + mDate + "," + mUndefined;
        return String.format("%04X", datalen.length());
    }

    private String assemble() {
        StringBuilder pack = new StringBuilder(mHead)
                .append(mDataLen)
                .append(mCmd)
                .append(mDevId).append(",")
                .append(mPhoneName).append(",")
                .append(mLocType).append(",")
                .append(mTime).append(",")
                .append(mNS).append(",")
                .append(mLfLatitude).append(",")
                .append(mEW).append(",")
                .append(mLfLongitude).append(",")
                .append(mLAvaiable).append(",")
                .append(mSpeed).append(",")
                .append(mDirection).append(",")
                .append(mDate).append(",")
                .append(mUndefined)
                .append("#");
        return pack.toString();
    }

    /***
     * 将 "度:分" 格式的经纬度转换为包内格式
     */
    private String formatTude(String str) {
        // Turns "degrees:minutes" into degrees followed by minutes with four decimals: "31:5.25"
        // gives "3105.2500", with the length-6 check padding one-digit minutes. Degrees are not
        // padded, and a negative degree part becomes "000".
        String[] st = str.split(":");
        String a = Integer.valueOf(st[0]) < 0 ? "000" : st[0];
        String b = String.format(Locale.US, "%.4f", Double.valueOf(st[1]));

        if (b.length() == 6) {
            b = "0" + b;
        }
        return a + b;
    }

    @Override
    public String toString() {
        return mPack;
    }

    public String getmCmd() {
        return this.mCmd;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmLfLatitude() {
        return mLfLatitude;
    }


    public String getmLfLongitude() {
        return mLfLongitude;
    }


    public String getmLAvaiable() {
        return mLAvaiable;
    }


    public String getmSpeed() {
        return mSpeed;
    }


    public String getmDirection() {
        return mDirection;
    }


    public String getmLocType() {
        return mLocType;
    }


    public String getmUndefined() {
        return mUndefined;
    }


    /**
     * Device id, phone name and date are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PgisUploadPacket)) {
            return false;
        }
        PgisUploadPacket tempO = (PgisUploadPacket) o;
        if (!getmCmd().equals(tempO.getmCmd())) {
            return false;
        }
        if (!getmTime().equals(tempO.getmTime())) {
            return false;
        }
        if (!getmLfLatitude().equals(tempO.getmLfLatitude())) {
            return false;
        }
        if (!getmLfLongitude().equals(tempO.getmLfLongitude())) {
            return false;
        }
        if (!getmLAvaiable().equals(tempO.getmLAvaiable())) {
            return false;
        }
        if (!getmSpeed().equals(tempO.getmSpeed())) {
            return false;
        }
        if (!getmDirection().equals(tempO.getmDirection())) {
            return false;
        }
        if (!getmLocType().equals(tempO.getmLocType())) {
            return false;
        }
        // Only undefined fields with more than 10 parts are compared, ignoring part 10 and the last part
        String nUndefined = "";
        String lUndefined = "";
        if (getmUndefined().length() > 0 && tempO.getmUndefined().length() > 0) {

            try {
                // split drops trailing empty strings, so trailing '|' separators do not count
                // toward the eleven parts needed.
                String[] lundefined = getmUndefined().split("\\|");
                if (lundefined.length > 10) {
                    // Eleven parts p0..p10 give p0|...|p9, since the loop stops before the last
                    // part; twelve parts give p0|...|p9|0.
                    lundefined[10] = "0";
                    StringBuilder lUndefinedBuild = new StringBuilder(lundefined[0]);
                    for (int i = 1; i < lundefined.length - 1; i++) {
                        lUndefinedBuild.append("|").append(lundefined[i]);
                    }
                    nUndefined = lUndefinedBuild.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String[] lundefined = tempO.getmUndefined().split("\\|");
                if (lundefined.length > 10) {
                    lundefined[10] = "0";
                    StringBuilder lUndefinedBuild = new StringBuilder(lundefined[0]);
                    for (int i = 1; i < lundefined.length - 1; i++) {
                        lUndefinedBuild.append("|").append(lundefined[i]);
                    }
                    lUndefined = lUndefinedBuild.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!lUndefined.equals(nUndefined)) {
            return false;
        }
        return true;
    }

}
