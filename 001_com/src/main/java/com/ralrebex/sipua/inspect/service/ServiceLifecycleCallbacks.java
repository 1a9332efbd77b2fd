package com.ralrebex.sipua.inspect.service;

/**
 * Lifecycle callbacks for receiving callbacks for Service message.
 */
 public interface ServiceLifecycleCallbacks {
	
}
