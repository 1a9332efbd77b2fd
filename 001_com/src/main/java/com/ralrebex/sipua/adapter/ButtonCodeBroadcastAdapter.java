/*
 * Declares a class whose only member is a private, parameterless loadConfig method.
 */
package com.ralrebex.sipua.adapter;

public class ButtonCodeBroadcastAdapter {

    private void loadConfig() {

    }

}
