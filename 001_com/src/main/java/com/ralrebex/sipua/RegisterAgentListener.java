/*
 * Declares the callbacks for registration success, registration failure and message-waiting
 * updates.
 */
package com.ralrebex.sipua;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.message.Message;

public interface RegisterAgentListener
{
    /**
     * Only the success callback also receives the response message.
     */
    public void onUaRegistrationSuccess(RegisterAgent ra, NameAddress target, NameAddress contact, String result,
            Message resp, String registerExpires);

    public void onUaRegistrationFailure(RegisterAgent ra, NameAddress target, NameAddress contact, String result,
            String registerExpires);

    public void onMWIUpdate(RegisterAgent ra, boolean messageWaiting, int new_msgs, String account_info);
}
