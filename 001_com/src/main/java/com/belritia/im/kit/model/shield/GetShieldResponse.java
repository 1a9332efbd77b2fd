package com.belritia.im.kit.model.shield;

import java.util.ArrayList;
import java.util.List;

/**
 * The shielded ids, as the IM service stores and returns them.
 */
public class GetShieldResponse {

    private List<Integer> ids = new ArrayList<Integer>();

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
