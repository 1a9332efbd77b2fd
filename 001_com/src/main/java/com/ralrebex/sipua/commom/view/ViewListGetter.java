package com.ralrebex.sipua.commom.view;

import android.util.Log;

import java.net.Socket;

/**
 * Reads the view server's reply to "LIST" and hands the whole text to handle().
 */
public class ViewListGetter  extends ViewClientTemplate{
   
	@Override
	public void onConnectViewServerSuccessed(Socket viewServerSocket)throws Exception {
             	     sendCommand("LIST");
	             StringBuffer result = new StringBuffer();
	             String temp;
	             // Reads until the server closes the stream. Each title is kept on its own
	             // line, ending with a line break.
	             while ((temp = mIn.readLine()) != null) {
	            	 result.append(temp).append('\n');
	             }
	            handle(this,result.toString());  
	}
	
	protected void handle(ViewClientTemplate viewClient, String titles){
		Log.i("ViewClient","[ViewClient] ViewListGetterReceiver read server = " + titles);
	}

}
