/*
 * Routes key words to registered key handlers through a process-wide singleton. A fixed table
 * turns an exact key-word string into an integer code. Handlers are stored per code in a static
 * map, so registering a second handler for the same code replaces the first. notifyHandler looks
 * up the code and calls onKeyHandle on the handler stored under it.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("UseSparseArrays")
public class KeyHandleManager {

	/**
	 * Static, so every instance shares it; register and unregister hold lock4Listeners around each
	 * change.
	 */
	static Map<Integer, KeyHandler> sKeyHandleMap 	= new HashMap<Integer, KeyHandler>();
	private final static Lock lock4Listeners 		= new ReentrantLock();
 
	private static KeyHandleManager sHandler = new KeyHandleManager();
	private static Map<String,Integer> KEY_MAP = new HashMap<String,Integer>();
	
	public KeyHandler mkeyHandler;
	
	static {
		KEY_MAP.put("00", KeyHandler.ZERO);
		KEY_MAP.put("01", KeyHandler.ONE);
		KEY_MAP.put("02",KeyHandler.TWO);
		KEY_MAP.put("03",KeyHandler.THREE);
		KEY_MAP.put("04",KeyHandler.FOUR);
		KEY_MAP.put("05",KeyHandler.FIVE);
		KEY_MAP.put("0000",KeyHandler.TEN);
		KEY_MAP.put("9333",KeyHandler.SIX);
	}
	
	public static KeyHandleManager getDefault(){
		return sHandler;
	}
	
	public  void registerKeyHandler(int key,KeyHandler handler){
		try {
			lock4Listeners.lock();
			sKeyHandleMap.put(key,handler);
			 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock4Listeners.unlock();
		}
	}
	
	public void unRegisterKeyHandler(int key){
		try {
			lock4Listeners.lock();
			sKeyHandleMap.remove(key);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock4Listeners.unlock();
		}
	}
	/**
	 * Returns false only when the word is not in KEY_MAP; a known word returns true even if no
	 * handler is registered for its code. Example: "02" maps to TWO, so the handler stored under 2
	 * receives onKeyHandle(2).
	 */
	public boolean notifyHandler(String keyWord){
		Log.i("SipdroidActivity", "keyWord = "+keyWord);
		boolean hasInKey = KEY_MAP.containsKey(keyWord);
		if(!hasInKey) {
			return false;
		}
		int key = KEY_MAP.get(keyWord);
		Iterator<Map.Entry<Integer, KeyHandler>> iter = sKeyHandleMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, KeyHandler> entry = iter.next();
			if(key == entry.getKey()){
				Log.i("SipdroidActivity", "key = "+key);
				entry.getValue().onKeyHandle(key);
			}
		}
		return true;
	}
	
	/**
	 * Returns the last character only; an empty string makes substring(-1) throw.
	 */
	public static String getKeyWord(String word) {
		return word.substring(word.length() - 1);
	}
	
	public static boolean containsAny(String text, String searchString) {
		return text.contains(searchString);
	}
}
