/*
 * Callback contract: an implementer receives each message as a String.
 */
package org.dratevan.sip.provider;

public interface IParamListener {
    public void onReceiveMsg(String msg);
}
