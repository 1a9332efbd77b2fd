/*
 * Keeps managed SIP messages in insertion-ordered lists keyed by a type string, behind a
 * synchronized map and synchronized methods, and answers lookups by call id. put caps each list at
 * LIST_SIZE by evicting one entry chosen relative to the currently alive call. Below the cap, put
 * drops an equal earlier entry before appending. A separate list of supported invite contents is
 * matched exactly by isSupport.
 */
package org.dratevan.sip.message.converter;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dratevan.sip.message.converter.PttTransactionManager.ManagedSipMessage;

public final class SipMessageContainer {

	final static int LIST_SIZE = 20;
	
	private final List<String> mSupportConvertInviteTypes = new ArrayList<String>();
	
	final Map<String, ArrayList<ManagedSipMessage>> sContainer = Collections.synchronizedMap(new LinkedHashMap<String, ArrayList<ManagedSipMessage>>());

	public void addSupportInviteType(String type) {
		mSupportConvertInviteTypes.add(type);
	}
	public boolean isSupport(String inviteContent) {
		return mSupportConvertInviteTypes.contains(inviteContent);
	}
	
	/**
	 * Skips null entries and entries without a call id, and returns the first match in list order.
	 */
	private ManagedSipMessage find(String callid, ArrayList<ManagedSipMessage> list) {
		for(ManagedSipMessage sms : list) {
			if(sms != null && sms.callId != null) {
				if(sms.callId.equals(callid)) {
					return sms;
				}
			}
		}
		
		return null;
	}
	
    public synchronized boolean find(String callid) {
    		for(Entry<String, ArrayList<ManagedSipMessage>> entry : sContainer.entrySet()) {
    			ArrayList<ManagedSipMessage> list = entry.getValue();
    			ManagedSipMessage sms = find(callid, list);
    			if(sms != null) {
    				return true;
    			}
    		}

    		return false;
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it affect this container.
     */
    public Map<String, ArrayList<ManagedSipMessage>> getContainer() {
    		return sContainer;
    }
    
    /**
     * find call id match message and return type
     */
    public synchronized InviteType getInviteType(String callid) {
    		// Lists are searched in the order their types were first put, so the first list
    		// containing the call id decides the result.
    		for(Entry<String, ArrayList<ManagedSipMessage>> entry : sContainer.entrySet()) {
    			ArrayList<ManagedSipMessage> list = entry.getValue();
    			ManagedSipMessage sms = find(callid, list);
    			if(sms != null) {
    				return sms.type;
    			}
    		}

    		return InviteType.UNKNOW;
    }
    
	/**
	 * add sip message to list
	 * @param type
	 * @param message
	 */
	public synchronized void put(String type, ManagedSipMessage message) {
		
		ArrayList<ManagedSipMessage> list = sContainer.get(type);
		
		if(list == null) {
			list = new ArrayList<ManagedSipMessage>();
			sContainer.put(type, list);
		}
		
		if(list.size() >= LIST_SIZE) {
			// remove not current target
			final String currentCallId = ManagedSipMessage.currentAliveCallId;
			// With 20 entries and the alive call at index 5, entry 4 is removed. If the alive call
			// is at index 0 or absent, the index stays 0 and entry 1 is removed, so the first
			// entry survives.
			int remove_targetIndex = 0;
			int idx = 0;
			int size = list.size();
			for(; idx < size; ++idx) {
				ManagedSipMessage mSms = list.get(idx);
				if(mSms.callId.equals(currentCallId)) {
					remove_targetIndex = idx;
					break;
				}
			}
			
			if(remove_targetIndex == 0) {
				remove_targetIndex = 1;
			} else {
				--remove_targetIndex;
			}
			
			Log.i("SipMessageContainer", "type=" + type + "remove target=" + remove_targetIndex);
			list.remove(remove_targetIndex);
		} else {
			// Below the cap, an earlier entry equal to message is removed so that appending it
			// does not create a duplicate.
			list.remove(message);
		}
		
		list.add(message);
		
	}

	/**
	 * find exist 
	 * @param type
	 * @return if find return true, otherwise return false 
	 */
	public synchronized boolean find(String callId, String ... type) {
		// iterator sContainer
		for(Entry<String, ArrayList<ManagedSipMessage>> entry : sContainer.entrySet()) {
			ArrayList<ManagedSipMessage> list = entry.getValue();
			// iterator each ArrayList<ManagedSipMessage>
			for(ManagedSipMessage msm : list) {
				// compare msm.callId, callId
				if(msm.callId.equals(callId)) {
					final String foundType = entry.getKey();
					// Returns true only when the call id is found in a list whose key equals one
					// of the given types; with no types it returns false.
					for(String t : type) {
						if(t.equals(foundType)) {
							return true;
						}
					}
					
				}
			}
		}
		
		return false;
	}
	
	public synchronized void clear() {
		for(Entry<String, ArrayList<ManagedSipMessage>> entry : sContainer.entrySet()) {
			entry.getValue().clear();
		}
		sContainer.clear();
	}

}
