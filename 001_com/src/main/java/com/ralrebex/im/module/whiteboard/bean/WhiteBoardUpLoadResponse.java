/*
 * Upload result carrying the returned Url string, built on the arrow utils BaseResult.
 */
package com.ralrebex.im.module.whiteboard.bean;

import com.belritia.arrow.utils.http.BaseResult;

public class WhiteBoardUpLoadResponse extends BaseResult {

    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
