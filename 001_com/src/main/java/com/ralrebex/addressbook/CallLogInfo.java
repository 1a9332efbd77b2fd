/*
 * Plain data holder for one call log row: cached name, number, call time in epoch milliseconds and
 * call type code.
 */
package com.ralrebex.addressbook;

public class CallLogInfo {
    public String name;
    public String number;
    public long date;
    public int type;

    public CallLogInfo(String name, String number, long date, int type) {
        this.name = name;
        this.number = number;
        this.date = date;
        this.type = type;
    }

    public CallLogInfo() {
        super();
    }
}
