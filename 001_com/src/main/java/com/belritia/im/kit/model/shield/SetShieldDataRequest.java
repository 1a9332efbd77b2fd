package com.belritia.im.kit.model.shield;

import com.belritia.im.kit.model.RequestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the shielded groups (isGroup) or friends kept by the IM service.
 */
public class SetShieldDataRequest extends RequestBase {

    private boolean isGroup;
    private List<Integer> ids = new ArrayList<Integer>();

    public SetShieldDataRequest() {
        command = CommandDefine.SET_SHIELD_COMMAND;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
