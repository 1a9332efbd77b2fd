package org.dratevan.tools;

/**
 * One member row of a PTT group list: number, name and online state ("0" offline).
 */
public class GroupListInfo {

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
}
