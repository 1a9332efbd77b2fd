/*
 * Mention content: a text plus a list of mentioned ids, kept and emitted as JSON.
 */
package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

import java.util.List;

public class AtContent extends ContentBase {

    public List<Integer> getBeAtIds() {
        return beAtIds;
    }

    public void setBeAtIds(List<Integer> beAtIds) {
        this.beAtIds = beAtIds;
    }

    private List<Integer> beAtIds;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    @Override
    public void initContent(String content) {

        Gson gson = new Gson();
        // Gson builds a throwaway instance whose two fields are copied in, so both current values
        // are replaced, with null when the JSON lacks them.
        AtContent atContent = gson.fromJson(content, AtContent.class);
        setContent(atContent.getContent());
        setBeAtIds(atContent.getBeAtIds());
    }

    @Override
    public String createLogContent() {

        Gson gson = new Gson();
        // The log form and the send form are the same full JSON.
        return  gson.toJson(this);
    }

    @Override
    public String createSendContent() {

        Gson gson = new Gson();
        return  gson.toJson(this);
    }
}
