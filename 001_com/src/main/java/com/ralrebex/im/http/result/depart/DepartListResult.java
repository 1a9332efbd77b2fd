/*
 * Serializable result holding a list of departments returned by the server.
 */
package com.ralrebex.im.http.result.depart;

import com.belritia.im.kit.http.BaseResult;

import java.util.List;

public class DepartListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setDatas is called, so callers need to check it before iterating.
     */
    private List<DepartBean> datas;

    public List<DepartBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DepartBean> datas) {
        this.datas = datas;
    }


}
