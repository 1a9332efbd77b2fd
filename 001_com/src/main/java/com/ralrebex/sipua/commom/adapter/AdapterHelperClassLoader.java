/*
 * Copies the static field values of a generated class into a shared map when load() is called, and
 * typed getters then read them back by field name. The getters depend on load having filled the
 * cache. A key with no entry throws the checked exception, while a present entry holding null
 * falls back to false, "", 0 or an empty array. Callers use the exception to tell that the
 * generated class or one of its fields is absent.
 */
package com.ralrebex.sipua.commom.adapter;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches every declared field of com.ralrebex.autojava.AdapterHelper by field name, so later lookups
 * use the exact field name as the key.
 */
public class AdapterHelperClassLoader {
	
	static final String EMPTY = "";
	
	/**
	 * ConcurrentHashMap accepts no null values, so a field whose static value is null makes put
	 * throw, and load reports that as its checked exception.
	 */
	static final ConcurrentHashMap<String, Object> adapterHelperFiledCache = new ConcurrentHashMap<String, Object>();

	/**
	 * Can be called more than once; same-named fields overwrite earlier entries. If one field
	 * fails, entries already put before it stay cached.
	 */
	public static void load() throws AdapterHelperClassLoaderException {
	    try {
	        String adapterHelperClass = "com.ralrebex.autojava.AdapterHelper";
            Class<?> clazz = Class.forName(adapterHelperClass);
            Field[] fileds = clazz.getDeclaredFields();
            for (Field f : fileds) {
                // get(null) reads a static value; a non-static or inaccessible field throws, and
                // the whole load ends in the wrapped exception.
                adapterHelperFiledCache.put(f.getName(), f.get(null));
            }
        } catch (Exception e) {
            throw new AdapterHelperClassLoaderException("AdapterHelperClassLoaderException load exception",e);
        }
	}
	
	private static void checkKey(String key) throws AdapterHelperClassLoaderException{
	    // Distinguishes a field that does not exist from one that exists with a default value,
	    // which the getters below handle.
	    if (!adapterHelperFiledCache.containsKey(key)) {
	        throw new AdapterHelperClassLoaderException("this key("+key+") not found in AdapterHelper class");
	    }
	}
	
	public static boolean getBoolean(String key) throws AdapterHelperClassLoaderException {
	    checkKey(key);
	    Object value = adapterHelperFiledCache.get(key);
        // The cast is not guarded, so a field of another type throws ClassCastException, which is
        // not wrapped in the checked exception.
        return value!=null?(Boolean)value:false;
	}
	
	public static String getString(String key) throws AdapterHelperClassLoaderException {
	    checkKey(key);
	    
	    Object value = (String)adapterHelperFiledCache.get(key);
        value = value!=null?(String)value:EMPTY;
        return (String)value;
	}
	
	public static int getInt(String key) throws AdapterHelperClassLoaderException{
	    checkKey(key);
	    
	    Object value = adapterHelperFiledCache.get(key);
        return value!=null?(Integer)value:0;
	}
	
	public static String[] getStringArray(String key) throws AdapterHelperClassLoaderException{
	    checkKey(key);
	    
	    Object value = adapterHelperFiledCache.get(key);
        // An empty array rather than null is returned, so callers can always iterate the result.
        return value!=null?(String[])value:new String[0];
	}
	
	public static class AdapterHelperClassLoaderException extends Exception{
		private static final long serialVersionUID = 1L;
		public AdapterHelperClassLoaderException(String msg) {
			super(msg);
		}
		
		public AdapterHelperClassLoaderException(String message, Throwable cause) {
            super(message, cause);
        }
	}
}
