package com.belritia.im.kit.model.search;

import java.io.Serializable;

/**
 * What the search screen is opened for.
 */
public class SearchBean implements Serializable {

    public enum SearchType {
        ADD_FRIEND, JOIN_GROUP, CREATE_GROUP, CREATE_DISCUSS
    }

    private SearchType type;

    public SearchBean(SearchType type) {
        this.type = type;
    }

    public SearchType getType() {
        return type;
    }

    public void setType(SearchType type) {
        this.type = type;
    }
}
