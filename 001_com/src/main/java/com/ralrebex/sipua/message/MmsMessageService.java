/*
 * Sets up one MMS transfer: the constructors only store the connection string, direction flag,
 * size and identifiers, and nothing happens until initSocket is called. A flag of 0 starts a send
 * thread registered with the MessagePhotoManager singleton, while a flag of 1 builds a
 * ReceiveMessage and passes it to the SendReceiveHandlerThread singleton.
 */
package com.ralrebex.sipua.message;

import android.util.Log;

import com.ralrebex.message.ReceiveMessage;
import com.ralrebex.message.SendReceiveHandlerThread;
import com.ralrebex.sipua.ui.Receiver;

import org.dratevan.tools.MyLog;

public class MmsMessageService {
	
	
    private static final String TAG = "MmsMessageService";
    private String connection = null;
    private int flag = -1;
    private int size = 0;
    private String str_header = null;
    private String E_id = null;
    private String check_id = null;
    private String recipient_num = null;
    private String report_attr = null;
    private String contenName = null;
    
    ReceiveMessage msg;
    
    public MmsMessageService(String Connection, int Flag, int Size, String Check_head, String Check_id, String recipientNum, String reportattr){
        connection = Connection;
        flag = Flag;
        size = Size;
        E_id = Check_head;
        check_id = Check_id;
        // The send header joins head and id, so "A" and "7" give "A7", while E_id keeps only the
        // head.
        str_header = Check_head + Check_id; 
        recipient_num = recipientNum;
        report_attr = reportattr;
    }
    
    public MmsMessageService(String Connection, int Flag, int Size, String Check_head, String Check_id, String recipientNum, String reportattr, String contenName){
        connection = Connection; 
        flag = Flag;  
        size = Size; 
        E_id = Check_head;  
        check_id = Check_id;  
        str_header = Check_head + Check_id;      
        recipient_num = recipientNum; 
        report_attr = reportattr;  
        this.contenName = contenName;
    }
    
    public void initSocket(){
    	
        // connection is "address/port"
        String[] connectInfo = connection.split("/");
        String ip_address = connectInfo[0];
        // The connection must hold a "/" followed by an integer port, or split/parseInt throws
        // here.
        int ip_port = Integer.parseInt(connectInfo[1]);
        if(0 == flag){
            SendMessageThread smt=new SendMessageThread(ip_address, ip_port, Receiver.mContext, str_header, E_id);
            MessagePhotoManager.getInstance().addThreads(smt);
            smt.start();
        }
        else if(1 == flag){
        	// contenName is set only by the eight-argument constructor, and null selects the
        	// ReceiveMessage constructor without it.
        	if(this.contenName==null){
        	msg=new ReceiveMessage(ip_address, ip_port, size, E_id, check_id,true,recipient_num, report_attr);
        	}else{
        		msg=new ReceiveMessage(ip_address, ip_port, size, E_id, check_id,true,recipient_num, report_attr,contenName);
        		Log.i("siptrace", msg.toString());
        	}
        	// The receive message is not started here but handed, with E_id, to the shared handler
        	// thread.
        	SendReceiveHandlerThread.getInstance().sendInsertReceiveMessage(E_id, msg);
        }
        else{
            // Any other flag only logs, so no transfer begins.
            MyLog.e("siptrace", "initSocket error, flag = "+flag);
        }
        
       
    }
}
