package com.belritia.im.kit.model.shield;

import com.belritia.im.kit.model.RequestBase;

/**
 * Asks the IM service for the shielded groups (isGroup) or friends.
 */
public class GetShieldDataRequest extends RequestBase {

    private boolean isGroup;

    public GetShieldDataRequest() {
        command = CommandDefine.GET_SHIELD_COMMAND;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
