/*
 * Turns an incoming work order message into a stored row and notifications. parseWork splits the
 * category text into subject, number, time and content, and keeps them in instance fields together
 * with the sender and id. acceptWork then writes those fields as a new status-0 work_order row,
 * passes them to the new-order list, plays a tip sound and sends two broadcasts. The two methods
 * share state only through these fields, so parseWork must run first for the same message.
 */
package com.ralrebex.workorder;

import android.content.ContentValues;
import android.content.Intent;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.sipua.ui.Receiver;

import org.dratevan.tools.MyLog;

public class WorkOrderParse {
	String Sub;
	String Num;
	String Time;
	String content;
	String E_id;
	String from;
	String lastIMContent = "";
    public synchronized void parseWork(String category, String from ,String id) {
    	// Segments are split on ";;;" and recognised by prefix. For example
    	// "Sub:Pump;;;Num:12;;;Content:Leak" sets Sub to "Pump", Num to "12" and content to
    	// "Leak", and leaves Time holding its value from an earlier call. Segments with no known
    	// prefix are skipped.
    	String[] category_temp = category.split(";;;");
    	MyLog.e("workorder_dev", "category" +category_temp);
    	if(category_temp.length < 0){
    		return;
    	}
    	int size = category_temp.length;
    	for(int i = 0; i < size; i ++ ){
    		if(category_temp[i].startsWith("Sub")){
    			Sub = category_temp[i].replaceFirst("Sub:","");
    			continue;
    		}
    		if(category_temp[i].startsWith("Num")){
    			Num = category_temp[i].replaceFirst("Num:","");
    			continue;
    		}
    		if(category_temp[i].startsWith("Time")){
    			Time = category_temp[i].replaceFirst("Time:","");
    			continue;
    		}
    		if(category_temp[i].startsWith("Content")){
    			content = category_temp[i].replaceFirst("Content:","");
    			continue;
    		}
    	}
    	this.from = from;
    	E_id = id;
    	MyLog.e("workorder_dev", "address =" + from+"Sub ="+Sub+"Num ="+ Num+"Time ="+ Time+"content = "+content);
	}
	public void acceptWork(String lastIMContent2) {
		// The same text arriving again, compared ignoring case, is dropped so that one order is
		// not stored or announced twice. lastIMContent starts as "", so an empty argument on the
		// first call is dropped as well.
		if (lastIMContent.equalsIgnoreCase(lastIMContent2)) {
		} else {
			lastIMContent = lastIMContent2;
			ContentValues values = new ContentValues();
			values.put("body", content);
			values.put("address", from);
			values.put("sub",Sub);
			// New orders start at status 0; the details screen treats status 0 as new and offers
			// accept and reject.
			values.put("status",0);
			values.put("num",Num);
			values.put("mark",0);
			values.put("date",Time);
			values.put("E_id",E_id);
			DataBaseService.getInstance().insert("work_order", values);
			WorkNewActivity.WorkOrderNewMessage newMessage = new WorkNewActivity.WorkOrderNewMessage();
			newMessage.mEId = E_id;
			newMessage.mBody = content;
			newMessage.mTime = Time;
			newMessage.msub = Sub;
			newMessage.mnum = Num;
			newMessage.mSipName = from;
			newMessage.sendToTarget();

			//播放提示音
			TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.MESSAGE_ACCEPT);
			
			// 收到工单广播
			Intent workOrderIntent = new Intent();
			workOrderIntent.setAction("com.ralrebex.action.RECEIVE_WORK");
			Receiver.mContext.sendBroadcast(workOrderIntent);
			
			//新工单广播
			Intent sound = new Intent();
			sound.setAction("com.ralrebex.action.NEW_WORK");
			Receiver.mContext.sendBroadcast(sound);
		}
	}
}
