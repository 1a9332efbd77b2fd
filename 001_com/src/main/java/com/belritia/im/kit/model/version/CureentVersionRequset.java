/*
 * A request whose command both constructors set to GET_CURRENT_VERSION. The second constructor
 * also stores an app key.
 */
package com.belritia.im.kit.model.version;

import com.belritia.im.kit.http.BaseRequest;

public class CureentVersionRequset extends BaseRequest {

    /**
     * 应用appKey
     */
    private String appKey;

    public CureentVersionRequset() {
        super();
        setCommand("GET_CURRENT_VERSION");
    }

    /**
     * There is no explicit super() here, but Java inserts an implicit call to the no-argument
     * super constructor, so the base setup runs just as in the other constructor.
     */
    public CureentVersionRequset(String appKey) {
        this.appKey = appKey;
        setCommand("GET_CURRENT_VERSION");
    }

}
