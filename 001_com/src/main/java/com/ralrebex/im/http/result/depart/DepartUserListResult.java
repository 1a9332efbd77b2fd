/*
 * Serializable result wrapping one DepartUserResult object as its data.
 */
package com.ralrebex.im.http.result.depart;

import com.belritia.im.kit.http.BaseResult;

public class DepartUserListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    private DepartUserResult data;

    public DepartUserResult getData() {
        return data;
    }

    public void setData(DepartUserResult data) {
        this.data = data;
    }
}
