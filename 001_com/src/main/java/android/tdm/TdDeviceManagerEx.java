/*
 * Declares static device-management calls (batch disallow or allow, a string list lookup, and a
 * state code by policy name), but each constructor and method only throws a RuntimeException.
 */
package android.tdm;

import java.util.List;

public class TdDeviceManagerEx {
    public TdDeviceManagerEx() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 批量禁用或解禁操作
     */
    public static boolean tdDisallowOp(String disallows,boolean disable){
        throw new RuntimeException("Stub!");
    }

    public static List<String> getTdList(String s){
        throw new RuntimeException("Stub!");
    }

    public static int getMdmStateByPolicyName(String policyName,int code){
        throw new RuntimeException("Stub!");
    }
}
