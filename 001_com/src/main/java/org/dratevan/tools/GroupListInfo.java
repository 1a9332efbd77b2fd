package org.dratevan.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member row of a PTT group list: number, name and online state ("0" offline). Screens hand
 * it on in intents (extra "groupListInfo").
 */
public class GroupListInfo implements Parcelable {

    public String GrpNum;
    public String GrpName;
    public String GrpState;

    public String getGrpNum() {
        return GrpNum;
    }

    public void setGrpNum(String grpNum) {
        GrpNum = grpNum;
    }

    public String getGrpName() {
        return GrpName;
    }

    public void setGrpName(String grpName) {
        GrpName = grpName;
    }

    public String getGrpState() {
        return GrpState;
    }

    public void setGrpState(String grpState) {
        GrpState = grpState;
    }

    public GroupListInfo() {
    }

    private GroupListInfo(Parcel in) {
        GrpNum = in.readString();
        GrpName = in.readString();
        GrpState = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GrpNum);
        dest.writeString(GrpName);
        dest.writeString(GrpState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupListInfo> CREATOR = new Creator<GroupListInfo>() {
        @Override
        public GroupListInfo createFromParcel(Parcel in) {
            return new GroupListInfo(in);
        }

        @Override
        public GroupListInfo[] newArray(int size) {
            return new GroupListInfo[size];
        }
    };
}
