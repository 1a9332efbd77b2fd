/*
 * Abstract PTT group facade whose getService returns the PttGroupServiceManager singleton. Each
 * constant takes its value from EventType.getDatasetCode() when the class initialises. The manager
 * sends PTT_GROUP_CHANGED and CURRENT_PTT_GROUP_STATE_CHANGED as codes of
 * CONTENT_DATASET_CHANGED_EVENT events.
 */
package com.ralrebex.sipua.z106w.service;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import java.util.List;

public abstract class PttGroupService {
	
	public static final int PTT_GROUP_CHANGED = EventType.getDatasetCode();
	
	public static final int CURRENT_PTT_GROUP_STATE_CHANGED = EventType.getDatasetCode();

	public static final int NO_GROUP_AVAILABLE = EventType.getDatasetCode();
	
	public static PttGroupService getService() {
		return PttGroupServiceManager.getDefault();
	}
	
	public abstract PttGrp getCurrentPttGroup();
	
	public abstract boolean isPttMode();
	
	public abstract boolean startGroupCall();
	
	public abstract boolean stopGroupCall();
	
	public abstract void changeCurrentPttGroup(PttGrp nextGroup);
	
	public abstract List<PttGrp> getPttGroups(String domain);
	
	public abstract PttGrps getAllPttGroups();
	
	public abstract String convertString(PttGrp.E_Grp_State pttState) ;
	

}
