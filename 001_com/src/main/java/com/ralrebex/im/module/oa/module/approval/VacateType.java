/*
 * Turns numeric codes from approval records into localized display text: getVacateTypeStr maps
 * leave type codes 1 to 7, and getApplyType maps application types 1 to 4. Both read strings from
 * the given context's resources on each call. An unknown code yields null from getVacateTypeStr
 * but an empty string from getApplyType.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Context;

import com.ralrebex.sipua.R;

/**
 * 审批类型转换
 *
 * ClassName: VacateType 
 */
public class VacateType {

    /**
     * Default labels held in shared static fields. Every getVacateTypeStr call overwrites them
     * with resource strings before choosing one, so that method never returns these literal
     * values.
     */
    private static String reason1 = "事假";
    private static String reason2 = "病假";
    private static String reason3 = "年假";
    private static String reason4 = "调休";
    private static String reason5 = "婚假";
    private static String reason6 = "产假";
    private static String reason7 = "其他";

    /** 关联ApplyType列表 */
    private static final int VACATE = 1;
    /**
     * These codes match applicationType values; VacateApplyAct sends 1 for leave.
     */
    private static final int REIMBURSEMENT = 2;
    private static final int BUSINESS = 3;
    private static final int APPROVAL = 4;

    /**
     * Reloads all seven labels and then picks one by code. For example, offType 2 returns the
     * sick_leave resource string, while 0 or 8 match no case and return null, so callers must
     * handle null.
     */
    public static String getVacateTypeStr(Context mContext, int offType) {
        reason1 = mContext.getResources().getString(R.string.personal_leave);
        reason2 = mContext.getResources().getString(R.string.sick_leave);
        reason3 = mContext.getResources().getString(R.string.annual_leave);
        reason4 = mContext.getResources().getString(R.string.overtime_compensation);
        reason5 = mContext.getResources().getString(R.string.marriage_leave);
        reason6 = mContext.getResources().getString(R.string.maternity_leave);
        reason7 = mContext.getResources().getString(R.string.other_leave);
        String reason = null;
        switch (offType) {
            case 1:
                reason = reason1;
                break;
            case 2:
                reason = reason2;
                break;
            case 3:
                reason = reason3;
                break;
            case 4:
                reason = reason4;
                break;
            case 5:
                reason = reason5;
                break;
            case 6:
                reason = reason6;
                break;
            case 7:
                reason = reason7;
                break;
        }

        return reason;
    }

    /**
     * 申请的类型转换
     * @param context
     * @param applicationType
     * @return oaTypeStr
     */
    public static String getApplyType(Context context, int applicationType){
        // Starts empty, so an unrecognized type such as 0 or 5 returns an empty string instead of
        // null.
        String oaTypeStr = "";
        if (applicationType == VACATE) {
            oaTypeStr = context.getResources().getString(R.string.vacate);
        }else if (applicationType == REIMBURSEMENT) {
            oaTypeStr = context.getResources().getString(R.string.reimbursement);
        }else if (applicationType == BUSINESS) {
            oaTypeStr = context.getResources().getString(R.string.business);
        }else if (applicationType == APPROVAL) {
            oaTypeStr = context.getResources().getString(R.string.contract);
        }
        return oaTypeStr;
    }
}
