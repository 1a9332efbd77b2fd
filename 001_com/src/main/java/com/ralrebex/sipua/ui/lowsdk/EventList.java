/*
 * Wraps a list of row maps and returns that same list reference from getMsg.
 */
package com.ralrebex.sipua.ui.lowsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventList {
    private List<Map<String, Object>> dbList = new ArrayList<>();

    public EventList(List<Map<String, Object>> dbList) {
        this.dbList = dbList;
    }

    public List<Map<String, Object>> getMsg(){
        return dbList;
    }
}
