/*
 * A LoginSaveBean that adds one isFirst flag with a plain getter and setter.
 */
package com.belritia.im.kit.model.login;

public class PeopleBeanRight extends LoginSaveBean {

    private boolean isFirst;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

}
