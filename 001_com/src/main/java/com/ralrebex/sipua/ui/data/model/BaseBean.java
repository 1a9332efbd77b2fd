/*
 * Holds a string and a Gson JsonArray behind plain getters and setters with no checks; both fields
 * stay null until they are set.
 */
package com.ralrebex.sipua.ui.data.model;

import com.google.gson.JsonArray;

public class BaseBean {

    private String nameber;
    private JsonArray child;


    public String getNameber() {
        return nameber;
    }

    public void setNameber(String nameber) {
        this.nameber = nameber;
    }

    public JsonArray getChild() {
        return child;
    }

    public void setChild(JsonArray token) {
        this.child = token;
    }
}
