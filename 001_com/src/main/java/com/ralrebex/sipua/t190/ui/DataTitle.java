/*
 * Holds one titled section for a sectioned list, counting the title as its own row: row 0 is the
 * title and row n is the list item at n - 1.
 */
package com.ralrebex.sipua.t190.ui;

import com.ralrebex.customgroup.GroupInfoItem;

import java.util.ArrayList;
import java.util.List;

public class DataTitle {

    public List<GroupInfoItem> mList;
    public String title;

    public DataTitle(String mTitle) {
        this.title = mTitle;
        mList = new ArrayList<GroupInfoItem>();

    }

    public void addItem(List<? extends GroupInfoItem> data) {
        mList.addAll(data);
    }

    /**
     * For example, getItem(0) returns the title and getItem(3) returns mList.get(2); a count above
     * the list size throws from List.get.
     */
    public Object getItem(int count) {
        if (count == 0) {
            return title;
        } else {
            return mList.get(count - 1);
        }
    }

    /**
     * Number of rows, counting the title row.
     *
     * @return
     */
    public int size() {
        return mList.size() + 1;
    }

}
